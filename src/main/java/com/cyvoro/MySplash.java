/*
 * When the SDK splash ends, starts MainActivity and finishes itself so the splash leaves the back
 * stack.
 */
package com.cyvoro;

import android.content.Intent;
import android.util.Log;

import com.belnerel.gamesdk.SplashActivity;

public class MySplash extends SplashActivity {

	@Override
	public void onSplashStop(){
		
		Log.d("bosssdk"," onSplashStop ------");
		
		Intent intent = new Intent(MySplash.this,MainActivity.class);

		startActivity(intent);

		finish();
		
	}
}
