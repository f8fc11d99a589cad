/*
 * Registers an account by email. It checks the typed address, requests a verification code, then
 * validates the full form and sends the registration. Both requests share this fragment's request
 * tag, and each tagged DataEvent reply closes the loading dialog. A sent code starts a 60-second
 * countdown that disables the send button, and a successful registration finishes the host
 * activity. The countdown is built in initData, started only by a successful code reply and
 * cancelled in onDestroy.
 */
package com.up72.startv.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.net.CodeEngine;
import com.up72.startv.net.RegisterEngine;

/**
 * 邮箱注册界面
 */
public class EmailRegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText etPass, etConfirmPass, etNickName, etValidateCode, etAccount;
    private TextView btnSendCode;
    /**
     * Holds the trimmed email text. It is read again on each click, so the code request and the
     * registration each use what is in the field at that moment.
     */
    private String phoneNum;
    // 定时1 分钟
    private CountDownTimer timer;

    @Override
    protected int getContentView() {
        return R.layout.fragment_phone_register;
    }

    @Override
    protected void initView(View view) {
        etAccount = (EditText) view.findViewById(R.id.etAccount);
        // The layout is the phone registration form; only this hint switches it to email input.
        etAccount.setHint(R.string.login_input_email);
        etValidateCode = (EditText) view.findViewById(R.id.etValidateCode);
        etPass = (EditText) view.findViewById(R.id.etPass);
        etConfirmPass = (EditText) view.findViewById(R.id.etConfirmPass);
        etNickName = (EditText) view.findViewById(R.id.etNickName);
        btnSendCode = (TextView) view.findViewById(R.id.btnSendCode);
        // 注册按钮
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
    }


    @Override
    protected void initListener() {
        btnSendCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 60秒倒计时，每秒更新按钮文字
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnSendCode.setText(millisUntilFinished / 1000 + getActivity().getResources().getString(R.string.send_oncetime));
                btnSendCode.setEnabled(false);
            }

            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(getResources().getString(R.string.send_code));
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode://验证码
                // Empty text, and then a failed email-format check, each stop with a toast before
                // any request is sent.
                phoneNum = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(phoneNum)) {
                    showToast(getResources().getString(R.string.email_log));
                } else if (!StringUtil.checkEmail(phoneNum)) {
                    showToast(getResources().getString(R.string.email_wrong));
                } else {
                    CodeEngine codeEngine = new CodeEngine(getRequestTag(), "http://www.startv.example/interface/jx/member/veriftyCell.jsp");
                    codeEngine.setParams(phoneNum);
                    codeEngine.sendRequest();
                    // The dialog stays open until the tagged reply calls cancelLoading.
                    showLoading(getResources().getString(R.string.send_signin_code));
                }
                break;
            case R.id.btnRegister://注册
                // Checks run in this order: email, code, password, confirmation present and equal,
                // nickname. The first failure shows its toast and nothing is sent. Passwords are
                // compared after trimming.
                phoneNum = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(phoneNum)) {
                    showToast(getResources().getString(R.string.email_log));
                } else if (!StringUtil.checkEmail(phoneNum)) {
                    showToast(getResources().getString(R.string.email_wrong));
                } else {
                    String code = etValidateCode.getText().toString().trim();
                    if (StringUtil.isEmpty(code)) {
                        showToast(getResources().getString(R.string.code_log));
                    } else {
                        String pass = etPass.getText().toString().trim();
                        if (StringUtil.isEmpty(pass)) {
                            showToast(getResources().getString(R.string.password_log));
                        } else {
                            String confimPass = etConfirmPass.getText().toString().trim();
                            if (StringUtil.isEmpty(confimPass)) {
                                showToast(getResources().getString(R.string.Confimpassword_log));
                            } else if (!pass.equals(confimPass)) {
                                showToast(getResources().getString(R.string.input_pass_log));
                            } else {
                                String nick = etNickName.getText().toString().trim();
                                if (StringUtil.isEmpty(nick)) {
                                    showToast(getResources().getString(R.string.nick_log));
                                } else {
                                    RegisterEngine registerEngine = new RegisterEngine(getRequestTag());
                                    // Sends the email, password, code and nickname, followed by
                                    // two fixed "1" values.
                                    registerEngine.setParams(phoneNum, pass, code, nick, "1", "1");
                                    registerEngine.sendRequest();
                                    showLoading(getResources().getString(R.string.registering));
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // Closes the dialog opened by either request before the result is handled.
            cancelLoading();
            switch (event.type) {
                case CODE_SUCCESS:
                    // Only a successful code request starts the countdown, so after a failure the
                    // button stays usable for a retry.
                    timer.start();
                    break;
                case CODE_FAILURE:
                    showToast(event.data.toString());
                    break;
                case REGISTER_FAILURE:
                    showToast(event.data.toString());
                    break;
                case REGISTER_SUCCESS:
                    // This closes the whole host activity, not just this fragment.
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // 取消计数
        timer.cancel();
        super.onDestroy();
    }
}
