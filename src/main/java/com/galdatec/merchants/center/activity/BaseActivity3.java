/*
 * Works like BaseActivity but extends FragmentActivity for screens that host fragments, and uses
 * MainProgressDialog for progress. The layout and dialog are set up before ininlayout runs, and
 * resume and pause are reported to Umeng analytics.
 */
package com.galdatec.merchants.center.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.galdatec.merchants.center.progressdialog.MainProgressDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity3 extends FragmentActivity {

	protected MainProgressDialog dialog;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ininlayout runs, because subclasses look up their views
		// there.
		setContentView(getConentLayout());
		actionBar = getActionBar();
		dialog = new MainProgressDialog(this); 
		if (null != actionBar) 
			actionBar.hide();
		ininlayout();
	}
	
	
	/**
	 * Returns early while the dialog is null, so calls made before onCreate do nothing.
	 */
	public void showProgressDialog(String content, boolean isCancelable) {
		if (dialog == null)
			return;
		
		dialog.setMessage(content);
		dialog.setCancelable(isCancelable);
		dialog.show();
	}
	
	public void updateProgressContent(String content) {
		if (dialog != null)
			dialog.setMessage(content);
	}
	
	public void showProgressDialog(String content) {
		showProgressDialog(content, false);
	}
	
	public void hideProgressDialog() {
		// Checks isShowing so that a repeated hide call is harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Dismisses a progress dialog left open when the activity is destroyed.
		hideProgressDialog();
	}
	/**
	 * 动态的获得当前Activity的V层布局文件
	 * 
	 * @return
	 */
	public abstract int getConentLayout();

	public  abstract void ininlayout();
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume (this);
	}
	
	
	/**
	 * 吐司
	 * 
	 * @param msg
	 */
	public void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so that the analytics SDK can close the screen session it
		// opened.
		MobclickAgent.onPause (this);
		
	}
}
