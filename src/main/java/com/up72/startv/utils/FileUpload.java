package com.up72.startv.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传：posts one file as multipart/form-data on a worker thread; the callback runs on the
 * main thread, with the response body (a String) on success.
 * As for every Volley request, the system property "startv.server" (e.g. "http://127.0.0.1:8080"),
 * when set, replaces the URL's scheme, host and port.
 */
public class FileUpload {

    public interface ICallback {
        void onSuccess(Object obj);

        void onFailure(Object obj);
    }

    public static void upload(final File file, final String url, final String fieldName, final ICallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Object result;
                boolean success;
                try {
                    result = post(file, url, fieldName);
                    success = true;
                } catch (IOException e) {
                    result = e.toString();
                    success = false;
                }
                final Object finalResult = result;
                final boolean finalSuccess = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (finalSuccess) {
                            callback.onSuccess(finalResult);
                        } else {
                            callback.onFailure(finalResult);
                        }
                    }
                });
            }
        }.start();
    }

    private static String post(File file, String url, String fieldName) throws IOException {
        String boundary = "----FileUpload" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) serverUrl(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream response = connection.getInputStream();
            try {
                copy(response, body);
            } finally {
                response.close();
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The URL with the scheme, host and port of "startv.server" when that property is set.
     */
    private static URL serverUrl(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("startv.server");
        if (server == null || server.length() == 0) {
            return target;
        }
        URL base = new URL(server);
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
