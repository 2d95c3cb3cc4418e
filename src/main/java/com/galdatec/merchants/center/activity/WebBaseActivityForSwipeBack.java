/*
 * Swipe-back screen that owns one CustomProgress loading dialog, made in onCreate, which
 * subclasses show, retitle and hide through these helpers; onDestroy dismisses it if still
 * showing, before the screen is torn down.
 */
package com.galdatec.merchants.center.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.galdatec.merchants.center.progressdialog.CustomProgress;

/**
 * 可右滑返回的网页Activity基类：带加载提示框；从屏幕左边缘向右滑动即关闭当前界面。
 * 子类在 onCreate 中自己 setContentView
 */
public class WebBaseActivityForSwipeBack extends SwipeBackActivity {

	protected CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 实例化进度条提示框
		dialog = new CustomProgress(this);
	}

	/**
	 * Does nothing before onCreate has made the dialog; empty content shows the spinner alone.
	 */
	public void showProgressDialog(String content, boolean isCancelable) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(content);
		dialog.setCancelable(isCancelable);
		dialog.show();
	}

	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	public void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void Toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}
}
