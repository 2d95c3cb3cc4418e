/*
 * Shows CityAreaModel items as single-name rows inflated from listitem_cityarea. The backing list
 * is raw, and each element is cast to CityAreaModel only when its row is bound. Views are reused
 * through a ListViewItem holder stored as the view's tag.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.CityAreaModel;

import java.util.List;

public class CityAreaAdapter extends BaseAdapter {

	/**
	 * Raw list: every element must be a CityAreaModel, or the cast in getView throws
	 * ClassCastException.
	 */
	private List list;
	Context mycontext;

	public List getList() {
		return this.list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public CityAreaAdapter(Context mContext) {
		this.mycontext = mContext;
	}

	public int getCount() {
		// A null list yields zero rows.
		return (list == null ? 0 : list.size());
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewItem _tag;

		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.listitem_cityarea,parent, false);

			_tag = new ListViewItem();

			_tag.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(_tag);
		} else {
			_tag = (ListViewItem) convertView.getTag();
		}

		// The model is read after the holder is resolved, and only area_name is displayed.
		final CityAreaModel model = (CityAreaModel) list.get(position);

		_tag.name.setText(model.area_name);
		return convertView;
	}

	/**
	 * Holder for a row's TextViews; getView fills only name.
	 */
	class ListViewItem {
		public TextView name;
		public TextView count;
	}
}
