package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 不带进度提示框的Activity基类(子类自己管理提示框)，子类在 onCreate 中自己 setContentView
 */
public abstract class BaseActivityForNoProgress extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** Opens a screen from the side drawer (DrawerView); HomeActivity and HomeActivity2 implement it. */
	public abstract void jumpToActivity(Class<?> pClass);
}
