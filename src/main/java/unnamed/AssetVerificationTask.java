/*
 * Runnable that asks the object faa.b returns for the installer whether the file list passes its
 * check, then passes the callback to faa.d on success or to faa.c with the files on failure.
 */
package unnamed;

import android.util.Log;

import java.util.List;

public final class AssetVerificationTask implements Runnable {
  public final faa installer;
  public final List files;
  public final qda callback;

  public AssetVerificationTask(faa installer, List files, qda callback) {
    this.installer = installer;
    this.files = files;
    this.callback = callback;
  }

  @Override
  public final void run() {
    boolean hasVerified;
    try {
      hasVerified = faa.b(this.installer).b(this.files);
    } catch (Exception e) {
      Log.e("SplitCompat", "Error checking verified files.", e);
      // An exception in the check reports -11, and neither faa path runs.
      this.callback.zzb(-11);
      return;
    }
    if (hasVerified) {
      faa.d(this.installer, this.callback);
    } else {
      faa.c(this.installer, this.files, this.callback);
    }
  }
}
