package com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** The pay screen's backgrounds, plain shapes made anew on each call. */
public class BackgroundDrawables {

    /** A form section: white, a grey border, rounded. */
    public static Drawable sectionBackground(Activity activity) {
        // Sizes here are raw pixels, not dp: a 1px border and 6px corners.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        // The activity parameter is not read; every call builds a new shape.
        shape.setStroke(1, Color.parseColor("#b0b0b0"));
        shape.setCornerRadius(6);
        return shape;
    }

    /** The whole screen: a pale blue grey. */
    public static Drawable mainBackground(Activity activity) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#eef3f6"));
        return shape;
    }

    /** The selected tab: white on the tab row's blue. */
    public static Drawable tabBackground(Activity activity) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        // Radii go in x/y pairs clockwise from the top left. The top corners are rounded 6px and
        // the bottom ones square.
        shape.setCornerRadii(new float[] {6, 6, 6, 6, 0, 0, 0, 0});
        return shape;
    }
}
