/*
 * Logs in through a third-party platform using the token data gathered from it. The reply becomes
 * a UserModel marked as logged in. Call setParams with all nine values first. Parsing matches
 * ThirdCodeLoginEngine field for field.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginEngine extends BaseEngine {

    public ThirdLoginEngine(String tag) {
        super(tag, "http://api.sample-service.example/interface/jx/member/thirdLogin.jsp");
    }

    public void setParams(String platform, String uid, String access_token, String refresh_token, String expires_in, String zhanghao, String nickname, String userface, String gender) {
        putParams("platform", platform);
        putParams("uid", uid);
        putParams("access_token", access_token);
        putParams("refresh_token", refresh_token);
        putParams("expires_in", expires_in);
        putParams("zhanghao", zhanghao);
        // nickname must be non-null, since replace is called on it. Spaces are stripped, so "A B"
        // is sent as "AB".
        putParams("nickname", nickname.replace(" ", ""), true);
        putParams("userface", userface);
        putParams("gender", gender, true);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.THIRD_LOGIN_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.THIRD_LOGIN_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        // The model is built unconditionally. An empty or malformed reply still returns a non-null
        // UserModel with default fields and the login flag not set.
        UserModel userModel = new UserModel();
        try {
            JSONObject json = new JSONObject(data);
            // Missing or JSON-null string keys become "". Keys are renamed on the way in: account
            // is stored as phone, headpic as image, id as user id.
            String userId = json.isNull("id") ? "" : json.optString("id", "");
            String phone = json.isNull("account") ? "" : json.optString("account", "");
            String nickName = json.isNull("nickname") ? "" : json.optString("nickname", "");
            String headimage = json.isNull("headpic") ? "" : json.optString("headpic", "");
            String email = json.isNull("email") ? "" : json.optString("email", "");
            String birthday = json.isNull("birthday") ? "" : json.optString("birthday", "");
            String constellation = json.isNull("constellation") ? "" : json.optString("constellation", "");
            String job = json.isNull("job") ? "" : json.optString("job", "");
            String height = json.isNull("height") ? "" : json.optString("height", "");
            String idol = json.isNull("idol") ? "" : json.optString("idol", "");
            String hobby = json.isNull("hobby") ? "" : json.optString("hobby", "");
            String areaName = json.isNull("areaname") ? "" : json.optString("areaname", "");
            // balance and giftNum fall back to 0 when missing, null or unparseable. Numeric
            // strings are coerced, so "7" gives 7.
            double balance = json.isNull("balance") ? 0 : json.optDouble("balance", 0);
            int num = json.isNull("giftNum") ? 0 : json.optInt("giftNum", 0);
            userModel.setEmail(email);
            userModel.setImage(headimage);
            userModel.setName(nickName);
            userModel.setPhone(phone);
            userModel.setUsrId(userId);
            // This is reached only when the JSONObject constructor succeeds, because none of the
            // opt reads throw.
            userModel.setLogin(true);
            userModel.setBirthday(birthday);
            userModel.setConstellation(constellation);
            userModel.setJob(job);
            userModel.setHeight(height);
            userModel.setIdol(idol);
            userModel.setHobby(hobby);
            userModel.setAreaname(areaName);
            userModel.setBalance(balance);
            userModel.setGiftNum(num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userModel;
    }
}
