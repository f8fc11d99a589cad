/*
 * Stand-in for the maker's library com.up72.library.utils.LogUtil, written from its callers:
 * new LogUtil(Class), e(String), e(Throwable), d(String), w(String), json(String); all go to
 * android.util.Log under the class's simple name.
 */
package com.up72.library.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtil {

    private final String tag;

    public LogUtil(Class<?> clazz) {
        String name = clazz.getSimpleName();
        tag = name.length() > 0 ? name : clazz.getName();
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** Logs a JSON text indented; text that is not JSON is logged as it is. */
    public void json(String json) {
        String text = String.valueOf(json);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException ignored) {
            // not JSON: logged unchanged
        }
        Log.d(tag, text);
    }
}
