/*
 * Sends a follow or unfollow request for the current user and passes the reply text on unchanged.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;

/**
 * 关注、取消关注
 */
public class AttentionEngine extends BaseEngine {

    public AttentionEngine(String requestTag) {
        super(requestTag, "http://www.app-host.example/interface/jx/member/attention.jsp");
    }

    /**
     * The userId argument is the account being followed, and the follower id always comes from
     * UserManager. A type of 2 sends userType "3" and any other type sends "2"; isFollow picks
     * type "1" or "0".
     */
    public void setParams(String userId, @UserModel.Type int type, boolean isFollow) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("attentionUserId", String.valueOf(userId));
        putParams("userType", type == 2 ? "3" : "2");
        putParams("type", isFollow ? "1" : "0");
    }

    /**
     * Sends the caller's type and userType strings exactly as given, with no mapping.
     */
    public void setParams(String attentionUserId, String type,String userType) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("attentionUserId", attentionUserId);
        putParams("type", type);
        putParams("userType", userType);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.ATTENTION_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.ATTENTION_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return data;
    }

}
