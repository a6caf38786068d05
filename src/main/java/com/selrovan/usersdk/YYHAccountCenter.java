package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;

/**
 * The account centre, opened from the toolbar: the current account, logout, change of account, and
 * the featured-app page. It owns the current account, which AccountStore.setCurrent sets.
 */
public class YYHAccountCenter extends FragmentActivity {

    public static Account currentAccount;
    /** The listener that the toolbar was given: told of a logout and of a change of account. */
    static AccountCenterListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.initSetting(this);
        // Extra 0 asks for landscape (0). Any other value, or no extra (default 1), asks for
        // portrait (1).
        setRequestedOrientation(getIntent().getIntExtra("orientation", 1) == 0 ? 0 : 1);
        setContentView(Res.getId("layout", "yyh_accountcenter_layout"));
        ((TextView) findViewById(Res.getId("id", "yyh_center_username"))).setText(
                currentAccount == null ? "" : "账号: " + currentAccount.openName);
        findViewById(Res.getId("id", "yyh_center_btn_cancellation")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The account is cleared before the screen closes and before the listener hears of
                // the logout, so the listener already sees no current account.
                AccountStore.clearCurrent();
                finish();
                listener.onLogout();
            }
        });
        findViewById(Res.getId("id", "yyh_center_cgac_lay")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeAccount();
            }
        });
        FragCenterMainFeaturePage page = new FragCenterMainFeaturePage();
        page.setActivity(this);
        getSupportFragmentManager().beginTransaction().add(Res.getId("id", "yyh_center_pagercontainer"), page).commit();
        // Runs the add now so the page is attached before scheduleLoad is called on it.
        getSupportFragmentManager().executePendingTransactions();
        page.scheduleLoad();
    }

    /** The login form (no auto-login); a login with another account is a change of account. */
    void changeAccount() {
        // Kept before the login form opens, because a successful login replaces the current
        // account.
        final Account last = currentAccount;
        AccountStore.forgetLast();
        AccountManager.openYYHLoginActivity(this, getIntent().getIntExtra("orientation", 1), new CallBackListener() {
            public void onLoginSuccess(Activity screen, Account account) {
                screen.finish();
                finish();
                // Only a login with a different openName, or a first account, is reported as a
                // change. Logging in again as the same account closes both screens silently.
                if (last == null || !last.openName.equals(account.openName)) {
                    listener.onChangeAccount(last, account);
                }
            }

            public void onLoginError(Activity screen, LoginErrorMsg error) {
                // Status 100 closes the login screen. Any other error keeps it open with the
                // message shown.
                if (error.status == 100) {
                    screen.finish();
                } else {
                    LoginHelper.showMessage(screen, error.message);
                }
            }

            public void onError(Activity screen, ErrorMsg error) {
                LoginHelper.showMessage(screen, error.message);
            }
        }, true);
    }
}
