/*
 * Runs the live-room screen: it loads one live session by id, lets the viewer watch it and chat in
 * the room, and handles gifts, sharing, on-screen chat overlays and paid viewing time. Startup
 * runs as a chain of network and SDK callbacks: the details request leads to the gag check, then
 * to joining or creating the IM group, then to initLive, which either enters a multi-user
 * audio/video room or plays a pull stream through TXLivePlayer. Incoming group messages are parsed
 * by parseIMInfo, which turns '&'-separated custom messages into room commands. Shared state such
 * as mLiveModel, requestViewIds, map and the remaining-time counters is read from SDK callbacks,
 * the EventBus handlers and a once-per-second Timer thread.
 */
package com.up72.startv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.up72.library.utils.DateUtil;
import com.up72.library.utils.PrefsUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.UP72Application;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.event.QAVEvent;
import com.up72.startv.fragment.ILVBChatFragment;
import com.up72.startv.fragment.LiveCommentFragment;
import com.up72.startv.fragment.LiveIntroFragment;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ChartInfoModel;
import com.up72.startv.model.GiftModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.LiveModel;
import com.up72.startv.net.BuyPublicCourseEngine;
import com.up72.startv.net.ChatRecorderEngine;
import com.up72.startv.net.GetBalanceEngine;
import com.up72.startv.net.GetLiveDetailsEngine;
import com.up72.startv.net.GetLiveMemberNumEngine;
import com.up72.startv.net.GifBuyEngine;
import com.up72.startv.net.GifGiveEngine;
import com.up72.startv.net.GiftEngine;
import com.up72.startv.net.IsGagEngine;
import com.up72.startv.net.PlayRecorderEngine;
import com.up72.startv.net.UploadPushUrlEngine;
import com.up72.startv.utils.Constants;
import com.up72.startv.utils.DevicePropertyUtil;
import com.up72.startv.utils.UrlUtils;
import com.up72.startv.widget.BarrageView;
import com.up72.startv.widget.IosAlertDialog;
import com.up72.startv.widget.LiveGiftAnimView;
import com.up72.startv.widget.LiveGiftBagView;
import com.up72.startv.widget.SwitchButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.himanshusoni.quantityview.QuantityView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one live session, started with the KEY_LIVE_ID extra. All state for the session lives
 * in the fields, and most of it stays null until the details response and the room callbacks
 * arrive. onEventMainThread for DataEvent, QAVEvent and MessageEvent is where the network,
 * audio/video and UI threads meet. Every handler null-checks mLiveModel and mQavsdkControl because
 * callbacks can arrive before loading finishes or after it fails.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra key for the live id. initData reads it as an int and only starts loading when
     * the value is above 0, so a missing key or a 0 posts the timeout notice to the chat instead.
     */
    public static final String KEY_LIVE_ID = "KEY_LIVE_ID";

    /**
     * 直播结束提示
     */
    private static final int LIVE_END_TIP = 1001;

    /**
     * Delay in milliseconds (5 * 1000 = 5000) before the title bar, full-screen button and send
     * bar hide themselves. onFocusChange and the layController tap reuse it when they reschedule
     * HIDE_CONTROLLER.
     */
    private final static int hideDelayTime = 5 * 1000; // 隐藏控制栏的延时
    /**
     * What code for msgHandler: hides the controller overlays and closes the keyboard. The lock
     * icon also hides unless the screen is locked.
     */
    private static final int HIDE_CONTROLLER = 1002;

    private GLRootView mGLRootView;
    private TextView tvTitle;
    private TextView tvScanTime;
    private TextView tvPrompt;
    private TextView tvCount;
    private TextView tvGiftCount;
    private TextView tvGiftName;
    private TextView tvUserName;
    private TextView tvPublish;
    private TextView tvReceiver;
    private TextView tvBanner;
    private ImageView ivGift;
    private ImageView ivGiftUrl;
    private ImageView ivGiftAnim;
    private RelativeLayout layDynamicGift;
    private FrameLayout layController;
    private FrameLayout layIlvbGroup;
    private ImageView ivDefaultImg;
    private LinearLayout layPrompt;
    private LinearLayout laySendMessage;
    private RelativeLayout layTitleBar;
    private LinearLayout layFull;
    private EditText etSendContent;
    private ImageView ivVoiceSet;
    private View glViewLeft;
    private View glViewRight;
    private View ivSwitchCamera;
    private View ivCameraSwitch;
    private BarrageView barrageView;
    private SwitchButton switchButton;
    private ImageView ivSettings;
    private LiveGiftAnimView giftAnimView;


    private PopupWindow pwGiftBag;
    private LiveGiftBagView giftBagView;
    private TabLayout tabGiftBag;
    private TextView tvBalance;

    private PopupWindow pwSettings;
    private ImageView ivBarrageTop;
    private ImageView ivBarrageBottom;
    private ImageView ivBarrageAll;
    private ImageView ivLock;

    /**
     * Shared audio/video room controller held by the application. It is fetched in initData, so
     * before the first valid id arrives every use must stay behind a null check.
     */
    private QavsdkControl mQavsdkControl = null;
    /**
     * Pull-stream player used only for live type 3. It is created lazily in startPlayer and reused
     * by every later call, so its listener is attached only once.
     */
    private TXLivePlayer livePlayer;
    private TXCloudVideoView playerView;
    /**
     * Set in onPause and cleared in onResume. CAMERA_ENABLE_COMPLETE reads it and ignores camera
     * results while the page is not visible.
     */
    private boolean mIsPaused = false;

    private ILVBChatFragment chatFragment;
    private PopupWindow popupWindow;

    private LiveModel mLiveModel;
    /**
     * Ids of the people whose video is shown. The order is anchor, director, then member. Index 0
     * is the main picture, index 1 feeds glViewLeft and index 2 feeds glViewRight. The list is
     * rebuilt by initLive, and tapping a small view swaps its entry with index 0.
     */
    private List<String> requestViewIds;
    /**
     * Player for the short sound effects that custom message code 34 triggers. playSound releases
     * it before creating the next one, and onDestroy releases it.
     */
    private MediaPlayer mPlayer;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the session itself. It is set from getRemainDuration()/1000 after the gag
     * check. The timer counts it down and shows a toast when it passes exactly 30, 20, 10 and 5
     * minutes.
     */
    private long liveRemainTime;// 直播剩余可观看时间(秒)
    /**
     * Seconds this viewer may still watch. Long.MAX_VALUE means unlimited, which is used for
     * bought courses. The timer closes the screen through finish() when this reaches 0.
     */
    private long lookRemainTime;// 可观看剩余时间(秒)

    /* 音视频设置 */
    private TableRow trStar;//明星
    private TableRow trDirector;//导播
    private TableRow trUser;//用户
    private View viewLineStar;
    private View viewLineDirector;
    private View viewLineUser;
    private SwitchButton switchDirectorVideo;//导播
    private SwitchButton switchStarVideo;//明星
    private SwitchButton switchUserVideo;//用户

    /**
     * Visibility choices from the audio/video settings popup. showILVBSet reads them back into its
     * switches, and the camera on/off room commands overwrite them.
     */
    private boolean isOpenStarView = true;
    private boolean isOpenDireView = true;
    private boolean isOPenMemberView = true;

    /**
     * Makes sure the room-connected welcome line is posted once per initData. requestViews sets it
     * the first time video ids are requested.
     */
    private boolean loaded = false;
    /**
     * Group conversation for this live id. joinLive sets it. Until then, sendCustomIMMessage and
     * the chat send do nothing, and parseIMInfo returns at once.
     */
    private TIMConversation mConversation;
    /**
     * Push address returned by startPush. stopPush and uploadPushUrl both skip when it is empty.
     * chnlId, below it, is the channel that stopPush asks to stop.
     */
    private String pushUrl;
    private Long chnlId;
    /**
     * Becomes true once the server confirms the START play record. leaveRoom only sends the
     * matching END record when this is true.
     */
    private boolean uploadProgressSuccess = false;

    private AlertDialog alertDialogHint;
    /**
     * Live id taken from the intent. leaveRoom sets it to 0 after sending the END record so that a
     * second leave does not send another one. startPush, stopPush and uploadPushUrl skip when it
     * is not positive.
     */
    private int liveId;
    /**
     * Maximum chat length in width units: characters in the wide range count 2 and all others
     * count 1. The limit of 40 therefore allows 20 wide characters or 40 ASCII characters.
     */
    final int maxLen = 40;

    @Override
    protected int getContentView() {
        return R.layout.activity_live;
    }

    /**
     * Reuses the screen for a new intent. The intent is replaced first because initData reads the
     * id from getIntent(). Reloading then rebuilds the fragments, restarts the timer and requests
     * the details again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    /**
     * Looks up all views in the layout. The two small video panes start disabled, and the
     * view-list callback enables them once a video is mapped to index 1 or index 2.
     */
    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvScanTime = (TextView) findViewById(R.id.tvScanTime);

        layIlvbGroup = (FrameLayout) findViewById(R.id.layIlvbGroup);
        layPrompt = (LinearLayout) findViewById(R.id.layPrompt);
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvGiftCount = (TextView) findViewById(R.id.tvGiftCount);
        tvGiftName = (TextView) findViewById(R.id.tvGiftName);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        layFull = (LinearLayout) findViewById(R.id.layFull);
        layTitleBar = (RelativeLayout) findViewById(R.id.layTitleBar);
        laySendMessage = (LinearLayout) findViewById(R.id.laySendMessage);
        ivGift = (ImageView) findViewById(R.id.ivGift);
        ivGiftUrl = (ImageView) findViewById(R.id.ivGiftUrl);
        ivDefaultImg = (ImageView) findViewById(R.id.ivDefaultImg);
        ivVoiceSet = (ImageView) findViewById(R.id.ivVoiceSet);
        ivGiftAnim = (ImageView) findViewById(R.id.ivGiftAnim);

        layDynamicGift = (RelativeLayout) findViewById(R.id.layDynamicGift);
        layDynamicGift.setVisibility(View.GONE);

        etSendContent = (EditText) findViewById(R.id.etSendContent);
        etSendContent.setOnFocusChangeListener(this);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
        tvReceiver = (TextView) findViewById(R.id.tvReceiver);
        barrageView = (BarrageView) findViewById(R.id.barrageView);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        ivSettings = (ImageView) findViewById(R.id.ivSettings);

        giftAnimView = (LiveGiftAnimView) findViewById(R.id.giftView);
        tvBanner = (TextView) findViewById(R.id.tvBanner);

        layController = (FrameLayout) findViewById(R.id.layController);
        ivLock = (ImageView) findViewById(R.id.ivLock);

        mGLRootView = (GLRootView) findViewById(R.id.av_video_glview);
        playerView = (TXCloudVideoView) findViewById(R.id.videoView);

        ivSwitchCamera = findViewById(R.id.iv_switch_camera);
        ivCameraSwitch = findViewById(R.id.iv_camera_switch);
        glViewLeft = findViewById(R.id.glViewLeft);
        glViewRight = findViewById(R.id.glViewRight);
        glViewLeft.setEnabled(false);
        glViewRight.setEnabled(false);
    }

    /**
     * Routes every control's click to onClick, which dispatches on the view id. The settings
     * popup's barrage buttons are wired later, in showSetting.
     */
    @Override
    protected void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShared).setOnClickListener(this);
        findViewById(R.id.ivScreenFull).setOnClickListener(this);
        findViewById(R.id.ivGift).setOnClickListener(this);
        findViewById(R.id.tvPublish).setOnClickListener(this);
        findViewById(R.id.tvPrompt).setOnClickListener(this);
        ivSwitchCamera.setOnClickListener(this);
        ivCameraSwitch.setOnClickListener(this);
        glViewLeft.setOnClickListener(this);
        glViewRight.setOnClickListener(this);
        ivVoiceSet.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
        ivGiftAnim.setOnClickListener(this);
        ivLock.setOnClickListener(this);
        layController.setOnClickListener(this);
    }

    /**
     * Starts loading a session. It clears the welcome flag, posts a connecting line to the chat
     * and reads the id. With a valid id it builds the tabs, matches the layout to the current
     * orientation, schedules the controller to hide, starts the one-second timer and requests the
     * details. Each later step is driven by the callbacks that follow.
     */
    @Override
    protected void initData() {
        loaded = false;
        EventBus.getDefault()
                .post(new MessageEvent(MessageEvent.Type.welcomeWord,
                        getString(R.string.ilvb_chart_room_enter_ing)));
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(KEY_LIVE_ID)) {
            liveId = getIntent().getExtras().getInt(KEY_LIVE_ID);
            if (liveId > 0) {
                initFragment(liveId);
                mQavsdkControl = ((UP72Application) getApplication()).getQavsdkControl();
                // Applies the orientation layout now, because onConfigurationChanged only fires on
                // later rotations.
                orientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                msgHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, hideDelayTime);
                // The timer starts before the details arrive. Its task returns early while
                // mLiveModel is still null, so no counter moves until the model is set.
                startTimer();
                showLoading(getResources().getString(R.string.load_moring));
                getData(liveId);
                return;
            }
        }
        // Without a positive id nothing else loads, and the chat fragment only shows the timeout
        // notice.
        log.e("No has live id !");
        EventBus.getDefault()
                .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接超时，请退出重试"));
    }

    /**
     * Requests the session details under this screen's request tag. The result comes back as
     * GET_LIVE_DETAILS_SUCCESS or GET_LIVE_DETAILS_FAILURE in onEventMainThread(DataEvent).
     */
    private void getData(int liveId) {
        GetLiveDetailsEngine engine = new GetLiveDetailsEngine(getRequestTag());
        engine.setParams(liveId);
        engine.sendRequest();
    }

    /**
     * Asks whether the current user is gagged or kicked in this room. The reply,
     * CHECK_USER_IS_GAG_SUCCESS, decides whether the user may join the chat. The id is sent as a
     * string.
     */
    private void checkIsGag(int roomId) {
        IsGagEngine engine = new IsGagEngine(getRequestTag());
        engine.setParams(roomId + "");
        engine.sendRequest();
    }

    /**
     * Turns the room's speaker back on when the screen becomes visible again, and the microphone
     * as well for the member on stage. This undoes what onStop turns off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mLiveModel != null && mQavsdkControl != null && mQavsdkControl.getAVContext() != null) {
            AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
            avAudioCtrl.enableSpeaker(true);
            if (mLiveModel.isMember()) {
                avAudioCtrl.enableMic(true);
            }
        }
    }

    /**
     * Resumes the room controller only after the model has loaded. The pull player resumes, and
     * the player view resumes only while it is the visible renderer, which is live type 3.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mLiveModel != null && mQavsdkControl != null) {
            mIsPaused = false;
            mQavsdkControl.onResume();
        }
        if (livePlayer != null) {
            livePlayer.resume();
        }

        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            playerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLiveModel != null && mQavsdkControl != null) {
            mIsPaused = true;
            mQavsdkControl.onPause();
        }
    }

    /**
     * Turns off the microphone and speaker and pauses the pull player when the screen is hidden.
     * onStart turns the audio back on. The player is restarted by onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mQavsdkControl != null && mQavsdkControl.getAVContext() != null) {
            AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
            avAudioCtrl.enableMic(false);
            avAudioCtrl.enableSpeaker(false);
        }
        if (livePlayer != null) {
            livePlayer.pause();
        }
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            playerView.onPause();
        }
    }

    /**
     * Tears the session down in a fixed order: the timer, the sound player and the popup go first.
     * Then the IM listener is removed, the group is left and its local conversation deleted. After
     * that the audio/video room is exited and its members cleared, and the pull player is stopped.
     * super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        log.e("--------------------------LiveActivity onDestroy");
        stopTimer();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Removing the listener first stops parseIMInfo from running against a screen that is
        // being destroyed.
        if (msgListener != null) {
            TIMManager.getInstance().removeMessageListener(msgListener);
        }
        // The group id is the live id written as a string, which is the same key joinChat and
        // joinLive use.
        if (mLiveModel != null) {
            TIMGroupManager.getInstance().quitGroup(String.valueOf(mLiveModel.getId()), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                }
            });
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, String.valueOf(mLiveModel.getId()));
        }
        // Exits the room before destroying the controller. The controller belongs to the
        // application, so only this session's room and members are released.
        if (mQavsdkControl != null) {
            mQavsdkControl.exitRoom();
            mQavsdkControl.clearVideoMembers();
            mQavsdkControl.onDestroy();
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }

        if (playerView != null) {
            playerView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Main-thread handler for delayed UI work. The Timer thread and the IM callbacks post to it
     * instead of touching views themselves. Code 13 restores the right to chat after a timed gag.
     */
    private Handler msgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_CONTROLLER:
                    layFull.setVisibility(View.GONE);
                    layTitleBar.setVisibility(View.GONE);
                    laySendMessage.setVisibility(View.GONE);
                    // Hiding the send bar without closing the keyboard would leave the soft
                    // keyboard open over the video.
                    closeKeybord(etSendContent, getApplicationContext());
                    // While the lock is selected its icon stays on screen so the user can still
                    // unlock.
                    if (!ivLock.isSelected()) {
                        ivLock.setVisibility(View.GONE);
                    }
                    break;
                // Shows the text carried in msg.obj. The timer sends the time-left warnings and
                // the watch-time-reached message here.
                case LIVE_END_TIP:
                    Toast.makeText(LiveActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Tells the chat fragment the user may speak again. The remove call clears any
                // other pending 13 so that a second restore does not fire later.
                case 13:    // 恢复说话权
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.haveChat, ""));
                    msgHandler.removeMessages(13);
                    break;
            }
            return false;
        }
    });

    /**
     * Asks the room for the videos of everyone in requestViewIds except the logged-in user, whose
     * own picture comes from the local camera. The first successful request also posts the welcome
     * line. The result arrives in mRequestViewListCompleteCallback.
     */
    private void requestViews() {
        if (requestViewIds != null) {
            int size = requestViewIds.size();
            if (size > 0) {
                ivDefaultImg.setVisibility(View.GONE);
                // Only the first request after initData posts the connected line. Later requests,
                // such as those from code 2 messages or the camera opening, stay silent.
                if (!loaded) {
                    loaded = true;
                    if (mLiveModel != null) {
                        String welcomeStr = "房间连接成功，欢迎来到"
                                + (mLiveModel.getAnchorModel() != null ? mLiveModel.getAnchorModel().getNameCN() : "")
                                + "的直播间";
                        EventBus.getDefault()
                                .post(new MessageEvent(MessageEvent.Type.welcomeWord, welcomeStr));
                    } else {
                        EventBus.getDefault()
                                .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接成功"));
                    }
                }
                // Example: with ids [anchor, director, me], the request covers [anchor, director],
                // size 2, while positions are still read from the full list.
                List<String> requestIds = new ArrayList<>();
                for (String id : requestViewIds) {
                    if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(id)) {
                        continue;
                    } else {
                        requestIds.add(id);
                    }
                }
                size = requestIds.size();
                if (size > 0) {
                    log.e("成员ID-->" + requestIds.toString());
                    // One AVView is built per id, with the same source type 1 and size type 1 for
                    // every entry.
                    AVView[] requestViews = new AVView[size];
                    for (int i = 0; i < size; i++) {
                        AVView view = new AVView();
                        view.videoSrcType = 1;
                        view.viewSizeType = 1;
                        requestViews[i] = view;
                    }
                    // If the room is not entered yet, the request is dropped. SURFACE_CREATED and
                    // CAMERA_OPEN call this method again later.
                    if (mQavsdkControl != null && mQavsdkControl.getRoom() != null) {
                        mQavsdkControl.getRoom().requestViewList(requestIds.toArray(new String[size]),
                                requestViews, size, mRequestViewListCompleteCallback);
                    }
                }
            }
        }
    }

    /**
     * Renders each granted id at its index in requestViewIds. Index 1 enables glViewLeft, index 2
     * enables glViewRight, and any other index leaves both panes as they are.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    private AVRoomMulti.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVRoomMulti.RequestViewListCompleteCallback() {
        @Override
        public void OnComplete(String[] identifys, AVView[] views, int result,
                               int errorCode, String errorInfo) {
            log.e("开始渲染");
            if (mQavsdkControl != null) {
                for (String id : identifys) {
                    log.e("渲染远程视频-->" + id);
                    int position = requestViewIds.indexOf(id);
                    if (position == 1) {
                        glViewLeft.setEnabled(true);
                    } else if (position == 2) {
                        glViewRight.setEnabled(true);
                    }
                    // map holds the on/off choices from the settings popup, keyed by id. An id
                    // switched off there stays hidden even when the room grants it. An id never
                    // toggled renders as usual.
                    if (map != null && map.containsKey(id) && !map.get(id)) {
                        continue;
                    }
                    mQavsdkControl.setRemoteHasVideo(true, id, position);
                }
            }
        }
    };

    /**
     * Completion handler for cancelAllView, which custom code 33 calls. It sets the field to null
     * on completion, so later cancelAllView calls receive null as their callback.
     */
    private AVCallback cancelAllViewCompleteCallback = new AVCallback() {
        @Override
        public void onComplete(int result, String message) {
            cancelAllViewCompleteCallback = null;
            log.d("取消画面成功");
        }
    };

    /**
     * Joins the IM group named by the live id. If joining fails, it tries to create the group with
     * that id and continues from there. Either way the next step is joinLive.
     */
    private void joinChat() {
        if (mLiveModel != null) {
            TIMGroupManager.getInstance().applyJoinGroup(String.valueOf(mLiveModel.getId()), "申请加入" + mLiveModel.getId(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {

                    cancelLoading();
                    // The group id and name are both the live id, so a later join by another
                    // viewer finds the same group.
                    createGroup(String.valueOf(mLiveModel.getId()));
                    log.e("加入群失败 --> [" + code + "," + desc + "]");
                }

                @Override
                public void onSuccess() {
                    cancelLoading();
                    joinLive();
                }
            });
        } else {
            log.e("LiveModel 为空");
            EventBus.getDefault()
                    .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接超时，请退出重试"));
        }
    }

    /**
     * Creates an "AVChatRoom" group with no initial members, using the given name as both its id
     * and its name. On success the flow continues with joinLive. On failure it only posts the
     * connection-failed line.
     */
    private void createGroup(String groupName) {
        TIMGroupManager.getInstance().createGroup("AVChatRoom", new ArrayList<String>(), groupName, groupName, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                log.e("创建群失败 --> [" + code + "," + desc + "]");
                EventBus.getDefault()
                        .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接失败，请退出重试"));
            }

            @Override
            public void onSuccess(String s) {
                joinLive();
            }
        });
    }

    /**
     * 加入直播
     */
    private void joinLive() {
        // Reset here so that only a START record acknowledged for this join allows leaveRoom to
        // send END. START goes out under this screen's tag, so its reply reaches the
        // UPDATE_COURSERECORDER_SUCCESS case.
        uploadProgressSuccess = false;
        postPlayCourseRecorder(PlayRecorderEngine.START, getRequestTag());
        if (mLiveModel != null) {
            TIMManager.getInstance().addMessageListener(msgListener);
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, String.valueOf(mLiveModel.getId()));
            // The on-stage member announces itself with custom code 2 ("<userId>&2&&"). Others who
            // receive it re-request views or start their own initLive.
            if (mLiveModel.isMember()) {
                String customText = UserManager.getInstance().getUserModel().getUsrId() + "&2&&";
                sendCustomIMMessage(customText);
            }
            initLive();
        } else {
            log.e("LiveModel 为空");
            EventBus.getDefault()
                    .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接超时，请退出重试"));

        }
    }

    /**
     * Sends a custom group message made of the text's bytes. Room commands are '&'-separated
     * strings: field 0 is a user id, field 1 the command code and any later fields are arguments.
     * Nothing is sent before joinLive sets mConversation, or for empty text.
     */
    private void sendCustomIMMessage(String customText) {
        if (mConversation != null && customText != null && customText.length() > 0) {
            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(customText.getBytes());
            TIMMessage message = new TIMMessage();
            message.addElement(customElem);
            mConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    log.e("消息发送失败-->  i:" + i + "  s:" + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    log.d("发送成功");
                }
            });
        }
    }

    /**
     * Reacts only when a batch holds at least one message for this live group. It then loads the
     * newest batch-size messages from the conversation, instead of using the delivered list.
     */
    private TIMMessageListener msgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            if (mLiveModel != null) {
                String id = String.valueOf(mLiveModel.getId());
                for (TIMMessage timMessage : list) {
                    // One matching message is enough. parseIMInfo re-reads the whole count, so the
                    // loop stops at the first match.
                    if (id.equals(timMessage.getConversation().getPeer())) {
                        parseIMInfo(list.size());
                        break;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Loads the last size messages from the group and handles each element. Text elements are chat
     * lines in JSON, and custom elements are room commands. Every element writes into the same
     * ChartInfoModel instance, so fields set by an earlier element in the batch remain on it.
     */
    private void parseIMInfo(final int size) {
        if (mConversation != null) {
            mConversation.getMessage(size, null, new TIMValueCallBack<List<TIMMessage>>() {

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (timMessages != null && timMessages.size() > 0) {
                        ChartInfoModel chartInfoModel = new ChartInfoModel();
                        // Marks the conversation read up to the first message returned.
                        mConversation.setReadMessage(timMessages.get(0));
                        for (TIMMessage timMessage : timMessages) {
                            int elemCount = (int) timMessage.getElementCount();
                            for (int j = 0; j < elemCount; ++j) {
                                TIMElem elem = timMessage.getElement(j);
                                String sender = timMessage.getSender();
                                TIMElemType elemType = elem.getType();
                                switch (elemType) {
                                    case Text:
                                        // Chat text is a JSON object with name, id and content,
                                        // which is the format the sendMessage case builds. If
                                        // parsing fails, name and content stay empty strings.
                                        TIMTextElem textElem = (TIMTextElem) elem;
                                        String str = textElem.getText();
                                        String content = "";
                                        String name = "";
                                        try {
                                            JSONObject jsonObject = new JSONObject(str);
                                            name = jsonObject.getString("name");
                                            jsonObject.getString("id");
                                            content = jsonObject.getString("content");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        chartInfoModel.setContent(content);

                                        // The sender id picks the role. It is the director if it
                                        // matches the director model, the star if it matches the
                                        // anchor model, and an ordinary user otherwise. The event
                                        // type lets the chat fragment style the line the same way.
                                        MessageEvent.Type type;
                                        if (mLiveModel.getDirectorModel() != null
                                                && mLiveModel.getDirectorModel().getId().equals(sender)) {
                                            chartInfoModel.setDirectorName(name);
                                            chartInfoModel.setId(sender);
                                            ItemModel itemModel = new ItemModel(ItemModel.CHART_DIRECTOR, chartInfoModel);
                                            if (switchButton.isChecked()) {
                                                addBarrage(itemModel);
                                            }
                                            type = MessageEvent.Type.chatDirector;
                                        } else if (mLiveModel.getAnchorModel() != null
                                                && mLiveModel.getAnchorModel().getId().equals(sender)) {
                                            chartInfoModel.setStarName(name);
                                            chartInfoModel.setId(sender);
                                            ItemModel itemModel = new ItemModel(ItemModel.CHART_STAR, chartInfoModel);
                                            if (switchButton.isChecked()) {
                                                addBarrage(itemModel);
                                            }
                                            type = MessageEvent.Type.chatStar;
                                        } else {
                                            chartInfoModel.setUserName(name);
                                            chartInfoModel.setId(sender);
                                            ItemModel itemModel = new ItemModel(ItemModel.CHART_USER, chartInfoModel);
                                            if (switchButton.isChecked()) {
                                                addBarrage(itemModel);
                                            }
                                            type = MessageEvent.Type.chatUser;
                                        }
                                        EventBus.getDefault()
                                                .post(new MessageEvent(type, chartInfoModel));
                                        break;
                                    // Commands are decoded as UTF-8 and split on '&'. Java's split
                                    // drops trailing empty strings, so "u1&2&&" becomes
                                    // ["u1","2"], with length 2.
                                    case Custom:
                                        TIMCustomElem customElem = (TIMCustomElem) elem;
                                        try {
                                            String customStr = new String(customElem.getData(), "UTF-8");
                                            log.e(customStr);
                                            // Every command first feeds a director-style barrage
                                            // built from field 0. The switch on field 1 then
                                            // applies the command itself.
                                            String[] parseStr = customStr.split("&");
                                            if (parseStr.length > 0) {
                                                chartInfoModel.setDirectorName(parseStr[0]);
                                                ItemModel itemModel = new ItemModel(ItemModel.CHART_DIRECTOR, chartInfoModel);
                                                if (switchButton.isChecked()) {
                                                    addBarrage(itemModel);
                                                }
                                                if (parseStr.length > 1) {
                                                    switch (Integer.parseInt(parseStr[1])) {
                                                        // Another participant has entered. If this screen is
                                                        // already in the audio/video room it re-requests
                                                        // views so the newcomer shows. Otherwise it starts
                                                        // its own initLive.
                                                        case 2: // 进入房间
                                                            if (enterRoomed) {
                                                                requestViews();
                                                            } else {
                                                                initLive();
                                                            }
                                                            break;
                                                        // Someone left, so the shown count drops by 1 and
                                                        // never goes below 0. The count is parsed from
                                                        // tvCount's current text, with an empty text treated
                                                        // as 0.
                                                        case Constants.REDUCEPEOPLECOUNT: // 离开房间
                                                            int auCount = Integer.parseInt(TextUtils.isEmpty(tvCount.getText().toString()) ? "0" : tvCount.getText().toString()) - 1;
                                                            if (auCount < 0) {
                                                                auCount = 0;
                                                            }
                                                            mLiveModel.setAudienceCount(auCount);
                                                            tvCount.setText(mLiveModel.getAudienceCountStr(0));
                                                            break;
                                                        // Room-wide commands apply to every viewer. Lifting
                                                        // the gag also turns the microphone on, and the
                                                        // command below turns it off.
                                                        case Constants.ALLHAVECHAT: // 全体解除禁言
                                                            EventBus.getDefault()
                                                                    .post(new MessageEvent(MessageEvent.Type.allAaveChat, ""));
                                                            if (mQavsdkControl != null) {
                                                                AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
                                                                avAudioCtrl.enableMic(true);
                                                            }
                                                            break;
                                                        case Constants.ALLNOCHAT: // 全体禁言
                                                            EventBus.getDefault()
                                                                    .post(new MessageEvent(MessageEvent.Type.allNoChat, ""));
                                                            if (mQavsdkControl != null) {
                                                                AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
                                                                avAudioCtrl.enableMic(false);
                                                            }
                                                            break;
                                                        // Codes 17 and 18 only affect the on-stage member.
                                                        // They switch the camera and microphone together,
                                                        // set all three view flags, and save the "isEnable"
                                                        // preference that showILVBSet reads. If the settings
                                                        // popup is open, the user switch is updated right
                                                        // away.
                                                        case 17: // 关闭所有用户摄像头
                                                            if (mQavsdkControl != null && mLiveModel.isMember()) {
                                                                mQavsdkControl.toggleEnableCamera(false);
                                                                log.e("关闭所有用户摄像头");
                                                                AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
                                                                avAudioCtrl.enableMic(false);
                                                                isOPenMemberView = false;
                                                                isOpenDireView = false;
                                                                isOpenStarView = false;
                                                                PrefsUtil.write(LiveActivity.this, "isEnable", false);
                                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                                    switchUserVideo.setEnabled(false);
                                                                    switchUserVideo.setChecked(false);
                                                                }
                                                            }
                                                            break;
                                                        case 18: // 打开所有用户摄像头
                                                            if (mQavsdkControl != null && mLiveModel.isMember()) {
                                                                mQavsdkControl.toggleEnableCamera(true);
                                                                log.e("打开所有用户摄像头");
                                                                AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
                                                                avAudioCtrl.enableMic(true);
                                                                isOPenMemberView = true;
                                                                isOpenDireView = true;
                                                                isOpenStarView = true;
                                                                PrefsUtil.write(LiveActivity.this, "isEnable", true);
                                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                                    switchUserVideo.setEnabled(true);
                                                                    switchUserVideo.setChecked(true);
                                                                }
                                                            }
                                                            break;
                                                        // Targeted commands act only when field 0 equals the
                                                        // logged-in user's id. All other clients ignore
                                                        // them.
                                                        case Constants.HAVECHAT: // 解除当前用户禁言
                                                            if (UserManager.getInstance().isLogin() && parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                EventBus.getDefault()
                                                                        .post(new MessageEvent(MessageEvent.Type.haveChat, ""));
                                                                msgHandler.removeMessages(13);
                                                            }
                                                            break;
                                                        case Constants.NOCHAT: // 当前用户禁言
                                                            if (UserManager.getInstance().isLogin() && parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                String delyTime = parseStr.length > 2 ? parseStr[2] : "";
                                                                if (delyTime.length() > 0) {
                                                                    // Field 2 is the gag length in minutes. For example
                                                                    // "5" gives 1000 * 60 * 5 = 300000 ms before message
                                                                    // 13 gives the right to chat back. Without field 2,
                                                                    // nothing is scheduled and no gag is posted.
                                                                    long miltime = 1000 * 60 * Integer.parseInt(delyTime);
                                                                    Message msg = new Message();
                                                                    msg.what = 13;
                                                                    msg.obj = delyTime;
                                                                    msgHandler.sendMessageDelayed(msg, miltime);
                                                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.noChat, ""));
                                                                }
                                                            }
                                                            break;
                                                        // Targeted microphone commands. The chat fragment is
                                                        // notified, and then the room's microphone is
                                                        // switched directly.
                                                        case Constants.NOSOUND: // 关闭当前用户麦克风
                                                            if (UserManager.getInstance().isLogin() && parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                EventBus.getDefault()
                                                                        .post(new MessageEvent(MessageEvent.Type.noSound, ""));
                                                                if (mQavsdkControl != null) {
                                                                    mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
                                                                }
                                                            }
                                                            break;
                                                        case Constants.HAVESOUND: // 打开当前用户麦克风
                                                            if (UserManager.getInstance().isLogin() && parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                EventBus.getDefault()
                                                                        .post(new MessageEvent(MessageEvent.Type.haveSound, ""));
                                                                if (mQavsdkControl != null) {
                                                                    mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
                                                                }
                                                            }
                                                            break;
                                                        // Targeted camera-off turns the camera off
                                                        // immediately. It also saves "isEnable" as false so
                                                        // that the settings popup keeps the user switch
                                                        // disabled.
                                                        case Constants.NOCAMERA: // 关闭当前用户摄像头
                                                            if (UserManager.getInstance().isLogin() && parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                EventBus.getDefault()
                                                                        .post(new MessageEvent(MessageEvent.Type.noCamera, ""));
                                                                if (mQavsdkControl != null) {
                                                                    mQavsdkControl.toggleEnableCamera(false);
                                                                    log.e("关闭当前用户摄像头");
                                                                    isOPenMemberView = false;
                                                                    PrefsUtil.write(LiveActivity.this, "isEnable", false);
                                                                    if (popupWindow != null && popupWindow.isShowing()) {
                                                                        switchUserVideo.setEnabled(false);
                                                                        switchUserVideo.setChecked(false);
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                        // Targeted camera-on goes through enableCamera, so
                                                        // the camera opens 1500 ms later. The
                                                        // CAMERA_ENABLE_COMPLETE reply then puts the local
                                                        // picture on screen.
                                                        case Constants.HAVECAMERA: // 打开当前用户摄像头
                                                            if (UserManager.getInstance().isLogin() && parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                EventBus.getDefault()
                                                                        .post(new MessageEvent(MessageEvent.Type.haveCamera, ""));
                                                                if (mQavsdkControl != null) {
                                                                    log.e("打开当前用户摄像头");
                                                                    isOPenMemberView = true;
                                                                    enableCamera(true);
                                                                    PrefsUtil.write(LiveActivity.this, "isEnable", true);
                                                                    if (popupWindow != null && popupWindow.isShowing()) {
                                                                        switchUserVideo.setEnabled(true);
                                                                        switchUserVideo.setChecked(true);
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                        // System message: field 2 becomes the text of the
                                                        // scrolling banner. The banner is not gated by the
                                                        // barrage switch.
                                                        case 22: // 系统消息
                                                            chartInfoModel.setContent(parseStr[2]);
                                                            ItemModel itemModel1 = new ItemModel(ItemModel.ADVERTISEMENT, chartInfoModel);
                                                            addBarrage(itemModel1);
                                                            break;
                                                        // The full command string is forwarded.
                                                        // translateAnimation reads fields 2 to 6 (gift name,
                                                        // image path, count, sender name, receiver label)
                                                        // and ignores strings with fewer than 7 fields.
                                                        case Constants.GIVESOMEBODYGIFT: // 送礼物
                                                            EventBus.getDefault()
                                                                    .post(new MessageEvent(MessageEvent.Type.requestGift, customStr));
                                                            break;
                                                        case Constants.ENDCOURSE: // 课程结束
                                                            EventBus.getDefault()
                                                                    .post(new MessageEvent(MessageEvent.Type.endCourse, ""));
                                                            break;
                                                        // Ticket-price announcements reach only the on-stage
                                                        // member, with field 2 as the price text.
                                                        case Constants.TICKETPRICE:
                                                            if (mLiveModel.isMember()) {
                                                                EventBus.getDefault()
                                                                        .post(new MessageEvent(MessageEvent.Type.ticketer, parseStr[2]));
                                                            }
                                                            break;
                                                        // The audience count only rises. For example, field
                                                        // 2 "12" while "15" is shown keeps 15. A missing or
                                                        // empty field 2 counts as 0.
                                                        case Constants.ADDPEOPLECOUNT: // 更新观众人数
                                                            int memberNum = Integer.parseInt(parseStr.length < 3 || TextUtils.isEmpty(parseStr[2]) ? "0" : parseStr[2]);
                                                            int curentCount = Integer.parseInt(TextUtils.isEmpty(tvCount.getText().toString()) ? "0" : tvCount.getText().toString());
                                                            if (memberNum < curentCount) {
                                                                memberNum = curentCount;
                                                            }
                                                            mLiveModel.setAudienceCount(memberNum);
                                                            tvCount.setText(mLiveModel.getAudienceCountStr(0));
                                                            break;
                                                        // Kick command: when field 0 matches the user, a
                                                        // toast is shown and leaveRoom closes the screen at
                                                        // once.
                                                        case 32: // 踢出房间
                                                            if (parseStr[0].equals(UserManager.getInstance().getUserId())) {
                                                                showToast("您被导播踢出房间");
                                                                leaveRoom();
                                                            }
                                                            break;
                                                        // Shows the over image, which also makes addBarrage
                                                        // skip all later chat. It turns off the member's
                                                        // camera and cancels every remote video in the room.
                                                        case 33:
                                                            ivDefaultImg.setVisibility(View.VISIBLE);
                                                            ivDefaultImg.setImageResource(R.drawable.ic_ilvb_over);
                                                            if (mQavsdkControl != null) {
                                                                if (mLiveModel.isMember()) {
                                                                    mQavsdkControl.toggleEnableCamera(false);
                                                                    log.e("判断当前用户是否是竞拍得主,如果是,则关闭摄像头");
                                                                }
                                                                if (mQavsdkControl.getRoom() != null) {
                                                                    mQavsdkControl.getRoom().cancelAllView(cancelAllViewCompleteCallback);
                                                                }
                                                            }
                                                            break;
                                                        case 34: // 播放音效
                                                            if (parseStr.length > 2) {
                                                                playSound(parseStr[2]);
                                                            }
                                                            break;
                                                    }
                                                }
                                            }
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays one of three bundled effects chosen by the exact name in the command. Any other name
     * leaves rawID at -1 and nothing plays. The previous player is released before a new one is
     * created, so at most one effect plays at a time.
     */
    private void playSound(String soundStr) {
        int rawID = -1;
        switch (soundStr) {
            case "鼓掌":
                rawID = R.raw.applause;
                break;
            case "欢呼":
                rawID = R.raw.cheer;
                break;
            case "大笑":
                rawID = R.raw.laugh;
                break;
        }
        if (rawID != -1) {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = MediaPlayer.create(this, rawID);
            mPlayer.start();
        }
    }

    /**
     * Shows a message over the video. ADVERTISEMENT items scroll through tvBanner. Star, director
     * and user lines go to barrageView, but only while the barrage switch is on. Nothing shows
     * while the default image is visible, which covers both before the stream and after code 33.
     */
    private void addBarrage(@NonNull ItemModel itemModel) {
        int type = itemModel.type;
        if (ivDefaultImg.getVisibility() != View.VISIBLE && itemModel.data instanceof ChartInfoModel) {
            ChartInfoModel chartInfoModel = (ChartInfoModel) itemModel.data;
            if (type == ItemModel.ADVERTISEMENT) {
                final String content = chartInfoModel.getContent();
                // Posted so the animation runs after tvBanner is laid out and getWidth() is real.
                // The text enters from the banner's own width and leaves at minus the screen
                // width, over 5000 ms at a constant speed. When it ends the banner is hidden
                // again.
                tvBanner.post(new Runnable() {
                    @Override
                    public void run() {

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);

                        TranslateAnimation animMain = new TranslateAnimation(tvBanner.getWidth(), -dm.widthPixels, 0, 0);
                        animMain.setDuration(5000);
                        animMain.setInterpolator(new LinearInterpolator());
                        animMain.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                tvBanner.setText(content);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tvBanner.clearAnimation();
                                tvBanner.setVisibility(View.GONE);
                            }
                        });
                        tvBanner.startAnimation(animMain);
                    }
                });
                tvBanner.setVisibility(View.VISIBLE);
            } else if (switchButton.isChecked()) {
                if (barrageView != null) {
                    switch (type) {
                        case ItemModel.CHART_STAR: // 明星
                            barrageView.add(ContextCompat.getColor(this, R.color.ilvb_chat_star),
                                            new String[]{chartInfoModel.getContent()});
                            break;
                        case ItemModel.CHART_DIRECTOR: // 导播
                            barrageView.add(ContextCompat.getColor(this, R.color.ilvb_chat_director),
                                            new String[]{chartInfoModel.getContent()});
                            break;
                        // User lines appear only for a logged-in viewer. The on-stage member sees
                        // them in the user colour, and everyone else in the barrage's default
                        // colour.
                        case ItemModel.CHART_USER: // 用户
                            if (UserManager.getInstance().isLogin()) {
                                if (mLiveModel.isMember()) {
                                    barrageView.add(ContextCompat.getColor(this, R.color.ilvb_chat_user),
                                                    new String[]{chartInfoModel.getContent()});
                                } else {
                                    barrageView.add(new String[]{chartInfoModel.getContent()});
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sizes the video area for the given orientation and shows the controls that belong to it.
     * Landscape fills the screen, hides the status bar and turns the barrage on. Portrait uses a
     * 16:9 strip, closes the settings popup and turns the barrage off. In both cases the small
     * panes are one third of the area's height and 4:3 in shape.
     */
    private void orientation(final int orientation) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Landscape example: a 1920x1080 screen gives a 1920x1080 area and small panes 360
            // high and 480 wide.
            layIlvbGroup.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            ViewGroup.LayoutParams paramsGlLeftView = glViewLeft.getLayoutParams();
            if (paramsGlLeftView != null) {
                paramsGlLeftView.height = height / 3;
                paramsGlLeftView.width = paramsGlLeftView.height * 4 / 3;
                glViewLeft.setLayoutParams(paramsGlLeftView);
            }
            ViewGroup.LayoutParams paramsGlRightView = glViewRight.getLayoutParams();
            if (paramsGlRightView != null) {
                paramsGlRightView.height = height / 3;
                paramsGlRightView.width = paramsGlRightView.height * 4 / 3;
                glViewRight.setLayoutParams(paramsGlRightView);
            }

            laySendMessage.setVisibility(View.VISIBLE);
            layFull.setVisibility(View.GONE);
            ivVoiceSet.setVisibility(View.GONE);
            ivGiftAnim.setVisibility(View.VISIBLE);
            ivSettings.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.VISIBLE);
            ivLock.setClickable(true);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            switchButton.setChecked(true);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (pwSettings != null && pwSettings.isShowing()) {
                pwSettings.dismiss();
            }

            // Portrait example: a 1080-wide screen gives a 1080x607 strip (1080*9/16). The small
            // panes become 202 high (607/3) and 269 wide (202*4/3, using integer division).
            int parseHeight = width * 9 / 16;
            layIlvbGroup.setLayoutParams(new LinearLayout.LayoutParams(width, parseHeight));

            ViewGroup.LayoutParams paramsGlLeftView = glViewLeft.getLayoutParams();
            if (paramsGlLeftView != null) {
                paramsGlLeftView.height = parseHeight / 3;
                paramsGlLeftView.width = paramsGlLeftView.height * 4 / 3;
                glViewLeft.setLayoutParams(paramsGlLeftView);
            }
            ViewGroup.LayoutParams paramsGlRightView = glViewRight.getLayoutParams();
            if (paramsGlRightView != null) {
                paramsGlRightView.height = parseHeight / 3;
                paramsGlRightView.width = paramsGlRightView.height * 4 / 3;
                glViewRight.setLayoutParams(paramsGlRightView);
            }

            laySendMessage.setVisibility(View.GONE);
            layFull.setVisibility(View.VISIBLE);
            // The voice/video settings button is hidden for match lives, and for channel lives
            // that have no anchor, director or member to toggle.
            if (mLiveModel != null && (mLiveModel.getType() == LiveModel.MATCH_LIVE
                    || mLiveModel.getType() == LiveModel.CHANNEL && mLiveModel.getAnchorModel() == null
                    && mLiveModel.getDirectorModel() == null && mLiveModel.getMemberModel() == null)) {
                ivVoiceSet.setVisibility(View.GONE);
            } else {
                ivVoiceSet.setVisibility(View.VISIBLE);
            }
            ivGiftAnim.setVisibility(View.GONE);
            ivSettings.setVisibility(View.GONE);
            giftAnimView.setVisibility(View.GONE);
            ivLock.setVisibility(View.GONE);
            ivLock.setClickable(false);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            // The barrage switch follows the orientation, so chat overlays appear only in
            // landscape unless the user changes the switch.
            switchButton.setChecked(false);
        }

        // Only the on-stage member sends the rotation, passing half of the display rotation in
        // degrees (90 gives 45) along with the host id.
        if (mLiveModel != null && mLiveModel.isMember() && mQavsdkControl != null && !TextUtils.isEmpty(mQavsdkControl.getHostId())) {
            mQavsdkControl.setRotation(getDisplayRotation() / 2, mQavsdkControl.getHostId());
        }

    }

    /**
     * 观看直播
     */
    private void initLive() {
        if (mLiveModel != null) {
            // A bought course watches without limit. Otherwise the allowance is getWatchDuration()
            // in ms divided by 1000, raised to at least 60 seconds. For example, 150000 ms gives
            // 150 s and shows 2 minutes (150/60 with integer division).
            if (mLiveModel.isBuy()) {
                lookRemainTime = Long.MAX_VALUE;
                layPrompt.setVisibility(View.INVISIBLE);
            } else {
                lookRemainTime = mLiveModel.getWatchDuration() / 1000;
                // 至少可观看 60 秒
                if (lookRemainTime < 60) {
                    lookRemainTime = 60;
                }
                tvScanTime.setText(String.format(Locale.getDefault(), "您目前可观看 %d 分钟", lookRemainTime / 60));
                layPrompt.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(mLiveModel.getTitle());
            ivGift.setVisibility(View.VISIBLE);
            // The list is rebuilt on every call, so a second initLive (after code 2 or a purchase)
            // starts again from the model's roles.
            requestViewIds = new ArrayList<>();
            // Types 1 and 4 show up to three room videos. Type 2 shows only the anchor and
            // director. Type 3 plays a stream URL through TXLivePlayer and never enters the room.
            // entering the room is skipped when the live id is not positive.
            switch (mLiveModel.getType()) {
                case 1:
                    mGLRootView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);

                    if (mLiveModel.getAnchorModel() != null) {
                        requestViewIds.add(mLiveModel.getAnchorModel().getId());
                    }
                    if (mLiveModel.getDirectorModel() != null) {
                        requestViewIds.add(mLiveModel.getDirectorModel().getId());
                    }
                    if (mLiveModel.getMemberModel() != null) {
                        requestViewIds.add(mLiveModel.getMemberModel().getId());
                    }
                    if (mLiveModel.getId() > 0) {
                        mQavsdkControl.enterRoom(mLiveModel.getId(), mLiveModel.isMember());
                    }
                    break;
                case 2:
                    mGLRootView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);

                    if (mLiveModel.getAnchorModel() != null) {
                        requestViewIds.add(mLiveModel.getAnchorModel().getId());
                    }
                    if (mLiveModel.getDirectorModel() != null) {
                        requestViewIds.add(mLiveModel.getDirectorModel().getId());
                    }
                    if (mLiveModel.getId() > 0) {
                        mQavsdkControl.enterRoom(mLiveModel.getId(), mLiveModel.isMember());
                    }
                    break;
                // A stream without a director hides the gift button, because gifts need a receiver
                // (see showDialogGiveGift).
                case 3:
                    if (mLiveModel.getDirectorModel() == null) {
                        ivGift.setVisibility(View.GONE);
                    }

                    EventBus.getDefault()
                            .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接成功，正在请求画面"));
                    mGLRootView.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    if (chatFragment != null) {
                        chatFragment.updataUIState();
                    }
                    startPlayer(mLiveModel.getLiveStream());
                    break;
                case 4:
                    mGLRootView.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.GONE);

                    if (mLiveModel.getAnchorModel() != null) {
                        requestViewIds.add(mLiveModel.getAnchorModel().getId());
                    }
                    if (mLiveModel.getDirectorModel() != null) {
                        requestViewIds.add(mLiveModel.getDirectorModel().getId());
                    }
                    if (mLiveModel.getMemberModel() != null) {
                        requestViewIds.add(mLiveModel.getMemberModel().getId());
                    }
                    if (mLiveModel.getId() > 0) {
                        mQavsdkControl.enterRoom(mLiveModel.getId(), mLiveModel.isMember());
                    }
                    break;
            }
        }
    }

    /**
     * @param liveId 课程id
     */
    private void initFragment(int liveId) {
        List<Fragment> fragmentList = new ArrayList<>();
        chatFragment = new ILVBChatFragment();
        // The chat tab pulls its ids through this callback on demand, so it returns null until the
        // details arrive. KEY_HIDE_GIFT is true only for a match live that has no director.
        chatFragment.onCallback(new ILVBChatFragment.ICallback() {
            @Override
            public Bundle getData() {
                Bundle bundle = null;
                if (mLiveModel != null) {
                    bundle = new Bundle();
                    bundle.putString("KEY_CLASS_ID", String.valueOf(mLiveModel.getId()));
                    bundle.putString("KEY_ANCHOR_ID", mLiveModel.getAnchorModel() == null ? null : mLiveModel.getAnchorModel().getId());
                    bundle.putString("KEY_DIRECTOR_ID", mLiveModel.getDirectorModel() == null ? null : mLiveModel.getDirectorModel().getId());
                    bundle.putBoolean("KEY_HIDE_GIFT", mLiveModel.getType() == LiveModel.MATCH_LIVE
                            && mLiveModel.getDirectorModel() == null);
                }
                return bundle;
            }
        });
        fragmentList.add(chatFragment);

        LiveIntroFragment introFragment = new LiveIntroFragment();
        introFragment.setCallback(new LiveIntroFragment.ICallback() {
            @Override
            public Bundle getData() {
                Bundle bundle = null;
                if (mLiveModel != null) {
                    bundle = new Bundle();
                    bundle.putParcelable("KEY_LIVE_MODEL", mLiveModel);
                }
                return bundle;
            }
        });
        fragmentList.add(introFragment);

        // Only the comment tab gets a fixed Bundle, because the live id is all it needs and that
        // is known before loading.
        LiveCommentFragment commentFragment = new LiveCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_LIVE_ID", liveId);
        commentFragment.setArguments(bundle);
        fragmentList.add(commentFragment);

        // Tabs are added in the same order as fragmentList (chat, details, comments). The chat tab
        // is selected first.
        TabViewPageFragmentAdapter tabViewPageFragmentAdapter = new TabViewPageFragmentAdapter(this,
                                                                                               fragmentList,
                                                                                               R.id.tabLayoutIlvb,
                                                                                               R.id.layFrameIlvb);
        tabViewPageFragmentAdapter.addTab(getString(R.string.tab_ilvb_chat), true);
        tabViewPageFragmentAdapter.addTab(getString(R.string.tab_ilvb_detial));
        tabViewPageFragmentAdapter.addTab(getString(R.string.tab_ilvb_comment));
    }

    /**
     * Handles network results for requests sent with this screen's tag. Results for other tags are
     * ignored. The loading overlay is closed for every such result, whatever its type.
     */
    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case GET_LIVE_DETAILS_SUCCESS:
                    if (event.data instanceof LiveModel) {
                        // Both counters become unlimited until the gag check and initLive set the
                        // real values, so the timer cannot close the screen while loading.
                        liveRemainTime = Long.MAX_VALUE;
                        lookRemainTime = Long.MAX_VALUE;
                        mLiveModel = (LiveModel) event.data;
                        checkIsGag(mLiveModel.getId());
                    }
                    break;
                case GET_LIVE_DETAILS_FAILURE:
                    showToast(event.data.toString());
                    log.e("获取直播课程信息失败");
                    EventBus.getDefault()
                            .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接超时，请退出重试"));
                    break;
                // Reply to the START play record. The on-stage member posts
                // "<auctionPrice>-<data>" straight away. Other viewers keep the data in
                // currentDivide, which the gag-check branch reads later if the user is a member.
                case UPDATE_COURSERECORDER_SUCCESS: // 上传观看进度
                    uploadProgressSuccess = true;
                    if (mLiveModel != null && mLiveModel.isMember()) {
                        currentDivide = null;
                        String prices = mLiveModel.getAuctionPrice() + "-" + event.data.toString();
                        EventBus.getDefault()
                                .post(new MessageEvent(MessageEvent.Type.isMember, prices));
                    } else {
                        currentDivide = event.data.toString();
                    }
                    break;
                // After a public-course purchase the viewer watches without limit. The paid price
                // is announced to the member with a TICKETPRICE command
                // ("<userId>&<code>&<price>&").
                case PUBLIC_COURSE_SUCCESS: // 购买公开课
                    showToast("购买成功");
                    mLiveModel.setWatchDuration(0L);
                    lookRemainTime = Long.MAX_VALUE;
                    layPrompt.setVisibility(View.INVISIBLE);
                    if (event.data != null) {
                        String customText = UserManager.getInstance().getUserModel().getUsrId()
                                + "&" + Constants.TICKETPRICE + "&" + event.data.toString() + "&";
                        sendCustomIMMessage(customText);
                    }
                    break;
                // A failed purchase leaves an unpaid order. The balance is refreshed so the gift
                // popup shows the current amount.
                case PUBLIC_COURSE_FAILURE:
                    showToast("已生成未付款订单");
                    (new GetBalanceEngine(getRequestTag())).sendRequest();
                    break;
                // The balance text changes only while the gift popup is open. It is formatted with
                // no decimals, so 12.6 shows as 13.
                case GET_BALANCE_SUCCESS:
                    if (pwGiftBag != null && pwGiftBag.isShowing()) {
                        if (UserManager.getInstance().isLogin()) {
                            tvBalance.setText(String.format(Locale.getDefault(),
                                                            "%.0f",
                                                            UserManager.getInstance()
                                                                       .getUserModel()
                                                                       .getBalance()));
                        } else {
                            tvBalance.setText("0");
                        }
                    }
                    break;
                case GET_BALANCE_FAILURE:
                    showToast((String) event.data);
                    break;
                // The gift list is shown as the bag or the mall according to the Integer tag that
                // onTabSelected put on giftBagView. An untagged view is treated as the mall.
                case GET_GIFT_SUCCESS:
                    if (pwGiftBag != null && giftBagView != null) {
                        if (event.data instanceof List) {
                            List<GiftModel> giftModelList = (List<GiftModel>) event.data;
                            if (giftBagView.getTag() instanceof Integer
                                    && (int) giftBagView.getTag() == GiftEngine.GIFT_BAG) {
                                giftBagView.setData(giftModelList, GiftEngine.GIFT_BAG);
                            } else {
                                giftBagView.setData(giftModelList, GiftEngine.GIFT_MALL);
                            }
                        }
                    }
                    break;
                case GET_GIFT_FAILURE:
                    showToast(event.data.toString());
                    break;
                // After buying, the popup switches to the second tab, the bag, so the new gift is
                // visible. The balance is then refreshed.
                case GIF_BUY_SUCCESS: // 购买
                    showToast("购买成功");
                    if (tabGiftBag != null) {
                        if (pwGiftBag != null && pwGiftBag.isShowing()
                                && tabGiftBag.getTabCount() > 1) {
                            TabLayout.Tab tab = tabGiftBag.getTabAt(1);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    }
                    getBalance();
                    if (event.data instanceof GiftModel) {
                        EventBus.getDefault()
                                .post(new ClickEvent(ClickEvent.Type.BUY_GIFT, null, event.data));
                    }
                    break;
                case GIF_BUY_FAILURE:
                    showToast(event.data.toString());
                    break;
                // After a gift is sent, the gift command is built from the {quantity, receiver
                // label} pair that showDialogGiveGift stored on tvBalance's tag. Posting sendGift
                // broadcasts it and plays the animation here. The bag list is then refreshed and
                // the popup closed.
                case GIF_SEND_SUCCESS: // 送出
                    if (event.data instanceof GiftModel) {
                        GiftModel giftModel = (GiftModel) event.data;
                        EventBus.getDefault()
                                .post(new ClickEvent(ClickEvent.Type.GIVE_GIFT, null, giftModel));
                        if (tvBalance.getTag() instanceof Object[]) {
                            // 数量和接收人名称
                            Object[] tags = (Object[]) tvBalance.getTag();
                            if (tags.length > 1) {
                                // Example: user u1 sends 3 of gift "Rose" with image r.png to the
                                // star, which gives
                                // "u1&<GIVESOMEBODYGIFT>&Rose&r.png&3&<userName>&<star label>".
                                String sendGiftText = UserManager.getInstance().getUserModel().getUsrId()
                                        + "&" + Constants.GIVESOMEBODYGIFT + "&" + giftModel.getGiftName()
                                        + "&" + giftModel.getImgPath()
                                        + "&" + tags[0]
                                        + "&" + UserManager.getInstance().getUserModel().getName()
                                        + "&" + tags[1];
                                EventBus.getDefault()
                                        .post(new MessageEvent(MessageEvent.Type.sendGift, sendGiftText));
                            }
                        }
                    }
                    (new GiftEngine(getRequestTag(), GiftEngine.GIFT_BAG)).sendRequest();
                    if (pwGiftBag != null && pwGiftBag.isShowing()) {
                        pwGiftBag.dismiss();
                    }
                    break;
                case GIF_SEND_FAILURE:
                    showToast(event.data.toString());
                    break;
                // The member count from the timer's periodic request replaces the shown text as it
                // is.
                case GET_LIVE_MEMBER_NUM_SUCCESS:
                    if (event.data instanceof String) {
                        tvCount.setText(event.data.toString());
                    }
                    break;
                // The gag check decides whether the user enters. An isGag of "3" means kicked: a
                // dialog that cannot be cancelled leads to leaveRoom. Otherwise a viewer who
                // bought the course or is on a trial joins the chat, and anyone else gets the buy
                // or login prompt.
                case CHECK_USER_IS_GAG_SUCCESS:
                    if (event.data instanceof LiveModel) {
                        LiveModel liveModel = (LiveModel) event.data;
                        if (!liveModel.getIsGag().equals("3")) {
                            // Remaining session time arrives in milliseconds and is counted in
                            // seconds, so 1800000 becomes 1800, which is the value that triggers
                            // the 30-minute warning.
                            liveRemainTime = mLiveModel.getRemainDuration() / 1000;
                            if (mLiveModel.isBuy() || mLiveModel.isTryLook()) {
                                if (mLiveModel.isMember()) {
                                    ivCameraSwitch.setVisibility(View.VISIBLE);
                                    ivSwitchCamera.setVisibility(View.VISIBLE);
                                    // Uses the START-record data if it arrived before this check.
                                    if (!StringUtil.isEmpty(currentDivide)) {
                                        String prices = mLiveModel.getAuctionPrice() + "-" + currentDivide;
                                        EventBus.getDefault()
                                                .post(new MessageEvent(MessageEvent.Type.isMember, prices));
                                        currentDivide = null;
                                    }
                                } else {
                                    ivCameraSwitch.setVisibility(View.GONE);
                                    ivSwitchCamera.setVisibility(View.GONE);
                                }
                                Log.d("mLiveModel--", mLiveModel.toString());
                                if (mLiveModel.isGag()) {
                                    EventBus.getDefault()
                                            .post(new MessageEvent(MessageEvent.Type.noChat, ""));
                                    Message msg = new Message();
                                    msg.what = 13;
                                    // The gag duration is used directly as the delay in ms before
                                    // message 13 restores chat.
                                    msg.obj = mLiveModel.getGagDuration();
                                    // A room-wide gag has no end of its own: the director lifts it.
                                    if (mLiveModel.getGagDuration() > 0) {
                                        msgHandler.sendMessageDelayed(msg, mLiveModel.getGagDuration());
                                    }
                                }
                                EventBus.getDefault()
                                        .post(new MessageEvent(MessageEvent.Type.welcomeWord,
                                                               getString(R.string.ilvb_chart_room_enter_ing)));
                                // The connecting line is posted again before the group join
                                // starts.
                                joinChat();
                            } else {
                                showDialogHint();
                            }
                        } else {
                            new AlertDialog.Builder(this).setMessage("您已被导播踢出房间")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            leaveRoom();
                                        }
                                    }).setCancelable(false).show();
                        }
                    }
                    break;
                case CHECK_USER_IS_GAG_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    /**
     * Handles audio/video room results. These events have no request tag, so every one of them
     * closes the loading overlay.
     */
    @Override
    public void onEventMainThread(QAVEvent event) {
        cancelLoading();
        switch (event.type) {
            // Result 0 with a live context binds the room to mGLRootView and marks the room
            // entered, which changes how code 2 messages are handled. Any other result posts the
            // waiting notice only once per screen.
            case ROOM_CREATE_COMPLETE:
                if (event.data instanceof Integer && (int) event.data == 0
                        && mQavsdkControl != null && mQavsdkControl.getAVContext() != null) {
                    mQavsdkControl.onCreate(getApplication(), mGLRootView);
                    enterRoomed = true;
                } else {
                    if (!isTipEnterRoomError) {
                        isTipEnterRoomError = true;
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.welcomeWord, "导播明星尚未进入，请等待"));
                    }
                    log.e("创建房间出现了错误!   -->" + event.data.toString());
                }
                break;
            case ROOM_CLOSE_COMPLETE:
                if (event.data instanceof Integer && (int) event.data == 0) {
                    log.d("退出房间成功");
                } else {
                    log.e("退出房间出现了错误!");
                }
                break;
            // Once the render surface exists, known ids are drawn at their list positions at once,
            // the same way the view-list callback draws them. The views are then requested, and
            // the speaker is turned on. The member also opens the camera (after 1500 ms) and the
            // microphone.
            case SURFACE_CREATED:
                log.d("surfaceHolder 创建成功");
                List<String> requestIds = new ArrayList<>();
                for (String id : requestViewIds) {
                    if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(id)) {
                        continue;
                    } else {
                        requestIds.add(id);
                    }
                }
                if (mQavsdkControl != null) {
                    for (String id : requestIds) {
                        log.e("渲染远程视频-->" + id);
                        int position = requestViewIds.indexOf(id);
                        if (position == 1) {
                            glViewLeft.setEnabled(true);
                        } else if (position == 2) {
                            glViewRight.setEnabled(true);
                        }
                        if (map != null && map.containsKey(id) && !map.get(id)) {
                            continue;
                        }
                        mQavsdkControl.setRemoteHasVideo(true, id, position);
                    }
                }
                requestViews();
                // 开始接收语音
                if (mLiveModel != null && mQavsdkControl != null && mQavsdkControl.getAVContext() != null) {
                    AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
                    avAudioCtrl.enableSpeaker(true);
                    if (mLiveModel.isMember()) {
                        enableCamera(true);
                        avAudioCtrl.enableMic(true);
                    }
                }
                break;
            // Camera results carry a map with an Integer "result" and a Boolean "enable". On
            // result 0 while visible, the local picture is placed at the member's index in
            // requestViewIds, or -1 if the member is missing. When the camera opens for the
            // logged-in member, a code 2 announcement is sent and pushing starts.
            case CAMERA_ENABLE_COMPLETE:
                if (event.data instanceof Map) {
                    Map<String, Object> resultMap = (Map<String, Object>) event.data;
                    if (resultMap.containsKey("result") && resultMap.get("result") instanceof Integer) {
                        int result = (int) resultMap.get("result");
                        if (result == 0) {
                            if (!mIsPaused) { // 页面可见时才处理
                                boolean isEnable = resultMap.containsKey("enable")
                                        && resultMap.get("enable") instanceof Boolean
                                        && (boolean) resultMap.get("enable");
                                log.e(isEnable ? "打开摄像头" : "关闭");
                                String selfId = mLiveModel.getMemberModel() != null ? mLiveModel.getMemberModel().getId() : "";
                                if (mQavsdkControl != null) {
                                    mQavsdkControl.setSelfId(selfId);
                                    mQavsdkControl.setLocalHasVideo(isEnable, selfId,
                                            requestViewIds.indexOf(selfId));
                                }

                                if (isEnable && UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(mLiveModel.getMemberModel().getId())) {
                                    String customText = UserManager.getInstance().getUserModel().getUsrId() + "&2&&";
                                    sendCustomIMMessage(customText);
                                    startPush();
                                }
                            }
                        }
                    }
                }
                // This runs after every camera result, whether it succeeded or not. If the back
                // camera is active it switches to the front one.
                if (mQavsdkControl != null && !mQavsdkControl.getIsFrontCamera()) {
                    int mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
                    if (mSwitchCameraErrorCode != 0) {
                        log.e("打开前置摄像头失败 --> " + mSwitchCameraErrorCode);
                    }
                }
                break;
            case CAMERA_SWITCH_COMPLETE:
                if (event.data instanceof Integer) {
                    int rst = (int) event.data;
                }
                break;
            // Re-requests views when a camera opens in the room, so new video shows up without
            // waiting for another command.
            case CAMERA_OPEN:

                requestViews();
                break;
            // These group results lead to initLive, or to the timeout notice on failure.
            case CREATE_GROUP_SUCCESS:
                initLive();
                break;
            case CREATE_GROUP_FAILURE:
                log.e("创建群失败");
                EventBus.getDefault()
                        .post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接超时，请退出重试"));
                break;
        }
    }

    /**
     * Toggles the camera 1500 ms later on the main thread. The synchronized keyword guards only
     * the posting; the toggle itself runs later in the Runnable.
     */
    private synchronized void enableCamera(final boolean isEnable) {
        msgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mQavsdkControl != null) {
                    int result = mQavsdkControl.toggleEnableCamera(isEnable);
                    log.e("result-->" + result);
                }
            }
        }, 1500);
    }

    /**
     * Handles chat-fragment requests: sending a chat line, switching the main video, sending or
     * showing gifts, and unlocking a course.
     */
    @Override
    public void onEventMainThread(final MessageEvent event) {
        switch (event.type) {
            case sendMessage:
                try {
                    final String eventData = (String) event.data;
                    TIMMessage message = new TIMMessage();
                    TIMTextElem textElem = new TIMTextElem();
                    // Builds the same {id, name, content} JSON that parseIMInfo reads. When the
                    // send succeeds, the line is shown locally, posted as selfInfo to the chat
                    // list and recorded on the server. Nothing is sent before the conversation
                    // exists.
                    JSONObject sendContentObject = new JSONObject();
                    sendContentObject.put("id", UserManager.getInstance().getUserModel().getUsrId());
                    sendContentObject.put("name", UserManager.getInstance().getUserModel().getName());
                    sendContentObject.put("content", eventData);
                    textElem.setText(sendContentObject.toString());
                    message.addElement(textElem);
                    if (mConversation != null) {
                        mConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                Log.e("发送消息", "发送消息成功");
                                ChartInfoModel chartInfoModel = new ChartInfoModel();
                                chartInfoModel.setContent(eventData);
                                chartInfoModel.setId(UserManager.getInstance().getUserModel().getUsrId());
                                ItemModel itemModel = new ItemModel(ItemModel.CHART_USER, chartInfoModel);
                                if (switchButton.isChecked()) {
                                    addBarrage(itemModel);
                                }
                                EventBus.getDefault()
                                        .post(new MessageEvent(MessageEvent.Type.selfInfo, chartInfoModel));
                                ChatRecorderEngine chatRecorderEngine = new ChatRecorderEngine(getRequestTag());
                                chatRecorderEngine.setParams(mLiveModel.getId(), eventData);
                                chatRecorderEngine.sendRequest();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Puts the given id's video in the main position.
            case switchVideo:
                if (mQavsdkControl != null) {
                    String identifier = (String) event.data;
                    mQavsdkControl.switchViewwithBG(identifier);
                }
                break;
            // The local gift is broadcast to the group and animated here. The same string then
            // comes back to other clients as a GIVESOMEBODYGIFT command.
            case sendGift:
                if (event.data instanceof String) {
                    String sendText = (String) event.data;
                    sendCustomIMMessage(sendText);
                    translateAnimation(sendText);
                }
                break;
            case requestGift:
                String requestGift = (String) event.data;
                translateAnimation(requestGift);
                break;
            // Unlocking the course removes the limit and hides the prompt. initLive then runs
            // again to build the views for the now-paid viewer.
            case openClassSuccess:
                mLiveModel.setWatchDuration(0L);
                lookRemainTime = Long.MAX_VALUE;
                layPrompt.setVisibility(View.INVISIBLE);
                initLive();
                break;
        }
    }

    /**
     * Animates a gift command of at least 7 '&' fields. Landscape queues it in giftAnimView unless
     * gift effects are off. Portrait fills the banner with name, image, count, sender and receiver
     * and plays anim_sendgift after 200 ms. The banner shows when the animation starts and hides
     * when it ends.
     */
    private void translateAnimation(String eventData) {
        final String[] split = eventData.split("&");
        if (split.length > 6) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!ivGiftAnim.isSelected()) {
                    ChartInfoModel chartInfoModel = new ChartInfoModel();
                    chartInfoModel.setGiftGivingName(split[2] + "-" + split[3]);
                    chartInfoModel.setContent(split[4]);
                    chartInfoModel.setUserName(split[5]);
                    chartInfoModel.setReceiver(split[6]);
                    giftAnimView.addData(chartInfoModel);
                }
            } else {
                tvGiftName.setText(split[2]);
                String imgurl = UrlUtils.getImageFullUrl(split[3]);
                // The image URL is turned into a full address, and its first "https" is replaced
                // with "http" before loading.
                Glide.with(this).load(imgurl.replaceFirst("https", "http"))
                        .placeholder(R.drawable.ic_default_img)
                        .dontAnimate()
                        .into(ivGiftUrl);
                tvGiftCount.setText(String.format("x%s", split[4]));
                tvUserName.setText(split[5]);
                tvReceiver.setText(split[6]);
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_sendgift);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        layDynamicGift.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layDynamicGift.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layDynamicGift.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layDynamicGift.startAnimation(animation);
                    }
                }, 200);
            }
        }
    }

    /**
     * Passes activity results to the share SDK so that share callbacks can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches every click in the screen, the settings popup included.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack: // 返回
                finish();
                break;
            case R.id.tvPublish: // 发送
                if (UserManager.getInstance().isLogin()) {
                    String content = etSendContent.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // The limit is in width units, so 21 wide characters (42 units) are
                        // rejected, while 40 ASCII characters pass.
                        if (getChineseLength(content) > maxLen) {
                            showToast("请输入少于20个字");
                            return;
                        }
                        ChartInfoModel chartInfoModel = new ChartInfoModel();
                        chartInfoModel.setContent(content);
                        etSendContent.setText("");
                        // Moving focus to layController takes it off the edit field, so
                        // onFocusChange no longer cancels the auto-hide. The controls then hide
                        // 200 ms later.
                        layController.setFocusable(true);
                        layController.setFocusableInTouchMode(true);
                        layController.requestFocus();
                        layController.requestFocusFromTouch();
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.sendMessage, content));
                        msgHandler.removeMessages(HIDE_CONTROLLER);
                        msgHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 200);
                    } else {
                        showToast(getResources().getString(R.string.ilvb_chart_prompt_null));
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // Locking hides the controls at once. Unlocking has no break, so it continues into the
            // layController case, which shows the controls again.
            case R.id.ivLock:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    msgHandler.sendEmptyMessage(HIDE_CONTROLLER);
                    break;
                }
                // 解锁后继续显示控制栏
            case R.id.layController:
                // When unlocked, a tap shows the controls for the current orientation and restarts
                // the 5-second hide countdown. While locked, taps are ignored.
                if (!ivLock.isSelected()) {
                    int orientation = getResources().getConfiguration().orientation;
                    if(orientation== Configuration.ORIENTATION_LANDSCAPE) {
                        ivLock.setVisibility(View.VISIBLE);
                        laySendMessage.setVisibility(View.VISIBLE);
                        layFull.setVisibility(View.GONE);
                    }
                    else
                    {
                        ivLock.setVisibility(View.GONE);
                        laySendMessage.setVisibility(View.GONE);
                        layFull.setVisibility(View.VISIBLE);
                    }

                    layTitleBar.setVisibility(View.VISIBLE);
                    msgHandler.removeMessages(HIDE_CONTROLLER);
                    msgHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, hideDelayTime);
                }
                break;
            // Tapping a small pane makes its person the main video and swaps the list entries.
            // Later positions then match the screen: after a left tap, index 0 holds the former
            // left id.
            case R.id.glViewLeft:
                if (mQavsdkControl != null && requestViewIds != null && requestViewIds.size() > 1) {
                    mQavsdkControl.switchViewwithBG(requestViewIds.get(1));
                    Collections.swap(requestViewIds, 1, 0);
                }
                break;
            case R.id.glViewRight:
                if (mQavsdkControl != null && requestViewIds != null && requestViewIds.size() > 2) {
                    mQavsdkControl.switchViewwithBG(requestViewIds.get(2));
                    Collections.swap(requestViewIds, 2, 0);
                }
                break;
            case R.id.ivGift:
                // Opens the gift popup only if it is not already showing.
                if (pwGiftBag == null || !pwGiftBag.isShowing()) {
                    showGiftBag();
                }
                break;
            case R.id.tvPrompt:
                if (UserManager.getInstance().isLogin()) {
                    showDialogBuyCourse();
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.iv_switch_camera:
            case R.id.iv_camera_switch:
                if (mQavsdkControl != null) {
                    mQavsdkControl.toggleSwitchCamera();
                }
                break;
            // Only requests the other orientation. The layout is changed in
            // onConfigurationChanged.
            case R.id.ivScreenFull: // 横竖屏切换
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            // A selected state means gift effects are off. The running animation is stopped and
            // new landscape gifts are skipped.
            case R.id.ivGiftAnim:// 礼物动画
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    giftAnimView.stop();
                }
                showToast(v.isSelected() ? "已关闭礼物特效" : "已打开礼物特效");
                break;
            case R.id.ivVoiceSet:
                showILVBSet();
                break;
            // Offers four share targets. The chosen platform is handled by shareBoardlistener.
            case R.id.ivShared:
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(shareBoardlistener).open();
                break;
            case R.id.ivSettings:
                showSetting();
                break;
            case R.id.ivBarrageTop:
                switchBarragePosition(BarrageView.Position.TOP);
                break;
            case R.id.ivBarrageBottom:
                switchBarragePosition(BarrageView.Position.BOTTOM);
                break;
            case R.id.ivBarrageAll:
                switchBarragePosition(BarrageView.Position.ALL);
                break;
        }
    }

    /**
     * 关闭键盘
     */
    private void closeKeybord(EditText mEditText, Context mContext) {
        // Hides the soft keyboard using the field's window token. It has no effect if the keyboard
        // is already closed.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Shows the buy dialog for the public course, with its title, start time and price. Confirming
     * sends the purchase, whose result arrives as PUBLIC_COURSE_SUCCESS or PUBLIC_COURSE_FAILURE.
     */
    private void showDialogBuyCourse() {
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(LiveActivity.this).inflate(R.layout.dialog_buy, null);
        TextView tvCourseName = (TextView) dialogLayout.findViewById(R.id.tv_course_name);
        TextView tvOpenTime = (TextView) dialogLayout.findViewById(R.id.tv_open_time);
        TextView tvPrice = (TextView) dialogLayout.findViewById(R.id.tv_price);
        TextView tvPay = (TextView) dialogLayout.findViewById(R.id.tv_pay);

        // The custom content is set after show(). An AlertDialog installs its own layout when it
        // is first shown, which would replace content set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(dialogLayout);

        tvCourseName.setText(mLiveModel.getTitle());
        tvOpenTime.setText(DateUtil.msToString(mLiveModel.getStartTime(), "yyyy-MM-dd HH:mm"));
        String buyMoney = String.format("%s%s", mLiveModel.getBuyPrice(), getString(R.string.auction_money_unit));
        tvPrice.setText(buyMoney);
        tvPay.setText(buyMoney);
        dialog.setCanceledOnTouchOutside(true);
        dialogLayout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(getResources().getString(R.string.load_moring));
                BuyPublicCourseEngine buyPublicCourseEngine = new BuyPublicCourseEngine(getRequestTag());
                buyPublicCourseEngine.setParams(mLiveModel.getId(), mLiveModel.getBuyPrice());
                buyPublicCourseEngine.sendRequest();
                dialog.cancel();
            }
        });
        dialogLayout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Maps the new configuration orientation onto the matching layout in orientation(). Anything
     * that is not landscape is treated as portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            orientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Toggles the audio/video settings popup. It is built once; afterwards each open shows only
     * the rows that apply to the live type and the roles present, and restores each switch from
     * its flag. The user switch is disabled while the stored "isEnable" is false.
     */
    private void showILVBSet() {
        if (mLiveModel != null) {
            if (popupWindow == null) {
                View contentView = LayoutInflater.from(this)
                        .inflate(R.layout.layout_ilvb_voice_set, null, false);
                trStar = (TableRow) contentView.findViewById(R.id.trStar);
                trDirector = (TableRow) contentView.findViewById(R.id.trDirector);
                trUser = (TableRow) contentView.findViewById(R.id.trUser);
                viewLineStar = contentView.findViewById(R.id.viewLineStar);
                viewLineDirector = contentView.findViewById(R.id.viewLineDirector);
                viewLineUser = contentView.findViewById(R.id.viewLineUser);
                switchDirectorVideo = (SwitchButton) contentView.findViewById(R.id.switchDirectorVideo);
                switchStarVideo = (SwitchButton) contentView.findViewById(R.id.switchStarVideo);
                switchUserVideo = (SwitchButton) contentView.findViewById(R.id.switchUserVideo);

                switchDirectorVideo.setOnCheckedChangeListener(this);
                switchStarVideo.setOnCheckedChangeListener(this);
                switchUserVideo.setOnCheckedChangeListener(this);
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
            boolean isEnable = PrefsUtil.read(this, "isEnable", true);
            if (isEnable) {
                switchUserVideo.setEnabled(true);
            } else {
                switchUserVideo.setEnabled(false);
            }

            trStar.setVisibility(View.VISIBLE);
            trDirector.setVisibility(View.VISIBLE);
            trUser.setVisibility(View.VISIBLE);

            viewLineStar.setVisibility(View.VISIBLE);
            viewLineDirector.setVisibility(View.VISIBLE);
            viewLineUser.setVisibility(View.VISIBLE);

            // Type 1 keeps all three rows. Type 2 has no member row. Types 3 and 4 hide each row
            // whose role is missing from the model.
            switch (mLiveModel.getType()) {
                case 2:
                    trUser.setVisibility(View.GONE);
                    viewLineUser.setVisibility(View.GONE);
                    break;
                case 3:
                case 4:
                    if (mLiveModel.getAnchorModel() == null) {
                        trStar.setVisibility(View.GONE);
                        viewLineStar.setVisibility(View.GONE);
                    }
                    if (mLiveModel.getDirectorModel() == null) {
                        trDirector.setVisibility(View.GONE);
                        viewLineDirector.setVisibility(View.GONE);
                    }

                    if (mLiveModel.getMemberModel() == null) {
                        trUser.setVisibility(View.GONE);
                        viewLineUser.setVisibility(View.GONE);
                    }
                    break;
            }

            switchStarVideo.setChecked(isOpenStarView);
            switchDirectorVideo.setChecked(isOpenDireView);
            switchUserVideo.setChecked(isOPenMemberView);
            // Calling this again while the popup is open closes it.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            else {
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Back and the back arrow come through here. The override first closes the hint dialog and
     * refuses to leave while locked. Then it closes one open popup at a time. In portrait it hides
     * an open emoji panel before leaving, and in landscape it only rotates to portrait. Dialogs
     * and the timer also call finish(), so they follow the same rules.
     */
    @Override
    public void finish() {
        if (alertDialogHint != null && alertDialogHint.isShowing()) {
            alertDialogHint.dismiss();
        }
        // A locked screen cannot be left with back. The lock has to be released first.
        if(ivLock.getVisibility()==View.VISIBLE && ivLock.isSelected())
        {
            return;
        }
        if (pwGiftBag != null && pwGiftBag.isShowing()) {
            pwGiftBag.dismiss();
        } else if (pwSettings != null && pwSettings.isShowing()) {
            pwSettings.dismiss();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else { // 竖屏时退出
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The chat and comment fragments expose their emoji panels as static views. Back
                // closes whichever is showing before it leaves the room.
                if(ILVBChatFragment.laySmile != null && ILVBChatFragment.laySmile.isShown()) {
                    ILVBChatFragment.laySmile.setVisibility(View.GONE);
                }
                else if(LiveCommentFragment.laySmile != null && LiveCommentFragment.laySmile.isShown()) {
                    LiveCommentFragment.laySmile.setVisibility(View.GONE);
                }
                else {
                    leaveRoom();
                }
            } else { // 横屏时转化竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /** Leaves the room at once, also in landscape or with the screen locked. */
    private void leaveRoom() {
        // Announces leaving with an empty user id: "&<code>&&" splits into ["", "<code>"], and
        // other clients lower their audience count.
        String customText = "&" + Constants.REDUCEPEOPLECOUNT + "&&";
        sendCustomIMMessage(customText);
        /* 退出观看课程 */
        if (uploadProgressSuccess && liveId > 0) {
            // The END record uses an empty tag, so its reply is not handled by this screen.
            postPlayCourseRecorder(PlayRecorderEngine.END, "");
            liveId = 0;
        }
        // Stops any stream push before the activity finishes. super.finish() skips the checks in
        // the finish override.
        stopPush();
        super.finish();
    }

    /**
     * Applies a settings switch to the role it controls. The choice is stored in map, keyed by the
     * role's id (an empty string when the role is missing), so later renders respect it. On shows
     * the video at its list index, and off closes that member's view.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (mQavsdkControl != null) {
            switch (buttonView.getId()) {
                case R.id.switchStarVideo:
                    isOpenStarView = isChecked;
                    String anchorIds = mLiveModel.getAnchorModel() != null ? mLiveModel.getAnchorModel().getId() : "";
                    map.put(anchorIds, isChecked);
                    if (isChecked) {
                        mQavsdkControl.setRemoteHasVideo(true, anchorIds, requestViewIds.indexOf(anchorIds));
                    } else {
                        mQavsdkControl.closeMemberView(anchorIds);// 主播
                    }
                    break;
                case R.id.switchDirectorVideo:
                    isOpenDireView = isChecked;
                    String directorIds = mLiveModel.getDirectorModel() != null ? mLiveModel.getDirectorModel().getId() : "";
                    map.put(directorIds, isChecked);
                    if (isChecked) {
                        mQavsdkControl.setRemoteHasVideo(true, directorIds, requestViewIds.indexOf(directorIds));
                    } else {
                        mQavsdkControl.closeMemberView(directorIds); // 导播
                    }
                    break;
                case R.id.switchUserVideo:
                    isOPenMemberView = isChecked;
                    String closeViewid = mLiveModel.getMemberModel() != null ? mLiveModel.getMemberModel().getId() : "";
                    map.put(closeViewid, isChecked);
                    if (isChecked) {
                        mQavsdkControl.setRemoteHasVideo(true, closeViewid, requestViewIds.indexOf(closeViewid));
                    } else {
                        mQavsdkControl.closeMemberView(closeViewid);// 用户
                    }
                    break;
            }
        }
    }

    /**
     * Sends a START or END play record for the field liveId. The tag decides which screen handles
     * the reply, and an empty tag means no screen does.
     */
    private void postPlayCourseRecorder(@PlayRecorderEngine.Type int type, String tag) {
        PlayRecorderEngine playCourseRecorderEngine = new PlayRecorderEngine(tag);
        playCourseRecorderEngine.setParams(liveId, type);
        playCourseRecorderEngine.sendRequest();
    }

    /**
     * While the chat field has focus, the controls stay visible. When focus leaves, the 5-second
     * hide countdown starts.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            msgHandler.removeMessages(HIDE_CONTROLLER);
        } else {
            msgHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, hideDelayTime);
        }
    }


    /**
     * Opens the gift popup, which requires login. It is built once: tab 0 is the mall and tab 1 is
     * the bag. Selecting a tab clears the grid, tags it and fetches that list. Each time it opens,
     * it picks the bag if the user owns gifts and the mall otherwise, shows the cached balance and
     * requests a fresh one.
     */
    private void showGiftBag() {
        if (!UserManager.getInstance().isLogin()) {
            showToast("请先登录");
            return;
        }
        if (pwGiftBag == null) {
            View contentView = getLayoutInflater()
                    .inflate(R.layout.layout_live_gift_bag,
                             (ViewGroup) findViewById(R.id.rootView), false);
            giftBagView = (LiveGiftBagView) contentView.findViewById(R.id.giftBagView);
            giftBagView.setOnItemClickListener(new LiveGiftBagView.OnItemClickListener() {
                @Override
                public void onItemClick(@GiftEngine.Type int type, @NonNull GiftModel giftModel) {
                    if (type == GiftEngine.GIFT_BAG) { // 送出
                        showDialogGiveGift(giftModel);
                    } else { // 购买
                        showDialogBuyGift(giftModel);
                    }
                }
            });
            tvBalance = (TextView) contentView.findViewById(R.id.tvBalance);
            tabGiftBag = (TabLayout) contentView.findViewById(R.id.tabLayout);
            // The listener is attached before the tabs are added, so adding a tab with the
            // selected flag already triggers its first fetch.
            tabGiftBag.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    switch (position) {
                        case 0:
                            if (giftBagView != null) {
                                giftBagView.setTag(GiftEngine.GIFT_MALL);
                                giftBagView.setData(null, GiftEngine.GIFT_MALL);
                            }
                            (new GiftEngine(getRequestTag(), GiftEngine.GIFT_MALL)).sendRequest();
                            break;
                        case 1:
                            if (giftBagView != null) {
                                giftBagView.setTag(GiftEngine.GIFT_BAG);
                                giftBagView.setData(null, GiftEngine.GIFT_BAG);
                            }
                            (new GiftEngine(getRequestTag(), GiftEngine.GIFT_BAG)).sendRequest();
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            contentView.findViewById(R.id.tvRecharge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isLogin()) {
                        RouteManager.getInstance().toRechageActivity(LiveActivity.this);
                    } else {
                        showToast("请先登录");
                    }
                }
            });
            contentView.findViewById(R.id.viewSpace).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pwGiftBag != null && pwGiftBag.isShowing()) {
                        pwGiftBag.dismiss();
                    }
                }
            });
            // A user who owns gifts starts on the bag tab, and everyone else starts on the mall
            // tab.
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getGiftNum() > 0) {
                tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftShop)));
                tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftPager)), true);
            } else {
                tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftShop)), true);
                tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftPager)));
            }

            // The popup covers the whole screen. Its viewSpace area closes it, because touches
            // outside are not used for that.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            pwGiftBag = new PopupWindow(contentView, dm.widthPixels, dm.heightPixels);
            pwGiftBag.setBackgroundDrawable(new ColorDrawable(0));
            pwGiftBag.setOutsideTouchable(false);
            pwGiftBag.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pwGiftBag.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!pwGiftBag.isShowing()) {
            pwGiftBag.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
            TabLayout.Tab tabSell = null;
            if (tabGiftBag.getTabCount() > 0) {
                tabSell = tabGiftBag.getTabAt(0);
            }
            TabLayout.Tab tabGetGift = null;
            if (tabGiftBag.getTabCount() > 1) {
                tabGetGift = tabGiftBag.getTabAt(1);
            }
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getGiftNum() > 0) {
                if (tabGetGift != null && !tabGetGift.isSelected()) {
                    tabGetGift.select();
                }
            } else {
                if (tabSell != null && !tabSell.isSelected()) {
                    tabSell.select();
                }
            }

            // The cached balance is shown with no decimals until the GET_BALANCE_SUCCESS reply
            // replaces it.
            if (UserManager.getInstance().isLogin()) {
                tvBalance.setText(String.format(Locale.getDefault(), "%.0f", UserManager.getInstance().getUserModel().getBalance()));
            } else {
                tvBalance.setText("0");
            }
            getBalance();
        }
    }

    /**
     * Requests the account balance. The reply updates tvBalance only while the gift popup is open.
     */
    private void getBalance() {
        (new GetBalanceEngine(getRequestTag())).sendRequest();
    }

    /**
     * 显示购买对话框
     */
    private void showDialogBuyGift(@NonNull final GiftModel giftModel) {
        // Buy dialog for one gift. The view with id negativeButton confirms the purchase and the
        // one with id positiveButton only closes the dialog. The purchase needs a quantity above 0
        // and is then sent through buyGift.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_buy_gift, null);
        ImageView iv = (ImageView) dialogLayout.findViewById(R.id.iv_goods);
        TextView tv_describe = (TextView) dialogLayout.findViewById(R.id.tv_describe);
        TextView tv_count = (TextView) dialogLayout.findViewById(R.id.tv_count);
        TextView tv_have_count = (TextView) dialogLayout.findViewById(R.id.tv_have_count);
        Glide.with(this).load(giftModel.getImgPath())
                .placeholder(R.drawable.oneone)
                .error(R.drawable.oneone)
                .dontAnimate().into(iv);
        tv_describe.setText(String.format("%s%s", getResources().getString(R.string.gif_desc), giftModel.getGiftDesc()));
        tv_count.setText(getResources().getString(R.string.gift_buy));
        // Shows how many of this gift the user already owns, after the fixed label.
        tv_have_count.setText(String.format(Locale.getDefault(), "%s%d", getResources().getString(R.string.gif_num), giftModel.getHaveNumber()));

        // Tapping the number opens an input prompt. Text that is not a whole number is caught and
        // the quantity stays the same.
        final QuantityView quantityView = (QuantityView) dialogLayout.findViewById(R.id.quantityView_default);
        // 点击数量时弹出输入框
        quantityView.setQuantityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity.this);
                builder.setTitle(getResources().getString(R.string.gift_dialog));
                View view = getLayoutInflater().inflate(R.layout.dialog_price, null, false);
                final EditText et = (EditText) view.findViewById(R.id.et_dialog);
                et.setText(String.valueOf(quantityView.getQuantity()));
                et.setSelection(String.valueOf(quantityView.getQuantity()).length());
                builder.setView(view);
                builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newQuantity = et.getText().toString();
                        try {
                            int q = Integer.parseInt(newQuantity);
                            quantityView.setQuantity(q);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton(getResources().getString(R.string.negative), null);
                builder.show();
            }
        });

        quantityView.setAddButtonText(" + ");
        quantityView.setRemoveButtonText("  -  ");

        dialogLayout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buyGiftCoun = quantityView.getQuantity();
                if (buyGiftCoun > 0) {
                    buyGift(giftModel.getGiftId(), quantityView.getQuantity());
                    dialog.dismiss();
                } else {
                    showToast(getString(R.string.gift_num));
                }
            }
        });

        dialogLayout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // As in the course dialog, the layout is set after show() so that the AlertDialog's own
        // layout does not replace it.
        dialog.show();
        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Give dialog for a gift the user owns. It needs a class id and at least one receiver. The
     * receiver choice appears only when both an anchor and a director exist. On confirm it saves
     * {quantity, receiver label} for the success handler and sends the gift.
     */
    private void showDialogGiveGift(@NonNull final GiftModel giftModel) {
        String classId = null;
        String directorID = null;
        String anchorID = null;
        if (mLiveModel != null) {
            classId = String.valueOf(mLiveModel.getId());
            anchorID = mLiveModel.getAnchorModel() == null ? null : mLiveModel.getAnchorModel().getId();
            directorID = mLiveModel.getDirectorModel() == null ? null : mLiveModel.getDirectorModel().getId();
        }
        // With neither an anchor nor a director there is nobody to receive a gift, so no dialog is
        // shown.
        if (classId == null || (directorID == null && anchorID == null)) {
            return;
        }
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_give_gift, null, false);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        final RadioGroup rgMain = (RadioGroup) dialogLayout.findViewById(R.id.rg_main);
        if (directorID == null || anchorID == null) {
            rgMain.setVisibility(View.GONE);
        } else {
            rgMain.setVisibility(View.VISIBLE);
        }

        ImageView iv = (ImageView) dialogLayout.findViewById(R.id.iv_goods);
        TextView tv_describe = (TextView) dialogLayout.findViewById(R.id.tv_describe);
        TextView tv_count = (TextView) dialogLayout.findViewById(R.id.tv_count);
        TextView tv_have_count = (TextView) dialogLayout.findViewById(R.id.tv_have_count);
        Glide.with(this).load(giftModel.getImgPath())
                .placeholder(R.drawable.oneone)
                .error(R.drawable.oneone)
                .dontAnimate()
                .into(iv);
        tv_describe.setText(String.format("%s%s", getResources().getString(R.string.gif_desc), giftModel.getGiftDesc()));
        tv_have_count.setText(String.format(Locale.getDefault(), "%s%d", getResources().getString(R.string.gif_num), giftModel.getHaveNumber()));
        tv_count.setText(getResources().getString(R.string.gift_send));

        final QuantityView quantityView = (QuantityView) dialogLayout.findViewById(R.id.quantityView_default);

        Drawable drawableDirectorView = ContextCompat.getDrawable(this, R.drawable.give_gift_selector);
        final RadioButton radioButton_director = (RadioButton) dialogLayout.findViewById(R.id.rb_director);
        // Both radio buttons use the same selector drawable, drawn at 50x50 px.
        drawableDirectorView.setBounds(0, 0, 50, 50);
        radioButton_director.setCompoundDrawables(drawableDirectorView, null, null, null);

        Drawable drawableStarView = ContextCompat.getDrawable(this, R.drawable.give_gift_selector);
        final RadioButton radioButton_star = (RadioButton) dialogLayout.findViewById(R.id.rb_star);
        drawableStarView.setBounds(0, 0, 50, 50);
        radioButton_star.setCompoundDrawables(drawableStarView, null, null, null);

        final String finalAnchorID = anchorID;
        final String finalDirectorID = directorID;
        final String finalClassId = classId;

        dialogLayout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int gifNum = quantityView.getQuantity();
                if (gifNum <= 0) {
                    showToast(getString(R.string.gift_num));
                } else {
                    String receiverId;
                    String receiverName;
                    @GifGiveEngine.Type
                    int receiverType;
                    // With a single receiver the type is always ANCHOR. The id falls back from the
                    // anchor to the director, and a fixed label is used.
                    if (rgMain.getVisibility() != View.VISIBLE) { // 只有一个接收对象
                        receiverType = GifGiveEngine.ANCHOR;
                        receiverId = finalAnchorID != null ? finalAnchorID : finalDirectorID;
                        receiverName = "主播";
                    } else {
                        if (radioButton_star.isChecked()) { // 明星
                            receiverType = GifGiveEngine.ANCHOR;
                            receiverId = finalAnchorID;
                            receiverName = "明星";
                        } else if (radioButton_director.isChecked()) { // 导播
                            receiverType = GifGiveEngine.DIRECTOR;
                            receiverId = finalDirectorID;
                            receiverName = "导播";
                        } else {
                            // When both receivers exist but neither is chosen, a prompt appears
                            // and the dialog stays open.
                            new IosAlertDialog(LiveActivity.this).builder().setCancelable(false)
                                    .setTitle(getResources().getString(R.string.tip))
                                    .setMsg(getResources().getString(R.string.give_object))
                                    .setPositiveButton("OK", null).show();
                            return;
                        }
                    }
                    // GIF_SEND_SUCCESS reads this pair back to build the gift command's count and
                    // receiver fields.
                    if (tvBalance != null) {
                        Object[] tag = new Object[]{quantityView.getQuantity(), receiverName};
                        tvBalance.setTag(tag);
                    }
                    sendGift(giftModel.getGiftId(), finalClassId, receiverId, gifNum, receiverType);
                    dialog.dismiss();
                }
            }
        });
        dialogLayout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        quantityView.setQuantityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity.this);
                builder.setTitle(getResources().getString(R.string.gift_dialog));
                View view = getLayoutInflater().inflate(R.layout.dialog_price, null, false);
                final EditText et = (EditText) view.findViewById(R.id.et_dialog);
                et.setText(String.valueOf(quantityView.getQuantity()));
                et.setSelection(String.valueOf(quantityView.getQuantity()).length());
                builder.setView(view);
                builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newQuantity = et.getText().toString();
                        try {
                            int q = Integer.parseInt(newQuantity);
                            quantityView.setQuantity(q);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton(getResources().getString(R.string.negative), null);
                builder.show();
            }
        });

    }

    /**
     * Sends the purchase. The loading overlay stays until GIF_BUY_SUCCESS or GIF_BUY_FAILURE
     * arrives.
     */
    private void buyGift(int giftId, int giftNum) {
        showLoading(getResources().getString(R.string.load_moring));
        GifBuyEngine gifBuyEngine = new GifBuyEngine(getRequestTag());
        gifBuyEngine.setParams(giftId, giftNum);
        gifBuyEngine.sendRequest();
    }

    /**
     * Sends a gift. The result comes back as GIF_SEND_SUCCESS or GIF_SEND_FAILURE and closes the
     * loading overlay.
     */
    private void sendGift(int giftId, String classId, String receiverId, int giftNum, @GifGiveEngine.Type int type) {
        showLoading(getResources().getString(R.string.load_moring));
        GifGiveEngine gifGiveEngine = new GifGiveEngine(getRequestTag());
        gifGiveEngine.setParams(giftId, classId, receiverId, giftNum, type);
        gifGiveEngine.sendRequest();
    }

    /**
     * Runs a task every 1000 ms on a Timer thread, starting at once. stopTimer runs first, so a
     * restart never leaves two tasks counting. UI work goes through msgHandler or runOnUiThread
     * because this thread must not touch views.
     */
    private void startTimer() {
        stopTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mLiveModel == null) {
                        return;
                    }
                    // Once the allowance reaches 0, a toast is shown and finish() runs on the UI
                    // thread. That goes through the finish override, which in landscape only
                    // rotates to portrait.
                    if (lookRemainTime <= 0) {
                        msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP,
                                "您已到达可观看时间！"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                        return;
                    } else {
                        //*****************************直播课程结束提示**********************
                        if (liveRemainTime > 0) {
                            // Warnings fire only when the counter equals these exact values: 30*60
                            // = 1800, 1200, 600 and 300 seconds. A start value below a mark skips
                            // it.
                            if (liveRemainTime == 30 * 60) {
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP,
                                        "距离结束还剩30分钟"));
                            } else if (liveRemainTime == 20 * 60) {
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP,
                                        "距离结束还剩20分钟"));
                            } else if (liveRemainTime == 10 * 60) {
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP,
                                        "距离结束还剩10分钟"));
                            } else if (liveRemainTime == 5 * 60) {
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP,
                                        "距离结束还剩5分钟"));
                            }
                        }

                        liveRemainTime--;
                        lookRemainTime--;
                    }
                    // The member count is requested at most once every 5 seconds. The first tick
                    // always sends one because lastRequestTime starts at 0.
                    long mills = System.currentTimeMillis();
                    if (mills - lastRequestTime > 5 * 1000) {
                        lastRequestTime = mills;
                        GetLiveMemberNumEngine getLiveMemberNumEngine = new GetLiveMemberNumEngine(getRequestTag());
                        getLiveMemberNumEngine.setParams(mLiveModel.getId());
                        getLiveMemberNumEngine.sendRequest();
                    }
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels both the task and the timer and clears them, so startTimer can build fresh ones.
     * Calling it twice is harmless.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Full-screen barrage settings, built once. Position, size and transparency are restored from
     * stored preferences (defaults 0, 0 and 100), and the brightness bar from the screen setting.
     * Changes are applied in onClick and onStopTrackingTouch.
     */
    private void showSetting() {
        if (pwSettings == null) {
            View contentView = getLayoutInflater().inflate(R.layout.layout_live_settings, null);
            contentView.findViewById(R.id.viewSpace).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pwSettings != null && pwSettings.isShowing()) {
                        pwSettings.dismiss();
                    }
                }
            });

            ivBarrageAll = (ImageView) contentView.findViewById(R.id.ivBarrageAll);
            ivBarrageBottom = (ImageView) contentView.findViewById(R.id.ivBarrageBottom);
            ivBarrageTop = (ImageView) contentView.findViewById(R.id.ivBarrageTop);
            SeekBar sbBarrageSize = (SeekBar) contentView.findViewById(R.id.sbBarrageSize);
            SeekBar sbBarrageAlpha = (SeekBar) contentView.findViewById(R.id.sbBarrageAlpha);
            SeekBar sbBrightness = (SeekBar) contentView.findViewById(R.id.sbBrightness);
            ivBarrageAll.setOnClickListener(this);
            ivBarrageBottom.setOnClickListener(this);
            ivBarrageTop.setOnClickListener(this);
            sbBarrageSize.setOnSeekBarChangeListener(this);
            sbBarrageAlpha.setOnSeekBarChangeListener(this);
            sbBrightness.setOnSeekBarChangeListener(this);

            // The three position buttons are assigned just above, so switchBarragePosition does
            // not skip here.
            int barragePosition = PrefsUtil.read(this, KEY_BARRAGE_POSITION, 0);
            switchBarragePosition(barragePosition);

            int barrageSize = PrefsUtil.read(this, KEY_BARRAGE_SIZE, 0);
            sbBarrageSize.setProgress(barrageSize);
            barrageView.setBarrageSize(barrageSize);

            int barrageAlpha = PrefsUtil.read(this, KEY_BARRAGE_ALPHA, 100);
            sbBarrageAlpha.setProgress(barrageAlpha);
            barrageView.setBarrageAlpha(barrageAlpha);

            sbBrightness.setProgress(DevicePropertyUtil.getScreenBrightness(this));

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            pwSettings = new PopupWindow(contentView, dm.widthPixels, dm.heightPixels);
            pwSettings.setBackgroundDrawable(new ColorDrawable(0));
            pwSettings.setOutsideTouchable(false);
            pwSettings.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pwSettings.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!pwSettings.isShowing()) {
            pwSettings.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }
    }

    /**
     * Highlights the chosen position button and applies it to the barrage. Any value other than
     * TOP, BOTTOM or ALL shows as ALL, but the raw value is the one stored. Nothing happens until
     * showSetting has created the buttons.
     */
    private void switchBarragePosition(@BarrageView.Position int position) {
        if (ivBarrageAll != null && ivBarrageBottom != null && ivBarrageTop != null) {
            ivBarrageAll.setSelected(false);
            ivBarrageBottom.setSelected(false);
            ivBarrageTop.setSelected(false);

            switch (position) {
                case BarrageView.Position.ALL: // 全屏
                    barrageView.setBarragePosition(BarrageView.Position.ALL);
                    ivBarrageAll.setSelected(true);
                    break;
                case BarrageView.Position.BOTTOM: // 底部
                    barrageView.setBarragePosition(BarrageView.Position.BOTTOM);
                    ivBarrageBottom.setSelected(true);
                    break;
                case BarrageView.Position.TOP: // 顶部
                    barrageView.setBarragePosition(BarrageView.Position.TOP);
                    ivBarrageTop.setSelected(true);
                    break;
                default:
                    barrageView.setBarragePosition(BarrageView.Position.ALL);
                    ivBarrageAll.setSelected(true);
                    break;
            }
            PrefsUtil.write(this, KEY_BARRAGE_POSITION, position);
        }
    }

    /**
     * The bars act only on release, in onStopTrackingTouch, so dragging changes nothing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Applies the bar that was released. Brightness is raised to at least 1 and auto brightness is
     * switched off first, so the manual value takes effect. Barrage alpha and size are applied and
     * stored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.sbBrightness:
                // 关闭自动调节背光后设置亮度
                if (progress < 1) {
                    progress = 1;
                }
                if (DevicePropertyUtil.isAutoBrightness(LiveActivity.this)) {
                    DevicePropertyUtil.stopAutoBrightness(LiveActivity.this);
                }
                DevicePropertyUtil.setBrightness(LiveActivity.this, progress);
                break;
            case R.id.sbBarrageAlpha:
                barrageView.setBarrageAlpha(progress);
                PrefsUtil.write(this, KEY_BARRAGE_ALPHA, progress);
                break;
            case R.id.sbBarrageSize:
                barrageView.setBarrageSize(progress);
                PrefsUtil.write(this, KEY_BARRAGE_SIZE, progress);
                break;
        }
    }


    /**
     * 开始播放
     */
    private boolean startPlayer(String liveUrl) {
        // Starts the type 3 stream. Only http(s) URLs play, with the type chosen from the
        // extension: ".flv" gives 2, ".m3u8" gives 3, and ".mp4" (any letter case) gives 4. rtmp
        // URLs pass the first check but reach the else branch, which only posts the waiting
        // notice. It returns true only when startPlay returns 0.
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(liveUrl) && (liveUrl.startsWith("http://")
                || liveUrl.startsWith("https://")
                || liveUrl.startsWith("rtmp://"))) {
            if (liveUrl.startsWith("http://") || liveUrl.startsWith("https://")) {
                int playType;
                if (liveUrl.contains(".flv")) {
                    playType = 2;
                } else if (liveUrl.contains(".m3u8")) {
                    playType = 3;
                } else if (liveUrl.toLowerCase().contains(".mp4")) {
                    playType = 4;
                } else {
                    EventBus.getDefault()
                            .post(new MessageEvent(MessageEvent.Type.welcomeWord, "导播明星尚未进入，请等待"));
                    log.e("播放地址不合法，直播目前仅支持flv,hls,mp4播放方式!");
                    return isSuccess;
                }

                // The player and its listener are created on the first call only, and later calls
                // reuse them.
                if (livePlayer == null) {
                    livePlayer = new TXLivePlayer(this);
                    livePlayer.setPlayerView(playerView);
                    livePlayer.setPlayListener(new ITXLivePlayListener() {
                        @Override
                        public void onPlayEvent(int event, Bundle param) {
                            // Turns player events into chat notices. -2301 and 2103 post the
                            // waiting and retrying lines.
                            switch (event) {
                                case -2301:
                                    EventBus.getDefault()
                                            .post(new MessageEvent(MessageEvent.Type.welcomeWord, "导播明星尚未进入，请等待"));
                                    break;
                                // The success line is posted only for the first start after each
                                // startPlay, using the flag set below.
                                case 2004: // 视频播放开始
                                    if (isLoadingPlayer) {
                                        isLoadingPlayer = false;
                                        EventBus.getDefault()
                                                .post(new MessageEvent(MessageEvent.Type.welcomeWord, "画面请求成功"));
                                    }
                                    break;
                                case 2006: // 视频播放结束
                                    EventBus.getDefault()
                                            .post(new MessageEvent(MessageEvent.Type.welcomeWord, "直播已结束"));
                                    break;
                                case 2103:
                                    EventBus.getDefault()
                                            .post(new MessageEvent(MessageEvent.Type.welcomeWord, "网络断连，正在重试"));
                                    break;
                            }
                        }

                        @Override
                        public void onNetStatus(Bundle param) {

                        }
                    });
                }

                int result = livePlayer.startPlay(liveUrl, playType);
                // A -2 result from startPlay posts the bad-address notice.
                if (result == -2) {
                    EventBus.getDefault()
                            .post(new MessageEvent(MessageEvent.Type.welcomeWord, "非正确链接地址，请联系管理员"));
                    log.e("非正确链接地址，请联系管理员");
                }
                isLoadingPlayer = true;
                isSuccess = result == 0;
            } else {
                EventBus.getDefault()
                        .post(new MessageEvent(MessageEvent.Type.welcomeWord, "导播明星尚未进入，请等待"));
                log.e("播放地址不合法，直播目前仅支持flv,hls,mp4播放方式!");
            }
        } else {
            EventBus.getDefault()
                    .post(new MessageEvent(MessageEvent.Type.welcomeWord, "导播明星尚未进入，请等待"));
            log.e("播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!");
        }
        return isSuccess;
    }


    /**
     * Becomes true after a successful ROOM_CREATE_COMPLETE. Code 2 messages then only re-request
     * views instead of re-running initLive.
     */
    private boolean enterRoomed = false;
    /**
     * Makes sure the room-error notice is posted at most once per screen.
     */
    private boolean isTipEnterRoomError = false;
    /**
     * START-record data kept for a member when the gag check arrives after it. It is cleared once
     * posted.
     */
    private String currentDivide;
    /**
     * On/off choice per video id from the settings switches. An id with no entry is treated as on.
     */
    HashMap<String, Boolean> map = new HashMap<>();
    /**
     * Time in ms of the last member-count request, used by the timer to limit requests to one
     * every 5 seconds.
     */
    private long lastRequestTime = 0;
    private boolean isLoadingPlayer = false;

    /**
     * Asks the room service to start a stream from this room with FLV encoding and HLS, FLV and
     * MP4 recording, named after the session title. The first returned URL whose getEncode() is 2
     * becomes pushUrl, its channel is kept for stopPush, and the URL is uploaded.
     */
    private void startPush() {
        if (liveId > 0) {
            TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
            roomInfo.setRoomId(mLiveModel.getId());
            roomInfo.setRelationId(mLiveModel.getId());
            TIMAvManager.StreamParam param = TIMAvManager.getInstance().new StreamParam();
            param.setEncode(TIMAvManager.StreamEncode.FLV);
            param.setRecordFileType(TIMAvManager.RecordFileType.RECORD_HLS_FLV_MP4);
            param.setChannelName(mLiveModel.getTitle());
            TIMAvManager.getInstance().requestMultiVideoStreamerStart(roomInfo, param, new TIMValueCallBack<TIMAvManager.StreamRes>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(TIMAvManager.StreamRes streamRes) {
                    for (TIMAvManager.LiveUrl liveUrl : streamRes.getUrls()) {
                        if (liveUrl.getEncode() == 2) {
                            pushUrl = liveUrl.getUrl();
                            chnlId = streamRes.getChnlId();
                            uploadPushUrl();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops the channel started by startPush. It does nothing if no push URL was ever received.
     */
    private void stopPush() {
        if (liveId > 0 && !StringUtil.isEmpty(pushUrl)) {
            TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
            roomInfo.setRoomId(mLiveModel.getId());
            roomInfo.setRelationId(mLiveModel.getId());
            ArrayList<Long> list = new ArrayList<>();
            list.add(chnlId);
            TIMAvManager.getInstance().requestMultiVideoStreamerStop(roomInfo, list, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * Sends the push URL for this live id to the server. It is skipped without a positive id or a
     * URL.
     */
    private void uploadPushUrl() {
        if (liveId > 0 && !StringUtil.isEmpty(pushUrl)) {
            UploadPushUrlEngine uploadPushUrlEngine = new UploadPushUrlEngine(getRequestTag());
            uploadPushUrlEngine.setParams(liveId, pushUrl);
            uploadPushUrlEngine.sendRequest();
        }
    }

    /**
     * Shown when the user has neither bought the course nor a trial. The dialog cannot be
     * cancelled. A logged-in user is offered the purchase and anyone else a login, both carrying
     * liveId. Either button ends in finish().
     */
    private void showDialogHint() {
        String title;
        String leftBtn;
        if (UserManager.getInstance().isLogin()) {
            title = "购买后可继续观看";
            leftBtn = "去购买";
        } else {
            title = "登录后可继续观看";
            leftBtn = "去登录";
        }
        alertDialogHint = new AlertDialog.Builder(this)
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButton(leftBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (UserManager.getInstance().isLogin()) {
                            RouteManager.getInstance().toBuyOpenClass(LiveActivity.this, liveId, BuyOpenClassActivity.Type.LIVE);
                        } else {
                            RouteManager.getInstance().toLoginAndLive(LiveActivity.this, liveId);
                        }
                        finish();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.e("点击了返回按钮");
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        log.e("隐藏提示框");
                    }
                })
                .show();
    }

    /**
     * Converts the display's Surface rotation constant to degrees, from 0 to 270. orientation()
     * sends half of this value to the room.
     */
    private int getDisplayRotation() {
        int result = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                result = 0;
                break;
            case Surface.ROTATION_90:
                result = 90;
                break;
            case Surface.ROTATION_180:
                result = 180;
                break;
            case Surface.ROTATION_270:
                result = 270;
                break;
        }
        return result;
    }

    /**
     * Preference keys for the barrage position, size and transparency that showSetting restores
     * and the controls write.
     */
    private final static String KEY_BARRAGE_POSITION = "KEY_BARRAGE_POSITION";
    private final static String KEY_BARRAGE_SIZE = "KEY_BARRAGE_SIZE";
    private final static String KEY_BARRAGE_ALPHA = "KEY_BARRAGE_ALPHA";

    /**
     * Shares the chosen platform with the session title (the app name when there is none) and a
     * target URL from Constants.getStareUrl. Live types 1 to 4 map to share types "0" to "3". A
     * missing model sends an empty type and room id.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            String title = null;
            String shareType = "";
            String roomId = "";
            if (mLiveModel != null) {
                title = mLiveModel.getTitle();
                roomId = String.valueOf(mLiveModel.getId());
                switch (mLiveModel.getType()) {
                    case 1:
                        shareType = "0";
                        break;
                    case 2:
                        shareType = "1";
                        break;
                    case 3:
                        shareType = "2";
                        break;
                    case 4:
                        shareType = "3";
                        break;
                }
            }
            if (StringUtil.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            new ShareAction(LiveActivity.this).setPlatform(share_media).withTitle(title)
                    .withText(getString(R.string.share_content) + "http://www.live-share.example/share/index.jsp")
                    .withMedia(new UMImage(LiveActivity.this, R.mipmap.ic_launcher))
                    .withTargetUrl(Constants.getStareUrl(shareType, roomId))
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            showToast(" 分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                        }
                    }).share();
        }
    };

    public static int getChineseLength(String validateStr) {
        int valueLength = 0;
        String chinese = "[\u0391-\uffe5]";
        for (int i = 0; i < validateStr.length(); i++) {
            String temp = validateStr.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Length-limiting input filter with the same idea as getChineseLength, except that here every
     * char of 128 or above counts 2. It first measures the existing text, stopping as soon as the
     * count passes maxLen. It then adds typed characters until the limit is passed and keeps only
     * those that fit.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // 按字节宽度统计已输入内容，中文算两个
            int dindex = 0;
            int count = 0;
            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            // When the existing text is already over the limit, its first dindex-1 chars are
            // returned as the replacement for the insertion.
            if (count > maxLen) {
                return dest.subSequence(0, dindex - 1);
            }
            showToast("输入不能超过20个字");
            int sindex = 0;
            // Example: existing "abc" (3 units) and 20 wide characters typed. After 19 of them the
            // count is 41, which is over 40, so sindex drops to 18 and 18 characters (3 + 36 = 39
            // units) are kept.
            while (count <= maxLen && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            if (count > maxLen) {
                sindex--;
            }
            return source.subSequence(0, sindex);
        }
    };
}
