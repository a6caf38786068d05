package com.selrovan.usersdk;

/** The captcha to bind a phone: as any captcha sent. */
public class BindPhoneCaptchaCallback extends CaptchaCallback {

    /**
     * Handled like any captcha: a toast on success, and the countdown stopped on failure.
     */
    public BindPhoneCaptchaCallback(YYHLoginActivity activity) {
        super(activity);
    }
}
