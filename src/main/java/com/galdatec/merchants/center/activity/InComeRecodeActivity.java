/*
 * Shows a merchant's income records and lets the user filter them by category, by shop and by date
 * range, loading further pages as the list scrolls. ininlayout wires the views, prepends an "all
 * categories" row to the category list held on SJApp, then loads shops and the first page;
 * onDestroy removes that row again. Both dropdowns are PopupWindows built on first tap and reused
 * after. Every filter change resets page to 1 and calls getRecordData, which sends mainType,
 * mainStoreId, a date span and the page to ActionUtil and then either replaces or appends rows
 * depending on isLoadMore.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.InComeRecordAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.InComeModel;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.model.ShopModel;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

// 收入记录
public class InComeRecodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;//  页面标题
    private ImageView top_backs;//  返回箭头和文案
    private TextView shopname;//  店铺名称
    /**
     * Index in typeList highlighted by FirstAdapter; starts at 0, which is the prepended
     * all-categories row.
     */
    private int selectCount;//  分类选择器的选中项
    /**
     * Set to -1 whenever the shop list loads, so no shop row is highlighted until the user picks
     * one.
     */
    private int selectCountForShop;//  店铺选择器
    private RelativeLayout chooseTime;//  筛选时间
    private RelativeLayout re1;//  分类选择
    private RelativeLayout re2;//  店铺选择
    private ListView listview;
    private TextView typename;//  分类名称
    private TextView sjd;//  筛选时间
    /**
     * When app.typeList is not null this is the same list object, so rows added here are seen
     * app-wide and must be taken out in onDestroy.
     */
    private List<KeyValueModel> typeList = null;
    private List<ShopModel> shopList = null;//  店铺列表
    private FirstAdapter adapter;
    private SecondsAdapter secondAdapter;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowForShop;//  店铺
    private ActionUtil actionUtil;
    /**
     * Blocks a second load-more while one is in flight, since onScroll keeps firing while the list
     * sits at the bottom.
     */
    private boolean isLoading;
    private String startDate;//  开始日期、结束日期
    private String endDate;
    /**
     * _key of the chosen category; null for the all-categories row.
     */
    private String mainType;
    /**
     * store_id of the chosen shop; null means no shop picked.
     */
    private String mainStoreId;
    private InComeRecordAdapter mainAdapter;
    /**
     * Derived from totalPage of the first returned record; false stops scroll paging.
     */
    private boolean isHaveNextPage;
    /**
     * One-based page number, sent to the server as a string.
     */
    private int page = 1;
    /**
     * Tells the success callback to append rather than replace; cleared after every response.
     */
    private boolean isLoadMore = false;
    private SJApp app;
    /**
     * Load-more posts message 1 here with a delay, so the request runs outside the onScroll call.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                getRecordData();
            }
        }
    };

    @Override
    public void ininlayout() {
        app = (SJApp) getApplication();
        if (app.typeList == null){
            typeList = new ArrayList<>();
        }
        // Replaces whatever was assigned above; only if the application holds no list does the
        // null check below give a private empty one.
        typeList = app.typeList;
        if (typeList == null){
            typeList = new ArrayList<>();
        }
        // A null _key stands for "no category filter", both as mainType and when passed to
        // getShopList.
        KeyValueModel allTypesRow = new KeyValueModel();
        allTypesRow._key = null;
        allTypesRow._value = "所有分类";
        // Inserted at index 0 so dropdown position 0 is "all" and the other positions shift by
        // one.
        typeList.add(0,allTypesRow);
        title = findViewById(R.id.title);
        title.setText("收入记录");
        top_backs = findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        top_backs.setVisibility(View.VISIBLE);
        actionUtil = ActionUtil.getInstance();
        listview = findViewById(R.id.listview);
        re1 = findViewById(R.id.re1);
        re2 = findViewById(R.id.re2);
        re1.setOnClickListener(this);
        re2.setOnClickListener(this);
        mainAdapter = new InComeRecordAdapter(getApplicationContext());
        listview.setAdapter(mainAdapter);
        typename = findViewById(R.id.typename);
        shopname = findViewById(R.id.shopname);
        chooseTime = findViewById(R.id.chooseTime);
        chooseTime.setOnClickListener(this);
        sjd = findViewById(R.id.sjd);
        // Loads the shop list and page 1 before the scroll listener exists, so the first load is
        // never a load-more.
        doAction();
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到最后
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                    //加载更多功能的代码
                    if (!isLoading && isHaveNextPage) {
                        isLoading = true;
                        showProgressDialog("正在加载...", true);
                        // Page is advanced before the request, e.g. 1 becomes 2, and isLoadMore
                        // makes the response append.
                        page++;
                        isLoadMore = true;
                        mHandler.sendEmptyMessageDelayed(1,200);
                    }
                }
            }
        });

        // Called by the adapter when a record's detail is requested; the detail list is handed
        // back to the adapter as a whole.
        mainAdapter.setClickLoadMoreData(new InComeRecordAdapter.onClickLoadMoreData() {
            @Override
            public void loadMore(String id, int position) {
                showProgressDialog("正在加载...",true);
                actionUtil.getIncomeDetail(id);
                // The listener is registered right after the request is issued; its success hands
                // the returned list to the adapter.
                actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
                    @Override
                    public void sccess(List list) {
                        mainAdapter.setDetailList(list);
                        mainAdapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }

                    @Override
                    public void faild() {
                        hideProgressDialog();
                        ((InComeModel) mainAdapter.getList().get(position)).isShowDetail = false;
                        Toast("获取收入详情失败！");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops a pending load-more message so getRecordData does not run after the screen is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (typeList != null && typeList.size() != 0) {
            KeyValueModel allTypesRow = typeList.get(0);
            // Removes the first row only if it is still the all-categories row, so reopening the
            // screen does not stack duplicates in the shared list.
            if (!StringUtil.isEmpty(allTypesRow._value) && allTypesRow._value.equals("所有分类")) {
                typeList.remove(0);
            }
        }
        super.onDestroy();
    }

    private void doAction() {
        // A null category asks for the shops of every category.
        getShopList(null);
        getRecordData();
    }

    private void getRecordData() {
        String times = null;
        // The range is sent only when both ends are set: each '-' in both dates becomes '/', then
        // they are joined by one '-', so the only dash left separates start from end.
        if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)){
            times = startDate.replaceAll("-", "/") + "-" + endDate.replaceAll("-", "/");
        }
        // The callback below is set after this call and replaces any earlier one on actionUtil.
        actionUtil.getInComeRecordList(mainType,mainStoreId,times,""+page);
        actionUtil.setListForKuaiDian(new InterFaces.interListForKuaiDian() {
            @Override
            public void sccess(List list) {
                hideProgressDialog();
                // Paging is read from the first record only, e.g. totalPage 3: page 2 has a next
                // page, page 3 does not.
                InComeModel model = (InComeModel) list.get(0);
                int totalPages = model.totalPage;
                if (totalPages > page){
                    isHaveNextPage = true;
                }else {
                    isHaveNextPage = false;
                }
                isLoading  = false;
                if (isLoadMore){
                    mainAdapter.setMoreList(list);
                }else {
                    // Re-setting the adapter on a fresh load puts the list back at the top before
                    // the new rows show.
                    listview.setAdapter(mainAdapter);
                    mainAdapter.setList(list);
                }
                mainAdapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void faild() {
                // A failed first page empties the list; a failed load-more keeps the rows already
                // shown.
                if (!isLoadMore){
                    mainAdapter.setList(null);
                    mainAdapter.notifyDataSetChanged();
                }
                hideProgressDialog();
                isLoadMore = false;
                isLoading  = false;
                // Stops further scroll loads until a later load succeeds.
                isHaveNextPage = false;
                Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_income;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseTime:
                Intent intent = new Intent(InComeRecodeActivity.this, ChooseTimeActivity.class);
                // Current range is passed as extras "b" and "e", the same keys read back in
                // onActivityResult.
                intent.putExtra("b",startDate);
                intent.putExtra("e",endDate);
                startActivityForResult(intent,100);
                break;
            case R.id.re1:
                // The popup is built once on first tap, then only shown again; its adapter reads
                // typeList live.
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(re1, 2, 5);
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.re2:
                if (popupWindowForShop != null) {
                    popupWindowForShop.showAsDropDown(re2, 2, 5);
                } else {
                    showPopupWindowForShop();
                }
                break;
            case R.id.top_backs:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepted when either the request code or the result code is 100.
        if (requestCode == 100 || resultCode == 100){
            if (data != null){
                startDate =  data.getStringExtra("b");
                endDate =   data.getStringExtra("e");
                // Only a complete range triggers a reload from page 1; a partial one is stored but
                // not used.
                if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)){
                    sjd.setText("已选择");
                    page = 1;
                    getRecordData();
                }
            }
        }
    }

    private void getShopList(String category) {
        actionUtil.getShopList(category);
        actionUtil.setForShopList(new InterFaces.interListForShopList() {
            @Override
            public void sccess(SparseArray arrays) {
                // A new shop list clears the shop pick: no highlight, no store filter, label back
                // to all shops.
                selectCountForShop = -1;
                // The shop rows are taken from key 1 of the returned SparseArray.
                shopList = (List<ShopModel>) arrays.get(1);
                if (secondAdapter != null) {
                    secondAdapter.notifyDataSetChanged();
                }
                mainStoreId = null;
                shopname.setText("所有店铺");
                re2.setEnabled(true);
            }

            @Override
            public void faild() {
                shopname.setText("所有店铺");
                // Disabling re2 keeps the shop dropdown from opening after a failed load.
                re2.setEnabled(false);
                mainStoreId = null;
            }
        });
    }

    private void showPopupWindow() {
        ListView lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        // 隐藏滚动条
        lv.setVerticalScrollBarEnabled(false);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        adapter = new FirstAdapter();
        lv.setAdapter(adapter);
        // Height is six rows of the width30 dimension; width is the anchor's width minus 2,
        // matching the x offset of 2.
        float dimension = getResources().getDimension(R.dimen.width30);
        int listHeight = (int) (dimension * 6);
        popupWindow = new PopupWindow(lv, re1.getWidth() - 2, listHeight);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(re1, 2, 5);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A category pick resets everything below it: shop list, store filter, date range
                // and page.
                selectCount = position;
                InComeRecodeActivity.this.typename.setText(typeList.get(position)._value);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                // Reloading shops for the new category; its success again clears mainStoreId and
                // the shop label.
                getShopList(typeList.get(position)._key);
                mainType = typeList.get(position)._key;
                mainStoreId = null;
                startDate = null;
                endDate = null;
                sjd.setText("时间段");
                page = 1;
                getRecordData();
            }
        });
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Same construction as the category popup, but backed by shopList and SecondsAdapter.
     */
    private void showPopupWindowForShop() {
        ListView lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        // 隐藏滚动条
        lv.setVerticalScrollBarEnabled(false);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        secondAdapter = new SecondsAdapter();
        lv.setAdapter(secondAdapter);
        float dimension = getResources().getDimension(R.dimen.width30);
        int listHeight = (int) (dimension * 6);
        popupWindowForShop = new PopupWindow(lv, re2.getWidth() - 2, listHeight);
        popupWindowForShop.setOutsideTouchable(true);
        popupWindowForShop.setBackgroundDrawable(new BitmapDrawable());
        popupWindowForShop.setFocusable(true);
        popupWindowForShop.showAsDropDown(re2, 2, 5);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectCountForShop = position;
                InComeRecodeActivity.this.shopname.setText(shopList.get(position).name);
                secondAdapter.notifyDataSetChanged();
                popupWindowForShop.dismiss();
                // Only the store filter and page change; category and dates stay as they are.
                mainStoreId = shopList.get(position).store_id;
                page = 1;
                getRecordData();
            }
        });
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Caches the row's views on the recycled convertView so findViewById runs once per row view.
     */
    public class NumberViewHolder {
        public TextView tvNumber;
        public LinearLayout lili;
    }

    class SecondsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until the shop list has loaded.
            return shopList == null ? 0 : shopList.size();
        }

        @Override
        public Object getItem(int position) {
            return shopList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberViewHolder mHolder;
            if (convertView == null) {
                mHolder = new NumberViewHolder();
                convertView = LayoutInflater.from(InComeRecodeActivity.this).inflate(R.layout.item_spinner_numbers,
                        null);
                mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                mHolder.lili = (LinearLayout) convertView.findViewById(R.id.lili);
                convertView.setTag(mHolder);
            } else {
                mHolder = (NumberViewHolder) convertView.getTag();
            }

            // Recycled rows are recoloured on every bind, so both branches must set background and
            // text colour.
            if (position == selectCountForShop) {
                mHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                mHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
            }
            mHolder.tvNumber.setText(shopList.get(position).name);
            return convertView;
        }
    }

    class FirstAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Never null after ininlayout, which guarantees at least the all-categories row.
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberViewHolder mHolder;
            if (convertView == null) {
                mHolder = new NumberViewHolder();
                convertView = LayoutInflater.from(InComeRecodeActivity.this).inflate(R.layout.item_spinner_numbers,
                        null);
                mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                mHolder.lili = (LinearLayout) convertView.findViewById(R.id.lili);
                convertView.setTag(mHolder);
            } else {
                mHolder = (NumberViewHolder) convertView.getTag();
            }

            // Same highlight rule as the shop rows, keyed on selectCount.
            if (position == selectCount) {
                mHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                mHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
            }
            mHolder.tvNumber.setText(typeList.get(position)._value);
            return convertView;
        }
    }
}
