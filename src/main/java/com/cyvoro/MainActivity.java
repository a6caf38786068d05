/*
 * Hosts the Unity player and links it to the SDK. onCreate forwards creation, registers a callback
 * that relays each result to the Unity object StaticGameUI as one code|message string, and then
 * starts SDK init. The public action methods and the lifecycle overrides pass this activity
 * straight to the shared SDK object. getManifestMeta reads a named meta-data string from the app's
 * manifest.
 */
package com.cyvoro;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belnerel.gamesdk.BossFactory;
import com.belnerel.gamesdk.IBossCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BossFactory.getBossFunction().onCreate(this);

		// The listener is set before the init call below so that init's result has a receiver.
		BossFactory.getBossFunction().setListener(new IBossCallback(){
			@Override
			public void initCallback(String retCode, String retMsg) {
				// UnitySendMessage takes one string argument, so code and message are joined with
				// a bar: code 0 and message ok arrive at initRec as 0|ok.
				UnityPlayer.UnitySendMessage("StaticGameUI", "initRec", retCode + "|" + retMsg);
			}

			@Override
			public void loginCallback(String retCode, String retMsg) {

				UnityPlayer.UnitySendMessage("StaticGameUI", "loginRec", retCode + "|" + retMsg);
			}

			@Override
			public void logoutCallback(String retCode, String retMsg) {
				UnityPlayer.UnitySendMessage("StaticGameUI", "logoutRec", retCode + "|" + retMsg);
			}

			@Override
			public void userSwitchCallback(String retCode, String retMsg) {
				UnityPlayer.UnitySendMessage("StaticGameUI", "userSwitchRec", retCode + "|" + retMsg);
			}

			@Override
			public void payCallback(String retCode, String retMsg) {
				UnityPlayer.UnitySendMessage("StaticGameUI", "payRec", retCode + "|" + retMsg);
			}

			@Override
			public void antiAddictionCallback(String retCode, String retMsg) {

			}

			@Override
			public void realNameRegisterCallback(String retCode, String retMsg) {

			}

			@Override
			public void showExitWindow() {
				// No data comes with this event, so an empty string is sent.
				UnityPlayer.UnitySendMessage("StaticGameUI", "showExitWindow", "");
			}
		});

		BossFactory.getBossFunction().init(this);
	}

	/**
	 * Throws IllegalStateException when the package lookup fails, with the cause attached, or when
	 * the value is missing or empty. A value the manifest stores as a number is not a String and
	 * fails the cast.
	 */
	public String getManifestMeta(String name){
		String meta;
		try {
			ApplicationInfo ai = getPackageManager().
					getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			meta = (String) ai.metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("read meta " + name + " error", e);
		}

		if(meta == null||meta.length() == 0) {
			throw new IllegalStateException("no meta " + name + " found");
		}
		return meta;
	}


	public void login(){
		BossFactory.getBossFunction().login(this);
	}

	public void logout(){
		BossFactory.getBossFunction().logout(this);
	}

	public void userSwitch(){
		BossFactory.getBossFunction().userSwitch(this);
	}

	public void pay(String payJson){
		BossFactory.getBossFunction().pay(this, payJson);

	}

	public void submitRoleInfo(String roleJson){
		BossFactory.getBossFunction().submitRoleData(this, roleJson);
	}

	@Override
	public void onStop() {
		super.onStop();
		BossFactory.getBossFunction().onStop(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BossFactory.getBossFunction().onDestroy(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		BossFactory.getBossFunction().onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		BossFactory.getBossFunction().onPause(this);

	}

	@Override
	public void onRestart() {
		super.onRestart();
		BossFactory.getBossFunction().onRestart(this);
	}

}
