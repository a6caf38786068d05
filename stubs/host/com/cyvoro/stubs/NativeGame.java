/*
 * Stand-in for a native game's activity and engine (test scope; the engine is not rebuilt here). It
 * loads the engine's JNI side (stubs/native, built into target/native/libbossjni.so), runs one thread
 * standing in for the GL thread, hands itself to BossNative.init (or to BossNative_runGL.init when
 * the intent's "entry" is "runGL"), initialises the SDK through the entry's static init, and turns
 * the game's console commands into the entry's static calls, as the engine's native code makes them.
 */
package com.cyvoro.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.belnerel.gamesdk.BossNative;
import com.belnerel.gamesdk.BossNative_runGL;
import com.belnerel.gamesdk.IBossThreadRunner;

import java.io.File;

public class NativeGame extends Activity implements IBossThreadRunner {

    static {
        System.load(new File("target/native/libbossjni.so").getAbsolutePath());
    }

    /** Every line that the native side printed so far. */
    public static native String printed();

    /** The GL thread stand-in: one thread, with a looper so that SDK calls made on it may use handlers. */
    private HandlerThread glThread;
    private Handler gl;
    /** How many tasks the GL thread stand-in has taken (counted before each runs, so a task's output never shows before its count). */
    public volatile int glTasks;
    private boolean runGL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runGL = "runGL".equals(getIntent().getStringExtra("entry"));
        // This is a plain HandlerThread, not a GLSurfaceView's thread, so it holds no GL context
        // and tasks run on it can make no GL calls.
        glThread = new HandlerThread("GLThread");
        glThread.start();
        gl = new Handler(glThread.getLooper());
        if (runGL) {
            BossNative_runGL.init(this, this);
            BossNative_runGL.init();
        } else {
            BossNative.init(this, this);
            BossNative.init();
        }
    }

    @Override
    public void runOnGLThread(final Runnable task) {
        gl.post(new Runnable() {
            public void run() {
                glTasks++;
                try {
                    task.run();
                } catch (Throwable e) {
                    System.out.println("GLThread: " + e);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        glThread.quitSafely();
        super.onDestroy();
    }

    /**
     * One of the game's console commands: login, logout, switch, pay JSON, role JSON, anti JSON,
     * realname JSON, regaddr; false for any other line.
     */
    public boolean command(String line) {
        String[] parts = line.trim().split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "login":
                if (runGL) BossNative_runGL.login(); else BossNative.login();
                return true;
            case "logout":
                if (runGL) BossNative_runGL.logout(); else BossNative.logout();
                return true;
            case "switch":
                if (runGL) BossNative_runGL.userSwitch(); else BossNative.userSwitch();
                return true;
            case "pay":
                if (runGL) BossNative_runGL.pay(arg); else BossNative.pay(arg);
                return true;
            case "role":
                if (runGL) BossNative_runGL.submitRoleData(arg); else BossNative.submitRoleData(arg);
                return true;
            case "anti":
                if (runGL) BossNative_runGL.antiAddictionQuery(arg); else BossNative.antiAddictionQuery(arg);
                return true;
            case "realname":
                if (runGL) BossNative_runGL.realNameRegister(arg); else BossNative.realNameRegister(arg);
                return true;
            case "regaddr":
                System.out.println("regaddr " + (runGL ? BossNative_runGL.getRegAddr() : BossNative.getRegAddr()));
                return true;
            default:
                return false;
        }
    }
}
