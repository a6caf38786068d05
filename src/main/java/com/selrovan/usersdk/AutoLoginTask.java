/*
 * Runs on a Timer thread and moves the work to the UI thread, where the auto-login flag is checked
 * and then cleared before the login starts, so a later run finds it off.
 */
package com.selrovan.usersdk;

import com.selrovan.model.ErrorMsg;

import java.util.TimerTask;

/** Signs the saved account in, unless the auto-login was cancelled meanwhile (BACK). */
public class AutoLoginTask extends TimerTask {

    private final YYHLoginActivity a;
    private final String accountName;

    public AutoLoginTask(YYHLoginActivity activity, String accountName) {
        a = activity;
        this.accountName = accountName;
    }

    @Override
    public void run() {
        a.runOnUiThread(new Runnable() {
            public void run() {
                if (!LoginHelper.isAutoLogin()) {
                    return;
                }
                LoginHelper.setAutoLogin(false);
                // The name is looked up among the saved accounts to get their stored password; if
                // none matches, the error callback hears it instead.
                for (Account account : AccountStore.getAccounts()) {
                    if (account.openName.equals(accountName)) {
                        AccountClient.getInstance(a, YYHLoginActivity.mCallBack).login(account.openName, account.password);
                        return;
                    }
                }
                YYHLoginActivity.mCallBack.onError(a, new ErrorMsg("no saved account " + accountName));
            }
        });
    }
}
