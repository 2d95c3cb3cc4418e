/*
 * Last step of the region picker, for the district. It clears SJApp.quName and SJApp.quId, loads
 * the child areas of the "id" extra set by ChooseShiActivity, and shows them in a CityAreaAdapter.
 * A tap stores the chosen area in SJApp, asks AppManager about the province and city screens, and
 * then finishes itself.
 */
package com.galdatec.merchants.center.activity;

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

public class ChooseQuActivity extends BaseActivity {
	private ActionUtil actionUtil;
	private ImageView top_backs;
	private ListView mlistview;
	private CityAreaAdapter adapter;
	private TextView te_title;

	@Override
	public void ininlayout() {
		// Cleared on entry, so leaving without a tap leaves the district unset and no earlier pick
		// remains.
		SJApp.quName = null;
		SJApp.quId = null;
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		te_title = (TextView) findViewById(R.id.title);
		te_title.setText("选择地区");
		actionUtil = ActionUtil.getInstance();
		mlistview = (ListView) findViewById(R.id.mlistview);
		adapter = new CityAreaAdapter(this);
		mlistview.setAdapter(adapter);
		// A missing extra gives null, which is passed on unchanged to getCityData.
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
				// The row position indexes the adapter's list directly, so the list shown and the
				// list read must be the same one.
				CityAreaModel model = (CityAreaModel) list.get(position);
				SJApp.quName = model.area_name;
				SJApp.quId = model.area_id;
				// Unlike the two earlier screens, this one never calls addActivity on itself; it
				// only asks AppManager about the province and city screen classes.
				AppManager.getAppManager().finishActivityForAllOneActivity(
						ChooseShengActivity.class);
				AppManager.getAppManager().finishActivityForAllOneActivity(
						ChooseShiActivity.class);
				finish();
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_choosecity;
	}

}
