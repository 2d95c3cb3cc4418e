/*
 * Shows a paged list fetched through ActionUtil, titled with SJApp.groupName when it is set.
 * ininlayout builds the views and loads page 1 through doAction. Scrolling to the last row loads
 * the next page while isHaveNextPage is true and no load is running. The adapter's open and close
 * callbacks ask for confirmation, then call update with status 1 or 0, which patches that row on
 * success. Tapping a row opens TuanGouOrderActivity with its group_id.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.NewTuanGouListAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.NewTuanGouListModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

public class TuanGouListActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private NewTuanGouListAdapter adapter;
	private ActionUtil actionUtil;
	/**
	 * The 1-based page that the next doAction requests; it is incremented before each load-more.
	 */
	private int page = 1;
	/**
	 * False until the first response arrives, so the scroll listener cannot page before page 1 has
	 * loaded.
	 */
	private boolean isHaveNextPage;
	/**
	 * Guards against repeated triggers, since onScroll fires many times while the last row stays
	 * visible.
	 */
	private boolean isLoading;
	/**
	 * Tells the success callback whether to append the page or replace the list.
	 */
	private boolean isLoadMore = false;
	private ImageView top_backs;
	private TextView title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		}
	}

	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		if(TextUtils.isEmpty(SJApp.groupName)){
			title.setText("团购列表");
		}else{
			title.setText(SJApp.groupName+"列表");
		}

		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);

		actionUtil = ActionUtil.getInstance();
		listview = (ListView) findViewById(R.id.listview);
		adapter = new NewTuanGouListAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		// The first fetch starts here, before the item listeners are set; its result callback is
		// registered inside doAction.
		doAction();
		adapter.setClickItem(new InterFaces.onClickItem() {

			@Override
			public void open(final int position, final String group_id) {
				AlertDialogs alert = new AlertDialogs(TuanGouListActivity.this,
						"确定开启该"+(TextUtils.isEmpty(SJApp.groupName) ? "团购" : SJApp.groupName)+"吗？", "温馨提示",
						R.style.FullDialog, true);
				alert.setAlterListener(new InterFaces.OnAlterListener() {

					@Override
					public void positive() {
						// Status 1 opens the entry and status 0 closes it; the same position is
						// later used to patch the row.
						update(group_id, 1, position);
					}

					@Override
					public void nagative() {

					}
				});
				alert.show();

			}

			@Override
			public void close(final int position, final String group_id) {
				AlertDialogs alert = new AlertDialogs(
						TuanGouListActivity.this, "确定关闭该"
								+ (TextUtils.isEmpty(SJApp.groupName) ? "团购" : SJApp.groupName) + "吗？",
								"温馨提示", R.style.FullDialog, true);
				alert.setAlterListener(new InterFaces.OnAlterListener() {

					@Override
					public void positive() {
						update(group_id, 0, position);

					}

					@Override
					public void nagative() {

					}
				});
				alert.show();

			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes adapter.getList() directly, so the list's rows must match
				// that list one to one.
				NewTuanGouListModel model =	(NewTuanGouListModel) adapter.getList().get(position);
				Intent intent = new Intent(TuanGouListActivity.this,TuanGouOrderActivity.class);
				intent.putExtra("group_id", model.group_id);
				startActivity(intent);
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible position is the final row. With 10 rows and position
				// 9 visible, it loads if a next page exists. An empty list gives -1 == -1, but
				// isHaveNextPage is still false then, so nothing loads.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoading && isHaveNextPage) {
					isLoading = true;
					showProgressDialog("正在加载...", true);
					// The page is bumped before the request. After a failure it stays bumped, but
					// isHaveNextPage becomes false, which stops further loads.
					page++;
					isLoadMore = true;
					doAction();
				}
			}
		});
	}

	private void update(String group_id, final int status, final int position) {
		// The status is sent as the string "1" or "0". On success the row at position takes the
		// new status and the list redraws; on failure the returned message is shown.
		actionUtil.updateStatusForTG(group_id, status + "");
		actionUtil.setBaseModel(new InterFaces.interBaseModel() {

			@Override
			public void success() {
				if (status == 1) {
					Toast.makeText(
							getApplicationContext(),
							"开启"
									+ (TextUtils.isEmpty(SJApp.groupName) ? "团购"
											: SJApp.groupName) + "成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"关闭"
									+ (TextUtils.isEmpty(SJApp.groupName) ? "团购"
											: SJApp.groupName) + "成功！",
							Toast.LENGTH_SHORT).show();
				}

				NewTuanGouListModel model = (NewTuanGouListModel) adapter.getList().get(position);
				model.status = status;
				adapter.notifyDataSetChanged();

			}

			@Override
			public void faild(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_tuangoulist_new;
	}

	private void doAction() {
		// The empty first argument and the current page go out as strings, and the result callback
		// is set again on each call.
		actionUtil.getGounpList_New("", page+"");
		actionUtil.setListForTuangou(new InterFaces.interListForTuangou() {

			@Override
			public void sccess(List list) {
				hideProgressDialog();
				// The success list must be non-empty, because totalPage is read from its first
				// element. With totalPage 3 and page 3, isHaveNextPage becomes false.
				NewTuanGouListModel model = (NewTuanGouListModel)list.get(0);
				int totals = model.totalPage;
				if (totals > page) {
					isHaveNextPage = true;
				} else {
					isHaveNextPage = false;
				}
				isLoading = false;
				// isLoadMore is set only by the scroll listener, so page 1 replaces the list and
				// later pages are appended; it is reset after either path.
				if (isLoadMore) {
					adapter.setMoreList(list);

				} else {
					adapter.setList(list);

				}
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			}

			@Override
			public void faild() {
				// A failure clears all three flags, which ends paging until the screen is created
				// again.
				Toast.makeText(getApplicationContext(), "暂无数据！",
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				isLoadMore = false;
				isLoading = false;
				isHaveNextPage = false;

			}
		});

	}

}
