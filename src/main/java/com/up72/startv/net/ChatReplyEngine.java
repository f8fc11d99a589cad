/*
 * Sends a reply to a chat comment; the caller supplies the time and user type. Only the content is
 * URL-encoded. The header encrypts the empty string. The success event carries the data text, or
 * null when it is empty.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 回复聊天记录
 */

public class ChatReplyEngine extends BaseEngine{
    public ChatReplyEngine(String requestTag) {
        super(requestTag,  "http://api.service.example/interface/jx/member/liveChatReply.jsp");
    }
    /**
     * replyTime and userType are sent exactly as given, with no check or conversion.
     */
    public void setParams(String courseId, String commentId, String content,String replyTime, String userType){
        putParams("courseId", courseId);
        putParams("commentId", commentId);
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("content", content, true);
        putParams("replyTime", replyTime);
        putParams("userType", userType);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.CHATREPLY_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.CHATREPLY_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        return StringUtil.isEmpty(string) ? null : string;
    }
}
