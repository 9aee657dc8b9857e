/*
 * Shows the splash layout and, 2000 ms later, starts MainActivity and finishes itself, so pressing
 * back does not return to the splash.
 */
package com.bradedex.jinkehome.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bradedex.jinkehome.R;

/**
 * 启动页：显示两秒后进入MainActivity并结束自己
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, 2000);
	}
}
