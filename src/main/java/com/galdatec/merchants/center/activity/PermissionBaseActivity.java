/*
 * Base screen that sets the subclass's layout and asks only for those permissions from
 * getPermissions() that are not yet granted. It calls getAllGrantedPermission() straight away if
 * all are already granted, or after the result if all were granted then. The result handler checks
 * the actual permission state again rather than reading grantResults.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请运行时权限的Activity基类：设置 initContentID() 的布局，申请 getPermissions() 中尚未授予的权限，
 * 全部授予后(已全部授予时立即)调用 getAllGrantedPermission()
 */
public abstract class PermissionBaseActivity extends Activity {

	private static final int REQUEST_PERMISSIONS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is set before the callback can run, so subclasses can use their views in
		// getAllGrantedPermission.
		setContentView(initContentID());
		List<String> denied = getDeniedPermissions();
		if (denied.isEmpty()) {
			getAllGrantedPermission();
		} else {
			ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]),
					REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A refusal leaves the screen as it is; only a complete grant goes on.
		if (requestCode == REQUEST_PERMISSIONS && getDeniedPermissions().isEmpty()) {
			getAllGrantedPermission();
		}
	}

	/**
	 * A null array from getPermissions() yields an empty list, which counts as all granted.
	 */
	private List<String> getDeniedPermissions() {
		List<String> denied = new ArrayList<String>();
		String[] permissions = getPermissions();
		if (permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied;
	}

	/**
	 * 布局文件
	 * 
	 * @return
	 */
	public abstract int initContentID();

	/**
	 * 需要申请的权限
	 * 
	 * @return
	 */
	public abstract String[] getPermissions();

	/**
	 * 所有权限都已授予
	 */
	public abstract void getAllGrantedPermission();
}
