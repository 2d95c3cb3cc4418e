/*
 * Lets a merchant create or edit a goods classification for a store: a name, a sort value, a
 * discount and an optional weekly-show switch with per-day check boxes. ininlayout finds the views
 * and wires the listeners. When a DianPuClassficationModel arrives in the "model" extra, it
 * switches to edit mode and fills the form through initView and initChoose. Days are kept as a
 * comma list of the days whose box is unchecked, with 0 for checkBox7 and 1 to 6 for checkBox1 to
 * checkBox6. onClick builds that list the same way before sending the request through ActionUtil,
 * and a success returns to the caller with result code 100.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DianPuClassficationModel;
import com.galdatec.merchants.center.userdefineview.SlideSwitchView;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

public class AddFoodClassificationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView top_backs;
	private EditText name, sort, sort_discount;
	private SlideSwitchView switch_openweek;
	private LinearLayout lichoose;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5,
			checkBox6, checkBox7, checkBox8;
	private String store_id;
	private String sort_id;
	private TextView title;
	private TextView btn;
	/**
	 * Classification passed in by the caller; when non-null it supplies the initial form values
	 * and turns on edit mode.
	 */
	private DianPuClassficationModel model;
	/**
	 * Passed as the last argument of AddFoodsClassfication, so the same request call serves both
	 * create and edit.
	 */
	private boolean isUpdate = false;

	private ActionUtil actionUtil;

	@Override
	public void ininlayout() {
		// Read before the views are configured so that the title and button text can reflect edit
		// or add mode.
		model = (DianPuClassficationModel) getIntent().getSerializableExtra(
				"model");

		title = (TextView) findViewById(R.id.title);
		btn = (TextView) findViewById(R.id.btn);
		if (model != null) {
			title.setText("编辑商品分类");
			btn.setText("编  辑");
			isUpdate = true;
		} else {
			title.setText("添加商品分类");
		}
		sort_id = getIntent().getStringExtra("sort_id");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		checkBox8 = (CheckBox) findViewById(R.id.checkBox8);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
		checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
		lichoose = (LinearLayout) findViewById(R.id.lichoose);
		// checkBox8 works as a select-all: checking it checks all seven day boxes, and unchecking
		// it clears them all.
		checkBox8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checkBox1.setChecked(true);
					checkBox2.setChecked(true);
					checkBox3.setChecked(true);
					checkBox4.setChecked(true);
					checkBox5.setChecked(true);
					checkBox6.setChecked(true);
					checkBox7.setChecked(true);
				} else {
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					checkBox5.setChecked(false);
					checkBox6.setChecked(false);
					checkBox7.setChecked(false);
				}
			}
		});
		switch_openweek = (SlideSwitchView) findViewById(R.id.switch_openweek);
		switch_openweek
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

					@Override
					public void onSwitchChange(SlideSwitchView switchView,
							boolean isChecked) {
						// Shows the day list when the switch turns on while the list is hidden; in
						// every other case a visible list is hidden.
						if (isChecked && lichoose.getVisibility() == View.GONE) {
							lichoose.setVisibility(View.VISIBLE);
						} else if (lichoose.getVisibility() == View.VISIBLE) {
							lichoose.setVisibility(View.GONE);
						}
					}
				});
		btn.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		sort = (EditText) findViewById(R.id.sort);
		sort_discount = (EditText) findViewById(R.id.sort_discount);
		store_id = getIntent().getStringExtra("store_id");
		actionUtil = ActionUtil.getInstance();
		// Called last because initView touches every view and listener set up above.
		if (model != null)
			initView();
	}

	private void initView() {
		name.setText(model.sort_name);
		sort.setText(model.sort);
		sort_discount.setText(model.sort_discount);
		// An is_weekshow of 0 means the weekly switch is off; any other value turns it on and
		// shows the day boxes.
		if (model.is_weekshow == 0) {
			switch_openweek.setChecked(false);
			lichoose.setVisibility(View.GONE);
		} else {
			switch_openweek.setChecked(true);
			lichoose.setVisibility(View.VISIBLE);
			String week = model.week;
			if (!StringUtil.isEmpty(week)) {
				String[] days = week.split(",");
				// A stored list with exactly seven entries leaves the boxes untouched. Otherwise
				// all seven boxes are checked, and each listed day is then unchecked; for example,
				// "1,3" leaves checkBox1 and checkBox3 unchecked and the other five checked.
				// Entries that do not parse as integers are skipped.
				if (days.length != 7) {
					checkBox1.setChecked(true);
					checkBox2.setChecked(true);
					checkBox3.setChecked(true);
					checkBox4.setChecked(true);
					checkBox5.setChecked(true);
					checkBox6.setChecked(true);
					checkBox7.setChecked(true);
					// days listed in week are shown unchecked
					for (String dayText : days) {
						try {
							int day = Integer.parseInt(dayText);
							initChoose(day);
						} catch (Exception e) {
						}
					}
				}
			} else {
				// An empty day list checks checkBox8, whose listener then checks all seven day
				// boxes.
				checkBox8.setChecked(true);
			}
		}
	}

	/**
	 * Maps a stored day number to its box: 0 goes to checkBox7 and 1 to 6 go to checkBox1 to
	 * checkBox6. Any other value is ignored.
	 */
	private void initChoose(int day) {
		switch (day) {
		case 0:
			checkBox7.setChecked(false);
			break;
		case 1:
			checkBox1.setChecked(false);
			break;
		case 2:
			checkBox2.setChecked(false);
			break;
		case 3:
			checkBox3.setChecked(false);
			break;
		case 4:
			checkBox4.setChecked(false);
			break;
		case 5:
			checkBox5.setChecked(false);
			break;
		case 6:
			checkBox6.setChecked(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			String sname = name.getText().toString().trim();
			if (StringUtil.isEmpty(sname)) {
				Toast.makeText(getApplicationContext(), "分类名称不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				// The switch state is sent as "1" or "0"; an empty sort value or discount is sent
				// as "0".
				int showtime = 0;
				if (switch_openweek.isChecked()) {
					showtime = 1;
				}
				String sortstr = sort.getText().toString().trim();
				if (StringUtil.isEmpty(sortstr)) {
					sortstr = "0";
				}
				String sort_discountstr = sort_discount.getText().toString()
						.trim();
				if (StringUtil.isEmpty(sort_discountstr))
					sort_discountstr = "0";
				// Collects the unchecked days in the order 1 to 6 and then 0. For example, with
				// checkBox2 and checkBox7 unchecked, the string becomes ",2,0" and then "2,0" once
				// the leading comma is cut off. With the switch off, week stays empty.
				String week = "";
				if (switch_openweek.isChecked()) {
					if (!checkBox1.isChecked()) {
						week = week + ",1";
					}
					if (!checkBox2.isChecked()) {
						week = week + ",2";
					}
					if (!checkBox3.isChecked()) {
						week = week + ",3";
					}
					if (!checkBox4.isChecked()) {
						week = week + ",4";
					}
					if (!checkBox5.isChecked()) {
						week = week + ",5";
					}
					if (!checkBox6.isChecked()) {
						week = week + ",6";
					}
					if (!checkBox7.isChecked()) {
						week = week + ",0";
					}
					if (!StringUtil.isEmpty(week))
						week = week.substring(1);
				}
				showProgressDialog("正在操作...", true);
				actionUtil.AddFoodsClassfication(sort_id, store_id, sname,
						showtime + "", sortstr, week, sort_discountstr,
						isUpdate);
				actionUtil
						.setBaseModel2(new InterFaces.interBaseModel2() {

							@Override
							public void success(DianPuClassficationModel model) {
								hideProgressDialog();
								Intent intent = new Intent();
								intent.putExtra("model", model);
								// On success, the saved model goes back to the caller under
								// "model" with result code 100, and the screen closes. On failure,
								// only a toast appears and the form stays open for another try.
								setResult(100, intent);
								Toast.makeText(getApplicationContext(), "操作成功！",
										Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void faild(String message) {
								hideProgressDialog();
								Toast.makeText(getApplicationContext(), message,
										Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the request held by actionUtil when the screen is destroyed.
		if (actionUtil != null)
			actionUtil.cancel();
		super.onDestroy();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_addfoodclassfication;
	}

}
