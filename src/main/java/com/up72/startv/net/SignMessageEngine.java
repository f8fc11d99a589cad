/*
 * Sends a sign-in private message request for the current user, taken from UserManager, with a
 * message id and type. The server reply is handed on unparsed. Call setParams before the request
 * is sent so that all three parameters are present.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 发送签到私信
 */
public class SignMessageEngine extends BaseEngine {
    public SignMessageEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.sample-service.example/interface/jx/member/signMessage.jsp");
    }

    /**
     * 设置参数
     */
    public void setParams(String msgId, String type) {
        // The user id is read when setParams runs, so the id sent is whatever UserManager returns
        // at that moment.
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("msgId", msgId);
        putParams("type", type);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.SIGN_MESSAGE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.SIGN_MESSAGE_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return data;
    }
}
