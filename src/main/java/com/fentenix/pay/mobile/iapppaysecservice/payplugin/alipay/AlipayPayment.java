/*
 * Drives one Alipay payment for a product: handler submits a PayRequest through OrderSubmitter,
 * whose response goes to AlipayCallback, which signs the string from getOrderInfo and starts
 * AlipayPayThread; that thread's result reaches mHandler, an AlipayMessageHandler, which reports
 * success. These classes share this object's package-private fields: aliPayConfig and payTask are
 * set in the constructor, while payTransID and productDetail.tradeNo are filled by the callback
 * before the order string is built. alipayCheckSecurity is a separate step that sends a signed
 * risk-detection GET to the Alipay gateway and reads is_success from the XML reply.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.fentenix.pay.mobile.protocol.request.PayRequest;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.OrderSubmitter;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.AlipayConfigProvider;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.ProductDetail;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.util.ParamUtils;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.util.RsaSigner;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AlipayPayment {
	private static final int  RQF_PAY = 1;
	private static final int  RQF_LOGIN =2;
	PayActivity activity;
	ProductDetail productDetail;
	private String transID;
	private int price;
	private String feeId;
	private final String TAG = AlipayPayment.class.getSimpleName();
	ProgressDialog progressDialog;
	private boolean isCharge;
	private ProgressDialog mProgress = null;
	/**
	 * Created with the no-argument Handler constructor during construction, so results are
	 * delivered on the Looper of whichever thread builds this object, and that thread must have a
	 * Looper.
	 */
	Handler mHandler = new AlipayMessageHandler(this);
	AlipayConfigProvider.AlipayConfig aliPayConfig;
	/**
	 * Order server's transaction id, set by AlipayCallback and passed to the success report.
	 */
	String payTransID;
	PayTask payTask ;
	public AlipayPayment(PayActivity activity, ProductDetail productDetail,
			boolean isCharge, int price, String transID, String feeId) {
		this.activity = activity;
		this.productDetail = productDetail;
		this.isCharge = isCharge;
		this.feeId = feeId;
		this.transID = transID;
		this.price = price;
		// Config is read once here; signing, the order string and the security check use this
		// copy, while checkInfo and the notify URL query the provider again.
		aliPayConfig = AlipayConfigProvider.getInstance(activity.mActivity).getAlipayConfig();
		payTask = new PayTask(activity.mActivity);
	}

	private boolean checkInfo() {
		String partner = AlipayConfigProvider.getInstance(activity.mActivity).getAlipayConfig().partner;
		String seller = AlipayConfigProvider.getInstance(activity.mActivity).getAlipayConfig().seller;
		if ((partner == null || partner.length() <= 0) || (seller == null || seller.length() <= 0))
			return false;

		return true;
	}

	/**
	 * 关闭进度条
	 */
	private void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds a raw map of order, buyer and seller fields; the two timestamps come from separate
	 * Date objects, so they can differ if a second boundary passes between them.
	 */
	private Map createMap() {
		Map paraMap = new HashMap();

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// 时间戳 格式(yyyy-MM-dd HH:mm:ss)
		paraMap.put("timestamp", dateFormat.format(new Date()));

		// 通知URL:通知系统的地址，是异步的
		paraMap.put("notify_url", AlipayConfigProvider.getInstance(activity.mActivity).getNotifyUrl());// 支付宝回调界面

		// 订单信息
		// 订单号
		paraMap.put("order_no", transID);
		// 订单创建时间
		paraMap.put("order_credate_time", dateFormat.format(new Date()));
		// 交易种类
		paraMap.put("order_category", productDetail.description);
		// 订购标题 商品名称
		paraMap.put("order_item_name",productDetail.name);
		// 交易总额
		paraMap.put("order_amount", productDetail.amount);

		// 交易场景
		paraMap.put("scene_code", "PAYMENT");

		// 买家信息
		// 买家支付账号
		TelephonyManager tm = (TelephonyManager) activity.mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission or throws SecurityException, which this
		// method does not catch.
		paraMap.put("buyer_account_no", tm.getDeviceId());

		// 卖家信息
		// 卖家支付宝账号
		paraMap.put("seller_account_no", aliPayConfig.seller);
		return paraMap;
	}

	/**
	 * Non-cancelable, so only closeProgressDialog removes it.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(activity.mActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("安全检测中");
		progressDialog.show();
	}

	/**
	 * Adds the service, partner, charset and terminal fields to the caller's map, signs it, sends
	 * it as a GET query and returns true only when the reply's first alipay element has an
	 * is_success child whose text is "T". The dialog is closed on every path: right after the
	 * response arrives, or by the final call after a non-200 status, a non-"T" reply or a caught
	 * exception.
	 */
	public boolean alipayCheckSecurity(Map map) {
		showProgressDialog();

		try {

			// 参数
			String partner = aliPayConfig.partner;
			String key = aliPayConfig.privateKey;
			map.put("service", "alipay.security.risk.detect");
			map.put("partner", partner);
			map.put("_input_charset", "UTF-8");
			map.put("terminal_type", "APP");
			// The signature covers every entry put so far, the caller's included, and is computed
			// before sign_type is added.
			map.put(
					"sign",
					RsaSigner.sign(ParamUtils.getSignContent(map), key,
							"UTF-8"));
			map.put("sign_type", "RSA");
			// 发送HttpGet请求
			String url = "https://mapi.alipay.com/gateway.do?"
					+ ParamUtils.buildQuery(map);
			System.out.println(url);
			Log.d("", "----开始   url:" + url);

			HttpGet httpGet = new HttpGet(url);
			// 创建一个HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();
			// 获取httpResponse
			HttpResponse httpResponse = httpClient.execute(httpGet);
			closeProgressDialog();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ByteArrayInputStream stream = new ByteArrayInputStream(result.getBytes());
				Document doc = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().parse(stream);
				if (doc != null) {
					String is_success = "";
					NodeList trueOrFalseNodeList = doc.getElementsByTagName("alipay");
					if (trueOrFalseNodeList != null
							&& trueOrFalseNodeList.getLength() != 0) {
						NodeList isSuccessFieldList = trueOrFalseNodeList.item(
								0).getChildNodes();

						if (isSuccessFieldList == null)
							return false;

						for (int i = 0; i < isSuccessFieldList.getLength(); i++) {
							Node node = isSuccessFieldList.item(i);
							// If several is_success children exist the last one wins; its text is
							// the node's first child.
							if ("is_success".equals(node.getNodeName()))
								is_success = node.getFirstChild().getNodeValue();
						}
						Log.d("", "-----xml解析:" + is_success);
						if ("T".equals(is_success)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeProgressDialog();
		return false;
	}

	/**
	 * Dismisses mProgress only when set, swallowing any exception from the dismissal.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the char set type.
	 */
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	String getOrderInfo() {
		// Builds Alipay's key="value" pairs joined by '&'; productDetail.tradeNo must already hold
		// the server transaction id.
		String orderInfo = "partner=" + "\"" + aliPayConfig.partner + "\"";
		orderInfo += "&";
		orderInfo += "seller_id=" + "\"" + aliPayConfig.seller + "\"";
		orderInfo += "&";
		orderInfo += "out_trade_no=" + "\"" + productDetail.tradeNo + "\"";
		orderInfo += "&";
		orderInfo += "subject=" + "\"" + productDetail.name + "\"";
		orderInfo += "&";
		orderInfo += "body=" + "\"" + productDetail.description + "\"";
		orderInfo += "&";
		// Drops the literal 一口价: prefix, so "一口价:0.01" becomes "0.01"; an amount without it is
		// used as is.
		orderInfo += "total_fee=" + "\"" + productDetail.amount.replace("一口价:", "") + "\"";
		orderInfo += "&";
		orderInfo += "notify_url=" + "\"" + AlipayConfigProvider.getInstance(activity.mActivity).getNotifyUrl()
				+ "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间

		orderInfo += "&it_b_pay=\"30m\"";

		orderInfo += "&show_url=\"m.alipay.com\"";
		Log.d(TAG, AlipayConfigProvider.getInstance(activity.mActivity).getNotifyUrl());
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param orderInfo
	 *            待签名订单信息
	 */
	String sign(String signType, String orderInfo) {
		// Signs with the configured private key whatever signType is given.
		return SignatureUtil.sign(orderInfo, aliPayConfig.privateKey);
	}

	/**
	 * Starts the flow; the submitter's response arrives in a new AlipayCallback bound to this
	 * payment.
	 */
	public void handler() {
		PayRequest payRequest = new PayRequest();
		// transId is always sent; feeId and the static payTransID left by an earlier
		// AlipayCallback are added only when a fee id exists.
		if (feeId == null) {
			payRequest.transId = transID;
		} else {
			payRequest.transId = transID;
			payRequest.feeId = feeId;
			payRequest.payTransID = PayResultReporter.payTransID;
		}

		payRequest.price = price;
		payRequest.productInfo = productDetail.name + " " + productDetail.description;
		payRequest.totalPrice = price;
		payRequest.type = RQF_PAY;
		OrderSubmitter submitter = new OrderSubmitter();
		submitter.submit(activity, payRequest, new AlipayCallback(this));
	}

	public abstract void onAfterHandler(String tn, String paykey);
}
