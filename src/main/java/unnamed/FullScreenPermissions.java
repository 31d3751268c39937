/*
 * Shows a confirmation dialog about the full-screen notification permission. If the user accepts,
 * opens the system settings screen where that permission is managed for this app. The negative
 * button has no listener, so it only dismisses the dialog. Both entry points into settings need
 * the API level named in the annotations.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.pritera.deryaabla.R;

public class FullScreenPermissions {
  @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
  public static void showPermissionDialog(Activity activity){
    new AlertDialog.Builder(activity)
      .setTitle(activity.getResources().getString(R.string.sesli_fal_fsi_perm_title))
      .setMessage(activity.getResources().getString(R.string.sesli_fal_fsi_permission))
      .setPositiveButton(activity.getResources().getString(R.string.izn_ver), (dialog, which) -> FullScreenPermissions.onPositiveClick(activity, dialog, which))
      .setNegativeButton(activity.getResources().getString(R.string.vazgec), null).show();
  }

  public static void onPositiveClick(Activity activity, DialogInterface dialog ,  int whichButton) {
    openFullScreenSettings(activity);
  }

  @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
  public static void openFullScreenSettings(Activity activity) {
    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
    // The package URI points the settings screen at this app's own entry rather than a list of all
    // apps.
    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
    // Starts the settings screen as its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    activity.startActivity(intent);
  }
}
