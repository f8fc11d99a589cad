/*
 * Starts a payment for the current member and collects the values a payment client needs from the
 * reply. setParams sends member id, payment type and amount, but the encryption header covers only
 * memberId and paymentType, not the amount. parseResult turns the JSON object reply into a
 * PayModel, which is reported through the PAYMEMENT events.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.PayModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起支付，获取支付参数
 */
public class PayMementEngine extends BaseEngine {
    public PayMementEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/payment.jsp");
    }

    public void setParams(String paymentType, double payAmount) {
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("paymentType", paymentType);
        // String.valueOf on a double always gives decimal form, so an amount of 10 is sent as
        // "10.0" and 12.5 as "12.5".
        putParams("payAmount", String.valueOf(payAmount));
    }

    @Override
    protected String buildEncrypHeader() {
        return super.getEncrypValue("memberId", "paymentType");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.PAYMEMENT_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.PAYMEMENT_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // Empty text and malformed JSON both end in null, so a null result means no PayModel could
        // be built.
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                PayModel payModel = new PayModel();
                // The reply key "package" is stored through setPackageValue. Every field is read
                // as a string, and absent or null keys become "", so the model's fields are never
                // null even when the reply lacks them.
                payModel.setPackageValue(jsonObject.isNull("package") ? "" : jsonObject.optString("package", ""));
                payModel.setPrepayid(jsonObject.isNull("prepayid") ? "" : jsonObject.optString("prepayid", ""));
                payModel.setPayAmount(jsonObject.isNull("payAmount") ? "" : jsonObject.optString("payAmount", ""));
                payModel.setSubject(jsonObject.isNull("subject") ? "" : jsonObject.optString("subject", ""));
                payModel.setBackUrl(jsonObject.isNull("backUrl") ? "" : jsonObject.optString("backUrl", ""));
                payModel.setOrderId(jsonObject.isNull("orderId") ? "" : jsonObject.optString("orderId", ""));
                payModel.setTimestamp(jsonObject.isNull("timestamp") ? "" : jsonObject.optString("timestamp", ""));
                payModel.setSign(jsonObject.isNull("sign") ? "" : jsonObject.optString("sign", ""));
                payModel.setAppid(jsonObject.isNull("appid") ? "" : jsonObject.optString("appid", ""));
                payModel.setPartnerid(jsonObject.isNull("partnerid") ? "" : jsonObject.optString("partnerid", ""));
                return payModel;
            } catch (JSONException e) {
                // Falls through to the null return below; no partly filled model is returned.
                e.printStackTrace();

            }
        }
        return null;
    }
}
