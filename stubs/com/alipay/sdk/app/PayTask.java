// Stand-in for the old Alipay SDK's PayTask. There is no Alipay here: pay() answers at once, in Alipay's
// result-string form, UNPAID (resultStatus 6001, the user cancelled) unless a test has called
// setNextAnswerPaidForTest(true), which makes the next answer paid (resultStatus 9000) once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

    private static final AtomicBoolean nextAnswerPaid = new AtomicBoolean(false);

    private final Activity activity;

    /**
     * The activity is kept but never used, whereas the SDK shows its payment screen over it.
     */
    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next pay() answers paid (9000) instead of unpaid. Used once, then reset. */
    public static void setNextAnswerPaidForTest(boolean paid) {
        nextAnswerPaid.set(paid);
    }

    public String pay(String orderInfo) {
        if (nextAnswerPaid.getAndSet(false)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
