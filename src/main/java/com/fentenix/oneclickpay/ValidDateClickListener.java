/*
 * Each tap on the expiry field builds a fresh year and month dialog. On confirm, set checks both
 * entries and writes the result into the form's expireYear, expireMonth and shown text. A bad
 * entry shows a toast and leaves the earlier values as they were.
 */
package com.fentenix.oneclickpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentenix.fastpay.res.ResUtil;

/** A tap on the expiry date asks for its year and month; a valid one sets expireYear, expireMonth and the date shown (MM/YY). */
final class ValidDateClickListener implements View.OnClickListener {

    final LLUnbindCardActivity activity;

    ValidDateClickListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The picker and both fields are made anew on each tap, so a cancelled dialog keeps
        // nothing for the next one.
        LinearLayout picker = new LinearLayout(activity);
        final EditText year = new EditText(activity);
        year.setId(ResUtil.getViewId(activity, "v_year"));
        year.setHint("年(如2025)");
        final EditText month = new EditText(activity);
        month.setId(ResUtil.getViewId(activity, "v_month"));
        month.setHint("月(01-12)");
        picker.addView(year);
        picker.addView(month);
        new AlertDialog.Builder(activity).setTitle("有效期").setView(picker).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        set(year.getText().toString().trim(), month.getText().toString().trim());
                    }
                }).show();
    }

    void set(String year, String month) {
        // String.matches tests the whole string: the year must be four digits from 2000 to 2099,
        // and the month is 1 to 12 with an optional leading zero ("7", "07" and "12" pass, "00"
        // and "13" do not).
        if (!year.matches("20[0-9]{2}") || !month.matches("0?[1-9]|1[0-2]")) {
            Toast.makeText(activity, "请输入正确的有效期", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.expireYear = year;
        // Pads a one-digit month, so "7" with 2027 is stored as "07" and shown as "07/27".
        activity.expireMonth = month.length() == 1 ? "0" + month : month;
        activity.validateView.setText(activity.expireMonth + "/" + year.substring(2));
    }
}
