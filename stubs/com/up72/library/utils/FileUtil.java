/*
 * Stand-in for the maker's library com.up72.library.utils.FileUtil, written from its callers
 * (SearchActivity, SearchLifeActivity keep their search history with it): readCache, writeCache
 * and deleteCache serialise an object to a file named by the key in the app's cache dir. The
 * callers pass no Context, so it uses the application Context kept by UP72System.init.
 */
package com.up72.library.utils;

import android.util.Log;

import com.up72.library.UP72System;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

    private static final String TAG = "FileUtil";
    private static FileUtil instance;

    private FileUtil() {
    }

    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    private File cacheFile(String key) {
        File dir = new File(UP72System.getContext().getCacheDir(), "up72_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /** The object last written under the key, or null when there is none (or it can't be read). */
    public Object readCache(String key) {
        File file = cacheFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "readCache " + key, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Serialises the object (it must be Serializable, e.g. an ArrayList of Strings). */
    public void writeCache(String key, Object obj) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(cacheFile(key)));
            out.writeObject(obj);
        } catch (Exception e) {
            Log.e(TAG, "writeCache " + key, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void deleteCache(String key) {
        File file = cacheFile(key);
        if (file.exists()) {
            file.delete();
        }
    }
}
