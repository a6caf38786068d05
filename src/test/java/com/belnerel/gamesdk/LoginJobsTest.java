/*
 * Drives the login SDK through the game's MainActivity with the GameJobs helpers. Each test starts
 * the app as in a new process, types and taps into the SDK's screens by view id or text, and reads
 * the game's "loginRec", "logoutRec" and "userSwitchRec" messages, where these tests expect "0|"
 * before a success and "2|" before a failure. Accounts are put straight into StandInServer and
 * their passwords and phones are checked there afterwards, and unique gives fresh names on every
 * run. A second start in a test calls newInstall first when it needs the form, since a saved
 * account signs in without it.
 */
package com.belnerel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoro.MainActivity;
import com.selrovan.model.ResponseApp;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.Res;
import com.selrovan.usersdk.SharedPrefsHelper;
import com.selrovan.usersdk.YYHAccountCenter;
import com.selrovan.usersdk.YYHLoginActivity;
import com.sns.signin.SnsSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The login SDK's jobs, from the start through MainActivity and the SDK channel that BossFactory loads. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends GameJobs {

    @Test
    public void aRegisteredUserLogsInAndTheNextLoginAndSwitchAnswerAtOnce() throws Exception {
        String name = unique("bob");
        // The server holds the password in the form SharedPrefsHelper.encode gives, the same form
        // the registration tests below compare against.
        server.addAccount(name, SharedPrefsHelper.encode("secret1"), "");
        MainActivity main = start();
        main.login();
        host.follow();
        assertNotNull(host.find(YYHLoginActivity.class));
        run("type et_username " + name, "type et_password secret2", "tap tv_login");
        String refused = next("loginRec");
        // A wrong password gives a "2|" reply carrying "登录失败" and leaves the form up with no
        // toolbar.
        assertTrue(refused, refused.startsWith("2|") && refused.contains("登录失败"));
        assertNotNull(host.find(YYHLoginActivity.class));
        assertFalse(toolbarShown());

        run("type et_password secret1", "tap tv_login");
        JSONObject login = loggedIn(next("loginRec"));
        // The 100 ms let the login screen finish and the toolbar appear before both are checked.
        host.run(100);
        assertEquals(name, login.getJSONObject("authInfo").getString("userName"));
        assertTrue(login.getJSONObject("authInfo").getString("ticket").length() > 0);
        assertEquals(1001, login.getInt("pid"));
        assertEquals("860000000000001", login.getString("imei"));
        assertTrue(login.has("os") && login.has("mac"));
        assertNull(host.find(YYHLoginActivity.class));
        assertTrue(toolbarShown());

        main.login();
        main.userSwitch();
        host.follow();
        // Once logged in, login and userSwitch are both answered at once with the very same "0|"
        // JSON as the first login, and no login screen opens.
        assertEquals(List.of("UnitySendMessage StaticGameUI.loginRec 0|" + login, "UnitySendMessage StaticGameUI.loginRec 0|" + login), messages());
        assertNull(host.find(YYHLoginActivity.class));
    }

    @Test
    public void backOnTheLoginScreenCancelsWithError100() throws Exception {
        start().login();
        host.follow();
        // Back on the login screen is a cancel: a "2|" reply carrying "error = 100", and the
        // screen is closed.
        host.back();
        host.follow();
        String cancelled = next("loginRec");
        assertTrue(cancelled, cancelled.startsWith("2|") && cancelled.contains("error = 100"));
        assertNull(host.find(YYHLoginActivity.class));
    }

    @Test
    public void aPhoneRegistersWithTheServersCaptchaAndSetsItsPassword() throws Exception {
        String phone = unique("139");
        start().login();
        // With no line number on the device, registration by phone asks for the number and a
        // captcha; the one-key test below sets the number instead.
        shadowOf(host.app().getSystemService(TelephonyManager.class)).setLine1Number(null);
        host.follow();
        run("tap tv_register", "tap tv_cell_register", "type et_cell_un_auto " + phone, "tap tv_cell_un_auto_captcha");
        // The captcha row only shows once the server has answered the request for a code.
        await("rl_un_auto_captcha");
        run("type et_cell_un_auto_captcha " + server.captchaFor(phone), "type et_cell_un_auto_psw pass123",
                "tap tv_btn_cell_unauto_register_login");
        assertEquals(phone, loggedIn(next("loginRec")).getJSONObject("authInfo").getString("userName"));
        // Phone registrations are stored under "u" plus the number, with the password encoded.
        assertEquals(SharedPrefsHelper.encode("pass123"), server.accounts.get("u" + phone).password);
    }

    @Test
    public void oneKeyRegistersTheDevicesNumberThenLogsInWithTheNewPassword() throws Exception {
        String phone = unique("137");
        start().login();
        // The device reports its number, so the one-key screen shows it in tv_cell_auto_tip and
        // only asks for a new password.
        shadowOf(host.app().getSystemService(TelephonyManager.class)).setLine1Number(phone);
        host.follow();
        run("tap tv_register", "tap tv_cell_register");
        assertTrue(((TextView) await("tv_cell_auto_tip")).getText().toString().contains(phone));
        run("type et_cell_auto_new_psw newpass1", "tap tv_cell_auto_login");
        JSONObject login = loggedIn(next("loginRec"));
        assertEquals("u" + phone, login.getJSONObject("authInfo").getString("openName"));
        assertEquals(SharedPrefsHelper.encode("newpass1"), server.accounts.get("u" + phone).password);
    }

    @Test
    public void aUsernameRegistersAloneOrBindingAPhone() throws Exception {
        String alone = unique("amy");
        start().login();
        host.follow();
        run("tap tv_register", "tap tv_btn_tip", "type et_normal_register_username " + alone,
                "type et_normal_register_psw amypass", "tap tv_normal_register_login");
        assertEquals(alone, loggedIn(next("loginRec")).getJSONObject("authInfo").getString("openName"));

        String binding = unique("ben");
        String phone = unique("136");
        // Without newInstall the amy account saved above would sign in by itself and the form
        // would not show.
        newInstall();
        start().login();
        host.follow();
        run("tap tv_register", "tap tv_btn_tip", "type et_normal_register_username " + binding,
                "type et_normal_register_psw benpass", "tap cb_bind_cell_phone", "tap tv_normal_register_login");
        await("rl_normal_register_login_bind_phone");
        // With the bind box ticked, registering sends nothing to the game yet; the login reply
        // only comes after the phone is bound.
        assertTrue(messages().isEmpty());
        run("type et_normal_register_login_bind_phone_cell_num " + phone,
                "tap tv_btn_normal_register_login_bind_phone_get_captcha");
        // No view marks the code as issued here, so the test polls the server for up to 100 runs
        // of 50 ms.
        for (int i = 0; i < 100 && server.captchaFor(phone) == null; i++) {
            host.run(50);
        }
        run("type et_normal_register_login_bind_phone_captcha " + server.captchaFor(phone),
                "tap tv_btn_normal_register_login_bind_phone");
        assertEquals(binding, loggedIn(next("loginRec")).getJSONObject("authInfo").getString("openName"));
        assertEquals(phone, server.accounts.get(binding).phone);
    }

    @Test
    public void aForgottenPasswordIsResetByPhoneAndTheAccountLogsInWithTheNewOne() throws Exception {
        String name = unique("dan");
        String phone = unique("135");
        server.addAccount(name, SharedPrefsHelper.encode("oldpass"), phone);
        start().login();
        host.follow();
        run("tap tv_btn_tip", "type et_reset_psw_login_info " + name, "tap tv_btn_rl_reset_psw_phone_btn_right");
        await("rl_reset_psw_phone_captcha");
        // The number is masked as its first three characters, four stars, then everything from
        // index 7; unique("135") gives 11 characters, so "13512345678" shows as "135****5678".
        assertEquals("验证码将发送至" + phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) host.view("tv_reset_password_msg")).getText().toString());
        // The same button, tapped again, asks the server for the code; the test waits for the
        // "验证码已发送" toast.
        run("tap tv_btn_rl_reset_psw_phone_btn_right");
        for (int i = 0; i < 100 && !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.run(50);
        }
        // A third tap of that button, now with the code and a new password, resets the password
        // and logs the account in.
        run("type et_reset_psw_phone_captcha " + server.captchaFor(phone), "type et_reset_psw_phone_captcha_new_psw newpass",
                "tap tv_btn_rl_reset_psw_phone_btn_right");
        assertEquals(name, loggedIn(next("loginRec")).getJSONObject("authInfo").getString("openName"));
        assertEquals(SharedPrefsHelper.encode("newpass"), server.accounts.get(name).password);
    }

    @Test
    public void quickLoginMakesAGuestAndThirdPartySignInNeedsASignedInUser() throws Exception {
        assertTrue(startAsGuest().startsWith("guest"));

        newInstall();
        start().login();
        host.follow();
        // setUp signed "qq" in with a null id and token, so this tap only shows "请先登录QQ" and the
        // game gets no message.
        run("tap rl_btn_qq");
        assertEquals("请先登录QQ", ShadowToast.getTextOfLatestToast());
        host.run(200);
        assertTrue(messages().isEmpty());
        String uid = unique("q");
        SnsSignIn.signIn("qq", uid, "token-" + uid);
        run("tap rl_btn_qq");
        // A signed-in third-party user becomes an account whose open name is "qq_" plus the user
        // id.
        assertEquals("qq_" + uid, loggedIn(next("loginRec")).getJSONObject("authInfo").getString("openName"));
    }

    @Test
    public void aSavedAccountSignsInWithoutTheFormAfterTwoSeconds() throws Exception {
        String guest = startAsGuest();
        start().login();
        host.follow();
        YYHLoginActivity screen = host.find(YYHLoginActivity.class);
        // The guest saved by the first start makes the second login screen come up without the
        // username field.
        assertNull(screen.findViewById(screen.getResources().getIdentifier("et_username", "id", "com.cyvoro")));
        // After 1.5 s nothing has been sent yet; the reply comes during the longer wait in next.
        host.run(1500);
        assertTrue(messages().isEmpty());
        assertEquals(guest, loggedIn(next("loginRec")).getJSONObject("authInfo").getString("openName"));
        assertEquals("way_quicklogin", AccountManager.getCurrentUser().loginWay);
    }

    @Test
    public void logoutAsksFirstOrLeavesItToTheGame() throws Exception {
        MainActivity main = start();
        main.logout();
        host.follow();
        // "取消" closes the question with no message to the game; "确定" logs out and answers on
        // logoutRec.
        run("tap 取消");
        host.run(100);
        assertTrue(messages().isEmpty());
        main.logout();
        host.follow();
        run("tap 确定");
        assertEquals("0|{\"result\":\"logout sdk SUCCESS\"}", next("logoutRec"));

        // With showGameExit set to "1", logout asks the game to show its own exit window, with an
        // empty argument.
        start("showGameExit", "1").logout();
        assertEquals("", next("showExitWindow"));
    }

    @Test
    public void roleIsLoggedTheToolbarFollowsPauseAndResumeAndMetaIsRead() throws Exception {
        startAsGuest();
        MainActivity main = host.find(MainActivity.class);
        main.submitRoleInfo("{\"roleId\":\"r1\"}");
        // The role data only shows up as a line logged under the "bosssdk" tag.
        assertTrue(ShadowLog.getLogsForTag("bosssdk").stream().anyMatch(l -> l.msg.equals("submitRoleData: {\"roleId\":\"r1\"}")));
        // Pausing the top activity hides the toolbar; after a resume it comes back once the app
        // has run.
        host.stack.get(host.stack.size() - 1).pause();
        assertFalse(toolbarShown());
        host.stack.get(host.stack.size() - 1).resume();
        host.run(100);
        assertTrue(toolbarShown());
        assertEquals("k7Ok6vWg2KnYuT0q", main.getManifestMeta("SELROVAN_APPKEY"));
    }

    /** The account centre, opened by a tap on the toolbar. */
    YYHAccountCenter openCentre() {
        run("tap 账号");
        return host.find(YYHAccountCenter.class);
    }

    @Test
    public void logoutInTheAccountCentreHidesTheToolbarAndTheNextLoginShowsTheForm() throws Exception {
        String guest = startAsGuest();
        // The centre shows "账号: " followed by the current account's open name.
        assertEquals("账号: " + guest, ((TextView) openCentre().findViewById(Res.getId("id", "yyh_center_username"))).getText().toString());
        // "注销" clears the current account; the game hears it on userSwitchRec, the centre closes
        // and the toolbar goes, so the next login shows the form.
        run("tap 注销");
        assertEquals("0|{\"result\":\"change user account success\"}", next("userSwitchRec"));
        assertNull(host.find(YYHAccountCenter.class));
        assertFalse(toolbarShown());
        host.find(MainActivity.class).login();
        host.follow();
        assertTrue(shown("et_username"));
    }

    @Test
    public void aLoginWithAnotherAccountIsAChangeOnlyWhileASwitchIsAllowed() throws Exception {
        startAsGuest();
        // Both rounds make a new account and log in with it from the centre; only the first round
        // is expected to send userSwitchRec, and the second sends nothing.
        for (String change : new String[] {"allowed", "not allowed"}) {
            String other = unique("eve");
            server.addAccount(other, SharedPrefsHelper.encode("evepass"), "");
            openCentre();
            run("tap 切换账号", "type et_username " + other, "type et_password evepass", "tap tv_login");
            // The toolbar button's reappearance marks the end of the login from the centre.
            await("账号");
            if (change.equals("allowed")) {
                assertEquals("0|{\"result\":\"change user account success\"}", next("userSwitchRec"));
            } else {
                host.run(200);
                assertTrue(messages().isEmpty());
            }
            assertNull(host.find(YYHAccountCenter.class));
        }
        host.find(MainActivity.class).login();
        host.follow();
        // The next login answers with whichever account AccountManager now holds as current.
        assertEquals(AccountManager.getCurrentUser().openName, loggedIn(next("loginRec")).getJSONObject("authInfo").getString("openName"));
    }

    @Test
    public void theFeaturedAppsLoadPageByPageRefreshAndComeFromTheCacheAtOnce() throws Exception {
        startAsGuest();
        openCentre();
        ListView list = (ListView) await("yyh_center_jingpin_listview");
        // The first page is 10 apps plus the footer row, so the count to wait for is 11.
        for (int i = 0; i < 100 && list.getCount() < 11; i++) {
            host.run(50);
        }
        assertEquals(10 + 1, list.getCount());
        // Tapping the "加载更多" footer adds the next 10 apps, giving 21 rows.
        run("scroll yyh_center_jingpin_listview", "tap 加载更多");
        for (int i = 0; i < 100 && list.getCount() < 21; i++) {
            host.run(50);
        }
        assertEquals(20 + 1, list.getCount());
        // A pull from the top refreshes back to the first page only, 11 rows, beginning with
        // "精品游戏1".
        run("scroll yyh_center_jingpin_listview top", "pull yyh_center_jingpin_listview");
        for (int i = 0; i < 100 && list.getCount() > 11; i++) {
            host.run(50);
        }
        assertEquals(10 + 1, list.getCount());
        assertEquals("精品游戏1", ((ResponseApp.App) list.getItemAtPosition(0)).title);

        host.back();
        host.follow();
        openCentre();
        // After reopening, 300 ms is enough for the list to hold all 10 first-page apps, so these
        // come from the cache rather than the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        list = (ListView) host.view("yyh_center_jingpin_listview");
        assertEquals("精品游戏10", ((ResponseApp.App) list.getItemAtPosition(9)).title);
    }
}
