// Stand-in for Tencent IM's TIMManager: login and logout (always succeed, no network), the message
// listeners, the conversations kept on this device, and the user status listener (stored; nothing on this
// device ever forces the account offline). Callbacks arrive on the main thread, posted like the SDK's.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    private TIMUserStatusListener userStatusListener;
    private int env;
    private String loginIdentifier;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * env is stored but never read, whereas in the SDK it chooses which server environment to use.
     */
    public void setEnv(int env) {
        this.env = env;
    }

    /**
     * Empty here, while the SDK has to be initialised before login; this stub never checks that it
     * was.
     */
    public void init(Context context) {
    }

    /**
     * sdkAppId and userSig are not checked, so any signature logs in, whereas the SDK rejects a
     * bad or expired one through onError.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callback) {
        loginIdentifier = user.getIdentifier();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void logout() {
        loginIdentifier = null;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            if (!messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            messageListeners.remove(listener);
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type + "/" + peer;
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    /** Drops the conversation and the messages kept for it. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            return conversations.remove(type + "/" + peer) != null;
        }
    }

    String getLoginIdentifier() {
        return loginIdentifier;
    }

    /** Hands new messages to the listeners in the order they were added, until one answers true. */
    void deliver(List<TIMMessage> msgs) {
        List<TIMMessageListener> listeners;
        synchronized (messageListeners) {
            listeners = new ArrayList<TIMMessageListener>(messageListeners);
        }
        for (TIMMessageListener listener : listeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
