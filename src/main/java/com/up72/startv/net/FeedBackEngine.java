/*
 * Sends the logged-in user's id together with free-text feedback, and reports a fixed success text
 * whenever the response is parsed, without reading the body.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

public class FeedBackEngine extends BaseEngine {

    public FeedBackEngine(String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/feedback.jsp");
    }

    public void setParams(String content) {
        // The user id is read from UserManager at the moment setParams runs, not when the engine
        // is built.
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("content", content, true);
    }


    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.FEEDBACK_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GFEEDBACK_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        return "提交成功";
    }
}
