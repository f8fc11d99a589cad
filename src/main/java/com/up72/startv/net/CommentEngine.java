/*
 * Posts a comment on a diary entry (messageId) for the current user. Only the content is
 * URL-encoded. The header encrypts the empty string. The data text, which is "" when null, is
 * returned as the success payload.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 星光日记评论
 */

public class CommentEngine extends BaseEngine {
    public CommentEngine(String requestTag) {
        super(requestTag, "http://api.service.example/interface/jx/member/addDynamicComment.jsp");
    }

    /**
     * dateTime and contentType are forwarded as given; no format is imposed here.
     */
    public void setParams(String messageId, String dateTime, String content, String contentType){
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("messageId", messageId);
        putParams("dateTime", dateTime);
        putParams("content", content, true);
        putParams("contentType", contentType);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_PUBLISHCOMMENT_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_PUBLISHCOMMENT_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        return string;
    }
}
