/*
 * Polls SdkMain once per second on the given Handler. State 2 dismisses the dialog and starts
 * payment; state 3, or timeCount passing SdkMain.TIMECOUNT, dismisses it, resets the counter,
 * shows an error and uploads the log.
 */
package com.fentenix.mpay.main;

import android.os.Handler;

import com.fentenix.mpay.tools.LogUtil;

/**
 * 用于检查jar包是否加载完成
 */
final class JarLoadChecker implements Runnable {
	final SdkMain sdkMain;
	final Handler handler;

	JarLoadChecker(SdkMain main, Handler handler) {
		this.sdkMain = main;
		this.handler = handler;
	}

	public final void run() {
		if (this.sdkMain.state == 2) {
			this.sdkMain.m_pDialog.dismiss();
			// Drops any still-pending post of this runnable so it cannot fire again after
			// finishing.
			handler.removeCallbacks(this);
			sdkMain.loadStartPay();
		} else if (this.sdkMain.state != 3 && this.sdkMain.timeCount <= SdkMain.TIMECOUNT) {
			// Re-posting itself is what makes this a polling loop, and timeCount counts the waits.
			handler.postDelayed(this, 1000L);
			this.sdkMain.timeCount++;
		} else {
			this.sdkMain.m_pDialog.dismiss();
			this.sdkMain.timeCount = 0;
			handler.removeCallbacks(this);
			this.sdkMain.alertError(this.sdkMain.actContext, "jar包加载异常!");
			LogUtil.e("########jar包加载异常", "########jar load error");
			LogUtil.sendLog();
		}
	}
}
