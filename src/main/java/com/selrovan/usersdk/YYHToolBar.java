/*
 * Keeps one floating button per activity in a PopupWindow over the activity's decor view, shown
 * only while AccountManager reports a current user. getInstance replaces the singleton when a
 * different activity asks for it, hiding the old popup first. A tap on the button passes the
 * listener to YYHAccountCenter through its static field and starts that activity with the
 * orientation. show may post itself again until the decor view has a window token, and the wanted
 * flag lets a hide made in between cancel that retry.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The floating toolbar that shows over the game while a player is signed in; a tap opens the account centre. */
public class YYHToolBar {

    private static YYHToolBar instance;

    Activity activity;
    AccountCenterListener listener;
    int orientation;
    /**
     * Non-null exactly while the popup is up; show returns early when it is set, so repeated show
     * calls never stack popups.
     */
    private PopupWindow window;
    /**
     * Set by show and cleared by hide; the posted retry reads it, so a hide before the window
     * token arrives keeps the popup from appearing.
     */
    private boolean wanted;

    /** The toolbar over this activity (orientation 0 landscape); the listener hears logout and account changes. */
    public static YYHToolBar getInstance(Activity activity, int position, int style, int orientation, boolean hidden,
                                         AccountCenterListener listener, boolean showCenter, Object extra, boolean debug) {
        // The old popup is anchored on the earlier activity's decor view, so it is dismissed
        // before a toolbar is made for the new activity.
        if (instance != null && instance.activity != activity) {
            instance.hide();
            instance = null;
        }
        if (instance == null) {
            instance = new YYHToolBar();
            instance.activity = activity;
        }
        // The listener and orientation are overwritten on every call, even for the same activity,
        // so the latest caller's values are the ones a tap uses.
        instance.listener = listener;
        instance.orientation = orientation;
        return instance;
    }

    /** Shows the toolbar while a player is signed in; its tap opens the account centre. */
    public void show() {
        wanted = true;
        if (window != null || AccountManager.getCurrentUser() == null) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        // A popup can't be shown before the decor view is attached and has a window token, so the
        // call is retried from the view's message queue.
        if (decor.getWindowToken() == null) {
            decor.post(new Runnable() {
                public void run() {
                    if (wanted) {
                        show();
                    }
                }
            });
            return;
        }
        TextView button = new TextView(activity);
        button.setText("账号");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0, 120, 215));
        button.setPadding(16, 8, 16, 8);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set just before the start, so the centre's logout and change of account reach
                // this toolbar's listener; the toolbar tapped last wins.
                YYHAccountCenter.listener = listener;
                activity.startActivity(new Intent(activity, YYHAccountCenter.class).putExtra("orientation", orientation));
            }
        });
        window = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button sits at the left edge, a third of the way down; with a decor view 1920 px
        // high it sits 640 px from the top.
        window.showAtLocation(decor, Gravity.LEFT | Gravity.TOP, 0, decor.getHeight() / 3);
    }

    public void hide() {
        // Cleared before the dismiss so that a retry still pending from show also does nothing.
        wanted = false;
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
