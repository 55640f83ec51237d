/*
 * Thin static wrappers over java.io.File for downloaded files: existence, name and parent of a
 * path, deletion and renaming; each call builds a fresh File and keeps no state.
 */
package com.lorvavik.utils;

import java.io.File;

/**
 * File helpers for downloaded files.
 */
public class FileUtil {

    /**
     * True when the file at path exists, i.e. it has been downloaded.
     */
    public static boolean isDownload(String path) {
        return new File(path).exists();
    }

    /**
     * The name after the last "/" of a server file name: "train/a.mp4" gives "a.mp4".
     */
    public static String getFileName1(String fileName) {
        return fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    /**
     * Deletes only when the path exists, so a missing file is simply left alone.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void renameFile(String oldPath, String newPath) {
        new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * The directory part of a file path: "/a/b/c.pdf" gives "/a/b".
     */
    public static String getFilePath(String path) {
        // File.getParent gives null when the path has no directory part, as with "c.pdf".
        return new File(path).getParent();
    }
}
