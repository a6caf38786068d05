/*
 * Handles the what = 2 result for an AlixDemo: closes its progress, then hands the result string
 * to AlixPayTask. A missing ";result=" makes the memo extraction throw, and any failure there,
 * AlixPayTask included, shows the raw result in an alert; every message then reaches the base
 * handler.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import android.os.Handler;
import android.os.Message;

import com.fentenix.pay.mobile.iapppaysecservice.utils.ResourceUtil;

class AlixResultHandler extends Handler {
	final AlixDemo demo;

       AlixResultHandler(AlixDemo alixDemo) {
           this.demo = alixDemo;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			String result = (String) message.obj;
			switch (message.what) {
			case 2: // 接口返回地数据
				demo.closeProgress();
				try {
					int pos = result.indexOf("memo=");
					String strMsg = result.substring("memo=".length() + pos,
							result.indexOf(";result="));
					AlixPayTask task = new AlixPayTask(result, demo);
					task.process();
				} catch (Exception e) {
					e.printStackTrace();
					AlertDialogHelper.show(demo,
							"提示", result, ResourceUtil.getDrawableId("pay_title_icon"));
				}
				break;
			}
			super.handleMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
};
