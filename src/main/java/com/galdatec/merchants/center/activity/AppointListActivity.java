/*
 * Shows one appointment's orders as a searchable, paged list in which each row opens a detail
 * screen. ininlayout builds the views and runs the first doAction. doAction sends the request and,
 * through its callback, fills or extends the list and updates the paging flags. Scrolling to the
 * bottom, a search from the keyboard and a tap on the new-order banner all reset or advance that
 * shared state and then call doAction again. A popup list of six search types sets selectCount,
 * which doAction sends with the search text.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.AppointAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.AppointListModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.Arrays;
import java.util.List;

/**店铺预约列表  **/
public class AppointListActivity extends BaseActivity  implements View.OnClickListener {

	private TextView te_searchtips;  //查询提示。点击弹窗
	private EditText edit_top;
	private ImageView top_backs;
	private LayoutInflater inflater;
	private View headView;
	private TextView  te_hasneworder;
	/**
	 * Index of the chosen search type in searchTipsList, from 0 to 5; the popup highlight and the
	 * find type sent by doAction both read it.
	 */
	private  int selectCount = 0;
	private NumbersAdapter adapter;
	private PopupWindow popupWindow;
	private ListView listview;
	private AppointAdapter listAdapter;
	/**
	 * Counts the pages loaded so far; the request does not send it, and it is only compared with
	 * the model's page value to decide whether more pages exist.
	 */
	private int page = 1;
	/** 是否正在加载*/
	private boolean isLoading;
	/**
	 * Set from the last response; the scroll listener loads more only while this is true.
	 */
	private boolean isHaveNextPage ;
	private ActionUtil actionUtil;
	private TextView title;  //标题
	/**
	 * Paging cursor: the order_id of the last item received, sent with the next request; reset to
	 * null to fetch from the top again.
	 */
	private String order_id = null;
	private String appoint_id;
	/**
	 * Tells the success callback to append the rows instead of replacing them; it is cleared after
	 * every response.
	 */
	private boolean isLoadMore = false;
	private RelativeLayout hasdata;
	private int totalCount;
	/**
	 * Marks a keyboard search so that a failed search empties the old rows instead of leaving them
	 * on screen.
	 */
	private boolean isSearch = false;
	/** 搜索提示语展示*/
	private final static List<String > searchTipsList = Arrays.asList(
			"消费密码","订单ID","预约ID","用户ID","用户昵称","手机号码");

	private final static int times = 5000; //刷新时间
	boolean isRefreshCount = false;
	/**
	 * Message 1 runs doAction on the main thread; the scroll listener posts it with a short delay.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage (msg);
			if(msg.what==1){
				doAction();
			}
		}
	};
	
	private void doAction() {
		// The server's find types start at 1, so position 1 ("订单ID") is sent as "2".
		int findType = selectCount + 1 ;
		actionUtil.getAppointList(appoint_id, order_id, findType + "", edit_top.getText().toString().trim());
		actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
			@Override
			public void sccess(List list) {
				hideProgressDialog();
				// The last item carries the cursor and the page count; for example, with page 1
				// and model.page 3, isHaveNextPage becomes true.
				AppointListModel model =(AppointListModel)list.get(list.size()-1);
				order_id = model.order_id;
			 	int total = model.page;
				isRefreshCount = true;
				if(total>page){
					isHaveNextPage = true;
				}else{
					isHaveNextPage = false;
				}
				isLoading = false;
				/**是否第一次加载*/
				if(isLoadMore){
					// When loading more, the rows are appended; otherwise the adapter is set again
					// and its list replaced, which also brings the view back to the top.
					listAdapter.setMoreList(list);
				}else{
					listview.setAdapter(listAdapter);
					listAdapter.setList(list);
				}
				listAdapter.notifyDataSetChanged();
				isLoadMore = false;
				isSearch = false;
				// The header shows a loading view only while a reload runs; it is hidden again
				// once any answer arrives.
				if(listview.getHeaderViewsCount()>0){
					headView.setVisibility(View.GONE);
					hasdata.setVisibility(View.GONE);
				}
				mHandler.sendEmptyMessageDelayed(2, times);
			}
			@Override
			public void faild() {
				if(listview.getHeaderViewsCount()>0){
					headView.setVisibility(View.GONE);
					hasdata.setVisibility(View.GONE);
				}
			    
				isRefreshCount = true;
				isHaveNextPage = false;
				// A failed search clears the rows, so an empty result does not leave the earlier
				// list showing.
				if(isSearch){
					listAdapter.getList().clear();
					listAdapter.notifyDataSetChanged();
					isHaveNextPage = false;
				}
				isSearch = false;
				hideProgressDialog();
				isLoadMore = false;
				isLoading = false;
				Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.te_searchtips:
			// The popup is built once and reused; later taps only show it again under the
			// search-type label.
			if(popupWindow != null){
				popupWindow.showAsDropDown(te_searchtips, 2,5);
			}else{
				showPopupWindow();
			}
			break;
			// Reloads from the top: clears the cursor, resets page to 1, and shows the header's
			// loading view until the callback hides it.
			case R.id.te_hasneworder:
				te_hasneworder.setVisibility(View.GONE);
				headView.setVisibility(View.VISIBLE);
				hasdata.setVisibility(View.VISIBLE);
				listview.setSelection(0);
				order_id =null;
				page = 1;
				isRefreshCount = false;
				doAction();
				break;
		}
	}

	/**
	 * 点击弹窗
	 */
	private void showPopupWindow() {
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		lv.setAdapter(adapter = new NumbersAdapter());
		// Makes the popup six rows high, one row for each entry in searchTipsList.
		int listHeight = (int) (getResources().getDimension(R.dimen.width30)* 6);
		popupWindow = new PopupWindow(lv, te_searchtips.getWidth()-2, listHeight);
		//表示在popupwindow外点击时，popupwindow会消失。
		popupWindow.setOutsideTouchable(true);
		// Gives the window a background, which it needs so that the outside-touch setting above
		// can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		//设置列表显示在选择框的正下方
		popupWindow.showAsDropDown(te_searchtips, 2,5);
		//点击事件监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the choice and refreshes the adapter so the highlighted row moves to it;
				// the next search sends the new type.
				selectCount = position;
				te_searchtips.setText(searchTipsList.get(position));
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		//去掉默认的颜色
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void ininlayout() {
		//监听软键盘的发送键和回车键
		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's send action or on an Enter key event; a search always
				// restarts paging with a null cursor and page 1.
				if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					InputMethodManager imm = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_top.getWindowToken(), 0);
					order_id = null;
					page = 1;
					isSearch = true;
					doAction();
					// Both branches return false, so the event is not consumed and the editor goes
					// on with its default handling.
					return false;
				} else {
					return false;}
			}
		});
		title = (TextView) findViewById(R.id.title);
		if(TextUtils.isEmpty(SJApp.AppiontName)){
			title.setText ("预约订单");
		}else{
			title.setText(SJApp.AppiontName + "订单");
		}
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility (View.VISIBLE);
		top_backs.setOnClickListener(this);
		
		te_searchtips = (TextView) findViewById(R.id.te_searchtips);
		// Starts on the first search type, which matches selectCount's starting value of 0.
		te_searchtips.setText(searchTipsList.get(0));
		te_searchtips.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.listview);
		listAdapter = new AppointAdapter(getApplicationContext());
		inflater = LayoutInflater.from(getApplicationContext());
		headView = inflater.inflate(R.layout.loading2, null);
		hasdata = (RelativeLayout)headView.findViewById(R.id.hasdata);
		// The header is added before setAdapter, not selectable. It takes list position 0, so item
		// positions are offset by one.
		listview.addHeaderView(headView, null, false);
		headView.setVisibility(View.GONE);
		hasdata.setVisibility(View.GONE);
		listview.setAdapter(listAdapter);
		actionUtil = ActionUtil.getInstance();
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The appointment chosen on the manager screen; every request for this list is scoped to
		// it.
		appoint_id = getIntent().getStringExtra ("appoint_id");
		doAction();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// getCount includes the header, so this fires when the last data row is visible;
				// isLoading blocks repeat triggers until the response resets it.
				if (view.getLastVisiblePosition() == view.getCount() - 1	&& !isLoading) {// 如果没有加载更多
					if(isHaveNextPage){
						isLoading = true;
						showProgressDialog("正在加载...", true);
						page ++;
						isLoadMore = true;
						// The delay sends the load through mHandler instead of calling doAction
						// from inside the scroll callback.
						mHandler.sendEmptyMessageDelayed(1, 200);
					}
				}
			}
		});
		te_hasneworder = (TextView)findViewById(R.id.te_hasneworder);
		te_hasneworder.setOnClickListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 Intent intent = new Intent(AppointListActivity.this, AppointInFoActivity.class);
				// For example, tapping the first data row gives position 1 and reads index 0.
				AppointListModel model = (AppointListModel) listAdapter.getList().get (position-1);
				intent.putExtra ("order_id", model.order_id);
				startActivity (intent);
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_appointlist;
	}


	@Override
	public void onDestroy() {
		// Removes pending messages so that a delayed load cannot run after the activity is gone.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	public class NumberViewHolder{
		public TextView tvNumber;
		public LinearLayout lili;
	}

	/**
	 * Supplies the six search types to the popup and highlights the selected one.
	 */
	class NumbersAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchTipsList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchTipsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder mHolder;
			if(convertView==null){
				mHolder = new NumberViewHolder();
				convertView = LayoutInflater.from(AppointListActivity.this).inflate(R.layout.item_spinner_numbers,null);
				mHolder.tvNumber = (TextView)convertView.findViewById(R.id.tv_number);
				mHolder.lili = (LinearLayout) convertView.findViewById(R.id.lili);
				convertView.setTag(mHolder);
			}else{
				mHolder=(NumberViewHolder) convertView.getTag();
			}
			// Every bound row has both colors set, so a recycled view never keeps the highlight of
			// a row that is no longer selected.
			if(position==selectCount){
				mHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				mHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			}else{
				mHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				mHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			mHolder.tvNumber.setText(searchTipsList.get(position));
			return convertView;
		}

	}
}
