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
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.MerchantModel;

import java.util.List;

public class MerchantManagerAdapter extends BaseAdapter {

		private List<MerchantModel> list;// 列表数据
		// 上下文
		private Context mycontext;

		    int blueColor = Color.parseColor("#0c84f0");
		    int whiteColor = Color.parseColor("#FFFFFF");

		public MerchantManagerAdapter(Context mContext) {
			this.mycontext = mContext;
		}


		public List getList() {
			return list;
		}

		public void setList(List list) {
			this.list = list;
		}

		/**
		 * Appends to the list set by setList, which must be non-null; null or empty input is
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
						R.layout.item_merchantslist, parent, false);
				// 创建Holder
			 _tag = new ListViewItem();
				_tag.name = (TextView) convertView.findViewById(R.id.name);
				_tag.status = (TextView) convertView.findViewById(R.id.status);
				_tag.phone = (TextView) convertView.findViewById(R.id.phone);


				convertView.setTag(_tag);
			} else {
				_tag = (ListViewItem) convertView.getTag();
			}
			// 给资源赋值
			_tag.name.setText(model.name);
			//营业状态
			int status = model.status;
			//营业状态0未营业 1已营业 2待审核
			
			if(status == 1)
			{
				// Status 1 shows 关闭, and its tap calls close with this row's position and
				// store_id.
				_tag.status.setText("关闭");
				_tag.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder3));
				_tag.status.setTextColor(whiteColor);
				_tag.status.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(clickItem != null)
						{
							clickItem.close(position, model.store_id);
						}
					}
				});
				
			}else if(status == 2)
			{
				_tag.status.setText("待审核");
				_tag.status.setBackground(null);
				_tag.status.setTextColor(blueColor);
				// Pending rows drop both background and listener, so a recycled row that was a
				// button stops acting as one.
				_tag.status.setOnClickListener(null);
			}else
			{
				// Every status other than 1 and 2, including 0 and unexpected values, lands here
				// and offers open.
				_tag.status.setTextColor(whiteColor);
				_tag.status.setText("开启");
				_tag.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder35));
				_tag.status.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(clickItem != null)
						{
							clickItem.open(position, model.store_id);
						}
					}
				});
			}
			
			_tag.phone.setText(Html.fromHtml("<u>"+model.phone+"</u>"));
			
			_tag.phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; the new-task
					// flag lets startActivity run from a Context that is not an Activity.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" +model.phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mycontext.startActivity(intent);
				}
			});
			
			

			return convertView;
		}
		InterFaces.onClickItem clickItem;
		

		public void setClickItem(InterFaces.onClickItem clickItem) {
			this.clickItem = clickItem;
		}



		/**
		 * Row view holder kept in the view's tag.
		 */
		class ListViewItem {
			public TextView name;
			public TextView status;
			public TextView phone;

		}

}
