/*
 * Sends a like or unlike from the current user to another user. Both setParams overloads fill the
 * same five fields: one turns typed arguments into server codes and the other passes strings
 * through. Outcomes arrive as ZAN_PEOPLE events carrying the raw response string.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;
import com.up72.startv.utils.Constants;

/**
 * 点赞接口
 */
public class ZanPeopleEngine extends BaseEngine {

    public ZanPeopleEngine(String requestTag) {
        super(requestTag, Constants.RequestUrl.zanPeopleUrl);
    }

    public void setParams(String zanUserId, @UserModel.Type int type, boolean isPraise) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("userType", "1");
        putParams("zanUserId", zanUserId);
        // A user type of 2 is sent as "3"; every other value is sent as "2".
        putParams("zanUserType", type == 2 ? "3" : "2");
        // true sends "1" and false sends "0".
        putParams("type", isPraise ? "1" : "0");
    }

    /**
     * Strings are sent unchanged, so the caller must already hold the server's codes.
     */
    public void setParams(String zanUserId, String zanUserType, String type) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("userType", "1");
        putParams("zanUserId", zanUserId);
        putParams("zanUserType", zanUserType);
        putParams("type", type);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.ZAN_PEOPLE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.ZAN_PEOPLE_FAILYRE;
    }

    @Override
    protected Object parseResult(String data) {
        return data;
    }

}
