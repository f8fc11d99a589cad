/*
 * Asks the server to delete chat messages for the current user, either one message by msgId or all
 * of them according to isAll, with both values sent exactly as given.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 删除消息
 */
public class DeleteMsgEngine extends BaseEngine {
    public DeleteMsgEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/deleteChatMessage.jsp");
    }

    /**
     * @param msgId 消息id
     * @param isAll 是否全部删除
     */
    public void setParams(String msgId, String isAll) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("msgId", msgId);//消息id
        putParams("isAll", isAll);//是否全部删除
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.DELETEMSG_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.DELETEMSG_FAILURE;
    }

    /**
     * The reply body is ignored, so whatever the server returns, the parsed result is the same
     * fixed string.
     */
    @Override
    protected Object parseResult(String result) {
        return "删除成功";
    }
}
