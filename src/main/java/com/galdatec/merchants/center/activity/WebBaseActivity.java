/*
 * Base activity for the app's screens. onCreate hides the title bar, goes fullscreen unless a
 * bundled properties file says otherwise, and inflates the layout the subclass names through
 * getConentLayout. It then tints an optional R.id.re_top bar with SJApp.mainColor and calls the
 * subclass's ininlayout. The progress dialog is built before ininlayout runs, so subclasses can
 * show it during setup, and onDestroy dismisses it.
 */
package com.galdatec.merchants.center.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.progressdialog.CustomProgress;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 *         web 控制基类
 */
public abstract  class WebBaseActivity extends Activity {

	protected CustomProgress dialog;
	private ActionBar actionBar;
	RelativeLayout re_top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView below, because the
		// platform rejects it afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String str=getStatusBar();
		// Fullscreen is set only when the value is exactly "0". Because getStatusBar falls back to
		// "0", a missing file or key also gives fullscreen.
		if(!TextUtils.isEmpty(str)&&str.equals("0")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		getWindow().setBackgroundDrawable(null);
		setContentView(getConentLayout());
		actionBar = this.getActionBar();
		// 实例化进度条提示框
		dialog = new CustomProgress(this);
		if (actionBar != null) {
			this.actionBar.hide();//这是系统自带的顶部标题栏，我们把它隐藏
		}
		re_top=(RelativeLayout)findViewById(R.id.re_top);
		if(re_top!=null){
			re_top.setBackgroundColor(SJApp.mainColor);
		}
		ininlayout();
	}

	// 测试是否显示状态栏
	private String getStatusBar(){
		Properties prop = new Properties();  
		String str="0";
		// Reads url.properties from the classpath root. If the file is absent, in is null, load
		// throws, and the catch keeps the default "0"; a missing key makes trim throw, with the
		// same result.
		InputStream in = MainActivity.class.getResourceAsStream("/url.properties"); 
		try{
			prop.load(in);///加载属性列表  
			str = prop.getProperty("isStatusBarVisible").trim();  
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return str;
	}
	
	public abstract int getConentLayout();

	public abstract void ininlayout();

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

	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}

	protected void openActivity(Class<?> pClass, String name, String url) {
		Intent intent = new Intent(this, pClass);
		// With a null url no extra is put, so the started activity finds no value under name.
		if (url != null) {
			intent.putExtra(name, url);
		}
		startActivity(intent);
	}

	protected void Toast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
