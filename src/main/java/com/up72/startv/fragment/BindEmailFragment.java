/*
 * Binds a third-party login to an email address in two steps: sending a verification code, then
 * logging in with that code. onAttach takes the hosting BindActivity as the FragmentCallBack, and
 * initData reads the ThirdModel from it, so both requests depend on that order. Button clicks
 * validate the input and fire network engines under this fragment's request tag. DataEvent
 * responses drive a resend countdown or start the SDK, which saves the user.
 */
package com.up72.startv.fragment;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.UP72Application;
import com.up72.startv.activity.BindActivity;
import com.up72.startv.event.DataEvent;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ThirdModel;
import com.up72.startv.model.UserModel;
import com.up72.startv.net.ThirdCodeEngine;
import com.up72.startv.net.ThirdCodeLoginEngine;
import com.up72.startv.utils.FragmentCallBack;
import com.up72.startv.utils.TXSDKHelper;

/**
 * 邮箱绑定
 */
public class BindEmailFragment extends BaseFragment implements View.OnClickListener {
    private EditText etAccount;
    private EditText etValidateCode;
    private TextView btnSendCode;
    /**
     * Third-party login data taken from the hosting activity in initData and forwarded with both
     * requests.
     */
    private ThirdModel thirdModel;
    /**
     * Set in onAttach, before initData reads the ThirdModel from it.
     */
    private FragmentCallBack callBack;
    /**
     * Each click re-reads this from the input field, so a code request and a login can carry
     * different addresses.
     */
    private String email;

    @Override
    protected int getContentView() {
        return R.layout.fragment_bind_email;
    }

    @Override
    protected void initView(View view) {
        etAccount = (EditText) view.findViewById(R.id.etAccount);
        etValidateCode = (EditText) view.findViewById(R.id.etValidateCode);
        btnSendCode = (TextView) view.findViewById(R.id.btnSendCode);
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        btnSendCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        thirdModel = callBack.getThirdModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode:
                // Empty input, and input rejected by StringUtil.checkEmail, each show a toast and
                // break out without sending anything.
                email = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(email)) {
                    showToast(getResources().getString(R.string.email_log));
                    break;
                } else {
                    if (!StringUtil.checkEmail(email)) {
                        showToast(getResources().getString(R.string.email_wrong));
                        break;
                    }
                }
                // The loading dialog stays up until a THIRD_CODE_SUCCESS or THIRD_CODE_FAILURE
                // event cancels it.
                showLoading("正在发送...");
                ThirdCodeEngine thirdCodeEngine = new ThirdCodeEngine(getRequestTag());
                thirdCodeEngine.setParams(email, thirdModel.getUid());
                thirdCodeEngine.sendRequest();
                break;
            case R.id.btnRegister:
                email = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(email)) {
                    showToast(getResources().getString(R.string.email_log));
                    break;
                } else {
                    if (!StringUtil.checkEmail(email)) {
                        showToast(getResources().getString(R.string.email_wrong));
                        break;
                    }
                }
                // Logging in additionally requires a non-empty verification code.
                String validate = etValidateCode.getText().toString().trim();
                if (StringUtil.isEmpty(validate)) {
                    showToast(getResources().getString(R.string.code_log));
                    break;
                }

                showLoading("正在登录...");
                ThirdCodeLoginEngine codeLoginEngine = new ThirdCodeLoginEngine(getRequestTag());
                // The whole third-party profile is forwarded together with the entered code and
                // email. thirdModel is null until initData has run, so this call depends on it.
                codeLoginEngine.setParams(thirdModel.getPlatform(), thirdModel.getUid(), thirdModel.getAccess_token(),
                        thirdModel.getRefresh_token(), thirdModel.getExpires_in(), thirdModel.getZhanghao(),
                        thirdModel.getNickname(), thirdModel.getUserface(), thirdModel.getGender(), validate, email);
                codeLoginEngine.sendRequest();
                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Responses tagged for other fragments are ignored.
        if (event.tag.equals(getRequestTag())) {
            switch (event.type) {
                case THIRD_CODE_SUCCESS:
                    cancelLoading();
                    // A 60-second timer ticking every second keeps the send button disabled and
                    // shows the whole seconds left. For example, 42,300 ms remaining reads as
                    // 42秒后重发. onFinish re-enables the button and restores its label.
                    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            btnSendCode.setEnabled(false);
                            btnSendCode.setText(millisUntilFinished / 1000 + "秒后重发");
                        }

                        @Override
                        public void onFinish() {
                            btnSendCode.setEnabled(true);
                            btnSendCode.setText("发送验证码");
                        }
                    };
                    timer.start();
                    break;
                case THIRD_CODE_FAILURE:
                    cancelLoading();
                    showToast(event.data.toString());
                    break;
                case THIRD_BIND_SUCCESS:
                    // Loading is not cancelled here. It stays up until one of the SDK start
                    // callbacks fires.
                    final UserModel userModel = (UserModel) event.data;
                    startTXSDK(userModel);
                    break;
                case THIRD_BIND_FAILURE:
                    cancelLoading();
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    /**
     * 启动sdk
     */
    private void startTXSDK(final UserModel userModel) {
        // Starts the SDK for the returned user id. Both callbacks cancel the loading dialog and
        // save the user through UserManager, so the user is saved even when the SDK fails to
        // start.
        TXSDKHelper.getInstance().start(
                (UP72Application) getActivity().getApplication(), userModel.getUsrId(),
                new QavsdkControl.ISDKCallback() {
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must be a BindActivity, or this cast throws ClassCastException. The
        // result serves as the FragmentCallBack read in initData.
        callBack = (BindActivity) activity;
    }
}
