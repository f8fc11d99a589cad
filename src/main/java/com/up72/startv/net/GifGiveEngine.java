/*
 * Sends a gift from the current member to an anchor or director in a class. The reply is parsed
 * into a GiftModel with the same field mapping as the purchase request. The caller fills the
 * request with one of the setParams overloads before sending; the int overload only converts
 * classId to a string. Empty or malformed replies yield null.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.GiftModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送礼物
 */
public class GifGiveEngine extends BaseEngine {

    public @interface Type {
    }

    /**
     * Values for the type argument of setParams, which maps them to the server's "0" and "1"
     * codes.
     */
    public static final int ANCHOR = 1;
    public static final int DIRECTOR = 2;

    public GifGiveEngine(String tag) {
        super(tag, "http://www.app.example/interface/jx/member/giveGift.jsp");
    }

    public void setParams(int giftId, int classId, String userId, int number, @Type int type) {
        // Example: classId 12 is sent as "12".
        this.setParams(giftId, String.valueOf(classId), userId, number, type);
    }

    /**
     * 请求参数
     */
    public void setParams(int giftId, String classId, String userId, int number, @Type int type) {
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("giftId", String.valueOf(giftId));
        putParams("classId", classId);
        // The target user id is sent under starOrDireId whatever the type.
        putParams("starOrDireId", userId);
        putParams("giftNum", String.valueOf(number));
        // ANCHOR sends "0" and DIRECTOR sends "1". Any other int also falls back to "0", so type
        // is always present.
        switch (type) {
            case ANCHOR:
                putParams("type", "0");
                break;
            case DIRECTOR:
                putParams("type", "1");
                break;
            default:
                putParams("type", "0");
                break;
        }
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GIF_SEND_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GIF_SEND_FAILURE;
    }

    @Override
    protected Object parseResult(String response) {
        GiftModel model = null;
        if (!StringUtil.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                model = new GiftModel();
                model.setGifPath(json.isNull("gifPath") ? "" : json.optString("gifPath", ""));
                model.setGiftDesc(json.isNull("giftDesc") ? "" : json.optString("giftDesc", ""));
                // Uses the same parseInt helper as the purchase request, which keeps the giftId
                // mapping identical.
                model.setGiftId(parseInt(json, "giftId"));
                model.setGiftName(json.isNull("giftName") ? "" : json.optString("giftName", ""));
                model.setGiftPrice(json.isNull("giftPrice") ? 0 : json.optDouble("giftPrice", 0));
                model.setHaveNumber(json.isNull("haveNumber") ? 0 : json.optInt("haveNumber", 0));
                model.setImgPath(json.isNull("imgPath") ? "" : json.optString("imgPath", ""));
            } catch (JSONException e) {
                // Cleared so a parse error yields null rather than a partial model.
                model = null;
                e.printStackTrace();
            }
        }
        return model;
    }
}
