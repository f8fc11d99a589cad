/*
 * Screen for resetting a forgotten password. The user enters a phone number or email, requests a
 * verification code, then submits that code with a new password typed twice. onClick checks the
 * account the same way for both the code request and the final submit, putting the selected
 * country's dialing prefix in front when the account is not an email. Both requests go through
 * engines tagged with getRequestTag(), and their replies come back as DataEvent objects in
 * onEventMainThread. On a sent code it starts a 60-second resend countdown, and on a successful
 * update it closes the screen.
 */
package com.up72.startv.activity;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.net.CodeEngine;
import com.up72.startv.net.UpdataPwdEngine;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCode;
    private TextView tvCountryCode;
    private EditText etAccount;
    private EditText etCode;
    private EditText etPassword;
    private EditText etPassconfirm;

    @Override
    protected int getContentView() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void initView() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassconfirm = (EditText) findViewById(R.id.et_passconfirm);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvCountryCode.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        tvCountryCode.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.forget_pass_title));
        // The label text is the only record of the chosen country. onClick later turns this text
        // back into a dialing prefix through getCodeOfPhone, so whatever is shown here decides the
        // prefix.
        tvCountryCode.setText(UserManager.getInstance().getDefaultCode());
    }

    @Override
    public void onClick(View view) {
        boolean isPhone;
        boolean isEmail;
        switch (view.getId()) {
            case R.id.tvCountryCode:
                // The picker opens only when the manager has a code list; if the list is null, the
                // tap does nothing. The checked row is found from the label's current text.
                if (UserManager.getInstance().getCountryCodes() != null) {
                    AlertDialog dlg = new AlertDialog.Builder(this).setSingleChoiceItems(UserManager.getInstance().getCountryCodes(),
                            UserManager.getInstance().getCodePosition(tvCountryCode.getText().toString()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Index i points into the same array the dialog was built
                                    // from, so the label gets exactly the entry the user tapped.
                                    tvCountryCode.setText(UserManager.getInstance().getCountryCodes()[i]);
                                }
                            }).show();
                }
                break;
            case R.id.tv_code:
                String account = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(account)) {
                    showToast(getResources().getString(R.string.login_num_null));
                    return;
                }
                // With an empty prefix, the account counts as a phone only if it passes
                // checkMobileNO. With any non-empty prefix, every non-email account is accepted as
                // a phone without a format check.
                String countryPrefix = UserManager.getInstance().getCodeOfPhone(tvCountryCode.getText().toString());
                isEmail = StringUtil.checkEmail(account);
                isPhone = countryPrefix.length() == 0 ? StringUtil.checkMobileNO(account) : true;
                if (!isEmail && !isPhone) {
                    showToast(getResources().getString(R.string.login_num_wrong));
                    return;
                }
                // Emails are sent as typed, while phone numbers get the prefix joined in front.
                // For example, a lookup result of "44" and an account of "7700900" send
                // "447700900".
                if (!isEmail) {
                    account = countryPrefix + account;
                }
                showLoading(getResources().getString(R.string.send_signin_code));
                String address2 = "https://www.app.example/interface/jx/member/updatePasswordVeriftyCell.jsp";
                CodeEngine codeEngine = new CodeEngine(getRequestTag(), address2);
                codeEngine.setParams(account);
                codeEngine.sendRequest();
                break;
            case R.id.btn_ok:
                String strAccount = etAccount.getText().toString().trim();
                String newPassword = etPassword.getText().toString().trim();
                // The code is read without trimming, unlike the account and the password sent
                // below.
                String verifyCode = etCode.getText().toString();
                if (StringUtil.isEmpty(strAccount)) {
                    showToast(getResources().getString(R.string.forget_pass_account_hint_no));
                    return;
                }
                String dialingPrefix = UserManager.getInstance().getCodeOfPhone(tvCountryCode.getText().toString());
                isEmail = StringUtil.checkEmail(strAccount);
                // This repeats the account rule from the code request, so an account that could
                // get a code also passes here. The rejection toast uses a different message.
                isPhone = dialingPrefix.length() == 0 ? StringUtil.checkMobileNO(strAccount) : true;
                if (!isEmail && !isPhone) {
                    showToast(getResources().getString(R.string.phone_email_wrong));
                    return;
                }
                // inspect shows its own toast for the first check that fails, so nothing more is
                // shown here when it returns false.
                boolean isOk = inspect();
                if (isOk) {
                    if (!isEmail) {
                        strAccount = dialingPrefix + strAccount;
                    }
                    UpdataPwdEngine engine = new UpdataPwdEngine(getRequestTag());
                    engine.setParams("", newPassword, verifyCode, strAccount, "1", "");
                    engine.sendRequest();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks run in a fixed order: code present, new password present and at least 6 characters,
     * confirmation present and at least 6, then the two equal. The first failure shows a toast and
     * returns false, so the user sees one message at a time. For example, "abc12" fails the length
     * check even when the confirmation matches. It returns true only when every check passes.
     */
    private boolean inspect() {
        boolean isOk = true;
        String strCode = etCode.getText().toString();
        if (StringUtil.isEmpty(strCode)) {
            showToast(getResources().getString(R.string.forget_pass_code_hint_no));
            return false;
        }
        String pwNew = etPassword.getText().toString();
        if (StringUtil.isEmpty(pwNew)) {
            showToast(getResources().getString(R.string.forget_pass_password_hint_no));
            return false;
        }
        if (pwNew.length() < 6) {
            showToast(getResources().getString(R.string.forget_pass_password_length_hint));
            return false;
        }
        String pwNew2 = etPassconfirm.getText().toString();
        if (StringUtil.isEmpty(pwNew2)) {
            showToast(getResources().getString(R.string.forget_pass_confirm_password_hint_no));
            return false;
        }
        if (pwNew2.length() < 6) {
            showToast(getResources().getString(R.string.forget_pass_confirm_password_length_hint));
            return false;
        }
        if (!pwNew.equals(pwNew2)) {
            showToast(getResources().getString(R.string.forget_pass_equal_hint));
            return false;
        }
        return isOk;
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Events with another screen's tag are ignored. Any matching event clears the loading
        // dialog before its type is handled.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case CODE_SUCCESS:
                    // The timer runs 60000 ms in 1000 ms steps. Integer division shows whole
                    // seconds left, so 42500 ms left displays as 42 followed by the suffix string.
                    CountDownTimer countDown = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long l) {
                            tvCode.setText(l / 1000 + getResources().getString(R.string.send_oncetime));
                            // Disabling on every tick keeps the code button unclickable for the
                            // whole countdown, until onFinish turns it back on and restores its
                            // label.
                            tvCode.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            tvCode.setEnabled(true);
                            tvCode.setText(getResources().getString(R.string.send_code));
                        }
                    };
                    countDown.start();
                    break;
                case CODE_FAILURE:
                    // For failures, the toast text is the toString of the event's data payload.
                    showToast(event.data.toString());
                    break;
                case UPDATEPASSWORD_SUCCESS:
                    showToast(getResources().getString(R.string.edit_success));
                    // The screen closes only after the server reports success. A failure leaves
                    // the fields as they were so the user can retry.
                    finish();
                    break;
                case UPDATEPASSWORD_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }
}
