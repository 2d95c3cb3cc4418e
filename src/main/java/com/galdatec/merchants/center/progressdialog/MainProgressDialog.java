/*
 * Keeps all of CustomProgress's behaviour; only the layout and the id of its message view change.
 */
package com.galdatec.merchants.center.progressdialog;

import android.content.Context;

import com.galdatec.merchants.center.R;

/**
 * 主界面(FragmentActivity)使用的加载提示框：进度条在左，文字在右
 */
public class MainProgressDialog extends CustomProgress {

	public MainProgressDialog(Context context) {
		super(context, R.layout.main_progress_dialog, R.id.main_progress_message);
	}
}
