/*
 * Saves a live chat message. The content is URL-encoded and stamped with the current time.
 * buildEncrypHeader is not overridden, so the header encrypts the empty string. The success event
 * carries null data.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 关于聊天记录的接口
 */

public class ChatRecorderEngine extends BaseEngine {
    public ChatRecorderEngine(@NonNull String requestTag) {
        super(requestTag,  "http://api.service.example/interface/jx/member/liveChat.jsp");
    }

    /**
     * chatTime is the client clock in epoch milliseconds, and userType is always "0" from this
     * method.
     */
    public void setParams(int liveId, String content){
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", String.valueOf(liveId));
        putParams("userType", "0");
        putParams("content", content, true);
        putParams("chatTime", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.UPDATE_CHATINFO_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.UPDATE_CHATINFO_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        return null;
    }
}
