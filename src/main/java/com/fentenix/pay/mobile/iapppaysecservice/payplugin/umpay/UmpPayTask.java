/*
 * Builds a quick-pay order request and submits it through OrderSubmitter, with UmpPayCallback
 * receiving the response. Whether feeId is null decides between a top-up and a purchase. isCharge
 * and PayTransID are static, so they are shared by every instance and hold whatever the most
 * recent handler call or callback wrote.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.umpay;

import com.fentenix.pay.mobile.protocol.request.PayRequest;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.OrderSubmitter;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;

/**
 *  银联快捷支付
 */
public class UmpPayTask {
	private String desc;
	private String transId;
	String feeId;
	private int price;

	PayActivity activity;

	//支付功能请求码
	public static final int PayRequestCode = 888;
	//充值功能请求码
	public static final int ChargeRequestCode = 889;

	//充值结果码
	public static final int resultCode = 88888;
	public static boolean isCharge = false;
	
	public static String PayTransID;

	
	
	/**
	 * Besides storing its arguments, the constructor writes chargeAmount straight into the
	 * activity.
	 */
	public UmpPayTask(PayActivity activity,String desc, String transId, String feeId, int price, int chargeAmount) {
		this.activity=activity;
		this.desc=desc;
		this.transId=transId;
		this.feeId=feeId;
		this.price=price;
		this.activity.chargeAmount=chargeAmount;
		
	}
	

	public void handler(){
		PayRequest reqData = new PayRequest();
		// Top-up branch: the price is sent as chargeAmount, and neither feeId nor payTransID is
		// set.
		if (feeId == null) {	
			isCharge=true;
			reqData.transId = transId;
			reqData.chargeAmount = price;
			
		} else {	
			reqData.transId = transId;
			reqData.feeId = feeId;
			// Reuses the id that other paths last stored in PayResultReporter.payTransID, for
			// example WXPayCallbackActivity after a cancelled or failed payment.
			reqData.payTransID = PayResultReporter.payTransID;
			
			isCharge=false;
		}
		reqData.price = price;
		reqData.description = desc;
		// Channel 0x10 (16); WeixinPayTask submits 0x1d instead.
		reqData.channel = 0x10;
		new OrderSubmitter().submit(activity, reqData, new UmpPayCallback(this));
	}
	
	
	/**
	 * Invoked by UmpPayCallback.PCallBack with (null, null) after the quick-pay request is issued.
	 */
	public void onAfterHandler(String orderId, String sign){
		
	}
	
}
