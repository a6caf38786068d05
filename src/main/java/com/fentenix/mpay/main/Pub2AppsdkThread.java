package com.fentenix.mpay.main;

import android.os.Looper;

final class Pub2AppsdkThread extends Thread {
	final SdkMain.DelayedCheckHandler dc;
	Pub2AppsdkThread(SdkMain.DelayedCheckHandler localDelayedCheckHandler) {
		dc = localDelayedCheckHandler;
	}

	public final void run() {
		Looper.prepare();
		dc.sdkMain.pub2Appsdk();
		Looper.loop();
	}
}
