/*
 * Enum of file types, each carrying an int code held in the final field code; TXT is the only
 * constant.
 */
package unnamed;

public enum FileType {
  TXT(0x10);

  public final int code;

  FileType(int code) {
    this.code = code;
  }
}
