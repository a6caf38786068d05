/*
 * Runs SdkMain.pub2Appsdk on a new thread that has its own Looper, so Handlers created during that
 * call can receive messages.
 */
package com.fentenix.mpay.main;

import android.os.Looper;

final class Pub2AppsdkThread extends Thread {
	final SdkMain.DelayedCheckHandler checkHandler;
	Pub2AppsdkThread(SdkMain.DelayedCheckHandler checkHandler) {
		this.checkHandler = checkHandler;
	}

	public final void run() {
		Looper.prepare();
		checkHandler.sdkMain.pub2Appsdk();
		Looper.loop();
	}
}
