/*
 * Collects a withdrawal request (amount, Alipay or WeChat account, contact phone with country
 * code, and name) and submits it. initData shows the withdrawable balance as the amount hint. The
 * two account-type rows act as a toggle through their ImageViews' selected state, which the save
 * handler then reads. Save checks each input in turn, stops at the first failure with a toast, and
 * otherwise sends one request whose DataEvent closes the screen on success; the title's right
 * button opens the record list.
 */
package com.up72.startv.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.net.WithdrawalsEngine;

import java.util.Locale;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;

    private EditText etPhone;

    private EditText etAccount;

    private ImageView ivAlipay;

    private ImageView ivWeChat;

    private EditText etMoney;

    private TextView tvCountryCode;

    @Override
    protected int getContentView() {
        return R.layout.activity_withdrawals;
    }

    @Override
    protected void initView() {
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etAccount = (EditText) findViewById(R.id.etAccount);
        ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
        ivWeChat = (ImageView) findViewById(R.id.ivWeChat);
        etMoney = (EditText) findViewById(R.id.etMoney);
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvCountryCode.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvSave).setOnClickListener(this);
        findViewById(R.id.layAlipay).setOnClickListener(this);
        findViewById(R.id.layWeChat).setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle(R.drawable.ic_back, "提现", "记录");
        tvCountryCode.setText(UserManager.getInstance().getDefaultCode());
        // The balance stays 0 when no user is logged in.
        double temp = 0;
        if (UserManager.getInstance().isLogin()) {
            temp = UserManager.getInstance().getUserModel().getWithdrawBalance();
        }
        // Amounts over 10000 are shown in units of 万 (ten thousand) with two decimals, so 25000
        // becomes "2.50万"; 10000 and below are rounded to whole numbers, so 8000 shows as "8000".
        if (temp > 10000) {
            temp = temp / 10000;
            String text = String.format(Locale.getDefault(), "%.2f", temp) + "万";
            etMoney.setHint("本次最多能转出" + text + "星币");
        } else {
            String text = String.format(Locale.getDefault(), "%.0f", temp);
            etMoney.setHint("本次最多能转出" + text + "星币");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                // The picker opens only when country codes are loaded, with the row matching the
                // current label preselected.
                if (UserManager.getInstance().getCountryCodes() != null) {
                    new AlertDialog.Builder(WithdrawalsActivity.this)
                            .setSingleChoiceItems(UserManager.getInstance().getCountryCodes(),
                                    UserManager.getInstance().getCodePosition(tvCountryCode.getText().toString()),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            tvCountryCode.setText(UserManager.getInstance().getCountryCodes()[which]);
                                        }
                                    })
                            .show();
                }
                break;
            case R.id.layWeChat:
                // The icons' selected state is the only record of the chosen type: neither is
                // selected at first, and exactly one is after either row is tapped.
                ivAlipay.setSelected(false);
                ivWeChat.setSelected(true);
                etAccount.setHint("请输入您的微信提现账号");
                break;
            case R.id.layAlipay:
                ivAlipay.setSelected(true);
                ivWeChat.setSelected(false);
                etAccount.setHint("请输入您的支付宝提现账号");
                break;
            case R.id.tvSave:
                String money = etMoney.getText().toString().trim();
                String account = etAccount.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String name = etName.getText().toString().trim();
                // Converts the displayed label into the code that is prefixed to the phone number.
                String countryCode = UserManager.getInstance().getCodeOfPhone(tvCountryCode.getText().toString());
                // The checks run in this order, and the first failure returns with a toast before
                // any request is sent.
                if (TextUtils.isEmpty(money)) {
                    showToast("请输入提现金额");
                    return;
                }
                if (!ivAlipay.isSelected() && !ivWeChat.isSelected()) {
                    showToast("请选择提现账号类型");
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入提现账号");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入您的联系方式");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入您的姓名");
                    return;
                }
                // Non-numeric text counts as no amount; the amount is not compared against the
                // withdrawable balance here.
                double amount;
                try {
                    amount = Double.valueOf(money);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    showToast("请输入正确的提现金额");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入您的手机号");
                    return;
                }
                // The mobile-number format check applies only when the label maps to an empty
                // code.
                if (countryCode.length() == 0 && !StringUtil.checkMobileNO(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // The loading dialog closes when the tagged DataEvent arrives.
                showLoading("正在提交...");
                WithdrawalsEngine engine = new WithdrawalsEngine(getRequestTag());
                // Account type is sent as ALIPAY for Alipay and WECHAT for WeChat; the phone goes out with
                // the country code prepended.
                engine.setParams(money, ivAlipay.isSelected() ? WithdrawalsEngine.ALIPAY : WithdrawalsEngine.WECHAT, account, countryCode + phone, name);
                engine.sendRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only responses to this screen's own requests are handled.
        if (!event.tag.equals(getRequestTag())) {
            return;
        }
        cancelLoading();
        switch (event.type) {
            // A successful submission closes the form.
            case WITHDRAWALS_SUCCESS:
                Toast.makeText(WithdrawalsActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case WITHDRAWALS_FAILURE:
                showToast(event.data.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickTitleRight(View v) {
        RouteManager.getInstance().toWithdrawalsRecord(this);
    }
}
