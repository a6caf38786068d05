package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;

/** dp to pixels on the screen's density, rounded half away from zero (negative values too). */
public class DensityUtil {

    public static int dipToPx(int dp, Context context) {
        // Rounding the magnitude keeps negatives symmetric: -3dp at density 1.5 gives -5, where
        // Math.round(-4.5) would give -4.
        return Math.round(Math.abs(dp) * context.getResources().getDisplayMetrics().density) * Integer.signum(dp);
    }
}
