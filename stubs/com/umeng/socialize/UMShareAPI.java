// Stand-in for Umeng's UMShareAPI, third-party sign-in only, with no network. doOauthVerify and
// getPlatformInfo complete, on the main thread, for the account that the system property
// "startv.oauth.<platform name lowercase>" names (e.g. -Dstartv.oauth.qq=qq-uid-1, startv.oauth.sina,
// startv.oauth.weixin); with no such setting they report onCancel, as if the user backed out. The maps
// carry the keys each platform answers with, filled from that uid (tokens are made-up strings, the
// picture URL is empty).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action numbers the SDK passes to UMAuthListener. */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI instance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String uid = accountOf(platform);
        answer(platform, ACTION_AUTHORIZE, uid == null ? null : authData(platform, uid), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String uid = accountOf(platform);
        answer(platform, ACTION_GET_PROFILE, uid == null ? null : profileData(platform, uid), listener);
    }

    /** The SDK reads the sign-in apps' answers here; the stand-in has none to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String accountOf(SHARE_MEDIA platform) {
        String uid = System.getProperty("startv.oauth." + platform.name().toLowerCase(Locale.ROOT));
        return uid == null || uid.length() == 0 ? null : uid;
    }

    private static Map<String, String> authData(SHARE_MEDIA platform, String uid) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("access_token", "access-" + uid);
        data.put("expires_in", "7776000");
        switch (platform) {
            case SINA:
                data.put("uid", uid);
                break;
            case QQ:
                data.put("openid", uid);
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                data.put("openid", uid);
                data.put("unionid", uid);
                data.put("refresh_token", "refresh-" + uid);
                break;
        }
        return data;
    }

    private static Map<String, String> profileData(SHARE_MEDIA platform, String uid) {
        Map<String, String> data = new HashMap<String, String>();
        switch (platform) {
            case SINA:
                // Sina answers its profile as JSON under "result".
                JSONObject json = new JSONObject();
                try {
                    json.put("screen_name", uid);
                    json.put("profile_image_url", "");
                    json.put("gender", "m");
                } catch (JSONException e) {
                    // put with a String key and value does not fail
                }
                data.put("result", json.toString());
                break;
            case QQ:
                data.put("screen_name", uid);
                data.put("profile_image_url", "");
                data.put("gender", "男");
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                data.put("openid", uid);
                data.put("unionid", uid);
                data.put("nickname", uid);
                data.put("headimgurl", "");
                data.put("sex", "1");
                break;
        }
        return data;
    }

    private static void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                               final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Only onCancel or onComplete are ever called here; this stub never reports
                // onError, which the SDK uses when sign-in fails.
                if (data == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
