package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A notice with one OK button. */
public class TipDialog extends AlertDialog {

    public TipDialog(Context context) {
        super(context);
        setTitle("提示");
        // With a null listener the button only dismisses the dialog.
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }
}
