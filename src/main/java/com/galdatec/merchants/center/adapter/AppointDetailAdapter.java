/*
 * Shows UserDefinedWriteModel entries as name/value rows inflated from item_yydetail, reusing
 * views through a ListViewItem holder kept in the view's tag. Entries of type 2 show value
 * followed by address, with a right-arrow drawable at the end. Every other type shows value alone
 * with its compound drawables cleared.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.UserDefinedWriteModel;

import java.util.List;

public class AppointDetailAdapter extends BaseAdapter {
	private List<UserDefinedWriteModel> list;

	public List getList() {
		return this.list;
	}

	public void setList(List list) {
		this.list = list;
	}

	private Context mycontext;

	public AppointDetailAdapter(Context mContext) {
		mycontext = mContext;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewItem _tag;
		final UserDefinedWriteModel model = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_yydetail, parent, false);

			_tag = new ListViewItem();
			_tag.name = (TextView) convertView.findViewById(R.id.name);
			_tag.value = (TextView) convertView.findViewById(R.id.value);

			convertView.setTag(_tag);
		} else {
			_tag = (ListViewItem) convertView.getTag();
		}

		// Both branches set the compound drawables, so a recycled view that showed the arrow for a
		// type-2 entry loses it when reused for any other type. For example, value "A" and address
		// "B" with type 2 show "AB" plus the arrow.
		if(model.type==2){
			_tag.value.setText(model.value+model.address);
			_tag.value.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.blackrightarrow2, 0);
		}else{
			_tag.value.setText(model.value);
			_tag.value.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
		}


		_tag.name.setText(model.name);


		return convertView;
	}

	class ListViewItem {

		public TextView name;
		public TextView value;

	}


}
