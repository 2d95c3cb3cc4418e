/*
 * Shows a paged list of goods for one store and sort, loaded through the shared ActionUtil and
 * drawn by FoodManagerAdapter. onResume restarts at page 1 and replaces the list, while scrolling
 * to the last row asks for the next page and appends it. The isLoading, isLoadMore and
 * isHaveNextPage flags, together with a delayed handler message, keep a second page request from
 * starting while one is pending. Each row can be edited or deleted, and the bottom bar opens the
 * add screen.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.FoodManagerAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.FoodItemModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 商品管理
 *
 */

public class FoodItemManagerActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title;
	private ImageView top_backs;
	
	private ListView listview;
	private FoodManagerAdapter adapter;
	/**
	 * Read from the launching intent and sent with every list, delete and add request made here.
	 */
	private String store_id,sort_id; 
	private ActionUtil actionUtil;

	/**
	 * Page number of the latest request, starting at 1 and reset on every onResume.
	 */
	private int page=1;
	
	/**
	 * isHaveNextPage is set from each successful response, isLoading blocks the scroll listener,
	 * and isLoadMore makes the callback append instead of replace.
	 */
	private boolean isHaveNextPage = false;
	private boolean isLoading = false;
	private boolean isLoadMore = false;
	private RelativeLayout re_bottom;
	
	/**
	 * What 1 runs another fetch for the current page; what 2 releases the loading lock.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//访问数据
			case 1:
				doAction();
				break;
			//加载完成后的延时结束
			case 2:
				isLoading = false;
				break;

			default:
				break;
			}
		}
		
	};

	@Override
	public void onResume() {
		super.onResume();
		// Locks scroll loading and resets to the first page, so coming back from the add or edit
		// screen shows a freshly loaded list.
		isLoading=true;
		page=1;
		doAction();
		isLoadMore=false;
	}
	
	@Override
	public void onDestroy() {
		if(null!=mHandler){
			// Dropping pending messages keeps the delayed unlock from running against a destroyed
			// activity.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void doAction() {
		showProgressDialog("加载中...", true);
		actionUtil.FoodItemManager(store_id, sort_id,page);
		// The callback is registered on the shared ActionUtil instance after the request call, and
		// it reads the paging flags as they are when it runs.
		actionUtil.setList(new InterFaces.interList() {
			
			@Override
			public void sccess(List list) {
				FoodItemModel foodItem = (FoodItemModel) list.get(0);
				// The first item's count is compared with the page number as a page total: with
				// count 3, page 2 allows another page and page 3 does not.
				int total=foodItem.count;
				if(total>page){
					isHaveNextPage=true;
				}else{
					isHaveNextPage=false;
				}
				hideProgressDialog();
				if(isLoadMore){
					adapter.setMoreList(list);
				}else{
					adapter.setList(list);
				}
				adapter.notifyDataSetChanged();
				
				// The lock is released only 300 ms later, so scroll events caused by the list
				// update cannot start another page at once.
				mHandler.sendEmptyMessageDelayed(2, 300);
			}
			
			@Override
			public void faild() {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "暂无数据！ ", Toast.LENGTH_SHORT).show();
				// Clearing the flags on failure stops further paging until the next onResume.
				isLoading=false;
				isLoadMore=false;
				isHaveNextPage=false;
			}
		});
		
		
	}

	/* (non-Javadoc)
	 * @see com.galdatec.merchants.center.activity.BaseActivity#getConentLayout()
	 */
	@Override
	public int getConentLayout() {
		return R.layout.activity_fooditem;
	}

	/* (non-Javadoc)
	 * @see com.galdatec.merchants.center.activity.BaseActivity#ininlayout()
	 */
	@Override
	public void ininlayout() {
		
		title=(TextView)findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("name"));
		
		top_backs=(ImageView)findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		
		actionUtil =ActionUtil.getInstance();
		sort_id=getIntent().getStringExtra("sort_id");
		store_id=getIntent().getStringExtra("store_id");

		adapter=new FoodManagerAdapter(getApplicationContext());
		
		listview = (ListView)findViewById(R.id.listview);
		listview.setAdapter(adapter);
		re_bottom=(RelativeLayout)findViewById(R.id.re_bottom);
		re_bottom.setOnClickListener(this);
		adapter.setOrUpdateItem(new FoodManagerAdapter.deleteOrUpdateItem() {
			
			@Override
			public void update(final int position, String goods_id) {
					// Unlike the bottom bar, this passes the row's model, taken from the adapter's
					// current list by position, along with the ids.
					FoodItemModel model=(FoodItemModel) adapter.getList().get(position);
					Intent intent =new Intent(FoodItemManagerActivity.this,AddFoodActivity.class);
					intent.putExtra("model", model);
					intent.putExtra("sort_id", sort_id);
					intent.putExtra("store_id", store_id);
					startActivity(intent);
			}
			
			@Override
			public void delete(final int position,final String goods_id) {
				AlertDialogs dialog = new AlertDialogs(FoodItemManagerActivity.this,
						"确定删除该商品吗？", "温馨提示", R.style.FullDialog, false);
				dialog.setAlterListener(new InterFaces.OnAlterListener() {
					
					@Override
					public void positive() {
						// Deletion is sent only after the user confirms; on success the row is
						// removed from the adapter without reloading the list.
						actionUtil.deleteFood(store_id,goods_id);
						actionUtil.setBaseModel(new InterFaces.interBaseModel() {
							
							@Override
							public void success() {
								Toast.makeText(getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
								adapter.removedItem(position);
							}
							
							@Override
							public void faild(String message) {
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					@Override
					public void nagative() {
						
					}
				});
				dialog.show();
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// onScroll fires many times while the last row is visible, so the isLoading check
				// keeps one reach of the bottom from requesting several pages.
				if(view.getLastVisiblePosition() == (view.getCount()-1)&&!isLoading&&isHaveNextPage){
					isLoading=true;
					showProgressDialog("正在加载...",true);
					page++;
					isLoadMore=true;
					doAction();
					
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backs:
			
			finish();
			break;
		case R.id.re_bottom:
			// Opens the add screen with only the ids and no model.
			Intent intent =new Intent(FoodItemManagerActivity.this,AddFoodActivity.class);
			intent.putExtra("sort_id", sort_id);
			intent.putExtra("store_id", store_id);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	

}
