package com.selrovan.usersdk;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The accounts saved on this device and the last one signed in, in the login SDK's preferences. */
public class AccountStore {

    static final String ACCOUNTS = "yyh_accounts";
    static final String LAST = "yyh_last_account";

    /** The open name of the account signed in last, or "" when none is saved. */
    public static String getLastAccount() {
        return SharedPrefsHelper.getString(LAST, "");
    }

    /**
     * Every saved account in the order saved. The list is empty when nothing is saved or the text
     * isn't a JSON array. If one entry can't be read, the entries before it are kept.
     */
    public static List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<Account>();
        try {
            JSONArray array = new JSONArray(SharedPrefsHelper.getString(ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                accounts.add(Account.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // nothing readable is saved
        }
        return accounts;
    }

    /** Logged out: no current account, and none to sign in automatically. */
    static void clearCurrent() {
        YYHAccountCenter.currentAccount = null;
        forgetLast();
    }

    /** The next login screen shows the form instead of signing the last account in. */
    static void forgetLast() {
        SharedPrefsHelper.putString(LAST, "");
    }

    /** Makes the account the current one, and saves it (replacing the one of the same open name) as the last. */
    static void setCurrent(Account account) {
        YYHAccountCenter.currentAccount = account;
        JSONArray array = new JSONArray();
        try {
            // The saved entry with the same open name is dropped and this one is appended. So each
            // open name appears once, with the newest last.
            for (Account saved : getAccounts()) {
                if (!saved.openName.equals(account.openName)) {
                    array.put(saved.toJson());
                }
            }
            array.put(account.toJson());
        } catch (JSONException e) {
            // A write failure is raised here rather than saving a list with accounts missing.
            throw new IllegalStateException(e);
        }
        SharedPrefsHelper.putString(ACCOUNTS, array.toString());
        SharedPrefsHelper.putString(LAST, account.openName);
    }
}
