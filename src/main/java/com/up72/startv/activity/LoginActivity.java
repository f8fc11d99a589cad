/*
 * Login screen that signs a user in with an account and password, or through QQ, Weibo or WeChat
 * authorization obtained from the UMeng social SDK. Both paths send a request marked with this
 * screen's request tag, and the replies come back as DataEvents on the main thread. On success the
 * Tencent SDK is started for the user and the user is then saved. A failed third-party login
 * instead passes the collected ThirdModel to a bind screen. A later LoginEvent with isLogin true
 * closes the screen, first opening the live room when the screen was launched with a positive live
 * id and the LIVE type.
 */
package com.up72.startv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up72.library.utils.PrefsUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.UP72Application;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ThirdModel;
import com.up72.startv.model.UserModel;
import com.up72.startv.net.LoginEngine;
import com.up72.startv.net.ThirdLoginEngine;
import com.up72.startv.utils.TXSDKHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : [登录界面]
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra for the live room id; it only takes effect when its value is above zero.
     */
    public static final String KEY_LIVE_ID = "KEY_LIVE_ID";
    /**
     * Intent extra holding a Type value; initData ignores it unless KEY_LIVE_ID is also present
     * with a positive value.
     */
    public static final String KEY_TYPE = "KEY_TYPE";

    private EditText etUserName, etPassword;
    private TextView tvForgetPass, tvRegister, tvLogin, tvCountryCode;
    private ImageView ivQQ, ivWeibo, ivWeChat;
    private UMShareAPI umShareAPI;
    /**
     * Filled by the profile callback in getUMAuther and then sent to ThirdLoginEngine. When
     * parsing the Weibo profile JSON throws, the profile fields keep whatever an earlier attempt
     * left in them.
     */
    private String access_token, refresh_token, zhanghao, nickname, gender, expires_in, uids, userface, plat;

    /**
     * Rebuilt on each successful profile fetch, so the bind screen always receives the latest
     * attempt.
     */
    private ThirdModel thirdModel;
    /**
     * Last non-blank account typed into the field; it is saved to preferences after any successful
     * login.
     */
    private String userName = "";
    private int liveId;

    /**
     * Decides what happens after login: DEFAULT only closes the screen, while LIVE also opens the
     * room given by liveId.
     */
    @Type
    private int mType = Type.DEFAULT;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.login), 0);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);

        tvForgetPass = (TextView) findViewById(R.id.tvForgetPass);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivWeChat = (ImageView) findViewById(R.id.ivWeChat);
        ivWeibo = (ImageView) findViewById(R.id.ivWeibo);

        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvCountryCode.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        tvLogin.setOnClickListener(this);
        tvForgetPass.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWeChat.setOnClickListener(this);
        ivWeibo.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reset before reading the extras. For example, extras holding KEY_LIVE_ID = 0 and
        // KEY_TYPE = 1 still leave DEFAULT, because the type is read only inside the liveId > 0
        // branch.
        mType = Type.DEFAULT;
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(KEY_LIVE_ID)) {
                liveId = getIntent().getExtras().getInt(KEY_LIVE_ID);
                if (liveId > 0) {
                    if (getIntent().getExtras().containsKey(KEY_TYPE)) {
                        mType = getIntent().getExtras().getInt(KEY_TYPE, Type.DEFAULT);
                    }
                }
            }
        }
        // The country code shown decides below whether a non-email account is treated as a phone
        // number.
        tvCountryCode.setText(UserManager.getInstance().getDefaultCode());
        umShareAPI = UMShareAPI.get(this);
        // Prefills the account name saved after the last successful login, or an empty string when
        // none has been saved.
        etUserName.setText(PrefsUtil.read(this, "key_username", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                // The picker opens only when a code list is available, and it preselects the entry
                // matching the code currently shown.
                if (UserManager.getInstance().getCountryCodes() != null) {
                    new AlertDialog.Builder(this).setSingleChoiceItems(UserManager.getInstance().getCountryCodes(),
                            UserManager.getInstance().getCodePosition(tvCountryCode.getText().toString()),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // which indexes the same array that was passed to the dialog,
                                    // so the label set here is the chosen entry.
                                    tvCountryCode.setText(UserManager.getInstance().getCountryCodes()[which]);
                                }
                            }).show();
                }
                break;
            case R.id.tvLogin:
                String number = etUserName.getText().toString().trim();
                // A blank field keeps the earlier value; a blank account is rejected just below
                // anyway.
                userName = number.isEmpty() ? userName : number;
                String password = etPassword.getText().toString();
                String userCode = UserManager.getInstance().getCodeOfPhone(tvCountryCode.getText().toString());
                if (StringUtil.isEmpty(number)) {
                    showToast(getResources().getString(R.string.login_num_null));
                } else {
                    boolean isEmail = StringUtil.checkEmail(number);
                    // Whenever the shown code maps to a non-empty phone code, any input that is
                    // not an email counts as a phone number. Only when the mapped code is empty
                    // must the input pass checkMobileNO.
                    boolean isPhone = userCode.length() != 0 || StringUtil.checkMobileNO(number);
                    if (isEmail || isPhone) {
                        if (!StringUtil.isEmpty(password)) {
                            if (!isEmail) {
                                // Phone accounts are sent with the code in front: code C and
                                // number N produce the account C followed by N. Email accounts are
                                // sent unchanged.
                                number = userCode + number;
                            }
                            showLoading(getResources().getString(R.string.logining));
                            // The request tag lets onEventMainThread pick this request's reply out
                            // of all DataEvents.
                            LoginEngine loginEngine = new LoginEngine(getRequestTag());
                            loginEngine.setParams(number, password);
                            loginEngine.sendRequest();
                        } else {
                            showToast(getResources().getString(R.string.password_log));
                        }
                    } else {
                        showToast(getResources().getString(R.string.login_num_wrong));
                    }
                }
                break;
            case R.id.tvForgetPass:
                RouteManager.getInstance().toForgetPassword(this);
                break;
            case R.id.tvRegister:
                RouteManager.getInstance().toRegister(this);
                break;
            case R.id.ivQQ:
                getUMAuther(SHARE_MEDIA.QQ);
                break;
            case R.id.ivWeibo:
                getUMAuther(SHARE_MEDIA.SINA);
                break;
            case R.id.ivWeChat:
                getUMAuther(SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    @Override
    public void onEventMainThread(final DataEvent event) {
        // Events from other screens' requests carry a different tag and are ignored.
        if (event.tag.equals(getRequestTag())) {
            switch (event.type) {
                case LOGIN_SUCCESS:
                case THIRD_LOGIN_SUCCESS:
                    // userName holds only the typed account. After a third-party success it is
                    // whatever was last typed, or the empty string if nothing was typed.
                    PrefsUtil.write(this, "key_username", userName);
                    // The loading dialog stays open until the SDK callback dismisses it.
                    startTXSDK((UserModel) event.data);
                    break;
                case THIRD_LOGIN_FAILURE:
                    cancelLoading();
                    showToast(event.data.toString());
                    Bundle bundle = new Bundle();
                    // The bind screen reads the model under the key thirdModel; it is the model
                    // built in the latest profile callback.
                    bundle.putSerializable("thirdModel", thirdModel);
                    RouteManager.getInstance().toBindActivity(this, bundle);
                    break;
                case LOGIN_FAILURE:
                    cancelLoading();
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    /**
     * <p>
     * 启动腾讯SDK，无论启动成功与否都保存用户信息
     * </p>
     *
     * @param userModel
     */
    private void startTXSDK(UserModel userModel) {
        // The callback keeps userModel. Both branches dismiss the loading dialog and save the
        // user, so login completes even when the SDK fails to start.
        TXSDKHelper.getInstance().start((UP72Application) getApplication(), userModel.getUsrId(), new QavsdkControl.ISDKCallback() {
            @Override
            public void onSuccess() {
                cancelLoading();
                log.e("################ SDK 启动成功 ################");
                UserManager.getInstance().save(userModel);
            }

            @Override
            public void onFailure() {
                cancelLoading();
                log.e("################ SDK 启动失败 ################");
                UserManager.getInstance().save(userModel);
            }
        });
    }

    /**
     * Two-step third-party login. doOauthVerify yields the token map data, then getPlatformInfo
     * yields the profile map map1, and both feed the request. An error at either step only shows a
     * toast, and a cancel does nothing. No loading dialog appears until the profile has arrived.
     */
    private void getUMAuther(SHARE_MEDIA auth) {
        umShareAPI.doOauthVerify(this, auth, new UMAuthListener() {
            @Override
            public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> data) {
                log.e("data" + data);
                umShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map1) {

                        log.e("map" + map1);
                        // Raw profile JSON; only the Weibo branch uses it.
                        String result = map1.get("result");
                        switch (share_media) {
                            case SINA:
                                plat = "sina";
                                // Weibo tokens come from the authorization map, while name, avatar
                                // and gender are parsed from the result JSON. A gender of "m"
                                // becomes 男, and any other value becomes 女.
                                access_token = data.get("access_token").toString();
                                refresh_token = "";
                                expires_in = data.get("expires_in");
                                zhanghao = "";
                                uids = data.get("uid");
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    nickname = jsonObject.get("screen_name").toString();
                                    userface = jsonObject.get("profile_image_url").toString();
                                    gender = jsonObject.get("gender").toString();
                                    if (gender.equals("m")) {
                                        gender = "男";
                                    } else {
                                        gender = "女";
                                    }
                                } catch (JSONException e) {
                                    log.e("11111111111111111111111111");
                                    e.printStackTrace();
                                }
                                break;
                            // QQ uses openid as the uid, takes its profile fields straight from
                            // map1 and passes gender through unchanged.
                            case QQ:
                                plat = "qq";
                                uids = data.get("openid");
                                access_token = data.get("access_token");
                                refresh_token = "";
                                expires_in = data.get("expires_in");
                                zhanghao = "";
                                nickname = map1.get("screen_name").toString();
                                userface = map1.get("profile_image_url").toString();
                                gender = map1.get("gender").toString();
                                break;
                            // WeChat uses unionid as the uid and is the only platform that sends a
                            // refresh token.
                            case WEIXIN:
                                plat = "weixin";
                                uids = data.get("unionid");
                                access_token = data.get("access_token");
                                refresh_token = data.get("refresh_token");
                                expires_in = data.get("expires_in");
                                zhanghao = "";
                                nickname = map1.get("nickname").toString();
                                userface = map1.get("headimgurl").toString();
                                gender = map1.get("sex").toString();
                                // A sex of "1" maps to 男 and "0" to 女; any other value is sent as
                                // received.
                                if (gender.equals("1")) {
                                    gender = "男";
                                } else if (gender.equals("0")) {
                                    gender = "女";
                                }
                                break;
                        }
                        // The model is not given userface, although the login request below does
                        // receive it.
                        thirdModel = new ThirdModel();
                        thirdModel.setPlatform(plat);
                        thirdModel.setUid(uids);
                        thirdModel.setAccess_token(access_token);
                        thirdModel.setRefresh_token(refresh_token);
                        thirdModel.setExpires_in(expires_in);
                        thirdModel.setZhanghao(zhanghao);
                        thirdModel.setNickname(nickname);
                        thirdModel.setGender(gender);
                        // This dialog is dismissed by the DataEvent handlers, or once the SDK has
                        // started after a success.
                        showLoading(getResources().getString(R.string.login_now));
                        ThirdLoginEngine thirdLoginEngine = new ThirdLoginEngine(getRequestTag());
                        thirdLoginEngine.setParams(plat, uids, access_token, refresh_token, expires_in, zhanghao, nickname, userface, gender);
                        thirdLoginEngine.sendRequest();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Toast.makeText(getApplicationContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMeng authorization results arrive through this activity result, and the SDK needs it to
        // fire the listeners in getUMAuther.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Events with isLogin false are ignored, so the screen stays open.
        if (event.isLogin) {
            // LIVE opens the live room for liveId before the screen closes; DEFAULT only closes
            // it.
            switch (mType) {
                case Type.LIVE:
                    RouteManager.getInstance().toLive(LoginActivity.this, liveId);
                    break;
                case Type.DEFAULT:
                    break;
            }
            finish();
        }
    }

    /**
     * Restricts mType to the two values that onEventMainThread(LoginEvent) handles.
     */
    @IntDef({Type.DEFAULT, Type.LIVE})
    public @interface Type {
        int DEFAULT = 0;
        int LIVE = 1;
    }
}
