// Stand-in for the old WeChat SDK's WXAPIFactory, and the IWXAPI it makes. There is no WeChat here:
// sendReq(PayReq) answers at once, as WeChat would, by starting the app's <package>.wxapi.WXPayEntryActivity
// with a pay answer (type 5) in its extras. The answer is UNPAID (errCode -2, the user cancelled) unless
// a test has called setNextAnswerPaidForTest(true), which makes the next pay answer paid (errCode 0) once.
// handleIntent reads that answer back from the intent and hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicBoolean;

public class WXAPIFactory {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final int TYPE_PAY = 5;

    private static final AtomicBoolean nextAnswerPaid = new AtomicBoolean(false);

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }

    /** Test hook: the next pay answer is paid (errCode 0) instead of unpaid. Used once, then reset. */
    public static void setNextAnswerPaidForTest(boolean paid) {
        nextAnswerPaid.set(paid);
    }

    private static class StandInWXAPI implements IWXAPI {

        private final Context context;
        private String appId;

        StandInWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only pay requests get an answer here; any other kind returns false, whereas the SDK
            // hands other requests, such as sign-in or share, to WeChat.
            if (req.getType() != TYPE_PAY) {
                return false;
            }
            boolean paid = nextAnswerPaid.getAndSet(false);
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_COMMAND_TYPE, TYPE_PAY);
            intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Intents with any other kind of answer give false here, whereas the SDK also reads
            // sign-in and share answers and passes WeChat's requests to onReq.
            if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != TYPE_PAY) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
