/*
 * Builds and sends a withdrawal request. setParams fills the form with the amount, payout method,
 * account, phone and name, and adds the current user's id and language. sendRequest then posts it
 * through the base engine, and the result is reported as a WITHDRAWALS_SUCCESS or
 * WITHDRAWALS_FAILURE event.
 */
package com.up72.startv.net;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.utils.Constants;

/**
 * 提现
 */
public class WithdrawalsEngine extends BaseEngine {
    public static final int WECHAT = 1;
    public static final int ALIPAY = 2;

    @IntDef({WECHAT, ALIPAY})
    public @interface Type {

    }

    public WithdrawalsEngine(@NonNull String requestTag) {
        super(requestTag, Constants.RequestUrl.withdrawalsUrl);
    }

    public void setParams(String money, @Type int type, String account, String phone, String name) {
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("withdrawAmount", money);
        // The server code runs opposite to the local constants: ALIPAY (2) sends "1", while WECHAT
        // (1) and any other int send "2".
        if (type == ALIPAY) {
            putParams("withdrawType", "1");
        } else {
            putParams("withdrawType", "2");
        }
        putParams("withdrawAccount", account);
        putParams("phone", phone);
        putParams("name", name);
        putParams("dividedCategory", "2");
        // Falls back to "zh" when the stored language is null or empty.
        putParams("language", TextUtils.isEmpty(UserManager.getInstance().getLanguage()) ? "zh" : UserManager.getInstance().getLanguage());
    }

    @Override
    protected String buildEncrypHeader() {
        // The encrypted header value comes from the base helper applied to the memberId key.
        return super.getEncrypValue("memberId");
    }

    @Override
    public void sendRequest() {
        super.sendRequest(Method.POST);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.WITHDRAWALS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.WITHDRAWALS_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        // No result object is built from the response data.
        return null;
    }
}
