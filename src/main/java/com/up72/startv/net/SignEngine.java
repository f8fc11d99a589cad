/*
 * Signs the current member in and reads the gift granted in return. The member id is added in the
 * constructor, so it belongs to the user signed in when the engine is built. parseResult can
 * return three kinds of result: a SignGifModel, the raw text, or null. The receiver has to check
 * which one it got.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.SignGifModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SignEngine extends BaseEngine {
    public SignEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/signIn.jsp");

        putParams("memberId", UserManager.getInstance().getUserId());

    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.SINGNIN_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.SIGNIN_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {

        if (!StringUtil.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                SignGifModel signGifModel = new SignGifModel();
                // Gift id and image default to "", and the gift count to the string "0".
                signGifModel.setGiveGiftId(jsonObject.isNull("giveGiftId") ? "" : jsonObject.optString("giveGiftId", ""));
                signGifModel.setGiveGiftNum(jsonObject.isNull("giveGiftNum") ? "0" : jsonObject.optString("giveGiftNum", "0"));
                signGifModel.setGiftImg(jsonObject.isNull("giftImg") ? "" : jsonObject.optString("giftImg", ""));
                return signGifModel;
            } catch (JSONException e) {
                e.printStackTrace();
                // 非 JSON 响应原样返回
                return result;
            }
        }
        // Only empty text reaches this point; malformed JSON returns the raw text in the catch
        // above.
        return null;

    }

}
