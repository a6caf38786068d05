package com.fentenix.fastpay.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * The wait on the "get SMS code" button once a code is sent: the button is disabled and counts the
 * seconds down, then gets its text back and is enabled again.
 */
public class SmsCountdown {

    static final int SECONDS = 60;

    /**
     * The main looper runs every tick on the UI thread, where the button may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button button;
    private CharSequence text;
    private int left;

    public void bind(Activity activity, Button button) {
        this.button = button;
        // bind must come before start. The text read here is the one put back when the count ends.
        text = button.getText();
    }

    public void start() {
        left = SECONDS;
        button.setEnabled(false);
        // Drops a tick still pending from an earlier start, so two counts never run at once.
        handler.removeCallbacksAndMessages(null);
        tick();
    }

    public boolean isRunning() {
        return left > 0;
    }

    private void tick() {
        if (left == 0) {
            button.setText(text);
            button.setEnabled(true);
            return;
        }
        // Shows 60 down to 1, one a second; the tick after 1 restores the button, about 60 seconds
        // after start.
        button.setText(left + "秒后重新获取");
        left--;
        handler.postDelayed(new Runnable() {
            public void run() {
                tick();
            }
        }, 1000);
    }
}
