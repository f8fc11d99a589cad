/*
 * Fetches a user signature for an identifier that the caller passes in directly, rather than one
 * taken from UserManager, so the caller decides which identity is used. The raw reply string is
 * returned unchanged.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;

public class TouristEngine extends BaseEngine {
    public TouristEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.sample-service.example/interface/jx/member/getUserSig.jsp");
    }

    /**
     * 设置参数
     *
     * @param identifier 用户唯一标识号
     */
    public void setParams(String identifier) {
        putParams("userId", identifier);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_TOURIST_SIG_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_TOURIST_SIG_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return data;
    }
}
