package com.selrovan.usersdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account, as the sign-in server gives it and as AccountStore keeps it. password is kept
 * encoded (SharedPrefsHelper.encode), the form the login call sends.
 */
public class Account {

    public String userId;
    public String userName;
    public String openName;
    public int accountType;
    public String avatarUrl;
    public String nickName;
    public String ticket;
    public int actived;
    public String loginWay = "";
    public String password = "";

    /**
     * optString gives "" and optInt 0 for a missing key, so a sparse reply still makes an account.
     */
    static Account fromJson(JSONObject json) {
        Account account = new Account();
        account.userId = json.optString("userId");
        account.userName = json.optString("userName");
        account.openName = json.optString("openName");
        account.accountType = json.optInt("accountType");
        account.avatarUrl = json.optString("avatarUrl");
        account.nickName = json.optString("nickName");
        account.ticket = json.optString("ticket");
        account.actived = json.optInt("actived");
        account.loginWay = json.optString("loginWay");
        account.password = json.optString("password");
        return account;
    }

    /**
     * Written under the names fromJson reads, so a stored account loads back the same. A null
     * value leaves its key out and reads back as "".
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("userId", userId).put("userName", userName).put("openName", openName)
                .put("accountType", accountType).put("avatarUrl", avatarUrl).put("nickName", nickName)
                .put("ticket", ticket).put("actived", actived).put("loginWay", loginWay).put("password", password);
    }

    @Override
    public String toString() {
        // Only the id and open name, so the ticket and password stay out of logs.
        return "Account{" + userId + ", " + openName + "}";
    }
}
