/*
 * Gives the shared message list its system-message behaviour: a tap opens the detail screen and a
 * long press posts a delete request.
 */
package com.up72.startv.adapter;

import android.content.Intent;
import android.view.View;

import com.up72.startv.activity.SystemMsgDetialActivity;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.model.MessageModel;

import de.greenrobot.event.EventBus;

/**
 * 系统消息列表 (SystemMsgFragment). A tap opens SystemMsgDetialActivity with the message id; a long
 * press asks SystemMsgFragment to delete it (it listens for MSG_ONLONG_CLICK, data = msgId).
 */
public class SystemMsgAdapter extends BaseMsgAdapter {

    @Override
    protected void onItemClick(View view, MessageModel model) {
        Intent intent = new Intent(view.getContext(), SystemMsgDetialActivity.class);
        // The key "id" must match the one SystemMsgDetialActivity reads.
        intent.putExtra("id", model.getMsgId());
        view.getContext().startActivity(intent);
    }

    @Override
    protected void onItemLongClick(View view, MessageModel model, int position) {
        // The position is sent along, so the listener can remove the exact row with
        // removeByPosition once the delete is done.
        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MSG_ONLONG_CLICK, view, model.getMsgId(), position));
    }
}
