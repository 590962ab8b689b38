// Stand-in for the camera vendor's SDK: its file helpers.
package com.utils;

import java.io.File;

public class FileUtils {

    /**
     * True for a folder or file that exists and can be written.
     */
    public static boolean isFileAvailable(String path) {
        File file = new File(path);
        return file.exists() && file.canWrite();
    }

    /**
     * Deletes what the folder holds (the folder stays); a plain file is deleted.
     */
    public static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
                child.delete();
            }
        } else {
            file.delete();
        }
    }
}
