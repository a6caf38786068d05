/*
 * Takes the server's response to a quick-pay order and starts the third-party quick-pay flow,
 * passing the response's payInfo as the trade reference. Top-up orders (null feeId) and purchase
 * orders (feeId set) differ only in the request code they pass and in whether the response transId
 * is saved in the shared static PayTransID.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.umpay;

import android.content.Intent;

import com.fentenix.pay.mobile.protocol.response.PayResponse;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayCallback;
import com.umpay.quickpay.UmpPayInfoBean;
import com.umpay.quickpay.UmpayActivity;
import com.umpay.quickpay.UmpayQuickPay;

final class UmpPayCallback implements PayCallback {

	final UmpPayTask payTask;
	
	UmpPayCallback(UmpPayTask task) {
		payTask = task;
	}

	@Override
	public final void PCallBack(Object result) {
		// The cast assumes OrderSubmitter always hands this callback a PayResponse; any other
		// object throws ClassCastException here.
		PayResponse response = (PayResponse) result;
		Intent intent = new Intent();
        intent.putExtra("tradNo", response.payInfo);
        intent.putExtra("payType", 1);
        intent.setClass(payTask.activity.mActivity, UmpayActivity.class);
        UmpPayInfoBean infoBean = new UmpPayInfoBean();
        // A null feeId marks a top-up, the same test UmpPayTask.handler uses when it sets isCharge
        // to true.
        if(payTask.feeId == null){
        	UmpayQuickPay.requestPayWithBind(payTask.activity.mActivity, response.payInfo, "", "1", null, infoBean,
                    UmpPayTask.ChargeRequestCode);
        }else{
        	// Held in a static field, so the purchase id stays readable after this callback
        	// instance is gone.
        	UmpPayTask.PayTransID = response.transId;
        	UmpayQuickPay.requestPayWithBind(payTask.activity.mActivity, response.payInfo, "", "1", null, infoBean,
                    UmpPayTask.PayRequestCode);
        }
        // Called with two nulls after either branch has issued its request.
        payTask.onAfterHandler(null, null);
	}
	
}
