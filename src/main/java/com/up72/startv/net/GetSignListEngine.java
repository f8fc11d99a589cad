/*
 * Requests the current member's sign-in list and parses it into a SignModel holding the signed-in
 * flag and the list of gift entries. An empty response or malformed JSON yields null, which is
 * returned as the parse result.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.SignGifModel;
import com.up72.startv.model.SignModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到列表获取
 */
public class GetSignListEngine extends BaseEngine {
    public GetSignListEngine(String tag) {
        super(tag, "http://www.app.example/interface/jx/member/getSignInList.jsp");
        putParams("memberId", UserManager.getInstance().getUserId());
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_SIGN_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_SIGN_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        SignModel model = null;
        // Skipping the parse for empty input avoids a JSONException and returns null directly.
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                model = new SignModel();
                // The flag is kept as the raw string; a null or missing value becomes "".
                model.setIsSignIn(json.isNull("isSignIn") ? "" : json.optString("isSignIn", ""));
                // optJSONArray returns null when "signInList" is missing or not an array, and the
                // model's list is then never set.
                JSONArray array = json.optJSONArray("signInList");
                if (array != null) {
                    ArrayList<SignGifModel> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        SignGifModel signGifModel = new SignGifModel();
                        signGifModel.setGiveGiftId(object.isNull("giveGiftId") ? "" : object.optString("giveGiftId", ""));
                        // The gift count stays a string and defaults to "0" rather than "".
                        signGifModel.setGiveGiftNum(object.isNull("giveGiftNum") ? "0" : object.optString("giveGiftNum", "0"));
                        signGifModel.setGiftImg(object.isNull("giftImg") ? "" : object.optString("giftImg", ""));
                        list.add(signGifModel);
                    }
                    model.setList(list);
                }
            } catch (JSONException e) {
                // Reset so a half-filled model is never returned after a parse error.
                model = null;
                e.printStackTrace();
            }
        }
        return model;
    }
}
