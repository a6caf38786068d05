/*
 * Stand-in for the WeChat SDK and app (WeChat can't be had here). WeChat is installed and recent
 * enough unless a test's call says otherwise. sendReq takes a complete pay request of a registered
 * app, "pays" it and answers the way WeChat does: it starts the app's activity that handles WeChat's
 * answers (the manifest's IWXAPIEventHandler activity) with the answer in its intent, which
 * handleIntent hands to onResp. The answer is cancelled (-2) unless a test's own call has set paid
 * (0); a paid prepay is told to the merchant's pay server (the app's FENTENIX_PAY_URL/wxpay/notify),
 * as WeChat's server would tell it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.cyvoro.stubs.MerchantNotice;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WXAPIFactory {

    private static volatile boolean installed = true;
    private static volatile boolean paid;

    /** A test's own call: whether WeChat is on the device. */
    public static void setInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    /** A test's own call: the payments that follow are paid (true) or cancelled (false, as at the start). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            public boolean registerApp(String id) {
                registered = id;
                return id != null;
            }

            public boolean isWXAppInstalled() {
                return installed;
            }

            public boolean isWXAppSupportAPI() {
                return installed;
            }

            public boolean sendReq(BaseReq req) {
                if (!installed || !(req instanceof PayReq)) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                for (String field : new String[] {pay.appId, pay.partnerId, pay.prepayId, pay.nonceStr, pay.timeStamp,
                        pay.packageValue, pay.sign}) {
                    if (field == null || field.isEmpty()) {
                        return false;
                    }
                }
                if (!pay.appId.equals(registered)) {
                    return false;
                }
                int errCode = paid && notifyPaid(context, pay.prepayId) ? 0 : -2;
                try {
                    for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_ACTIVITIES).activities) {
                        if (IWXAPIEventHandler.class.isAssignableFrom(Class.forName(a.name))) {
                            context.startActivity(new Intent().setClassName(context, a.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("_wxapi_command_type", req.getType()).putExtra("_wxapi_baseresp_errcode", errCode));
                            return true;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0),
                        intent.getIntExtra("_wxapi_baseresp_errcode", -1)));
                return true;
            }
        };
    }

    /** WeChat's server tells the merchant's pay server that the prepay is paid; false when it can't. */
    static boolean notifyPaid(Context context, String prepayId) {
        try {
            return "success".equals(MerchantNotice.toPayServer(context, "wxpay/notify", "prepayid=" + URLEncoder.encode(prepayId, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }
}
