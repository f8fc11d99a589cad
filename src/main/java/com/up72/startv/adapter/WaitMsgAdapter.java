/*
 * Supplies the two row handlers that BaseMsgAdapter calls: a tap becomes an activity start and a
 * long press becomes a bus event.
 */
package com.up72.startv.adapter;

import android.content.Intent;
import android.view.View;

import com.up72.startv.activity.MessageDetialActivity;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.model.MessageModel;

import de.greenrobot.event.EventBus;

/**
 * 留言列表 (MessageFragment). A tap opens MessageDetialActivity with the message; a long press
 * asks MessageFragment to delete it (it listens for SYS_MSG_ONLONG_CLICK, data = msgId).
 */
public class WaitMsgAdapter extends BaseMsgAdapter {

    @Override
    protected void onItemClick(View view, MessageModel model) {
        Intent intent = new Intent(view.getContext(), MessageDetialActivity.class);
        // The detail screen must read the model under this same "MessageModel" key.
        intent.putExtra("MessageModel", model);
        view.getContext().startActivity(intent);
    }

    @Override
    protected void onItemLongClick(View view, MessageModel model, int position) {
        // Nothing is removed here. The view and position travel with the msgId so that the
        // listener can find the row it has to drop.
        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SYS_MSG_ONLONG_CLICK, view, model.getMsgId(), position));
    }
}
