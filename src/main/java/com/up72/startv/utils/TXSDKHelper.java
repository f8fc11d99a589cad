/*
 * Singleton that fetches a signature for a user id and then starts the QavsdkControl context with
 * it. start stores the caller's callback and sends a TouristEngine request. The EventBus reply is
 * matched by request tag, and it either hands the signature to QavsdkControl or schedules another
 * request. Failed requests and failed context starts share one retry budget, and each retry is
 * delayed one second through a Handler.
 */
package com.up72.startv.utils;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.up72.startv.UP72Application;
import com.up72.startv.event.DataEvent;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.net.TouristEngine;

import de.greenrobot.event.EventBus;

/**
 * 腾讯云SDK开启
 */
public class TXSDKHelper {

    private String userId;

    private UP72Application application;

    private String mTag;

    private QavsdkControl mQavsdkControl;

    /**
     * Shared by getSig and isdkCallback.onFailure; each retry decrements it and nothing resets it,
     * so both kinds of failure together get at most 10000 retries over the singleton's lifetime.
     */
    private int sigRetryCount = 10000;


    private static TXSDKHelper instance = null;


    private QavsdkControl.ISDKCallback callback;

    /**
     * Wraps the caller's callback: success passes straight through, while a failure restarts the
     * context after one second until sigRetryCount reaches zero, and only then reports failure.
     */
    private QavsdkControl.ISDKCallback isdkCallback = new QavsdkControl.ISDKCallback() {
        @Override
        public void onSuccess() {
            if (callback != null)
                callback.onSuccess();
        }

        @Override
        public void onFailure() {
            if (sigRetryCount > 0) {
                sigRetryCount--;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getQavsdkControl().startContext(isdkCallback);
                    }
                }, 1000);
            } else if (callback != null)
                callback.onFailure();
        }
    };

    private TXSDKHelper() {
        // Registration lets EventBus deliver DataEvent posts to onEventMainThread; the singleton
        // is never unregistered.
        EventBus.getDefault().register(this);
    }

    public static synchronized TXSDKHelper getInstance() {
        if (instance == null)
            instance = new TXSDKHelper();
        return instance;
    }

    /**
     * 获取签名串，并启动腾讯云SDK
     */
    public void start(@NonNull UP72Application application, String userId, QavsdkControl.ISDKCallback callback){
        // Must be set before getRequestTag or getQavsdkControl run, since both dereference
        // application.
        this.application = application;
        this.userId = userId;
        this.callback = callback;
        TouristEngine engine = new TouristEngine(getRequestTag());
        engine.setParams(userId);
        engine.sendRequest();
    }

    private String getRequestTag() {
        if (mTag == null) {
            // Built once from the application's class name and its Class object's hash code, so
            // every request and every reply check uses the same tag; events carrying any other tag
            // are ignored.
            mTag = application.getClass().getName() + "-" + application.getClass().hashCode();
        }
        return mTag;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first creates the singleton,
     * so delayed retries run on that thread.
     */
    private Handler handler=new Handler();

    /**
     * Re-sends the signature request after one second while retries remain; once the budget is
     * spent it does nothing, and the caller's callback is not told.
     */
    private void getSig(){
        if (sigRetryCount > 0) {
            sigRetryCount--;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TouristEngine engine = new TouristEngine(getRequestTag());
                    engine.setParams(userId);
                    engine.sendRequest();
                }
            }, 1000);
        }
    }

    public void onEventMainThread(DataEvent dataEvent){
        if (dataEvent.tag.equals(getRequestTag())) {
            switch (dataEvent.type) {
                case GET_TOURIST_SIG_SUCCESS:
                    // If the payload is not a non-empty String, the missing break lets control
                    // fall into the failure case, so an empty signature is retried like a failed
                    // request.
                    if (dataEvent.data instanceof String && (((String) dataEvent.data).length()) > 0) {
                        // 设置用户信息
                        // 参数：用户名（明文字符串）
                        // 参数：签名串
                        getQavsdkControl().setUserInfo(userId, (String) dataEvent.data);

                        // 调用启动TXSDK接口
                        getQavsdkControl().startContext(isdkCallback);
                        break;
                    }
                case GET_TOURIST_SIG_FAILURE:
                    getSig();
                    break;
            }
        }
    }

    /**
     * Reuses a QavsdkControl the application already holds; otherwise it creates one and stores it
     * on the application so both share the instance.
     */
    private QavsdkControl getQavsdkControl() {
        if (mQavsdkControl == null) {
            mQavsdkControl = application.getQavsdkControl();

            if (mQavsdkControl == null) {
                mQavsdkControl = new QavsdkControl(application);
                application.setQavsdkControl(mQavsdkControl);
            }
        }

        return mQavsdkControl;
    }
}
