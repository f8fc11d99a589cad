/*
 * Shows the logged-in user's star-coin balance, the recharge rules and the price options loaded
 * from the server, then lets the user pick an amount and a payment channel. It requests a payment
 * order and passes the returned PayModel to the Alipay or WeChat pay helper. initView leaves the
 * screen when nobody is logged in. initData requests the rules, and onResume requests the balance
 * each time the screen returns. Every network result comes back as a DataEvent filtered by this
 * screen's request tag. The fields price and payType are shared state: taps on amounts and
 * channels set them, and recharge() reads them.
 */
package com.up72.startv.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.PayModel;
import com.up72.startv.model.RechargeModel;
import com.up72.startv.model.RechargeRulesModel;
import com.up72.startv.model.UserModel;
import com.up72.startv.net.GetBalanceEngine;
import com.up72.startv.net.GetRechargeRulesEngine;
import com.up72.startv.net.PayMementEngine;
import com.up72.startv.pay.alipay.Pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container for the price rows that bindRulesContent builds; initLabelView can also add grid
     * rows into it, so both methods treat it as theirs to fill.
     */
    private LinearLayout layLabel;// 充值标签父布局
    private LinearLayout layGiveContent;// 赠送内容
    /**
     * Label currently selected in the initLabelView grid; it is kept so the previous label can be
     * deselected when another is tapped.
     */
    private TextView currentView;
    private TextView tvExchangeRules;
    private TextView tvDiscountRules;
    private TextView tvGiveRules;
    private TextView tvCount;
    private TextView btnSure;// 去充值
    /**
     * Radio group for choosing the channel; it is hidden once an order has been created
     * successfully.
     */
    private RadioGroup llPayType;
    private PopupWindow pwPayType;// 支付方式弹窗

    private RadioButton scbWeiXin;
    private RadioButton scbApliay;

    /**
     * Amount in yuan taken from the tapped price option; recharge() refuses to send an order while
     * it is zero or negative.
     */
    private double price = 0;// 需要充值的钱

    @Override
    protected int getContentView() {
        return R.layout.activity_recharge;
    }

    /**
     * Local channel codes for payType. NONE makes recharge() do nothing, and these values are
     * never sent to the server; the order request uses its own string codes.
     */
    private static final int NONE = 1;
    private static final int ALIPAY = 2;
    private static final int WECHAT = 3;
    @PayType
    private int payType = NONE;


    /**
     * Lint-only constraint so that payType is assigned just these three constants; SOURCE
     * retention keeps the annotation out of the compiled class.
     */
    @IntDef({NONE, ALIPAY, WECHAT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface PayType {
    }


    private static final int COLUMN = 3;// 充值标签布局模式，默认3列

    @Override
    protected void initView() {
        // getUserModel() is read further down, so binding only runs after a login is confirmed;
        // otherwise the screen closes at once.
        if (!UserManager.getInstance().isLogin()) {
            finish();
            return;
        }
        initTitle(R.drawable.ic_back, getResources().getString(R.string.gift_pay), getResources().getString(R.string.rechare_record));
        layLabel = (LinearLayout) findViewById(R.id.layLabel);
        layGiveContent = (LinearLayout) findViewById(R.id.layGiveContent);
        tvExchangeRules = (TextView) findViewById(R.id.tvExchangeRules);
        tvDiscountRules = (TextView) findViewById(R.id.tvDiscountRules);
        tvGiveRules = (TextView) findViewById(R.id.tvGiveRules);
        tvCount = (TextView) findViewById(R.id.tvCount);
        btnSure = (TextView) findViewById(R.id.btnSure);
        llPayType = (RadioGroup) findViewById(R.id.ll_payType);
        scbWeiXin = (RadioButton) findViewById(R.id.cbx_weixin);
        scbApliay = (RadioButton) findViewById(R.id.cbx_apliay);
        // Only the WeChat radio stays visible, but the popup chooser still offers both channels.
        scbApliay.setVisibility(View.GONE);
        TextView tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvAccount.setText(UserManager.getInstance().getUserModel().getPhone());

    }

    @Override
    protected void initListener() {
        btnSure.setOnClickListener(this);
        // The listeners set payType only when a button becomes checked; unchecking never resets
        // it, so the last checked channel stays in force.
        scbWeiXin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = WECHAT;
                }
            }
        });
        scbApliay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = ALIPAY;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is re-requested on every resume, for example after coming back from a
        // payment app or the record screen.
        getBalance();
    }

    @Override
    protected void onClickTitleRight(View v) {
        RouteManager.getInstance().toHistory(this);
    }

    @Override
    protected void initData() {
        // "%.0f" rounds to a whole number, so a stored balance of 12.6 shows as "13 星币"; 0 is
        // shown when no user is logged in.
        tvCount.setText(String.format(Locale.getDefault(), "%.0f 星币", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserModel().getBalance() : 0d));
        GetRechargeRulesEngine engine = new GetRechargeRulesEngine(getRequestTag());
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // The event bus is shared with other screens, so only events carrying this screen's tag
        // are handled, and any of them ends the loading dialog.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case PAYMEMENT_SUCCESS:
                    llPayType.setVisibility(View.GONE);

                    if (event.data != null) {
                        PayModel model = (PayModel) event.data;
                        // The channel is read when the order response arrives; it is the value
                        // recharge() used to pick the channel code, unless a radio change happened
                        // in between.
                        switch (payType) {
                            case ALIPAY:
                                // The pay callbacks post each toast through runOnUiThread so that
                                // the toast is shown on the UI thread whichever thread calls back.
                                Pay.getInstance().start(RechargeActivity.this, model, new Pay.IPayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(getResources().getString(R.string.zhifu_success));
                                            }
                                        });
                                        // After a successful payment the balance is requested
                                        // again, so the shown amount can be refreshed from the
                                        // server.
                                        getBalance();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("确认支付");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String info) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("支付失败");
                                            }
                                        });
                                        log.e("支付宝支付失败");
                                    }
                                });
                                break;
                            case WECHAT:
                                com.up72.startv.pay.wxpay.Pay.getInstance(this).pay(model, new com.up72.startv.pay.wxpay.Pay.IPayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(getResources().getString(R.string.zhifu_success));
                                            }
                                        });
                                        getBalance();
                                        // This shows whatever balance UserManager holds at this
                                        // moment, before the new balance request has answered.
                                        tvCount.setText(String.format(Locale.getDefault(), "%.0f 星币", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserModel().getBalance() : 0d));
                                    }

                                    @Override
                                    public void onConfirm() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("确认支付");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String s) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(getResources().getString(R.string.zhifu_fail));
                                            }
                                        });
                                        log.e("微信支付失败");
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case PAYMEMENT_FAILURE:
                    // Failure events are expected to carry a message object in data; a null would
                    // throw here.
                    showToast(event.data.toString());
                    break;
                case GET_BALANCE_FAILURE:
                    break;
                case GET_RECHARGE_RULES_SUCCESS:
                    // The rules payload is an Object[] with the rules model at index 0 and the
                    // list of price options at index 1. Each part is checked for length and type,
                    // so a missing or wrong part is simply skipped.
                    if (event.data instanceof Object[]) {
                        Object[] data = (Object[]) event.data;
                        if (data.length > 0 && data[0] instanceof RechargeRulesModel) {
                            bindRules((RechargeRulesModel) data[0]);
                        }
                        if (data.length > 1 && data[1] instanceof List) {
                            // The list's element type is not checked; an element that is not a
                            // RechargeModel would fail inside bindRulesContent.
                            bindRulesContent((List<RechargeModel>) data[1]);
                        }
                    }
                    break;
                case GET_RECHARGE_RULES_FAILURE:
                    log.e(event.data.toString());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 获取余额
     */
    private void getBalance() {
        // The result comes back as a DataEvent with this screen's tag; of its outcomes,
        // onEventMainThread handles only the failure case, where it does nothing.
        GetBalanceEngine balanceEngine = new GetBalanceEngine(getRequestTag());
        balanceEngine.sendRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSure:
                recharge();
                break;
            default:
                break;
        }
    }

    /**
     * After a login the shown balance is redrawn from the balance cached in UserManager.
     */
    @Override
    public void onEventMainThread(LoginEvent event) {
        if (event.isLogin) {
            tvCount.setText(String.format(Locale.getDefault(), "%.0f 星币", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserModel().getBalance() : 0d));
        }
    }

    /**
     * 初始化LINEAR
     *
     * @param list  标签数组
     * @param count 1行里面几列
     */
    @SuppressWarnings("deprecation")
    private void initLabelView(List<String> list, int count) {
        if (list != null) {
            // Half of the container's left padding is used as the margin and inner padding of each
            // cell; 4 is the fallback value.
            int padding = layLabel.getPaddingLeft() / 2;// 间距
            if (padding < 0) {
                padding = 4;
            }
            // Each cell gets a share of the measured width. For example, 900 px over 3 columns
            // with padding 10 gives 280. Before layout has run the width is 0, so the full display
            // width minus the margins is used.
            int minWidth = layLabel.getMeasuredWidth() / count - padding * 2;// 最小宽度
            if (minWidth <= 0) {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                minWidth = wm.getDefaultDisplay().getWidth() - padding * 2;
            }
            int num = list.size();// 集合数量
            int lastCount = count;
            // Row count is rounded up and num is padded to a full last row. For example, 7 items
            // in 3 columns give 3 rows, num becomes 9, and the last row holds 1 real label and 2
            // placeholders.
            if (num % count == 0) {
                lastCount = num / count;
            } else {
                lastCount = num / count + 1;
                num += count - (num % count);
            }
            for (int i = 0; i < lastCount; i++) {
                LinearLayout linear = new LinearLayout(this);
                linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linear.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = i * count; j < (i + 1) * count && j < num; j++) {
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    params.setMargins(padding, padding, padding, padding);
                    tv.setLayoutParams(params);

                    tv.setGravity(Gravity.CENTER);
                    tv.setMinWidth(minWidth);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
                    tv.setSingleLine(true);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setClickable(true);
                    // INVISIBLE rather than GONE, so the placeholder still takes its weight and
                    // the real cells in the last row stay as wide as the others.
                    if (j >= list.size()) {
                        tv.setVisibility(View.INVISIBLE);
                        linear.addView(tv);
                    } else {
                        String tag = list.get(j);
                        // The tag holds the raw number and only the displayed text gets "元". A
                        // click parses the tag, so a string that is not a number makes parseDouble
                        // throw.
                        tv.setTag(tag);
                        tag += "元";
                        tv.setText(tag);
                        tv.setBackgroundResource(R.drawable.bg_tv_money);
                        tv.setTextColor(ContextCompat.getColorStateList(this, R.color.text_money));
                        tv.setSelected(false);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null) {
                                    // Single selection: the old label is deselected before the new
                                    // one is selected and its amount is stored in price.
                                    if (currentView != null) {
                                        currentView.setSelected(false);
                                    }
                                    currentView = (TextView) v;
                                    currentView.setSelected(true);
                                    price = Double.parseDouble(currentView.getTag().toString());
                                }
                            }
                        });
                        linear.addView(tv);
                    }
                }
                layLabel.addView(linear);
            }
        }
    }

    /**
     * Fills the three rule texts and the list of bonus lines. The ratios are truncated by the int
     * cast, so a discount of 9.5 shows as "9%". All time spans are formatted as year through
     * minute.
     */
    private void bindRules(@NonNull RechargeRulesModel model) {
        String exchangeRules = "一元人民币兑换" + (int) model.getExchangeRatio() + "星币";
        tvExchangeRules.setText(exchangeRules);

        String discountRules = "充值优惠" + (int) model.getDiscountRatio() + "%，不足1星币按照四舍五入处理\n"
                + "优惠时段：" + DateUtil.msToString(model.getDiscountStartTime(), "yyyy-MM-dd HH:mm") + " ~ "
                + DateUtil.msToString(model.getDiscountEndTime(), "yyyy-MM-dd HH:mm");
        tvDiscountRules.setText(discountRules);

        String giveRules = "赠送时段：" + DateUtil.msToString(model.getGiveStartTime(), "yyyy-MM-dd HH:mm")
                + " ~ " + DateUtil.msToString(model.getGiveEndTime(), "yyyy-MM-dd HH:mm");
        tvGiveRules.setText(giveRules);

        // The views are cleared first, so binding the rules again replaces the bonus lines instead
        // of adding to them.
        layGiveContent.removeAllViews();
        Map<String, String> map = model.getGiveContent();// 赠送内容
        if (map != null && map.size() > 0) {
            // One line is added per map entry, with the amount as key and the bonus coins as
            // value; their order follows the map's iteration order.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                TextView tv = new TextView(this);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12));
                tv.setSingleLine(true);
                tv.setClickable(true);
                String content = "· 充值 " + entry.getKey() + " 元" + "  赠送 " + entry.getValue() + " 星币";
                tv.setText(content);
                tv.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                layGiveContent.addView(tv);
            }
        }

    }

    /**
     * Rebuilds the price list: one inflated row per RechargeModel, each followed by a divider.
     * Tapping the amount in a row stores that amount in price and opens the channel chooser.
     */
    private void bindRulesContent(@NonNull List<RechargeModel> models) {
        layLabel.removeAllViews();
        int count = models.size();
        for (int i = 0; i < count; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_recharge, null);
            TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            TextView tvGive = (TextView) view.findViewById(R.id.tvGive);
            TextView tvStarMoney = (TextView) view.findViewById(R.id.tvStarMoney);
            tvMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set below is the boxed money value. A row without a Double tag is
                    // ignored, so price only ever comes from a bound model.
                    if (v.getTag() instanceof Double) {
                        price = ((Double) v.getTag());
                        showPayType();
                    }
                }
            });

            RechargeModel model = models.get(i);
            tvMoney.setText(String.format(Locale.getDefault(), "%.0f元", model.getMoney()));
            tvMoney.setTag(model.getMoney());
            tvStarMoney.setText(String.format(Locale.getDefault(), "%.0f", model.getStarMoney()));
            // The bonus text is set only when the truncated bonus is at least 1; for example, 0.8
            // truncates to 0 and the view keeps its layout text.
            if ((int) model.getGiveStarMoney() > 0) {
                tvGive.setText(String.format(Locale.getDefault(), "送%.0f星币", model.getGiveStarMoney()));
            }

            layLabel.addView(view);

            View lineView = new View(this);
            lineView.setBackgroundColor(ContextCompat.getColor(this, R.color.line_color));
            // The divider is a 1-pixel-high view that spans the full width between rows.
            layLabel.addView(lineView, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

    }


    /**
     * @Description 充值
     */
    private void recharge() {
        // With no amount chosen, a toast asks for one. Otherwise an order is requested with
        // channel code "1" for Alipay or "2" for WeChat. With payType still NONE nothing happens,
        // and no loading dialog is shown.
        if (price <= 0) {
            showToast(getResources().getString(R.string.change_money));
        } else {
            switch (payType) {
                case ALIPAY:
                    // The loading dialog stays up until a DataEvent with this tag arrives and
                    // cancelLoading runs.
                    showLoading(getResources().getString(R.string.load_moring));
                    PayMementEngine engines = new PayMementEngine(getRequestTag());
                    engines.setParams("1", price);
                    engines.sendRequest();
                    break;
                case WECHAT:
                    showLoading(getResources().getString(R.string.load_moring));
                    PayMementEngine engine = new PayMementEngine(getRequestTag());
                    engine.setParams("2", price);
                    engine.sendRequest();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择支付类型
     */
    private void showPayType() {
        // The popup is built once and reused. Its listeners refer to pwPayType, which is assigned
        // before the popup is first shown, so it is set by the time any of them can be clicked.
        if (pwPayType == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_pay_type, null);
            LinearLayout layContent = (LinearLayout) view.findViewById(R.id.layContent);
            final TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            LinearLayout layAlipay = (LinearLayout) view.findViewById(R.id.layAlipay);
            LinearLayout layWeChat = (LinearLayout) view.findViewById(R.id.layWeChat);

            View.OnClickListener onClickCancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pwPayType.isShowing()) {
                        pwPayType.dismiss();
                    }
                }
            };

            // The background content and cancel views are null-checked, while the two channel rows
            // are used directly.
            if (layContent != null) {
                layContent.setOnClickListener(onClickCancel);
            }

            if (tvCancel != null) {
                tvCancel.setOnClickListener(onClickCancel);
            }

            layAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pwPayType.isShowing()) {
                        pwPayType.dismiss();
                    }
                    // The popup is dismissed first; then the channel is set before recharge()
                    // runs, so the order request goes out with the channel just chosen.
                    payType = ALIPAY;
                    recharge();
                }
            });
            layWeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pwPayType.isShowing()) {
                        pwPayType.dismiss();
                    }
                    payType = WECHAT;
                    recharge();
                }
            });

            // The popup fills the whole window, and the transparent ColorDrawable(0) lets the
            // dimmed layout underneath show through.
            pwPayType = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pwPayType.setBackgroundDrawable(new ColorDrawable(0));
            pwPayType.setOutsideTouchable(false);
        }
        // This guard avoids calling showAtLocation on a popup that is already showing.
        if (!pwPayType.isShowing()) {
            pwPayType.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open chooser and only leaves the screen when no chooser is showing.
        if (pwPayType != null && pwPayType.isShowing()) {
            pwPayType.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
