/*
 * Fetches the recharge rules for the user's language and turns the JSON reply into a two-slot
 * array for the success event. Slot 0 always holds a RechargeRulesModel with time windows, ratios
 * and a per-amount gift table. Slot 1 holds the list of RechargeModel tiers from "pentacles", or
 * stays null when that array is missing or empty. Any JSONException discards both slots and yields
 * null.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.RechargeModel;
import com.up72.startv.model.RechargeRulesModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值规则获取
 */
public class GetRechargeRulesEngine extends BaseEngine {

    public GetRechargeRulesEngine(@NonNull String tag) {
        super(tag, "http://www.app.example/interface/jx/member/rechargeHandselRule.jsp");
        // An empty or null stored language falls back to "zh", so the request always carries a
        // language value.
        putParams("language", TextUtils.isEmpty(UserManager.getInstance().getLanguage()) ? "zh" : UserManager.getInstance().getLanguage());
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_RECHARGE_RULES_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_RECHARGE_RULES_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // Callers must cast the result to Object[] and check each slot; null here means the reply
        // was not a JSON object.
        Object[] objects = null;
        try {
            objects = new Object[2];
            JSONObject object1 = new JSONObject(result);
            RechargeRulesModel rechargeRulesModel = new RechargeRulesModel();
            rechargeRulesModel.setGiveStartTime(object1.isNull("handselStartTime") ? 0 : object1.optLong("exchangeStartTime", 0));
            rechargeRulesModel.setGiveEndTime(object1.isNull("handselEndTime") ? 0 : object1.optLong("exchangeEndTime", 0));
            rechargeRulesModel.setDiscountStartTime(object1.isNull("exchangeStartTime") ? 0 : object1.optLong("handselStartTime", 0));
            rechargeRulesModel.setDiscountEndTime(object1.isNull("exchangeEndTime") ? 0 : object1.optLong("handselEndTime", 0));
            // A JSON null ratio becomes 0 rather than NaN, and the same holds for the promotion
            // ratio below.
            rechargeRulesModel.setExchangeRatio(object1.isNull("exchangeRatio") ? 0D : object1.optDouble("exchangeRatio", 0D));
            rechargeRulesModel.setDiscountRatio(object1.isNull("rechargePromotion") ? 0D : object1.optDouble("rechargePromotion", 0D));
            // Only these fixed amount keys are read; any other key in the reply is ignored.
            String[] keys = {"1", "6", "30", "50", "98", "588", "998", "2980", "10000"};
            // LinkedHashMap keeps the key order above, so readers see the amounts in the order
            // they are listed here.
            Map<String, String> giftSendContent = new LinkedHashMap<>();
            for (String key : keys) {
                if (object1.has(key)) {
                    // Example: a reply with "6":"10" and "98":null gives {6=10, 98=0}; absent keys
                    // are left out entirely.
                    giftSendContent.put(key, object1.isNull(key) ? "0" : object1.optString(key, "0"));
                }
            }
            // An empty map is stored as null, so readers must treat null as "no gift table".
            rechargeRulesModel.setGiveContent(giftSendContent.size() > 0 ? giftSendContent : null);
            objects[0] = rechargeRulesModel;
            JSONArray array = null;
            // The has plus isNull check means an explicit null "pentacles" is treated like a
            // missing one.
            if (object1.has("pentacles") && !object1.isNull("pentacles")) {
                array = object1.optJSONArray("pentacles");
            }
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<RechargeModel> rechargeMoneyList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject json = array.optJSONObject(i);
                    RechargeModel rechargeModel = new RechargeModel();
                    // Each missing or null numeric field becomes 0, so a tier is always added even
                    // when its fields are empty.
                    rechargeModel.setMoney(json.has("rechargeAmount") && !json.isNull("rechargeAmount") ? json.optDouble("rechargeAmount", 0D) : 0D);
                    rechargeModel.setGiveStarMoney(json.has("handselStarCoins") && !json.isNull("handselStarCoins") ? json.optDouble("handselStarCoins", 0D) : 0D);
                    rechargeModel.setStarMoney(json.has("starCoins") && !json.isNull("starCoins") ? json.optDouble("starCoins", 0D) : 0D);
                    rechargeMoneyList.add(rechargeModel);
                }
                // Slot 1 is written only inside this branch.
                objects[1] = rechargeMoneyList;
            }
        } catch (JSONException e) {
            objects = null;
            e.printStackTrace();
        }
        return objects;
    }
}
