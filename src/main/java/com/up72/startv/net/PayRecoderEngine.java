/*
 * Fetches the current member's recharge history and flattens the monthly groups in the reply into
 * one list of rows. The member id is added in the constructor, so it belongs to the user signed in
 * when the engine is created. Each month yields a RECHARGE_MONTH header row followed by one
 * RECHARGE_HiSTORY row per payment in its payInfoDtos array.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.RechargeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecoderEngine extends BaseEngine {
    public PayRecoderEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/chargeRecorder.jsp");
        putParams("memberId", UserManager.getInstance().getUserId());
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_PAY_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_PAY_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                List<ItemModel> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Example: a month holding two payments gives three rows, the header and then
                    // two history rows in reply order.
                    items.add(new ItemModel(ItemModel.RECHARGE_MONTH, obj.isNull("month") ? "" : obj.optString("month", "")));
                    JSONArray array = obj.optJSONArray("payInfoDtos");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject childObj = array.optJSONObject(j);
                        RechargeModel rc = new RechargeModel();
                        // A missing payMoney or payTime becomes 0; payTime is kept as a long.
                        rc.setMoney(childObj.isNull("payMoney") ? 0 : childObj.optDouble("payMoney", 0));
                        rc.setTime(childObj.isNull("payTime") ? 0 : childObj.optLong("payTime", 0));
                        items.add(new ItemModel(ItemModel.RECHARGE_HiSTORY, rc));
                    }
                }
                // An empty array gives an empty list, while empty text or malformed JSON gives
                // null below.
                return items;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
