/*
 * Binds the current user to hawkeye by sending the user id and the ED value in a JSON object
 * carried in the query string of a fixed host. parseResult always returns null, so handlers only
 * learn success or failure.
 */
package com.up72.startv.net;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

import org.json.JSONObject;

/**
 * 鹰眼绑定
 */
public class HawkeyeLoginEngine extends BaseEngine {


    public HawkeyeLoginEngine(@NonNull String tag, String ED) {
        super(tag);
        String userId = UserManager.getInstance().getUserId();
        String ip = "203.0.113.10";
        int port = 8080;
        // JSONObject.quote escapes userId and ED into quoted JSON strings, so quotes or
        // backslashes in them cannot break the object.
        String json = "{appid:\"" + "YOUR_APP_ID" + "\",userid:" + JSONObject.quote(userId) + ",ED:" + JSONObject.quote(ED) + "}";
        // Uri.encode percent-encodes the whole JSON text so it fits in one query parameter.
        String url = "http://" + ip + ":" + port + "/StartOnLine/account/SearchCodelogin.do" +
                "?json=" + Uri.encode(json);
        setRequestUrl(url);
        // Runs after setRequestUrl, leaving the JSON in the URL as the request's data.
        clearParams();
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.HAWKEYE_LOGIN_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.HAWKEYE_LOGIN_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        return null;
    }
}
