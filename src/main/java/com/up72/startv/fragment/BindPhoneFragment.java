/*
 * Binds a third-party login to a phone number in two steps: sending a verification code, then
 * logging in with that code. A selectable country code is combined with the number. onAttach takes
 * the hosting BindActivity as the FragmentCallBack, and initData reads the ThirdModel from it and
 * fills in the default code. Clicks open the country picker or validate input and send engines
 * under this fragment's request tag. DataEvent responses either start a resend countdown or start
 * the SDK, which saves the user.
 */
package com.up72.startv.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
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
 * 手机绑定
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private EditText etAccount;
    private EditText etValidateCode;
    private TextView btnSendCode;
    /**
     * Displays the chosen country code. UserManager.getCodeOfPhone turns this text into the prefix
     * sent in front of the number.
     */
    private TextView tvCountryCode;
    private ThirdModel thirdModel;
    private FragmentCallBack callBack;

    @Override
    protected int getContentView() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void initView(View view) {
        etAccount = (EditText) view.findViewById(R.id.etAccount);
        etValidateCode = (EditText) view.findViewById(R.id.etValidateCode);
        btnSendCode = (TextView) view.findViewById(R.id.btnSendCode);
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
        // Visibility is set explicitly, so this screen does not depend on the layout's default
        // state for the field.
        tvCountryCode.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        btnSendCode.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        thirdModel = callBack.getThirdModel();
        // Starts with UserManager's default code, which becomes the picker's preselected entry
        // through getCodePosition.
        tvCountryCode.setText(UserManager.getInstance().getDefaultCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                // The picker opens only when UserManager has a code list. It preselects the entry
                // matching the displayed text and writes the chosen entry back to tvCountryCode.
                if (UserManager.getInstance().getCountryCodes() != null) {
                    new AlertDialog.Builder(getContext())
                            .setSingleChoiceItems(
                                    UserManager.getInstance().getCountryCodes(),
                                    UserManager.getInstance()
                                            .getCodePosition(
                                                    tvCountryCode.getText().toString()),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // 点击后弹出窗口选择了第几项
                                            dialog.dismiss();
                                            // which indexes the array returned by
                                            // getCountryCodes(), the same source the dialog lists.
                                            tvCountryCode.setText(UserManager
                                                    .getInstance()
                                                    .getCountryCodes()[which]);

                                        }
                                    }).show();
                }
                break;
            case R.id.btnSendCode:
                String tempPhone = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(tempPhone)) {
                    showToast(getResources().getString(R.string.phone_log));
                    break;
                }
                // Converts the displayed code into the prefix that is prepended to the number.
                String sendCountryCode = UserManager.getInstance().getCodeOfPhone(
                        tvCountryCode.getText().toString());
                // The local mobile-number check applies only when the prefix is empty. With an
                // empty prefix, a number that fails checkMobileNO shows phone_wrong. With a
                // non-empty prefix P, any non-empty number is sent as P followed by it.
                if (sendCountryCode.length() == 0 && !StringUtil.checkMobileNO(tempPhone)) {
                    showToast(getResources().getString(R.string.phone_wrong));
                    break;
                }
                showLoading("正在发送...");
                ThirdCodeEngine thirdCodeEngine = new ThirdCodeEngine(getRequestTag());
                // Prefix and number are sent as one account string.
                thirdCodeEngine.setParams(sendCountryCode + tempPhone, thirdModel.getUid());
                thirdCodeEngine.sendRequest();
                break;
            case R.id.btnRegister:
                String account = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(account)) {
                    showToast(getResources().getString(R.string.phone_log));
                    break;
                }
                // Uses the same prefix lookup and the same conditional number check as the code
                // request.
                String registerCountryCode = UserManager.getInstance().getCodeOfPhone(
                        tvCountryCode.getText().toString());
                if (registerCountryCode.length() == 0 && !StringUtil.checkMobileNO(account)) {
                    showToast(getResources().getString(R.string.phone_wrong));
                    break;
                }
                String validate = etValidateCode.getText().toString().trim();
                if (StringUtil.isEmpty(validate)) {
                    showToast(getResources().getString(R.string.code_log));
                    break;
                }

                showLoading("正在登录...");
                ThirdCodeLoginEngine codeLoginEngine = new ThirdCodeLoginEngine(getRequestTag());
                // The last argument is the prefix plus number, built the same way as for the code
                // request, so both requests name the same account.
                codeLoginEngine.setParams(thirdModel.getPlatform(), thirdModel.getUid(), thirdModel.getAccess_token(),
                        thirdModel.getRefresh_token(), thirdModel.getExpires_in(), thirdModel.getZhanghao(),
                        thirdModel.getNickname(), thirdModel.getUserface(), thirdModel.getGender(), validate,
                        registerCountryCode + account);
                codeLoginEngine.sendRequest();
                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only responses carrying this fragment's request tag are handled.
        if (event.tag.equals(getRequestTag())) {
            switch (event.type) {
                case THIRD_CODE_SUCCESS:
                    cancelLoading();
                    // The timer runs for 60 seconds with 1-second ticks, disabling the send button
                    // and showing the whole seconds left. For example, 5,900 ms remaining reads as
                    // 5秒后重发. onFinish re-enables the button.
                    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            btnSendCode.setEnabled(false);
                            String text = millisUntilFinished / 1000 + "秒后重发";
                            btnSendCode.setText(text);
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
                    // Loading stays up until the SDK start callback cancels it.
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
        // Both SDK callbacks cancel the loading dialog and save the user through UserManager, so
        // the user is saved whether or not the SDK starts.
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
        // A hosting activity other than BindActivity throws ClassCastException here. The result is
        // the FragmentCallBack used in initData.
        callBack = (BindActivity) activity;
    }
}
