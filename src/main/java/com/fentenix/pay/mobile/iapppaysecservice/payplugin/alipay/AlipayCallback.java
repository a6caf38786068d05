/*
 * Takes the order server's response for an Alipay order, builds the signed payment string and
 * starts AlipayPayThread to run it. The response's transaction id becomes the payment's
 * payTransID, the product's trade number and a static copy on PayResultReporter. Any failure while
 * building or signing the string shows a short toast and starts no payment.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.fentenix.pay.mobile.protocol.response.PayResponse;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResHelper;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LogUtil2;

import java.net.URLEncoder;

final class AlipayCallback implements PayCallback {
	final AlipayPayment payment;

	AlipayCallback(AlipayPayment payment) {
		this.payment = payment;
	}

	public final void PCallBack(Object object) {
		PayResponse response = (PayResponse) object;
		payment.payTransID = response.transId;
		LogUtil2.log("AliPayHandler", "handler()", "Entry alipay ");
		try {
			Log.d("AliPayHandler", "----object:" + object.toString());
			// Set before getOrderInfo, which writes tradeNo as out_trade_no.
			payment.productDetail.tradeNo = payment.payTransID;
			// Only the signature is URL-encoded; payInfo is orderInfo, then &sign="...", then
			// &sign_type="RSA" from getSignType.
			String orderInfo = payment.getOrderInfo();

			// 对订单做RSA 签名
			String sign = SignatureUtil.sign(orderInfo, payment.aliPayConfig.privateKey);
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign);

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ payment.getSignType();

			Log.i("AliPayHandler", "info = " + payInfo);
			// AlipayPayment.handler sends this static value as payTransID on later requests that
			// carry a fee id.
			PayResultReporter.payTransID = payment.payTransID;
			AlipayPayThread alixPayThread = new AlipayPayThread(this, payInfo);
			alixPayThread.start();

		} catch (Exception e) {
			Log.d("AliPayHandler", "error :" + e.toString());
			Activity activity = payment.activity.mActivity;
			ResHelper.init(payment.activity.mActivity);
			Toast.makeText(activity,
					ResHelper.getString("pay_remote_call_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

};
