package com.selrovan.usersdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** The login screen's helpers: progress, messages, the password rule, the registration calls. */
public class LoginHelper {

    /**
     * One dialog at a time, owned by a single activity.
     */
    private static ProgressDialog progress;
    /**
     * Volatile, so a change is seen by whichever thread reads it next.
     */
    private static volatile boolean autoLogin;

    /** Shows msg in a modal progress dialog over the activity, or changes the message of the one shown. */
    public static void showProgress(String msg, Activity activity) {
        // The dialog over this same activity is reused, so successive steps only change its text.
        // A dialog over any other activity is dismissed and replaced.
        if (progress != null && progress.isShowing() && progress.getOwnerActivity() == activity) {
            progress.setMessage(msg);
            return;
        }
        dismissProgress();
        progress = new ProgressDialog(activity);
        progress.setOwnerActivity(activity);
        // Not cancelable, so BACK can't hide it while a call is running.
        progress.setCancelable(false);
        progress.setMessage(msg);
        progress.show();
    }

    public static void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Cleared even when it isn't showing, so the next call makes a new dialog.
        progress = null;
    }

    /** 6 to 20 characters. */
    public static boolean isValidPassword(String password) {
        // Length counts UTF-16 chars; null fails the rule.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static void showPasswordError(Activity activity) {
        showMessage(activity, "密码须为6-20位字符");
    }

    static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** The device's own number; null when the device does not tell it. */
    public static String getPhoneNumber(Activity activity) {
        try {
            return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Registers the device's number as a new account. */
    public static void oneKeyRegister(Activity activity, LoginCallback callback, String phone) {
        AccountClient.getInstance(activity, null).oneKeyRegister(phone, callback);
    }

    /** Types: 0 register, 2 bind a phone. */
    public static void sendCaptcha(Activity activity, LoginCallback callback, String phone, int type) {
        AccountClient.getInstance(activity, null).sendCaptcha(phone, callback, type);
    }

    /** Registers the phone with the captcha sent to it; the password is set afterwards. */
    public static void registerWithCaptcha(Activity activity, LoginCallback callback, String phone, String captcha) {
        AccountClient.getInstance(activity, null).registerWithCaptcha(phone, captcha, callback);
    }

    /** The auto-login screen, in place of the form. */
    public static void prepareAutoLogin(Activity activity) {
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setText("自动登录中...");
        // Replaces the whole content view, so the form's views are gone until the form is set
        // again.
        activity.setContentView(text);
    }

    public static void setAutoLogin(boolean on) {
        // AutoLoginTask clears this before it signs in; it is also cleared to cancel the
        // auto-login.
        autoLogin = on;
    }

    static boolean isAutoLogin() {
        return autoLogin;
    }
}
