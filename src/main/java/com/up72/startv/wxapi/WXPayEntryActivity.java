/*
 * Receives the result of a payment made through the WeChat SDK and shows it as a message in the
 * pay_result layout. initData creates the API object and passes the launching intent to it, and
 * the SDK answers through onResp. A new intent for a reused instance is passed through the same
 * API object, so onNewIntent depends on initData having run. The right title button closes the
 * screen.
 */
package com.up72.startv.wxapi;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.up72.startv.R;
import com.up72.startv.activity.BaseActivity;
import com.up72.startv.pay.wxpay.Constants;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	private TextView tv;

	@Override
	protected int getContentView() {
		return R.layout.pay_result;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
		initTitle(0, getResources().getString(R.string.weixin_result_title), getResources().getString(R.string.positive));

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the result now
		// being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		finish();
	}


	@Override
	public void onReq(BaseReq req) {
	}



	@Override
	public void onResp(BaseResp resp) {
		tv = (TextView) findViewById(R.id.tv_weixincode);
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			Log.e("BaseResp", resp.errCode + "--" + resp.errStr + resp.toString());
			// An errCode of 0 means success, -1 failure and -2 cancel; any other code shows the
			// SDK's errStr text as it is.
			if (resp.errCode == -1) {
				tv.setText(getString(R.string.weixin_result_fail));
			} else if (resp.errCode == 0) {
				tv.setText(getString(R.string.weixin_result_success));
			} else if (resp.errCode == -2) {
				tv.setText(getString(R.string.weixin_result_cancle));
			} else {
				tv.setText(resp.errStr);
			}
		}
	}
}
