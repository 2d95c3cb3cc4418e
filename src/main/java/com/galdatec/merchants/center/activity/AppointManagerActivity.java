/*
 * Lists the shop's appointments, lets the merchant open or close each one, and opens the order
 * list for a tapped appointment. doAction loads page 1 into the adapter. The adapter's status
 * callback shows a confirm dialog, sends the flipped status, and on success changes only that
 * row's model and redraws it.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.AppointManagerAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.AppiontModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

/** 预约活动管理*/
public class AppointManagerActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private AppointManagerAdapter adapter;
	private ActionUtil actionUtil;
	private ImageView top_backs;  
	private TextView title;  //标题
	/**
	 * Nothing in this class changes it, so doAction always asks for page 1.
	 */
	private int page = 1 ;

	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		if(TextUtils.isEmpty(SJApp.AppiontName)){
			title.setText ("预约管理");
		}else{
			title.setText(SJApp.AppiontName + "管理");
		}
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility (View.VISIBLE);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AppointManagerAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The load runs before the listeners are attached; its callback only touches the adapter,
		// which already exists.
		doAction();
		adapter.setClickStatus(new AppointManagerAdapter.onClickStatus() {
			@Override
			public void changeStatus(final int status, final String appoint_id,final int position) {
				// A status of 1 means open, so the dialog asks to close; any other status asks to
				// open.
				AlertDialogs dialogs = new AlertDialogs(AppointManagerActivity.this,
						"确定"+(status == 1 ? "关闭":"开启") +"此预约吗？",
						"温馨提示",R.style.FullDialog, false);
				dialogs.setAlterListener(new InterFaces.OnAlterListener() {
					@Override
					public void positive() {
						// Sends the opposite status: 1 becomes "0" and anything else becomes "1".
						actionUtil.updateStatusForAppiont(appoint_id, status == 1 ? "0":"1");
						actionUtil.setBaseModel(new InterFaces.interBaseModel() {
							@Override
							public void success() {
								Toast("操作成功！");
								// Updates the row's status in place instead of reloading, using
								// the position captured when the switch was tapped.
								AppiontModel model = (AppiontModel) adapter.getList().get (position);
								if(status == 1){
									model.appoint_status = 0 ;
								}else{
									model.appoint_status = 1;
								}
								adapter.notifyDataSetChanged();
							}

							@Override
							public void faild(String message) {
								Toast (message);
							}
						});
					}
					@Override
					public void nagative() {
					}
				});
				dialogs.show();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppiontModel model = (AppiontModel) adapter.getList().get (position);
				Intent intent = new Intent(AppointManagerActivity.this, AppointListActivity.class);
				// AppointListActivity reads this extra to scope its orders to this appointment.
				intent.putExtra("appoint_id", model.appoint_id);
				startActivity (intent);
			}
		});
	}
	private void doAction() {
		actionUtil.getAppointmentData (page);
		actionUtil.setListOther(new InterFaces.interListOther() {
			@Override
			public void sccess(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged ();
			}

			@Override
			public void faild() {
				Toast ("暂无数据！");
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_dianpulist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs:
				finish();
				break;
		}
	}
}
