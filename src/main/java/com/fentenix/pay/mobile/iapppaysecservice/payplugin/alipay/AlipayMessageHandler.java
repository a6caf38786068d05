/*
 * Parses the result string that AlipayPayThread posts and reports a successful payment for
 * payTransID only when resultStatus is 9000 and the PayResultParser built from that string and the
 * configured public key has signOk set. Codes 1 and 2 are handled alike; other codes, other
 * statuses and parse errors are only logged or ignored.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;

import org.json.JSONObject;

final class AlipayMessageHandler extends Handler {
	final AlipayPayment payment;
	AlipayMessageHandler(AlipayPayment payment) {
		this.payment = payment;
	}

	public final void handleMessage(Message msg) {
		PayResultParser result = new PayResultParser((String) msg.obj,payment.aliPayConfig.publicKey);
		switch (msg.what) {
		case 1:
		case 2: // 接口返回地数据
			try {
				JSONObject objContent = PayResultParser.parse((String) msg.obj,";");
				Log.d("AliPayHandler", "objContent:" + objContent.toString());

				// 获取处理返回数据状态
				String success = objContent.getString("result");
				// Each value loses its first and last character, so a six-character status keeps
				// its middle four; a non-numeric status throws into the catch and nothing is
				// reported.
				success = success.substring(1, success.length() - 1);
				String strMsg = objContent.getString("memo");
				strMsg = strMsg.substring(1, strMsg.length() - 1);
				String status = objContent.getString("resultStatus");
				long code = Long.parseLong(status.substring(1, status.length() - 1));

				if (code == 9000 && result.signOk) {
					// 支付成功
					Log.d("AliPayHandler", "---支付成功log-");
					PayResultReporter reporter = new PayResultReporter(
							payment.activity);
					reporter.report(1,
							payment.payTransID, null, 0);
				}
			} catch (Exception e) {
				Log.d("AliPayHandler", e.toString());
			}
			break;
		default:
			break;
		}
	}
};
