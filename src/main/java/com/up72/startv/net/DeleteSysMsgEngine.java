/*
 * Deletes system messages for the current user, by id or all at once. It uses the same params as
 * DeleteMsgEngine but sets them through setParam and sends them to a different endpoint.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * Description: 删除系统消息
 */
public class DeleteSysMsgEngine extends BaseEngine {

    public DeleteSysMsgEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/deleteMessage.jsp");
    }

    public void setParam(String msgId, String isAll) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("msgId", msgId);
        putParams("isAll", isAll);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.DELETE_SYSMSG_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.DELETE_SYSMSG_FAILURE;
    }

    /**
     * The reply body is ignored and a fixed string is always returned.
     */
    @Override
    protected Object parseResult(String result) {
        return "删除成功";
    }
}
