package com.cyvoro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameSplash extends Activity
{
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// Hands control straight to MySplash, and finish drops this activity from the back stack.
		Intent intent = new Intent(GameSplash.this,MySplash.class);

		startActivity(intent);

		finish();
	}
}
