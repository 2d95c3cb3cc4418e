/*
 * Shows a form for adding or editing a staff member and submits it through the shared ActionUtil
 * instance. An optional serialized "model" extra switches the screen to edit mode and pre-fills
 * the fields. The store list is loaded when the screen is created and feeds both the store label
 * and a dropdown popup. The fields store_id, list and selectCount are shared by the store-list
 * callback, the popup click handler and the adapter that highlights the chosen row. A null
 * staff_id means adding, and a non-null one means editing.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DianYuanModel;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

import java.util.List;

public class AddDianYuanActivity extends Activity implements View.OnClickListener {
	private ImageView top_backs;
	private TextView title;
	private EditText name, phone, account, password;
	private TextView btn_sure, dpname;
	private ActionUtil actionUtil;
	private DianYuanModel model = null;
	private String store_id;
	private String staff_id = null;
	private List<KeyValueModel> list;
	private LinearLayout re_choosepd;
	private PopupWindow popupWindow;
	private NumbersAdapter adapter;
	/**
	 * Index of the highlighted row in the store popup. It starts at 0, which matches the first
	 * store that is preselected when no store_id was given.
	 */
	private int selectCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddianyuan);

		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		re_choosepd = (LinearLayout) findViewById(R.id.re_choosepd);
		re_choosepd.setOnClickListener(this);
		dpname = (TextView) findViewById(R.id.dpname);
		// When this extra is present, store_id and staff_id are copied from it, so the store-list
		// callback can show the matching store name and submit can send the staff id. The password
		// field is never pre-filled, so in edit mode the user must type one to pass validation.
		model = (DianYuanModel) getIntent().getSerializableExtra("model");
		if (model != null) {
			title.setText("编辑店员");
			name.setText(model.name);
			phone.setText(model.tel);
			account.setText(model.username);
			store_id = model.store_id;
			staff_id = model.id;
		} else {
			title.setText("添加店员");
		}

		chooseDP();

	}

	private void chooseDP() {
		// The request is issued first and then the listener is registered on the same instance;
		// the store list comes back through sccess.
		actionUtil.chooseDP();
		actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {

			@Override
			public void sccess(List _list) {
				list = _list;
				if (StringUtil.isEmpty(store_id)) {
					// no store chosen yet: preselect the first one, if any
					if (list != null && list.size() > 0) {
						KeyValueModel keyValueModel = list.get(0);
						store_id = keyValueModel._key;
						dpname.setText(keyValueModel._value);
					}
				} else {
					// Edit mode looks up the stored key to find its display name. For example,
					// with keys "3" and "7" and store_id "7", the label shows the second value and
					// selectCount becomes 1. If no key matches, the label and selectCount stay as
					// they were.
					int len = _list.size();
					for (int i = 0; i < len; i++) {
						KeyValueModel keyValueModel = list.get(i);
						if (store_id.equals(keyValueModel._key)) {
							dpname.setText(keyValueModel._value);
							selectCount = i;
						}
					}
				}

			}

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
		case R.id.btn_sure:
			String name_str = name.getText().toString().trim();
			if (StringUtil.isEmpty(name_str)) {
				Toast("员工姓名不能为空！");
				return;
			}
			String phone_str = phone.getText().toString().trim();
			if (StringUtil.isEmpty(phone_str)) {
				Toast("员工手机号不能为空！");
				return;
			}
			String account_str = account.getText().toString().trim();
			if (StringUtil.isEmpty(account_str)) {
				Toast("员工账号不能为空！");
				return;
			}
			String password_str = password.getText().toString().trim();
			if (StringUtil.isEmpty(password_str)) {
				Toast("初始密码不能为空！");
				return;
			}

			// store_id is still empty here when the store list was empty or never arrived.
			if (StringUtil.isEmpty(store_id)) {
				Toast("请选择店铺！");
				return;
			}
			// The same call serves both add and edit; only staff_id differs, and it is null when
			// adding.
			actionUtil.addDianYuan(staff_id, phone_str, name_str, account_str, store_id, password_str);
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {

				@Override
				public void success() {
					// The success message is chosen by the same add/edit rule that was used for
					// the request.
					if (StringUtil.isEmpty(staff_id)) {
						Toast("添加成功!");
					} else {
						Toast("编辑成功!");
					}

					finish();
				}

				@Override
				public void faild(String message) {
					Toast(message);
				}
			});

			break;
		case R.id.re_choosepd:
			// The adapter reads list directly, so the popup is not built without entries.
			if (list == null || list.size() == 0) {
				Toast("没有可选的商家信息！");
				return;
			}

			// The popup and its adapter are created once and then reshown at the same offset on
			// later taps.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(re_choosepd, 2, 10);
			} else {
				showPopupWindow();
			}
			break;
		default:
			break;
		}

	}

	private void showPopupWindow() {
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		adapter = new NumbersAdapter();
		lv.setAdapter(adapter);
		// The popup is five rows of the width40 dimension tall. If that dimension resolves to
		// 40px, the popup is 200px tall; it is also 2px narrower than the row it drops from.
		float height = getResources().getDimension(R.dimen.width40) * 5;
		popupWindow = new PopupWindow(lv, re_choosepd.getWidth() - 2, (int) height);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(re_choosepd, 2, 10);// 设置弹出窗体的位置

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a row updates the label and store_id, then redraws the list so the
				// highlight moves before the popup closes.
				selectCount = position;
				dpname.setText(list.get(position)._value);
				store_id = list.get(position)._key;
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * Shows a short toast using the application context.
	 */
	private void Toast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Renders each store's display value from list. The row at selectCount gets a blue background
	 * with white text; every other row is transparent with grey text.
	 */
	class NumbersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NumberViewHolder mHolder;
			// Recycled rows reuse their cached holder instead of inflating the layout again.
			if (convertView == null) {
				mHolder = new NumberViewHolder();
				convertView = LayoutInflater.from(AddDianYuanActivity.this).inflate(R.layout.item_spinner_numbers2,
						null);
				mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
				mHolder.lili = (LinearLayout) convertView.findViewById(R.id.lili);
				convertView.setTag(mHolder);
			} else {
				mHolder = (NumberViewHolder) convertView.getTag();
			}
			if (position == selectCount) {
				mHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				mHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				mHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				mHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			mHolder.tvNumber.setText(list.get(position)._value);
			return convertView;
		}

	}

	/**
	 * Holds a row's text view and its background container, stored as the row view's tag.
	 */
	public class NumberViewHolder {
		public TextView tvNumber;
		public LinearLayout lili;
	}

}
