package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.MerchantModel;

import java.util.List;

public class KDManagerAdapter extends BaseAdapter {

		private List<MerchantModel> list;// 列表数据
		// 上下文
		private Context mycontext;

		    int blueColor = Color.parseColor("#0c84f0");
		    int whiteColor = Color.parseColor("#FFFFFF");

		public KDManagerAdapter(Context mContext) {
			this.mycontext = mContext;
		}


		public List getList() {
			return list;
		}

		public void setList(List list) {
			this.list = list;
		}

		/**
		 * Adds to the list set by setList, which must already be non-null; null or empty input is
		 * ignored and no redraw is requested.
		 */
		public void setMoreList(List<MerchantModel> mlist) {
			if((mlist != null) && mlist.size()!= 0)
			{
				
				for (MerchantModel model: mlist) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListViewItem _tag;
			final MerchantModel model = list.get(position);
			if (convertView == null) {
				// 解析布局
				convertView = LayoutInflater.from(mycontext).inflate(
						R.layout.item_merchantslist2, parent, false);
				// 创建Holder
			 _tag = new ListViewItem();
				_tag.name = (TextView) convertView.findViewById(R.id.name);
				_tag.status = (TextView) convertView.findViewById(R.id.status);
				_tag.phone = (TextView) convertView.findViewById(R.id.phone);
				_tag.fenlei = (TextView) convertView.findViewById(R.id.fenlei);
				_tag.diandan = (TextView) convertView.findViewById(R.id.diandan);

				convertView.setTag(_tag);
			} else {
				_tag = (ListViewItem) convertView.getTag();
			}
			// 给资源赋值
			_tag.name.setText(model.name);
			// Wrapping the number in <u> tags through Html.fromHtml is what draws it underlined.
			_tag.phone.setText(Html.fromHtml("<u>"+model.phone+"</u>"));
			
			// Listeners are set again on every bind, so a recycled row reports the store_id of the
			// record it now shows; with no listener set, the tap does nothing.
			_tag.fenlei.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(clickOrderOrSpices != null)
					{
						clickOrderOrSpices.jumpToGoodsSpices(model.store_id);
					}
				}
			});
			
			_tag.phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call; FLAG_ACTIVITY_NEW_TASK lets startActivity work when mycontext is
					// not an Activity.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" +model.phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mycontext.startActivity(intent);
				}
			});
			
			
			_tag.diandan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(clickOrderOrSpices != null)
					{
						clickOrderOrSpices.jumpToOrderList(model.store_id);
					}
				}
			});
			

			return convertView;
		}
		
		onClickOrderOrSpices clickOrderOrSpices;
		

		public void setClickOrderOrSpices(onClickOrderOrSpices clickOrderOrSpices) {
			this.clickOrderOrSpices = clickOrderOrSpices;
		}


		/**
		 * Callback for the two per-row buttons; both methods receive the row's store_id.
		 */
		public interface onClickOrderOrSpices{
			public void jumpToGoodsSpices(String id);
			public void jumpToOrderList(String id);
		}

		/**
		 * Row view holder kept in the view's tag.
		 */
		class ListViewItem {
			public TextView name;
			public TextView status;
			public TextView phone;
			public TextView fenlei;
			public TextView diandan;

		}

}
