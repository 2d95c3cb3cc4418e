package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

/**
 * 不带标题栏、可右滑返回的Activity：从屏幕左边缘向右滑动即关闭当前界面。
 * BaseActivityForSwipeBack 和 WebBaseActivityForSwipeBack 的共同基类，子类在 onCreate 中自己 setContentView
 */
public abstract class SwipeBackActivity extends Activity {

	/** 起点距左边缘多远内算边缘滑动(dp) */
	private static final int EDGE_SIZE_DP = 30;
	/** 至少滑动多远才关闭(dp) */
	private static final int SWIPE_DISTANCE_DP = 100;

	private float downX;
	private float downY;
	private boolean isEdgeDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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
}
