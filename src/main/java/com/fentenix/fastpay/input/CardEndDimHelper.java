/*
 * Shows a dialog keypad for the card's back digits. show builds the dialog once and reuses it.
 * Each key calls press, which edits the bound TextView's text and passes the new digits to the
 * listener, and DONE closes the dialog. bindView must come before any key other than DONE is
 * pressed, because press reads the view directly.
 */
package com.fentenix.fastpay.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The input panel for the three digits on the back of a credit card (CVV2): a keypad in a dialog,
 * instead of the keyboard. Each key writes the bound view and tells the listener.
 */
public class CardEndDimHelper {

    /** Hears the digits entered so far. */
    public interface OnInputListener {
        void onInput(String digits);
    }

    /**
     * Once the view holds this many characters, press ignores further digit keys.
     */
    static final int LENGTH = 3;
    static final String DELETE = "删除";
    static final String DONE = "完成";

    private final Activity context;
    private final String title;
    private TextView view;
    private OnInputListener listener;
    private AlertDialog panel;

    public CardEndDimHelper(Activity context, String title) {
        this.context = context;
        this.title = title;
    }

    public void bindView(TextView view) {
        this.view = view;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (panel == null) {
            LinearLayout keypad = new LinearLayout(context);
            keypad.setOrientation(LinearLayout.VERTICAL);
            // Twelve labels, three per row over four rows: 1 to 9, then delete, 0 and done.
            String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", DELETE, "0", DONE};
            for (int row = 0; row < 4; row++) {
                LinearLayout line = new LinearLayout(context);
                for (int i = row * 3; i < row * 3 + 3; i++) {
                    final Button key = new Button(context);
                    key.setText(keys[i]);
                    key.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The button's own label is what press compares with DELETE and DONE,
                            // so those constants and the labels must stay equal.
                            press(key.getText().toString());
                        }
                    });
                    // Zero width with weight 1 shares each row equally among its three buttons.
                    line.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                keypad.addView(line);
            }
            panel = new AlertDialog.Builder(context).setTitle(title).setView(keypad).create();
        }
        panel.show();
    }

    public void hide() {
        if (panel != null) {
            panel.dismiss();
        }
    }

    void press(String key) {
        if (DONE.equals(key)) {
            hide();
            return;
        }
        String digits = view.getText().toString();
        if (DELETE.equals(key)) {
            // Delete on empty text leaves it empty; otherwise it drops the last character, so "12"
            // becomes "1".
            digits = digits.isEmpty() ? digits : digits.substring(0, digits.length() - 1);
        } else if (digits.length() < LENGTH) {
            digits += key;
        }
        view.setText(digits);
        if (listener != null) {
            listener.onInput(digits);
        }
    }
}
