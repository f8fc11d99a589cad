// Stand-in for Tencent AV's AVContext: start, enter and exit a room, all succeeding on the main thread
// (start answers onComplete(0, ""), entering answers onEnterRoomComplete(0, ""), exiting answers
// onExitRoomComplete()). No camera, microphone or network is used.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {

    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
    }

    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private AVRoomMulti room;
    private AVRoomMulti.EventListener roomListener;

    private AVContext() {
    }

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    /**
     * param is not checked, so any account starts, whereas the SDK validates the account it is
     * given.
     */
    public void start(StartParam param, final AVCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(0, "");
                }
            }
        });
    }

    public int stop() {
        room = null;
        roomListener = null;
        return 0;
    }

    public void destroy() {
    }

    /**
     * Works even if start was never called, and param is ignored, whereas the SDK needs a started
     * context to enter a room.
     */
    public int enterRoom(final AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        room = new AVRoomMulti();
        roomListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterRoomComplete(0, "");
                }
            }
        });
        return 0;
    }

    public int exitRoom() {
        final AVRoomMulti.EventListener listener = roomListener;
        room = null;
        roomListener = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoomComplete();
                }
            }
        });
        return 0;
    }

    public AVRoomMulti getRoom() {
        return room;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
