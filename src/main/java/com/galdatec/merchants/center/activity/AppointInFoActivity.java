/*
 * Shows the details of one appointment order, whose id comes in the "order_id" intent extra.
 * onCreate binds the views and the list adapter, then calls doAction, which asks ActionUtil for
 * the order. The interMap callback fills the screen from the "now_order" model and the "cue_list"
 * rows. It also stores the order's coordinates in lat and longs, which the list's item click reads
 * to open WebOpenMapActivity for an address row. Until a response arrives, both stay 0.0 and the
 * tap does nothing.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.AppointDetailAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.AppointInFoModel;
import com.galdatec.merchants.center.model.PointModel;
import com.galdatec.merchants.center.model.UserDefinedWriteModel;
import com.galdatec.merchants.center.userdefineview.ListViewForScrollView;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

import java.util.List;
import java.util.Map;

public class AppointInFoActivity extends BaseActivity2 implements
		View.OnClickListener {

	private TextView title, xdsj;
	private ImageView top_backs;
	private ActionUtil actionUtil;
	private TextView czy, yzsj, userid, username, userphone, yfdj, ddzj, ddbh,
			yysp, yysj, fksj, pt, pt2, pt3;
	private String order_id;
	private ListViewForScrollView listview;
	private AppointDetailAdapter adapter;
	private TextView payStatus, serviceStatus;
	private static final int huise = Color.parseColor("#a2a2a2");
	private static final int hongse = Color.parseColor("#ff0000");
	private static final int lvse = Color.parseColor("#92e0ae");
	private static final int lanse = Color.parseColor("#006ef6");
	private static final int baise = Color.parseColor("#FFFFFF");
	/**
	 * Latitude and longitude of the order, copied from the response; both start at 0.0.
	 */
	private double lat;
	private double longs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointfinfo);
		title = (TextView) findViewById(R.id.title);
		// The title uses the app-wide SJApp.AppiontName as a prefix when it is set, and a fixed
		// title otherwise.
		if (TextUtils.isEmpty(SJApp.AppiontName)) {
			title.setText("预约详情");
		} else
			title.setText(SJApp.AppiontName + "详情");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		order_id = getIntent().getStringExtra("order_id");
		actionUtil = ActionUtil.getInstance();
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		adapter = new AppointDetailAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pt = (TextView) findViewById(R.id.pt);
		pt2 = (TextView) findViewById(R.id.pt2);
		pt3 = (TextView) findViewById(R.id.pt3);
		userid = (TextView) findViewById(R.id.userid);
		username = (TextView) findViewById(R.id.username);
		userphone = (TextView) findViewById(R.id.userphone);
		yfdj = (TextView) findViewById(R.id.yfdj);
		ddzj = (TextView) findViewById(R.id.ddzj);
		ddbh = (TextView) findViewById(R.id.ddbh);
		yysp = (TextView) findViewById(R.id.yysp);
		yysj = (TextView) findViewById(R.id.yysj);
		fksj = (TextView) findViewById(R.id.fksj);
		payStatus = (TextView) findViewById(R.id.re_type);
		serviceStatus = (TextView) findViewById(R.id.re_status);
		yzsj = (TextView) findViewById(R.id.yzsj);
		xdsj = (TextView) findViewById(R.id.xdsj);
		czy = (TextView) findViewById(R.id.czy);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserDefinedWriteModel model = (UserDefinedWriteModel) adapter
						.getList().get(position);
				// Only rows of type 2 react to taps; every other type is ignored.
				switch (model.type) {
				case 2:// 地址
				{
					// Both coordinates must be strictly positive, so a missing location (0.0) or a
					// negative coordinate opens no map.
					if (lat > 0.0 && longs > 0.0) {
						Intent intent = new Intent(AppointInFoActivity.this,
								WebOpenMapActivity.class);
						PointModel point = new PointModel();
						point.setLat(lat);
						point.setLng(longs);
						// The map title is the row's value followed by its address field.
						point.setTitle(model.value + model.address);
						intent.putExtra("model", point);
						startActivity(intent);
					}
				}
					break;
				default:
					break;
				}
			}
		});
		doAction();
	}

	private void doAction() {
		// Starts the request for order_id; the listener set next receives the result as a map
		// keyed "now_order" and "cue_list".
		actionUtil.getAppointInfos(order_id);
		actionUtil.setMap(new InterFaces.interMap() {

			@Override
			public void sccess(Map map) {
				AppointInFoModel model = (AppointInFoModel) map
						.get("now_order");
				List<UserDefinedWriteModel> list = (List<UserDefinedWriteModel>) map
						.get("cue_list");
				// A null row list leaves the adapter's current rows in place.
				if (list != null) {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				if (model != null) {
					userid.setText(model.uid);
					username.setText(model.nickname);
					userphone.setText(model.phone);
					yfdj.setText("¥" + model.payment_money);
					ddzj.setText("¥" + model.appoint_price);
					ddbh.setText(model.order_id);
					yysp.setText(model.appoint_name);
					yysj.setText(model.appoint_date);
					fksj.setText(model.pay_time);
					lat = model.lat;
					longs = model.longs;
					// paid selects the payment label: 0 unpaid, 1 paid, which also reveals the
					// customer block li_userinfo, 2 refunded, and any other value an error label.
					// For 2 and for unknown values, the service status line is hidden.
					if (model.paid == 0) {
						payStatus.setText("未支付");
						payStatus.setTextColor(hongse);
					} else if (model.paid == 1) {
						payStatus.setText("已支付");
						payStatus.setTextColor(lvse);
						findViewById(R.id.li_userinfo)
								.setVisibility(View.VISIBLE);
					} else if (model.paid == 2) {
						payStatus.setText("已退款");
						payStatus.setTextColor(hongse);
						serviceStatus.setVisibility(View.GONE);
					} else {
						payStatus.setText("订单异常");
						payStatus.setTextColor(hongse);
						serviceStatus.setVisibility(View.GONE);
					}
					// A service_status of 0 shows "not served"; any other value counts as served.
					if (model.service_status == 0) {
						serviceStatus.setText("未服务");
						serviceStatus.setTextColor(hongse);
					} else {
						serviceStatus.setText("已服务");
						serviceStatus.setTextColor(lvse);
					}
					String content = model.content;
					// An empty customer message hides the whole message block instead of showing a
					// blank field.
					if (StringUtil.isEmpty(content)) {
						findViewById(R.id.li_mjly)
								.setVisibility(View.GONE);
					} else {
						((TextView) findViewById(R.id.mjlu)).setText(content);
					}
					pt.setText("¥" + model.balance_pay);
					pt2.setText("¥" + model.merchant_balance);
					pt3.setText("¥" + model.payment_money);
					// last_time is shown only when it is non-empty, is not "0" and contains no
					// "1970", so unset timestamps leave the field as laid out.
					if (!StringUtil.isEmpty(model.last_time)
							&& !model.last_time.equals("0")
							&& !model.last_time.contains("1970"))
						yzsj.setText(model.last_time);
					// last_staff is shown only when it is non-empty and is not the literal text
					// "null".
					if (!StringUtil.isEmpty(model.last_staff)
							&& !model.last_staff.equals("null"))
						czy.setText(model.last_staff);
					xdsj.setText(model.order_time);
				}
			}

			// A failed request changes nothing, so the screen keeps its layout defaults.
			@Override
			public void faild() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}

}
