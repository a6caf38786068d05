/*
 * Runs when the server answers a WeChat order request. It stores the returned transId in the task,
 * in WXPayContext (later read by WXPayCallbackActivity) and in PayResultReporter, then asks the
 * task to launch WeChat. Any exception from parsing payInfo or sending the request is printed and
 * shown as a localized toast instead of being propagated.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.weixin;

import android.widget.Toast;

import com.fentenix.pay.mobile.protocol.response.PayResponse;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResHelper;

final class WeixinPayCallback implements PayCallback {

	final WeixinPayTask payTask;
	
	WeixinPayCallback(WeixinPayTask task) {
		payTask = task;
	}

	@Override
	public final void PCallBack(Object result) {
		PayResponse response = (PayResponse) result;
		
		/*
		 * 服务器返回的payInfo是JSONObject格式，拉起微信需要的parterid
		 * ，prepayid，noncestr，timestamp，sign等数据包含在payInfo中，要把这些放到调起接口中
		 */
		payTask.payTransID=response.transId;
		// The id is stored before sendPayReq, so it is already in place even when launching WeChat
		// then fails.
		WXPayContext.payTransId=payTask.payTransID;
		PayResultReporter.payTransID = payTask.payTransID;
		try {
			payTask.sendPayReq(response);
		} catch (Exception e) {
			e.printStackTrace();
			// ResHelper is initialised with this activity before the string lookup below.
			ResHelper.init(payTask.activity.mActivity);
			Toast.makeText(payTask.activity.mActivity,
					ResHelper.getString("pay_remote_call_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

}
