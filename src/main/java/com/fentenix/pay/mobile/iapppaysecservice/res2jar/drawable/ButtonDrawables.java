package com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** The pay screen's buttons, plain shapes made anew on each call. */
public class ButtonDrawables {

    /** The submit button: light orange, darker while pressed. */
    public static Drawable submitButton(Activity activity) {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable takes the first state that matches, so pressed must come before the
        // empty catch-all.
        states.addState(new int[] {android.R.attr.state_pressed}, shape("#ffcc80"));
        states.addState(new int[0], shape("#fff3e0"));
        return states;
    }

    private static Drawable shape(String color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(color));
        // Both states share the orange 1px border and 6px corners; only the fill changes.
        shape.setStroke(1, Color.parseColor("#cc6600"));
        shape.setCornerRadius(6);
        return shape;
    }
}
