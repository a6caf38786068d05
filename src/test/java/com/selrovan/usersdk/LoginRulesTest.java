/*
 * Drives YYHLoginActivity against the StandInServer. setUp starts the server, installs a static
 * CallBackListener that writes each outcome into results as a success, error or fault line, and
 * opens the screen in orientation 0. The tests cover the input rules that enable buttons, the
 * shake and toast for bad input, page switching with a history that the back button walks, the
 * captcha resend interval, and the reset flow's steps. Server answers arrive later, so until idles
 * the main looper while it polls a condition, and phone gives each test a new number so accounts
 * and captchas on the server do not collide.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyvoro.stubs.StandInServer;
import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The login screen's rules: input checks, pages and history, captcha resends, the reset steps. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Mixed into phone so that two calls made in the same microsecond still get different numbers.
     */
    static int made;

    StandInServer server;
    YYHLoginActivity a;
    final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // mCallBack is static, so each setUp replaces the listener left by the previous test.
        YYHLoginActivity.mCallBack = new CallBackListener() {
            public void onLoginSuccess(Activity activity, Account account) {
                results.add("success " + account.openName);
            }

            public void onLoginError(Activity activity, LoginErrorMsg error) {
                results.add("error " + error.status);
            }

            public void onError(Activity activity, ErrorMsg error) {
                results.add("fault " + error.message);
            }
        };
        a = Robolectric.buildActivity(YYHLoginActivity.class, new Intent().putExtra("orientation", 0)).setup().get();
    }

    static String phone() {
        // The prefix 134 plus eight zero-padded digits, taken from the time in microseconds plus
        // made modulo 10^8, always gives an 11-digit number.
        return "134" + String.format("%08d", (System.nanoTime() / 1000 + ++made) % 100000000);
    }

    /** Lets the sign-in server's answer reach the screen. */
    void until(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms each; the assert after the loop fails the test if the
        // condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void buttonsWaitForANonBlankNameA6To20CharacterPasswordAnd11Digits() {
        // Each row holds a name, a password and whether login is enabled: 6 and 20 characters
        // pass, 5 and 21 fail, and a blank name fails even with a good password.
        String[][] logins = {{"bob", "12345", "false"}, {"bob", "123456", "true"}, {"bob", "12345678901234567890", "true"},
                {"bob", "123456789012345678901", "false"}, {"  ", "123456", "false"}};
        for (String[] c : logins) {
            a.usernameInput.setText(c[0]);
            a.passwordInput.setText(c[1]);
            assertEquals(c[0] + "/" + c[1], Boolean.parseBoolean(c[2]), a.findViewById(Res.getId("id", "tv_login")).isEnabled());
        }
        // Either field of a pair re-checks the button.
        a.passwordInput.setText("123456");
        a.usernameInput.setText("");
        assertFalse(a.findViewById(Res.getId("id", "tv_login")).isEnabled());

        View captcha = a.findViewById(Res.getId("id", "tv_cell_un_auto_captcha"));
        // The captcha button needs exactly 11 digits; 10 digits, or a letter in the 11th place,
        // keep it off.
        for (String[] c : new String[][] {{"1381234567", "false"}, {"13812345678", "true"}, {"1381234567a", "false"}}) {
            a.cellUnAutoPhoneInput.setText(c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), captcha.isEnabled());
        }
    }

    @Test
    public void aBlankNameOrAShortPasswordIsShakenAndNothingIsSent() throws Exception {
        View login = a.findViewById(Res.getId("id", "tv_login"));
        // An empty name with a password shakes the name field; a 3-character password then shakes
        // the password field and shows the 6-20 toast.
        a.passwordInput.setText("secret1");
        login.performClick();
        assertNotNull(a.usernameInput.getAnimation());
        a.usernameInput.setText("bob");
        a.passwordInput.setText("abc");
        login.performClick();
        assertNotNull(a.passwordInput.getAnimation());
        assertEquals("密码须为6-20位字符", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling gives any request sent by mistake time to reach the callback,
        // so an empty results shows that nothing was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void pagesSetTitleFooterAndBackAndGoBackWalksTheHistory() {
        View back = a.findViewById(Res.getId("id", "tv_title_back"));
        View tip = a.findViewById(Res.getId("id", "tv_btn_tip"));
        View footer = a.findViewById(Res.getId("id", "rl_footer"));
        assertFalse(shown(back));
        // Register and then tip lead to page 5; tip again goes to page 3, titled for phone login.
        a.findViewById(Res.getId("id", "tv_register")).performClick();
        tip.performClick();
        assertEquals(5, a.currentPage);
        assertTrue(shown(back) && shown(footer) && shown(tip));
        tip.performClick();
        assertEquals(3, a.currentPage);
        assertEquals("使用手机号直接登录", ((android.widget.TextView) a.findViewById(Res.getId("id", "tv_title_info"))).getText().toString());
        // Back walks the history from 3 to 5 and then in two steps to page 0, where the back
        // button is hidden and the main title returns.
        back.performClick();
        assertEquals(5, a.currentPage);
        back.performClick();
        back.performClick();
        assertEquals(0, a.currentPage);
        assertFalse(shown(back));
        assertEquals("应用汇游戏服务", ((android.widget.TextView) a.findViewById(Res.getId("id", "tv_title_info"))).getText().toString());
        // From page 0 the tip button opens page 7, which hides the footer.
        tip.performClick();
        assertEquals(7, a.currentPage);
        assertFalse(shown(footer));
    }

    @Test
    public void aCaptchaIsNotResentWithinTheIntervalAndAFailedSendAllowsOneAtOnce() throws Exception {
        String phone = phone();
        a.showPage(0, 3, false);
        a.cellUnAutoPhoneInput.setText(phone);
        a.findViewById(Res.getId("id", "tv_cell_un_auto_captcha")).performClick();
        // A successful captcha send moves the screen on to page 4.
        until(() -> a.currentPage == 4);
        String sent = server.captchaFor(phone);
        // One run of countdownRunnable shows the seconds-left text and disables the button.
        a.countdownRunnable.run();
        assertTrue(a.unAutoGetCaptchaButton.getText().toString().endsWith("秒后重发"));
        assertFalse(a.unAutoGetCaptchaButton.isEnabled());
        YYHLoginActivity.goBack(a);
        // Within the interval a click still moves to page 4 but sends nothing, so the server's
        // captcha for the phone is unchanged after 200 ms.
        a.findViewById(Res.getId("id", "tv_cell_un_auto_captcha")).performClick();
        assertEquals(4, a.currentPage);
        Thread.sleep(200);
        assertEquals(sent, server.captchaFor(phone));

        // The phone is registered now: the server refuses a register captcha for it.
        server.addAccount("owner" + phone, "", phone);
        // Setting sendTime to 0 clears the interval, so the next click sends again.
        a.sendTime = 0;
        YYHLoginActivity.goBack(a);
        a.findViewById(Res.getId("id", "tv_cell_un_auto_captcha")).performClick();
        until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal sendTime is back to 0, the button reads 点击发送 and the page stays at 3,
        // so another send may follow at once.
        assertEquals(0, a.sendTime);
        assertEquals("点击发送", a.unAutoGetCaptchaButton.getText().toString());
        assertEquals(3, a.currentPage);
    }

    @Test
    public void resetFindsTheAccountThenSendsTheCaptchaThenResets() throws Exception {
        String phone = phone();
        String name = "reset" + phone;
        server.addAccount(name, SharedPrefsHelper.encode("oldpass"), phone);
        a.showPage(0, 7, false);
        // The right button's tag follows the reset step: 2 while finding the account, 3 once the
        // captcha layout shows, and the left button then gets tag 1.
        assertEquals(2, a.resetPhoneRightButton.getTag());
        a.resetPasswordLoginInput.setText("nobody" + phone);
        a.resetPhoneRightButton.performClick();
        // An unknown name raises the 账号不存在 toast and leaves the step at 2.
        until(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, a.resetPhoneRightButton.getTag());

        a.resetPasswordLoginInput.setText(name);
        a.resetPhoneRightButton.performClick();
        until(() -> shown(a.resetPhoneCaptchaLayout));
        assertEquals(1, a.resetPhoneLeftButton.getTag());
        assertEquals(3, a.resetPhoneRightButton.getTag());
        // The left button steps back: the captcha layout is hidden and the tag returns to 2.
        a.resetPhoneLeftButton.performClick();
        assertFalse(shown(a.resetPhoneCaptchaLayout));
        assertEquals(2, a.resetPhoneRightButton.getTag());
        a.resetPhoneRightButton.performClick();
        until(() -> shown(a.resetPhoneCaptchaLayout));

        assertFalse(a.resetPasswordMode);
        // Pressing right at step 3 asks for the captcha, and resetPasswordMode turns on once the
        // server has one for the phone.
        a.resetPhoneRightButton.performClick();
        until(() -> a.resetPasswordMode);
        assertNotNull(server.captchaFor(phone));
        // A wrong captcha ends in onLoginError with status 7; the correct one completes the reset
        // as a login success for the account.
        a.resetPhoneCaptchaInput.setText("x" + server.captchaFor(phone));
        a.resetPhoneNewPasswordInput.setText("newpass");
        a.resetPhoneRightButton.performClick();
        until(() -> results.contains("error 7"));
        a.resetPhoneCaptchaInput.setText(server.captchaFor(phone));
        a.resetPhoneNewPasswordInput.setText("newpass");
        a.resetPhoneRightButton.performClick();
        until(() -> results.contains("success " + name));
        // The account becomes the last stored account, and the server no longer holds a captcha
        // for the phone.
        assertEquals(name, AccountStore.getLastAccount());
        assertNull(server.captchaFor(phone));
    }
}
