package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;
import com.selrovan.model.QuickLoginStep;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The sign-in server's client. Each call posts its form (with the app's id and key) to
 * SELROVAN_SERVER_URL/<call> on a thread of its own and answers on the UI thread: the calls that sign
 * in make the account current and tell the CallBackListener; the others tell their LoginCallback.
 * A reply is JSON with status 0 and its data, or another status and a message.
 */
public class AccountClient {

    /**
     * One client for the process. getInstance must run before the static third-party logins, which
     * use this directly.
     */
    private static AccountClient instance;

    private Activity activity;
    private CallBackListener listener;
    /** The phone of the last captcha sent, which bindPhone ties the captcha to. */
    private String captchaPhone = "";
    /** The reset session that requestPasswordReset opened. */
    private String resetSession = "";

    /** The client, now answering to this activity; a null listener keeps the one given before. */
    public static AccountClient getInstance(Activity activity, CallBackListener listener) {
        if (instance == null) {
            instance = new AccountClient();
        }
        // Rebound on every call, so answers reach the latest screen.
        instance.activity = activity;
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    /** Before a login with a saved account: no reset session stays open. */
    public static void prepareLogin() {
        if (instance != null) {
            instance.resetSession = "";
        }
    }

    public void login(String name, String encodedPassword) {
        // The encoded password is sent and also saved with the account, so a saved account can log
        // in again with it.
        post("login", signIn("way_login", encodedPassword), "name", name, "password", encodedPassword);
    }

    public void loginWithEncodedAccount(String encodedName, String encodedPassword, String name) {
        post("login", signIn("way_login", encodedPassword), "name", name, "encodedName", encodedName,
                "password", encodedPassword);
    }

    /** Creates a guest account, then logs in with it. */
    public void quickLogin(final QuickLoginStep step) {
        // Told before the request goes out, on the caller's thread.
        step.onStep("创建中...");
        post("quick", new LoginCallback() {
            public void onSuccess(JSONObject reply) {
                JSONObject account = reply.optJSONObject("account");
                step.onStep("登录中...");
                // Logs in with the guest's own openName and password from the reply.
                // way_quicklogin marks the saved account a guest.
                post("login", signIn("way_quicklogin", account.optString("password")), "name",
                        account.optString("openName"), "password", account.optString("password"));
            }

            public void onFailure(int status, String message) {
                // A failed creation reaches the listener as a failed quick login; nothing is
                // saved.
                signIn("way_quicklogin", "").onFailure(status, message);
            }
        });
    }

    public static void loginWithWeibo(String uid, String token) {
        // instance is null until getInstance has run.
        instance.thirdParty("weibo", uid, token);
    }

    public static void loginWithQq(String uid, String token) {
        instance.thirdParty("qq", uid, token);
    }

    public static void loginWithRenren(String uid, String token) {
        instance.thirdParty("renren", uid, token);
    }

    private void thirdParty(String provider, String uid, String token) {
        // Third-party sign-ins store an empty password with the account.
        post("third", signIn("way_" + provider, ""), "provider", provider, "uid", uid, "token", token);
    }

    public void register(String name, String encodedPassword, LoginCallback callback) {
        // registered saves the account as current but tells the callback, not the listener.
        post("register", registered(callback, "way_register", encodedPassword), "name", name, "password", encodedPassword);
    }

    void oneKeyRegister(String phone, LoginCallback callback) {
        post("oneKey", registered(callback, "way_phone", ""), "phone", phone);
    }

    void registerWithCaptcha(String phone, String captcha, LoginCallback callback) {
        post("phoneRegister", registered(callback, "way_phone", ""), "phone", phone, "captcha", captcha);
    }

    /** Types: 0 register, 1 resend, 2 bind a phone. */
    public void sendCaptcha(String phone, LoginCallback callback, int type) {
        // Kept even if sending fails, so bindPhone always uses the phone last asked for.
        captchaPhone = phone;
        post("captcha", callback, "phone", phone, "type", String.valueOf(type));
    }

    /** Binds the phone of the last captcha to the ticket's account; the listener hears the sign-in end. */
    public void bindPhone(String ticket, String captcha) {
        post("bind", new LoginCallback() {
            public void onSuccess(JSONObject reply) {
                // The reply is not read; the current account is reported as it stands.
                listener.onLoginSuccess(activity, AccountManager.getCurrentUser());
            }

            public void onFailure(int status, String message) {
                fail(status, message);
            }
        }, "ticket", ticket, "phone", captchaPhone, "captcha", captcha);
    }

    public void setPassword(String ticket, final String encodedPassword, String openName, final LoginCallback callback) {
        post("setPassword", new LoginCallback() {
            public void onSuccess(JSONObject reply) {
                // Needs a current account. The new password is stored with it, so the next saved
                // login uses it.
                Account current = AccountManager.getCurrentUser();
                current.password = encodedPassword;
                AccountStore.setCurrent(current);
                callback.onSuccess(reply);
            }

            public void onFailure(int status, String message) {
                callback.onFailure(status, message);
            }
        }, "ticket", ticket, "password", encodedPassword, "openName", openName);
    }

    /** Finds the account by name or phone; the reply's message says where the captcha will go. */
    public void requestPasswordReset(String loginInfo, final LoginCallback callback) {
        post("resetRequest", new LoginCallback() {
            public void onSuccess(JSONObject reply) {
                // Kept for sendResetCaptcha and resetPassword; "" when the reply has no session.
                resetSession = reply.optString("session");
                callback.onSuccess(reply);
            }

            public void onFailure(int status, String message) {
                callback.onFailure(status, message);
            }
        }, "name", loginInfo);
    }

    public void sendResetCaptcha(LoginCallback callback) {
        // Type 3 ties the captcha to the reset session instead of a phone.
        post("captcha", callback, "session", resetSession, "type", "3");
    }

    /** Sets the new password and signs in with it; the listener hears the result. */
    public void resetPassword(String encodedPassword, String captcha) {
        // Signs in as way_login, so a saved account keeps the way it was made.
        post("reset", signIn("way_login", encodedPassword), "session", resetSession, "captcha", captcha,
                "password", encodedPassword);
    }

    /** A sign-in's answer: the account becomes current and the listener is told. */
    private LoginCallback signIn(final String loginWay, final String encodedPassword) {
        return new LoginCallback() {
            public void onSuccess(JSONObject reply) {
                Account account = save(reply, loginWay, encodedPassword);
                // The listener must have been set through getInstance before any sign-in answers.
                listener.onLoginSuccess(activity, account);
            }

            public void onFailure(int status, String message) {
                fail(status, message);
            }
        };
    }

    /** A registration's answer: the new account becomes current, then the callback is told. */
    private LoginCallback registered(final LoginCallback callback, final String loginWay, final String encodedPassword) {
        return new LoginCallback() {
            public void onSuccess(JSONObject reply) {
                save(reply, loginWay, encodedPassword);
                callback.onSuccess(reply);
            }

            public void onFailure(int status, String message) {
                callback.onFailure(status, message);
            }
        };
    }

    private static Account save(JSONObject reply, String loginWay, String encodedPassword) {
        // The reply's account object must be present when status is 0.
        Account account = Account.fromJson(reply.optJSONObject("account"));
        account.loginWay = loginWay;
        for (Account saved : AccountStore.getAccounts()) {
            // A plain login keeps the way the account was made (a guest stays a guest).
            if (saved.openName.equals(account.openName) && loginWay.equals("way_login")) {
                account.loginWay = saved.loginWay;
            }
        }
        // Overwrites the stored password for every login way; third-party ways store "".
        account.password = encodedPassword;
        // Stored before the caller is told, so the callback already sees this account saved.
        AccountStore.setCurrent(account);
        return account;
    }

    /** A failed sign-in: the server's refusal is a login error, no answer at all an SDK error. */
    private void fail(int status, String message) {
        // post gives -1 when there was no answer, an unreadable one, or one without status.
        if (status < 0) {
            listener.onError(activity, new ErrorMsg(message));
        } else {
            listener.onLoginError(activity, new LoginErrorMsg(status, message));
        }
    }

    /** Posts the form on its own thread; the answer comes back on the UI thread, the progress dismissed. */
    static void post(final String call, final LoginCallback callback, final String... form) {
        // Needs SharedPrefsHelper initialised (AccountManager.initSetting) before any call.
        Context context = SharedPrefsHelper.context;
        final String url = AccountManager.getServerUrl(context) + "/" + call;
        // appId and appKey go with every call; appId is 0 when the manifest has none.
        final StringBuilder body = new StringBuilder("appId=" + AccountManager.getAppId(context) + "&appKey="
                + encodeUrl(AccountManager.getAppKey(context)));
        // form holds name/value pairs: ("name", "n", "password", "p") adds &name=n&password=p.
        // Names go unencoded, values URL-encoded; an odd count throws.
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(encodeUrl(form[i + 1]));
        }
        // Bound to the main looper, so answers land on the UI thread whatever thread called.
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread("AccountClient-" + call) {
            public void run() {
                int status;
                String message;
                JSONObject reply = null;
                try {
                    reply = new JSONObject(send(url, body.toString()));
                    // A reply without status counts as -1, like no answer at all.
                    status = reply.optInt("status", -1);
                    message = reply.optString("message");
                } catch (Exception e) {
                    status = -1;
                    // A network failure, an HTTP error status or a non-JSON body all end here.
                    message = "网络异常: " + e.getMessage();
                }
                final int replyStatus = status;
                final String replyMessage = message;
                final JSONObject answer = reply;
                ui.post(new Runnable() {
                    public void run() {
                        // Progress is dismissed before the callback runs, so a progress the
                        // callback shows stays up.
                        LoginHelper.dismissProgress();
                        if (replyStatus == 0) {
                            // answer is non-null whenever the status is 0.
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailure(replyStatus, replyMessage);
                        }
                    }
                });
            }
        }.start();
    }

    private static String send(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s each to connect and to read; a timeout ends as status -1.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encodeUrl(String value) {
        try {
            // A null value is sent as an empty one.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
