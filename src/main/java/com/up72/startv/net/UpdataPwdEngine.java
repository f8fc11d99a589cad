/*
 * Sends a password change in which every value comes from the caller: user id, new and old
 * password, verification code, phone and user type. The reply string is returned unparsed. This
 * class does not choose which values are needed for a given userType, so callers always pass all
 * six.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;

public class UpdataPwdEngine extends BaseEngine {
    public UpdataPwdEngine(String requestTag) {
        super(requestTag, "http://api.sample-service.example/interface/jx/member/updatePassword.jsp");
    }

    public void setParams(String userId, String password, String code, String cell, String userType, String oldPassword) {
        putParams("userId", userId);
        putParams("password", password);
        putParams("code", code);
        putParams("cell", cell);
        putParams("userType", userType);
        putParams("oldPassword", oldPassword);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.UPDATEPASSWORD_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.UPDATEPASSWORD_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return data;
    }
}
