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
		this(context, R.layout.custom_progress, R.id.custom_progress_message);
	}

	/** A dialog of another layout; messageId is its text view. */
	protected CustomProgress(Context context, int layout, int messageId) {
		super(context, R.style.FullDialog);
		// The content is set here so setMessage works before the first show().
		setContentView(layout);
		message = (TextView) findViewById(messageId);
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
