// Stand-in for Tencent IM's TIMConversation: a group conversation on this device. A message sent here is
// kept and reaches the group's other members only, never this device's listeners; nothing leaves the
// device. A test hands in another member's message with receiveForTest.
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

    /**
     * Always answers success, even when no one is logged in and sender is then null, whereas the
     * SDK answers onError when a send fails.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        msg.sender = TIMManager.getInstance().getLoginIdentifier();
        msg.conversation = this;
        synchronized (messages) {
            messages.add(msg);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    /** Another member's message arrives: it is kept and handed to this device's listeners. */
    public void receiveForTest(String sender, TIMMessage msg) {
        msg.sender = sender;
        msg.conversation = this;
        synchronized (messages) {
            messages.add(msg);
        }
        List<TIMMessage> list = new ArrayList<TIMMessage>();
        list.add(msg);
        TIMManager.getInstance().deliver(list);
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
