// Stand-in for Tencent IM's TIMGroupManager: creating, joining and quitting groups always succeed on this
// device (no network). A group created without an id gets one made here ("@TGS#" and a counter).
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TIMGroupManager {

    private static final TIMGroupManager instance = new TIMGroupManager();

    private int groupCount = 0;

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void createGroup(String type, List<String> members, String name, TIMValueCallBack<String> callback) {
        String groupId;
        synchronized (this) {
            groupCount++;
            groupId = "@TGS#" + groupCount;
        }
        createGroup(type, members, name, groupId, callback);
    }

    /**
     * type, members and name are ignored, and a given id is accepted even if it was used before,
     * whereas the SDK answers onError for a taken group id.
     */
    public void createGroup(String type, List<String> members, String name, final String groupId,
                            final TIMValueCallBack<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(groupId);
                }
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        succeed(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        succeed(callback);
    }

    private static void succeed(final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
