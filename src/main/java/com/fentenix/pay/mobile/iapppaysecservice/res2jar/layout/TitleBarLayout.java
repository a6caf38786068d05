package com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The pay screen's title bar: a back button (the host's BACK) and the title. */
public final class TitleBarLayout {

    public static View create(final Activity activity) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // Items are added left to right: the back button, then the title.
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#4e7085"));
        Button back = new Button(activity);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through onBackPressed, so the activity's own back handling runs, as for the
                // hardware key.
                activity.onBackPressed();
            }
        });
        bar.addView(back);
        TextView title = new TextView(activity);
        title.setText("收银台");
        title.setTextColor(Color.WHITE);
        // 18 is in sp, setTextSize's default unit.
        title.setTextSize(18);
        bar.addView(title);
        return bar;
    }
}
