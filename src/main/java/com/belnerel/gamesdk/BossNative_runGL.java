/*
 * Offers the same SDK actions as BossNative, but hands each one to the IBossThreadRunner given to
 * init as a Runnable that calls ABossFunction with the saved Activity. Each action but getRegAddr
 * calls getInstance first, so an action before init(Activity, IBossThreadRunner) throws
 * IllegalStateException instead of being queued. getRegAddr runs directly on the caller's thread
 * and returns the SDK's value. Unlike BossNative, init does not call IBossJniHelper.prepared.
 */
package com.belnerel.gamesdk;

import android.app.Activity;
import android.util.Log;

public class BossNative_runGL {

    private static String Tag = "bosssdk";
	private static BossNative_runGL instance;
	private IBossThreadRunner glRunner;

    private static Activity activity = null;


	public static BossNative_runGL getInstance() {

        if (instance == null) {
            throw new IllegalStateException("get instance before init instance");
        }
        return instance;
	}

	/**
	 * Double-checked under the class lock, so only the first call's activity and runner are kept
	 * and later calls change nothing.
	 */
	public static void init(Activity act, IBossThreadRunner glRunner) {

		if (instance == null) {
			synchronized (BossNative_runGL.class) {
				if (instance == null) {
					 instance = new BossNative_runGL(act,glRunner);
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

	private BossNative_runGL(Activity act, IBossThreadRunner glRunner) {

		// Static because the Runnables read it when they run, not when they are created.
		activity = act;
        Log.d(Tag, "glRunner: " + glRunner);

        this.glRunner = glRunner;
	}
	  /*用于初始化sdk*/
    public static void init() {

        Log.d(Tag, "init");
        // The task runs whenever the runner executes it, so the end log below can print before the
        // SDK call.
        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // BossFactory.getBossFunction is synchronized, so a first call from the runner's
                // thread still gets the one shared instance.
                BossFactory.getBossFunction().init(activity);
            } });
        Log.d(Tag, "init --- end");
    }

    /*用于游戏里面的登录操作*/
    public static void login() {

        Log.d(Tag, "login");
        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BossFactory.getBossFunction().login(activity);
            } });
        Log.d(Tag, "login --- end");

    }

    /*用于游戏中登出操作*/

    public static void logout() {

        Log.d(Tag, "logout");
        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BossFactory.getBossFunction().logout(activity);
            } });
        Log.d(Tag, "logout --- end");

    }

    /*用于游戏中账号切换操作*/
    public static void userSwitch() {

        Log.d(Tag, "userSwitch");
        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BossFactory.getBossFunction().userSwitch(activity);
            } });
        Log.d(Tag, "userSwitch --- end");

    }

    /*用于游戏里面的支付操作*/
    public static void pay(String payJson) {
       
        Log.d(Tag, "pay");
        // payJson is captured by the anonymous Runnable, which needs it to be effectively final.
        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BossFactory.getBossFunction().pay(activity, payJson);
            } });

        Log.d(Tag, "pay --- end");
    }

    /*用于提交角色信息*/

    public static void submitRoleData(String roleJson) {

        Log.d(Tag, "native submit role data");
        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BossFactory.getBossFunction().submitRoleData(activity, roleJson);
            } });
        Log.d(Tag, "native submit role data --- end");

    }

    /*用于防沉迷方案的查询调用*/
    public static void antiAddictionQuery(String json) {

        Log.d(Tag, "native anti addiction query");
        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BossFactory.getBossFunction().antiAddictionQuery(activity, json);
            } });
        Log.d(Tag, "native anti addiction query --- end");
    }

    /*用于实名注册方案调用*/
    public static void realNameRegister(String json) {

        Log.d(Tag, "native real name register ");

        getInstance().glRunner.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                BossFactory.getBossFunction().realNameRegister(activity, json);
            } });
        Log.d(Tag, "native real name register --- end");
    }

    public static String getRegAddr() {

        Log.d(Tag, "native get register addr");

        Log.d(Tag, "native get register addr --- end");

        // Skips getInstance, so it does not throw before init, but the activity passed is then
        // null.
        return BossFactory.getBossFunction().getRegAddr(activity) ;

    }

}
