/*
 * Loads the gift list either from the mall or from the member's bag, chosen by the constructor's
 * request type, and parses the JSON array reply into a list of GiftModel. The flag, member id and
 * language are all set at construction, so one instance always asks for the same list. Empty or
 * malformed replies give null, while an empty array gives an empty list.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取礼物列表（商城或背包）
 */
public class GiftEngine extends BaseEngine {
    public @interface Type {
    }

    /**
     * Passed as requestType; the mall maps to flag "1" and the bag to flag "2".
     */
    public static final int GIFT_MALL = 1;
    public static final int GIFT_BAG = 2;

    public GiftEngine(String tag, @Type int requestType) {
        super(tag, "http://www.app.example/interface/jx/member/kindOfGift.jsp");
        // A value other than GIFT_MALL or GIFT_BAG adds no flag parameter at all.
        switch (requestType) {
            case GIFT_MALL:
                putParams("flag", "1");
                break;
            case GIFT_BAG:
                putParams("flag", "2");
                break;
        }
        putParams("memberId", UserManager.getInstance().getUserId());
        // Unlike the recharge and withdrawal requests, the language is sent as stored, with no
        // "zh" fallback.
        putParams("language", UserManager.getInstance().getLanguage());
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_GIFT_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_GIFT_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONArray array = new JSONArray(result);
                List<GiftModel> mList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws for a non-object entry. That drops the whole list and
                    // returns null rather than skipping just that entry.
                    JSONObject json = array.getJSONObject(i);
                    GiftModel model = new GiftModel();
                    model.setGifPath(json.isNull("gifPath") ? "" : json.optString("gifPath", ""));
                    model.setGiftDesc(json.isNull("giftDesc") ? "" : json.optString("giftDesc", ""));
                    model.setGiftId(parseInt(json, "giftId"));
                    model.setGiftName(json.isNull("giftName") ? "" : json.optString("giftName", ""));
                    model.setGiftPrice(json.isNull("giftPrice") ? 0 : json.optDouble("giftPrice", 0));
                    model.setHaveNumber(json.isNull("haveNumber") ? 0 : json.optInt("haveNumber", 0));
                    model.setImgPath(json.isNull("imgPath") ? "" : json.optString("imgPath", ""));
                    mList.add(model);
                }
                // An empty array returns an empty list, not null.
                return mList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
