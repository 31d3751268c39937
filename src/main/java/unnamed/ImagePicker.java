/*
 * Static helpers that a comment screen uses in turn. showPicker lets the user choose a source and
 * reports the row index, then checkCamera or hasPermission confirms access to that source, and
 * setImage previews the attached photo. The request codes are public so the screen's own intents
 * and result handlers can use the same values.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

/**
 * Photo attachment of a comment: the source list (camera or gallery), the permission checks and
 * the attached photo with its change and remove choices.
 */
public class ImagePicker {

    /**
     * The three codes differ so that result callbacks can tell camera, gallery and permission
     * replies apart. Both permission requests use PERMISSION_REQUEST_CODE, so the permission reply
     * must be told apart by its permissions array.
     */
    public static final int CAMERA_REQUEST_CODE = 1888;
    public static final int GALLERY_REQUEST_CODE = 1889;
    public static final int PERMISSION_REQUEST_CODE = 1890;

    // Lists the sources; the chosen row goes to the handler with the caller's id.
    public static void showPicker(Activity activity, ArrayList<String> options, final AttachmentHandler handler, String title, final int id) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based row in options, for example 1 for the second
                        // entry. id is passed back unchanged so that one handler can serve several
                        // pickers.
                        handler.onAttachmentChoice(id, which);
                    }
                })
                .show();
    }

    // True when the photos may be read; otherwise asks for the permission and returns false.
    public static boolean hasPermission(Activity activity) {
        // A false return does not mean the permission was denied. The user's answer arrives later
        // in the activity's onRequestPermissionsResult, and the caller has to retry from there.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        return false;
    }

    // True when the camera may be used; otherwise asks for the permission and returns false.
    public static boolean checkCamera(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        return false;
    }

    // Shows the attached photo; the listener gets "change" or "remove".
    public static void setImage(Activity activity, Bitmap bitmap, final ActionListener listener, boolean cancelable) {
        ImageView imageView = new ImageView(activity);
        // adjustViewBounds makes the ImageView resize to keep the bitmap's aspect ratio inside the
        // dialog.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        new AlertDialog.Builder(activity)
                .setView(imageView)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getResources().getString(R.string.foto_degistir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onActionSelected("change");
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.foto_kaldir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onActionSelected("remove");
                    }
                })
                .show();
    }
}
