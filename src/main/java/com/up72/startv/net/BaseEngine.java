/*
 * Base class for the app's HTTP API calls. A subclass picks a URL and fills a shared parameter
 * map, plus an optional file map, through putParams, then calls sendRequest. sendRequest builds a
 * Volley GET, form POST or multipart POST and adds it to the app-wide request queue. Every request
 * carries an encryptValue header made by 3DES-encrypting whatever the subclass returns from
 * buildEncrypHeader. Replies are JSON with a boolean success flag: the data field goes through the
 * subclass's parseResult, and every outcome, including network errors and bad JSON, is posted on
 * the default EventBus as a DataEvent tagged with requestTag.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.up72.library.UP72System;
import com.up72.library.utils.LogUtil;
import com.up72.library.utils.security.EncryptUtils;
import com.up72.library.volley.MultipartRequest;
import com.up72.library.volley.MultipartRequestParams;
import com.up72.startv.event.DataEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters live in the instance and are never cleared after sending, so sending again from the
 * same engine resends every key stored so far unless it is overwritten or clearParams is called.
 */
public abstract class BaseEngine {

    public enum Method {
        GET, POST
    }

    /**
     * With DefaultRetryPolicy, zero retries means each request is tried exactly once before the
     * error listener runs.
     */
    private static final int MAX_RETRIES = 0;

    /**
     * Timeout in milliseconds for that single attempt (30 000 ms); the backoff multiplier of 1.0
     * has no effect because there are no retries.
     */
    private static final int TIMEOUT = 30 * 1000;

    private String requestUrl;
    private String requestTag;

    /**
     * Created lazily by putParams; a HashMap, so the order of keys in a GET query string is not
     * fixed.
     */
    private HashMap<String, String> mParams = null;
    /**
     * Files are only looked at for POST; a GET request ignores them.
     */
    private HashMap<String, File> mFiles = null;
    protected LogUtil log = new LogUtil(getClass());


    /**
     * This constructor sets no URL, so setRequestUrl must be called before sendRequest; only the
     * empty userId default is added.
     */
    public BaseEngine(@NonNull String requestTag) {
        this.requestTag = requestTag;
        putParams("userId", "");
    }

    /**
     * Adds two defaults: an empty userId, which subclasses overwrite with the logged-in user's id,
     * and userApp "2", which is sent with every request from subclasses built this way.
     */
    public BaseEngine(@NonNull String requestTag, String requestUrl) {
        this.requestTag = requestTag;
        this.requestUrl = requestUrl;
        putParams("userId", "");
        putParams("userApp", "2");
    }

    protected void setRequestUrl(@NonNull String requestUrl) {
        this.requestUrl = requestUrl;
    }

    protected void putParams(@NonNull String key, @NonNull String value) {
        putParams(key, value, false);
    }

    /**
     * A repeated key replaces the earlier value. With isEncode, the value is URL-encoded when it
     * is stored, so the GET query, the POST body and getEncrypValue all see the encoded form.
     */
    protected void putParams(@NonNull String key, @NonNull String value, boolean isEncode) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        if (isEncode) {
            mParams.put(key, URLEncoder.encode(value));
        } else {
            mParams.put(key, value);
        }
    }

    /**
     * Also removes the userId and userApp defaults added by the constructors; the file map is left
     * untouched.
     */
    protected void clearParams() {
        if (mParams != null) {
            mParams.clear();
        }
    }

    /**
     * Any file stored here turns a POST into a multipart upload in sendRequest.
     */
    protected void putParams(@NonNull String key, @NonNull File file) {
        if (mFiles == null) {
            mFiles = new HashMap<>();
        }
        mFiles.put(key, file);
    }

    /**
     * Subclasses can override this to give one endpoint a longer or shorter wait than TIMEOUT.
     */
    protected int getTimeOut() {
        return TIMEOUT;
    }

    /**
     * Plain calls always go out as GET; POST needs sendRequest(Method.POST).
     */
    public void sendRequest() {
        sendRequest(Method.GET);
    }

    /**
     * POST with at least one file becomes a multipart request, POST without files becomes a form
     * request, and anything else becomes GET. The tag is the same requestTag that goes into the
     * posted events, so callers can also use it to cancel queued requests through Volley.
     */
    protected void sendRequest(Method method) {
        Request<String> request;
        if (method == Method.POST) {
            if (mFiles != null && mFiles.size() > 0) {
                request = buildPostUploadRequest();
            } else {
                request = buildPostStringRequest();
            }
        } else {
            request = buildGetStringRequest();
        }
        request.setTag(requestTag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(getTimeOut(), MAX_RETRIES, 1.0f));
        log.e("requestUrl--->" + request.getUrl());
        UP72System.getRequestQueue().add(request);
    }

    @SuppressWarnings("unchecked")
    private StringRequest buildGetStringRequest() {
        String paramsStr = "";
        if (mParams != null && !mParams.isEmpty()) {
            Iterator iterator = mParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (paramsStr.length() < 1) {
                    paramsStr = "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    paramsStr += "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
        }
        return new StringRequest(Request.Method.GET, requestUrl + paramsStr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getEncrypHeader();
            }
        };
    }

    /**
     * Sends the parameters as a form body. getParams hands Volley the live map rather than a copy,
     * so the body holds whatever the map contains when Volley reads it.
     */
    private StringRequest buildPostStringRequest() {
        return new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getEncrypHeader();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = null;
                if (mParams != null && !mParams.isEmpty()) {
                    log.e("params--->" + mParams.toString());
                    // When the map is empty or absent, null is returned, and Volley then sends no
                    // body.
                    params = mParams;
                }
                return params;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private Request<String> buildPostUploadRequest() {
        MultipartRequestParams multipartRequestParams = new MultipartRequestParams();
        if (mFiles != null && !mFiles.isEmpty()) {
            Iterator iterator = mFiles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> entry = (Map.Entry) iterator.next();
                multipartRequestParams.put(entry.getKey(), entry.getValue());
            }
        }
        if (mParams != null && !mParams.isEmpty()) {
            Iterator iterator = mParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                multipartRequestParams.put(entry.getKey(), entry.getValue());
            }
        }

        return new MultipartRequest(

                Request.Method.POST, multipartRequestParams, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getEncrypHeader();
            }
        };
    }

    /**
     * A reply without a boolean "success" field, or one that is not JSON, throws JSONException and
     * becomes a failure event with a fixed text. org.json's isNull is true for both JSON null and
     * a missing key. For example, {"success":true,"data":null} calls parseResult(""), and
     * {"success":false} posts a failure with "" as data.
     */
    private void onSuccess(String response) {
        log.json(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean code = jsonObject.getBoolean("success");
            if (code) {
                dispatchEvent(parseResult(jsonObject.isNull("data") ? "" : jsonObject.optString("data")), getResponseTypeOnSuccess());
            } else {
                dispatchEvent(jsonObject.isNull("message") ? "" : jsonObject.optString("message"), getResponseTypeOnFailure());
            }
        } catch (JSONException e) {
            log.e("onSuccess --> JSON 解析错误");
            dispatchEvent("出错了", getResponseTypeOnFailure());
        }
    }

    /**
     * Covers every Volley error, including timeouts and non-2xx statuses. The error detail is only
     * logged; listeners always get the same fixed message.
     */
    private void onFailure(VolleyError error) {
        log.e(error);
        dispatchEvent("网络不给力", getResponseTypeOnFailure());
    }

    /**
     * Protected so subclasses can post extra events. The requestTag lets listeners tell apart
     * events from different engines of the same type.
     */
    protected void dispatchEvent(Object data, DataEvent.Type type) {
        EventBus.getDefault().post(new DataEvent(type, requestTag, data));
    }

    /**
     * Builds a fresh header map each time Volley asks for headers. If encryption throws, the
     * exception is only logged and the request goes out without an encryptValue header.
     */
    private Map<String, String> getEncrypHeader() {
        Map<String, String> encrypHeader = new HashMap<>();
        try {
            encrypHeader.put("encryptValue", EncryptUtils.encryptThreeDESECB(buildEncrypHeader(),
                    "YOUR_3DES_KEY"));
            log.e("encrypHeader--->" + encrypHeader.toString());
        } catch (Exception e) {
            log.e(e);
        }
        return encrypHeader;
    }

    /**
     * Default plaintext is the empty string; subclasses override it, usually through
     * getEncrypValue, to choose which parameter values are signed.
     */
    protected String buildEncrypHeader() {
        return "";
    }

    /**
     * Joins the stored values of the given keys in argument order, with no separator, and silently
     * skips keys that are not set. For example, userId "7", courseId "12", price "100" and userApp
     * "2" give "7121002". Encoded values are used in their encoded form.
     */
    protected String getEncrypValue(String... key) {
        String s = "";
        if (key != null && key.length > 0) {
            for (String aKey : key) {
                if (mParams != null && mParams.containsKey(aKey)) {
                    s += mParams.get(aKey);
                }
            }
        }
        return s;
    }

    @NonNull
    protected String parseString(JSONObject jsonObject, String key) {
        return parseString(jsonObject, key, "");
    }

    @NonNull
    protected String parseString(JSONObject jsonObject, String key, String defaultValue) {
        String result = defaultValue;
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            result = jsonObject.optString(key, defaultValue);
        }
        return result == null ? "" : result;
    }

    protected int parseInt(JSONObject jsonObject, String key) {
        return parseInt(jsonObject, key, 0);
    }

    /**
     * Numeric strings such as "42" are converted by optInt. Values that cannot be converted, as
     * well as null or missing ones, fall back to defaultValue.
     */
    protected int parseInt(JSONObject jsonObject, String key, int defaultValue) {
        int result = defaultValue;
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            result = jsonObject.optInt(key, defaultValue);
        }
        return result;
    }

    protected long parseLong(JSONObject jsonObject, String key) {
        return parseLong(jsonObject, key, 0);
    }

    /**
     * Same rules as parseInt, but through optLong, so values beyond the int range are kept.
     */
    protected long parseLong(JSONObject jsonObject, String key, long defaultValue) {
        long result = defaultValue;
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            result = jsonObject.optLong(key, defaultValue);
        }
        return result;
    }

    protected double parseDouble(JSONObject jsonObject, String key) {
        return parseDouble(jsonObject, key, 0.0d);
    }

    /**
     * Same rules as parseInt, but through optDouble.
     */
    protected double parseDouble(JSONObject jsonObject, String key, double defaultValue) {
        double result = defaultValue;
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            result = jsonObject.optDouble(key, defaultValue);
        }
        return result;
    }

    protected boolean parseBoolean(JSONObject jsonObject, String key) {
        return parseBoolean(jsonObject, key, false);
    }

    /**
     * optBoolean also accepts the strings "true" and "false"; anything else falls back to
     * defaultValue.
     */
    protected boolean parseBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            result = jsonObject.optBoolean(key, defaultValue);
        }
        return result;
    }

    @Nullable
    protected JSONArray parseJSONArray(JSONObject jsonObject, String key) {
        JSONArray jsonArray = null;
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonArray = jsonObject.optJSONArray(key);
        }
        return jsonArray;
    }

    @Nullable
    protected JSONObject parseJSONObject(JSONObject jsonObject, String key) {
        // Returns null when the key is missing, JSON null or not an object.
        JSONObject jsonObject2 = null;
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonObject2 = jsonObject.optJSONObject(key);
        }
        return jsonObject2;
    }

    /**
     * Builds a TLS context from the platform's default trust managers (a null KeyStore selects the
     * default store) and installs its socket factory as the process-wide default for
     * HttpsURLConnection. If this fails, the exception is only printed and the previous default
     * stays in place.
     */
    public static void trustAllHosts() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event type posted for every failure path: a false success flag, bad JSON or a network error.
     */
    protected abstract DataEvent.Type getResponseTypeOnFailure();

    protected abstract DataEvent.Type getResponseTypeOnSuccess();

    /**
     * Receives the reply's data field as text, or "" when it is null or missing; whatever it
     * returns becomes the data of the success event.
     */
    protected abstract Object parseResult(String string);

}
