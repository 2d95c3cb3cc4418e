/*
 * Binds income records to rows of R.layout.intem_income, showing store name, type, description and
 * a signed, colored amount. One row at a time can expand to show a two-column grid of
 * KeyValueModel details. Records come from setList and grow through setMoreList, while the details
 * come from setDetailList. Tapping a collapsed row's rightview marks only that record as expanded
 * and passes its id and position to the onClickLoadMoreData listener; tapping an expanded one
 * collapses it and redraws.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.InComeModel;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.util.StringUtil;

import java.util.List;

public class InComeRecordAdapter extends BaseAdapter {

		private List<InComeModel> list;// 列表数据
		// 上下文
		private Context mycontext;

		    private final int lvse = Color.parseColor("#00c146");
		    private final int hongse = Color.parseColor("#d4191a");
	/**
	 * One detail list for the whole adapter, not one per record; it is drawn under any row whose
	 * isShowDetail is true when getView runs.
	 */
	private List<KeyValueModel> detailList;

		public InComeRecordAdapter(Context mContext) {
			this.mycontext = mContext;
		}


		public void setDetailList(List<KeyValueModel> detailList) {
			this.detailList = detailList;
		}


		public List getList() {
			return list;
		}

		public void setList(List list) {
			this.list = list;
		}

		/**
		 * Appends in place to the list given to setList, so setList must have been called first; a
		 * null or empty mlist changes nothing, and no redraw is requested here.
		 */
		public void setMoreList(List<InComeModel> mlist) {
			if((mlist != null) && mlist.size()!= 0)
			{
				
				for (InComeModel model: mlist) {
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
			final InComeModel model = list.get(position);
			if (convertView == null) {
				// 解析布局
				convertView = LayoutInflater.from(mycontext).inflate(
						R.layout.intem_income, parent, false);
				// 创建Holder
			 _tag = new ListViewItem();
				_tag.totalmoney = (TextView) convertView.findViewById(R.id.totalmoney);
				_tag.name = (TextView) convertView.findViewById(R.id.name);
				_tag.type = (TextView) convertView
						.findViewById(R.id.type);
				_tag.desc = (TextView) convertView.findViewById(R.id.desc);
				_tag.img1 = (ImageView) convertView.findViewById(R.id.img1);
				_tag.rightview = (RelativeLayout)convertView.findViewById(R.id.rightview);
				_tag.viewParents = (ViewGroup)convertView.findViewById(R.id.viewParents);

				convertView.setTag(_tag);
			} else {
				_tag = (ListViewItem) convertView.getTag();
			}
			// 给资源赋值
			_tag.name.setText(model.store_name);
			String type = model.type_name;
			
			// Both an empty type_name and the literal text "null" clear the type view.
			if(!StringUtil.isEmpty(type) && !type.equals("null"))
			{
				_tag.type.setText(model.type_name);
			}else
			{
				_tag.type.setText("");
			}
			
			_tag.desc.setText(model.desc);
			// Only amounts above zero get a plus sign and lvse; zero and negative amounts are
			// printed with their own sign in hongse.
			if(model.money > 0)
			{
			_tag.totalmoney.setText("+"+model.money+"");
			_tag.totalmoney.setTextColor(lvse);
			}else
			{
				_tag.totalmoney.setText(""+model.money+"");
				_tag.totalmoney.setTextColor(hongse);
			}
			
			//先移除所有试图在添加
			_tag.viewParents.removeAllViews();
			
			// The parent is emptied just above because a recycled row may still hold a grid left
			// from the record it showed before.
			if(model.isShowDetail)
			{
				_tag.img1.setBackground(mycontext.getResources().getDrawable(R.drawable.up));
				
				if(detailList != null && detailList.size() != 0)
				{
					GridView gridDeatil = new GridView(mycontext);
					gridDeatil.setNumColumns(2);
					// The row count is the number of details divided by two, rounded up: 5 details
					// give 2 + 1 = 3 rows, so the grid is 3 × width50 tall.
					int len = detailList.size()%2==0?detailList.size()/2 :detailList.size()/2+1;
					int listHeight = (int) (len*mycontext.getResources().getDimension(R.dimen.width50));
					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                            LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
					 gridDeatil.setLayoutParams(params);
					gridDeatil.setAdapter(null);
					InComeDetailAdapter detailAdapter = new InComeDetailAdapter(mycontext);
					detailAdapter.setList(detailList);
					gridDeatil.setAdapter(detailAdapter);
					
					_tag.viewParents.addView(gridDeatil);
				}
				
				
			}else
			{
				_tag.img1.setBackground(mycontext.getResources().getDrawable(R.drawable.down));
			}
			
			
			// A new listener is set on each bind, so the captured model and position belong to the
			// record this recycled view now shows.
			_tag.rightview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//true 展开 
					if(model.isShowDetail)
					{
						model.isShowDetail = false;
						notifyDataSetChanged();
					}else
					{
					
							// Clearing every flag first keeps at most one row expanded; this
							// branch does not call notifyDataSetChanged, so the change shows on
							// the next redraw.
							for (InComeModel sonModel: list) {
								sonModel.isShowDetail = false;
							}
					
						model.isShowDetail = true;
						if(clickLoadMoreData!= null)
						{
							
							clickLoadMoreData.loadMore(model.id,position);
						}
					}
				}
			});

			return convertView;
		}
		
		onClickLoadMoreData clickLoadMoreData;
		public void setClickLoadMoreData(onClickLoadMoreData clickLoadMoreData) {
			this.clickLoadMoreData = clickLoadMoreData;
		}

		/**
		 * Called only when a record goes from collapsed to expanded, with that record's id and row
		 * position.
		 */
		public interface onClickLoadMoreData{
			public void loadMore(String id,int position);
		}
		

		/**
		 * View holder stored as the row's tag, so rebinding a recycled row skips the findViewById
		 * lookups.
		 */
		class ListViewItem {
			public TextView totalmoney;
			public TextView name;
			public TextView type;
			public TextView desc;
			public ImageView img1;
			public RelativeLayout rightview;
			public ViewGroup viewParents;
		}

}
