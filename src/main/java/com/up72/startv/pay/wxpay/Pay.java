/*
 * Keeps one registered WeChat API object for the whole app and copies a server-issued prepay order
 * into a PayReq. getInstance builds the object only once, from the application context, so the
 * Context passed in by the first caller is not kept. Later callers share that instance.
 */
package com.up72.startv.pay.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.up72.startv.model.PayModel;

/**
 * 微信支付：sends the server's prepay order (PayModel) to WeChat. WeChat answers by opening
 * wxapi/WXPayEntryActivity, which shows the result; the callback only hears a request that
 * could not be sent.
 */
public class Pay {

    private static Pay instance;

    private IWXAPI api;

    private Pay(Context context) {
        api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
        // registerApp ties the app id to this API object before any sendReq call.
        api.registerApp(Constants.APP_ID);
    }

    public static synchronized Pay getInstance(Context context) {
        if (instance == null) {
            // The application context lives as long as the process, so the static instance cannot
            // hold a finished Activity.
            instance = new Pay(context.getApplicationContext());
        }
        return instance;
    }

    public void pay(PayModel model, IPayCallback callback) {
        PayReq req = new PayReq();
        req.appId = Constants.APP_ID;
        req.partnerId = model.getPartnerid();
        req.prepayId = model.getPrepayid();
        req.timeStamp = model.getTimestamp();
        req.packageValue = model.getPackageValue();
        req.sign = model.getSign();
        // sendReq returning false means WeChat did not take the request. Only then is the callback
        // told; a null callback skips even that.
        if (!api.sendReq(req) && callback != null) {
            callback.onFailure("微信支付请求发送失败");
        }
    }

    /**
     * Within this class only onFailure is ever called. onSuccess and onConfirm are left for code
     * that handles WeChat's answer.
     */
    public interface IPayCallback {

        void onSuccess();

        void onConfirm();

        void onFailure(String msg);
    }
}
