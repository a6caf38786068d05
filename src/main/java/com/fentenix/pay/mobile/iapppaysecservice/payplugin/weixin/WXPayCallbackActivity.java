/*
 * Receives the WeChat SDK's result intents, both at creation and on re-delivery, and passes each
 * one to IWXAPI.handleIntent, which dispatches to onResp. For a pay result, success is reported
 * through PayResultReporter using WXPayContext.payTransId. Cancel (-2) or any other error code
 * copies that id into PayResultReporter.payTransID and shows a toast. The activity finishes after
 * every response.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayCallbackActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Uses the appId that WeixinPayTask.sendPayReq stored in WXPayContext, so a payment
		// request must already have been sent in this process.
		api = WXAPIFactory.createWXAPI(this, WXPayContext.appId, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest delivery rather than the intent that
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// 微信支付结果
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

				// errCode 0 is the only success case; every other code falls into one of the two
				// branches below.
				if (resp.errCode == 0) {
					/**
					 * 发送微信支付结果
					 */	
					PayActivity instance = PayActivity.getInstance();
					PayResultReporter reporter = new PayResultReporter(instance);
					reporter.report(29, WXPayContext.payTransId, null, 0);
				} else if (-2 == resp.errCode) {
					// Saving the id here means the next purchase request from
					// WeixinPayTask.handler or UmpPayTask.handler sends it as reqData.payTransID.
					PayResultReporter.payTransID = WXPayContext.payTransId;
					Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				} else {
					PayResultReporter.payTransID = WXPayContext.payTransId;
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				}
		}
		// Runs for every response, including types other than pay, so this activity never stays on
		// screen.
		finish();
	}
}
