/*
 * Runs a WeChat payment in two steps. handler checks that WeChat is installed and supports the
 * API, then submits an order whose response goes to WeixinPayCallback. sendPayReq turns that
 * response's JSON payInfo into a PayReq and sends it through an API instance created with the
 * returned appId. The final result arrives in WXPayCallbackActivity. Subclasses must supply
 * onAfterHandler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.weixin;

import com.fentenix.openid.utils.LogUtil;
import com.fentenix.pay.mobile.protocol.request.PayRequest;
import com.fentenix.pay.mobile.protocol.response.PayResponse;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.OrderSubmitter;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.ProductDetail;
import com.fentenix.pay.mobile.iapppaysecservice.ui.TipDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * <p>封装微信支付过程，适配用户交互</p>
 * 
 */
public abstract class WeixinPayTask {
	private IWXAPI mApi;

	private String transID;
	private String feeId;
	private ProductDetail productDetail;
	private int price;

	String payTransID;
	PayActivity activity;
	/**
	 * 
	 * @param activity   activity
	 * @param price      价格
	 * @param transID    交易id  支付功的transId
	 * @param feeId      计费id  支付功的feeId
	 * @param isCharge   是否为充值交易
	 * @param productDetail
	 */
	public WeixinPayTask(PayActivity activity, ProductDetail productDetail,
			boolean isCharge, int price, String transID, String feeId) {
		// The isCharge argument is not stored; the purchase/top-up choice in handler depends only
		// on whether feeId is null.
		this.activity=activity;
		this.productDetail = productDetail;

		this.feeId = feeId;
		this.transID=transID;
		this.price = price;
	}
	
	/**
	 * Throws if payInfo is null or not valid JSON, and WeixinPayCallback catches this. A key that
	 * is missing or JSON null leaves its PayReq field at its default.
	 */
	final void sendPayReq(PayResponse response) throws Exception {
		LogUtil.e("wxpayinfo" + response.payInfo);
		String payInfo = response.payInfo;
		// Removes every newline before parsing, including newlines inside string values.
		JSONObject bodyObject = new JSONObject(payInfo.replace("\n", ""));
		PayReq req = new PayReq();
		if (!bodyObject.isNull("appid")) {
			req.appId = bodyObject.getString("appid");
		}
		if (!bodyObject.isNull("noncestr")) {
			req.nonceStr = bodyObject.getString("noncestr");
		}
		if (!bodyObject.isNull("package")) {
			req.packageValue = bodyObject
					.getString("package");
		}
		if (!bodyObject.isNull("partnerid")) {
			req.partnerId = bodyObject.getString("partnerid");
		}
		if (!bodyObject.isNull("prepayid")) {
			req.prepayId = bodyObject.getString("prepayid");
		}
		if (!bodyObject.isNull("sign")) {
			req.sign = bodyObject.getString("sign");
		}
		if (!bodyObject.isNull("timestamp")) {
			req.timeStamp = bodyObject.getString("timestamp");
		}
		if (!bodyObject.isNull("extdata")) {
			req.extData = bodyObject.getString("extdata");
		}
		LogUtil.e("调起支付的package串：" + req.packageValue);
		// Stored so that WXPayCallbackActivity can create its API instance with the same appId
		// when the result comes back.
		WXPayContext.appId = req.appId;
		// Replaces the instance created in handler with one bound to the server-provided appId;
		// the earlier one had a null appId.
		mApi = WXAPIFactory.createWXAPI(activity.mActivity, req.appId);

		mApi.registerApp(req.appId);
		mApi.sendReq(req);
	}

	public void handler() {
		// A null appId is enough for the install and API-support checks below.
		mApi = WXAPIFactory.createWXAPI(activity.mActivity, null);
		if (!mApi.isWXAppInstalled()) {
			TipDialog tip=new TipDialog(activity.mActivity);
			tip.setMessage("您还没有安装微信，无法使用微信支付业务");
			tip.show();
		}else if (!mApi.isWXAppSupportAPI()) {
			TipDialog tip=new TipDialog(activity.mActivity);
			tip.setMessage("您当前微信版本过低，暂不支持微信支付");
			tip.show();
		}else {
			PayRequest reqData = new PayRequest();
			// Both branches send transID; a purchase also sends feeId and the id last stored in
			// PayResultReporter.payTransID.
			if (feeId == null) {
					reqData.transId = transID;
			} else {
				reqData.transId = transID;
				reqData.feeId = feeId;
				reqData.payTransID = PayResultReporter.payTransID;
			}
			reqData.price = price;
			reqData.description = productDetail.name + " "
					+ productDetail.description;
			// Unlike UmpPayTask, chargeAmount is set to price for purchases as well as top-ups.
			reqData.chargeAmount = price;
			// Channel 0x1d (29); UmpPayTask uses 0x10.
			reqData.channel = 0x1d;
			new OrderSubmitter().submit(activity, reqData,
					new WeixinPayCallback(this));
		}
	}

	public abstract void onAfterHandler(String orderId, String sign);
}
