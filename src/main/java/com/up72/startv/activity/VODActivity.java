/*
 * Plays a purchased on-demand course video in a 16:9 frame above detail and comment tabs, with
 * tap-to-show title and control bars, definition switching, collecting and sharing. initData
 * requests course info, and the DataEvent carrying this activity's request tag either sends
 * unbought courses to a purchase screen or splits the comma-separated address list and asks
 * GetVodPathEngine for a playable URL for the address at curPlayPath. Each invalid URL, failed
 * request or end/failure player event advances curPlayPath and requests the next address until the
 * list runs out. Player events drive the seek bar and time labels, and a delayed handler message
 * hides the bars.
 */
package com.up72.startv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.fragment.ILVBChatFragment;
import com.up72.startv.fragment.ILVBCommentFragment;
import com.up72.startv.fragment.ILVBDetailFragment;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseInfoModel;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.VodModel;
import com.up72.startv.net.CourseCollectEngine;
import com.up72.startv.net.CourseInfoEngine;
import com.up72.startv.net.GetVodPathEngine;
import com.up72.startv.utils.Constants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click, seek-bar and player listener, so every button, the definition popup items
 * and the TXLivePlayer all report back into this one instance and share its fields.
 */
public class VODActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ITXLivePlayListener {
    /**
     * Milliseconds before a pending FLOATBAR message hides the bars; the same delay is re-armed
     * after taps on the overlay and after the definition popup closes.
     */
    private int delyTime = 5000;//延迟关闭标题栏
    /**
     * Intent extra holding the parcelable CourseModel that initData reads; its course id drives
     * the info, collect and share requests.
     */
    public static final String KEY_COURSE = "KEY_COURSE";
    public static final String KEY_POSITION = "KEY_POSITION";
    private CourseModel courseModel;
    private TXCloudVideoView playerView;

    private FrameLayout layVod; // 视频画面
    private RelativeLayout layTitle; //标题栏
    private RelativeLayout layController; //控制栏
    private View viewFloatBar;//视频画面浮层，点击显示标题栏和控制栏

    private TextView tvTitle;
    private TextView tvDefinition;
    private ImageView ivVoiceSet;
    private ImageView ivPlay;
    private ImageView ivFull;
    private TextView tvStartTime;
    private TextView tvTotalTime;
    private SeekBar seekBar;
    // 下面是清晰度切换弹出框
    private PopupWindow pwDefinition;
    private TextView tvDefinitionHigh, tvDefinitionMiddle, tvDefinitionLow;

    private TXLivePlayer livePlayer;
    private CourseInfoModel model;
    private TabViewPageFragmentAdapter adapter;

    /**
     * Filled by splitting the course's comma-separated address string; entries are tried in order,
     * one at a time.
     */
    private String[] vodPath;               //视频地址集合
    /**
     * Starts at -1 so that the pre-increment used on course load yields index 0; every later
     * pre-increment moves on to the next entry of vodPath.
     */
    private int curPlayPath = -1;           //当前播放地址角标，判断打开的视频地址，没有地址再打开二地址
    /**
     * Sent with every address request; it starts at LOW, which matches the low item being
     * preselected when the definition popup is first built.
     */
    @DefinitionLevel
    private int mLevel = LOW;               //默认清晰度
    /**
     * Held in the same units as the seek bar, which the time labels format as seconds; it is reset
     * to 0 whenever playback advances to another address so the new address is not sought.
     */
    private int lastProgress = 0;           //更改清晰度时，记录当前播放位置
    /**
     * mStartSeek is true while the user drags the seek bar, and mTrackingTouchTS stores the time
     * of the last release or applied progress update; together they keep player progress events
     * from moving the thumb.
     */
    private boolean mStartSeek = false;
    private long mTrackingTouchTS = 0;
    /**
     * Set by every startPlayer call and cleared the first time a start event seeks back to
     * lastProgress, so that seek happens only once per load.
     */
    private boolean isLoading = false;      //更新清晰度后，判断视频是否重新加载，开始播放
    /**
     * Only meaningful after course info or a collect response has set it; it chooses whether the
     * collect button sends "0" or "1".
     */
    private boolean isCollect;              //课程是否已收藏
    /**
     * Written in onClick before the collect request is sent and read when the success event
     * arrives, so it reflects the most recent request.
     */
    private String type;                    //收藏为1，取消收藏为0
    /**
     * Becomes true once startPlayer succeeds; while it is true, running out of addresses shows no
     * failure toast.
     */
    private boolean isPlaying = false;
    /**
     * Holds the last error text from an address request; the end-of-list toast appears only when
     * this is non-blank.
     */
    private String toastMessage = "";

    /**
     * Message code for the delayed hide of the title and control bars.
     */
    private static final int FLOATBAR = 1;
    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the activity; its
     * FLOATBAR message only hides the bars and never shows them.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FLOATBAR:
                    layTitle.setVisibility(View.INVISIBLE);
                    layController.setVisibility(View.INVISIBLE);
                    break;
            }
            return false;
        }
    });

    //定义清晰度级别常量值
    public static final int HIGH = 1;
    /**
     * The three definition levels passed as the second parameter of GetVodPathEngine; HIGH is 1,
     * MIDDLE 2 and LOW 3.
     */
    public static final int MIDDLE = 2;
    public static final int LOW = 3;

    @Override
    protected int getContentView() {
        return R.layout.activity_vod;
    }

    /**
     * Looks up every view the activity drives; it must run before initListener and initData, which
     * use these fields.
     */
    @Override
    protected void initView() {
        playerView = (TXCloudVideoView) findViewById(R.id.videoView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDefinition = (TextView) findViewById(R.id.tvDefinition);
        tvDefinition.setVisibility(View.VISIBLE);
        ivVoiceSet = (ImageView) findViewById(R.id.ivVoiceSet);
        layVod = (FrameLayout) findViewById(R.id.layVod);
        layTitle = (RelativeLayout) findViewById(R.id.layTitle);
        layController = (RelativeLayout) findViewById(R.id.layController);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        ivFull = (ImageView) findViewById(R.id.ivFull);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        viewFloatBar = findViewById(R.id.viewFloatBar);
    }

    /**
     * Definition popup items are not wired here because their views only exist once showDefinition
     * inflates the popup.
     */
    @Override
    protected void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShared).setOnClickListener(this);
        findViewById(R.id.ivVoiceSet).setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivFull.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        viewFloatBar.setOnClickListener(this);
        tvDefinition.setOnClickListener(this);
    }

    /**
     * setIntent must come first so that initData reads the new course extra instead of the one
     * from the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new course starts again from its first play address.
        curPlayPath = -1;
        isPlaying = false;
        initData();
    }

    /**
     * Sizes the video frame, builds the tabs, reads the course and starts the course info request
     * whose answer arrives in onEventMainThread.
     */
    @Override
    protected void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Keeps the frame at 16:9 of the screen width using integer division, e.g. a 1080 px width
        // gives 1080 * 9 / 16 = 607 px of height.
        int screenHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams layoutParams = layVod.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
        }
        layVod.setLayoutParams(layoutParams);
        // Shows the not-collected icon until the course info response says otherwise.
        ivVoiceSet.setImageResource(R.drawable.ic_my_collection2);
        // Tab order follows getFragments: detail first, selected by the true flag, then comments.
        adapter = new TabViewPageFragmentAdapter(this, getFragments(), R.id.tabLayoutIlvb, R.id.layFrameIlvb);
        adapter.addTab(getTabView(getString(R.string.tab_ilvb_detial)), true);
        adapter.addTab(getTabView(getString(R.string.tab_ilvb_comment)));
        courseModel = getIntent().getExtras().getParcelable(KEY_COURSE);
        showLoading(getResources().getString(R.string.load_moring));
        CourseInfoEngine engine = new CourseInfoEngine(getRequestTag());
        engine.setParams(courseModel.getCourseId());
        engine.sendRequest();
        // Starts the first auto-hide countdown, so the bars disappear delyTime after the screen
        // opens unless the user taps.
        mHandler.sendEmptyMessageDelayed(FLOATBAR, delyTime);
    }

    /**
     * Events whose tag belongs to another requester are ignored; every matching event clears the
     * loading dialog, and a later address request may show it again.
     */
    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case COURSEINFO_SUCCESS:
                    model = (CourseInfoModel) event.data;
                    if (model != null) {
                        // An unbought course opens the purchase screen for the VOD type and closes
                        // this one, so nothing is played.
                        if (!model.isBuy()) {
                            RouteManager.getInstance().toBuyOpenClass(VODActivity.this, courseModel, BuyOpenClassActivity.Type.VOD);
                            finish();
                        } else {
                            tvTitle.setText(model.getCourseTitle());
                            // 直接请求播放地址
                            vodPath = model.getVodPath().split(",");
                            lastProgress = 0;
                            // Pre-increment turns the initial -1 into 0, so the first address is
                            // requested first.
                            requestVOdPath(++curPlayPath, vodPath);
                            // Course details are pushed only when the currently shown tab is the
                            // detail fragment.
                            Fragment fragment = adapter.getCurrentFragment();
                            if (fragment instanceof ILVBDetailFragment) {
                                ((ILVBDetailFragment) fragment).updata(model);
                            }
                            // Shared through a static field so the comment fragment knows which
                            // course to load.
                            ILVBCommentFragment.courseId = courseModel.getCourseId();
                            //是否登录：      0为未收藏，1为已收藏
                            if (!UserManager.getInstance().isLogin()) {
                                // A logged-out user always sees the not-collected icon and
                                // isCollect is left unchanged.
                                ivVoiceSet.setImageResource(R.drawable.ic_my_collection2);
                            } else if (model.getIsCollection().equals("0")) {
                                // "0" means not collected and "1" collected; any other value
                                // leaves both the flag and the icon as they were.
                                isCollect = false;
                                ivVoiceSet.setImageResource(R.drawable.ic_my_collection2);
                            } else if (model.getIsCollection().equals("1")) {
                                isCollect = true;
                                ivVoiceSet.setImageResource(R.drawable.ic_my_collection);
                            }
                        }
                    }
                    break;
                case COURSEINFO_FAILURE:
                    showToast(event.data.toString());
                    break;
                case COURSE_COLLECT_SUCCESS:
                    // The new state comes from the type that was sent, not from the response data.
                    if (type.equals("0")) {
                        isCollect = false;
                        ivVoiceSet.setImageResource(R.drawable.ic_my_collection2);
                    } else if (type.equals("1")) {
                        isCollect = true;
                        ivVoiceSet.setImageResource(R.drawable.ic_my_collection);
                    }
                    //发送标志 刷新我的收藏界面
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.REFRESH_COLLECT, null, null));
                    break;
                case COURSE_COLLECT_FAILURE:
                    showToast(event.data.toString());
                    break;

                // A VodModel whose URL startPlayer rejects, a String error or any other payload
                // all fall through to the next address. For example with two addresses where both
                // fail, curPlayPath goes 0, 1, 2, and at 2 requestVOdPath finds no entry and shows
                // the failure toast.
                case GET_VODPATH_SUCCESS:
                    if (event.data instanceof VodModel) {
                        VodModel vodModel = (VodModel) event.data;
                        if (!startPlayer(vodModel.getVodPath())) {
                            lastProgress = 0;
                            requestVOdPath(++curPlayPath, vodPath);
                        } else {
                            isPlaying = true;
                        }
                    } else if (event.data instanceof String) {
                        toastMessage = event.data.toString();
                        log.e(toastMessage);
                        lastProgress = 0;
                        requestVOdPath(++curPlayPath, vodPath);
                    } else {
                        toastMessage = "获取视频地址失败!";
                        log.e(toastMessage);
                        lastProgress = 0;
                        requestVOdPath(++curPlayPath, vodPath);
                    }
                    break;
                // A failed address request is handled like an unusable address: record the message
                // and move on.
                case GET_VODPATH_FAILURE:
                    toastMessage = event.data.toString();
                    log.e(toastMessage);
                    lastProgress = 0;
                    requestVOdPath(++curPlayPath, vodPath);
                    break;
            }

        }
    }

    /**
     * 请求视频播放地址
     */
    private void requestVOdPath(int index, String[] vodPathArr) {
        // Does nothing for a null list or a negative index, so a definition switch before any
        // address was requested (curPlayPath still -1) sends nothing.
        if (vodPathArr != null && index > -1) {
            if (index < vodPathArr.length) {
                //获取视频地址
                showLoading("获取视频地址中...");
                GetVodPathEngine engine = new GetVodPathEngine(getRequestTag());
                engine.setParams(vodPathArr[index], mLevel);
                engine.sendRequest();
            } else if (!isPlaying && toastMessage != null && toastMessage.trim().length() > 0) {
                showToast("点播视频获取失败");
            }
        }
    }

    /**
     * Inflates one tab header with no parent and sets its title text.
     */
    private View getTabView(String title) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_tab_fragment, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(title);
        return view;
    }

    /**
     * The list order must match the addTab order in initData, detail first and comment second.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new ILVBDetailFragment());
        fragments.add(new ILVBCommentFragment());
        return fragments;
    }

    /**
     * Back is consumed in this order: leave landscape, then close the chat fragment's smile panel,
     * then the comment fragment's; only when none applies does the default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
            //收起留言区面板
            if (ILVBChatFragment.laySmile != null && ILVBChatFragment.laySmile.isShown()) {
                ILVBChatFragment.laySmile.setVisibility(View.GONE);
                return true;
            }
            //收起评论区面板
            if (ILVBCommentFragment.laySmile != null && ILVBCommentFragment.laySmile.isShown()) {
                ILVBCommentFragment.laySmile.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resumes the player and its view together when the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (livePlayer != null) {
            livePlayer.resume();
        }
        if (playerView != null) {
            playerView.onResume();
        }
    }

    /**
     * Pauses in onStop rather than onPause, so playback continues while the activity is only
     * partly covered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (livePlayer != null) {
            livePlayer.pause();
        }
        if (playerView != null) {
            playerView.onPause();
        }


    }

    /**
     * The player is stopped and released before its view is destroyed.
     */
    @Override
    protected void onDestroy() {
        stopPlayer();
        if (playerView != null) {
            playerView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Dispatches every click this activity registered, including the three popup items added in
     * showDefinition.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // In landscape, back only rotates to portrait; in portrait the pending hide
                // message is removed before finishing so it cannot run afterwards.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mHandler.removeMessages(FLOATBAR);
                    finish();
                }
                break;
            case R.id.viewFloatBar:
                // Removing before re-posting leaves a single pending hide, so the bars stay for a
                // full delyTime after the latest tap.
                layTitle.setVisibility(View.VISIBLE);
                layController.setVisibility(View.VISIBLE);
                mHandler.removeMessages(FLOATBAR);
                mHandler.sendEmptyMessageDelayed(FLOATBAR, delyTime);
                break;
            case R.id.tvDefinitionHigh:
                switchDefinition(HIGH);
                break;
            case R.id.tvDefinitionMiddle:
                switchDefinition(MIDDLE);
                break;
            case R.id.tvDefinitionLow:
                switchDefinition(LOW);
                break;
            case R.id.tvDefinition:
                showDefinition(view);
                break;
            case R.id.ivVoiceSet:
                //请求收藏接口
                CourseCollectEngine engine = new CourseCollectEngine(getRequestTag());
                // A collected course sends "0" to uncollect and any other state sends "1"; a
                // logged-out user gets a login event and no request, although type is still set.
                if (isCollect) {
                    type = "0";
                    //是否登陆：
                    if (UserManager.getInstance().isLogin() == true) {
                        engine.setParams(courseModel.getCourseId(), type);
                        engine.sendRequest();
                        showLoading(getResources().getString(R.string.uncollection_success));
                    } else {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                    }
                } else {
                    type = "1";
                    if (UserManager.getInstance().isLogin() == true) {
                        showLoading(getResources().getString(R.string.collection_success));
                        engine.setParams(courseModel.getCourseId(), type);
                        engine.sendRequest();
                    } else {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                    }
                }
                break;
            case R.id.ivShared:
                //分享事件
                shareContent();
                break;
            // The selected state of ivPlay stands for playing: selected pauses, unselected resumes
            // or restarts.
            case R.id.ivPlay:
                if (ivPlay.isSelected()) {
                    if (livePlayer != null) {
                        livePlayer.pause();
                    }
                    ivPlay.setSelected(false);
                } else {
                    // When no address has been tried yet or all have been used, playback restarts
                    // from the first address at position 0; e.g. two addresses that both ended
                    // give curPlayPath 2, which is reset to 0.
                    if (curPlayPath < 0 || (vodPath != null && curPlayPath >= vodPath.length)) {
                        lastProgress = 0;
                        curPlayPath = 0;
                        requestVOdPath(curPlayPath, vodPath);
                    } else {
                        if (livePlayer != null) {
                            livePlayer.resume();
                        }
                    }
                    ivPlay.setSelected(true);
                }
                break;
            case R.id.ivFull:
                // Only requests the opposite orientation; resizing and fullscreen flags are
                // applied in onConfigurationChanged through orientation().
                int orientationFull = getResources().getConfiguration().orientation;
                if (orientationFull == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Maps the new configuration to a landscape or portrait layout for the video frame.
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

    private void orientation(int screenOrientation) {
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Landscape keeps the full display width and height and goes fullscreen; portrait drops
        // fullscreen and uses 16:9 of the width, e.g. 720 px wide gives 405 px high.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            screenHeight = screenWidth * 9 / 16;
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        ViewGroup.LayoutParams layoutParams = layVod.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
        }
        layVod.setLayoutParams(layoutParams);
    }

    /**
     * 分享代码
     */
    public void shareContent() {
        // Opens a share board limited to four platforms; the chosen one is handled by
        // shareBoardlistener.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(shareBoardlistener).open();
    }

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        // The title falls back to the app name when course info has not arrived or has an empty
        // title, and the target URL gets an empty course id when courseModel is null.
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            String title = null;
            if (model != null) {
                title = model.getCourseTitle();
            }
            if (StringUtil.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            new ShareAction(VODActivity.this).setPlatform(share_media).withTitle(title)
                    .withText(getString(R.string.share_content) + "http://www.courses.example/share/index.jsp")
                    .withMedia(new UMImage(VODActivity.this, R.mipmap.ic_launcher))
                    .withTargetUrl(Constants.getStareUrl("4", courseModel != null ? courseModel.getCourseId() : "")).setCallback(new UMShareListener() {
                // Only success is reported to the user; errors and cancels do nothing.
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    showToast(" 分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            }).share();
        }
    };

    /**
     * Forwards activity results to the share SDK so it can finish callbacks from the platform
     * apps.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dragging does not move playback; the seek happens only on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Blocks player progress events from moving the thumb while the user drags.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mStartSeek = true;
    }

    /**
     * Seeks to the released position and stamps the time so progress events within the next 500 ms
     * are dropped and the thumb does not jump back.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (livePlayer != null) {
            livePlayer.seek(seekBar.getProgress());
        }
        mTrackingTouchTS = System.currentTimeMillis();
        mStartSeek = false;
    }

    //显示清晰度设置面板
    private void showDefinition(View view) {
        // The popup is built once and reused; it is focusable with a transparent background so an
        // outside tap dismisses it.
        if (pwDefinition == null) {
            View contentView = getLayoutInflater().inflate(R.layout.layout_definition, null);
            tvDefinitionLow = (TextView) contentView.findViewById(R.id.tvDefinitionLow);
            tvDefinitionMiddle = (TextView) contentView.findViewById(R.id.tvDefinitionMiddle);
            tvDefinitionHigh = (TextView) contentView.findViewById(R.id.tvDefinitionHigh);
            tvDefinitionLow.setOnClickListener(this);
            tvDefinitionMiddle.setOnClickListener(this);
            tvDefinitionHigh.setOnClickListener(this);
            tvDefinitionLow.setSelected(true);
            pwDefinition = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            pwDefinition.setOutsideTouchable(true);
            pwDefinition.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Closing the popup clears the indicator and re-arms the hide countdown.
            pwDefinition.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvDefinition.setSelected(false);
                    mHandler.sendEmptyMessageDelayed(FLOATBAR, delyTime);
                }
            });
        }
        // Showing the popup cancels the hide countdown so the bars stay up while a definition is
        // chosen.
        if (!pwDefinition.isShowing()) {
            pwDefinition.showAsDropDown(view);
            tvDefinition.setSelected(true);
            mHandler.removeMessages(FLOATBAR);
        }
    }

    /**
     * 切换清晰度，更新地址
     *
     * @param level 清晰度级别
     */
    private void switchDefinition(@DefinitionLevel int level) {
        // Runs only while the popup is open and the level really changes; it keeps the current
        // position and re-requests the same address at the new level. E.g. switching to HIGH at
        // 125 s stores 125, and the first start event of the new URL seeks back to 125.
        if (pwDefinition != null && pwDefinition.isShowing() && mLevel != level) {
            mLevel = level;
            switch (level) {
                case HIGH:
                    tvDefinitionLow.setSelected(false);
                    tvDefinitionMiddle.setSelected(false);
                    tvDefinitionHigh.setSelected(true);
                    tvDefinition.setText(tvDefinitionHigh.getText());
                    break;
                case MIDDLE:
                    tvDefinitionLow.setSelected(false);
                    tvDefinitionMiddle.setSelected(true);
                    tvDefinitionHigh.setSelected(false);
                    tvDefinition.setText(tvDefinitionMiddle.getText());
                    break;
                case LOW:
                    tvDefinitionLow.setSelected(true);
                    tvDefinitionMiddle.setSelected(false);
                    tvDefinitionHigh.setSelected(false);
                    tvDefinition.setText(tvDefinitionLow.getText());
                    break;
            }
            pwDefinition.dismiss();
            lastProgress = seekBar.getProgress();
            requestVOdPath(curPlayPath, vodPath);
        }
    }


    /**
     * 开始播放
     *
     * @param playUrl 播放地址
     */
    private boolean startPlayer(String playUrl) {
        // Accepts only http or https URLs and picks the play type by substring in order: ".flv",
        // then ".m3u8", then ".mp4" ignoring case, so a URL holding both ".flv" and ".mp4" plays
        // as FLV. An rtmp URL passes the first check but is rejected by the second. The player is
        // created once and reused, and true is returned only when startPlay returns 0; a result of
        // -2 adds an extra toast.
        int playType;
        if (TextUtils.isEmpty(playUrl)
                || !(playUrl.startsWith("http://") || playUrl.startsWith("https://") || playUrl.startsWith("rtmp://"))) {
            showToast("播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!");
            return false;
        } else {
            if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                if (playUrl.contains(".flv")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (playUrl.contains(".m3u8")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    showToast("播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
                    return false;
                }
            } else {
                showToast("播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!");
                return false;
            }
        }

        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(this);
            livePlayer.setPlayerView(playerView);
            livePlayer.setPlayListener(this);
        }
        isLoading = true;
        int result = livePlayer.startPlay(playUrl, playType);
        if (result == -2) {
            showToast("非正确链接地址，请联系管理员");
        }
        return result == 0;
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        // Clears the listener before stopping so no further player events reach this activity, and
        // nulls the player so the next startPlayer creates a new one.
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
            livePlayer = null;
        }
    }

    /**
     * Event 2004 sets the seek bar maximum and both labels and seeks back once after a reload.
     * Labels show whole minutes and seconds without an hour field, e.g. 125 becomes "02:05" and
     * 3725 becomes "62:05".
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == 2004) {
            cancelLoading();
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            seekBar.setMax(duration);
            tvStartTime.setText(String.format(Locale.getDefault(), "%02d:%02d", progress / 60, progress % 60));
            tvTotalTime.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));

            // 切换清晰度后重新加载时，跳回之前的播放位置
            if (livePlayer != null && lastProgress > 0 && isLoading) {
                isLoading = false;
                livePlayer.seek(lastProgress);
            }
            ivPlay.setSelected(true);

        } else if (event == 2005) {
            // Event 2005 updates progress only when the user is not dragging.
            if (!mStartSeek) {
                int progress = param.getInt("EVT_PLAY_PROGRESS");
                int duration = param.getInt("EVT_PLAY_DURATION");

                long curTS = System.currentTimeMillis();
                // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
                if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                    return;
                }
                mTrackingTouchTS = curTS;

                if (seekBar != null) {
                    seekBar.setProgress(progress);
                    seekBar.setMax(duration);
                }
                tvStartTime.setText(String.format(Locale.getDefault(), "%02d:%02d", progress / 60, progress % 60));
                tvTotalTime.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));
            }
        } else if (event == -2301 || event == 2006) {
            // Events -2301 and 2006 reset the controls to zero and stop the player without
            // clearing its view, then move on to the next address.
            ivPlay.setSelected(false);
            tvStartTime.setText("00:00");
            seekBar.setProgress(0);
            if (livePlayer != null) {
                livePlayer.seek(0);
                livePlayer.stopPlay(false);
            }
            // 播放结束或失败，请求下一个播放地址
            lastProgress = 0;
            requestVOdPath(++curPlayPath, vodPath);

        } else if (event == 2007) {
            // The loading dialog shown on event 2007 is cleared by the next 2004 event.
            showLoading("加载视频中...");
        }

        // Every negative event shows the player's own description text as a toast.
        if (event < 0) {
            showToast(param.getString("EVT_DESCRIPTION"));
        } else if (event == 2004) {
            cancelLoading();
        }
    }

    /**
     * Network status reports from the player are ignored.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    //清晰度级别
    public @interface DefinitionLevel {
    }
}
