/*
 * Wraps the IM and AV SDKs for a live room: it logs a user in, creates and starts the AVContext,
 * creates chat groups, enters and exits rooms, and forwards camera and view calls. Callers set
 * credentials with setUserInfo and then call startContext; login success leads to createAVContext,
 * and the start result reaches the ISDKCallback. Room, group and context outcomes are posted as
 * QAVEvent on the default EventBus rather than returned. mAVUIControl exists only between onCreate
 * and onDestroy, so the view methods do nothing outside that window, while mAVVideoControl is
 * built in the constructor and used directly.
 */
package com.up72.startv.ilvb;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.openqq.IMSdkInt;
import com.up72.library.utils.LogUtil;
import com.up72.startv.event.QAVEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QavsdkControl {

    /**
     * Endpoint event ids; onEndpointsUpdateInfo checks only the camera-video id.
     */
    private static final int TYPE_MEMBER_CHANGE_IN = 1;//加入
    private static final int TYPE_MEMBER_CHANGE_OUT = 2;//退出
    private static final int TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO = 3;//开启摄像头
    private static final int TYPE_MEMBER_CHANGE_HAS_AUDIO = 5;//开启音频

    /**
     * Copied into both the AV start parameters and the IM login user, with the app id also passed
     * as a decimal string.
     */
    private static final int SDK_APP_ID = 0;
    private static final String ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";

    private LogUtil log = new LogUtil(this.getClass());
    private AVContext.StartParam mConfig = null;
    private Context mContext = null;
    /**
     * Created in onCreate and cleared in onDestroy; every method that uses it checks it for null
     * first.
     */
    private AVUIControl mAVUIControl = null;
    private AVVideoControl mAVVideoControl = null;
    @Nullable
    private AVContext mAVContext = null;
    /**
     * Receives the outcome of the most recent startContext call.
     */
    private ISDKCallback isdkCallback;
    private String userId;
    private String userSig;

    public QavsdkControl(Context context) {
        mContext = context;
        mAVVideoControl = new AVVideoControl(context);
    }

    /**
     * Reads the identifier from the last start parameters, not the userId field, so it stays null
     * until startContext has passed its credential check.
     */
    public String getUserId() {
        if (mConfig != null) {
            return mConfig.identifier;
        } else {
            return null;
        }
    }

    public void setUserInfo(String userId, String userSig) {
        this.userId = userId;
        this.userSig = userSig;
    }

    /**
     * Does nothing further when either credential is null or empty, though the callback is still
     * stored. Otherwise it logs out any earlier session, tears down an old AVContext, builds fresh
     * start parameters and logs in; the result arrives asynchronously through createAVContext.
     */
    public void startContext(ISDKCallback isdkCallback) {
        this.isdkCallback = isdkCallback;

        if (userId == null || userId.length() == 0 ||
                userSig == null || userSig.length() == 0) {
            // 不满足登录条件，不处理
            return;
        } else {
            // Logging out and destroying the old context first lets startContext run again for
            // another user without a leftover session.
            TIMManager.getInstance().logout();

            if (mAVContext != null) {
                mAVContext.stop();
                mAVContext.destroy();
                mAVContext = null;
            }

            mConfig = new AVContext.StartParam();
            mConfig.sdkAppId = SDK_APP_ID;
            mConfig.accountType = ACCOUNT_TYPE;
            mConfig.appIdAt3rd = Integer.toString(SDK_APP_ID);
            mConfig.identifier = userId;

            TIMManager.getInstance().setEnv(0);

            TIMManager.getInstance().init(mContext);
            TIMUser timUserId = new TIMUser();
            timUserId.setAccountType(mConfig.accountType);
            timUserId.setAppIdAt3rd(mConfig.appIdAt3rd);
            timUserId.setIdentifier(mConfig.identifier);
            TIMManager.getInstance().login(mConfig.sdkAppId, //sdkAppId
                    timUserId,
                    userSig, //用户帐号签名
                    new TIMCallBack() {// 回调接口
                        @Override
                        public void onSuccess() {
                            createAVContext(true, IMSdkInt.get().getTinyId(), 0);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // Login failure is passed on with the login error code, which the
                            // start callback turns into onFailure when nonzero.
                            createAVContext(false, 0, code);
                        }
                    });
        }
    }


    /**
     * 退出登录并销毁 AVContext
     */
    public void stopContext() {
        // Tears down in the same order as startContext and posts CONTEXT_CLOSE_COMPLETE whether or
        // not a context existed.
        TIMManager.getInstance().logout();

        if (mAVContext != null) {
            mAVContext.stop();
            mAVContext.destroy();
            mAVContext = null;
        }

        EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CONTEXT_CLOSE_COMPLETE, null));
    }

    /**
     * 登录成功后创建并启动 AVContext
     */
    private void createAVContext(boolean bLoginSuccess, long tinyId, int errCode) {
        // A failed login skips context creation and reports straight to the start callback.
        if (!bLoginSuccess) {
            mStartContextCompleteCallback.onComplete(errCode, "");
            return;
        }

        mAVContext = AVContext.createInstance(mContext);

        if (mAVContext == null) {
            mStartContextCompleteCallback.onComplete(errCode, "");
            return;
        }

        // Start completes asynchronously into mStartContextCompleteCallback with the SDK's result
        // code.
        mAVContext.start(mConfig, mStartContextCompleteCallback);
    }

    //AVContext 启动回调
    private AVCallback mStartContextCompleteCallback = new AVCallback() {
        @Override
        public void onComplete(int result, String s) {
            if (isdkCallback != null) {
                if (result == 0) {
                    isdkCallback.onSuccess();
                } else {
                    isdkCallback.onFailure();
                }
            }
        }
    };

    /**
     * Creates a "ChatRoom" group whose only initial member is the given identifier; the id
     * returned by the SDK comes back in CREATE_GROUP_SUCCESS, and an SDK error arrives as
     * "code:message" in CREATE_GROUP_FAILURE. An empty identifier fails at once.
     */
    public void createGroup(String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            List<String> member = new ArrayList<String>();
            member.add(identifier);
            TIMGroupManager.getInstance().createGroup("ChatRoom", member, "@@", new TIMValueCallBack<String>() {
                @Override
                public void onError(int i, String s) {
                    EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CREATE_GROUP_FAILURE, i + ":" + s));
                }

                @Override
                public void onSuccess(String s) {
                    EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CREATE_GROUP_SUCCESS, s));
                }
            });
        } else {
            EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CREATE_GROUP_FAILURE, "identifier is null"));

        }
    }

    /**
     * Creates an "AVChatRoom" group with no initial members, using the number as the requested
     * group id, e.g. 1234 becomes "1234"; zero or negative ids fail at once with
     * CREATE_GROUP_FAILURE.
     */
    public void createGroup(int groupId) {
        if (groupId > 0) {
            List<String> mem = new ArrayList<String>();
            TIMGroupManager.getInstance().createGroup("AVChatRoom", mem, "@@", String.valueOf(groupId), new TIMValueCallBack<String>() {
                @Override
                public void onError(int i, String s) {
                    EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CREATE_GROUP_FAILURE, i + ":" + s));
                }

                @Override
                public void onSuccess(String s) {
                    EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CREATE_GROUP_SUCCESS, s));
                }
            });
        } else {
            EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CREATE_GROUP_FAILURE, "groupId is " + 0));

        }
    }

    /**
     * Does nothing without a started AVContext. Members enter with the mic on and the
     * "InteractUser" role; others enter with the mic off as "NormalGuest" and a different auth
     * value. Both auto-create the room, keep the speaker on and report through eventListener.
     */
    public void enterRoom(int roomNum,boolean isMember) {
        if (mAVContext != null) {
            AVRoomMulti.EnterParam.Builder enterBuilder = new AVRoomMulti.EnterParam.Builder(roomNum);

            if (isMember) {
                enterBuilder
                        .auth(-1L, null)
                        .autoCreateRoom(true)
                        .videoRecvMode(1)
                        .isEnableMic(true)
                        .isEnableSpeaker(true);
                enterBuilder.avControlRole("InteractUser");

            } else {
                enterBuilder
                        .auth(170L, null)
                        .autoCreateRoom(true)
                        .videoRecvMode(1)
                        .isEnableMic(false)
                        .isEnableSpeaker(true);
                enterBuilder.avControlRole("NormalGuest");
            }

            mAVContext.enterRoom(eventListener, enterBuilder.build());
        }
    }



    /**
     * Turns room callbacks into QAVEvents; callbacks with empty bodies are ignored.
     */
    private AVRoomMulti.EventListener eventListener = new AVRoomMulti.EventListener() {
        @Override
        public void onEnterRoomComplete(int result, String errMsg) {
            // Result 10003 is logged and then reported as 0, so listeners treat it like a
            // successful entry.
            if (result == 10003) {
                log.w("\u5df2\u7ecf\u52a0\u5165\u623f\u95f4\u4e86");
                result = 0;
            }
            EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.ROOM_CREATE_COMPLETE, result));
        }

        @Override
        public void onExitRoomComplete() {
            EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.ROOM_CLOSE_COMPLETE, null));
        }


        @Override
        public void onRoomDisconnect(int errCode, String errMsg) {
        }


        @Override
        public void onSwitchRoomComplete(int errCode, String errMsg) {
        }

        @Override
        public void onEndpointsUpdateInfo(int eventid, String[] updateList) {
            // Only camera-video updates with at least one id are posted, carrying the array of
            // identifiers.
            switch (eventid) {
                case QavsdkControl.TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO:
                    if (updateList != null && updateList.length > 0) {
                        log.e("\u6709\u7528\u6237\u6253\u5f00\u6444\u50cf\u5934 -->" + Arrays.toString(updateList));
                        EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CAMERA_OPEN, updateList));
                    }
                    break;
            }
        }

        @Override
        public void onRoomEvent(int i, int i1, Object o) {
        }



        @Override
        public void onSemiAutoRecvCameraVideo(String[] strings) {

        }

        @Override
        public void onSemiAutoRecvScreenVideo(String[] strings) {

        }

        @Override
        public void onSemiAutoRecvMediaFileVideo(String[] strings) {

        }

        @Override
        public void onPrivilegeDiffNotify(int i) {

        }

        @Override
        public void onDisableAudioIssue() {

        }


        @Override
        public void onHwStateChangeNotify(boolean b, boolean b1, boolean b2, String s) {

        }

        @Override
        public void onCameraSettingNotify(int i, int i1, int i2) {

        }
    };

    public void switchViewwithBG(String identifier) {
        if (mAVUIControl != null && !TextUtils.isEmpty(identifier)) {
            mAVUIControl.switchVideowithBackground(identifier);
        }
    }

    /**
     * Returns the SDK's exit code, or 0 when there is no context; completion arrives later as
     * ROOM_CLOSE_COMPLETE through eventListener.
     */
    public int exitRoom() {
        if (mAVContext != null) {
            return mAVContext.exitRoom();
        }

        return 0;
    }


    @Nullable
    public AVContext getAVContext() {
        return mAVContext;
    }

    /**
     * Must run before any view method takes effect, since it creates mAVUIControl; it also
     * initialises video through mAVVideoControl.
     */
    public void onCreate(Context context,View view) {
        mAVUIControl = new AVUIControl(context,view);
        mAVVideoControl.initAVVideo();
    }

    public void onResume() {
        if (mAVUIControl != null) {
            mAVUIControl.onResume();
        }
    }

    public void onPause() {
        if (mAVUIControl != null) {
            mAVUIControl.onPause();
        }
    }

    /**
     * Drops the view controller, so later view calls are ignored until onCreate runs again.
     */
    public void onDestroy() {
        if (mAVUIControl != null) {
            mAVUIControl.onDestroy();
            mAVUIControl = null;
        }

    }

    public boolean getIsSupportMultiView() {
        return true;
    }


    @Nullable
    public AVRoomMulti getRoom() {
        AVContext context = getAVContext();
        return context != null ? context.getRoom() : null;
    }

    public AVVideoControl getAVVideoControl() {
        return mAVVideoControl;
    }


    public void setRemoteHasVideo(boolean isRemoteHasVideo, String remoteIdentifier, int channel) {
        if (mAVUIControl != null && !TextUtils.isEmpty(remoteIdentifier)) {
            mAVUIControl.setSmallVideoViewLayout(isRemoteHasVideo, remoteIdentifier, channel);
        }
    }

    /**
     * Delegates with channel -1 when no channel is given.
     */
    public void setRemoteHasVideo(boolean isRemoteHasVideo, String remoteIdentifier) {
        if (mAVUIControl != null && !TextUtils.isEmpty(remoteIdentifier)) {
            setRemoteHasVideo(isRemoteHasVideo, remoteIdentifier, -1);
        }
    }


    public void setRotation(int rotation) {
        if (mAVUIControl != null) {
            mAVUIControl.setRotation(rotation);
        }
    }

    /**
     * Rotates only the view of the given remote identifier, unlike the one-argument form.
     */
    public void setRotation(int rotation, String remoteIdentifier) {
        if (mAVUIControl != null && !TextUtils.isEmpty(remoteIdentifier)) {
            mAVUIControl.setRotation(rotation, remoteIdentifier);
        }
    }

    /**
     * Camera calls go straight to mAVVideoControl, which exists from construction, so they do not
     * wait for onCreate.
     */
    public int toggleEnableCamera(boolean isOpen) {
        return mAVVideoControl.toggleEnableCamera(isOpen);
    }

    public int toggleSwitchCamera() {
        return mAVVideoControl.toggleSwitchCamera();
    }

    public boolean getIsFrontCamera() {
        return mAVVideoControl.getIsFrontCamera();
    }

    public void setLocalHasVideo(boolean isLocalHasVideo, String selfIdentifier, int channel) {
        if (mAVUIControl != null && !TextUtils.isEmpty(selfIdentifier)) {
            // The second flag is always false on this path.
            mAVUIControl.setLocalHasVideo(isLocalHasVideo, false, selfIdentifier, channel);
        }
    }

    /**
     * Records the same id as both self and host.
     */
    public void setSelfId(String id) {
        if (mAVUIControl != null && !TextUtils.isEmpty(id)) {
            mAVUIControl.setSelfId(id);
            mAVUIControl.setHostId(id);
        }
    }

    public String getHostId() {
        return mAVUIControl != null ? mAVUIControl.getHostId() : null;
    }

    public ArrayList<String> getRemoteVideoIds() {
        return remoteVideoIds;
    }

    /**
     * Identifiers of remote video members; getRemoteVideoIds returns this same list, so callers
     * share it.
     */
    private ArrayList<String> remoteVideoIds = new ArrayList<>();

    public interface ISDKCallback {
        void onSuccess();

        void onFailure();
    }

    public void clearVideoMembers() {
        remoteVideoIds.clear();
    }

    public void closeMemberView(String cid) {
        if (mAVUIControl != null) {
            mAVUIControl.closeMemberVideoView(cid);
        }
    }

    /**
     * Removes one occurrence of the identifier when present.
     */
    public void removeRemoteVideoMembers(String identifier) {
        if (remoteVideoIds.contains(identifier)) {
            remoteVideoIds.remove(identifier);
        }
    }

    public void setMirror(boolean isMirror, String identifier) {
        if (mAVUIControl != null && !TextUtils.isEmpty(identifier)) {
            mAVUIControl.setMirror(isMirror, identifier);
        }
    }

}
