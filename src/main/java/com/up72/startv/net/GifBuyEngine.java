/*
 * Sends a gift purchase for the current member and parses the returned gift into a GiftModel. The
 * caller must call setParams first, because it supplies every request parameter, and
 * buildEncrypHeader names those parameters for getEncrypValue. An empty or malformed reply gives
 * null.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.GiftModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物购买
 */
public class GifBuyEngine extends BaseEngine {
    public GifBuyEngine(String tag) {
        super(tag, "http://www.app.example/interface/jx/member/buyGift.jsp");
    }

    /**
     * 请求参数
     */
    public void setParams(int giftId, int number) {
        // The member id is read here rather than in the constructor, so it reflects the user
        // logged in when setParams runs.
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("giftId", String.valueOf(giftId));
        putParams("giftNum", String.valueOf(number));
    }

    @Override
    protected String buildEncrypHeader() {
        // Lists userApp along with the three keys set in setParams.
        return super.getEncrypValue("memberId", "giftId", "giftNum", "userApp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GIF_BUY_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GIF_BUY_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        GiftModel giftModel = null;
        // Empty responses skip parsing and return null.
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                giftModel = new GiftModel();
                giftModel.setGifPath(json.isNull("gifPath") ? "" : json.optString("gifPath", ""));
                giftModel.setGiftDesc(json.isNull("giftDesc") ? "" : json.optString("giftDesc", ""));
                // giftId goes through parseInt instead of optInt like the other numeric fields.
                giftModel.setGiftId(parseInt(json, "giftId"));
                giftModel.setGiftName(json.isNull("giftName") ? "" : json.optString("giftName", ""));
                giftModel.setGiftPrice(json.isNull("giftPrice") ? 0 : json.optDouble("giftPrice", 0));
                giftModel.setHaveNumber(json.isNull("haveNumber") ? 0 : json.optInt("haveNumber", 0));
                giftModel.setImgPath(json.isNull("imgPath") ? "" : json.optString("imgPath", ""));
            } catch (JSONException e) {
                // Discards the partly filled model so the failure is reported as null.
                giftModel = null;
                e.printStackTrace();
            }
        }
        return giftModel;
    }
}
