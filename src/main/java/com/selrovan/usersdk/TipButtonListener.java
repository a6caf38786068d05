/*
 * Maps the footer's page to the page its tip opens: 0 goes to 7, 1 and 3 go to 5, and 5 goes back
 * to 3.
 */
package com.selrovan.usersdk;

import android.view.View;

/** The footer's tip button; its tag is the page it shows on. */
public class TipButtonListener implements View.OnClickListener {

    private final YYHLoginActivity a;

    public TipButtonListener(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View v) {
        int page = YYHLoginActivity.parseTag(v.getTag());
        switch (page) {
            case 0:
                YYHLoginActivity.switchPage(a, 0, 7);
                break;
            case 1:
            case 3:
                // The current page is the one left, so from page 3 this is switchPage(a, 3, 5).
                YYHLoginActivity.switchPage(a, page, 5);
                break;
            case 5:
                YYHLoginActivity.switchPage(a, 5, 3);
                break;
            default:
                break;
        }
    }
}
