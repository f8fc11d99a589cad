/*
 * Hosts the app's four bottom tabs (home, course, life, my) and routes the app-wide events, pushes
 * and deep links that arrive here. initData creates one fragment per tab and shows the home tab.
 * It also reads any jump target from the launching intent, binds the push alias to the logged-in
 * user and starts the version and unread-message requests. Results come back as DataEvents
 * carrying this activity's request tag. Tab switches go through showFragment, which hides the
 * current fragment and shows or adds the next one; ClickEvents from fragments drive it, and some
 * post a follow-up event after 200 ms.
 */
package com.up72.startv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.up72.library.utils.PrefsUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.UP72Application;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.fragment.CoffeeFragment;
import com.up72.startv.fragment.CoursePageFragment;
import com.up72.startv.fragment.HomePageFragment;
import com.up72.startv.fragment.MyFragment;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.MessageReadModel;
import com.up72.startv.model.VersionModel;
import com.up72.startv.net.HaveReadMessageEngine;
import com.up72.startv.net.VersionEngine;
import com.up72.startv.utils.Constants;
import com.up72.startv.utils.DevicePropertyUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layMy;
    private LinearLayout layLife;
    private LinearLayout layCourse;
    private LinearLayout layHome;
    /**
     * Container view id that showFragment adds tab fragments into; it is set in initView, which
     * must run before any tab is shown.
     */
    @IdRes
    private int contentId;
    /**
     * Current tab as a Type constant; it starts at 0, which matches no tab, so the first
     * showFragment call always switches.
     */
    @Type
    private int mType;
    /**
     * One fragment per tab, created once in initData and reused through hide/show, so a tab keeps
     * its state across switches; it stays null until initData runs.
     */
    private HashMap<Integer, Fragment> hashMap;
    /**
     * Time in milliseconds of the last back press on the home tab, used for press-twice-to-exit.
     */
    private long lastCheckTime;
    /**
     * Pending jump target from a push extra or a VIEW uri; jumpByWebUrl consumes it and resets
     * both fields to null.
     */
    private String jumpType = null;
    private String jumpId = null;
    public static final String JUMPTYPE = "jumpType";
    public static final String JUMPID = "jumpId";
    /**
     * Used both as the extra key and as the value that extra must carry to trigger the
     * signed-in-elsewhere dialog.
     */
    public static final String KEY_RESTART = "KEY_RESTART";
    /**
     * Created on the main thread, so delayed runnables posted here run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Last login state this activity reacted to; LoginEvent handling acts only when the state
     * changes.
     */
    private boolean lastLogin = false;

    @Override
    protected void onDestroy() {
        //停止sdk
        QavsdkControl mQavsdkControl = ((UP72Application) getApplication()).getQavsdkControl();
        // Stops the application-wide QAV context before the activity is torn down, when the
        // application holds one.
        if (mQavsdkControl != null) {
            mQavsdkControl.stopContext();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        contentId = R.id.layFrame;
        layMy = (LinearLayout) findViewById(R.id.layMy);
        layLife = (LinearLayout) findViewById(R.id.layLife);
        layCourse = (LinearLayout) findViewById(R.id.layCourse);
        layHome = (LinearLayout) findViewById(R.id.layHome);
        tvMainRedPoint = (TextView) findViewById(R.id.tvMainRedPoint);
    }

    @Override
    protected void initListener() {
        layMy.setOnClickListener(this);
        layLife.setOnClickListener(this);
        layCourse.setOnClickListener(this);
        layHome.setOnClickListener(this);
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Repeated events with the same state are ignored, so the unread request and alias call
        // run once per login or logout.
        if (lastLogin != event.isLogin) {
            lastLogin = event.isLogin;
            if (event.isLogin) {
                getMessageNum();
                // Binds the push alias to the user id so pushes target this user; on logout the
                // alias is reset.
                JPushInterface.setAlias(this, UserManager.getInstance().getUserModel().getUsrId(), null);
            } else {
                JPushInterface.setAlias(this, "", null);
            }
        }

    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only results of requests created here (version check, unread count) pass this tag check.
        if (event.tag.equals(getRequestTag())) {
            switch (event.type) {
                case GET_VERSION_SUCCESS:
                    if (event.data instanceof VersionModel) {
                        final VersionModel versionModel = (VersionModel) event.data;
                        switch (versionModel.getState()) {
                            // State 2 is an optional update: the dialog can be dismissed and
                            // "update" opens the returned url in a viewer activity.
                            case 2:
                                new AlertDialog.Builder(this).setMessage("发现新版本，是否更新?")
                                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(versionModel.getUrl());
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                                break;
                            // State 3 is a forced update: the dialog cannot be cancelled or closed
                            // by touching outside it, and both buttons end the process with
                            // System.exit. Other states show nothing.
                            case 3:
                                android.support.v7.app.AlertDialog mustUpdate = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false)
                                        .setMessage("发现新版本，是否更新?")
                                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(versionModel.getUrl());
                                                intent.setData(content_url);
                                                startActivity(intent);
                                                System.exit(0);
                                            }
                                        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        System.exit(0);
                                    }
                                }).create();
                                mustUpdate.setCanceledOnTouchOutside(false);
                                mustUpdate.show();
                                break;
                        }
                    }
                    break;
                case HAVE_READ_MESSAGE_SUCCESS:
                    MessageReadModel model = (MessageReadModel) event.data;
                    String messageUnreadNum = model.getNoreadMessageNum();
                    String eyeWorkUnreadNum = model.getNoreadWorkNum();
                    int unreadNum = Integer.parseInt(messageUnreadNum + eyeWorkUnreadNum);
                    // This handler only makes the red point visible; it is hidden by the
                    // ClickEvent cases below.
                    if (unreadNum != 0) {
                        tvMainRedPoint.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private TextView tvMainRedPoint;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initIntent reads the new extras rather than the ones from
        // the first launch.
        setIntent(intent);
        initIntent();
    }

    /**
     * 初始化参数传递的意图
     */
    private void initIntent() {
        if (getIntent() != null) {
            // The KEY_RESTART extra must also hold KEY_RESTART as its value; then the home tab is
            // shown and the user is offered a fresh login.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_RESTART)) {
                if (KEY_RESTART.equals(getIntent().getExtras().getString(KEY_RESTART))) {//重新登录
                    showFragment(Type.HOME);
                    new AlertDialog.Builder(this).setMessage("您的账号已在其它设备上登录！")
                            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RouteManager.getInstance().toLoginActivity(MainActivity.this);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }

            // Push extras are used only when both keys are present.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(JUMPTYPE) && getIntent().getExtras().containsKey(JUMPID)) {
                jumpType = getIntent().getStringExtra(JUMPTYPE);
                jumpId = getIntent().getStringExtra(JUMPID);
            }
            // A VIEW intent's uri query overrides the extras; for example jumpType=4 and jumpId=17
            // lead to the VOD screen for course "17".
            if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
                Uri data = getIntent().getData();
                if (data != null) {
                    jumpType = data.getQueryParameter(JUMPTYPE);
                    jumpId = data.getQueryParameter(JUMPID);
                }
            }
        }
        jumpByWebUrl();
    }

    @Override
    protected void initData() {
        initIntent();
        TIMManager.getInstance().setUserStatusListener(statusListener);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is stored in shared Constants fields for other code to read.
        Constants.SCREENWIDTH = metrics.widthPixels;
        Constants.SCREENHEIGHT = metrics.heightPixels;
        hashMap = new HashMap<>();
        hashMap.put(Type.HOME, new HomePageFragment());
        hashMap.put(Type.COURSE, new CoursePageFragment());
        hashMap.put(Type.LIFE, new CoffeeFragment());
        hashMap.put(Type.MY, new MyFragment());
        showFragment(Type.HOME);
        // The saved language preference, with an empty default, is pushed into UserManager at
        // every start.
        UserManager.getInstance().setLanguage(PrefsUtil.read(this, "language", ""));
        if (UserManager.getInstance().isLogin()) {
            getMessageNum();
            JPushInterface.setAlias(this, UserManager.getInstance().getUserModel().getUsrId(), null);
        } else {
            JPushInterface.setAlias(this, "", null);
        }
        // The version request carries this build's version code; its answer arrives as
        // GET_VERSION_SUCCESS above.
        checkUpdate();
    }

    private void getMessageNum() {
        HaveReadMessageEngine engine = new HaveReadMessageEngine(getRequestTag());
        engine.sendRequest();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layHome:
                showFragment(Type.HOME);
                break;
            case R.id.layLife:
                showFragment(Type.LIFE);
                break;
            case R.id.layCourse:
                showFragment(Type.COURSE);
                break;
            case R.id.layMy:
                showFragment(Type.MY);
                break;
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case SHOW_HOME:
                showFragment(Type.HOME);
                tvMainRedPoint.setVisibility(View.GONE);
                break;
            case SHOW_COFFEE:
                showFragment(Type.LIFE);
                // The channel id is re-posted after 200 ms because the fragment transaction is
                // committed asynchronously, so the life tab may not be shown yet.
                if (event.data instanceof Integer) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_CHANNEL_BY_ID, null, event.data));
                        }
                    }, 200L);
                }
                break;
            case SHOW_COURSE:
                showFragment(Type.COURSE);
                // Data true opens the match view; anything else, including null, opens VOD, both
                // after the same 200 ms delay.
                if (event.data instanceof Boolean && (boolean) event.data) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_MATCH, null, null));
                        }
                    }, 200L);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_VOD, null, null));
                        }
                    }, 200L);
                }
                break;
            case MOVE_LOGIN:
                RouteManager.getInstance().toLoginActivity(this);
                break;
            case UPDATE_MESSAGE_STATE:
                // A message update lights the red point only for a logged-in user.
                if (UserManager.getInstance().isLogin()) {
                    tvMainRedPoint.setVisibility(View.VISIBLE);
                }
                break;
            case LOOLED_MYFRAGMENTMESSAGE_STATE:
                tvMainRedPoint.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * You can always get a notification regarding user status from listener
     */
    private TIMUserStatusListener statusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
            // Being forced offline clears the local session before routing back to the main
            // screen.
            UserManager.getInstance().logout();
            RouteManager.getInstance().toMain(MainActivity.this, true);
        }

        @Override
        public void onUserSigExpired() {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on a non-home tab returns to home; on home, the first press shows a toast, and
            // a second press within 1000 ms falls through. For example, presses at 5000 ms and
            // 5600 ms: the second is 600 ms later, so default back handling runs.
            if (mType != Type.HOME) {
                showFragment(Type.HOME);
                return true;
            } else if (System.currentTimeMillis() - lastCheckTime > 1000) {
                lastCheckTime = System.currentTimeMillis();
                showToast("再点一次退出");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tab ids used as map keys and as the value of mType; each must have an entry in hashMap for
     * showFragment to work.
     */
    public @interface Type {
        int HOME = 0x1;
        int COURSE = 0x2;
        int LIFE = 0x3;
        int MY = 0x4;
    }


    /**
     * 切换底部tab
     */
    private void showFragment(@Type int type) {
        // The my tab needs a login; otherwise the login screen opens and the current tab stays as
        // it is.
        if (type == Type.MY && !UserManager.getInstance().isLogin()) {
            RouteManager.getInstance().toLoginActivity(this);
        } else if (hashMap != null && mType != type) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Hiding rather than removing keeps the previous fragment's views and state for the
            // next switch back.
            if (hashMap.containsKey(mType)) {
                ft.hide(hashMap.get(mType));
            }
            // Assigns the new tab to mType and fetches its fragment in one step; it is added to
            // the container only the first time.
            Fragment f = hashMap.get(mType = type);
            if (f.isAdded()) {
                ft.show(f);
            } else {
                ft.add(contentId, f);
            }
            // Allowing state loss lets event handlers switch tabs even after the activity state
            // has been saved.
            ft.commitAllowingStateLoss();
            // All four tab buttons are cleared and only the current one is selected, so exactly
            // one shows as active.
            layCourse.setSelected(false);
            layHome.setSelected(false);
            layLife.setSelected(false);
            layMy.setSelected(false);
            switch (mType) {
                case Type.HOME:
                    layHome.setSelected(true);
                    break;
                case Type.COURSE:
                    layCourse.setSelected(true);
                    break;
                case Type.LIFE:
                    layLife.setSelected(true);
                    break;
                case Type.MY:
                    layMy.setSelected(true);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only to the fragment of the currently shown tab.
        if (hashMap != null && hashMap.containsKey(mType)) {
            hashMap.get(mType).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkUpdate() {
        VersionEngine versionEngine = new VersionEngine(getRequestTag());
        versionEngine.setParams(DevicePropertyUtil.getVersionCode(this));
        versionEngine.sendRequest();
    }

    private synchronized void jumpByWebUrl() {
        // Needs both a type and an id; types "0" to "3" open a live room and need a numeric id,
        // and parse errors are printed and ignored.
        if (!StringUtil.isEmpty(jumpId) && !StringUtil.isEmpty(jumpType)) {
            switch (jumpType) {
                case "0":
                case "1":
                case "2":
                case "3":
                    try {
                        RouteManager.getInstance().toLive(this, Integer.parseInt(jumpId));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case "4":
                    CourseModel model = new CourseModel();
                    model.setCourseId(jumpId);
                    RouteManager.getInstance().toVOD(this, model);
                    break;
                case "5":
                    RouteManager.getInstance().toNewsDetial(this, jumpId);
                    break;
                default:
                    break;
            }
            // Clearing the target ensures a later initIntent without jump data does not repeat the
            // same jump.
            jumpId = null;
            jumpType = null;
        }
    }
}
