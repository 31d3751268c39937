/*
 * Both factory methods ignore their argument and return a new dc4.
 */
package unnamed;

public class SpecFactory implements al0, bl0 {

  @Override
  public yk0 a(final q74 context) {
    return new dc4();
  }

  @Override
  public yk0 b(final m84 version) {
    return new dc4();
  }

}
