// Stand-in for Tencent AV's AVRoomMulti: the multi-member room entered through AVContext.enterRoom, its
// EnterParam (with Builder), EventListener and RequestViewListCompleteCallback. Asking for members' views
// or cancelling them succeeds on the main thread; no video is received.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVRoomMulti {

    AVRoomMulti() {
    }

    public int requestViewList(final String[] identifierList, final AVView[] viewList, int count,
                               final RequestViewListCompleteCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.OnComplete(identifierList, viewList, 0, 0, "");
                }
            }
        });
        return 0;
    }

    public int cancelAllView(final AVCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(0, "");
                }
            }
        });
        return 0;
    }

    public interface RequestViewListCompleteCallback {
        void OnComplete(String[] identifierList, AVView[] viewList, int result, int errorCode, String errorInfo);
    }

    public interface EventListener {
        void onEnterRoomComplete(int result, String errMsg);

        void onExitRoomComplete();

        void onRoomDisconnect(int errCode, String errMsg);

        void onSwitchRoomComplete(int errCode, String errMsg);

        void onEndpointsUpdateInfo(int eventid, String[] updateList);

        void onRoomEvent(int type, int subtype, Object data);

        void onSemiAutoRecvCameraVideo(String[] identifierList);

        void onSemiAutoRecvScreenVideo(String[] identifierList);

        void onSemiAutoRecvMediaFileVideo(String[] identifierList);

        void onPrivilegeDiffNotify(int privilege);

        void onDisableAudioIssue();

        void onHwStateChangeNotify(boolean isFailed, boolean isOpen, boolean isAfterEnterRoom, String identifier);

        void onCameraSettingNotify(int width, int height, int fps);
    }

    /** What entering a room asks for; the stand-in's room takes every member alike. */
    public static class EnterParam {

        private EnterParam() {
        }

        public static class Builder {

            /**
             * The room id and every setting below are ignored, and build() gives an empty
             * EnterParam; the SDK's builder carries them into the parameter used to enter the
             * room.
             */
            public Builder(int roomId) {
            }

            public Builder auth(long authBits, byte[] authBuffer) {
                return this;
            }

            public Builder autoCreateRoom(boolean autoCreateRoom) {
                return this;
            }

            public Builder videoRecvMode(int videoRecvMode) {
                return this;
            }

            public Builder isEnableMic(boolean isEnableMic) {
                return this;
            }

            public Builder isEnableSpeaker(boolean isEnableSpeaker) {
                return this;
            }

            public Builder avControlRole(String avControlRole) {
                return this;
            }

            public EnterParam build() {
                return new EnterParam();
            }
        }
    }
}
