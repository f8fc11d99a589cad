/*
 * Posts a reply to a comment under a dynamic on behalf of the current user. The reply is passed
 * through unparsed as GET_REPLY events. The caller supplies the ids, content, content type, reply
 * time and user type; only userId comes from UserManager.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 回复
 */
public class ReplyEngine extends BaseEngine {
    public ReplyEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/dynamicChatReply.jsp");
    }

    public void setParams(String dynamicId, String commentId, String content, String contentType, String replyTime, String userType) {
        //动态id
        putParams("dynamicId", dynamicId);
        //评论id
        putParams("commentId", commentId);
        //回复者id
        putParams("userId", UserManager.getInstance().getUserId());
        //回复内容
        putParams("content", content,true);
        //内容类型
        putParams("contentType", contentType);
        //回复时间
        putParams("replyTime", replyTime);
        //用户类型
        putParams("userType", userType);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_REPLY_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_REPLY_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // Returns the raw reply as received, with no check for empty text.
        return result;
    }
}
