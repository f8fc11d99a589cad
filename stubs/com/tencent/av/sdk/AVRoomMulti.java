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

    public static class EnterParam {
        final int roomId;
        final long authBits;
        final boolean autoCreateRoom;
        final int videoRecvMode;
        final boolean isEnableMic;
        final boolean isEnableSpeaker;
        final String avControlRole;

        private EnterParam(Builder builder) {
            roomId = builder.roomId;
            authBits = builder.authBits;
            autoCreateRoom = builder.autoCreateRoom;
            videoRecvMode = builder.videoRecvMode;
            isEnableMic = builder.isEnableMic;
            isEnableSpeaker = builder.isEnableSpeaker;
            avControlRole = builder.avControlRole;
        }

        public static class Builder {
            private final int roomId;
            private long authBits;
            private byte[] authBuffer;
            private boolean autoCreateRoom;
            private int videoRecvMode;
            private boolean isEnableMic;
            private boolean isEnableSpeaker;
            private String avControlRole;

            public Builder(int roomId) {
                this.roomId = roomId;
            }

            public Builder auth(long authBits, byte[] authBuffer) {
                this.authBits = authBits;
                this.authBuffer = authBuffer;
                return this;
            }

            public Builder autoCreateRoom(boolean autoCreateRoom) {
                this.autoCreateRoom = autoCreateRoom;
                return this;
            }

            public Builder videoRecvMode(int videoRecvMode) {
                this.videoRecvMode = videoRecvMode;
                return this;
            }

            public Builder isEnableMic(boolean isEnableMic) {
                this.isEnableMic = isEnableMic;
                return this;
            }

            public Builder isEnableSpeaker(boolean isEnableSpeaker) {
                this.isEnableSpeaker = isEnableSpeaker;
                return this;
            }

            public Builder avControlRole(String avControlRole) {
                this.avControlRole = avControlRole;
                return this;
            }

            public EnterParam build() {
                return new EnterParam(this);
            }
        }
    }
}
