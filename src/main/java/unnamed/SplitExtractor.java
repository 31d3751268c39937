/*
 * Single-method interface taking a zip object, two lists and a directory, returning an Object
 * array.
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface SplitExtractor {
  Object[] performExtraction(Object splitApkZipFile, List splitApk, File unverifiedDirectory, List unverifiedSplitApks);
}
