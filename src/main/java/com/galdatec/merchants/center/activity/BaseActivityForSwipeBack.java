/*
 * Adds MobclickAgent resume and pause reporting to SwipeBackActivity's title-less screen that
 * closes on a right swipe from the left edge.
 */
package com.galdatec.merchants.center.activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 可右滑返回的Activity基类：从屏幕左边缘向右滑动即关闭当前界面。子类在 onCreate 中自己 setContentView
 */
public class BaseActivityForSwipeBack extends SwipeBackActivity {

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
