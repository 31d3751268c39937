/*
 * Both static methods look one level into a folder with File.listFiles and return absolute paths,
 * never descending into subfolders. They differ on a missing or unreadable folder:
 * getDirectoryPaths gives null and getFilePaths an empty list, so only the first needs a null
 * check.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the folders and the files in a folder for the gallery screens.
 */
public class FileSearch {

    // The subfolders of directory, or null when it is no readable folder.
    public static ArrayList<String> getDirectoryPaths(String directory) {
        File[] files = new File(directory).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        // listFiles promises no order, so the paths come back unsorted.
        for (File file : files) {
            if (file.isDirectory()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    // The files in directory (none when it is no readable folder).
    public static ArrayList<String> getFilePaths(String directory) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(directory).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
