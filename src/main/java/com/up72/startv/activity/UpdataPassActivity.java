/*
 * Changes the logged-in user's password. On the OK tap inspect checks the old, new and confirm
 * fields; only if all pass is a request sent with the user id, new password, account and old
 * password. Success toasts, closes this screen, logs the user out and opens login.
 */
package com.up72.startv.activity;

import android.view.View;
import android.widget.EditText;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.net.UpdataPwdEngine;

/**
 * 修改密码activity
 */
public class UpdataPassActivity extends BaseActivity implements View.OnClickListener {


    private EditText etInitialpassword;
    private EditText etPassword;
    private EditText etPassconfirm;

    @Override
    protected int getContentView() {
        return R.layout.activity_updata_pass;
    }

    @Override
    protected void initView() {
        etPassword = (EditText)findViewById(R.id.et_password);
        etPassconfirm = (EditText)findViewById(R.id.et_passconfirm);
        etInitialpassword = (EditText)findViewById(R.id.et_initialpassword);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle(R.drawable.ic_back,getResources().getString(R.string.updata_pass_title));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:

                // Values sent are trimmed, while inspect checks the untrimmed text, so spaces
                // count toward the six-character minimum.
                String initialPassWord=etInitialpassword.getText().toString().trim();
                String newPassWord = etPassword.getText().toString().trim();
                // No loading is shown before sending; cancelLoading on the reply is then harmless.
                boolean isSpect = inspect();
                if (isSpect) {
                    UpdataPwdEngine updataPwdEngine = new UpdataPwdEngine(getRequestTag());
                    updataPwdEngine.setParams(UserManager.getInstance().getUserModel().getUsrId(),newPassWord,
                            "",UserManager.getInstance().getUserModel().getAccount(),"1",initialPassWord);
                    updataPwdEngine.sendRequest();
                }
                break;

        }
    }

    /**
     * Checks run in order: old password, new password, confirm, match, then differs from old. The
     * first failure toasts and returns false. For example, new "abcdef" and confirm "abcdeg" both
     * pass the length rule and fail on the match.
     */
    private boolean inspect() {
        String initialpassword=etInitialpassword.getText().toString();
        if(StringUtil.isEmpty(initialpassword)){
            showToast(getResources().getString(R.string.forget_pass_initial_password_hint_no));
            return false;
        }else if(initialpassword.length()<6){
            showToast(getResources().getString(R.string.forget_pass_initial_length_hint));
            return false;
        }

        String password = etPassword.getText().toString();
        if (StringUtil.isEmpty(password)) {
            showToast(getResources().getString(R.string.forget_pass_password_hint_no));
            return false;
        } else if (password.length() < 6) {
            showToast(getResources().getString(R.string.forget_pass_password_length_hint));
            return false;
        }
        String confirmPassword = etPassconfirm.getText().toString();
        if (StringUtil.isEmpty(confirmPassword)) {
            showToast(getResources().getString(R.string.forget_pass_confirm_password_hint_no));
            return false;
        } else if (confirmPassword.length() < 6) {
            showToast(getResources().getString(R.string.forget_pass_confirm_password_length_hint));
            return false;
        } else if (!password.equals(confirmPassword)) {
            showToast(getResources().getString(R.string.forget_pass_equal_hint));
            return false;
        }else if(initialpassword.equals(password)){
            showToast("新密码不能跟原密码一样");
            return false;
        }
        return true;
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if(event.tag.equals(getRequestTag())){
            cancelLoading();
            switch (event.type) {
                case UPDATEPASSWORD_SUCCESS:
                    showToast(getResources().getString(R.string.edit_success));
                    // finish does not stop this handler, so logout and the route to login still
                    // run, and the user must sign in with the new password.
                    finish();
                    UserManager.getInstance().logout();
                    RouteManager.getInstance().toLoginActivity(this);
                    break;
                case UPDATEPASSWORD_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }
}
