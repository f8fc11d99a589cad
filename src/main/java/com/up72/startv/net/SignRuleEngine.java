/*
 * Asks the server whether a sign-in rule exists. It adds no parameters of its own. parseResult
 * passes the raw response string through unchanged, so callers must interpret it themselves.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;

/**
 * 获取是否有签到规则
 */
public class SignRuleEngine extends BaseEngine {
    public SignRuleEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.sample-service.example/interface/jx/member/isHaveSignInRule.jsp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_SIGNRULE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_SIGNRULE_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return data;
    }
}
