package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import android.app.AlertDialog;
import android.content.Context;

/** A plain alert with a title, a message, an icon (none for 0) and an OK button. */
class AlertDialogHelper {

    static void show(Context context, String title, String message, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null);
        // 0 means no icon, since 0 is never a valid resource id; any other value must be a
        // drawable id.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.show();
    }
}
