/*
 * Shows the catering list screen: it titles the page from SJApp.mealpName, binds a
 * MerchantManagerAdapter2 to the list and asks ActionUtil for page data. Results come back through
 * an InterFaces.interListOther callback, which either fills the adapter or shows a toast.
 */
package com.galdatec.merchants.center.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.MerchantManagerAdapter2;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

public class CanYinManagerActivity extends BaseActivity implements
		View.OnClickListener {

	private ActionUtil actionUtil;
	private ImageView top_backs;
	private TextView title;
	private ListView listview;

	private int page = 1;
	private MerchantManagerAdapter2 adapter;

	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		// An empty or null shared name falls back to the fixed default title; otherwise that name
		// is followed by the management suffix.
		if(TextUtils.isEmpty(SJApp.mealpName)){
			title.setText("餐饮管理");
		}else{
			title.setText(SJApp.mealpName+"管理");
		}
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);

		actionUtil = ActionUtil.getInstance();

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MerchantManagerAdapter2(getApplicationContext());
		listview.setAdapter(adapter);
		// A transparent selector means tapped rows show no highlight.
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		doAction();
	}

	/**
	 * The request is issued before the callback is registered; both go through the shared
	 * ActionUtil instance. Nothing in this class changes page, so it always asks for page 1.
	 */
	private void doAction() {
		actionUtil.getCanYinDate(page);
		actionUtil.setListOther(new InterFaces.interListOther() {

			@Override
			public void sccess(List list) {
				// The adapter takes the returned list as is, and the refresh redraws the rows.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void faild() {
				Toast("暂无数据！");
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_dianpulist;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		}

	}

}
