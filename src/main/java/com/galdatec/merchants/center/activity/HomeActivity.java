/*
 * Runs the merchant home screen: headline counts, two order charts, a banner carousel, the side
 * drawer, the category and shop pickers, the balance entry and in-app updates. Each data load
 * starts an ActionUtil request and registers a callback that fills views and shared fields. The
 * chart request reads mainType, mainStoreId, startDate and endDate, which the category picker, the
 * shop picker and the date screen change before asking again. An update found in the main info
 * opens a dialog, starts a download service and installs the package when the broadcast progress
 * reaches 100. Two Handlers run delayed work: one for deferred navigation and the update prompt,
 * one for the banner's auto-advance loop.
 */
package com.galdatec.merchants.center.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.galdatec.merchants.center.adapter.TakeOutAdvAdapter;
import com.galdatec.merchants.center.dialog.UpDateDialog;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.model.LeftListModel;
import com.galdatec.merchants.center.model.MainModel;
import com.galdatec.merchants.center.model.ShopModel;
import com.galdatec.merchants.center.progressdialog.CustomProgress;
import com.galdatec.merchants.center.service.UpdateIntentService;
import com.galdatec.merchants.center.store.CommonStore;
import com.galdatec.merchants.center.store.UpdateStore;
import com.galdatec.merchants.center.store.UserStore;
import com.galdatec.merchants.center.userdefineview.DrawerView;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.FileUtil;
import com.galdatec.merchants.center.util.StringUtil;
import com.galdatec.merchants.center.util.Strs;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeActivity extends BaseActivityForNoProgress implements
		View.OnClickListener {
	private ImageView leftimg, rightimg;
	private RelativeLayout ree1, ree2, ree3;
	private RelativeLayout re_yue;
	private static final String ACTION_NAME = Strs.broadCast_UpdateApp;
	protected SlidingMenu side_drawer;
	private DrawerView drawerView;
	private TextView title, dingdancount, shourucount, fensicount, liulancount,
			te_name;
	/**
	 * Receives download progress from the update service and mirrors it into the update dialog;
	 * the byte counts are shown in KB by integer division, e.g. 2,048,000 becomes 2000.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				if (intent != null) {
					int countPercent = intent.getIntExtra("data", 0);
					int downloadCount = intent.getIntExtra("downloadCount", 0);
					int totalSize = intent.getIntExtra("totalSize", 0);
					if (chooseAlertDialog != null) {
						chooseAlertDialog.setProgressBar(countPercent,
								(downloadCount / 1024),
								(totalSize / 1024));
					}
					// A percent of exactly 100 marks the download as finished and triggers
					// installation of FileUtil.updateFile.
					if (countPercent == 100) {
						// From Android N on, a file URI cannot be handed to another app, so a
						// content URI from this FileProvider authority is used; older versions
						// take the plain file URI.
						Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
								"com.galdatec.merchants.center.provider", FileUtil.updateFile) : Uri.fromFile(FileUtil.updateFile);
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						// NEW_TASK is needed because the start comes from a receiver callback, and
						// the read grant lets the package installer open the content URI.
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(installIntent); // 自动安装apk
					}
				}
			}
		}
	};
	private SJApp app;
	private ActionUtil actionUtil;
	private ImageLoader imageLoader;
	private CommonStore commonStore;
	private LinearLayout points;
	private com.galdatec.merchants.center.util.ImageLoader imageLoader2;
	private RelativeLayout layout_viewpager;
	private RelativeLayout chooseTime;
	private LayoutInflater inflater;
	private String actType = "order";
	String startDate;
	String endDate;
	long firstTime;// 记录第一次按返回键的时间,点击退出用
	private String orderName = "订单总数";
	/**
	 * Target screen held between jumpToActivity and the handler's message 1, which reads it 200 ms
	 * later.
	 */
	private Class<?> pClass;
	private RelativeLayout re1, re2;// 主题类型 和 店铺
	private TextView sjd, typename;// 时间段 主题名称
	private PopupWindow popupWindow, popupWindowForShop;
	/**
	 * Index of the highlighted row in the category popup, read by FirstAdapter.
	 */
	private int selectCount;// 已选择的店铺类型
	List<KeyValueModel> typeList;
	private LinearLayout li_add;
	private TextView shopname;// 店铺名称
	private TextView yue;// 余额
	private CustomProgress customProgress;
	/**
	 * Fill colour read by getLineData, so it must be set before each call; the chart callback
	 * switches it between the two charts.
	 */
	private int colorType = Color.parseColor("#4ef24e");

	/**
	 * Set by the main-info callback and handed to the drawer when the drawer entries arrive.
	 */
	private MainModel mainModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SJApp) getApplication();
		setContentView(R.layout.activity_home2);
		leftimg = (ImageView) findViewById(R.id.leftimg);
		leftimg.setOnClickListener(this);
		drawerView = new DrawerView(HomeActivity.this);
		title = (TextView) findViewById(R.id.title);
		UserStore store = new UserStore(getApplicationContext());
		String name = store.getString("name", null);
		title.setText(name);
		initSlidingMenu();
		ree1 = (RelativeLayout) findViewById(R.id.ree1);
		ree2 = (RelativeLayout) findViewById(R.id.ree2);
		ree3 = (RelativeLayout) findViewById(R.id.ree3);
		ree1.setOnClickListener(this);
		ree2.setOnClickListener(this);
		ree3.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		dingdancount = (TextView) findViewById(R.id.dingdancount);
		shourucount = (TextView) findViewById(R.id.shourucount);
		fensicount = (TextView) findViewById(R.id.fensicount);
		liulancount = (TextView) findViewById(R.id.liulancount);
		te_name = (TextView) findViewById(R.id.te_name);
		mLineChart = (LineChart) findViewById(R.id.simpleLineChart);
		mLineChart2 = (LineChart) findViewById(R.id.simpleLineChart2);
		li_add = (LinearLayout) findViewById(R.id.li_add);
		inflater = LayoutInflater.from(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
		commonStore = new CommonStore(getApplicationContext());
		rightimg = (ImageView) findViewById(R.id.rightimg);
		rightimg.setOnClickListener(this);
		points = (LinearLayout) findViewById(R.id.ll_points);
		advPager = (ViewPager) findViewById(R.id.mvp_Ad);
		imageLoader2 = new com.galdatec.merchants.center.util.ImageLoader(
				getApplicationContext(), false);
		layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
		chooseTime = (RelativeLayout) findViewById(R.id.chooseTime);
		chooseTime.setOnClickListener(this);
		sjd = (TextView) findViewById(R.id.sjd);
		typename = (TextView) findViewById(R.id.typename);
		re1 = (RelativeLayout) findViewById(R.id.re1);
		re2 = (RelativeLayout) findViewById(R.id.re2);
		re_yue = (RelativeLayout) findViewById(R.id.re_yue);
		yue = (TextView) findViewById(R.id.yue);
		shopname = (TextView) findViewById(R.id.shopname);
		re1.setOnClickListener(this);
		re2.setOnClickListener(this);
		re_yue.setOnClickListener(this);
		customProgress = new CustomProgress(this);
		customProgress.setMessage("加载中...");
		// The progress dialog stays up until the shop-list request returns, on success or failure.
		customProgress.show();
		registerBoradcastReceiver();
		doAction();
		getChartData();
	}

	/**
	 * Must run before the first download starts; onDestroy unregisters the same receiver instance.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Starts three independent requests; their callbacks may arrive in any order.
	 */
	private void doAction() {
		getCountInfos();
		getLeftInfos();
		getShopList(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Ends the banner's loop and the update receiver with the screen.
		viewHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private LineChart mLineChart;
	private LineChart mLineChart2;
	String mainType;
	String mainStoreId;
	/**
	 * Blocks a second chart request while one is pending; a selection made in that window does not
	 * start a new request.
	 */
	boolean isLoadChart = false;
	/**
	 * Rebuilt on every getLineData call, so it only holds the series of the last chart built.
	 */
	ArrayList<Entry> yValues;

	/**
	 * 获取首页图表数据
	 */
	private void getChartData() {
		// Returning here drops the call entirely; the changed selection is only picked up by a
		// later call.
		if (isLoadChart) {
			return;
		}
		String dateStr = null;
		isLoadChart = true;
		// Both dates are needed; their dashes become slashes and the two are joined by a dash, so
		// "a-b-c" and "d-e-f" give "a/b/c-d/e/f". Null type, range or store leaves that filter
		// off.
		if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)) {
			dateStr = startDate.replaceAll("-", "/") + "-"
					+ endDate.replaceAll("-", "/");
		}
		actionUtil.getChartData(mainType, dateStr, mainStoreId);
		// The callback resets isLoadChart on both outcomes so later selections can load again.
		actionUtil.setMap(new InterFaces.interMap() {
			@Override
			public void sccess(Map map) {
				isLoadChart = false;
				if (map != null) {
					// orderName and colorType are read inside getLineData, so each pair is set
					// right before its chart is built: the first chart takes series "y2", the
					// second "y1".
					orderName = "订单总数";
					colorType = Color.parseColor("#4ef24e");
					LineData mLineData = getLineData(map, true);
					showChart(mLineChart, mLineData);
					
					colorType = Color.parseColor("#f47a7a");
					orderName = "订单总额";
					LineData mLineData2 = getLineData(map, false);
					showChart(mLineChart2, mLineData2);
				}
			}

			@Override
			public void faild() {
				isLoadChart = false;
			}
		});
	}

	/**
	 * Builds one filled cubic line set from the series in the map and uses the map's "xlist" as
	 * x-axis labels; the flag chooses "y2" when true and "y1" when false.
	 */
	private LineData getLineData(Map map, boolean isLoadFirstData) {
		yValues = new ArrayList<Entry>();
		List<Integer> yList = null;
		if (isLoadFirstData) {
			yList = (List<Integer>) map.get("y2");
		} else {
			yList = (List<Integer>) map.get("y1");
		}

		// A missing series gives null, and showChart then sets no data on that chart.
		if (yList == null) {
			return null;
		}
		for (int i = 0, len = yList.size(); i < len; i++) {
			// Each value is paired with its list position as the x index, so entry i lines up with
			// label i of "xlist".
			yValues.add(new Entry(yList.get(i), i));
		}
		LineDataSet lineDataSet = new LineDataSet(yValues, orderName);
		lineDataSet.setLineWidth(1.25f);
		lineDataSet.setCircleSize(3f);
		lineDataSet.setColor(Color.BLUE);
		lineDataSet.setCircleColor(Color.BLUE);
		lineDataSet.setHighLightColor(Color.BLACK);
		lineDataSet.setDrawCubic(true);
		lineDataSet.setCubicIntensity(0.3f);
		lineDataSet.setDrawFilled(true);
		lineDataSet.setFillColor(colorType);
		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet);

		LineData lineData = new LineData((List<String>) map.get("xlist"),
				lineDataSets);
		return lineData;
	}

	/**
	 * Shows a fixed, non-interactive chart: touch, drag and zoom are off, and the line is animated
	 * along x for 1000 ms.
	 */
	private void showChart(LineChart lineChart, LineData lineData) {
		int color = Color.parseColor("#FFFFFF");
		lineChart.setDrawBorders(false);
		lineChart.setDescription("");
		lineChart.setNoDataTextDescription("You need to provide data for the chart.");
		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(0x70000000);
		lineChart.setTouchEnabled(false);
		lineChart.setDragEnabled(false);
		lineChart.setScaleEnabled(false);
		// 设置是否可以通过双指手势来缩放图表
		lineChart.setPinchZoom(false);

		lineChart.setBackgroundColor(color);

		// 设置图表数据
		lineChart.setData(lineData);
		Legend mLegend = lineChart.getLegend();
		mLegend.setForm(Legend.LegendForm.LINE);// 图示
		mLegend.setFormSize(6f);// 图示大小
		mLegend.setTextColor(Color.BLUE);
		lineChart.animateX(1000);
	}

	/**
	 * The returned entries feed the drawer list, the three shortcut tiles and then the drawer's
	 * header with the current mainModel.
	 */
	private void getLeftInfos() {
		actionUtil.getLeftPageInfos();
		actionUtil.setListOther(new InterFaces.interListOther() {
			@Override
			public void sccess(List list) {
				drawerView.setList(list);
				addView(list);// 图标
				// mainModel is set by the main-info callback; this passes whatever it holds when
				// the drawer list arrives.
				drawerView.initV(mainModel);
			}

			@Override
			public void faild() {
				Toast.makeText(getApplicationContext(), "获得数据失败,请查看网络连接是否正常！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Needs at least three entries; with fewer, or none, the whole shortcut row is hidden, and
	 * only the first three are used.
	 */
	private void addView(List<LeftListModel> list) {
		if (list == null || (list != null && list.size() < 3))
			li_add.setVisibility(View.GONE);
		else {
			ImageView bimg1 = (ImageView) findViewById(R.id.bimg1);
			ImageView bimg2 = (ImageView) findViewById(R.id.bimg2);
			ImageView bimg3 = (ImageView) findViewById(R.id.bimg3);
			TextView tv1 = (TextView) findViewById(R.id.tv1);
			TextView tv2 = (TextView) findViewById(R.id.tv2);
			TextView tv3 = (TextView) findViewById(R.id.tv3);
			LeftListModel model = list.get(0);
			imageLoader.displayImage(model.img, bimg1, SJApp.options);
			// The label stored as tag is what clickListener reads; setting this listener replaces
			// the activity listener attached in onCreate.
			ree1.setTag(model.label);
			ree1.setOnClickListener(clickListener);
			tv1.setText(model.name);
			model = list.get(1);
			ree2.setTag(model.label);
			ree2.setOnClickListener(clickListener);
			imageLoader.displayImage(model.img, bimg2, SJApp.options);
			tv2.setText(model.name);
			model = list.get(2);
			ree3.setTag(model.label);
			ree3.setOnClickListener(clickListener);
			imageLoader.displayImage(model.img, bimg3, SJApp.options);
			tv3.setText(model.name);
		}
	}

	/**
	 * Opens the screen for the tapped shortcut's label; labels other than the three handled do
	 * nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String label = (String) v.getTag();
			if (label.equals("merchant")) {
				// 店铺管理
				Intent intent = new Intent(HomeActivity.this,
						DianPuManagerActivity.class);
				startActivity(intent);
			} else if (label.equals("group")) {
				// 团购管理
				Intent intent = new Intent(HomeActivity.this,
						TuanGouListActivity.class);
				startActivity(intent);
			} else if (label.equals("shop")) // 店铺管家
			{
				Intent intent = new Intent(HomeActivity.this,
						KuaiDianManagerActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Builds a quarter-screen-wide menu tile: with isEmpty it shows the stored "more" image and
	 * toggles the drawer, otherwise it shows the model and uses OnClick.
	 */
	private View getView(LeftListModel model, boolean isEmpty, int index) {
		View v = inflater.inflate(R.layout.topitem, null);
		int width = SJApp.screenWidth / 4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, RelativeLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		ImageView imageView = (ImageView) v.findViewById(R.id.img);
		TextView name = (TextView) v.findViewById(R.id.name);
		if (isEmpty) {
			String emptyImgUrl = commonStore.getString("morecolor_img", null);
			imageLoader.displayImage(emptyImgUrl, imageView, SJApp.options);
			name.setText("更多功能");
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (side_drawer.isMenuShowing()) {
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
			});
		} else {
			name.setText(model.name);
			imageLoader.displayImage(model.img_color, imageView, SJApp.options);
			v.setOnClickListener(new OnClick(model.sonList != null,
					model.label, index));
		}
		return v;
	}

	/**
	 * The main-info response carries the counts, version data, QR code info, banner list and
	 * category list.
	 */
	private void getCountInfos() {
		actionUtil.getMainPageInfos();
		actionUtil.setMapForMain(new InterFaces.interMapForMain() {
			@Override
			public void sccess(Map map) {
				MainModel mainModel = (MainModel) map.get("model");
				if (mainModel != null) {
					shourucount.setText(mainModel.allincomecount);
					liulancount.setText(mainModel.webviwe);
					dingdancount.setText(mainModel.allordercount);
					fensicount.setText(mainModel.fans_count);
					HomeActivity.this.mainModel = mainModel;
					// 判断版本号
					if (mainModel.android_version_code > SJApp.versionCode) {
						// Saves the newer version's details so UpdateVersion can read them; the
						// prompt follows 2000 ms later through handler message 2.
						UpdateStore store = new UpdateStore(
								getApplicationContext());
						store.putString("android_version_desc",
								mainModel.android_version_version_desc);
						store.putString("android_version",
								mainModel.android_version_name);
						store.putInt("android_version_code",
								mainModel.android_version_code);
						store.putString("android_download_url",
								mainModel.android_downurl);
						store.commit();
						handler.sendEmptyMessageDelayed(2, 2000);
					}
				}
				// These steps run even when the model is null.
				qrcodeinfo = (String) map.get("qrcodeinfo");
				drawerView.setImage(qrcodeinfo);
				loadTopImg((List<KeyValueModel>) map.get("list"));
				// The category list is also shared through the application object; its first entry
				// becomes the picker's initial label.
				typeList = (List<KeyValueModel>) map.get("type");
				app.typeList = typeList;
				if (typeList != null && typeList.size() != 0)
					typename.setText(typeList.get(0)._value);

			}

			@Override
			public void faild() {
				Toast.makeText(getApplicationContext(), "获得数据失败，请查看网络连接是否正常！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Filled by the shop-list callback and read by the shop popup and its adapter.
	 */
	List<ShopModel> shopList;
	private SecondsAdapter secondAdapter;

	/**
	 * 获取店铺列表
	 * 
	 * @param type
	 */
	private void getShopList(String type) {
		// A null type asks for shops of all categories.
		actionUtil.getShopList(type);
		actionUtil.setForShopList(new InterFaces.interListForShopList() {
			@Override
			@SuppressWarnings("unchecked")
			public void sccess(SparseArray array) {
				// A new list clears the highlighted row and the store filter, and the label falls
				// back to all shops.
				selectCountForShop = -1;
				// Index 0 of the response holds the balance text and index 1 the shop list.
				if (!StringUtil.isEmpty(array.get(0).toString())) {
					yue.setText(array.get(0).toString());
				}
				shopList = (List<ShopModel>) array.get(1);
				if (secondAdapter != null) {
					secondAdapter.notifyDataSetChanged();
				}
				mainStoreId = null;
				shopname.setText("所有店铺");
				re2.setEnabled(true);
				if (customProgress != null) {
					customProgress.dismiss();
				}
			}

			@Override
			public void faild() {
				if (customProgress != null) {
					customProgress.dismiss();
				}
				shopname.setText("所有店铺");
				// After a failed load the shop picker is disabled until a later load succeeds.
				re2.setEnabled(false);
				mainStoreId = null;
			}
		});
	}

	/**
	 * 店铺选择弹窗的显示
	 */
	private void showPopupWindowForShop() {
		// Built once; later taps on re2 reuse popupWindowForShop, and a new shop list is pushed
		// into it through notifyDataSetChanged.
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		secondAdapter = new SecondsAdapter();
		lv.setAdapter(secondAdapter);
		// Height is fixed to six times the width30 dimension, whatever the number of shops.
		int listHeight = (int) (getResources().getDimension(R.dimen.width30) * 6);
		popupWindowForShop = new PopupWindow(lv, re2.getWidth() - 2, listHeight);
		popupWindowForShop.setOutsideTouchable(true);
		// The window needs a background so that outside touches dismiss it.
		popupWindowForShop.setBackgroundDrawable(new BitmapDrawable());
		popupWindowForShop.setFocusable(true);
		popupWindowForShop.showAsDropDown(re2, 2, 5);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectCountForShop = position;
				shopname.setText(shopList.get(position).name);
				secondAdapter.notifyDataSetChanged();
				popupWindowForShop.dismiss();
				// Picking a shop narrows the charts to its store id, keeping the current category
				// and date range.
				mainStoreId = shopList.get(position).store_id;
				getChartData();
			}

		});
		// 去掉列表项的点击背景
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 类型选择弹窗的显示
	 */
	private void showPopupWindow() {
		// Built once and reused; this requires typeList to be loaded, which the re1 click guard
		// checks.
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		adapter = new FirstAdapter();
		lv.setAdapter(adapter);
		int listHeight = (int) (getResources().getDimension(R.dimen.width30) * 6);
		popupWindow = new PopupWindow(lv, re1.getWidth() - 2, listHeight);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(re1, 2, 5);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectCount = position;
				typename.setText(typeList.get(position)._value);
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
				// A category change reloads the shop list for that category and clears the store
				// filter and date range before the chart is reloaded.
				getShopList(typeList.get(position)._key);
				mainType = typeList.get(position)._key;
				mainStoreId = null;
				startDate = null;
				endDate = null;
				sjd.setText("时间段");
				getChartData();
			}
		});
		// 去掉列表项的点击背景
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		// The shortcut tiles are not listed here; they route through clickListener once their
		// entries load.
		switch (v.getId()) {
		case R.id.leftimg:
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
			break;
		case R.id.re1:
			// The categories come with the main info; there is nothing to pick until then.
			if (typeList == null) {
				break;
			}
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
		case R.id.re_yue:
			Intent intent = new Intent(HomeActivity.this, MyYUEActivity.class);
			// The balance text shown on screen is passed on as the "yue" extra.
			intent.putExtra("yue", yue.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.rightimg:
			if (side_drawer.isSecondaryMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showSecondaryMenu();
			}
			break;
		case R.id.chooseTime:
			Intent timeIntent = new Intent(HomeActivity.this,
					ChooseTimeActivity.class);
			timeIntent.putExtra("b", startDate);
			timeIntent.putExtra("e", endDate);
			// The current range is sent so the date screen can prefill it; the result returns
			// through onActivityResult.
			startActivityForResult(timeIntent, 100);
			break;
		default:
			break;
		}
	}

	protected void initSlidingMenu() {
		side_drawer = drawerView.initSlidingMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Either code 100 is accepted, and the chart is only reloaded when both returned dates are
		// non-empty.
		if ((requestCode == 100 || resultCode == 100) && intent != null) {
			startDate = intent.getStringExtra("b");
			endDate = intent.getStringExtra("e");
			if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)) {
				sjd.setText("已选择");
				getChartData();
			}
		}
	}

	/**
	 * Toggles the drawer and starts the screen 200 ms later through message 1, so the drawer
	 * animation begins first.
	 */
	public void jumpToActivity(Class<?> activityClass) {
		pClass = activityClass;
		if (side_drawer.isMenuShowing()) {
			side_drawer.showContent();
		} else {
			side_drawer.showMenu();
		}
		handler.sendEmptyMessageDelayed(1, 200);
	}

	/**
	 * Message 1 starts the screen saved in pClass; message 2 shows the update prompt.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(HomeActivity.this, pClass);
				startActivity(intent);
				break;
			case 2:
				UpdateVersion();
				break;
			}
		};
	};
	/**
	 * Banner state: isContinue pauses auto-advance while a finger is down, prePosition is the dot
	 * last highlighted, and what holds the page index of the next auto-advance.
	 */
	private ImageView[] imageViews = null;
	private ViewPager advPager = null;
	private boolean isContinue = true;
	private int prePosition = 0;
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Kept as a field so the download broadcast can update its progress bar.
	 */
	UpDateDialog chooseAlertDialog;

	/**
	 * Reads the version details saved by the main-info callback; accepting starts
	 * UpdateIntentService, whose progress comes back through mBroadcastReceiver.
	 */
	public void UpdateVersion() {
		UpdateStore store = new UpdateStore(getApplicationContext());
		String about = store.getString("android_version_desc", "");
		String versionName = store.getString("android_version", "");
		final String android_download_url = store.getString(
				"android_download_url", "");

		chooseAlertDialog = new UpDateDialog(HomeActivity.this, about,
				getResources().getString(R.string.nav_update_note),
				versionName, R.style.FullDialog);
		chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {
			@Override
			public void positive() {
				Toast.makeText(getApplicationContext(), "正在下载新版本，请稍后!",
						Toast.LENGTH_LONG).show();

				Intent updateIntent = new Intent(HomeActivity.this,
						UpdateIntentService.class);
				updateIntent.putExtra("name", getResources().getString(
						R.string.app_name));
				updateIntent.putExtra("loadUrl", android_download_url);
				startService(updateIntent);
			}

			@Override
			public void nagative() {
				// Declining only sets the application's stop flag; nothing else is started.
				SJApp.isStopUpdateThread = true;
			}
		});
		chooseAlertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press within an 800 ms window only shows a hint and is consumed; a second
		// press inside the window ends the process.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 两次退出
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always falls here; a second press 500 ms
			// later falls into the exit branch.
			if (secondTime - firstTime > 800) {
				Toast.makeText(HomeActivity.this, "连续按两次退出程序...",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				// Pending messages and requests are stopped and the analytics agent is told before
				// System.exit ends the process.
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
				if (actionUtil != null) {
					actionUtil.cancel();
				}
				MobclickAgent.onKillProcess(getApplicationContext());
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Category rows for the type popup; the selected row has a blue background and white text.
	 */
	class FirstAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// typeList is non-null here because the popup is only built after the re1 guard.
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
				convertView = LayoutInflater.from(HomeActivity.this).inflate(
						R.layout.item_spinner_numbers, null);
				mHolder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				mHolder.lili = (LinearLayout) convertView
						.findViewById(R.id.lili);
				convertView.setTag(mHolder);
			} else {
				mHolder = (HomeActivity.NumberViewHolder) convertView.getTag();
			}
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

	/**
	 * Shop rows for the shop popup, highlighted the same way; a null shop list shows no rows.
	 */
	class SecondsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
				convertView = LayoutInflater.from(HomeActivity.this).inflate(
						R.layout.item_spinner_numbers, null);
				mHolder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				mHolder.lili = (LinearLayout) convertView
						.findViewById(R.id.lili);
				convertView.setTag(mHolder);
			} else {
				mHolder = (HomeActivity.NumberViewHolder) convertView.getTag();
			}
			// selectCountForShop is -1 after each new list, so no row is highlighted until a shop
			// is picked.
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

	/**
	 * Shared row holder for both popup adapters, kept in each row's tag so recycled rows skip
	 * findViewById.
	 */
	public class NumberViewHolder {
		public TextView tvNumber;
		public LinearLayout lili;
	}

	private LinearLayout menupoints;
	private FirstAdapter adapter;
	/**
	 * -1 means no shop is selected.
	 */
	private int selectCountForShop = -1;
	private String qrcodeinfo;

	/**
	 * Tile click handler: a tile with a submenu opens the drawer at that entry's submenu,
	 * otherwise the label picks the screen to open.
	 */
	class OnClick implements View.OnClickListener {
		private boolean isHaveSon;
		private String label;
		private int index;

		public OnClick(boolean isHaveSon, String label, int index) {
			this.isHaveSon = isHaveSon;
			this.label = label;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (isHaveSon) {
				side_drawer.showMenu();
				drawerView.showSon(index); // 显示二级目录
			} else {
				// These two labels are deliberately inert, as are labels not listed below.
				if (label.equals("hardware") || label.equals("staff")) {
					return;
				} else if (label.equals("merchant")) {
					// 店铺管理
					Intent intent = new Intent(HomeActivity.this,
							DianPuManagerActivity.class);
					startActivity(intent);
				} else if (label.equals("group")) {
					// 团购管理
					Intent intent = new Intent(HomeActivity.this,
							TuanGouListActivity.class);
					startActivity(intent);
				} else if (label.equals("shop")) // 店铺管家
				{
					Intent intent = new Intent(HomeActivity.this,
							KuaiDianManagerActivity.class);
					startActivity(intent);
				} else if (label.equals("meal")) // 餐饮管理
				{
					Intent intent = new Intent(HomeActivity.this,
							CanYinManagerActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Page count used as the modulus by the banner handler; set before the loop starts.
	 */
	private int topImgLength;

	private int dotSize;

	/**
	 * Set once the loop has started, so repeated main-info responses do not build the banner
	 * again.
	 */
	private boolean isTopImgLoadComplete = false;

	/**
	 * 加载顶部轮播图片
	 * 
	 * @param list
	 */
	private void loadTopImg(List<KeyValueModel> list) {
		// An empty or missing list leaves the banner hidden.
		if (isTopImgLoadComplete) {
			return;
		}
		if (list == null || (list != null && list.size() == 0)) {
			return;
		}
		layout_viewpager.setVisibility(View.VISIBLE);

		dotSize = (int) getResources().getDimension(R.dimen.margintop8);
		if (list == null || (list != null && list.size() == 0)) {
			return;
		} else {
			topImgLength = list.size();
		}
		// 广告条的容器
		List<View> advs = null;
		if (list == null || (list != null && list.size() == 0)) {
			return;
		} else {
			advs = new ArrayList<View>();
			for (final KeyValueModel model : list) {
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each item's _value is the image URL and its _key the link opened on tap.
				imageLoader2.DisplayImage(model._value, img);
				final String url = model._key;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty or null link makes the image inert.
						if (url != null && !url.equals("")) {
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}
				});
				advs.add(img);
			}
		}
		{
			// One dot per page, with the first focused to match the pager's starting page.
			imageViews = new ImageView[advs.size()];
			points.removeAllViews();
			// 将点点加入到ViewGroup中
			for (int i = 0; i < advs.size(); i++) {
				View view = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
				params.leftMargin = 10;
				view.setLayoutParams(params);
				if (i == 0) {
					view.setBackgroundResource(R.drawable.dot_focus1);
				} else {
					view.setBackgroundResource(R.drawable.dot_blur);
				}
				points.addView(view);
			}

			// 设置Adapter
			advPager.setAdapter(new TakeOutAdvAdapter(advs));
			// 设置监听，主要是设置点点的背景
			advPager.setOnPageChangeListener(new GuidePageChangeListener());

			// 设置ViewPager的触摸监听，主要是设置触摸的时候停止轮播，离开时候再继续
			advPager.setOnTouchListener(new View.OnTouchListener() {
				// Pauses the loop on down and move and resumes it on any other action; returning
				// false leaves the event to the pager for swiping.
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
					}
					return false;
				}
			});

			// 开始轮播效果
			if (isContinue) {
				// The first message carries page 0 and fires after 3500 ms; the loop only starts,
				// and the done flag is only set, if no touch is in progress.
				viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
				isTopImgLoadComplete = true;
			}
		}
	}

	/**
	 * 指引页面监听器
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Syncing what with the shown page lets the loop continue from a swiped page, and the dot
		 * highlight moves from prePosition to the new page.
		 */
		@Override
		public void onPageSelected(int pos) {
			// 获得当前正在显示的位置
			what.getAndSet(pos);
			// 将上一个点设置为未点中状态
			points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			// 改变当前背景
			points.getChildAt(pos).setBackgroundResource(R.drawable.dot_focus1);
			// 记录当前的位置
			prePosition = pos;

		}

	}

	/**
	 * 轮播图自动翻页的Handler
	 */
	private final Handler viewHandler = new Handler() {
		// Each message's what is the page to show, taken modulo the page count: with 3 images,
		// message 4 shows page 1, what becomes 5 and the next message fires 3500 ms later.
		@Override
		public void handleMessage(Message msg) {
			if (isContinue) {
				advPager.setCurrentItem(msg.what % topImgLength);
				what.incrementAndGet();
				viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
			} else {
				// While paused, the same index is re-posted so the loop keeps polling and resumes
				// after the touch ends.
				viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
			}
			super.handleMessage(msg);
		}
	};

}
