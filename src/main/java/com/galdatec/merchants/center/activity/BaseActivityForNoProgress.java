package com.galdatec.merchants.center.activity;

/**
 * 不带进度提示框的Activity基类(子类自己管理提示框)，子类在 onCreate 中自己 setContentView
 */
public abstract class BaseActivityForNoProgress extends BaseActivity2 {

	/** Opens a screen from the side drawer (DrawerView); HomeActivity and HomeActivity2 implement it. */
	public abstract void jumpToActivity(Class<?> pClass);
}
