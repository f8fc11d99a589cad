/*
 * Puts one file into multipart params under the given field name and queues a POST. The request's
 * two listeners pass the outcome on to ICallback.
 */
package com.up72.startv.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.up72.library.UP72System;
import com.up72.library.volley.MultipartRequest;
import com.up72.library.volley.MultipartRequestParams;

import java.io.File;

/**
 * 文件上传：posts one file as multipart/form-data through the app's request queue; the callback
 * runs on the main thread, with the response body (a String) on success.
 */
public class FileUpload {

    public interface ICallback {
        void onSuccess(Object obj);

        void onFailure(Object obj);
    }

    /**
     * callback must not be null. It is used without a check, so a null callback throws only when
     * the answer arrives, on the main thread.
     */
    public static void upload(File file, String url, String fieldName, final ICallback callback) {
        MultipartRequestParams params = new MultipartRequestParams();
        params.put(fieldName, file);
        UP72System.getRequestQueue().add(new MultipartRequest(Request.Method.POST, params, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success passes the raw response text; the caller parses it.
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure passes the VolleyError itself as an Object, which callers must cast to
                // read the status or message.
                callback.onFailure(error);
            }
        }));
    }
}
