/*
 * Accepts names of the form packageName + "-" + anything + ".apk"; for package "a.b", "a.b-1.apk"
 * matches and "a.b.apk" does not.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkFileFilter implements FilenameFilter {

  public final String packageName;

  public ApkFileFilter(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public final boolean accept(File file, String name) {
    return name.startsWith(String.valueOf(packageName).concat("-")) && name.endsWith(".apk");
  }
}
