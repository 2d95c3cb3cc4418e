/*
 * Binds appointment records (AppointListModel) to rows of a list widget. Each row's views are
 * inflated from item_yuyue only once, and their eight TextViews are cached in a ListViewItem
 * holder stored as the view's tag. setList replaces the backing list and setMoreList appends to
 * that same list, so a mutable list must be set before any append. getView fills in the text
 * fields and two amounts prefixed with "¥". It then turns the paid code and the service_status
 * code into label text and colour.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.AppointListModel;

import java.util.Iterator;
import java.util.List;

public class AppointAdapter extends BaseAdapter {
	private List<AppointListModel> list;
	private int huise = Color.parseColor("#a2a2a2");
	private int hongse = Color.parseColor("#ff0000");
	private int lvse = Color.parseColor("#92e0ae");
	private int lanse = Color.parseColor("#006ef6");
	private int baise = Color.parseColor("#FFFFFF");
	private Context mycontext;

	public AppointAdapter(Context mContext) {
		mycontext = mContext;
	}

	public List getList() {
		return this.list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends each element of mlist, in order, to the list object held here, so a reference
	 * obtained from getList sees the new rows. A null or empty mlist leaves the list untouched.
	 */
	public void setMoreList(List<AppointListModel> mlist){
		if(mlist!=null&&mlist.size()!=0){

			final Iterator<AppointListModel> iterator = mlist.iterator();
			while (iterator.hasNext()) {
				final AppointListModel element = iterator.next();
				list.add(element);
			}

		}
	}

	@Override
	public int getCount() {
		// An unset list counts as empty, so the widget shows no rows until setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewItem _tag;
		final AppointListModel model = list.get(position);
		// Only a new view is inflated and searched with findViewById; a recycled view brings its
		// holder back through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_yuyue, parent, false);

			_tag = new ListViewItem();
			_tag.name = (TextView) convertView.findViewById(R.id.name);
			_tag.time = (TextView) convertView.findViewById(R.id.time);
			_tag.yuyuename = (TextView) convertView.findViewById(R.id.yuyuename);
			_tag.yuyuephone = (TextView) convertView.findViewById(R.id.yuyuephone);
			_tag.dj = (TextView) convertView.findViewById(R.id.dj);
			_tag.zongjia = (TextView) convertView.findViewById(R.id.zongjia);
			_tag.status1 = (TextView) convertView.findViewById(R.id.status1);
			_tag.status2 = (TextView) convertView.findViewById(R.id.status2);
			convertView.setTag(_tag);
		} else {
			_tag = (ListViewItem) convertView.getTag();
		}

		_tag.name.setText(model.appoint_name);
		_tag.time.setText(model.appoint_date);

		_tag.yuyuename.setText(model.truename);
		_tag.yuyuephone.setText(model.phone);

		_tag.dj.setText("¥" + model.payment_money);
		_tag.zongjia.setText("¥" + model.appoint_price);

		//0//未支付  1//已支付  2 退款
		_tag.status2.setVisibility(View.VISIBLE);
		// status2 was made visible just above because paid code 2 and unknown codes hide it, and a
		// recycled row would otherwise stay hidden. For example, paid 1 shows the green label with
		// status2 visible, while paid 7 falls to the last branch with red text and status2 gone.
		if (model.paid == 0) {
			_tag.status1.setText("未支付");
			_tag.status1.setTextColor(hongse);
		} else if (model.paid == 1) {
			_tag.status1.setText("已支付");
			_tag.status1.setTextColor(lvse);
		} else if (model.paid == 2){
			_tag.status1.setText("已退款");
			_tag.status1.setTextColor(hongse);
			_tag.status2.setVisibility(View.GONE);
		} else {
			_tag.status1.setText("订单异常");
			_tag.status1.setTextColor(hongse);
			_tag.status2.setVisibility(View.GONE);

		}


		// Any service_status other than 0 counts as served; for example, 2 gives the green label.
		// The text is set even when status2 was hidden above.
		if (model.service_status == 0) {
			_tag.status2.setText("未服务");
			_tag.status2.setTextColor(hongse);
		} else {
			_tag.status2.setText("已服务");
			_tag.status2.setTextColor(lvse);

		}

		return convertView;
	}

	/**
	 * Holder for a row's TextViews, so that lookups happen once per inflated view.
	 */
	class ListViewItem {

		public TextView name;
		public TextView time;
		public TextView status1;
		public TextView status2;

		public TextView yuyuename;
		public TextView yuyuephone;
		public TextView dj;
		public TextView zongjia;

	}



}
