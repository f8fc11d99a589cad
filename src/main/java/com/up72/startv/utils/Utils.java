/*
 * Both the size count and the cleaning walk folder trees through private recursive helpers.
 * getSize adds up file lengths, and deleteContents empties a folder from the bottom up. Each
 * helper treats a null or unreadable folder as empty.
 */
package com.up72.startv.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存：the size of the app's own data (cache, files, shared_prefs, databases) and its cleaning,
 * for the settings screen.
 */
public class Utils {

    /**
     * Bytes under the app's cache, files, shared_prefs and databases folders.
     */
    public static long getApplicationDataSize(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        // Only these four folders are counted; anything else under dataDir is left out.
        return getSize(context.getCacheDir())
                + getSize(context.getFilesDir())
                + getSize(new File(dataDir, "shared_prefs"))
                + getSize(new File(dataDir, "databases"));
    }

    /**
     * e.g. 1290000 → "1.23MB".
     */
    public static String byteToM(long size) {
        // Dividing by 1024 twice gives mebibytes, so 2097152 bytes prints as "2.00MB". Anything
        // under 5243 bytes rounds to "0.00MB".
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    /**
     * Deletes what is in the cache and files folders (the folders stay).
     */
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getFilesDir());
    }

    /**
     * Deletes the files of the shared_prefs folder.
     */
    public static void cleanSharedPreference(Context context) {
        deleteContents(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    private static long getSize(File file) {
        // A null or missing path counts as 0, so folders that were never created add nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a folder that cannot be read; such a folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder's children are emptied first because File.delete fails on a folder that
                // still holds anything.
                deleteContents(child);
            }
            // delete's boolean result is not checked, so a file that cannot be deleted simply
            // stays.
            child.delete();
        }
    }
}
