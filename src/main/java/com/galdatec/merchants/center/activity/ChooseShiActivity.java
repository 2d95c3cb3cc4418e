/*
 * Middle step of the region picker, for the city. It clears SJApp.shiName and SJApp.shiId,
 * registers itself with AppManager, and loads the children of the province id received as the "id"
 * extra. A tap stores the city in SJApp and opens ChooseQuActivity with that city's area id. The
 * back arrow and the back key leave through AppManager, as the province screen does.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.AppManager;
import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.CityAreaAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.CityAreaModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

public class ChooseShiActivity extends BaseActivity {
	private ActionUtil actionUtil;
	private ImageView top_backs;
	private ListView mlistview;
	private CityAreaAdapter adapter;
	private TextView te_title;

	@Override
	public void ininlayout() {
		// Cleared on entry, so a city chosen earlier does not remain when the province changes.
		SJApp.shiName = null;
		SJApp.shiId = null;
		// Registration lets ChooseQuActivity reach this screen through AppManager once a district
		// is picked.
		AppManager.getAppManager().addActivity(this);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppManager.getAppManager()
						.finishActivity(ChooseShiActivity.class);
				finish();
			}
		});
		te_title = (TextView) findViewById(R.id.title);
		te_title.setText("选择城市");
		actionUtil = ActionUtil.getInstance();
		mlistview = (ListView) findViewById(R.id.mlistview);
		adapter = new CityAreaAdapter(this);
		mlistview.setAdapter(adapter);
		// Set by ChooseShengActivity from the tapped province's area_id.
		String parentId = getIntent().getStringExtra("id");
		actionUtil.getCityData(parentId);
		actionUtil.setGetCityData(new InterFaces.InterGetCityData() {

			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void faild() {
				Toast("获取数据失败，请联系管理员！");
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List list = adapter.getList();
				CityAreaModel model = (CityAreaModel) list.get(position);
				SJApp.shiName = model.area_name;
				SJApp.shiId = model.area_id;
				Intent intent = new Intent(ChooseShiActivity.this,
						ChooseQuActivity.class);
				// The district screen reads this as its parent id.
				intent.putExtra("id", model.area_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_choosecity;
	}

	/**
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, AppManager and finish are both called before the key also reaches the
		// default handling in super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishStackTopActivity();
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
