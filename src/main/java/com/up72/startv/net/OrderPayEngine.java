/*
 * Sends a pay request for one order, identified by its sn, on behalf of the current user and
 * reports the outcome as ORDER_PAY events. The encryption header is built from the userId, sn and
 * userApp parameter names. The reply is passed on as raw text.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 订单支付
 *
 */
public class OrderPayEngine extends BaseEngine {
    public OrderPayEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/orderPay.jsp");
    }

    public void setParams(String sn) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("sn", sn);
    }

    @Override
    protected String buildEncrypHeader() {
        return super.getEncrypValue("userId", "sn", "userApp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.ORDER_PAY_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.ORDER_PAY_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // An empty reply becomes null; any other text is returned unchanged, without parsing.
        return StringUtil.isEmpty(result) ? null : result;
    }
}
