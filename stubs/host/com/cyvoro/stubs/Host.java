/*
 * Stand-in for what Android and Unity do for the app (test scope), on Robolectric: it starts the
 * launcher activity named in the manifest, follows every activity, result and service that the app
 * starts or finishes (Robolectric records them; this builds them), lets the main looper's clock run
 * with real time, and acts as the game's scripts and the player through command lines. The device
 * has a phone number and an IMEI of its own; each toast shown is printed.
 */
package com.cyvoro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Host {

    static final long TICK_MS = 50;

    private final PrintStream out;
    /** The live activities, the top one last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    public final List<Service> services = new ArrayList<Service>();
    private int toastsSeen;

    public Host(PrintStream out) {
        this.out = out;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and follows what it starts. */
    public void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(app(), found.get(0).activityInfo.name);
        // The device's own number (the login screen's one-key registration reads it) and its IMEI.
        shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        start(main, -1);
        follow();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).get())) {
                return (T) stack.get(i).get();
            }
        }
        return null;
    }

    /** Lets ms of time pass, in ticks: the main looper runs, then whatever was started or finished is followed. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            tick();
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        tick();
    }

    public void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
        follow();
    }

    /** Builds every activity and service started since the last call, and ends every finished activity. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records each start twice, with and without its request code: both are taken.
            IntentForResult next = top() != null ? shadowOf(top()).getNextStartedActivityForResult() : null;
            Intent plain = shadowOf(app()).getNextStartedActivity();
            if (next != null || plain != null) {
                start(next != null ? next.intent : plain, next != null ? next.requestCode : -1);
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            // If several toasts appear between two checks, only the latest one's text is printed.
            // Android shows each of them.
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    end(i);
                    changed = true;
                }
            }
        }
    }

    /** Builds the intent's activity on top of the others (requestCode -1: it gives no result). */
    @SuppressWarnings("unchecked")
    public void start(Intent intent, int requestCode) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            out.println("host: no activity for " + intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            if (top() != null) {
                // The covered activity is only paused. Android would also stop it once the new one
                // covers it, so here onStop runs only when the activity ends.
                stack.get(stack.size() - 1).pause();
            }
            out.println("host: start " + type.getSimpleName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            controller.setup();
        } catch (Throwable e) {
            out.println("host: " + name + " failed: " + e);
            e.printStackTrace();
            int last = stack.size() - 1;
            if (last >= 0 && stack.get(last).get().getClass().getName().equals(name)) {
                stack.remove(last);
                requestCodes.remove(last);
            }
        }
    }

    void end(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity done = controller.get();
        out.println("host: finish " + done.getClass().getSimpleName());
        try {
            controller.pause().stop().destroy();
        } catch (Throwable e) {
            out.println("host: " + done.getClass().getSimpleName() + " failed to end: " + e);
        }
        Activity caller = top();
        // A result reaches the activity below only when the finished one was on top. Android
        // delivers it to the activity that asked for it, even when that one finished from lower
        // down.
        if (caller != null && index == stack.size()) {
            if (requestCode >= 0) {
                shadowOf(caller).receiveResult(new Intent(done.getIntent()), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
            stack.get(stack.size() - 1).resume();
        }
    }

    @SuppressWarnings("unchecked")
    void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            out.println("host: start service " + type.getSimpleName());
            // Every start builds and creates a new instance. Android calls onStartCommand again on
            // the instance of that service already running.
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
        } catch (Throwable e) {
            out.println("host: service " + intent + " failed: " + e);
        }
    }

    /** Every window's root view, the topmost last (the activities' and any popup's). */
    public List<View> windows() {
        return new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The view in the topmost window that has this id name or, failing that, this text (spaces aside). */
    public View view(String key) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = search(roots.get(i), key);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + key + " on the screen");
    }

    View search(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView
                && ((TextView) v).getText().toString().replace(" ", "").equals(key.replace(" ", "")) && !key.isEmpty())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = search(g.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    String idName(View v) {
        // Only the app's and the framework's resource ids have names; ids set in code have none.
        if (v.getId() >>> 24 != 0x7f && v.getId() >>> 24 != 0x01) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The views of every window, the visible ones with an id or a text, one a line. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            sb.append("window ").append(root.getContext().getClass().getSimpleName()).append('\n');
            describe(root, 1, sb);
        }
        return sb.toString();
    }

    void describe(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) {
                sb.append(" #").append(id);
            }
            if (text != null) {
                sb.append(" \"").append(text).append('"');
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** A finger drawn 300 dp down the view from its top, as when a list is pulled to refresh it. */
    public void pull(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float end = 300 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, end / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, end, 0));
    }

    /** Scrolls a list to its end (its last row or footer) or its top, or any other view by its height. */
    public void scroll(View v, boolean top) {
        if (v instanceof AbsListView) {
            ((AbsListView) v).setSelection(top ? 0 : ((AbsListView) v).getCount() - 1);
        } else {
            v.scrollBy(0, top ? -v.getScrollY() : v.getHeight());
        }
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(v.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, v.getRootView().getWidth(), v.getRootView().getHeight());
    }

    /** The back key, sent to the topmost window. */
    public void back() {
        List<View> roots = windows();
        View target = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        Activity activity = top();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (activity != null && (target == null || target == activity.getWindow().getDecorView())) {
            activity.dispatchKeyEvent(down);
            activity.dispatchKeyEvent(up);
        } else if (target != null) {
            View focus = target.findFocus() != null ? target.findFocus() : target;
            focus.dispatchKeyEvent(down);
            focus.dispatchKeyEvent(up);
        }
    }

    /**
     * Runs one command line: the game's calls (login, logout, switch, pay JSON, role JSON, meta NAME)
     * and the player's (tap ID, type ID TEXT, pull ID, scroll ID [top], back, screen, wait MS). Returns false for quit.
     */
    public boolean command(String line) {
        String[] parts = line.trim().split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        try {
            switch (parts[0]) {
                case "":
                    return true;
                case "quit":
                    return false;
                case "login":
                case "logout":
                case "switch":
                    game(parts[0].equals("switch") ? "userSwitch" : parts[0]);
                    break;
                case "pay":
                    game("pay", arg);
                    break;
                case "role":
                    game("submitRoleInfo", arg);
                    break;
                case "meta":
                    out.println("meta " + arg + " = " + game("getManifestMeta", arg));
                    break;
                case "tap": {
                    View v = view(arg);
                    if (!v.isEnabled()) {
                        out.println("host: " + arg + " is disabled");
                    } else {
                        v.performClick();
                    }
                    break;
                }
                case "type": {
                    String[] idText = arg.split(" ", 2);
                    ((EditText) view(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                    break;
                }
                case "pull":
                    pull(view(arg));
                    break;
                case "scroll":
                    scroll(view(arg.replaceAll(" top$", "")), arg.endsWith(" top"));
                    break;
                case "back":
                    back();
                    break;
                case "screen":
                    out.print(screen());
                    break;
                case "wait":
                    run(Long.parseLong(arg));
                    break;
                default:
                    out.println("host: unknown command " + parts[0]
                            + " (login, logout, switch, pay JSON, role JSON, meta NAME, tap ID, type ID TEXT, pull ID, scroll ID [top], back, screen, wait MS, quit)");
            }
        } catch (Throwable e) {
            Throwable cause = e.getCause() != null && e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            out.println("host: " + line.trim() + " failed: " + cause);
        }
        follow();
        return true;
    }

    /** Calls a public method of the game's main activity, as the game's scripts do. */
    Object game(String method, String... args) throws Exception {
        Activity main = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals("com.cyvoro.MainActivity")) {
                main = c.get();
            }
        }
        if (main == null) {
            throw new IllegalStateException("the game's MainActivity is not running");
        }
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = main.getClass().getMethod(method, types);
        return m.invoke(main, (Object[]) args);
    }
}
