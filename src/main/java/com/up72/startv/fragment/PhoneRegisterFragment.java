/*
 * Collects a phone number, an SMS verification code, a password with its confirmation and a
 * nickname, and sends them to register a new account. The country code label starts from
 * UserManager's default and can be changed in a single-choice dialog. The code that getCodeOfPhone
 * maps it to is put in front of the number in both requests. The SMS code is requested through
 * CodeEngine, and once the server reports CODE_SUCCESS a 60-second CountDownTimer keeps the send
 * button disabled and shows the seconds left. Registration goes through RegisterEngine only after
 * every field passes the local checks, and its success finishes the hosting activity.
 */
package com.up72.startv.fragment;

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
import com.up72.startv.net.RegisterEngine;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText etAccount;
    private EditText etValidateCode;
    private EditText etPass;
    private EditText etConfirmPass;
    private EditText etNickName;
    private TextView btnSendCode;
    /**
     * Created in initData, started only on CODE_SUCCESS and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    private TextView tvCountryCode;

    @Override
    protected int getContentView() {
        return R.layout.fragment_phone_register;
    }

    @Override
    protected void initView(View view) {
        etAccount = (EditText) view.findViewById(R.id.etAccount);
        etValidateCode = (EditText) view.findViewById(R.id.etValidateCode);
        etPass = (EditText) view.findViewById(R.id.etPass);
        etConfirmPass = (EditText) view.findViewById(R.id.etConfirmPass);
        etNickName = (EditText) view.findViewById(R.id.etNickName);
        btnSendCode = (TextView) view.findViewById(R.id.btnSendCode);
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
        tvCountryCode.setVisibility(View.VISIBLE);

        // The register button gets its listener here and the other two get theirs in initListener;
        // all three share onClick.
        View btnRegister = view.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        btnSendCode.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvCountryCode.setText(UserManager.getInstance().getDefaultCode());
        // Runs for 60,000 ms in total and ticks every 1,000 ms.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds: with 42,300 ms left the button reads 42
                // followed by the send_oncetime text.
                String str = millisUntilFinished / 1000 + getResources().getString(R.string.send_oncetime);
                btnSendCode.setText(str);
                // The button is disabled on each tick and enabled again only in onFinish.
                btnSendCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(getResources().getString(R.string.send_code));
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                // The picker opens only when a list of country codes exists, and it preselects the
                // index that getCodePosition returns for the current label.
                if (UserManager.getInstance().getCountryCodes() != null) {
                    new AlertDialog.Builder(getContext())
                            .setSingleChoiceItems(UserManager.getInstance().getCountryCodes(),
                                    UserManager.getInstance().getCodePosition(tvCountryCode.getText().toString()),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The label takes the chosen entry, and later
                                            // getCodeOfPhone lookups read their value back from
                                            // it.
                                            tvCountryCode.setText(UserManager.getInstance().getCountryCodes()[which]);
                                        }
                                    }).show();
                }
                break;
            case R.id.btnSendCode:
                String phone = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(phone)) {
                    showToast(getResources().getString(R.string.phone_log));
                } else {
                    String code = UserManager.getInstance().getCodeOfPhone(tvCountryCode.getText().toString());
                    // When the prefix is non-empty, any number is accepted; only an empty prefix
                    // requires the number to pass checkMobileNO.
                    if (code.length() != 0 || StringUtil.checkMobileNO(phone)) {
                        CodeEngine codeEngine = new CodeEngine(getRequestTag(), "http://www.app-host.example/interface/jx/member/veriftyCell.jsp");
                        // The prefix is joined directly in front of the typed number, with no
                        // separator.
                        codeEngine.setParams(code + phone);
                        codeEngine.sendRequest();
                        showLoading(getResources().getString(R.string.send_signin_code));
                    } else {
                        showToast(getResources().getString(R.string.phone_wrong));
                    }
                }
                break;
            case R.id.btnRegister:
                // The checks run in a fixed order, and the first failure shows its own toast and
                // stops, so the user sees one message at a time.
                String account = etAccount.getText().toString().trim();
                if (StringUtil.isEmpty(account)) {
                    showToast(getResources().getString(R.string.phone_log));
                } else {
                    String code = etValidateCode.getText().toString().trim();
                    if (StringUtil.isEmpty(code)) {
                        showToast(getResources().getString(R.string.code_log));
                    } else {
                        String pass = etPass.getText().toString().trim();
                        if (StringUtil.isEmpty(pass)) {
                            showToast(getResources().getString(R.string.password_log));
                        } else {
                            String confimpass = etConfirmPass.getText().toString().trim();
                            if (StringUtil.isEmpty(confimpass)) {
                                showToast(getResources().getString(R.string.Confimpassword_log));
                            } else {
                                // Both values are compared after trimming, so entries that differ
                                // only in surrounding spaces count as equal, and the trimmed
                                // password is the one sent.
                                if (pass.equals(confimpass)) {
                                    String nick = etNickName.getText().toString().trim();
                                    if (StringUtil.isEmpty(nick)) {
                                        showToast(getResources().getString(R.string.nick_log));
                                    } else {
                                        String areaCode = UserManager.getInstance().getCodeOfPhone(tvCountryCode.getText().toString());
                                        // Same phone rule as the code request: a non-empty prefix
                                        // skips checkMobileNO.
                                        if (areaCode.length() != 0 || StringUtil.checkMobileNO(account)) {
                                            // 开启注册
                                            showLoading(getResources().getString(R.string.registering));
                                            RegisterEngine engine = new RegisterEngine(getRequestTag());
                                            // The account is sent with the same prefix in front as
                                            // in the code request.
                                            engine.setParams(areaCode + account, pass, code, nick, "0", "1");
                                            engine.sendRequest();
                                        } else {
                                            showToast(getResources().getString(R.string.phone_wrong));
                                        }
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.input_pass_log));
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
            // Any response with this fragment's tag clears the loading dialog, whatever its type.
            cancelLoading();
            switch (event.type) {
                case CODE_SUCCESS:
                    // The countdown starts only after the server accepts the request, so a failure
                    // leaves the send button enabled for another try.
                    timer.start();
                    break;
                case CODE_FAILURE:
                    showToast(event.data.toString());
                    break;
                case REGISTER_SUCCESS:
                    getActivity().finish();
                    break;
                case REGISTER_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so that its ticks no longer write to the button after the
        // fragment is destroyed.
        timer.cancel();
    }


}
