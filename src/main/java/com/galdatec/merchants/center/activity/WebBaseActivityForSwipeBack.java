package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.galdatec.merchants.center.progressdialog.CustomProgress;

/**
 * 可右滑返回的网页Activity基类：带加载提示框；从屏幕左边缘向右滑动即关闭当前界面。
 * 子类在 onCreate 中自己 setContentView
 */
public class WebBaseActivityForSwipeBack extends Activity {

	/** 起点距左边缘多远内算边缘滑动(dp) */
	private static final int EDGE_SIZE_DP = 30;
	/** 至少滑动多远才关闭(dp) */
	private static final int SWIPE_DISTANCE_DP = 100;

	protected CustomProgress dialog;
	private float downX;
	private float downY;
	private boolean isEdgeDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 实例化进度条提示框
		dialog = new CustomProgress(this);
	}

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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float density = getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isEdgeDown = downX <= EDGE_SIZE_DP * density;
			break;
		case MotionEvent.ACTION_UP:
			if (isEdgeDown) {
				isEdgeDown = false;
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				// A mostly horizontal swipe to the right, long enough, closes the screen.
				if (dx >= SWIPE_DISTANCE_DP * density && dx > dy * 2) {
					// The views under the finger get a cancel instead of a click.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					finish();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isEdgeDown = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the activity is torn down so its window does not outlive
		// the activity.
		hideProgressDialog();
		super.onDestroy();
	}
}
