/*
 * Lists group-buy orders for the group_id passed in the Intent, one page at a time, filtered by a
 * status picked from a popup and by text typed in the search box. Every load goes through
 * doAction, which reads the current page, the status mapped from selectCount and the search text,
 * and asks ActionUtil for that page. Its callback either replaces the shown rows or appends to
 * them, depending on isLoadMore. Scrolling to the last row bumps page and schedules doAction
 * through mHandler, while a search or a new filter resets page to 1 and sets isSearch. The scroll
 * listener and the callback share isLoading and isHaveNextPage, which keep one page request
 * pending at a time and stop loading after the last page.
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

public class TuanGouOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_backs;
    private ListView listview;
    private TextView te_searchtips;
    private EditText edit_top;
    /**
     * Index of the chosen popup entry. It picks both the status sent with each request and the
     * highlighted row in NumbersAdapter, and starts at 0, the all-orders entry.
     */
    private int selectCount = 0;
    /**
     * 1-based page number sent with the next request. The scroll listener increments it, and a
     * search or filter change puts it back to 1.
     */
    private int page = 1;
    private String order_id = null;
    private String group_id;
    private TextView title;
    /**
     * Popup labels. Each label's index is its key in statusByPosition, so this order must match
     * the keys put in ininlayout.
     */
    private static final List<String> searchTipsList = Arrays.asList("全部订单", "未付款", "未消费",
            "已消费", "已完成", "已取消", "已删除");
    private PopupWindow popupWindow;
    private NumbersAdapter adapter;
    /**
     * Maps a popup position to the status string sent to the server, for example position 3 to
     * "2". It is static, so it is shared across instances; ininlayout fills it before the first
     * doAction reads it.
     */
    private static final Map statusByPosition = new HashMap();
    /**
     * True while the pending request is a next-page load, so the callback appends instead of
     * replacing; both callbacks clear it.
     */
    private boolean isLoadMore = false;
    /**
     * Set by a search or filter change; on failure it makes the callback empty the current rows
     * rather than keep the previous results.
     */
    private boolean isSearch = false;
    private int totalCount;
    /**
     * Set from each response: true only when totalPage is greater than the page just loaded.
     * Example: totalPage 3 gives true after pages 1 and 2 and false after page 3.
     */
    private boolean isHaveNextPage;
    /**
     * Guards the scroll listener so one end-of-list hit schedules only one request; it stays true
     * until a callback clears it.
     */
    private boolean isLoading;
    private ActionUtil actionUtil;
    private GroupListAdapter listAdapter;
    /**
     * Runs the delayed next-page load posted by the scroll listener with what 1; other message
     * codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                doAction();
            }
        }
    };

    private void doAction() {
        // Looks up the status for the current filter; with selectCount 0 this is "all".
        String status = (String) statusByPosition.get(selectCount);
        // The page goes as a string, and the search text is trimmed, so spaces alone search as
        // empty text.
        actionUtil.getGounpList(group_id, status, edit_top.getText().toString().trim(), page + "");
        actionUtil.setListForTuangou(new InterFaces.interListForTuangou() {
            @Override
            public void sccess(List list) {
                TuanGouOrderActivity.this.hideProgressDialog();
                // Only the first row is read for order_id and totalPage, so this callback needs a
                // non-empty list.
                TuanGouListModel model = (TuanGouListModel) list.get(0);
                order_id = model.order_id;
                int total = model.totalPage;
                if (total > page) {
                    isHaveNextPage = true;
                } else {
                    isHaveNextPage = false;
                }
                isLoading = false;
                // A next-page load appends to the rows already shown; any other load re-attaches
                // the adapter and replaces its list.
                if (isLoadMore) {
                    listAdapter.setMoreList(list);
                } else {
                    listview.setAdapter(listAdapter);
                    listAdapter.setList(list);
                }
                listAdapter.notifyDataSetChanged();
                isLoadMore = false;
                isSearch = false;
            }

            @Override
            public void faild() {
                // Clearing isLoading and isHaveNextPage stops onScroll from retrying until a new
                // search resets page to 1. A failed search or filter clears the old rows.
                if (isSearch && listAdapter.getList() != null) {
                    listAdapter.getList().clear();
                    listAdapter.notifyDataSetChanged();
                }
                isSearch = false;
                TuanGouOrderActivity.this.hideProgressDialog();
                isLoadMore = false;
                isLoading = false;
                isHaveNextPage = false;
                Toast.makeText(TuanGouOrderActivity.this.getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The filter label opens the popup, building it on first use and reusing it afterwards; the
     * back arrow closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.te_searchtips:
                if (this.popupWindow != null) {
                    popupWindow.showAsDropDown(te_searchtips, 2, 5);
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.top_backs:
                finish();
                break;
        }
    }

    /**
     * Builds the status popup as a plain ListView sized to the filter label. Its width is the
     * label width minus 2 and its height is the width30 dimension times the seven labels, so every
     * entry fits without scrolling.
     */
    private void showPopupWindow() {
        ListView mListView = new ListView(this);
        mListView.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        adapter = new NumbersAdapter();
        mListView.setAdapter(adapter);

        int width = te_searchtips.getWidth() - 2;
        int height = (int) (getResources().getDimension(R.dimen.width30) * searchTipsList.size());
        popupWindow = new PopupWindow(mListView, width, height);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(te_searchtips, 2, 5);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The filter and its label change, and the list reloads from page 1 with the new
                // status.
                selectCount = position;
                te_searchtips.setText(searchTipsList.get(position));
                // Redraws the popup rows so the highlight moves to the new selectCount.
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                page = 1;
                isSearch = true;
                doAction();
            }
        });
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT)); //设置透明选择器
    }

    @Override
    public void ininlayout() {
        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the send action or on an Enter key event; returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_top.getWindowToken(), 0);
                    // Clears the remembered order id and restarts paging so the search result
                    // replaces the list.
                    order_id = null;
                    page = 1;
                    isSearch = true;
                    showProgressDialog("正在搜索...", true);
                    doAction();
                }
                return false;
            }
        });
        title = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(SJApp.groupName)) {
            title.setText("团购订单");
        } else {
            title.setText(SJApp.groupName + "订单");
        }
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        te_searchtips = (TextView) findViewById(R.id.te_searchtips);
        te_searchtips.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        listAdapter = new GroupListAdapter(getApplicationContext());
        group_id = getIntent().getStringExtra("group_id");
        // Position 0 is all orders; positions 1 to 6 send the status codes "0" to "5" in the label
        // order of searchTipsList.
        statusByPosition.put(0, "all");
        statusByPosition.put(1, "0");
        statusByPosition.put(2, "1");
        statusByPosition.put(3, "2");
        statusByPosition.put(4, "3");
        statusByPosition.put(5, "4");
        statusByPosition.put(6, "5");
        actionUtil = ActionUtil.getInstance();
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT)); //设置透明选择器
        // The first load runs before the scroll listener is attached, and no progress dialog is
        // shown for it.
        doAction();
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, no request is pending, and the last response
                // said more pages exist.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading && isHaveNextPage) {
                    isLoading = true;
                    showProgressDialog("正在加载...", true);
                    page ++;
                    isLoadMore = true;
                    // The load runs 200 ms later through mHandler, which calls doAction with the
                    // page just incremented.
                    mHandler.sendEmptyMessageDelayed(1, 200);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped order, passing its order_id as the
                // "order_id" extra.
                TuanGouListModel model = (TuanGouListModel) listAdapter.getList().get(position);
                Intent intent = new Intent(TuanGouOrderActivity.this, TuanGouOrderInfoActivity.class);
                intent.putExtra("order_id", model.order_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Feeds the popup list from searchTipsList and highlights the row whose position equals
     * selectCount.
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
            NumberViewHolder mHolder;
            // Inflates a row only when no recycled view is given and caches its views in a
            // NumberViewHolder tag; recycled rows reuse that tag.
            if (convertView == null) {
                mHolder = new NumberViewHolder();
                convertView = LayoutInflater.from(TuanGouOrderActivity.this).inflate(R.layout.item_spinner_numbers, null);
                mHolder.tvNumber = ((TextView) convertView.findViewById(R.id.tv_number));
                mHolder.lili = ((LinearLayout) convertView.findViewById(R.id.lili));
                convertView.setTag(mHolder);
            } else {
                mHolder = (NumberViewHolder) convertView.getTag();
            }
            // Both branches set the background and text colour, so a recycled row never keeps the
            // highlight of its previous position.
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

    @Override
    public int getConentLayout() {
        return R.layout.activity_tuangoulist;
    }

    @Override
    public void onDestroy() {
        // Drops any delayed next-page message so doAction does not run after the screen is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public class NumberViewHolder {
        public TextView tvNumber;
        public LinearLayout lili;
    }
}
