/*
 * Runs the account SDK's login screen: either an automatic login of the last saved account after a
 * delay, or an eight-page form for login, registration, phone binding and password reset. onCreate
 * checks the static mCallBack, app id and app key before anything else, then inflates the layout,
 * fills pageViews and wires the listeners. The static handlers take the activity, read and check
 * its input fields, show progress and pass the work to AccountClient or LoginHelper along with
 * callback objects. Page switches go through showPage, which records each previous page on
 * pageHistory for goBack. phone, sendTime and resetPasswordMode carry state between the captcha
 * step and the step that follows it.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovan.model.LoginErrorMsg;
import com.selrovan.model.QuickLoginStep;

import java.util.Iterator;
import java.util.Stack;
import java.util.Timer;

/**
 * Hosts every page inside one activity and swaps which page root is visible instead of starting
 * new activities. The page index stored in currentPage is also the index into pageViews.
 */
public class YYHLoginActivity extends Activity {


    /**
     * Read from the manifest through AccountManager in onCreate. An empty value stops startup with
     * an error 202 report and an exception.
     */
    private static String appKey;
    /**
     * Comes from the intent extra "orientation" and defaults to 1 when the extra is missing.
     */
    private static int screenOrientation;
    /**
     * Must be positive. onCreate reports error 201 and throws when it is zero or below.
     */
    private static int appId;
    /**
     * Set to this in onCreate. The register, bind and set-password handlers use it as the context
     * for progress dialogs, animations and AccountClient.
     */
    Activity hostActivity;
    /**
     * 登录结果回调
     */
    public static CallBackListener mCallBack;

    /**
     * 页面，标题
     */
    private RelativeLayout loginLayout;
    /**
     * Visible on every page except page 0. showPage shows it when leaving page 0 and hides it when
     * arriving there.
     */
    private TextView titleBackButton;
    private TextView titleInfoText;
    /**
     * 用户名登录
     */
    EditText usernameInput;
    EditText passwordInput;
    private TextView registerLink;
    private TextView loginButton;
    /**
     * 手机号登录
     */
    private TextView cellRegisterLink;
    private RelativeLayout cellAutoLayout;
    EditText cellAutoNewPasswordInput;
    TextView cellAutoTip;
    private TextView cellAutoLoginButton;
    private RelativeLayout cellUnAutoLayout;
    EditText cellUnAutoPhoneInput;
    private TextView cellUnAutoCaptchaButton;
    private RelativeLayout unAutoCaptchaLayout;
    TextView unAutoGetCaptchaButton;
    EditText unAutoCaptchaInput;
    private TextView cellUnAutoRegisterLoginButton;
    EditText unAutoPasswordInput;
    private RelativeLayout normalRegisterLayout;
    CheckBox bindCellPhoneCheckBox;
    private TextView normalRegisterLoginButton;
    EditText normalRegisterUsernameInput;
    EditText normalRegisterPasswordInput;
    private RelativeLayout bindPhoneLayout;
    EditText bindPhoneNumberInput;
    TextView bindPhoneCaptchaButton;
    EditText bindPhoneCaptchaInput;
    private TextView bindPhoneButton;
    private TextView bindPhoneCancelButton;
    private LinearLayout resetPasswordLayout;
    EditText resetPasswordLoginInput;
    TextView resetPasswordMessage;
    RelativeLayout resetPhoneCaptchaLayout;
    EditText resetPhoneCaptchaInput;
    TextView resetPhoneCaptchaButton;
    EditText resetPhoneNewPasswordInput;
    TextView resetPhoneRightButton;
    TextView resetPhoneLeftButton;
    private RelativeLayout footerLayout;
    private LinearLayout loginButtonsLayout;
    private RelativeLayout weiboLoginLayout;
    private RelativeLayout qqLoginLayout;
    private TextView renrenLoginButton;
    private RelativeLayout fastLoginLayout;
    private TextView footerTip;
    private TextView tipButton;

    // 各页面的根视图，按页码索引
    private View[] pageViews = new View[8];
    /**
     * Index of the page that is showing now. Handlers pass it as fromPage so showPage hides the
     * right view.
     */
    int currentPage = 0;

    /**
     * Set by sendRegisterCaptcha and sendBindCaptcha from their phone fields. It is read again
     * later by registerWithPhone and requestCaptcha, so the send step has to come first.
     */
    String phone;
    /**
     * Filled by registerWithPhone once the password passes the length check. It is kept on the
     * activity and not passed in the register call.
     */
    String password;
    // 重置密码的验证码已发送
    boolean resetPasswordMode = false;
    /**
     * Static, so it outlives any single activity instance. Every showPage call and every
     * quickLogin call clear it, which means it only matters for a login made without changing page
     * first.
     */
    static String pendingUsername = "";

    /**
     * Needs all eight pageViews entries set, otherwise it throws NullPointerException. For that
     * reason onCreate calls it only after it has filled the array.
     */
    private void hideAllPages() {
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Time of the last captcha request in epoch milliseconds. It starts at 0, so the first
     * throttle check in sendRegisterCaptcha always passes.
     */
    protected long sendTime = 0;
    /**
     * Minimum gap between registration captcha sends: 60000 ms, which is 60 seconds.
     */
    long resendIntervalMillis = 60000L;
    /**
     * Made during construction on the thread that builds the activity, so countdownRunnable runs
     * on that thread's looper.
     */
    Handler countdownHandler = new Handler();
    /**
     * Posted with a 1000 ms delay after each captcha send to start the countdown.
     */
    Runnable countdownRunnable = new CountdownRunnable(this);


    /**
     * Hides fromPage, shows toPage, then sets the footer and title for the new page. For example,
     * showPage(0, 5, false) hides loginLayout and shows normalRegisterLayout. It then shows
     * footerTip, sets tipButton to "手机号注册", shows the back button because fromPage is 0, sets the
     * title to "用户名注册" and pushes 0 onto pageHistory.
     */
    final void showPage(int fromPage, int toPage, boolean noHistory) {
        // Any page change cancels a pending username login, so loginWithUsername then takes its
        // plain login path.
        pendingUsername = "";
        currentPage = toPage;
        pageViews[fromPage].setVisibility(View.GONE);
        pageViews[toPage].setVisibility(View.VISIBLE);
        // Arriving at page 7 always puts the reset form back at its first step. The left button
        // gets action tag 0 (back to login) and the right button gets action tag 2 (submit account
        // info), matching the cases in onResetButtonClick.
        if (toPage == 7) {
            resetPasswordLoginInput.setVisibility(View.VISIBLE);
            resetPhoneCaptchaLayout.setVisibility(View.GONE);
            resetPhoneCaptchaInput.setText("");
            resetPhoneNewPasswordInput.setText("");
            resetPhoneLeftButton.setText("返回登陆");
            resetPhoneLeftButton.setTag(0);
            resetPhoneRightButton.setText("下一步");
            resetPhoneRightButton.setTag(2);
            resetPasswordLoginInput.setText("");
        }
        // The tip button carries the current page as its tag, so its listener can tell which page
        // it was pressed on.
        tipButton.setTag(toPage);
        footerLayout.setVisibility(View.VISIBLE);
        switch (toPage) {
            case 0:
                loginButtonsLayout.setVisibility(View.VISIBLE);
                footerTip.setVisibility(View.GONE);
                tipButton.setVisibility(View.VISIBLE);
                tipButton.setText("忘记密码？");
                break;
            case 1:
                loginButtonsLayout.setVisibility(View.VISIBLE);
                footerTip.setVisibility(View.GONE);
                tipButton.setVisibility(View.VISIBLE);
                tipButton.setText("用户名注册");
                break;
            case 2:
                loginButtonsLayout.setVisibility(View.GONE);
                footerTip.setVisibility(View.GONE);
                tipButton.setVisibility(View.GONE);
                break;
            case 3:
                loginButtonsLayout.setVisibility(View.GONE);
                footerTip.setVisibility(View.VISIBLE);
                tipButton.setVisibility(View.VISIBLE);
                tipButton.setText("用户名注册");
                break;
            case 4:
                loginButtonsLayout.setVisibility(View.GONE);
                footerTip.setVisibility(View.GONE);
                tipButton.setVisibility(View.GONE);
                tipButton.setText("用户名注册");
                break;
            case 5:
                loginButtonsLayout.setVisibility(View.GONE);
                footerTip.setVisibility(View.VISIBLE);
                tipButton.setVisibility(View.VISIBLE);
                tipButton.setText("手机号注册");
                break;
            // Case 6 falls through to case 7 and then default, so pages 6 and 7 both just hide the
            // footer. Their footer children keep whatever state the previous page left.
            case 6:
                footerLayout.setVisibility(View.GONE);
            case 7:
                footerLayout.setVisibility(View.GONE);
            default:
                break;

        }
        // The back button's visibility changes only on transitions out of page 0 or into page 0.
        // Moves between other pages keep its current state.
        if (fromPage == 0) {
            titleBackButton.setVisibility(View.VISIBLE);
            titleBackButton.setText("返回");
        }
        if (toPage == 0) {
            titleBackButton.setVisibility(View.GONE);
        }
        switch (toPage) {
            case 0:
                titleInfoText.setText("应用汇游戏服务");
                break;
            case 1:
            case 2:
                titleInfoText.setText("注册账号");
                break;
            case 3:
                titleInfoText.setText("使用手机号直接登录");
                break;
            case 4:
                titleInfoText.setText("应用汇游戏");
                break;
            case 5:
                titleInfoText.setText("用户名注册");
                break;
            case 6:
                titleInfoText.setText("绑定手机号");
                break;
            case 7:
                titleInfoText.setText("忘记密码");
                break;
            default:
                titleInfoText.setText("注册账号");
                break;

        }
        // pageHistory is created lazily here. The first showPage call in onCreate therefore
        // creates it before goBack can run.
        if (pageHistory == null) {
            pageHistory = new Stack();
        }
        // goBack passes noHistory=true, so the page it pops is not pushed back and the stack
        // shrinks by one.
        if (!noHistory) {
            pageHistory.push(fromPage);
        }

    }

    /**
     * Turns a view tag into an int: tag 2 becomes 2, and null becomes -1. A non-numeric tag makes
     * Integer.parseInt throw NumberFormatException.
     */
    static int parseTag(Object tag) {
        return tag != null ? Integer.parseInt(tag.toString()) : -1;
    }

    // 重置密码页左右按钮的处理
    static void onResetButtonClick(YYHLoginActivity activity, int action) {
        // Action codes come from the reset buttons' tags. 0 returns to login. 1 undoes the captcha
        // step. 2 submits the account info. 3 either asks for a captcha or submits the new
        // password, depending on resetPasswordMode.
        switch (action) {
            case 0:
                activity.showPage(activity.currentPage, 0, false);
                break;
            case 1:
                activity.resetPhoneRightButton.setText("下一步");
                activity.resetPhoneLeftButton.setText("返回登陆");
                activity.resetPhoneRightButton.setTag(2);
                activity.resetPhoneLeftButton.setTag(0);
                activity.resetPhoneCaptchaLayout.setVisibility(View.GONE);
                activity.resetPasswordLoginInput.setVisibility(View.VISIBLE);
                activity.resetPasswordMessage.setText("找回您的密码");
                activity.resetPhoneRightButton.setEnabled(true);
                break;
            case 2: {
                String loginInfo = activity.resetPasswordLoginInput.getText().toString();
                // Input that is blank or only whitespace sends no request; the field shakes
                // instead. The text sent is untrimmed.
                if (loginInfo != null && !loginInfo.trim().equals("")) {
                    LoginHelper.showProgress("发送中...", activity);
                    // ResetRequestCallback handles the reply, so the page does not change here.
                    // The button tags change only in showPage or in action 1.
                    AccountClient.getInstance(activity, mCallBack).requestPasswordReset(loginInfo, new ResetRequestCallback(activity));
                    break;
                }
                activity.resetPasswordLoginInput.startAnimation(AnimationUtils.loadAnimation(activity,
                        Res.getId("anim", "yyh_anim_repeat_tran")));
                break;
            }
            case 3: {
                // resetPasswordMode becomes true only through markResetCaptchaSent. Until then,
                // action 3 requests a reset captcha instead of submitting.
                if (activity.resetPasswordMode) {
                    String captcha = activity.resetPhoneCaptchaInput.getText().toString();
                    String newPassword = activity.resetPhoneNewPasswordInput.getText().toString();
                    if (captcha != null && !captcha.trim().equals("")) {
                        // The new password must be non-empty and pass LoginHelper.isValidPassword.
                        // It is encoded with SharedPrefsHelper.encode before it goes to
                        // AccountClient.
                        if (newPassword != null && !newPassword.equals("") && LoginHelper.isValidPassword(newPassword)) {
                            LoginHelper.showProgress("重置中...", activity);
                            AccountClient.getInstance(activity, mCallBack).resetPassword(SharedPrefsHelper.encode(newPassword), captcha);
                            break;
                        }
                        activity.resetPhoneNewPasswordInput.startAnimation(AnimationUtils.loadAnimation(activity,
                                Res.getId("anim", "yyh_anim_repeat_tran")));
                        // An empty password only shakes the field. A non-empty password that fails
                        // validation also shows the password error. The field is cleared in both
                        // cases.
                        if (newPassword != null && !newPassword.equals("")) {
                            LoginHelper.showPasswordError(activity);
                        }
                        activity.resetPhoneNewPasswordInput.setText("");
                        break;
                    }
                    activity.resetPhoneCaptchaInput.startAnimation(AnimationUtils.loadAnimation(activity,
                            Res.getId("anim", "yyh_anim_repeat_tran")));
                    activity.resetPhoneCaptchaInput.setText("");
                    break;
                }
                // This branch runs while resetPasswordMode is still false: it asks for a reset
                // captcha, and ResetCaptchaSentCallback receives the result.
                ResetCaptchaSentCallback captchaSentCallback = new ResetCaptchaSentCallback(activity);
                AccountClient.getInstance(activity, mCallBack).sendResetCaptcha(captchaSentCallback);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Forward navigation helper that always records fromPage in the history.
     */
    static void switchPage(YYHLoginActivity activity, int fromPage, int toPage) {
        activity.showPage(fromPage, toPage, false);
    }

    /**
     * Sets the new password for a phone account, using the given ticket and the openName of
     * YYHAccountCenter.currentAccount. The server receives the encoded password, while
     * SetPasswordCallback gets the plain text. AccountClient is obtained with a null listener
     * here, not mCallBack.
     */
    static void setCellAutoPassword(YYHLoginActivity activity, String ticket) {
        String newPassword = activity.cellAutoNewPasswordInput.getText().toString();
        if (newPassword != null && !newPassword.equals("") && LoginHelper.isValidPassword(newPassword)) {
            LoginHelper.showProgress("修改中...", activity.hostActivity);
            AccountClient.getInstance(activity.hostActivity, null).setPassword(ticket, SharedPrefsHelper.encode(newPassword),
                    YYHAccountCenter.currentAccount.openName, new SetPasswordCallback(activity, newPassword));
        } else {
            // An empty field only shakes. A non-empty but invalid password also shows the error
            // dialog.
            activity.cellAutoNewPasswordInput.startAnimation(AnimationUtils.loadAnimation(activity.hostActivity, Res.getId("anim", "yyh_anim_repeat_tran")));
            if (newPassword != null && !newPassword.equals("")) {
                LoginHelper.showPasswordError(activity.hostActivity);
            }
        }
    }

    /**
     * getInstance is called first and its result is discarded. That way, whatever it sets up with
     * this activity and mCallBack happens before the static login call uses it.
     */
    static void loginWithWeibo(YYHLoginActivity activity, String first, String second) {
        LoginHelper.showProgress("应用汇通行证\n登录中...", activity);
        AccountClient.getInstance(activity, mCallBack);
        AccountClient.loginWithWeibo(first, second);
    }

    /**
     * Follows the same order as loginWithWeibo: show progress, call getInstance with mCallBack,
     * then make the static QQ login call.
     */
    static void loginWithQq(YYHLoginActivity activity, String first, String second) {
        LoginHelper.showProgress("应用汇通行证\n登录中...", activity);
        AccountClient.getInstance(activity, mCallBack);
        AccountClient.loginWithQq(first, second);
    }

    /**
     * Follows the same order as loginWithWeibo, ending in the static Renren login call.
     */
    static void loginWithRenren(YYHLoginActivity activity, String first, String second) {
        LoginHelper.showProgress("应用汇通行证\n登录中...", activity);
        AccountClient.getInstance(activity, mCallBack);
        AccountClient.loginWithRenren(first, second);
    }

    /**
     * Checks the username first and then the password, and each failure shakes only its own field.
     * If pendingUsername is non-empty and equals the typed name, the encoded username, encoded
     * password and plain name are sent, and pendingUsername is cleared. Otherwise the plain name
     * is sent with the encoded password.
     */
    static void loginWithUsername(YYHLoginActivity activity) {
        String username = activity.usernameInput.getText().toString();
        String userPassword = activity.passwordInput.getText().toString();
        if (username != null && !username.trim().equals("")) {
            if (userPassword != null && !userPassword.equals("") && LoginHelper.isValidPassword(userPassword)) {
                LoginHelper.showProgress("应用汇通行证\n登录中...", activity);
                if (!TextUtils.isEmpty(pendingUsername) && TextUtils.equals(pendingUsername, username)) {
                    if (TextUtils.equals(pendingUsername, username)) {
                        AccountClient.getInstance(activity, mCallBack).loginWithEncodedAccount(SharedPrefsHelper.encode(username),
                                SharedPrefsHelper.encode(userPassword), username);
                        pendingUsername = "";
                    }
                } else {
                    AccountClient.getInstance(activity, mCallBack).login(username, SharedPrefsHelper.encode(userPassword));
                }
            } else {
                activity.passwordInput.startAnimation(AnimationUtils.loadAnimation(activity, Res.getId("anim", "yyh_anim_repeat_tran")));
                if (userPassword != null && !userPassword.equals("")) {
                    LoginHelper.showPasswordError(activity);
                }
            }
        } else {
            // A blank username stops here before the password is looked at, so no password error
            // dialog can appear.
            activity.usernameInput.startAnimation(AnimationUtils.loadAnimation(activity, Res.getId("anim", "yyh_anim_repeat_tran")));
        }
    }

    // 有已保存的快速登录账号时直接登录，否则新建
    static void quickLogin(YYHLoginActivity activity) {
        pendingUsername = "";
        // Walks the stored accounts and stops at the first one whose loginWay is "way_quicklogin"
        // and whose password is non-empty. If none matches, the loop ends with account set to
        // null.
        Iterator iterator = AccountStore.getAccounts().iterator();
        Account account;
        do {
            if (!iterator.hasNext()) {
                account = null;
                break;
            }
            account = (Account) iterator.next();
        } while (!account.loginWay.equals("way_quicklogin") || account.password.equals(""));
        // With no match, a new quick account is created through quickLoginStep. With a match,
        // prepareLogin runs first and then the stored password is sent as it is, without calling
        // encode again.
        if (account == null) {
            LoginHelper.showProgress("创建中...", activity);
            AccountClient.getInstance(activity, mCallBack).quickLogin(activity.quickLoginStep);
        } else {
            LoginHelper.showProgress("登录中...", activity);
            AccountClient.prepareLogin();
            AccountClient.getInstance(activity, mCallBack).login(account.openName, account.password);
        }
    }

    /**
     * Pops the previous page and shows it without pushing again. The history holds 0 from the
     * first showPage in onCreate. A history that is empty but not null makes Stack.pop throw
     * EmptyStackException.
     */
    static void goBack(YYHLoginActivity activity) {
        int page = activity.pageHistory != null ? (Integer) activity.pageHistory.pop() : 0;
        activity.showPage(activity.currentPage, page, true);
    }

    /**
     * Uses the device phone number when LoginHelper can supply one. Otherwise it moves to the
     * manual phone page 3, and always records page 1 as the page it came from.
     */
    static void oneKeyRegister(YYHLoginActivity activity) {
        String phoneNumber = LoginHelper.getPhoneNumber(activity);
        if (TextUtils.isEmpty(phoneNumber)) {
            activity.showPage(1, 3, false);
        } else {
            LoginHelper.showProgress("一键注册中", activity);
            LoginHelper.oneKeyRegister(activity, activity.oneKeyRegisterCallback, phoneNumber);
        }
    }

    /**
     * Needs a phone string of exactly 11 characters. Example: with sendTime at 0, the first tap
     * sends a type 0 captcha and starts the countdown. A second tap 30000 ms later fails the check
     * (30000 > 60000 is false) and only moves to page 4, so nothing is sent again.
     */
    static void sendRegisterCaptcha(YYHLoginActivity activity) {
        activity.phone = activity.cellUnAutoPhoneInput.getText().toString();
        if (!TextUtils.isEmpty(activity.phone) && activity.phone.length() == 11) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - activity.sendTime > activity.resendIntervalMillis) {
                activity.sendTime = currentTimeMillis;
                LoginHelper.sendCaptcha(activity, activity.loginCaptchaCallback, activity.phone, 0);
                activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000L);
            } else {
                activity.showPage(activity.currentPage, 4, false);
            }
        } else {
            activity.cellUnAutoPhoneInput.startAnimation(AnimationUtils.loadAnimation(activity, Res.getId("anim", "yyh_anim_repeat_tran")));
            activity.cellUnAutoPhoneInput.setText("");
        }
    }

    /**
     * Needs a non-empty captcha and a password of 6 to 20 characters inclusive. The phone number
     * comes from the earlier sendRegisterCaptcha call, not from a field on this page.
     */
    static void registerWithPhone(YYHLoginActivity activity) {
        String captcha = activity.unAutoCaptchaInput.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            activity.unAutoCaptchaInput.startAnimation(AnimationUtils.loadAnimation(activity, Res.getId("anim", "yyh_anim_repeat_tran")));
            activity.unAutoCaptchaInput.setText("");
        } else {
            activity.password = activity.unAutoPasswordInput.getText().toString();
            // Example: a 5-character password fails the check, shakes the field and clears it. A
            // 20-character password passes.
            if (!TextUtils.isEmpty(activity.password) && activity.password.length() >= 6 && activity.password.length() <= 20) {
                LoginHelper.showProgress("注册并登陆中……", activity);
                LoginHelper.registerWithCaptcha(activity, activity.oneStepRegisterCallback, activity.phone, captcha);
            } else {
                activity.unAutoPasswordInput.startAnimation(AnimationUtils.loadAnimation(activity, Res.getId("anim", "yyh_anim_repeat_tran")));
                activity.unAutoPasswordInput.setText("");
            }
        }
    }

    /**
     * Checks the username before the password, the same way as loginWithUsername. It uses
     * hostActivity as the context, and RegisterCallback receives the result.
     */
    static void registerWithUsername(YYHLoginActivity activity) {
        String username = activity.normalRegisterUsernameInput.getText().toString();
        String userPassword = activity.normalRegisterPasswordInput.getText().toString();
        if (username != null && !username.trim().equals("")) {
            if (userPassword != null && !userPassword.equals("") && LoginHelper.isValidPassword(userPassword)) {
                LoginHelper.showProgress("注册中...", activity.hostActivity);
                AccountClient.getInstance(activity.hostActivity, mCallBack).register(username, SharedPrefsHelper.encode(userPassword),
                        new RegisterCallback(activity));
            } else {
                activity.normalRegisterPasswordInput.startAnimation(AnimationUtils.loadAnimation(activity.hostActivity,
                        Res.getId("anim", "yyh_anim_repeat_tran")));
                if (userPassword != null && !userPassword.equals("")) {
                    LoginHelper.showPasswordError(activity.hostActivity);
                }
            }
        } else {
            activity.normalRegisterUsernameInput.startAnimation(AnimationUtils.loadAnimation(activity.hostActivity,
                    Res.getId("anim", "yyh_anim_repeat_tran")));
        }
    }

    /**
     * Same 11-character check as sendRegisterCaptcha, but it sends captcha type 2 with no throttle
     * check, so every valid tap sends and restarts the countdown.
     */
    static void sendBindCaptcha(YYHLoginActivity activity) {
        activity.phone = activity.bindPhoneNumberInput.getText().toString();
        if (!TextUtils.isEmpty(activity.phone) && activity.phone.length() == 11) {
            activity.sendTime = System.currentTimeMillis();
            LoginHelper.sendCaptcha(activity, activity.bindPhoneCaptchaCallback, activity.phone, 2);
            activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000L);
        } else {
            activity.bindPhoneNumberInput.startAnimation(AnimationUtils.loadAnimation(activity, Res.getId("anim", "yyh_anim_repeat_tran")));
            activity.bindPhoneNumberInput.setText("");
        }
    }

    /**
     * The captcha must contain something besides whitespace. The ticket comes from
     * AccountManager.getCurrentUser(), so a user must already be logged in.
     */
    static void bindPhone(YYHLoginActivity activity) {
        String captcha = activity.bindPhoneCaptchaInput.getText().toString();
        if (captcha != null && !captcha.trim().equals("")) {
            LoginHelper.showProgress("发送中...", activity.hostActivity);
            AccountClient.getInstance(activity.hostActivity, mCallBack).bindPhone(AccountManager.getCurrentUser().ticket, captcha);
        } else {
            activity.bindPhoneCaptchaInput.startAnimation(AnimationUtils.loadAnimation(activity.hostActivity,
                    Res.getId("anim", "yyh_anim_repeat_tran")));
        }
    }

    /**
     * Sends no matter what is in the fields. A null phone is sent as an empty string with captcha
     * type 1, and CaptchaCallback receives the result.
     */
    static void requestCaptcha(YYHLoginActivity activity) {
        activity.sendTime = System.currentTimeMillis();
        LoginHelper.showProgress("获取中...", activity);
        AccountClient.getInstance(activity, mCallBack).sendCaptcha(activity.phone == null ? "" : activity.phone,
                new CaptchaCallback(activity), 1);
        activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000L);
    }

    /**
     * Once this is set, action 3 of onResetButtonClick submits the captcha and new password
     * instead of requesting a captcha.
     */
    static void markResetCaptchaSent(YYHLoginActivity activity) {
        activity.resetPasswordMode = true;
    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. On key down it reports error 100 "取消登录" to mCallBack,
     * cancels the login and consumes the event, so super never sees Back. Every other key goes to
     * super.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case 4:
                    mCallBack.onLoginError(this, new LoginErrorMsg(100, "取消登录"));
                    AccountManager.cancelLogin();

                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Raw stack of Integer page indices that showPage pushes and goBack pops.
     */
    Stack pageHistory;

    /**
     * Res.setPkgName runs first because every Res.getId lookup below resolves resource names
     * against that package.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Res.setPkgName(getPackageName());
        hostActivity = this;
        SharedPrefsHelper.init(this.getApplicationContext());
        String currentAccount = AccountStore.getLastAccount();

        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalArgumentException("参数没有传入");
        }
        // Any orientation value except 0 is later forced to 1; for example, an extra of 8 becomes
        // 1.
        screenOrientation = intent.getIntExtra("orientation", 1);

        appId = AccountManager.getAppId(this);
        appKey = AccountManager.getAppKey(this);
        // mCallBack is checked before appId and appKey so that those two checks can report their
        // errors through it.
        if (mCallBack == null) {
            Log.e("hint", "如果你用的是unity3d，尝试一下吧登陆的方法与splash页分开！！！");
            throw new IllegalArgumentException("没有传入CallBackListener");
        }
        if (appId <= 0) {
            mCallBack.onLoginError(this, new LoginErrorMsg(201, "appid为空"));
            Log.e("hint", "应用汇登陆的参数在manifest文件里，是比较短的那一套");
            throw new IllegalArgumentException("appid为空");
        }
        if (TextUtils.isEmpty(appKey)) {
            mCallBack.onLoginError(this, new LoginErrorMsg(202, "appkey为空"));
            throw new IllegalArgumentException("appkey为空");
        }
        // On Android, 0 and 1 are the landscape and portrait orientation constants, so only those
        // two are ever requested.
        setRequestedOrientation(screenOrientation == 0 ? screenOrientation : 1);
        // When a last account exists, no layout is inflated and every view field stays null. Only
        // AutoLoginTask runs, 2000 ms later on a Timer thread, so no page or input handler can be
        // used on this path.
        if (!TextUtils.isEmpty(currentAccount)) {
            // 有账号的延时后直接登陆
            LoginHelper.prepareAutoLogin(this);
            LoginHelper.setAutoLogin(true);
            new Timer().schedule(new AutoLoginTask(this, currentAccount), 2000);
        } else {


            // Layout and view ids are looked up by name through Res, not through compiled R
            // constants.
            setContentView(Res.getId("layout", "yyh_login_dialog_layout"));
            // The result is discarded; the view is never kept in a field.
            findViewById(Res.getId("id", "rl_head"));
            titleBackButton = (TextView) findViewById(Res.getId("id", "tv_title_back"));
            titleInfoText = (TextView) findViewById(Res.getId("id", "tv_title_info"));
            findViewById(Res.getId("id", "ll_content"));
            loginLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_login"));
            usernameInput = (EditText) findViewById(Res.getId("id", "et_username"));
            passwordInput = (EditText) findViewById(Res.getId("id", "et_password"));
            registerLink = (TextView) findViewById(Res.getId("id", "tv_register"));
            loginButton = (TextView) findViewById(Res.getId("id", "tv_login"));
            cellRegisterLink = (TextView) findViewById(Res.getId("id", "tv_cell_register"));
            cellAutoLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_cell_auto"));
            cellAutoTip = (TextView) findViewById(Res.getId("id", "tv_cell_auto_tip"));
            cellAutoNewPasswordInput = (EditText) findViewById(Res.getId("id", "et_cell_auto_new_psw"));
            cellAutoLoginButton = (TextView) findViewById(Res.getId("id", "tv_cell_auto_login"));
            cellUnAutoLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_cell_un_auto"));
            cellUnAutoPhoneInput = (EditText) findViewById(Res.getId("id", "et_cell_un_auto"));
            cellUnAutoCaptchaButton = (TextView) findViewById(Res.getId("id", "tv_cell_un_auto_captcha"));
            unAutoCaptchaLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_un_auto_captcha"));
            unAutoGetCaptchaButton = (TextView) findViewById(Res.getId("id", "tv_btn_un_auto_get_captcha"));
            unAutoCaptchaInput = (EditText) findViewById(Res.getId("id", "et_cell_un_auto_captcha"));
            unAutoPasswordInput = (EditText) findViewById(Res.getId("id", "et_cell_un_auto_psw"));
            cellUnAutoRegisterLoginButton = (TextView) findViewById(Res.getId("id", "tv_btn_cell_unauto_register_login"));

            normalRegisterLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_normal_register"));
            normalRegisterUsernameInput = (EditText) findViewById(Res.getId("id", "et_normal_register_username"));
            normalRegisterPasswordInput = (EditText) findViewById(Res.getId("id", "et_normal_register_psw"));
            bindCellPhoneCheckBox = (CheckBox) findViewById(Res.getId("id", "cb_bind_cell_phone"));
            normalRegisterLoginButton = (TextView) findViewById(Res.getId("id", "tv_normal_register_login"));
            bindPhoneLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_normal_register_login_bind_phone"));
            bindPhoneCaptchaButton = (TextView) findViewById(Res.getId("id", "tv_btn_normal_register_login_bind_phone_get_captcha"));
            bindPhoneNumberInput = (EditText) findViewById(Res.getId("id", "et_normal_register_login_bind_phone_cell_num"));
            bindPhoneCaptchaInput = (EditText) findViewById(Res.getId("id", "et_normal_register_login_bind_phone_captcha"));
            bindPhoneButton = (TextView) findViewById(Res.getId("id", "tv_btn_normal_register_login_bind_phone"));
            bindPhoneCancelButton = (TextView) findViewById(Res.getId("id", "tv_btn_normal_register_login_bind_phone_cancel"));
            // Both "send captcha" buttons start with the same "点击发送" label.
            bindPhoneCaptchaButton.setText("点击发送");

            resetPasswordLayout = (LinearLayout) findViewById(Res.getId("id", "ll_reset_password"));
            resetPasswordMessage = (TextView) findViewById(Res.getId("id", "tv_reset_password_msg"));
            resetPasswordLoginInput = (EditText) findViewById(Res.getId("id", "et_reset_psw_login_info"));
            resetPhoneCaptchaLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_reset_psw_phone_captcha"));
            resetPhoneCaptchaButton = (TextView) findViewById(Res.getId("id", "tv_btn_reset_psw_phone_captcha_get_captcha"));
            resetPhoneCaptchaInput = (EditText) findViewById(Res.getId("id", "et_reset_psw_phone_captcha"));
            resetPhoneNewPasswordInput = (EditText) findViewById(Res.getId("id", "et_reset_psw_phone_captcha_new_psw"));
            findViewById(Res.getId("id", "rl_reset_psw_phone_btns"));
            resetPhoneRightButton = (TextView) findViewById(Res.getId("id", "tv_btn_rl_reset_psw_phone_btn_right"));
            resetPhoneLeftButton = (TextView) findViewById(Res.getId("id", "tv_btn_rl_reset_psw_phone_btn_left"));
            resetPhoneCaptchaButton.setText("点击发送");

            footerLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_footer"));

            loginButtonsLayout = (LinearLayout) findViewById(Res.getId("id", "ll_login_btns"));
            weiboLoginLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_btn_weibo"));
            renrenLoginButton = (TextView) findViewById(Res.getId("id", "tv_btn_renren"));
            qqLoginLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_btn_qq"));
            fastLoginLayout = (RelativeLayout) findViewById(Res.getId("id", "rl_btn_fast"));
            footerTip = (TextView) findViewById(Res.getId("id", "tv_footer_tip"));
            tipButton = (TextView) findViewById(Res.getId("id", "tv_btn_tip"));


            // Page indices used everywhere: 0 login, 1 phone-register link, 2 phone auto-register,
            // 3 manual phone entry, 4 captcha entry, 5 username register, 6 bind phone, 7 reset
            // password. Page 1 is a single TextView, not a layout.
            pageViews[0] = loginLayout;
            pageViews[1] = cellRegisterLink;
            pageViews[2] = cellAutoLayout;
            pageViews[3] = cellUnAutoLayout;
            pageViews[4] = unAutoCaptchaLayout;
            pageViews[5] = normalRegisterLayout;
            pageViews[6] = bindPhoneLayout;
            pageViews[7] = resetPasswordLayout;

            // Everything is hidden first, and then showPage(0, 0, false) shows the login page. It
            // makes the back button visible (fromPage 0) and hides it again (toPage 0), and it
            // pushes 0 as the base of the history.
            hideAllPages();
            showPage(0, 0, false);
            // Tags 100 to 115 let the one shared clickListener tell buttons apart. The reset left
            // and right buttons are not tagged here; showPage gives them action tags instead.
            setTags();
            setListeners();

            // Every submit button starts disabled. The InputWatcher objects attached in
            // setListeners are each given the button together with the fields that feed it.
            loginButton.setEnabled(false);

            cellAutoLoginButton.setEnabled(false);
            cellUnAutoCaptchaButton.setEnabled(false);
            cellUnAutoRegisterLoginButton.setEnabled(false);
            normalRegisterLoginButton.setEnabled(false);
            bindPhoneCaptchaButton.setEnabled(false);
            bindPhoneButton.setEnabled(false);

            resetPhoneRightButton.setEnabled(false);
        }

    }

    /**
     * All tagged buttons share clickListener. The reset buttons, the tip button and the three
     * social login buttons each get their own listener object built with this activity.
     */
    private void setListeners() {
        loginButton.setOnClickListener(clickListener);
        fastLoginLayout.setOnClickListener(clickListener);
        registerLink.setOnClickListener(clickListener);
        titleBackButton.setOnClickListener(clickListener);
        cellRegisterLink.setOnClickListener(clickListener);
        cellUnAutoCaptchaButton.setOnClickListener(clickListener);
        cellUnAutoRegisterLoginButton.setOnClickListener(clickListener);
        unAutoGetCaptchaButton.setOnClickListener(clickListener);
        normalRegisterLoginButton.setOnClickListener(clickListener);


        bindPhoneCaptchaButton.setOnClickListener(clickListener);

        bindPhoneCancelButton.setOnClickListener(clickListener);

        bindPhoneButton.setOnClickListener(clickListener);


        resetPhoneLeftButton.setOnClickListener(new ResetLeftButtonListener(this));

        resetPhoneRightButton.setOnClickListener(new ResetRightButtonListener(this));
        resetPhoneCaptchaButton.setOnClickListener(clickListener);
        cellAutoLoginButton.setOnClickListener(clickListener);

        tipButton.setOnClickListener(new TipButtonListener(this));


        weiboLoginLayout.setOnClickListener(new WeiboLoginListener(this));
        qqLoginLayout.setOnClickListener(new QqLoginListener(this));
        renrenLoginButton.setOnClickListener(new RenrenLoginListener(this));

        // Fields that feed the same button are paired, so each watcher gets the button, its own
        // field and the partner field, or null when the field stands alone.
        usernameInput.addTextChangedListener(new InputWatcher(loginButton, usernameInput, passwordInput, 0));
        passwordInput.addTextChangedListener(new InputWatcher(loginButton, passwordInput, usernameInput, 1));

        cellAutoNewPasswordInput.addTextChangedListener(new InputWatcher(cellAutoLoginButton, cellAutoNewPasswordInput, null, 1));
        cellUnAutoPhoneInput.addTextChangedListener(new InputWatcher(cellUnAutoCaptchaButton, cellUnAutoPhoneInput, null, 2));
        unAutoCaptchaInput.addTextChangedListener(new InputWatcher(cellUnAutoRegisterLoginButton, unAutoCaptchaInput, unAutoPasswordInput, 0));
        unAutoPasswordInput.addTextChangedListener(new InputWatcher(cellUnAutoRegisterLoginButton, unAutoPasswordInput, unAutoCaptchaInput, 1));

        normalRegisterPasswordInput.addTextChangedListener(new InputWatcher(normalRegisterLoginButton, normalRegisterPasswordInput, normalRegisterUsernameInput, 1));
        normalRegisterUsernameInput.addTextChangedListener(new InputWatcher(normalRegisterLoginButton, normalRegisterUsernameInput, normalRegisterPasswordInput, 0));


        bindPhoneNumberInput.addTextChangedListener(new InputWatcher(bindPhoneCaptchaButton, bindPhoneNumberInput, null, 2));
        bindPhoneCaptchaInput.addTextChangedListener(new InputWatcher(bindPhoneButton, bindPhoneCaptchaInput, null, 0));
        // Three watchers drive resetPhoneRightButton, one for the account-info field and two for
        // the captcha step's fields.
        resetPasswordLoginInput.addTextChangedListener(new InputWatcher(resetPhoneRightButton, resetPasswordLoginInput, null, 0));
        resetPhoneCaptchaInput.addTextChangedListener(new InputWatcher(resetPhoneRightButton, resetPhoneCaptchaInput, resetPhoneNewPasswordInput, 0));
        resetPhoneNewPasswordInput.addTextChangedListener(new InputWatcher(resetPhoneRightButton, resetPhoneNewPasswordInput, resetPhoneCaptchaInput, 1));


    }

    /**
     * Numbers set here must match the cases LoginClickListener switches on. 112 and 113 are not
     * assigned.
     */
    private void setTags() {
        loginButton.setTag(100);
        fastLoginLayout.setTag(101);
        registerLink.setTag(102);
        titleBackButton.setTag(103);
        cellRegisterLink.setTag(104);
        cellUnAutoCaptchaButton.setTag(105);
        unAutoGetCaptchaButton.setTag(106);
        cellUnAutoRegisterLoginButton.setTag(107);
        normalRegisterLoginButton.setTag(108);
        bindPhoneCaptchaButton.setTag(109);
        bindPhoneCancelButton.setTag(110);
        bindPhoneButton.setTag(111);
        resetPhoneCaptchaButton.setTag(114);
        cellAutoLoginButton.setTag(115);


    }

    /**
     * Field initialisers run during construction, before onCreate, so this listener and the
     * callback fields below already hold the activity when the views are wired.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);


    /**
     * Passed to AccountClient.quickLogin when no saved quick-login account is found.
     */
    QuickLoginStep quickLoginStep = new ActivityQuickLoginStep(this);

    String pendingValue = "";

    /**
     * Only calls super.
     */
    public void onResume() {
        super.onResume();
    }

    /**
     * Touch coordinates are relative to the window, so a tap outside a dialog-style window gives
     * negative values or values beyond the decor size. Example: with a slop of 16 and a width of
     * 600, x of -20 is consumed while x of -10 goes to super.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            // 点在窗口外时吞掉事件
            if ((x < -slop) || (y < -slop) || (x > decorView.getWidth() + slop) || (y > decorView.getHeight() + slop)) {
                // Returning true keeps the event from Activity's default outside-touch handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Used by oneKeyRegister as the result handler for LoginHelper.oneKeyRegister.
     */
    LoginCallback oneKeyRegisterCallback = new OneKeyRegisterCallback(this);

    /**
     * Result handler for type 0 captcha sends made by sendRegisterCaptcha.
     */
    LoginCallback loginCaptchaCallback = new LoginCaptchaCallback(this);

    /**
     * Result handler for type 2 captcha sends made by sendBindCaptcha.
     */
    LoginCallback bindPhoneCaptchaCallback = new BindPhoneCaptchaCallback(this);

    LoginCallback resetCaptchaCallback = new ResetCaptchaCallback(this);

    /**
     * Result handler for registerWithPhone's LoginHelper.registerWithCaptcha call.
     */
    LoginCallback oneStepRegisterCallback = new OneStepRegisterCallback(this);

}
