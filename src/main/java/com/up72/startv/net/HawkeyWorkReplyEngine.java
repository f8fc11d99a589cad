/*
 * Posts a reply from the current user to a message on a hawkeye work; the caller supplies the
 * receiver, the work id and the text through setParams. The reply body is handed back unparsed.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 鹰眼作品留言回复
 */
public class HawkeyWorkReplyEngine extends BaseEngine {

    public HawkeyWorkReplyEngine(String tag) {
        super(tag, "http://www.app.example/interface/jx/member/hawkeyeWorkMessage.jsp");
    }

    public void setParams(String userId, String workId, String matter) {
        putParams("messageUserId", UserManager.getInstance().getUserId());
        // The sender type "1", receiver type "2" and content type "1" are fixed.
        putParams("messageUserType", "1");
        putParams("receiveUserId", userId);
        putParams("receiveUserType", "2");
        putParams("workId", workId);
        putParams("contentType", "1");
        putParams("content", matter, true);
        // The timestamp is taken when setParams runs, not when the request is sent.
        putParams("messageTime", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_HAWKEYEWORKREPLY_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_HAWKEYEWORKREPLY_FAILYRE;
    }

    @Override
    protected Object parseResult(String result) {
        // The raw response string, even if empty, becomes the event payload.
        return result;
    }
}
