/*
 * Connects the game's generic SDK contract in ABossFunction to an external account SDK and payment
 * SDK. init reads the config, initializes both SDKs and reports success. login opens the account
 * login screen once, caches the resulting JSON in loginStatusInfo and returns it on later calls
 * until a logout or account change clears it. pay runs on a background thread: it gets an order
 * number from the order server, finds a ware entry in the waresList config that matches the amount
 * and payId, signs a request and hands it to the payment SDK. The mBar toolbar is created after
 * login and follows the activity's resume and pause.
 */
package com.belnerel.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;
import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountCenterListener;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.CallBackListener;
import com.selrovan.usersdk.YYHToolBar;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKQuDao extends ABossFunction {

    /**
     * Set in init: 2 when the orientation config is "0", otherwise 1. It is passed to SDKApi.init.
     */
    private int paySdkType;
    /**
     * Created only inside the login success handler, so it stays null until the first login and
     * every use checks for null.
     */
    private YYHToolBar mBar = null;
    private String Tag = "bosssdk";
    /**
     * Guards onChangeAccount. It becomes false after the first handled change and true again after
     * each successful login, so a second change event before the next login is only logged.
     */
    private Boolean allowSwitch = true;
    /**
     * Cached login result JSON. While it is non-null, login() returns it without opening the login
     * screen. changeAccountCallback and sysLogout reset it to null.
     */
    private String loginStatusInfo = null;

    /**
     * Takes the enclosing class's simple name from the anonymous class name. For example,
     * "com.belnerel.gamesdk.SDKQuDao$1" gives the text between the last '.' and the last '$',
     * which is "SDKQuDao". The result is used only in log messages.
     */
    private String classTag = new Object() {
        public String getClassName() {
            String clazzName = this.getClass().getName();
            // With no '$' in the name, the substring runs to the end of the string.
            int idx = clazzName.lastIndexOf('$') != -1 ? clazzName.lastIndexOf('$') : clazzName.length();
            return clazzName.substring(clazzName.lastIndexOf('.') + 1, idx);
        }
    }.getClassName();

    @Override
    public void init(Activity curActivity) {

        Log.i(Tag, "init " + classTag + " SelroVan");

        getWifiMacAddress(curActivity.getApplicationContext());
        Log.i(Tag, "init get wifi mac address end");

        // onCreate may already have loaded the config. It is read here only if it is still null,
        // so the getAppInfo calls below have data.
        if (APPINFO == null) {
            Log.i(Tag, "init " + classTag + " APPINFO");
            ReadConfig(curActivity);
        }

        installStatistics(curActivity);

        paySdkType = getAppInfo("orientation").equals("0") ? 2
                : 1;

        // The payment SDK must be initialized here before pay() can call SDKApi.startPay.
        SDKApi.init(curActivity, paySdkType, getAppInfo("payAppId"));

        AccountManager.initSetting(curActivity);


        // The payload is {"result":"success"}. A JSONException is only printed, so the callback
        // below still fires.
        JSONObject result = new JSONObject();
        try {
            result.put("result", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startStatistics();

        // init reports SUCCESS whenever the SDK calls above return without throwing.
        initCallback(SDKStatusCode.SUCCESS, result.toString());


        Log.d(Tag, "init sdk complete");

    }

    /**
     * Passed to the toolbar in the login success handler. It turns account-center events into
     * user-switch callbacks for the game.
     */
    AccountCenterListener acl = new AccountCenterListener() {

        @Override
        public void onLogout() {

            Log.d(Tag, "AccountCenterListener onLogout");
            // The listener can fire before any login has created the toolbar, hence the null
            // check.
            if (mBar != null) {
                mBar.hide();
            }

            // A logout from the account center reaches the game as a user switch, not as
            // logoutCallback.
            changeAccountCallback();

        }

        @Override
        public void onChangeAccount(final Account lastAccount,
                                    final Account curAccount) {
            Log.d(Tag, "AccountCenterListener onChangeAccount laster:"
                    + lastAccount.userId + " cur: " + curAccount.userId
                    + " allowSwitch " + String.valueOf(allowSwitch));
            // The first change hides the toolbar, clears allowSwitch and reports a switch. Later
            // changes are ignored until onLoginSuccess sets allowSwitch back to true.
            if (allowSwitch) {
                if (mBar != null) {
                    mBar.hide();
                }
                allowSwitch = false;


                changeAccountCallback();

            } else {
                Log.e(Tag, "AccountCenterListener onChangeAccount is init laster:"
                        + lastAccount.userId + " cur: " + curAccount.userId
                        + " allowSwitch " + String.valueOf(allowSwitch));
            }

        }
    };

    /**
     * Clearing the cache means the next login() opens the login screen again instead of returning
     * the previous account's data. A successful switch is then reported.
     */
    private void changeAccountCallback() {
        loginStatusInfo = null; // 退出账号的时候要清除掉loginStatusInfo， 否则切换账号的
        // 时候还是执行的上次的
        // loginStatusInfo的内容

        JSONObject json = new JSONObject();

        try {
            json.put("result", "change user account success");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Tag, "DkSuspendWindowCallBack " + classTag
                    + " change user account " + e);
        }

        userSwitchCallback(SDKStatusCode.SUCCESS, json.toString());
    }

    @Override
    public void login(final Activity curActivity) {

        Log.d(Tag, "login sdk");

        // Only an empty cache opens the login UI. Otherwise the cached JSON is returned at the
        // else branch below.
        if (loginStatusInfo == null) {

            // This maps "0" to 0 and anything else to 1, which differs from the 2/1 mapping used
            // for paySdkType in init.
            int screenOrientation = getAppInfo("orientation").equals("0") ? 0
                    : 1;

            AccountManager.openYYHLoginActivity(curActivity,
                    screenOrientation, new CallBackListener() {

                        @Override
                        public void onLoginSuccess(final Activity oldActivity,
                                                   final Account mAccount) {
                            Log.d(Tag, "login onLoginSuccess->" + mAccount);
                            JSONObject jsonObject = new JSONObject();
                            try {

                                jsonObject.put("result", "success");

                                // Account fields are nested under "authInfo". Device and partner
                                // details sit beside it at the top level.
                                JSONObject authInfo = new JSONObject();
                                authInfo.put("userName", mAccount.userName); // 用户名
                                authInfo.put("openName", mAccount.openName); // 用户openname
                                authInfo.put("accountType", mAccount.accountType);
                                authInfo.put("avatarUrl", mAccount.avatarUrl); // 用户头像
                                authInfo.put("nickName", mAccount.nickName); // 用户昵称
                                authInfo.put("ticket", mAccount.ticket); // 用户ticket
                                authInfo.put("actived", "" + mAccount.actived);
                                jsonObject.put("authInfo", authInfo);
                                jsonObject.put("os", getOs());
                                jsonObject.put("mac", getMac(oldActivity));
                                jsonObject.put("imei", getImei(oldActivity));
                                jsonObject.put("pid", getPartnerId());

                                // The cache is stored before the activity and toolbar work, so an
                                // exception further down leaves the login cached.
                                loginStatusInfo = jsonObject.toString();
                                Log.d(Tag, "login onLoginSuccess parma"
                                        + loginStatusInfo);

                                // Closes the login activity handed back by the SDK, not the game's
                                // activity.
                                oldActivity.finish();

                                Log.d(Tag, "login onLoginSuccess activity finish");

                                int screenOri = getAppInfo("orientation").equals(
                                        "0") ? 0
                                        : 1;

                                // The toolbar is attached to the game's curActivity, and
                                // account-center events go to acl.
                                mBar = YYHToolBar.getInstance(
                                        curActivity,
                                        2,
                                        0,
                                        screenOri,
                                        false,
                                        acl,
                                        true,
                                        null,
                                        false);

                                if (mBar != null) {
                                    mBar.show();
                                } else {
                                    Log.d(Tag, "login onLoginSuccess mBar don't show"
                                            + String.valueOf(mBar));
                                }

                                Log.d(Tag, "login onLoginSuccess mBar");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(Tag, "login onLoginSuccess Exception " + e);
                            }
                            // SUCCESS is reported even if the block above threw part way through.
                            loginCallback(SDKStatusCode.SUCCESS, jsonObject.toString());

                            // Allows the next account change to be handled by onChangeAccount.
                            allowSwitch = true;
                        }

                        @Override
                        public void onLoginError(final Activity activity,
                                                 final LoginErrorMsg error) {
                            Log.e(Tag, "login onLoginError->" + error);

                            JSONObject result = new JSONObject();
                            // Only this status closes the login activity. Other login errors leave
                            // it open and just report LOGIN_FAILED.
                            if (error.status == 100) {
                                activity.finish();
                            }

                            try {
                                result.put("result", "登录失败 error = "
                                        + error.status + " message = "
                                        + error.message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            loginCallback(SDKStatusCode.LOGIN_FAILED, result.toString());

                        }

                        @Override
                        public void onError(final Activity activity,
                                            final ErrorMsg error) {
                            Log.e(Tag, "login onError->" + error);
                            JSONObject result = new JSONObject();
                            try {
                                // A fixed message is reported. Details from ErrorMsg appear only
                                // in the log.
                                result.put("result", "sdk内部异常 请联系应用汇");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            loginCallback(SDKStatusCode.LOGIN_FAILED, result.toString());

                        }

                    }, true);
        } else {
            // Returns the cached login JSON with SUCCESS, without any SDK call.
            loginCallback(SDKStatusCode.SUCCESS, loginStatusInfo);
        }

        Log.d(Tag, "login sdk complete");
    }

    @Override
    public void logout(final Activity curActivity) {
        Log.d(Tag, "logout sdk");
        // Posted to the UI thread because both branches show views.
        curActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The showGameExit config chooses between showFloat and showExitWindow, both
                // provided by the base class.
                if (getAppInfo("showGameExit").equals("0")) {
                    showFloat(curActivity);
                } else {
                    Log.i(Tag, "show game logout view");
                    showExitWindow();
                }

            }
        });
        Log.d(Tag, "logout sdk complete");
    }

    @Override
    public void userSwitch(Activity curActivity) {
        Log.d(Tag, "userSwitch sdk");
        // Delegates to login, so with a cached login the game gets the same account back
        // immediately.
        login(curActivity);
        Log.d(Tag, "userSwitch sdk complete");
    }

    @Override
    public void pay(final Activity curActivity, final String json) {
        Log.d(Tag, "pay sdk");

        // Runs on a new thread because readContentFromGet performs the network call.
        // Looper.prepare gives the thread a message queue, which Android requires before Handlers
        // are created on it.
        new Thread() {
            public void run() {
                Looper.prepare();
                try {
                    String orderInfo = null;
                    String orderSn = null;


                    JSONObject payParam = new JSONObject(json);

                    Log.i(Tag, "get pay config json " + json);

                    // Normalizes the amount through an Integer round trip, so "0600" becomes
                    // "600". A non-numeric value throws and reaches the outer catch, which reports
                    // a failure with "0" ids.
                    String money = String.valueOf(Integer.valueOf(payParam.getString("money")));

                    Log.i(Tag, "get pay money " + money);

                    String roleId = payParam.getString("roleId");

                    String userId = payParam.getString("userId");

                    String zoneId = payParam.getString("zoneId");

                    String roleName = payParam.getString("roleName");

                    String roleLevel = payParam.getString("roleLevel");

                    String payItemName = payParam.getString("payName");

                    String url = getAppInfo("orderServerUrl");

                    // Order server parameters. "money" here is the raw string from the request,
                    // not the normalized one.
                    HashMap<String, String> parSet = new HashMap<String, String>();
                    parSet.put("gameId", getAppInfo("bossGameId"));
                    parSet.put("zoneId", zoneId);
                    parSet.put("roleId", roleId);
                    parSet.put("uid", userId);
                    parSet.put("money", payParam.getString("money"));
                    parSet.put("payCount", payParam.getString("payCount"));
                    parSet.put("payId", payParam.getString("payId"));
                    parSet.put("roleName", payParam.getString("roleName"));
                    parSet.put("roleLevel", payParam.getString("roleLevel"));
                    parSet.put("ext", payParam.getString("ext"));
                    parSet.put("partnerId", getPartnerId() + "");
                    // The signature is computed over the map before "sn" itself is added.
                    parSet.put("sn", BossUtil.getSn(parSet));

                    Log.i(Tag, "sn = " + BossUtil.getSn(parSet));

                    // The GET response is expected to be JSON with "order_no" and "result".
                    orderInfo = readContentFromGet(url, parSet);

                    Log.e(Tag, "charge order orderInfo " + orderInfo);

                    String resultId = null;
                    // A parse failure is only logged, and orderSn and resultId stay null.
                    try {
                        orderSn = new JSONObject(orderInfo).getString("order_no");
                        resultId = new JSONObject(orderInfo).getString("result");
                        Log.i(Tag, "pay order info: " + orderSn);
                    } catch (JSONException e) {
                        Log.e(Tag, "charge order json fail " + e);
                    }

                    final String orderId = orderSn;

                    // The order is accepted only when "result" equals "60000" and the order number
                    // is non-empty. Otherwise a failure is reported and the thread ends.
                    if (!resultId.equals("60000") || orderId.equals("")) {
                        payFailResult(roleId, userId, "0");
                        Log.e(Tag, " pay fail order: " + orderId + "  userId " + userId);

                        return;
                    }

                    Log.i(Tag, "json = " + json);
                    String waresDescribe = getAppInfo("waresList");
                    Log.i(Tag, "waresList = " + waresDescribe);

                    // entries separated by '#', fields by ':' as waresid:money:payId:payModel
                    String[] waresList = waresDescribe.split("#");
                    // Defaults used if no entry matches: waresid "1", and empty goodsId and
                    // payModel, which the check below treats as a failure.
                    String waresid = "1";
                    String goodsId = "";
                    String payModel = "";
                    // The last matching entry wins. Example: "3:600:p1:1#4:600:p2:0" with money
                    // "600" and payId "p2" gives waresid "4", goodsId "p2" and payModel "0". An
                    // entry with fewer than three fields throws and reaches the outer catch.
                    for (int i = 0; i < waresList.length; i++) {
                        String[] war = waresList[i].split(":");
                        if (war[1].equals(money) && war[2].equals(payParam.getString("payId"))) {
                            waresid = war[0];
                            goodsId = war[2];
                            payModel = war[3];
                        }
                    }

                    // No matching ware entry means no payment is started.
                    if (payModel.equals("") || goodsId.equals("")) {
                        payFailResult(roleId, userId, "0");
                        Log.e(Tag, " pay result info: " + orderId + " waresList error");
                        return;
                    }

                    // price stays 0 when payModel is "0". For any other payModel it is the integer
                    // value of the requested money.
                    int price = 0;
                    if (!payModel.equals("0")) {
                        price = Integer.valueOf(payParam.getString("money"));
                        Log.i(Tag, "pay goodsId:" + goodsId + " payId:" + payParam.getString("payId") + " payModel:" + payModel + " price:" + price);
                    } else {
                        Log.i(Tag, "pay goodsId:" + goodsId + " payId:" + payParam.getString("payId") + " payModel:" + payModel + " price:" + price);
                    }

                    Log.i(Tag, "waresid = " + waresid);
                    // Request parameters for the payment SDK. exorderno links the payment to the
                    // order number from the server.
                    final PayRequest payRequest = new PayRequest();

                    payRequest.addParam("notifyurl", getAppInfo("notifyUrl"));
                    payRequest.addParam("quantity", 1);
                    payRequest.addParam("appid", getAppInfo("payAppId"));
                    payRequest.addParam("waresid", waresid);
                    payRequest.addParam("exorderno", orderSn);
                    payRequest.addParam("price", price);
                    // Role, zone and user id travel inside the request as a JSON string under
                    // cpprivateinfo.
                    JSONObject privateInfoJson = new JSONObject();
                    privateInfoJson.put("roleId", roleId);
                    privateInfoJson.put("zoneId", zoneId);
                    privateInfoJson.put("uid", userId);
                    payRequest.addParam("cpprivateinfo", privateInfoJson.toString());

                    // The parameter string is signed with the configured appKey. The same key
                    // later verifies the result signature.
                    final String paramUrl = payRequest.genSignedUrlParamString(getAppInfo("appKey"));

                    Log.i(Tag, "start pay");

                    SDKApi.startPay(curActivity, paramUrl, new IPayResultCallback() {

                        @Override
                        public void onPayResult(final int code, final String signvalue,
                                                final String resultInfo) {

                            JSONObject result = new JSONObject();
                            String isSuccessful = SDKStatusCode.CHARGE_FAILED;
                            try {
                                // The reported money is divided by 100 using integer division, so
                                // "650" becomes "6". The order itself used the undivided amount.
                                result.put("money", String.valueOf(Integer.valueOf(payParam.getString("money")) / 100));
                                result.put("orderId", orderId);
                                result.put("roleId", roleId);

                                // Only code 1001 with a signature that passes isLegalSign sets
                                // SUCCESS. Every other outcome, including a failed signature
                                // check, is reported as CHARGE_FAILED.
                                if (1001 == code) {

                                    Log.e(Tag, "signvalue = " + signvalue);
                                    // A null signature is still passed to isLegalSign, and the
                                    // result text set here is overwritten by the branch that
                                    // follows.
                                    if (signvalue == null) {
                                        Log.e(Tag, "signvalue is null ");

                                        result.put("result", code + "_没有签名值");
                                    }

                                    boolean legalsign = PayRequest.isLegalSign(signvalue,
                                            getAppInfo("appKey"));
                                    if (legalsign) {
                                        Log.e(Tag, "islegalsign: true");
                                        isSuccessful = SDKStatusCode.SUCCESS;
                                        result.put("result", code + "_支付成功");

                                    } else {

                                        result.put("result", code + "_支付成功，但是验证签名失败");

                                    }

                                } else if (1003 == code) {
                                    result.put("result", code + "_取消支付");
                                    Log.e(Tag, "return cancel");
                                } else {
                                    result.put("result", code + "_支付失败");
                                    Log.e(Tag, "return Error");
                                }

                                payCallback(isSuccessful, result.toString());
                            } catch (Exception e) {

                                // If building or delivering the result throws, a generic failure
                                // is reported instead, with money "0".
                                payFailResult(roleId, userId, "0");

                                Log.e(Tag, " pay result info: " + orderId
                                        + "  Exception " + e.getMessage());
                                return;
                            }

                        }
                    }
                    );

                } catch (Exception e) {
                    // A failure before the payment starts, such as missing JSON fields or a bad
                    // amount, is reported with "0" for role, user and money.
                    payFailResult("0", "0", "0");

                    Log.e(Tag, " pay exception " + e.getMessage());
                    return;
                }


            }
        }.start();


        // Logged right after the thread starts, so pay returns before the order and payment
        // finish.
        Log.d(Tag, "pay sdk complete");
    }

    @Override
    public void realNameRegister(Activity curActivity, String json) {

    }

    @Override
    public void superPay(final Activity curActivity, final String json) {

    }


    /**
     * Builds the failure payload with an empty orderId and passes money through unchanged. The
     * callers in this class pass "0".
     */
    public void payFailResult(String roleId, String userId, String money) {
        Log.e(Tag, "pay fail" + "userId:" + userId + "roleld:" + roleId + "money:" + money);
        JSONObject result = new JSONObject();
        try {
            result.put("result", "get order fail");
            result.put("orderId", "");
            result.put("roleId", roleId);
            result.put("money", money);
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.e(Tag, "pay fail" + "userId:" + userId + "roleld:" + roleId + "money:" + money + "error: " + e1);
        }

        payCallback(SDKStatusCode.CHARGE_FAILED, result.toString());
    }

    @Override
    public void applicationInit(Activity curActivity) {
        Log.d(Tag, "applicationInit");
    }

    @Override
    public void onCreate(Activity curActivity) {
        Log.d(Tag, "onCreate");
        // Loads the config early so APPINFO is ready before init, which checks it again.
        if (APPINFO == null) {
            Log.i(Tag, "init " + classTag + " APPINFO");
            ReadConfig(curActivity);
        }

    }

    @Override
    public void onStop(Activity curActivity) {
        Log.d(Tag, "onStop");
    }

    @Override
    public void onResume(Activity curActivity) {
        Log.d(Tag, "onResume");
        // The toolbar is shown on resume and hidden on pause, and only exists after a login.
        if (mBar != null) {
            mBar.show();
        }
    }

    @Override
    public void onPause(Activity curActivity) {
        Log.d(Tag, "onPause");
        if (mBar != null) {
            mBar.hide();
        }
    }

    @Override
    public void onRestart(Activity curActivity) {
        Log.d(Tag, "onRestart");
    }

    @Override
    public void onDestroy(Activity curActivity) {
        Log.d(Tag, "onDestroy");
    }

    @Override
    public void applicationDestroy(Activity curActivity) {
        Log.d(Tag, "applicationDestroy");
    }

    @Override
    public void onActivityResult(Activity curActivity, int requestCode,
                                 int resultCode, Intent data) {
        Log.d(Tag, "onActivityResult");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(Tag, "onNewIntent");
    }

    @Override
    public void sysLogout(Activity curActivity) {
        Log.e(Tag, "sysLogout");
        // The cache is cleared so the next login() opens the login screen.
        loginStatusInfo = null; // 退出后再登录要重新打开登录界面

        JSONObject result = new JSONObject();
        try {
            result.put("result", "logout sdk SUCCESS");
            // The callback is inside the try block, so a JSONException means no logoutCallback is
            // sent.
            logoutCallback(SDKStatusCode.SUCCESS, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Tag, "sysLogout JSONException " + e);
        }

    }

    @Override
    public void submitRoleData(Activity activity, String json) {
        Log.i(Tag, "submitRoleData: " + json);
    }

    @Override
    public void antiAddictionQuery(Activity curActivity, String json) {
        Log.i(Tag, "antiAddictionQuery");


        // Answered locally with fixed values: status 2, uid 0 and "success". No SDK is queried.
        JSONObject result = new JSONObject();
        try {
            result.put("status", 2);
            result.put("uid", 0);
            result.put("result", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(Tag, " anti addiction query result info: " + result.toString());

        antiAddictionCallback(SDKStatusCode.SUCCESS, result.toString());
    }

    @Override
    public String getRegAddr(Activity activity) {
        String url = "";

        try {
            // Returns integrateUrl(3), or "" if it throws any exception.
            url = integrateUrl(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;


    }


}
