/*
 * Lists a store's quick-shop orders one page at a time, filtered by a status chosen from a popup
 * and by a keyword typed in the search box. doAction always sends the current filter, keyword and
 * page number. Its callback either replaces the adapter's rows or appends to them, depending on
 * isLoadMore. Reaching the last row while more pages exist bumps page and schedules doAction
 * through mHandler after 200 ms. Tapping a row opens KuaiDianInFoActivity for that order.
 */
package com.galdatec.merchants.center.activity;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.GroupListAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.TuanGouListModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快店订单列表页面
 */
public class KuaiDianListActivity extends BaseActivity implements View.OnClickListener {


    private TextView title;

    private ImageView top_backs;

    private ListView listview;

    private GroupListAdapter listAdapter;

    /**
     * Its trimmed text is sent as the search keyword on every fetch, including page loads and
     * filter changes.
     */
    private EditText edit_top;

    private TextView te_searchtips;

    /**
     * Index of the chosen filter, from 0 to 6. It keys both statusByPosition and searchTipsList, so
     * the two must stay in the same order.
     */
    private int selectCount = 0;

    /*弹出框*/
    private PopupWindow popupWindow;

    /*适配器*/
    private NumbersAdapter adapter;

    /*tips*/
    private static final List<String> searchTipsList = Arrays.asList(
            "全部订单", "未付款", "未消费", "已消费", "已完成", "已取消", "已删除");
    /**
     * Maps a filter position to the status string sent to the server. It is filled in ininlayout
     * and read only in doAction.
     */
    private static final Map statusByPosition = new HashMap();

    private ActionUtil actionUtil;

    /**
     * One-based page number; it is reset to 1 for a new search or filter and incremented by the
     * scroll listener.
     */
    private int page = 1;
    /**
     * Holds the order_id of the first row of the latest successful response, and is cleared when a
     * new search starts.
     */
    private String order_id = null;

    /**
     * Store whose orders are listed, passed in the "store_id" extra by KuaiDianManagerActivity.
     */
    private String store_id;

    /**
     * True only while a next-page request is in flight, so the result is appended instead of
     * replacing the list.
     */
    private boolean isLoadMore = false;

    /**
     * Marks a fresh search or filter change, so a failed response empties the list instead of
     * leaving old rows.
     */
    private boolean isSearch = false;

    @Override
    public void ininlayout() {
        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME send action and a hardware Enter key start a search; event is null
                // for pure IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //隐藏软键盘
                    InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_top.getWindowToken(), 0);
                    // A new search starts again from page 1 and replaces, rather than appends to,
                    // the current rows.
                    order_id = null;
                    page = 1;
                    isSearch = true;
                    KuaiDianListActivity.this.showProgressDialog("正在搜索...", true);
                    doAction();
                    return false;
                }
                return false;
            }
        });
        title = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(SJApp.shopName)) {
            title.setText("快店订单");
        } else {
            title.setText(SJApp.shopName + "订单");
        }
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        te_searchtips = ( TextView ) findViewById(R.id.te_searchtips);
        te_searchtips.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        listAdapter = new GroupListAdapter(getApplicationContext());
        store_id = getIntent().getStringExtra("store_id");
        // The keys follow searchTipsList order: position 0 ("全部订单") sends "all", and positions 1
        // to 6 send "0" to "5"; for example, "未付款" at position 1 sends "0".
        statusByPosition.put(0,"all");
        statusByPosition.put(1,"0");
        statusByPosition.put(2,"1");
        statusByPosition.put(3,"2");
        statusByPosition.put(4,"3");
        statusByPosition.put(5,"4");
        statusByPosition.put(6,"5");
        actionUtil = ActionUtil.getInstance();
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The first page loads with filter 0 and an empty keyword, before the scroll listener is
        // attached.
        doAction();
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last adapter row is visible; for example, with 20 rows it fires
                // once position 19 shows. isLoading blocks repeated onScroll calls from stacking
                // requests until the callback clears it.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
                    if(isHaveNextPage){
                        isLoading = true;
                        showProgressDialog("正在加载...", true);
                        page = page + 1;
                        isLoadMore = true;
                        // Message 1 is handled by mHandler, which calls doAction with the already
                        // incremented page.
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    }
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which holds every page loaded
                // so far.
                TuanGouListModel tuanGouListModel = (TuanGouListModel) listAdapter.getList().get(position);
                Intent intent = new Intent(KuaiDianListActivity.this,KuaiDianInFoActivity.class);
                intent.putExtra("order_id",tuanGouListModel.order_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs doAction for the delayed load-more message; onDestroy removes any pending one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                doAction();
            }
        }
    };

    private boolean isHaveNextPage;
    private boolean isLoading;
    private int totalCount;

    /*拉取数据*/
    private void doAction() {
        // selectCount picks the status string; for example, position 3 ("已消费") sends "2".
        String transOrderStatus = (String) statusByPosition.get(selectCount);
        actionUtil.getKDList(store_id,transOrderStatus,edit_top.getText().toString().trim(),page+"");
        actionUtil.setListForTuangou(new InterFaces.interListForTuangou() {
            @Override
            public void sccess(List list) {
                hideProgressDialog();
                // Paging information is read from the first row. For example, with totalPage 3,
                // page 2 still has a next page, while page 3 does not.
                TuanGouListModel tuanGouListModel = (TuanGouListModel) list.get(0);
                order_id = tuanGouListModel.order_id;
                int totalPage = tuanGouListModel.totalPage;
                if(totalPage > page){
                    isHaveNextPage = true;
                }else{
                    isHaveNextPage = false;
                }
                isLoading = false;
                if(isLoadMore){
                    listAdapter.setMoreList(list);
                }else{
                    // A replacing load re-attaches the adapter, which also returns the list to its
                    // top.
                    listview.setAdapter(listAdapter);
                    listAdapter.setList(list);
                }
                listAdapter.notifyDataSetChanged();
                isLoadMore = false;
                isSearch = false;
            }

            @Override
            public void faild() {
                // A failed search or filter clears the old rows, so no other query's orders stay
                // listed under the toast.
                if(isSearch && listAdapter.getList() != null){
                    listAdapter.getList().clear();
                    listAdapter.notifyDataSetChanged();
                }
                isSearch = false;
                hideProgressDialog();
                isLoadMore = false;
                isLoading = false;
                // After a failure, scrolling to the bottom no longer requests pages until a later
                // successful response sets this again.
                isHaveNextPage = false;
                Toast.makeText(getApplicationContext(),"暂无数据！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_tuangoulist;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.te_searchtips){
            // The popup is built once and reshown afterwards; its adapter reads selectCount, so
            // the highlight follows the last choice.
            if (popupWindow != null) {
                popupWindow.showAsDropDown(te_searchtips, 2, 5);
            } else {
                showPopupWindow();
            }
        }
        if(id == R.id.top_backs){
            finish();
        }
    }

    /**
     * 创建POPUPWINDOW
     */
    private void showPopupWindow() {
        ListView lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        adapter = new NumbersAdapter();
        lv.setAdapter(adapter);

        // The height fits all seven filter entries at one width30 row each, so the popup never
        // needs to scroll.
        int height = (int) (getResources().getDimension(R.dimen.width30) * 7);
        // The popup is 2px narrower than the tip and is shown 2px to the right and 5px down, which
        // keeps its right edge in line with the tip.
        popupWindow = new PopupWindow(lv, te_searchtips.getWidth() - 2, height);

        // 控制popupwindow点击屏幕其他地方消失
        popupWindow.setOutsideTouchable(true);

        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //设置布局里控件可点击
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(te_searchtips, 2, 5);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an entry stores the filter, relabels the tip and reloads the list from
                // page 1 with it.
                selectCount = position;
                // 由于使用了textView而并没有使用spinner，所以要这里手动设置position对应的tips
                te_searchtips.setText(searchTipsList.get(position));
                // Redraws the rows so the highlight moves to the new selectCount the next time the
                // popup is shown.
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                // Filtering restarts at page 1, and because isLoadMore stays false the result
                // replaces the list.
                page = 1;
                isSearch = true;
                doAction();
            }
        });
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * 用于spinner的下拉框的条目适配器
     */
    class NumbersAdapter extends BaseAdapter {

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
            // Rows are recycled through the holder stored as the view's tag, so findViewById runs
            // only when a row is first inflated.
            NumberViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new NumberViewHolder();
                convertView = LayoutInflater.from(KuaiDianListActivity.this).inflate(R.layout.item_spinner_numbers, null);
                mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                mHolder.lili = (LinearLayout) convertView.findViewById(R.id.lili);
                convertView.setTag(mHolder);
            } else {
                mHolder = (NumberViewHolder) convertView.getTag();
            }
            // Only the row matching selectCount gets the blue background and white text; every
            // recycled row is reset to transparent and grey.
            if (position == selectCount) {
                mHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                mHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
            }
            mHolder.tvNumber.setText(searchTipsList.get(position));
            return convertView;
        }

    }

    /**
     * 下拉框条目的ViewHolder
     */
    public class NumberViewHolder {
        public TextView tvNumber;
        public LinearLayout lili;
    }

    @Override
    public void onDestroy() {
        // Drops any pending load-more message so doAction does not run after the screen is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
