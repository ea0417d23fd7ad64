package com.evrovan.speech.utils;

import java.io.File;

public class FileOperator {

    /**
     * Makes sure the directory exists.
     *
     * @param withParents also create missing parent directories
     * @param clean       delete what the directory holds first
     */
    public static boolean createDirectory(String path, boolean withParents, boolean clean) {
        File dir = new File(path);
        if (clean && dir.exists()) {
            deleteDir(dir);
        }
        if (dir.isDirectory()) {
            return true;
        }
        return withParents ? dir.mkdirs() : dir.mkdir();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /**
     * Deletes a directory with everything below it (or a plain file).
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
