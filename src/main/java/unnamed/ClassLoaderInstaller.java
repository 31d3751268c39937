/*
 * Implements DexInstaller by delegating. install hands its arguments, a new PathElementFactory,
 * the field name "path" and a new PathElementMerger to DexPathPatcher.patch and returns its
 * result; installExtras passes through to ExtraPathInstaller.
 */
package unnamed;

import java.io.File;
import java.util.Set;

public final class ClassLoaderInstaller implements DexInstaller {

  @Override
  public final boolean install(
      ClassLoader classLoader, File sourceApk, File optimizedDirectory, boolean isPersistent) {
    return DexPathPatcher.patch(
        classLoader,
        sourceApk,
        optimizedDirectory,
        isPersistent,
        new PathElementFactory(),
        "path",
        new PathElementMerger());
  }

  @Override
  public final void installExtras(ClassLoader classLoader, Set extraFiles) {
    ExtraPathInstaller.install(classLoader, extraFiles);
  }
}
