/*
 * Runs the SDK pay call off the calling thread and posts its result string to the payment's
 * handler with what = 2, the case AlipayMessageHandler parses.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import android.os.Message;
import android.util.Log;

final class AlipayPayThread extends Thread {
	final String payInfo;
	final AlipayCallback callback;
	AlipayPayThread(AlipayCallback callback, String payInfo) {
		this.callback = callback;
		this.payInfo = payInfo;
	}

	public final void run() {
		// 调用支付接口
		String result = callback.payment.payTask
				.pay(payInfo);
		Log.i("AliPayHandler", "result = " + result);
		Message msg = new Message();
		msg.what = 2;
		msg.obj = result;
		callback.payment.mHandler.sendMessage(msg);
	}
};
