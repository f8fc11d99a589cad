/*
 * Runs the live-class screen. It validates the course passed in the launching intent, asks the
 * server for the viewer's billing state, joins a chat group keyed by the director identifier, and
 * enters an audio/video room through the shared QavsdkControl. Group messages drive most of the
 * behaviour: JSON text elements become chat and barrage lines, and '&'-separated custom elements
 * carry numbered commands that toggle cameras, microphones, chat bans, sounds, banners, gift
 * animations and kicks. Network results arrive as DataEvent, room and camera results as QAVEvent,
 * and fragment requests as MessageEvent, all through EventBus. A one-second Timer counts down the
 * allowed viewing time and closes the screen when it runs out. Back navigation is staged through
 * the overridden finish, while actually leaving goes through leaveRoom or super.finish.
 */
package com.up72.startv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.up72.library.utils.DateUtil;
import com.up72.library.utils.PrefsUtil;
import com.up72.library.widget.BarrageView;
import com.up72.startv.R;
import com.up72.startv.UP72Application;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.event.QAVEvent;
import com.up72.startv.fragment.ILVBChatFragment;
import com.up72.startv.fragment.ILVBCommentFragment;
import com.up72.startv.fragment.ILVBDetailFragment;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ChartInfoModel;
import com.up72.startv.model.CourseInfoModel;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.GiftModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.UserModel;
import com.up72.startv.net.BuyPublicCourseEngine;
import com.up72.startv.net.ChatRecorderEngine;
import com.up72.startv.net.CourseInfoEngine;
import com.up72.startv.net.GetBanlanceEngine;
import com.up72.startv.net.GifBuyEngine;
import com.up72.startv.net.GifGiveEngine;
import com.up72.startv.net.GiftEngine;
import com.up72.startv.net.PlayRecorderEngine;
import com.up72.startv.widget.IosAlertDialog;
import com.up72.startv.widget.LiveGiftAnimView;
import com.up72.startv.widget.LiveGiftBagView;
import com.up72.startv.widget.SwitchButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.himanshusoni.quantityview.QuantityView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 直播详情界面
 */
public class ILVBActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
    //拍卖课
    public static final int PRIVATE_COURSE = 1;
    //单次课
    public static final int PUBLIC_COURSE = 2;


    /**
     * Restricts mType to the two course kinds. initData switches to PUBLIC_COURSE only on that
     * exact value, so private is the default for a missing or unknown type.
     */
    @IntDef({
            PRIVATE_COURSE,
            PUBLIC_COURSE
    })
    public @interface Type {

    }

    //房主ID
    public static String HOSTIDENTIFIER = "";
    /**
     * Preference keys for the barrage settings panel. The position is written by
     * switchBarragePosition and the size and alpha by onStopTrackingTouch; all three are read back
     * when showSetting first builds the panel.
     */
    private static final String KEY_BARRAGE_POSITION = "KEY_BARRAGE_POSITION";
    private static final String KEY_BARRAGE_SIZE = "KEY_BARRAGE_SIZE";
    private static final String KEY_BARRAGE_ALPHA = "KEY_BARRAGE_ALPHA";

    /**
     * Intent extra keys read by initData. KEY_COURSE must hold a parcelable CourseModel, otherwise
     * the screen finishes at once. KEY_TYPE is optional.
     */
    public static final String KEY_COURSE = "KEY_COURSE";
    public static final String KEY_TYPE = "KEY_TYPE";
    /**
     * What-codes for msgHandler. The handler also receives the raw codes 13 and 14, which end chat
     * bans, so new codes must not reuse those values. hideDelayTime is in milliseconds: the
     * controls hide five seconds after the last interaction.
     */
    private static final int LIVE_END_TIP = 1001;
    private static final int HIDE_CONTROLLER = 1002;
    private static final int hideDelayTime = 5000;
    //课程信息
    private CourseModel courseModel;
    /**
     * Server billing and room state from CourseInfoEngine. It stays null until COURSEINFO_SUCCESS,
     * and both the countdown task and the audience-count announcements in joinChat wait for it.
     */
    private CourseInfoModel liveModel;
    //课程类型
    @Type
    private int mType = PRIVATE_COURSE;

    //是否在后台
    private boolean mIsPaused = false;

    /**
     * Owned by startTimer and stopTimer. The task ticks once per second on the Timer's own thread,
     * so it reaches the UI only by posting to msgHandler.
     */
    private Timer timer;
    private TimerTask timerTask;

    public SharedPreferences sharedPreferences;


    private TextView tvTitle;
    private TextView tvPublish;
    private TextView tvScanTime;
    private TextView tvCount;
    private TextView tvGiftCount;
    private TextView tvGiftName;
    private TextView tvUserName;
    private TextView tvReceiver;
    private TextView tvPrompt;

    /**
     * Container of the video surface. orientation resizes it to the full screen in landscape and
     * to a 16:9 strip in portrait.
     */
    private FrameLayout layIlvbGroup;
    private RelativeLayout layDynamicGift;
    //时间布局
    private LinearLayout layPrompt;
    //全屏布局
    private RelativeLayout layFull;
    //标题栏布局
    private RelativeLayout layTitleBar;
    //发布消息布局
    private LinearLayout laySendMessage;
    //控制布局
    private FrameLayout layController;

    //点击礼物
    private ImageView ivGift;
    //礼物缩略图
    private ImageView ivGiftUrl;
    //静音设置
    private ImageView ivVoiceSet;
    //设置
    private ImageView ivSettings;
    //关闭/打开动态礼物显示
    private ImageView ivGiftAnim;
    //默认背景显示
    private ImageView ivDefaultImg;
    //锁屏
    private ImageView ivLock;

    //输入框
    private EditText etSendContent;

    //弹幕显示
    private BarrageView barrageView;
    //弹幕动画文本显示
    private TextView tvBanner;

    //视频设置弹窗
    private PopupWindow popupWindow;
    //设置弹窗
    private PopupWindow pwSettings;
    //礼物弹窗
    private PopupWindow pwGiftBag;

    //弹幕层级
    private ImageView ivBarrageBottom;
    /**
     * These three icons exist only after showSetting has inflated the settings panel. Until then
     * they are null, and switchBarragePosition does nothing.
     */
    private ImageView ivBarrageTop;
    private ImageView ivBarrageAll;

    //弹幕发布开关
    private SwitchButton switchButton;

    //视频开关
    private SwitchButton switchUserVideo;
    /**
     * Built lazily by showILVBSet. Command handlers touch switchUserVideo only while popupWindow
     * is non-null and showing, which implies these switches have been created.
     */
    private SwitchButton switchStarVideo;
    private SwitchButton switchDirectorVideo;

    //观众动画显示
    private LiveGiftAnimView giftAnimView;
    /**
     * Built by showGiftBag. The tag on giftBagView records which gift list, pack or shop, is on
     * screen, and GET_GIFT_SUCCESS reads that tag when the list arrives.
     */
    private LiveGiftBagView giftBagView;
    private TabLayout tabGiftBag;
    //余额显示
    private TextView tvBalance;
    //视频设置中的用户视频行
    private View viewLine;
    /**
     * Row and divider for the member's video switch. They are shown only for PRIVATE_COURSE, the
     * only type whose requested views include the member.
     */
    private TableRow trUser;
    /**
     * Shared audio/video controller taken from the Application in configInfo. The lifecycle
     * callbacks and most command handlers use it directly, so configInfo must have run first.
     */
    private QavsdkControl mQavsdkControl = null;
    /**
     * Keeps the screen bright during playback. It is created in configInfo, acquired when the
     * video surface is created, and released in onDestroy only if it is held.
     */
    private PowerManager.WakeLock wakeLock;


    /**
     * The order of this list defines video slots: index 0 is the star, 1 the director, and 2 the
     * member (private courses only). The view-list callback and onCheckedChanged both rely on
     * these positions.
     */
    private List<String> requestViewIds;

    /**
     * Ticket amount as text, sent in '&30&' messages. It stays "0" until a play-record response or
     * a course purchase replaces it.
     */
    private String ticketPrince = "0";
    //剩余可观看时间(包括免费时间和购买时间)
    private long lookRemainTime;
    //直播剩余时长
    private long liveRemainTime;


    /**
     * Whether the viewer wants the star, director and member videos shown. The video switches set
     * these flags, as do director commands 17, 18, 20 and 21, and showILVBSet reads them back into
     * the switches.
     */
    private boolean isOpenStarView = true;
    private boolean isOpenDireView = true;
    private boolean isOPenMemberView = true;

    /**
     * Reset in initData so that requestViews posts the room-connected welcome message only once
     * per load.
     */
    private boolean loaded = false;

    //音效
    private MediaPlayer mPlayer;
    //预览界面
    private GLRootView mGLRootView;
    /**
     * 课程聊天相关
     */
    private TIMConversation mConversation;
    private Boolean isCreate = false;
    /**
     * Parsed from the course's live room id in initData. createRoom ignores 0, so no room is
     * entered before that parse has run.
     */
    private int roomId = 0; //音频房间号



    @Override
    protected int getContentView() {
        return R.layout.activity_ilvb;
    }

    /**
     * Only looks views up. Listeners are attached in initListener, and content is filled later by
     * initData and the network responses.
     */
    @Override
    protected void initView() {
        sharedPreferences = getSharedPreferences("lv", MODE_PRIVATE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvScanTime = (TextView) findViewById(R.id.tvScanTime);
        layIlvbGroup = (FrameLayout) findViewById(R.id.layIlvbGroup);
        layPrompt = (LinearLayout) findViewById(R.id.layPrompt);
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvGiftCount = (TextView) findViewById(R.id.tvGiftCount);
        tvGiftName = (TextView) findViewById(R.id.tvGiftName);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        layFull = (RelativeLayout) findViewById(R.id.layFull);
        layTitleBar = (RelativeLayout) findViewById(R.id.layTitleBar);
        laySendMessage = (LinearLayout) findViewById(R.id.laySendMessage);
        ivGift = (ImageView) findViewById(R.id.ivGift);
        ivGiftUrl = (ImageView) findViewById(R.id.ivGiftUrl);
        ivDefaultImg = (ImageView) findViewById(R.id.ivDefaultImg);
        ivVoiceSet = (ImageView) findViewById(R.id.ivVoiceSet);
        ivGiftAnim = (ImageView) findViewById(R.id.ivGiftAnim);

        layDynamicGift = (RelativeLayout) findViewById(R.id.layDynamicGift);
        // The portrait gift strip starts hidden; translateAnimation shows it only between the
        // start and end of its animation.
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
    }

    /**
     * All buttons route to onClick. The barrage-position icons in the settings panel are
     * registered later, when showSetting builds them.
     */
    @Override
    protected void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShared).setOnClickListener(this);
        findViewById(R.id.ivScreenFull).setOnClickListener(this);
        findViewById(R.id.ivGift).setOnClickListener(this);
        findViewById(R.id.tvPublish).setOnClickListener(this);
        findViewById(R.id.tvPrompt).setOnClickListener(this);
        ivVoiceSet.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
        ivGiftAnim.setOnClickListener(this);
        ivLock.setOnClickListener(this);
        layController.setOnClickListener(this);
    }

    /**
     * Each missing piece of the intent (the intent itself, its extras, the course key, the
     * parcelable course) is logged and finishes the screen without going further. Every later step
     * can therefore assume courseModel is set.
     */
    @Override
    protected void initData() {
        /**
         * 拿到courseModel，type信息
         * 获取用户计费相关状况
         * 设置用户可否购票，多少时间等
         */
        loaded = false;
        Bundle intent = null;
        if (null == getIntent()) {
            log.e("Intent is null!");
            finish();
        } else {
            intent = getIntent().getExtras();
            if (null == intent) {
                log.e("intent.getExtras() is null!");
                finish();
            } else {
                if (!intent.containsKey(KEY_COURSE)) {
                    log.e("No has course info !");
                    finish();
                } else {

                    courseModel = intent.getParcelable(KEY_COURSE);
                    if (null == courseModel) {
                        log.e("course is null !");
                        finish();
                    } else {
                        // Any KEY_TYPE other than PUBLIC_COURSE, including 0 from getInt's
                        // default, keeps the private-course default.
                        if (intent.containsKey(KEY_TYPE)) {
                            int tempType = intent.getInt(KEY_TYPE, 0);
                            if (tempType == PUBLIC_COURSE) {
                                mType = PUBLIC_COURSE;

                            }
                        }

                        // Tabs are added in the same order as getFragments returns chat, detail
                        // and comment. The chat tab is the one selected first.
                        TabViewPageFragmentAdapter adapter = new TabViewPageFragmentAdapter(this, getFragments(), R.id.tabLayoutIlvb, R.id.layFrameIlvb);
                        adapter.addTab(getTabView(getString(R.string.tab_ilvb_chat)), true);
                        adapter.addTab(getTabView(getString(R.string.tab_ilvb_detial)));
                        adapter.addTab(getTabView(getString(R.string.tab_ilvb_comment)));

                        orientation(getResources().getConfiguration().orientation);

                        // configInfo must run before anything that uses mQavsdkControl, such as
                        // createRoom later in joinChat or the onStart audio setup.
                        configInfo();

                        // The room id must be numeric text; createRoom only acts once this is
                        // non-zero.
                        roomId = Integer.parseInt(courseModel.getLiveRoomId());

                        tvTitle.setText(courseModel.getCurriculumName());
                        requestViewIds = new ArrayList<>();
                        // Private courses request three remote views and public courses two.
                        // requestViews later leaves out the viewer's own id, but the slot
                        // positions stay those of this list.
                        switch (mType) {
                            case PRIVATE_COURSE:
                                requestViewIds.add(courseModel.getStarIdentifier());
                                requestViewIds.add(courseModel.getDirectorIdentifier());
                                requestViewIds.add(courseModel.getMemberIdentifier());

                                break;
                            case PUBLIC_COURSE:
                                requestViewIds.add(courseModel.getStarIdentifier());
                                requestViewIds.add(courseModel.getDirectorIdentifier());
                                break;
                        }
                        // Static, so it keeps the director identifier of the most recently opened
                        // course after this screen closes.
                        HOSTIDENTIFIER = courseModel.getDirectorIdentifier();
                        showLoading("正在加载。。。");
                        // Logged-in users are identified by user id and guests by tourist id. The
                        // response comes back through onEventMainThread(DataEvent), where a
                        // success goes on to join the chat and enter the room.
                        CourseInfoEngine engine = new CourseInfoEngine(getRequestTag());
                        engine.setParams(UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserModel().getUsrId() : UserManager.getInstance().getTouristId(), courseModel.getCourseId());
                        engine.sendRequest();

                        // Schedules the first auto-hide of the controls and starts the countdown.
                        // The timer task idles until the course-info response sets liveModel.
                        msgHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, hideDelayTime);
                        startTimer();
                    }
                }
            }
        }
    }


    /**
     * =============================================================================================
     * 课程聊天相关方法
     * =============================================================================================
     */

    //进入聊天界面
    private void joinChat() {
        // The group id is the director identifier. Success, and error code 10013, create the
        // conversation, announce the viewer and enter the room. Code 10010 creates the group and
        // leaves the room entry to CREATE_GROUP_SUCCESS. Any other error only posts a failure line
        // to the chat.
        if (courseModel != null) {
            TIMGroupManager.getInstance().applyJoinGroup(courseModel.getDirectorIdentifier(), "申请加入" + courseModel.getDirectorIdentifier(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    cancelLoading();
                    // The 10013 branch repeats the onSuccess steps, except that createRoom here
                    // runs whether or not liveModel is set.
                    if (i == 10013) {
                        //成功
                        createConversation();
                        // Announces the viewer. '&31&' carries the server's audience count plus
                        // one; for example, an audience of 56 sends 'id&31&57&'. The course member
                        // also sends '&2&&', which makes other clients request the views. Every
                        // other logged-in viewer sends '&30&' with the ticket amount, and guests
                        // send only the count.
                        if (liveModel != null) {
                            String customText = "";
                            if (UserManager.getInstance().isLogin()) {
                                customText = UserManager.getInstance().getUserModel().getUsrId() + "&31&" + (Integer.parseInt(liveModel.getAudienceNum()) + 1) + "&";
                                sendCustomIMMessage(customText);

                                if (UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                    customText = UserManager.getInstance().getUserModel().getUsrId() + "&2&&";
                                    sendCustomIMMessage(customText);
                                }
                                if (!UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier()) && courseModel != null) {
                                    customText = UserManager.getInstance().getUserModel().getUsrId() + "&30&" + ticketPrince + "&";
                                    sendCustomIMMessage(customText);

                                }

                            } else {
                                customText = UserManager.getInstance().getTouristId() + "&31&" + (Integer.parseInt(liveModel.getAudienceNum()) + 1) + "&";
                                sendCustomIMMessage(customText);

                            }
                        }
                        createRoom(roomId);
                    } else if (i == 10010) {
                        //群聊不存在,就创建
                        mQavsdkControl.createGroup(courseModel.getDirectorIdentifier());
                    } else {
                        //失败
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.welcomeWord, "连接失败"));
                    }
                }

                @Override
                public void onSuccess() {
                    cancelLoading();

                    // The conversation must exist before the announcements below, because
                    // sendCustomIMMessage drops messages while mConversation is null.
                    createConversation();
                    if (liveModel != null) {
                        String customText = "";
                        if (UserManager.getInstance().isLogin()) {
                            customText = UserManager.getInstance().getUserModel().getUsrId() + "&31&" + (Integer.parseInt(liveModel.getAudienceNum()) + 1) + "&";
                            sendCustomIMMessage(customText);
                            if (UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                customText = UserManager.getInstance().getUserModel().getUsrId() + "&2&&";
                                sendCustomIMMessage(customText);
                            }
                            if (courseModel != null && !UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                customText = UserManager.getInstance().getUserModel().getUsrId() + "&30&" + ticketPrince + "&";
                                sendCustomIMMessage(customText);

                            }

                        } else {
                            customText = UserManager.getInstance().getTouristId() + "&31&" + (Integer.parseInt(liveModel.getAudienceNum()) + 1) + "&";
                            sendCustomIMMessage(customText);

                        }
                        createRoom(roomId);
                    }


                }
            });

        } else {
            showToast("获取课程数据失败");
        }
    }




    //发送自定义消息
    private void sendCustomIMMessage(String customText) {
        // Drops the message when no conversation exists yet or the text is empty. Send errors are
        // only logged, so callers never learn the outcome.
        if (mConversation == null || customText == null || customText.length() <= 0) return;

        TIMCustomElem customElem = new TIMCustomElem();
        // Encodes with the platform default charset, which is UTF-8 on Android, matching the UTF-8
        // decoding in parseIMInfo.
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


    //创建会话
    private void createConversation() {
        // The conversation is keyed by the director identifier, the same id used as the group id
        // in joinChat.
        if (courseModel.getDirectorIdentifier() != null) {
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, courseModel.getDirectorIdentifier());
        }
        // Registered on every call; onDestroy removes the listener once.
        TIMManager.getInstance().addMessageListener(msgListener);
    }


    //监听群聊
    private TIMMessageListener msgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            for (TIMMessage msg : list) {
                // The loop stops at the first match, so a batch is processed once however many of
                // its messages belong to the group.
                if (courseModel.getDirectorIdentifier().equals(msg.getConversation().getPeer())) {
                    parseIMInfo(list.size());
                    break;
                }
            }
            return false;
        }
    };

    //解析IM消息
    private void parseIMInfo(int timeCount) {

        if (mConversation != null) {
            mConversation.getMessage(timeCount, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (timMessages != null && timMessages.size() > 0) {
                        // One ChartInfoModel instance is shared by every element of the fetched
                        // batch, so each element overwrites the fields set by the previous one.
                        ChartInfoModel infoModel = new ChartInfoModel();
                        ItemModel itemModel;
                        // Marks the batch read up to its first returned message before handling
                        // the elements.
                        mConversation.setReadMessage(timMessages.get(0));
                        for (TIMMessage timMessage : timMessages) {
                            int elemCount = (int) timMessage.getElementCount();
                            for (int i = 0; i < elemCount; ++i) {
                                TIMElem elem = timMessage.getElement(i);
                                String sender = timMessage.getSender();//发送者
                                TIMElemType elemType = elem.getType();//消息内容消息类型
                                switch (elemType) {
                                    //文本消息
                                    case Text:
                                        TIMTextElem textElem = (TIMTextElem) elem;
                                        String data = textElem.getText();

                                        String name = "";
                                        String content = "";
                                        try {
                                            // Chat text is the JSON built by the sendMessage
                                            // event, with keys id, name and content. If parsing
                                            // fails, name and content stay empty and an empty line
                                            // is still posted.
                                            JSONObject jsonObject = new JSONObject(data);
                                            name = jsonObject.getString("name");
                                            jsonObject.getString("id");
                                            content = jsonObject.getString("content");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        infoModel.setContent(content);
                                        MessageEvent.Type type;
                                        // The sender id picks the colour and the event type. The
                                        // director is checked first, then the star, and everyone
                                        // else counts as a user.
                                        if (courseModel.getDirectorIdentifier().equals(sender)) {
                                            infoModel.setDirectorName(name);
                                            infoModel.setId(sender);
                                            itemModel = new ItemModel(ItemModel.CHART_DIRECTOR, infoModel);
                                            if (switchButton.isChecked()) {
                                                addBarrage(itemModel);
                                            }
                                            type = MessageEvent.Type.chatDirector;
                                        } else if (courseModel.getStarIdentifier().equals(sender)) {
                                            infoModel.setStarName(name);
                                            infoModel.setId(sender);
                                            itemModel = new ItemModel(ItemModel.CHART_STAR, infoModel);
                                            if (switchButton.isChecked()) {
                                                addBarrage(itemModel);
                                            }
                                            type = MessageEvent.Type.chatStar;

                                        } else {
                                            infoModel.setUserName(name);
                                            infoModel.setId(sender);
                                            itemModel = new ItemModel(ItemModel.CHART_USER, infoModel);
                                            if (switchButton.isChecked()) {
                                                addBarrage(itemModel);
                                            }
                                            type = MessageEvent.Type.chatUser;
                                        }
                                        //更新UI
                                        EventBus.getDefault().post(new MessageEvent(type, infoModel));
                                        break;
                                    //自定义消息
                                    case Custom:
                                        // Example: 'u1&31&57&' splits into u1, 31 and 57, because
                                        // String.split drops trailing empty fields. 'u1&2&&'
                                        // therefore gives only two parts, and '&3&&' gives an
                                        // empty first part followed by 3.
                                        TIMCustomElem customElem = (TIMCustomElem) elem;
                                        try {
                                            String customText = new String(customElem.getData(), "UTF-8");
                                            log.e(customText);

                                            String[] parseStr = customText.split("&");
                                            if (parseStr.length > 0) {
                                                // Every command message also sets the director name
                                                // to its first field. With barrages on, it re-adds
                                                // the shared model's current content as a director
                                                // barrage. With barrages off and the star video
                                                // switched off, it closes the star view.
                                                infoModel.setDirectorName(parseStr[0]);
                                                itemModel = new ItemModel(ItemModel.CHART_DIRECTOR, infoModel);
                                                if (switchButton.isChecked()) {
                                                    addBarrage(itemModel);
                                                } else if (!isOpenStarView) {
                                                    mQavsdkControl.closeMemberView(courseModel.getStarIdentifier());
                                                }
                                                // The second field is the command number.
                                                // isAcceptedCommand drops director-only commands
                                                // that come from any other sender.
                                                if (parseStr.length > 1 && isAcceptedCommand(Integer.parseInt(parseStr[1]), sender)) {
                                                    switch (Integer.parseInt(parseStr[1])) {
                                                        // The member answers this command by turning on the
                                                        // camera; everyone else, including guests, requests
                                                        // the remote views.
                                                        case 2:
                                                            //请求画面
                                                            Log.e("请求画面", "请求画面" + parseStr[0]);
                                                            if (UserManager.getInstance().isLogin()) {
                                                                if (UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {

                                                                    mQavsdkControl.toggleEnableCamera(true);
                                                                } else {

                                                                    requestViews();
                                                                }
                                                            } else {
                                                                requestViews();
                                                            }
                                                            break;
                                                        case 3:
                                                            // Sent by a departing viewer from leaveRoom. It
                                                            // lowers the shown count by one, never below zero. A
                                                            // shown '12万' reads back as 120000, becomes 119999,
                                                            // and is shown again as '11万'.
                                                            int userCount = getShownPeopleCount() - 1;
                                                            if (userCount < 0)
                                                                userCount = 0;
                                                            tvCount.setText(getPeopleCount("" + userCount));
                                                            break;
                                                        case 31:
                                                            // Takes the larger of the announced count and the
                                                            // shown count, so a late, lower announcement never
                                                            // shrinks the display: shown 57 and incoming 40
                                                            // keeps 57. A missing or empty third field counts as
                                                            // 0.
                                                            int audienceNum = Integer.parseInt(parseStr.length < 3 || TextUtils.isEmpty(parseStr[2]) ? "0" : parseStr[2]);
                                                            int curCount = getShownPeopleCount();
                                                            if (audienceNum < curCount) audienceNum = curCount;
                                                            tvCount.setText(getPeopleCount("" + audienceNum));
                                                            break;

                                                        case 30:
                                                            // Only the member's screen reacts, forwarding the
                                                            // sender's ticket amount from the third field to the
                                                            // chat UI.
                                                            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                                                EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.ticketer, parseStr[2]));
                                                            }
                                                            break;

                                                        case 13:
                                                            // Bans chat for the addressed logged-in viewer for
                                                            // the given number of minutes. A value of '5' gives
                                                            // 60000 × 5 = 300000 ms, after which handler code 13
                                                            // posts haveChat. Command 14 lifts the ban early by
                                                            // removing that pending message.
                                                            String delyTime = parseStr.length > 2 ? parseStr[2] : "";
                                                            if (delyTime.length() > 0 && UserManager.getInstance().isLogin() && parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                long mill = 60000 * Integer.parseInt(delyTime);
                                                                Message msg = new Message();
                                                                msg.what = 13;
                                                                msg.obj = delyTime;
                                                                msgHandler.sendMessageDelayed(msg, mill);
                                                                EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.noChat, ""));
                                                            }
                                                            break;

                                                        // Commands 24 and 25 mute and unmute the microphone
                                                        // of the logged-in viewer named in the first field,
                                                        // and tell the chat UI.
                                                        case 24:
                                                            if (UserManager.getInstance().isLogin()) {
                                                                if (parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.noSound, ""));
                                                                    mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
                                                                }
                                                            }
                                                            break;
                                                        case 25:
                                                            if (UserManager.getInstance().isLogin()) {
                                                                if (parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.haveSound, ""));
                                                                    mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
                                                                }
                                                            }
                                                            break;
                                                        case 14:
                                                            if (UserManager.getInstance().isLogin()) {
                                                                if (parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.haveChat, ""));
                                                                    msgHandler.removeMessages(13);
                                                                }
                                                            }
                                                            break;


                                                        // Commands 15 and 16 apply to every viewer
                                                        // regardless of the first field, switching room-wide
                                                        // chat and the microphone off or on.
                                                        case 15:
                                                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.allNoChat, ""));
                                                            mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
                                                            break;

                                                        case 16:
                                                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.allAaveChat, ""));
                                                            mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
                                                            break;

                                                        // Only the member's client reacts. Camera and
                                                        // microphone go off, all three view flags are
                                                        // cleared, and the stored isEnable flag becomes
                                                        // false, so showILVBSet greys out the member switch.
                                                        // An open settings popup is updated at once.
                                                        case 17:
                                                            if (UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                                                mQavsdkControl.toggleEnableCamera(false);
                                                                log.e("关闭所有用户摄像头");
                                                                mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);

                                                                isOPenMemberView = false;
                                                                isOpenDireView = false;
                                                                isOpenStarView = false;
                                                                PrefsUtil.write(ILVBActivity.this, "isEnable", false);
                                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                                    switchUserVideo.setEnabled(false);
                                                                    switchUserVideo.setChecked(false);
                                                                }

                                                            }
                                                            break;
                                                        // The reverse of command 17: camera, microphone,
                                                        // view flags and the stored isEnable flag are all
                                                        // switched back on for the member.
                                                        case 18:
                                                            if (UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                                                mQavsdkControl.toggleEnableCamera(true);
                                                                log.e("打开所有用户摄像头");
                                                                mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
                                                                isOPenMemberView = true;
                                                                isOpenDireView = true;
                                                                isOpenStarView = true;
                                                                PrefsUtil.write(ILVBActivity.this, "isEnable", true);
                                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                                    switchUserVideo.setEnabled(true);
                                                                    switchUserVideo.setChecked(true);
                                                                }
                                                            }
                                                            break;

                                                        // Commands 20 and 21 act like 17 and 18, but only
                                                        // for the logged-in viewer named in the first field,
                                                        // and they change only the member flag.
                                                        case 20:
                                                            if (UserManager.getInstance().isLogin()) {
                                                                if (parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.noCamera, ""));
                                                                    mQavsdkControl.toggleEnableCamera(false);
                                                                    log.e("关闭当前用户摄像头");
                                                                    isOPenMemberView = false;
                                                                    PrefsUtil.write(ILVBActivity.this, "isEnable", false);
                                                                    if (popupWindow != null && popupWindow.isShowing()) {
                                                                        switchUserVideo.setEnabled(false);
                                                                        switchUserVideo.setChecked(false);
                                                                    }
                                                                }
                                                            }

                                                            break;
                                                        case 21:
                                                            if (UserManager.getInstance().isLogin()) {
                                                                if (parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.haveCamera, ""));
                                                                    mQavsdkControl.toggleEnableCamera(true);
                                                                    log.e("打开当前用户摄像头");
                                                                    isOPenMemberView = true;
                                                                    PrefsUtil.write(ILVBActivity.this, "isEnable", true);
                                                                    if (popupWindow != null && popupWindow.isShowing()) {
                                                                        switchUserVideo.setEnabled(true);
                                                                        switchUserVideo.setChecked(true);
                                                                    }
                                                                }
                                                            }

                                                            break;
                                                        // Ends the visible stream. The default image is
                                                        // shown, which also makes addBarrage ignore further
                                                        // barrages; the member's camera is turned off; and
                                                        // all remote views are cancelled.
                                                        case 33:

                                                            //清除所有视频画面,显示默认背景
                                                            ivDefaultImg.setVisibility(View.VISIBLE);
                                                            ivDefaultImg.setImageResource(R.drawable.ic_ilvb_over);
                                                            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                                                mQavsdkControl.toggleEnableCamera(false);
                                                                log.e("判断当前用户是否是竞拍得主,如果是,则关闭摄像头");
                                                            }
                                                            if (mQavsdkControl != null) {
                                                                mQavsdkControl.getRoom().cancelAllView(cancelAllViewCompleteCallback);
                                                            }

                                                            break;

                                                        // Kicks the addressed viewer, matched by user id
                                                        // when logged in or by tourist id otherwise. It goes
                                                        // through leaveRoom, so the departure is announced
                                                        // and recorded.
                                                        case 32:

                                                            if (UserManager.getInstance().isLogin()) {
                                                                if (parseStr[0].equals(UserManager.getInstance().getUserModel().getUsrId())) {
                                                                    showToast("您被导播踢出房间");
                                                                    leaveRoom();
                                                                }
                                                            } else {
                                                                if (parseStr[0].equals(UserManager.getInstance().getTouristId())) {
                                                                    showToast("您被导播踢出房间");
                                                                    leaveRoom();
                                                                }
                                                            }
                                                            break;

                                                        // Plays the effect named in the third field;
                                                        // playSound ignores unknown names.
                                                        case 34:
                                                            if (parseStr.length > 2)
                                                                playSound(parseStr[2]);

                                                            break;

                                                        // Shows the third field as a scrolling banner.
                                                        // Unlike chat lines, it is added even when the
                                                        // barrage switch is off, because addBarrage handles
                                                        // advertisements before it checks the switch.
                                                        case 22:
                                                            infoModel.setContent(parseStr[2]);
                                                            itemModel = new ItemModel(ItemModel.ADVERTISEMENT, infoModel);
                                                            addBarrage(itemModel);
                                                            break;

                                                        // A gift announcement from another viewer. The whole
                                                        // text goes through a requestGift event to
                                                        // translateAnimation.
                                                        case 23:
                                                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.requestGift, customText));
                                                            break;

                                                        default:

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
     * 导播控制指令只接受导播发送的消息
     */
    private boolean isAcceptedCommand(int command, String sender) {
        // Commands not listed here, such as 2, 3, 22, 23, 30, 31 and 34, are accepted from any
        // sender. If the course has no director id, every listed command is refused.
        switch (command) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
            case 24:
            case 25:
            case 32:
            case 33:
                return courseModel.getDirectorIdentifier() != null && courseModel.getDirectorIdentifier().equals(sender);
            default:
                return true;
        }
    }

    /**
     * 弹幕添加
     */
    private void addBarrage(@NonNull ItemModel itemModel) {
        // Nothing is shown while the default image covers the video, for example after command 33,
        // or when the item carries no ChartInfoModel.
        int type = itemModel.type;
        if (ivDefaultImg.getVisibility() == View.VISIBLE || !(itemModel.data instanceof ChartInfoModel)) {
            return;
        }
        ChartInfoModel infoModel = (ChartInfoModel) itemModel.data;
        // Advertisements use the banner and ignore the barrage switch; the text is captured now
        // because the shared model may change before the animation runs.
        if (type == ItemModel.ADVERTISEMENT) {
            final String content = infoModel.getContent();
            // Posted, so the runnable runs after this method returns and after the visibility
            // change below. The banner slides from its own width to minus the screen width over
            // 5000 ms at constant speed, then hides itself.
            tvBanner.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    TranslateAnimation ta = new TranslateAnimation(tvBanner.getWidth(), -dm.widthPixels, 0, 0);
                    ta.setDuration(5000);
                    ta.setInterpolator(new LinearInterpolator());
                    ta.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            tvBanner.setText(content);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tvBanner.clearAnimation();
                            tvBanner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tvBanner.startAnimation(ta);
                }
            });
            tvBanner.setVisibility(View.VISIBLE);
        } else if (switchButton.isChecked() && barrageView != null) {
            switch (type) {
                case ItemModel.CHART_STAR:
                    barrageView.add(infoModel.getContent(), ContextCompat.getColor(this, R.color.ilvb_chat_star));
                    break;
                case ItemModel.CHART_DIRECTOR:
                    barrageView.add(infoModel.getContent(), ContextCompat.getColor(this, R.color.ilvb_chat_director));
                    break;
                case ItemModel.CHART_USER:
                    // The colour depends on the viewer, not the sender: on the member's screen
                    // user lines are coloured, other logged-in viewers see the default colour, and
                    // guests see no user lines.
                    if (UserManager.getInstance().isLogin()) {
                        if (UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier()))
                            barrageView.add(infoModel.getContent(), ContextCompat.getColor(this, R.color.ilvb_chat_user));
                        else
                            barrageView.add(infoModel.getContent());
                    }
                    break;

            }
        }
    }

    /**
     * desc: 横竖屏切换
     *
     * @param screenOrientation 屏幕方向
     */
    private void orientation(int screenOrientation) {
        // Landscape fills the screen with video, shows the send bar, lock and settings icons, and
        // turns barrages on. Portrait shrinks the video to a 16:9 strip and turns barrages off.
        // For example, a width of 1080 px gives 1080 × 9 / 16 = 607 px of height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            layIlvbGroup.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
            laySendMessage.setVisibility(View.VISIBLE);
            layFull.setVisibility(View.GONE);
            ivVoiceSet.setVisibility(View.GONE);
            ivGiftAnim.setVisibility(View.VISIBLE);
            ivSettings.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.VISIBLE);
            ivLock.setClickable(true);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Toggling FLAG_FULLSCREEN on the window attributes hides the status bar only in
            // landscape.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            switchButton.setChecked(true);


        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // The settings panel belongs to landscape, so it is closed when turning to portrait.
            if (null != pwSettings && pwSettings.isShowing()) {
                pwSettings.dismiss();
            }
            int height = screenWidth * 9 / 16;
            layIlvbGroup.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
            laySendMessage.setVisibility(View.GONE);
            layFull.setVisibility(View.VISIBLE);
            ivVoiceSet.setVisibility(View.VISIBLE);
            ivGiftAnim.setVisibility(View.GONE);
            ivSettings.setVisibility(View.GONE);
            giftAnimView.setVisibility(View.GONE);
            ivLock.setVisibility(View.GONE);
            ivLock.setClickable(false);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            switchButton.setChecked(false);
        }
        // Passes half the display rotation in degrees: 90 becomes 45 and 270 becomes 135.
        setRotation(getDisplayRotation() / 2);
    }

    /**
     * Only the member's client forwards rotation, and only once the control reports a host id.
     */
    private void setRotation(int rotation) {
        if (UserManager.getInstance().isLogin() && courseModel != null && UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
            log.e("rotation-->" + rotation);
            if (mQavsdkControl != null && !TextUtils.isEmpty(mQavsdkControl.getHostId())) {
                mQavsdkControl.setRotation(rotation, mQavsdkControl.getHostId());

            }
        }
    }

    /**
     * desc: 创建房间
     *
     * @param num 房间号
     */
    private void createRoom(int num) {
        // Room 0 means no id has been parsed yet. The boolean passed to enterRoom is true only
        // when the logged-in viewer is the course member.
        if (num != 0) {
            mQavsdkControl.enterRoom(num, (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())));
        }
    }

    /**
     * Mutes the microphone up front when a context exists; onStart turns it on again only for the
     * member.
     */
    private void configInfo() {

        mQavsdkControl = ((UP72Application) getApplication()).getQavsdkControl();
        if (mQavsdkControl.getAVContext() != null) {
            mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);

        }
        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-bright wake lock, so the display stays on while the lock is held.
        wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");

    }

    /**
     * Inflates a plain tab view carrying only the title text.
     */
    private View getTabView(String title) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_fragment, null, false);
        TextView tv_name = (TextView) tabView.findViewById(R.id.tv_name);
        tv_name.setText(title);
        return tabView;
    }

    /**
     * desc:获取聊天，详情，评论界面
     */
    private ArrayList<Fragment> getFragments() {
        // The chat fragment pulls course, star and director ids through its callback and gets null
        // while no course is set. The list order must match the tab order in initData.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ILVBChatFragment fragment = new ILVBChatFragment();
        fragment.onCallback(new ILVBChatFragment.ICallback() {
            @Override
            public Bundle getData() {
                Bundle bundle = null;
                if (courseModel != null) {
                    bundle = new Bundle();
                    bundle.putString("KEY_CLASS_ID", courseModel.getCourseId());
                    bundle.putString("KEY_ANCHOR_ID", courseModel.getStarIdentifier());
                    bundle.putString("KEY_DIRECTOR_ID", courseModel.getDirectorIdentifier());
                }
                return bundle;
            }
        });
        fragments.add(fragment);
        fragments.add(new ILVBDetailFragment());
        fragments.add(new ILVBCommentFragment());
        return fragments;
    }

    /**
     * Reverses getPeopleCount. '12万' becomes 12 × 10000 = 120000, and plain digits are parsed as
     * they are, so the exact count is lost once the display switches to the 万 form. Empty text
     * counts as 0.
     */
    private int getShownPeopleCount() {
        String text = tvCount.getText().toString();
        if (TextUtils.isEmpty(text)) return 0;
        if (text.endsWith("万")) return Integer.parseInt(text.substring(0, text.length() - 1)) * 10000;
        return Integer.parseInt(text);
    }

    /**
     * desc: 根据人数返回
     *
     * @param audienceNum 直播间的人数
     * @return 字符串
     */
    private String getPeopleCount(String audienceNum) {
        // Parses as a double, so values such as '57.0' are accepted, then truncates. Counts with 5
        // to 7 digits are shown in units of 10000 with the 万 suffix; for example, 123456 becomes
        // '12万'. Shorter counts stay as digits and longer ones are not abbreviated. Empty input
        // gives an empty string.
        String countValue = "";
        if (!TextUtils.isEmpty(audienceNum)) {
            countValue = String.valueOf((int) Double.parseDouble(audienceNum));
            switch (countValue.length()) {
                case 5:
                    countValue = String.valueOf(Integer.parseInt(countValue) / 10000) + "万";
                    break;
                case 6:
                    countValue = String.valueOf(Integer.parseInt(countValue) / 10000) + "万";
                    break;
                case 7:
                    countValue = String.valueOf(Integer.parseInt(countValue) / 10000) + "万";
                    break;
            }
        }
        return countValue;
    }


    /**
     * desc: 网络事件回调
     */
    @Override
    public void onEventMainThread(DataEvent event) {
        // Responses to requests made under another screen's tag are ignored; every matching
        // response clears the loading indicator.
        if (!event.tag.equals(getRequestTag())) {
            return;
        }
        cancelLoading();
        switch (event.type) {
            case COURSEINFO_SUCCESS:
                CourseInfoModel tempModel = (CourseInfoModel) event.data;
                if (null != tempModel) {
                    // The timer task decrements both remaining times once per second, so they are
                    // treated as seconds.
                    liveRemainTime = tempModel.getLiveRemainTime();

                    // A logged-in buyer gets Long.MAX_VALUE, so the countdown never reaches zero.
                    // Everyone else gets the server's free minutes, defaulting to 1 when missing;
                    // for example, '5' gives 300 seconds.
                    if (UserManager.getInstance().isLogin() && tempModel.isBuy()) {
                        lookRemainTime = Long.MAX_VALUE;
                        layPrompt.setVisibility(View.INVISIBLE);

                    } else {
                        int tempMinutes = 1;
                        if (!TextUtils.isEmpty(tempModel.getWatchMinutes())) {
                            tempMinutes = Integer.parseInt(tempModel.getWatchMinutes());
                        }
                        lookRemainTime = tempMinutes * 60;
                        tvScanTime.setText(String.format(Locale.getDefault(), "您目前可观看 %d 分钟", tempMinutes));
                        layPrompt.setVisibility(View.VISIBLE);
                    }

                    liveModel = tempModel;
                    // The detail and comment fragments read these static fields instead of
                    // receiving arguments.
                    ILVBDetailFragment.courseInfoModel = liveModel;
                    ILVBCommentFragment.courseId = courseModel.getCourseId();
                    // Adds this viewer to the server's count. '56' becomes 57.0, whose text '57.0'
                    // getPeopleCount parses back to '57'.
                    tvCount.setText(getPeopleCount(String.valueOf(Double.parseDouble(liveModel.getAudienceNum()) + 1)));

                    if (UserManager.getInstance().isLogin()) {
                        // Records the viewing start with type 1 and a begin time; leaveRoom later
                        // records the end with type 2.
                        postPlayCourseRecorder(UserManager.getInstance().getUserModel().getUsrId(), 1, courseModel.getCourseId(), System.currentTimeMillis() + "", "", 1);

                    }


                    // Ban state is applied before joining the chat, so the chat UI already knows
                    // about a ban when the welcome text arrives.
                    setUserGagState(liveModel);

                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.welcomeWord, getString(R.string.ilvb_chart_room_enter_ing)));


                    joinChat();

                }
                break;

            case COURSEINFO_FAILURE:
                showToast(event.data.toString());
                break;
            case UPDATE_COURSERECORDER_SUCCESS:

                // The member sees the auction price and ticket joined as 'price-ticket'. Other
                // logged-in viewers broadcast the ticket with '&30&'; only the member's client
                // acts on that command.
                ticketPrince = (String) event.data;
                if (UserManager.getInstance().isLogin()) {
                    if (UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                        String price = liveModel.getAuctionCoursePrice() + "-" + ticketPrince;
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.isMember, price));
                    } else {
                        String customText = "";
                        if (mConversation != null) {
                            customText = UserManager.getInstance().getUserModel().getUsrId() + "&30&" + ticketPrince + "&";
                            sendCustomIMMessage(customText);
                        }

                    }
                }
                break;

            // After a purchase, viewing becomes unlimited in the same way as for an earlier buyer,
            // and the new ticket amount is broadcast by non-members.
            case PUBLIC_COURSE_SUCCESS:
                ticketPrince = event.data.toString();
                showToast("购买成功");
                liveModel.setWatchMinutes("0");
                lookRemainTime = Long.MAX_VALUE;
                layPrompt.setVisibility(View.INVISIBLE);

                if (!UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier()) && courseModel != null) {
                    String customText = UserManager.getInstance().getUserModel().getUsrId() + "&30&" + ticketPrince + "&";
                    sendCustomIMMessage(customText);
                }

                break;

            // A failed purchase refreshes the balance; the result arrives as GET_BALANCE_SUCCESS
            // or GET_BALANCE_FAILURE.
            case PUBLIC_COURSE_FAILURE:
                GetBanlanceEngine engine = new GetBanlanceEngine(getRequestTag());
                engine.setParams(UserManager.getInstance().getUserModel().getUsrId());
                engine.sendRequest();

                break;
            // The balance shown comes from UserManager's user model, not from the event data, and
            // is updated only while the gift popup is open.
            case GET_BALANCE_SUCCESS:
                //获取余额
                if (null != pwGiftBag && pwGiftBag.isShowing()) {
                    if (UserManager.getInstance().isLogin()) {
                        tvBalance.setText(String.format(Locale.getDefault(), "%.0f", UserManager.getInstance().getUserModel().getBalance()));
                    } else {
                        tvBalance.setText("0");
                    }
                }
                break;
            case GET_BALANCE_FAILURE:
                showToast((String) event.data);
                break;
            // The tag set when a tab is selected decides whether the list fills the pack view or
            // the shop view.
            case GET_GIFT_SUCCESS:
                //动态礼物，静态礼物显示
                if (null != pwGiftBag && null != giftBagView && (event.data instanceof List)) {
                    List<GiftModel> dataList = (List<GiftModel>) event.data;
                    if (giftBagView.getTag() instanceof Integer && ((int) giftBagView.getTag() == GiftEngine.GIFT_BAG)) {
                        giftBagView.setData(dataList, GiftEngine.GIFT_BAG);
                    } else {
                        giftBagView.setData(dataList, GiftEngine.GIFT_MALL);
                    }
                }
                break;
            case GET_GIFT_FAILURE:
                showToast(event.data.toString());
                break;

            // Switches to the pack tab after a purchase, refreshes the balance, and tells
            // listeners which gift was bought.
            case GIF_BUY_SUCCESS:
                //自定义礼物
                showToast("购买成功");
                //切换至静态礼物页面
                if (null != tabGiftBag && null != pwGiftBag && pwGiftBag.isShowing() && tabGiftBag.getChildCount() > 1) {
                    TabLayout.Tab tab = tabGiftBag.getTabAt(1);
                    if (tab != null) {
                        tab.select();
                    }
                }
                getBanlance();
                if (event.data instanceof GiftModel) {
                    //点击礼物，通知购买成功
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.BUY_GIFT, null, event.data));
                }

                break;
            case GIF_BUY_FAILURE:
                showToast(event.data.toString());
                break;
            // The tag on tvBalance, set by showDialogGiveGift, holds the quantity and the receiver
            // label. The broadcast text has seven fields, for example
            // 'id&23&giftName&imgPath&3&senderName&receiverLabel', which is exactly what
            // translateAnimation needs.
            case GIF_SEND_SUCCESS:
                //赠送礼物
                if (event.data instanceof GiftModel) {
                    GiftModel model = (GiftModel) event.data;
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.GIVE_GIFT, null, model));
                    if (tvBalance.getTag() instanceof Object[]) {
                        Object[] objects = (Object[]) tvBalance.getTag();
                        if (objects.length > 1) {
                            String sendGiftText = UserManager.getInstance().getUserModel().getUsrId() + "&23&" + model.getGiftName() + "&" + model.getImgPath() + "&" + objects[0] + "&" + UserManager.getInstance().getUserModel().getName() + "&" + objects[1];//赠送
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.sendGift, sendGiftText));
                        }
                    }

                }
                // The pack list is reloaded so it shows the reduced count, and the popup is
                // closed.
                new GiftEngine(getRequestTag(), GiftEngine.GIFT_BAG).sendRequest();
                if (null != pwGiftBag && pwGiftBag.isShowing()) {
                    pwGiftBag.dismiss();
                }
                break;
            case GIF_SEND_FAILURE:
                showToast(event.data.toString());
                break;
        }
    }


    /**
     * 设置当前用户禁言状态
     */
    private void setUserGagState(CourseInfoModel liveModel) {
        // When the member-ban flag is 1, posts noChat and schedules handler code 14 to lift the
        // ban at start plus duration minus server time. With a personal ban starting at 1,000,000
        // ms for 10 minutes and a server time of 1,300,000 ms, the delay is 1,000,000 + 600,000 −
        // 1,300,000 = 300,000 ms. When a room-wide ban is flagged, the room-wide start and
        // duration are used instead.
        if (liveModel != null) {
            if (liveModel.getAllIsGag() == 0) {
                if (liveModel.getMemberIsGag() == 1) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.noChat, ""));
                    long delyTime = (liveModel.getMemberGagStartTime() + 60 * 1000L * liveModel.getMemberGagDuration() - liveModel.getServerTime());
                    msgHandler.sendEmptyMessageDelayed(14, delyTime);
                }
            } else {
                if (liveModel.getMemberIsGag() == 1) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.noChat, ""));
                    long delyTime = (liveModel.getAllGagStartTime() + liveModel.getAllGagDuration() * 60 * 1000 - liveModel.getServerTime());
                    msgHandler.sendEmptyMessageDelayed(14, delyTime);
                }
            }
        }

    }


    /**
     * =============================================================================================
     * 事件监听
     * =============================================================================================
     */



    /**
     * 音视频回调
     */
    @Override
    public void onEventMainThread(QAVEvent event) {
        // Every room and camera callback first clears the loading indicator.
        cancelLoading();
        switch (event.type) {
            case ROOM_CREATE_COMPLETE:
                // Result 0 means success. The control is fetched again and bound to the GL view so
                // that remote video can render, and the star's welcome line is posted.
                if (event.data instanceof Integer && (int) event.data == 0) {
                    mQavsdkControl = ((UP72Application) getApplication()).getQavsdkControl();
                    if (null != mQavsdkControl.getAVContext()) {
                        mQavsdkControl.onCreate(getApplication(), mGLRootView);
                        if (null != liveModel) {
                            String welcomeStr = "欢迎来到" + liveModel.getStarCNName() + "的直播间";
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.welcomeWord, welcomeStr));

                        }
                    } else {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.welcomeWord, "连接失败"));
                    }


                } else {
                    log.e("创建房间出现了错误!");
                }
                break;
            case ROOM_CLOSE_COMPLETE:
                if (event.data instanceof Integer && (int) event.data == 0) {
                    log.d("退出房间成功");
                } else {
                    log.e("退出房间出现了错误!");
                }
                break;
            // The surface exists from here on, so the wake lock is taken and the member's camera
            // can be started.
            case SURFACE_CREATED:
                log.d("surfaceHolder 创建成功");
                wakeLock.acquire();
                // The member's camera is turned on through enableCamera, which waits 1.5 seconds
                // first.
                if (UserManager.getInstance().isLogin()) {
                    UserModel userModel = UserManager.getInstance().getUserModel();
                    if (userModel.getUsrId().equals(courseModel.getMemberIdentifier())) {
                        log.e("自己是竞拍得主,打开摄像头-->" + courseModel.getMemberIdentifier());
                        enableCamera(true);
                    }
                }


                break;
            // Ignored while paused. On success the local video is marked at slot 2, the member's
            // slot in requestViewIds. Turning the camera on also announces '&2&&', so other
            // clients request the view.
            case CAMERA_ENABLE_COMPLETE:
                if (event.data instanceof Map) {
                    Map<String, Object> data = (Map<String, Object>) event.data;
                    boolean isEnable = true;
                    if (data.containsKey("result") && data.get("result") instanceof Integer && (int) data.get("result") == 0) {
                        if (!mIsPaused) {

                            if (data.containsKey("enable") && data.get("enable") instanceof Boolean && (Boolean) data.get("enable"))
                                isEnable = true;
                            else
                                isEnable = false;

                            log.e(isEnable ? "打开摄像头" : "关闭");

                            mQavsdkControl.setSelfId(courseModel.getMemberIdentifier());
                            mQavsdkControl.setLocalHasVideo(isEnable, courseModel.getMemberIdentifier(), 2);
                            if (isEnable && UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                                String customText = UserManager.getInstance().getUserModel().getUsrId() + "&2&&";
                                sendCustomIMMessage(customText);
                            }
                        }
                    }

                }
                // Runs for every completion, successful or not: if the front camera is not active,
                // the camera is switched to it.
                if (!mQavsdkControl.getIsFrontCamera()) {
                    int mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
                    if (mSwitchCameraErrorCode != 0) {
                        log.e("打开前置摄像头失败 --> " + mSwitchCameraErrorCode);
                    }
                }

                break;
            case CAMERA_SWITCH_COMPLETE:
                if (event.data instanceof Integer) {
                    int errorCode = (int) event.data;
                }
                break;

            // Requests the remote views, through the same path command 2 uses.
            case CAMERA_OPEN:
                requestViews();
                break;
            // The group now exists, so the room is entered as in joinChat.
            case CREATE_GROUP_SUCCESS:
                createRoom(roomId);

                break;
            case CREATE_GROUP_FAILURE:

                EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.welcomeWord, "连接失败"));
                break;

            default:
                break;
        }
    }

    /**
     * Hides the default image, posts the connected message once, and asks the room for every
     * requested id except the viewer's own. Each AVView uses source type 1 and size type 1, and
     * the results arrive in mRequestViewListCompleteCallback.
     */
    private void requestViews() {
        if (requestViewIds != null) {
            int len = requestViewIds.size();
            if (len > 0) {
                ivDefaultImg.setVisibility(View.GONE);
                if (!loaded) {
                    loaded=true;
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.welcomeWord, "房间连接成功"));
                }

                List<String> viewIds = new ArrayList<>();
                for (String id : requestViewIds) {
                    if (UserManager.getInstance().isLogin()) {
                        if (!UserManager.getInstance().getUserModel().getUsrId().equals(id)) {
                            viewIds.add(id);
                        }
                    } else {

                        viewIds.add(id);
                    }
                }
                len = viewIds.size();
                if (len > 0) {

                    log.e("成员ID-->" + viewIds.toString());
                    AVView[] views = new AVView[len];
                    for (int i = 0; i < len; ++i) {
                        // 定义view
                        AVView view = new AVView();
                        view.videoSrcType = 1;
                        view.viewSizeType = 1;
                        views[i] = view;
                    }
                    if (null != mQavsdkControl) {
                        mQavsdkControl.getRoom().requestViewList(viewIds.toArray(new String[len]), views, len, mRequestViewListCompleteCallback);   //请求视频画面

                    }
                }

            }
        }

    }

    /**
     * Places each returned id in its slot from requestViewIds, so the star is always slot 0 and
     * the director slot 1, even when the viewer's own id was skipped in the request.
     */
    private AVRoomMulti.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVRoomMulti.RequestViewListCompleteCallback() {
        @Override
        public void OnComplete(String[] identifiers, AVView[] views, int result, int errorInfo) {
            for (String id : identifiers) {
                log.e("渲染远程视频-->" + id);
                mQavsdkControl.setRemoteHasVideo(true, id, requestViewIds.indexOf(id));
            }
        }
    };

    /**
     * Clears its own field when the first cancellation completes.
     */
    private AVCallback cancelAllViewCompleteCallback = new AVCallback() {
        @Override
        public void onComplete(int i, String s) {
            cancelAllViewCompleteCallback = null;
            log.d("取消画面成功");
        }
    };

    /**
     * Toggles the camera 1500 ms later on the main thread through msgHandler.
     */
    private synchronized void enableCamera(final boolean isEnable) {

        msgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mQavsdkControl.toggleEnableCamera(isEnable);
                log.e("result-->" + isEnable);
            }
        }, 1_500);
    }

    /**
     * Created together with the activity, so it runs on the main thread. The Timer task and the
     * delayed ban expiries post here to reach the UI.
     */
    private Handler msgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // Code 13 ends a timed ban set by command 13. Code 14 ends a ban set by
                // setUserGagState and removes any duplicate 14 still queued.
                case 13:
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.haveChat, ""));
                    break;

                case 14:
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.haveChat, ""));
                    msgHandler.removeMessages(14);

                    break;

                case LIVE_END_TIP:
                    //直播快结束提示
                    Toast.makeText(ILVBActivity.this, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Hides the title, fullscreen and send bars. The lock icon stays visible while
                // locked so that the user can unlock.
                case HIDE_CONTROLLER:
                    layFull.setVisibility(View.GONE);
                    layTitleBar.setVisibility(View.GONE);
                    laySendMessage.setVisibility(View.GONE);
                    if (!ivLock.isSelected())
                        ivLock.setVisibility(View.GONE);
                    break;
                default:

                    break;
            }
            return false;
        }
    });

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            // Calls super.finish to bypass both the staged back handling and leaveRoom's departure
            // message and play record.
            case OFFLINE:
                //个人账号在其他设备登录，本地账号退出
                super.finish();
                break;

            // Wraps the text as JSON with id, name and content, the keys parseIMInfo reads. Only
            // after the server accepts it is the line shown locally, posted as selfInfo, and
            // stored through ChatRecorderEngine with type '1'. Without a conversation the text is
            // dropped silently.
            case sendMessage:

                try {
                    final String content = (String) event.data;
                    TIMMessage timMessage = new TIMMessage();
                    TIMTextElem textElem = new TIMTextElem();
                    JSONObject sendContentObject = new JSONObject();
                    sendContentObject.put("id", UserManager.getInstance().getUserModel().getUsrId());
                    sendContentObject.put("name", UserManager.getInstance().getUserModel().getName());
                    sendContentObject.put("content", content);
                    textElem.setText(sendContentObject.toString());
                    timMessage.addElement(textElem);
                    if (mConversation != null) {
                        mConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, String s) {
                                showToast("发送消息失败");
                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                Log.e("发送消息", "发送消息成功");
                                ChartInfoModel infoModel = new ChartInfoModel();
                                infoModel.setContent((String) event.data);
                                infoModel.setUserName("");
                                ItemModel itemModel = new ItemModel(ItemModel.CHART_USER, infoModel);
                                if (switchButton.isChecked()) {
                                    addBarrage(itemModel);
                                }
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.selfInfo, infoModel));

                                ChatRecorderEngine engine = new ChatRecorderEngine(getRequestTag());
                                engine.setParams(UserManager.getInstance().getUserModel().getUsrId(), courseModel.getCourseId(), "1", content, System.currentTimeMillis() + "");
                                engine.sendRequest();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Forwards the chosen identifier to the control to change which video is shown in
            // front.
            case switchVideo:
                String identifier = (String) event.data;
                mQavsdkControl.switchViewwithBG(identifier);
                break;
            // Broadcasts the gift text to the group and animates it locally, since the sender's
            // own client does not act on it otherwise.
            case sendGift:
                //自定义消息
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
            // The same unlock as a purchase, followed by entering the room.
            case openClassSuccess:
                liveModel.setWatchMinutes("0");
                lookRemainTime = Long.MAX_VALUE;
                layPrompt.setVisibility(View.INVISIBLE);
                createRoom(roomId);
                break;

        }
    }

    /**
     * desc: 送礼物动画显示
     *
     * @param sendText 自定义消息的内容
     */
    private void translateAnimation(String sendText) {
        // Needs at least seven '&' fields: 2 is the gift name, 3 the image path, 4 the quantity, 5
        // the sender name and 6 the receiver. Shorter texts are ignored.
        String[] splitValue = sendText.split("&");
        if (splitValue.length > 6) {
            // In landscape the gift joins the animated queue unless the gift-animation icon is
            // selected, which turns animations off. In portrait the strip under the video is
            // filled in and animated.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!ivGiftAnim.isSelected()) {
                    ChartInfoModel model = new ChartInfoModel();
                    model.setGiftGivingName(splitValue[2] + "-" + splitValue[3]);
                    model.setContent(splitValue[4]);
                    model.setUserName(splitValue[5]);
                    model.setReceiver(splitValue[6]);
                    giftAnimView.addData(model);
                }
            } else {
                tvGiftName.setText(splitValue[2]);
                // The image path from the message is appended to a fixed base address, with a
                // default image while loading and on failure.
                Glide.with(this).load("http://media-host.example/" + splitValue[3]).error(R.drawable.ic_default_img).placeholder(R.drawable.ic_default_img).dontAnimate().into(ivGiftUrl);
                tvGiftCount.setText(String.format("x%s", splitValue[4]));
                tvUserName.setText(splitValue[5]);
                tvReceiver.setText(splitValue[6]);
                final Animation animation_sendgift = AnimationUtils.loadAnimation(this, R.anim.anim_sendgift);
                animation_sendgift.setAnimationListener(new Animation.AnimationListener() {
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
                // Starts after 200 ms. The strip is visible only between the animation's start and
                // end callbacks.
                layDynamicGift.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layDynamicGift.startAnimation(animation_sendgift);
                    }
                }, 200);

            }
        }

    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // After logging in, course info is requested again with the real user id. The response
        // goes through COURSEINFO_SUCCESS, which recomputes viewing time and runs joinChat again.
        if (event.isLogin) {
            CourseInfoEngine engine = new CourseInfoEngine(getRequestTag());
            engine.setParams(UserManager.getInstance().getUserModel().getUsrId(), courseModel.getCourseId());
            engine.sendRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share callbacks from the sharing platforms are
        // delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvPublish:
                if (UserManager.getInstance().isLogin()) {
                    String content = etSendContent.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        ChartInfoModel infoModel = new ChartInfoModel();
                        infoModel.setContent(content);
                        etSendContent.setText("");
                        // Moving focus to the controller layer blurs the input, which makes
                        // onFocusChange schedule the auto-hide again.
                        layController.setFocusable(true);
                        layController.setFocusableInTouchMode(true);
                        layController.requestFocus();
                        layController.requestFocusFromTouch();
                        // Handled by the sendMessage case of onEventMainThread(MessageEvent);
                        // guests are sent to login instead.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.sendMessage, content));
                    } else {
                        showToast(getResources().getString(R.string.ilvb_chart_prompt_null));
                    }
                } else {
                    RouteManager.getInstance().toLoginActivity(ILVBActivity.this);
                }
                break;
            // Locking hides the controls at once and stops here. Unlocking falls through into the
            // layController case, which shows the controls again and restarts the five-second
            // hide.
            case R.id.ivLock:
                v.setSelected(v.isSelected() ? false : true);
                if (v.isSelected()) {
                    msgHandler.sendEmptyMessage(HIDE_CONTROLLER);
                    break;
                }
            case R.id.layController:
                // Taps do nothing while locked. Each tap otherwise shows the bars for the current
                // orientation and restarts the hide delay.
                if (!ivLock.isSelected()) {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        ivLock.setVisibility(View.VISIBLE);
                        laySendMessage.setVisibility(View.VISIBLE);
                        layFull.setVisibility(View.GONE);
                    } else {
                        ivLock.setVisibility(View.GONE);
                        laySendMessage.setVisibility(View.GONE);
                        layFull.setVisibility(View.VISIBLE);
                    }
                    layTitleBar.setVisibility(View.VISIBLE);
                    msgHandler.removeMessages(HIDE_CONTROLLER);
                    msgHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, hideDelayTime);
                }
                break;
            case R.id.ivGift:
                //礼物视图
                if (null != pwGiftBag && pwGiftBag.isShowing()) {
                    return;
                }
                showGiftBag();
                break;
            // Only requests the new orientation; the layout change itself happens in
            // onConfigurationChanged.
            case R.id.ivScreenFull:
                int orientationFull = getResources().getConfiguration().orientation;
                if (orientationFull == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.tvPrompt:
                // Private courses show the ticket dialog to logged-in users; public courses go to
                // the open-class purchase screen.
                switch (mType) {
                    case PRIVATE_COURSE:
                        if (UserManager.getInstance().isLogin()) {
                            showDialog();
                        } else {
                            RouteManager.getInstance().toLoginActivity(ILVBActivity.this);
                        }
                        break;
                    case PUBLIC_COURSE:
                        RouteManager.getInstance().toBuyOpenClass(this, courseModel,9);

                        break;
                }
                break;
            // Selected means animations are off: the queue is stopped now, and translateAnimation
            // skips landscape animations while the icon stays selected.
            case R.id.ivGiftAnim:
                //关闭/打开礼物动画
                v.setSelected(v.isSelected() ? false : true);
                if (v.isSelected())
                    giftAnimView.stop();
                break;
            case R.id.ivVoiceSet:
                //设置视频和语音
                if (UserManager.getInstance().isLogin()) {
                    showILVBSet();
                } else {
                    RouteManager.getInstance().toLoginActivity(ILVBActivity.this);
                }
                break;
            case R.id.ivShared:
                new ShareAction(ILVBActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(shareBoardlistener).open();
                break;
            case R.id.ivSettings:
                //设置
                showSetting();
                break;
            // Position codes follow the icons: 2 is top, 4 is bottom and 1 is all.
            case R.id.ivBarrageTop:
                switchBarragePosition(2);
                break;
            case R.id.ivBarrageBottom:
                switchBarragePosition(4);
                break;
            case R.id.ivBarrageAll:
                switchBarragePosition(1);
                break;

        }
    }

    /**
     * Shares the app name as title and text, with the launcher icon and a fixed page address. Only
     * success is reported to the user.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            new ShareAction(ILVBActivity.this).setPlatform(share_media)//传入平台
                    .withTitle(getString(R.string.app_name))
                    .withText(getString(R.string.app_name))
                    .withMedia(new UMImage(ILVBActivity.this, R.mipmap.ic_launcher))
                    .withTargetUrl("http://media-host.example/share/index.jsp")
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            showToast( " 分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    })
                    .share();
        }
    };

    /**
     * desc:购买票价信息
     */
    private void showDialog() {
        // The inflated layout replaces the dialog's content after show. The confirm button starts
        // BuyPublicCourseEngine with the course price and closes the dialog; the launch time is
        // parsed as milliseconds and formatted to minutes.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_buy, null);
        TextView tvCourseName = (TextView) layout.findViewById(R.id.tv_course_name);
        TextView tvOpenTime = (TextView) layout.findViewById(R.id.tv_open_time);
        TextView tvPrice = (TextView) layout.findViewById(R.id.tv_price);
        TextView tvPay = (TextView) layout.findViewById(R.id.tv_pay);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        tvCourseName.setText(liveModel.getCourseTitle());
        tvOpenTime.setText(DateUtil.msToString(Long.parseLong(courseModel.getLaunchTime()), "yyyy-MM-dd HH:mm"));
        tvPrice.setText(liveModel.getCoursePrice().concat("星币"));
        tvPay.setText(liveModel.getCoursePrice().concat("星币"));
        dialog.setCanceledOnTouchOutside(true);
        layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(getResources().getString(R.string.load_moring));
                BuyPublicCourseEngine engine = new BuyPublicCourseEngine(getRequestTag());
                engine.setParams(UserManager.getInstance().getUserModel().getUsrId(), courseModel.getCourseId(), liveModel.getCoursePrice());
                engine.sendRequest();
                dialog.cancel();
            }
        });

        layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * desc: 去充值对话框
     */
    private void showToChargeDialog() {
        // Offers a jump to the recharge screen; either button closes the dialog.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_tocharge, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至充值页面
                RouteManager.getInstance().toRechageActivity(ILVBActivity.this);
                dialog.cancel();
            }
        });

        layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Maps the configuration's orientation to the ActivityInfo constants that orientation compares
     * against. Anything not landscape is treated as portrait.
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
     * desc:视频设置
     */
    private void showILVBSet() {
        // Builds the popup once; tapping its background closes it. Each call refreshes the
        // switches from the view flags and the stored isEnable value, then toggles the popup.
        if (popupWindow == null) {
            //设置界面
            View view = LayoutInflater.from(this).inflate(R.layout.layout_ilvb_voice_set, null, false);
            trUser = (TableRow) view.findViewById(R.id.trUser);
            viewLine = view.findViewById(R.id.viewLineUser);
            switchDirectorVideo = (SwitchButton) view.findViewById(R.id.switchDirectorVideo);
            switchStarVideo = (SwitchButton) view.findViewById(R.id.switchStarVideo);
            switchUserVideo = (SwitchButton) view.findViewById(R.id.switchUserVideo);
            switchDirectorVideo.setOnCheckedChangeListener(this);
            switchStarVideo.setOnCheckedChangeListener(this);
            switchUserVideo.setOnCheckedChangeListener(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            view.setOnClickListener(new View.OnClickListener() {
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
        // The member row appears only for private courses, matching the views requested in
        // initData.
        int visibility = mType == PRIVATE_COURSE ? View.VISIBLE : View.GONE;
        trUser.setVisibility(visibility);
        viewLine.setVisibility(visibility);
        switchStarVideo.setChecked(isOpenStarView);
        switchDirectorVideo.setChecked(isOpenDireView);
        switchUserVideo.setChecked(isOPenMemberView);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Back presses and the back icon come here, and each press undoes one layer. Nothing happens
     * while locked. Otherwise any open popup closes first; then, in portrait, a visible laySmile
     * panel of the chat or comment fragment is hidden; finally the room is left. In landscape the
     * screen first returns to portrait.
     */
    @Override
    public void finish() {
        if (ivLock.getVisibility() == View.VISIBLE && ivLock.isSelected()) {
            return;
        }
        if (pwGiftBag != null && pwGiftBag.isShowing()) {
            pwGiftBag.dismiss();
        } else if (pwSettings != null && pwSettings.isShowing()) {
            pwSettings.dismiss();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int orientationFinish = getResources().getConfiguration().orientation;
            if (orientationFinish == Configuration.ORIENTATION_PORTRAIT) {
                if (ILVBChatFragment.laySmile != null && ILVBChatFragment.laySmile.isShown()) {
                    ILVBChatFragment.laySmile.setVisibility(View.GONE);
                } else if (ILVBCommentFragment.laySmile != null && ILVBCommentFragment.laySmile.isShown()) {
                    ILVBCommentFragment.laySmile.setVisibility(View.GONE);
                } else {
                    leaveRoom();
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /** Leaves the room at once, also in landscape or with the screen locked. */
    private void leaveRoom() {
        // '&3&&' has an empty first field; receivers lower their shown count. The end time is
        // recorded with type 2 for logged-in users before the screen closes.
        String customText = "&3&&";
        sendCustomIMMessage(customText);
        if (UserManager.getInstance().isLogin() && courseModel != null) {
            postPlayCourseRecorder(UserManager.getInstance().getUserModel().getUsrId(), 1, courseModel.getCourseId(), "", System.currentTimeMillis() + "", 2);
        }
        super.finish();
    }

    /**
     * Speaker on for everyone and microphone on only for the member. onStop turns both off, so
     * audio runs only while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mQavsdkControl.getAVContext() != null) {
            AVAudioCtrl audioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
            audioCtrl.enableSpeaker(true);
            if (UserManager.getInstance().isLogin() && courseModel != null && UserManager.getInstance().getUserModel().getUsrId().equals(courseModel.getMemberIdentifier())) {
                audioCtrl.enableMic(true);

            }
        }

    }

    /**
     * mIsPaused gates CAMERA_ENABLE_COMPLETE, so camera results that arrive in the background do
     * not change the local video.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
        mQavsdkControl.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        mQavsdkControl.onPause();
    }

    /**
     * Mirrors onStart: with a context present, both microphone and speaker are switched off.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mQavsdkControl.getAVContext() != null) {
            AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
            avAudioCtrl.enableMic(false);
            avAudioCtrl.enableSpeaker(false);

        }
    }

    /**
     * Tears down in order: timer, wake lock, sound player, popup and message listener. If course
     * info ever arrived, it then leaves the group and deletes its conversation. Finally it exits
     * the room and releases the control.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        if (wakeLock.isHeld())
            wakeLock.release();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (popupWindow != null)
            popupWindow.dismiss();

        if (msgListener != null)
            TIMManager.getInstance().removeMessageListener(msgListener);

        if (liveModel != null) {
            // Leaving the group is addressed by liveModel's director id, and the result is ignored
            // either way.
            TIMGroupManager.getInstance().quitGroup(liveModel.getDirectorId(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {


                }

                @Override
                public void onSuccess() {

                }
            });
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, liveModel.getDirectorId());

        }
        if (null != mQavsdkControl) {

            mQavsdkControl.exitRoom();
            mQavsdkControl.clearVideoMembers();

            mQavsdkControl.onDestroy();

        }

        super.onDestroy();
    }

    /**
     * desc: 显示弹出窗口设置
     */
    private void showSetting() {
        // Built once. It restores the stored barrage position, the size (default 0) and the alpha
        // (default 100), and shows the window brightness as a percentage.
        if (null == pwSettings) {
            View view = getLayoutInflater().inflate(R.layout.layout_live_settings, null);
            view.findViewById(R.id.viewSpace).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != pwSettings && pwSettings.isShowing()) {
                        pwSettings.dismiss();
                    }

                }
            });
            ivBarrageAll = (ImageView) view.findViewById(R.id.ivBarrageAll);
            ivBarrageBottom = (ImageView) view.findViewById(R.id.ivBarrageBottom);
            ivBarrageTop = (ImageView) view.findViewById(R.id.ivBarrageTop);
            SeekBar sbBarrageSize = (SeekBar) view.findViewById(R.id.sbBarrageSize);
            SeekBar sbBarrageAlpha = (SeekBar) view.findViewById(R.id.sbBarrageAlpha);
            SeekBar sbBrightness = (SeekBar) view.findViewById(R.id.sbBrightness);

            ivBarrageAll.setOnClickListener(this);
            ivBarrageBottom.setOnClickListener(this);
            ivBarrageTop.setOnClickListener(this);
            sbBarrageSize.setOnSeekBarChangeListener(this);
            sbBarrageAlpha.setOnSeekBarChangeListener(this);
            sbBrightness.setOnSeekBarChangeListener(this);
            // A stored 0 selects the all-screen position through switchBarragePosition's default
            // branch, and 0 is written back.
            switchBarragePosition(PrefsUtil.read(this, KEY_BARRAGE_POSITION, 0));
            int barrageSizeProgress = PrefsUtil.read(this, KEY_BARRAGE_SIZE, 0);
            sbBarrageSize.setProgress(barrageSizeProgress);
            barrageView.setBarrageSize(barrageSizeProgress);
            int barrageAlphaProgress = PrefsUtil.read(this, KEY_BARRAGE_ALPHA, 100);
            sbBarrageAlpha.setProgress(barrageAlphaProgress);
            barrageView.setBarrageAlpha(barrageAlphaProgress);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Until the user sets a value, the window brightness is the no-override value −1,
            // giving −100, which the seek bar raises to its minimum.
            sbBrightness.setProgress((int) (lp.screenBrightness * 100));


            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sized to the full screen and not closed by outside touches; only the viewSpace area
            // or back closes it.
            pwSettings = new PopupWindow(view, dm.widthPixels, dm.heightPixels);
            pwSettings.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pwSettings.setOutsideTouchable(false);
            pwSettings.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pwSettings.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }


        if (!pwSettings.isShowing()) {
            pwSettings.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }
    }

    /**
     * Slot numbers match requestViewIds: 0 is the star, 1 the director and 2 the member. Switching
     * on renders that remote video in its slot, and switching off closes that member's view.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchStarVideo:
                isOpenStarView = isChecked;
                if (isChecked) {
                    mQavsdkControl.setRemoteHasVideo(true, courseModel.getStarIdentifier(), 0);
                } else mQavsdkControl.closeMemberView(courseModel.getStarIdentifier());
                break;
            case R.id.switchDirectorVideo:

                isOpenDireView = isChecked;
                if (isChecked) {
                    mQavsdkControl.setRemoteHasVideo(true, courseModel.getDirectorIdentifier(), 1);
                } else {
                    mQavsdkControl.closeMemberView(courseModel.getDirectorIdentifier());
                }
                break;
            case R.id.switchUserVideo:
                isOPenMemberView = isChecked;
                if (isChecked) {

                    mQavsdkControl.setRemoteHasVideo(true, courseModel.getMemberIdentifier(), 2);
                } else {
                    mQavsdkControl.closeMemberView(courseModel.getMemberIdentifier());
                }
                break;

        }
    }

    /**
     * Sends a play record under this screen's tag. Type 1 with a begin time marks entering and
     * type 2 with an end time marks leaving.
     */
    private void postPlayCourseRecorder(String userId, int userType, String courseId, String watchBeginTime, String watchEndTime, int type) {
        PlayRecorderEngine engine = new PlayRecorderEngine(getRequestTag());
        engine.setParams(userId, userType, courseId, watchBeginTime, watchEndTime, type);
        engine.sendRequest();
    }


    /**
     * While the chat input has focus the controls never auto-hide; losing focus schedules the hide
     * again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            msgHandler.removeMessages(HIDE_CONTROLLER);
        } else {
            msgHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, hideDelayTime);
        }
    }

    /**
     * desc:获取屏幕的角度
     */
    private int getDisplayRotation() {
        // Converts the Surface rotation constant to degrees; an unknown value counts as 0.
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * desc: 播放各种声音
     *
     * @param sound 声音类型
     */
    private void playSound(String sound) {
        // Unknown names are ignored. The previous player is released first, so effects never
        // overlap, and onDestroy releases the last one.
        int rawId = -1;
        switch (sound) {
            case "鼓掌":
                rawId = R.raw.applause;
                break;
            case "欢呼":
                rawId = R.raw.cheer;
                break;
            case "大笑":
                rawId = R.raw.laugh;
                break;
        }
        if (rawId != -1) {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = MediaPlayer.create(this, rawId);
            mPlayer.start();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * desc: 亮度，弹幕透明度和大小设置
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Brightness is applied only when the drag ends. Progress 0 is raised to 1, so the screen
        // never goes fully dark; for example, 50 gives 0.5. Barrage alpha and size are applied and
        // stored for the next showSetting.
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.sbBrightness:
                if (progress < 1) {
                    progress = 1;
                }
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = (progress / 100f);
                getWindow().setAttributes(lp);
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
     * 弹幕层级切换
     *
     * @param position 切换类型
     */
    private void switchBarragePosition(@BarrageView.Position int position) {
        // Does nothing until the settings panel exists. Exactly one icon ends up selected, and any
        // unknown code falls back to the all-screen position.
        if (ivBarrageAll != null && ivBarrageBottom != null && ivBarrageTop != null) {
            ivBarrageAll.setSelected(false);
            ivBarrageBottom.setSelected(false);
            ivBarrageTop.setSelected(false);
            switch (position) {
                case 2:
                    barrageView.setBarragePosition(2);
                    ivBarrageTop.setSelected(true);
                    break;
                case 4:
                    barrageView.setBarragePosition(4);
                    ivBarrageBottom.setSelected(true);
                    break;
                case 1:
                default:
                    barrageView.setBarragePosition(1);
                    ivBarrageAll.setSelected(true);
                    break;
            }
            // The raw argument is stored, not the applied position, so an unknown code is saved as
            // given.
            PrefsUtil.write(this, KEY_BARRAGE_POSITION, position);
        }
    }

    /**
     * desc:礼物弹窗显示
     */
    private void showGiftBag() {
        // Requires login. The popup is built once, with the shop tab at index 0 and the pack tab
        // at index 1.
        if (!UserManager.getInstance().isLogin()) {
            RouteManager.getInstance().toLoginActivity(ILVBActivity.this);

        } else {
            if (null == pwGiftBag) {
                View view = getLayoutInflater().inflate(R.layout.layout_live_gift_bag, (ViewGroup) findViewById(R.id.rootView), false);
                giftBagView = (LiveGiftBagView) view.findViewById(R.id.giftBagView);
                giftBagView.setOnItemClickListener(new LiveGiftBagView.OnItemClickListener() {
                    @Override
                    public void onItemClick(@GiftEngine.Type int type, @NonNull GiftModel model) {
                        // Pack items open the give dialog and shop items open the buy dialog.
                        if (type == GiftEngine.GIFT_BAG) {
                            showDialogGiveGift(model);
                        } else {
                            showDialogBuyGift(model);
                        }

                    }
                });
                tvBalance = (TextView) view.findViewById(R.id.tvBalance);
                tabGiftBag = (TabLayout) view.findViewById(R.id.tabLayout);
                tabGiftBag.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Selecting a tab records the list type in the view's tag, clears the list
                        // and requests it again; GET_GIFT_SUCCESS reads the tag when it fills the
                        // list.
                        switch (tab.getPosition()) {
                            case 0:
                                if (giftBagView != null){
                                    giftBagView.setTag(GiftEngine.GIFT_MALL);
                                    giftBagView.setData(null,GiftEngine.GIFT_MALL);
                                }

                                new GiftEngine(getRequestTag(), GiftEngine.GIFT_MALL).sendRequest();
                                break;
                            case 1:
                                if (giftBagView != null){
                                    giftBagView.setTag(GiftEngine.GIFT_BAG);
                                    giftBagView.setData(null,GiftEngine.GIFT_BAG);
                                }
                                new GiftEngine(getRequestTag(), GiftEngine.GIFT_BAG).sendRequest();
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
                view.findViewById(R.id.tvRecharge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouteManager.getInstance().toRechageActivity(ILVBActivity.this);

                    }
                });
                view.findViewById(R.id.viewSpace).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != pwGiftBag && pwGiftBag.isShowing()) {
                            pwGiftBag.dismiss();
                        }

                    }
                });
                // The pack tab is preselected when the user owns gifts; otherwise the shop tab is.
                if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getGiftNum() > 0) {
                    tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftShop)));
                    tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftPager)), true);
                } else {
                    tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftShop)), true);
                    tabGiftBag.addTab(tabGiftBag.newTab().setText(getString(R.string.tab_giftPager)));
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                pwGiftBag = new PopupWindow(view, dm.widthPixels, dm.heightPixels);
                pwGiftBag.setBackgroundDrawable(new ColorDrawable(0x00000000));
                pwGiftBag.setOutsideTouchable(false);
                pwGiftBag.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                pwGiftBag.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // Each time the popup is shown, the tab that matches gift ownership is selected again.
            // The balance is shown from the cached user model before a fresh request updates it.
            if (!pwGiftBag.isShowing()) {
                pwGiftBag.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
                TabLayout.Tab currentTab = null;
                TabLayout.Tab giveGiftTab = null;
                if (tabGiftBag.getChildCount() > 0) {
                    currentTab = tabGiftBag.getTabAt(0);
                }
                if (tabGiftBag.getChildCount() > 1) {
                    giveGiftTab = tabGiftBag.getTabAt(1);
                }
                //判断是否存在礼物
                if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getGiftNum() > 0) {
                    if (null != giveGiftTab && !giveGiftTab.isSelected()) {
                        giveGiftTab.select();
                    }
                } else {
                    if (null != currentTab && !currentTab.isSelected()) {
                        currentTab.select();
                    }
                }
                //设置余额显示和接收数据
                if (UserManager.getInstance().isLogin()) {
                    tvBalance.setText(String.format(Locale.getDefault(), "%.0f", UserManager.getInstance().getUserModel().getBalance()));
                } else {
                    tvBalance.setText("0");
                }

                //获取余额
                getBanlance();
            }

        }
    }

    /**
     * The result arrives as GET_BALANCE_SUCCESS, which redraws the balance only while the gift
     * popup is showing.
     */
    private void getBanlance() {
        GetBanlanceEngine engine = new GetBanlanceEngine(getRequestTag());
        engine.setParams(UserManager.getInstance().getUserModel().getUsrId());
        engine.sendRequest();
    }

    /**
     * desc: 购买礼物
     *
     * @param model ，礼物信息
     */
    private void showDialogBuyGift(@NonNull GiftModel model) {
        // The view with id negativeButton buys and the one with id positiveButton cancels. The
        // layout is set on the dialog's window after show.
        Dialog dialog = new AlertDialog.Builder(this).create();
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_buy_gift, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_goods);
        TextView tv_describe = (TextView) layout.findViewById(R.id.tv_describe);
        TextView tv_count = (TextView) layout.findViewById(R.id.tv_count);
        TextView tv_have_count = (TextView) layout.findViewById(R.id.tv_have_count);
        Glide.with(this).load(model.getImgPath()).placeholder(R.drawable.oneone).error(R.drawable.oneone).into(iv);
        tv_describe.setText(getResources().getString(R.string.gif_desc) + model.getGiftDesc());
        tv_count.setText(getResources().getString(R.string.gift_buy));
        tv_have_count.setText(getResources().getString(R.string.gif_num) + model.getHaveNumber());
        final QuantityView quantityView = (QuantityView) layout.findViewById(R.id.quantityView_default);
        // Tapping the number opens an input dialog. Text that does not parse as an integer is
        // ignored, and the quantity stays as it was.
        quantityView.setQuantityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ILVBActivity.this);
                builder.setTitle(getResources().getString(R.string.gift_dialog));
                View inflate = getLayoutInflater().inflate(R.layout.dialog_price, null, false);
                final EditText et = (EditText) inflate.findViewById(R.id.et_dialog);
                et.setText(String.valueOf(quantityView.getQuantity()));
                et.setSelection(String.valueOf(quantityView.getQuantity()).length());
                builder.setView(inflate);
                builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s_quantity = et.getText().toString();
                        try {
                            int i_Quantity = Integer.parseInt(s_quantity);
                            quantityView.setQuantity(i_Quantity);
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
        final Dialog finalDialog = dialog;
        layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = quantityView.getQuantity();
                // A quantity of 0 or less shows a prompt instead of buying and leaves the dialog
                // open.
                if (quantity > 0) {
                    buyGift(UserManager.getInstance().getUserModel().getUsrId(), String.valueOf(model.getGiftId()), String.valueOf(quantityView.getQuantity()));
                    finalDialog.dismiss();
                } else {
                    showToast(getString(R.string.gift_num));
                }

            }
        });
        layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * desc: 购买礼物，背包礼物
     *
     * @param model ，礼物信息
     */
    private void showDialogGiveGift(@NonNull GiftModel model) {
        // The receiver is chosen by radio button. The star sends type '0' with the star id and the
        // director sends type '1' with the director id; the star wins if both are checked.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_give_gift, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_goods);
        TextView tv_describe = (TextView) layout.findViewById(R.id.tv_describe);
        TextView tv_count = (TextView) layout.findViewById(R.id.tv_count);
        TextView tv_have_count = (TextView) layout.findViewById(R.id.tv_have_count);
        Glide.with(this).load(model.getImgPath()).placeholder(R.drawable.oneone).error(R.drawable.oneone).into(iv);
        tv_describe.setText(getResources().getString(R.string.gif_desc) + model.getGiftDesc());
        tv_have_count.setText(getResources().getString(R.string.gif_num) + model.getHaveNumber());
        tv_count.setText(getResources().getString(R.string.gift_send));
        final QuantityView quantityView = (QuantityView) layout.findViewById(R.id.quantityView_default);
        final RadioButton radioButton_director = (RadioButton) layout.findViewById(R.id.rb_director);
        final RadioButton radioButton_star = (RadioButton) layout.findViewById(R.id.rb_star);
        Drawable drawable1 = getResources().getDrawable(R.drawable.give_gift_selector);
        drawable1.setBounds(0, 0, 50, 50);// 这一步必须要做,否则不会显示.
        radioButton_director.setCompoundDrawables(drawable1, null,
                null, null);

        Drawable drawable2 = getResources().getDrawable(R.drawable.give_gift_selector);
        drawable2.setBounds(0, 0, 50, 50);// 这一步必须要做,否则不会显示.
        radioButton_star.setCompoundDrawables(drawable2, null,
                null, null);
        final Dialog finalDialog = dialog;
        layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receiver chosen, a tip dialog is shown and nothing is sent.
                if (!radioButton_star.isChecked() && !radioButton_director.isChecked()) {
                    new IosAlertDialog(ILVBActivity.this).builder().setCancelable(false).setTitle(getResources().getString(R.string.tip)).setMsg(getResources().getString(R.string.give_object)).setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    // A quantity of 0 shows the quantity prompt and keeps the dialog open.
                    if (radioButton_star.isChecked() && quantityView.getQuantity() != 0) {
                        sendGift(UserManager.getInstance().getUserModel().getUsrId(), String.valueOf(model.getGiftId()), courseModel.getCourseId(), courseModel.getStarIdentifier(), String.valueOf(quantityView.getQuantity()), "0");
                        finalDialog.dismiss();
                    } else if (radioButton_director.isChecked() && quantityView.getQuantity() != 0) {
                        sendGift(UserManager.getInstance().getUserModel().getUsrId(), String.valueOf(model.getGiftId()), courseModel.getCourseId(), courseModel.getDirectorIdentifier(), String.valueOf(quantityView.getQuantity()), "1");
                        finalDialog.dismiss();
                    } else {

                        showToast(getString(R.string.gift_num));
                    }
                    // Stores the quantity and the receiver label on tvBalance for GIF_SEND_SUCCESS
                    // to build the broadcast. This runs after either send path, and also when the
                    // quantity was 0.
                    if (null != tvBalance) {
                        Object[] tags = new Object[2];
                        tags[0] = quantityView.getQuantity();
                        tags[1] = radioButton_star.isChecked() ? "明星" : "导播";
                        tvBalance.setTag(tags);

                    }
                }

            }
        });
        layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        quantityView.setQuantityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ILVBActivity.this);
                builder.setTitle(getResources().getString(R.string.gift_dialog));
                View inflate = getLayoutInflater().inflate(R.layout.dialog_price, null, false);
                final EditText et = (EditText) inflate.findViewById(R.id.et_dialog);
                et.setText(String.valueOf(quantityView.getQuantity()));
                et.setSelection(String.valueOf(quantityView.getQuantity()).length());
                builder.setView(inflate);
                builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s_quantity = et.getText().toString();
                        try {
                            int i_Quantity = Integer.parseInt(s_quantity);
                            quantityView.setQuantity(i_Quantity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.negative), null);
                builder.show();
            }
        });

        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 自定义礼物购买
     */
    private void buyGift(String id, String gifId, String gifNumber) {
        // Shows a loading indicator that the next DataEvent for this screen's tag clears.
        showLoading(getResources().getString(R.string.load_moring));
        GifBuyEngine engine = new GifBuyEngine(getRequestTag());
        engine.setParams(id, gifId, gifNumber);
        engine.sendRequest();
    }

    /**
     * 赠送静态礼物
     */
    private void sendGift(String id, String gifId, String classId, String starId, String gifNumber, String type) {
        // The receiver id and type come from showDialogGiveGift. Loading is cleared by the next
        // DataEvent for this tag.
        showLoading(getResources().getString(R.string.load_moring));
        GifGiveEngine engine = new GifGiveEngine(getRequestTag());
        engine.setParams(id, gifId, classId, starId, gifNumber, type);
        engine.sendRequest();
    }

    /**
     * Reuses the existing timer and task, which are rebuilt only after stopTimer. Ticks start
     * immediately and repeat every 1000 ms.
     */
    private void startTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Nothing counts down until course info has arrived and set liveModel.
                    if (null == liveModel) {
                        log.e("live model is null!");
                        return;
                    }
                    // At zero, the tip is posted to the main thread and the screen closes through
                    // super.finish, skipping leaveRoom.
                    if (lookRemainTime <= 0) {
                        msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP, "您已到达可观看时间！"));
                        ILVBActivity.super.finish();
                    } else {
                        // Tips fire only on exact values: 1800, 1200, 600 and 300 seconds left,
                        // which the messages show as 30, 20, 10 and 5 minutes.
                        if (liveRemainTime > 0) {
                            if (liveRemainTime == 1800)
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP, "距离结束还剩30分钟"));
                            else if (liveRemainTime == 1200)
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP, "距离结束还剩20分钟"));
                            else if (liveRemainTime == 600)
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP, "距离结束还剩10分钟"));
                            else if (liveRemainTime == 300)
                                msgHandler.sendMessage(msgHandler.obtainMessage(LIVE_END_TIP, "距离结束还剩5分钟"));
                        }
                        liveRemainTime--;
                        lookRemainTime--;
                    }
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels and clears both objects, so a later startTimer creates fresh ones; onDestroy calls
     * this first.
     */
    private void stopTimer() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
