/*
 * Sends a delete request for one or more orders of the current user. Unlike the other engines
 * here, the user id goes under the memberId key.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 删除订单
 */
public class DeleteOrderEngine extends BaseEngine {
    public DeleteOrderEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/deleteOrder.jsp");
    }

    /**
     * orderIds is passed through unchanged as orderNumbers, so the caller must format several ids
     * into one string.
     */
    public void setParams(String orderIds) {
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("orderNumbers", orderIds);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.DELETE_OEDER_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.DELETE_ORDER_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        return "删除成功";
    }
}
