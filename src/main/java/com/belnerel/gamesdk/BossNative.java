/*
 * Offers static SDK actions that all hand their work to one Handler. Each action posts a Message
 * whose what code, 1 to 8, selects the matching ABossFunction call, which handleMessage then makes
 * with the Activity saved by init. init(Activity, IBossThreadRunner) must run first so that
 * activity is set; until then the calls pass null. getRegAddr skips the queue and calls the SDK
 * directly, because it has to return a value.
 */
package com.belnerel.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class BossNative {

    private static String Tag = "bosssdk";
	private static BossNative instance;
	private IBossThreadRunner glRunner;

    private static Activity activity = null;
    private static BossFactory sdkFactory;


	/**
	 * Throws until init(Activity, IBossThreadRunner) has built the instance.
	 */
	public static BossNative getInstance() {

        if (instance == null) {
            throw new IllegalStateException("get instance before init instance");
        }
        return instance;
	}

	/**
	 * IBossJniHelper.prepared runs on every call, but the double null check under the class lock
	 * builds the instance, and so stores the activity, only on the first call.
	 */
	public static void init(Activity act, IBossThreadRunner glRunner) {

        IBossJniHelper.prepared(act);

		if (instance == null) {
			synchronized (BossNative.class) {
				if (instance == null) {
					 instance = new BossNative(act,glRunner);
					 glRunner.runOnGLThread(new Runnable()
					 {

						 @Override
						 public void run() {
						
						 }
					 });
				}
			}
		}
	}

	private BossNative(Activity act, IBossThreadRunner glRunner) {

		activity = act;
        sdkFactory = new BossFactory();
        Log.d(Tag, "glRunner: " + glRunner);

        this.glRunner = glRunner;
	}

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes BossNative, so
     * every action runs on that thread. That thread must already have a Looper, or class
     * initialization fails.
     */
    private static Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Codes 5 to 8 carry a JSON string in msg.obj, and a null argument there makes
            // toString throw on the handler thread.
            switch (msg.what) {



                case 1:
                    BossFactory.getBossFunction().init(activity);

                    break;
                case 2:

                    BossFactory.getBossFunction().login(activity);

                    break;

                case 3:
                    BossFactory.getBossFunction().logout(activity);

                    break;

                case 4:

                    BossFactory.getBossFunction().userSwitch(activity);

                    break;

                case 5:

                    BossFactory.getBossFunction().pay(activity, msg.obj.toString());

                    break;

                case 6:

                    BossFactory.getBossFunction().submitRoleData(activity, msg.obj.toString());

                    break;
                case 7:

                    BossFactory.getBossFunction().antiAddictionQuery(activity, msg.obj.toString());

                    break;

                case 8:

                    BossFactory.getBossFunction().realNameRegister(activity, msg.obj.toString());

                    break;

                case 9:

                    BossFactory.getBossFunction().getRegAddr(activity);

                    break;

            }
            super.handleMessage(msg);
        }
    };

    public static void init() {

        Log.d(Tag, "init");
        // sendToTarget only queues the message, so this returns, and logs its end, before the SDK
        // call runs.
        handler.obtainMessage(1).sendToTarget();
        Log.d(Tag, "init --- end");
    }

    public static void login() {

        Log.d(Tag, "login");
        handler.obtainMessage(2).sendToTarget();
        Log.d(Tag, "login --- end");

    }

    public static void logout() {

        Log.d(Tag, "logout");
        handler.obtainMessage(3).sendToTarget();
        Log.d(Tag, "logout --- end");

    }

    public static void userSwitch() {

        Log.d(Tag, "userSwitch");
        handler.obtainMessage(4).sendToTarget();
        Log.d(Tag, "userSwitch --- end");

    }

    public static void pay(String payJson) {
        Log.d(Tag, "pay");
        handler.obtainMessage(5, payJson).sendToTarget();
        Log.d(Tag, "pay --- end");
    }

    public static void submitRoleData(String roleJson) {

        Log.d(Tag, "native submit role data");
        handler.obtainMessage(6, roleJson).sendToTarget();
        Log.d(Tag, "native submit role data --- end");

    }

    public static void antiAddictionQuery(String json) {

        Log.d(Tag, "native anti addiction query");
        handler.obtainMessage(7, json).sendToTarget();
        Log.d(Tag, "native anti addiction query --- end");
    }

    public static void realNameRegister(String json) {

        Log.d(Tag, "native real name register ");
        handler.obtainMessage(8, json).sendToTarget();
        Log.d(Tag, "native real name register --- end");
    }

    public static String getRegAddr() {

        Log.d(Tag, "native get register addr");
        Log.d(Tag, "native get register addr --- end");

        // Runs on the caller's thread rather than the handler's, since the result must be
        // returned.
        return BossFactory.getBossFunction().getRegAddr(activity) ;

    }

}
