package com.galdatec.merchants.center.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galdatec.merchants.center.R;

/**
 * 加载中提示框：转圈的进度条加一行文字
 */
public class CustomProgress extends Dialog {

	private TextView message;

	public CustomProgress(Context context) {
		super(context, R.style.FullDialog);
		// The content is set here so setMessage works before the first show().
		setContentView(R.layout.custom_progress);
		message = (TextView) findViewById(R.id.custom_progress_message);
		setCanceledOnTouchOutside(false);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	/**
	 * 设置提示文字，为空时只显示进度条
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			message.setVisibility(View.GONE);
		} else {
			message.setVisibility(View.VISIBLE);
			message.setText(msg);
		}
	}
}
