/*
 * Shows the withdrawal history one page at a time and loads further pages as the user scrolls to
 * the end. ininlayout loads page 1 through doAction; the scroll listener bumps page and posts
 * message 1 to mHandler, which calls doAction again 200 ms later. On success doAction either
 * replaces the adapter list (first load) or appends to it (isLoadMore). isLoading blocks
 * overlapping requests, and isHaveNextPage, taken from the first record's totalPage, stops paging
 * at the last page. onDestroy drops any pending message so no load starts after the screen is
 * gone.
 */
package com.galdatec.merchants.center.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.QuXianRecordAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogJustTips;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.WithDrawModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 提现记录
 */
public class DrawMoneyRecodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;
    private ActionUtil actionUtil;
    private ListView listview;
    private QuXianRecordAdapter adapter;
    private int page = 1;
    /**
     * True from the moment a next page is scheduled until doAction's listener answers, so repeated
     * onScroll calls at the bottom queue only one request.
     */
    private boolean isLoading;
    /**
     * With no rows, getLastVisiblePosition() and getCount() - 1 are both -1, so the bottom check
     * passes on an empty list. This flag starting false keeps that from triggering a load before
     * the first response sets it.
     */
    private boolean isHaveNextPage;
    private boolean isLoadMore = false;
    /**
     * Created on the main thread, so handleMessage and the doAction it calls run there; message 1
     * is the only one acted on.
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

    @Override
    public int getConentLayout() {
        return R.layout.activity_quxianrecord;
    }

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        title.setText("提现记录");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        listview = (ListView) findViewById(R.id.listview);
        adapter = new QuXianRecordAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        doAction();
        adapter.setClickPS(new QuXianRecordAdapter.onClickPS() {

            @Override
            public void ps(String ps) {
                // Each row's remark is shown in a dialog when the adapter reports a tap.
                new AlertDialogJustTips(DrawMoneyRecodeActivity.this, ps,
                        "备注说明", R.style.FullDialog, false).show();
            }
        });
        // 监听listview的滚动事件
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 是否滚动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // 没有在加载并且有下一页
                    if (!isLoading && isHaveNextPage) {
                        // The flags are set before the delayed send, so another onScroll during
                        // the 200 ms wait cannot schedule a second page.
                        isLoading = true;
                        showProgressDialog("正在加载...", true);
                        page++;
                        isLoadMore = true;
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    }
                }
            }
        });
    }

    private void doAction() {
        actionUtil.getQuXianRecordList(page + "");
        actionUtil.setListForKuaiDian(new InterFaces.interListForKuaiDian() {

            @Override
            public void sccess(List list) {
                hideProgressDialog();
                // totalPage is read from the first record, so this path needs at least one record.
                // For example, totalPage 3 leaves a next page at page 1 or 2 and none at page 3.
                WithDrawModel model = (WithDrawModel) list.get(0);
                int totalPages = model.totalPage;
                if (totalPages > page) {
                    isHaveNextPage = true;
                } else {
                    isHaveNextPage = false;
                }
                isLoading = false;
                // isLoadMore tells an appended page from a first load: appended pages go through
                // setMoreList, while a first load replaces the list.
                if (isLoadMore) {
                    adapter.setMoreList(list);
                } else {
                    listview.setAdapter(adapter);
                    adapter.setList(list);
                }
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void faild() {
                // A failure also clears isHaveNextPage, so scrolling requests no more pages while
                // this screen stays open.
                hideProgressDialog();
                isLoadMore = false;
                isLoading = false;
                isHaveNextPage = false;
                Toast.makeText(getApplicationContext(), "暂无数据！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs: {
                finish();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removes the delayed message 1 if it hasn't fired yet, so doAction isn't run after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
