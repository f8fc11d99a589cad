/*
 * Starts an Alipay payment. getNewOrderInfo turns a BaseOrder into key="value" pairs joined by &,
 * which start signs with the order's private key. start then appends the signature and hands the
 * string to PayTask on a new thread, and maps the returned status to one IPayCallback method. The
 * singleton keeps the order string under construction in orderParam.
 */
package com.up72.startv.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.up72.startv.pay.bean.BaseOrder;

import java.net.URLEncoder;

/**
 * 提供给外界调用的支付接口
 */
public class Pay {

    private static final String TAG = "Pay";

    private String orderParam = null;

    private static Pay pay = new Pay();

    private Pay() {
    }

    public static Pay getInstance() {
        return pay;
    }

    /**
     * 启动支付
     *
     * @param baseOrder: 支付宝下单实例
     */
    public void start(final Context context, BaseOrder baseOrder, final IPayCallback callback) {
        try {
            String orderInfo = getNewOrderInfo(baseOrder);
            // The signature covers only the pairs built so far, so it must be computed before sign
            // and sign_type are appended; it is then URL-encoded as UTF-8.
            String sign = URLEncoder.encode(SignUtils.sign(orderInfo, baseOrder.getPrivateRSA()),"UTF-8");
            orderInfo += "&sign=\"" + sign + "\"&" + getSignType();

            final String orderInfoS = orderInfo;
            // PayTask.pay is a blocking call, so it runs off the caller's thread; the callbacks
            // are therefore invoked on this background thread, not the UI thread.
            Thread payThread = new Thread() {
                public void run() {
                    // context must be an Activity; any other Context makes this cast throw
                    // ClassCastException inside the thread, outside the catch below.
                    PayTask aliPay = new PayTask((Activity)context);
                    String result = aliPay.pay(orderInfoS);
                    Log.i(TAG, "result = " + result);
                    PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" goes to onSuccess, "8000" to onConfirm, and any other status,
                    // including null, goes to onFailure with the result text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(resultInfo);
                        }
                    }
                }
            };
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("调用远程服务失败");
            }
        }
    }

    private String getNewOrderInfo(BaseOrder baseOrder) {
        orderParam = null;
        putParam("partner", baseOrder.getPartner());//合作者身份ID
        putParam("out_trade_no", baseOrder.getOrderNo());//订单号
        putParam("subject", baseOrder.getTitle());//商品名称
        putParam("body", baseOrder.getDescribe());//商品描述
        // String.valueOf on the yuan amount: 0.01 gives "0.01" and 1.0 gives "1.0".
        putParam("total_fee", String.valueOf(baseOrder.getAlipayTotalFee()));//总额
        putParam("notify_url", baseOrder.getNotifyUrl_zfb());//支付宝服务器主动通知商户网站里指定的页面http路径；
        putParam("service", "mobile.securitypay.pay");
        putParam("_input_charset", "UTF-8");
        putParam("payment_type", "1");
        putParam("seller_id", baseOrder.getSeller());
        putParam("it_b_pay", "30m");
        putParam("sign_type", "RSA");

        Log.e(TAG, orderParam);
        return orderParam;
    }

    private void putParam(String key, String value) {
        if (orderParam == null) {
            // The first pair gets no leading &; later ones are prefixed with it, giving e.g.
            // partner="p"&out_trade_no="n".
            orderParam = key + "=\"" + value + "\"";
        } else {
            orderParam += "&" + key + "=\"" + value + "\"";
        }
    }

    /**
     * sign_type="RSA"
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    public interface IPayCallback {

        void onSuccess();

        void onFailure(String msg);

        void onConfirm();
    }

}
