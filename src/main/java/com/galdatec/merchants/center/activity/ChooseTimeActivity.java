/*
 * Lets the user pick a start date and an end date and returns them to the caller. Initial values
 * come from the "b" and "e" extras. One PopBirthHelper picker serves both fields, and the
 * isChooseEndTime flag decides which TextView receives the picked string. On confirm, both fields
 * must be filled and the end must not come before the start, both read as yyyy-MM-dd. It then
 * finishes with result code 100, carrying the same "b" and "e" keys it read at start.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.choosetime.PopBirthHelper;
import com.galdatec.merchants.center.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择时间Activity
 * 
 */
public class ChooseTimeActivity extends BaseActivityForSwipeBack implements
		View.OnClickListener {
	/**
	 * Scratch value reused for both parsed dates during validation.
	 */
	private Date date;
	private DateFormat format;
	private TextView title;
	private ImageView top_backs;
	private TextView btn;
	private PopBirthHelper popBirthHelper;
	private TextView tv_end;
	private TextView tv_beg;
	/**
	 * Set just before the picker opens, and read when the user confirms a date.
	 */
	private boolean isChooseEndTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosetime);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择时间段");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		btn = (TextView) findViewById(R.id.btn);
		btn.setOnClickListener(this);

		String beginDate = getIntent().getStringExtra("b");
		String endDate = getIntent().getStringExtra("e");
		tv_beg = (TextView) findViewById(R.id.tv_beg);
		tv_end = (TextView) findViewById(R.id.tv_end);

		// Empty or missing extras leave the field at its layout text.
		if (!StringUtil.isEmpty(beginDate)) {
			tv_beg.setText(beginDate);
		}
		if (!StringUtil.isEmpty(endDate)) {
			tv_end.setText(endDate);
		}

		tv_beg.setOnClickListener(this);
		tv_end.setOnClickListener(this);

		popBirthHelper = new PopBirthHelper(ChooseTimeActivity.this);
		popBirthHelper
				.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
					@Override
					public void onClickOk(String birthday) {
						// Routes the picked string to the field chosen by the last tv_beg or
						// tv_end tap.
						if (isChooseEndTime) {
							tv_end.setText(birthday);
						} else {
							tv_beg.setText(birthday);
						}
					}
				});

		// Opens the picker one second after creation, anchored to btn, for the start field since
		// the flag starts false; not once the screen is finishing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					popBirthHelper.show(btn);
				}
			}
		}, 1000);

		// Created here, after the delayed picker is scheduled; it is only read in onClick.
		format = new SimpleDateFormat("yyyy-MM-dd");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:

			// Trimmed text is used to check for blank fields, but the untrimmed text is what gets
			// returned.
			String bString = tv_beg.getText().toString().trim();
			String eString = tv_end.getText().toString().trim();

			if (StringUtil.isEmpty(bString)) {
				Toast.makeText(getApplicationContext(), "请选择开始时间！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(eString)) {
				Toast.makeText(getApplicationContext(), "请选择结束时间！", Toast.LENGTH_SHORT).show();
				return;
			}

			// Both strings parse as midnight in the default time zone, so same-day values give
			// equal times and pass.
			try {
				date = format.parse(bString);
				long bTime = date.getTime();
				date = format.parse(eString);
				long eTime = date.getTime();
				// The end must not be earlier than the start; equal dates choose one day.
				if (eTime < bTime) {
					Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间！", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			// getText returns a CharSequence, so the caller receives CharSequence extras, not the
			// String extras read in onCreate.
			intent.putExtra("b", tv_beg.getText());
			intent.putExtra("e", tv_end.getText());

			// Code 100 is what the caller must check for; the back arrow finishes without setting
			// a result.
			setResult(100, intent);

			finish();
			break;

		case R.id.tv_end:
			// While the picker is open, taps are ignored, so the flag cannot change in the middle
			// of a pick.
			if (!popBirthHelper.isShow()) {
				isChooseEndTime = true;
				popBirthHelper.show(btn);
			}
			break;
		case R.id.tv_beg:
			if (!popBirthHelper.isShow()) {
				isChooseEndTime = false;
				popBirthHelper.show(btn);
			}
			break;

		case R.id.top_backs:
			finish();
			break;
		}
	}

}
