// Stand-in for Tencent IM's TIMConversation: a group conversation on this device. A message sent here is
// kept, and its copy (sender = the logged-in identifier) comes back to every TIMMessageListener on this
// device, as the group's other members would see it. Nothing leaves the device.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    /** Kept messages, oldest first. */
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final String sender = TIMManager.getInstance().getLoginIdentifier();
        msg.sender = sender;
        msg.conversation = this;
        final TIMMessage received = msg.copyAsReceived(sender, this);
        synchronized (messages) {
            messages.add(received);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = new ArrayList<TIMMessage>();
                list.add(received);
                TIMManager.getInstance().deliver(list);
            }
        });
    }

    /**
     * Answers up to count kept messages, newest first, older than last (or the newest ones when last is
     * null).
     */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> result = new ArrayList<TIMMessage>();
        synchronized (messages) {
            List<TIMMessage> newestFirst = new ArrayList<TIMMessage>(messages);
            Collections.reverse(newestFirst);
            int start = last == null ? 0 : newestFirst.indexOf(last) + 1;
            for (int i = start; i < newestFirst.size() && result.size() < count; i++) {
                result.add(newestFirst.get(i));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** Marks the conversation read up to msg. The stand-in keeps no unread count. */
    public void setReadMessage(TIMMessage msg) {
    }
}
