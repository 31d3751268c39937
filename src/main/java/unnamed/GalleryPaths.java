/*
 * Builds absolute folder paths once per instance by joining the external storage root with fixed
 * relative folders. This class does not check that any of them exists, so callers must test each
 * one before listing it.
 */
package unnamed;

import android.os.Environment;

/**
 * The folders the gallery screens offer: the subfolders of the storage root, the optional
 * folders that exist, and the default camera folder.
 */
public class GalleryPaths {
    public String rootDirectory = Environment.getExternalStorageDirectory().getPath();
    public String defaultDirectory = rootDirectory + "/DCIM/Camera";
    public String firstOptionalDirectory = rootDirectory + "/Pictures/Screenshots";
    public String secondOptionalDirectory = rootDirectory + "/DCIM/Screenshots";
    public String thirdOptionalDirectory = rootDirectory + "/Pictures/Camera";
}
