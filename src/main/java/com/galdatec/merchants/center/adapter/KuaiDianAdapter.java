package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.CanYinListModel;

import java.util.List;

public class KuaiDianAdapter extends BaseAdapter {

		private List<CanYinListModel> list;// 列表数据
		// 上下文
		private Context mycontext;

		    private int huise = Color.parseColor("#a2a2a2");
		    private int hongse = Color.parseColor("#ff0000");
		    private int lvse = Color.parseColor("#92e0ae");
		    private int lanse = Color.parseColor("#006ef6");
		    private int baise = Color.parseColor("#FFFFFF");

		public KuaiDianAdapter(Context mContext) {
			this.mycontext = mContext;
		}


		public List getList() {
			return list;
		}

		public void setList(List list) {
			this.list = list;
		}

		/**
		 * Appends to the list set by setList, which must already exist; null or empty input is
		 * ignored and no redraw is requested.
		 */
		public void setMoreList(List<CanYinListModel> mlist) {
			if((mlist != null) && mlist.size()!= 0)
			{
				
				for (CanYinListModel model: mlist) {
					list.add(model);
				}
			}
		}

		@Override
		public int getCount() {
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

		@SuppressWarnings("unchecked")
		@Override
		public View getView( final int position, View convertView,
				ViewGroup parent) {
			ListViewItem _tag;
			final CanYinListModel model = list.get(position);
			if (convertView == null) {
				// 解析布局
				convertView = LayoutInflater.from(mycontext).inflate(
						R.layout.item_canyin, parent, false);
				// 创建Holder
			 _tag = new ListViewItem();
				_tag.name = (TextView) convertView.findViewById(R.id.name);
				_tag.time = (TextView) convertView.findViewById(R.id.time);
				_tag.address = (TextView) convertView
						.findViewById(R.id.address);
				_tag.phone = (TextView) convertView.findViewById(R.id.phone);
				_tag.zongjia = (TextView) convertView
						.findViewById(R.id.zongjia);
				_tag.te_status = (TextView) convertView
						.findViewById(R.id.te_status);
				_tag.te_type = (TextView) convertView.findViewById(R.id.te_type);
				_tag.jiedan = (TextView) convertView.findViewById(R.id.jiedan);

				convertView.setTag(_tag);
			} else {
				_tag = (ListViewItem) convertView.getTag();
			}
			// 给资源赋值
			_tag.name.setText(model.name);
			_tag.time.setText("下单时间："+model.dateline);
			_tag.address.setText(model.address);
			_tag.phone.setText(model.phone);
			
			// Examples: status 0 with paid 1 gives the clickable 接单 button. Status 0 with paid 0,
			// and any status outside 0 to 4, give the plain 未支付 label in hongse. Statuses 1 to 4
			// each give a fixed label.
			int status = model.status;
			int paid = model.paid;//0 未支付 1支付
			switch (status) {
			case 0:
				if(paid ==1)
				{
					// Each branch makes jiedan visible only when it is currently GONE; other
					// visibility states are left unchanged.
					if(_tag.jiedan.getVisibility() == View.GONE)
					{
						_tag.jiedan.setVisibility(View.VISIBLE);
					}
					_tag.jiedan.setText("接单");
					_tag.jiedan.setTextColor(baise);
					
					_tag.jiedan.setBackground(mycontext.getResources().getDrawable(R.drawable.bigquan));
					// The listener captures this bind's model and position, so a tap reports the
					// order now shown; if no interGetOrder is set, the tap does nothing.
					_tag.jiedan.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(getOrder != null)
							{
								getOrder.getOrder(model.order_id,position);
							}
						}
					});
					
				}else
				{
					if(_tag.jiedan.getVisibility() == View.GONE)
					{
						_tag.jiedan.setVisibility(View.VISIBLE);
					}
					_tag.jiedan.setText("未支付");
					_tag.jiedan.setTextColor(hongse);
					// Clearing these matters on recycled rows: a view last used for an acceptable
					// order would otherwise keep its button background and its accept handler.
					_tag.jiedan.setBackground(null);
					_tag.jiedan.setOnClickListener(null);
				}
				break;
			case 1:
				if(_tag.jiedan.getVisibility() == View.GONE)
				{
					_tag.jiedan.setVisibility(View.VISIBLE);
				}
				_tag.jiedan.setText("已接单");
				_tag.jiedan.setTextColor(lvse);
				// Non-actionable states clear the background and the accept handler so the label
				// shows as plain colored text.
				_tag.jiedan.setBackground(null);
				_tag.jiedan.setOnClickListener(null);
				break;
			case 2:
				if(_tag.jiedan.getVisibility() == View.GONE)
				{
					_tag.jiedan.setVisibility(View.VISIBLE);
				}
				_tag.jiedan.setText("已消费");
				_tag.jiedan.setTextColor(lanse);
				_tag.jiedan.setBackground(null);
				_tag.jiedan.setOnClickListener(null);
				break;
			case 3:
				if(_tag.jiedan.getVisibility() == View.GONE)
				{
					_tag.jiedan.setVisibility(View.VISIBLE);
				}
				_tag.jiedan.setText("已评价");
				_tag.jiedan.setTextColor(lanse);
				_tag.jiedan.setBackground(null);
				_tag.jiedan.setOnClickListener(null);
				break;
			case 4:
				if(_tag.jiedan.getVisibility() == View.GONE)
				{
					_tag.jiedan.setVisibility(View.VISIBLE);
				}
				_tag.jiedan.setText("已退款");
				_tag.jiedan.setTextColor(hongse);
				_tag.jiedan.setBackground(null);
				_tag.jiedan.setOnClickListener(null);
				break;
			default:
				if(_tag.jiedan.getVisibility() == View.GONE)
				{
					_tag.jiedan.setVisibility(View.VISIBLE);
				}
				_tag.jiedan.setText("未支付");
				_tag.jiedan.setTextColor(hongse);
				_tag.jiedan.setBackground(null);
				_tag.jiedan.setOnClickListener(null);
				break;
			}
			// The color depends only on whether pay_status contains the text 已支付: any string
			// holding that substring is drawn in lvse, and everything else in hongse.
			if(model.pay_status.contains("已支付"))
			{
				_tag.te_status.setTextColor(lvse);
			}else
			{
				_tag.te_status.setTextColor(hongse);
			}
			
			_tag.te_type.setText(model.pay_type_str);
			_tag.te_status.setText(model.pay_status);
			_tag.zongjia.setText(model.price);

			return convertView;
		}
		
		/**
		 * Listener for the accept action, set through setCheckOrder; it may stay null.
		 */
		InterFaces.interGetOrder getOrder;

		public void setCheckOrder(InterFaces.interGetOrder getOrder) {
			this.getOrder = getOrder;
		}

		/**
		 * Row view holder kept in the view's tag to avoid repeated lookups.
		 */
		class ListViewItem {
			public TextView name;
			public TextView time;
			public TextView address;
			public TextView phone;
			public TextView zongjia;
			public TextView te_status;
			public TextView te_type;
			public TextView jiedan;

		}

}
