/*
 * Sends a message from the logged-in user to another user and reports the outcome as a
 * LIVE_MESSAGE success or failure event. Callers fill the parameters with setParams before the
 * request goes out, and the response body is handed on unparsed as a string.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

public class LiveAMessageEngine extends BaseEngine {
    public LiveAMessageEngine(String requestTag) {
        super(requestTag, "http://www.startv.example/interface/jx/member/addMessage.jsp");
    }

    /**
     * The sender id is read from UserManager at call time, and dateTime is the current epoch
     * milliseconds as a decimal string, so each call stamps the moment it was made.
     */
    public void setParams(String messageReceiveId,String content) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("toUserId",messageReceiveId);
        putParams("content",content,true);
        putParams("dateTime",String.valueOf(System.currentTimeMillis()));
    }

    @Override
    protected String buildEncrypHeader() {
        // The header value comes from getEncrypValue with the key id.
        return  getEncrypValue("id");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.LIVE_MESSAGE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.LIVE_MESSAGE_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        return result;
    }
}
