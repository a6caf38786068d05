package com.selrovan.usersdk;

import android.widget.TextView;

/**
 * Counts down the captcha resend interval on the captcha buttons, once a second; at the end they say
 * "点击发送" and are enabled again.
 */
public class CountdownRunnable implements Runnable {

    private final YYHLoginActivity a;

    public CountdownRunnable(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void run() {
        // Each send posts this again: only one count goes on.
        a.countdownHandler.removeCallbacks(this);
        // Whole seconds left, rounded down. For example, a 60000 ms interval with the send 12500
        // ms ago gives 47. With sendTime 0 the result is negative.
        long left = (a.resendIntervalMillis - (System.currentTimeMillis() - a.sendTime)) / 1000;
        for (TextView button : new TextView[] {a.unAutoGetCaptchaButton, a.bindPhoneCaptchaButton, a.resetPhoneCaptchaButton}) {
            button.setText(left > 0 ? left + "秒后重发" : "点击发送");
            button.setEnabled(left <= 0);
        }
        // Reposts only while time is left, so the count stops by itself.
        if (left > 0) {
            a.countdownHandler.postDelayed(this, 1000L);
        }
    }

    /** After a failed send: a new captcha may be asked for at once. */
    static void stop(YYHLoginActivity a) {
        // A sendTime of 0 puts the send far in the past, so run() enables the buttons at once.
        a.sendTime = 0;
        a.countdownRunnable.run();
    }
}
