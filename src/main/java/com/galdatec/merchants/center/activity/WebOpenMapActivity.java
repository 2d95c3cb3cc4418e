/*
 * Shows a destination point on a Baidu map and hands route planning to an installed map app.
 * ininlayout reads the PointModel from the "model" extra, centers and marks the point, starts the
 * location client and posts the point to UrlUtil.locationChange(). callBack then replaces
 * newLat/newLng with the server's coordinates, which the "gaode" and "qqmap" links use as their
 * destination. The location listener keeps the user's position in cLat/cLng and stops the client
 * after each fix, and the location_from button restarts it. The location_aim button either opens
 * the app named by the model's type or, when no type is set, shows a popup of installed apps.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.model.LocateChangeContentModel;
import com.galdatec.merchants.center.model.LocateChangeResultModel;
import com.galdatec.merchants.center.model.PointModel;
import com.galdatec.merchants.center.util.UrlUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class WebOpenMapActivity extends WebBaseActivity implements
		View.OnClickListener {

	private LayoutInflater inflater;
	private PointModel model;
	private MapView mMapView = null;
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in ininlayout; each fix it handles stops the client again.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor bitmap;
	PopupWindow popupWindow;
	/**
	 * Destination for the "gaode" and "qqmap" links. It starts as the model's coordinates as text
	 * and is replaced by callBack when the conversion request succeeds.
	 */
	private String newLng;
	private String newLat;

	@Override
	public void ininlayout() {
		findViewById(R.id.top_backs).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.locate);
		// The caller must put a PointModel under "model"; its type picks the navigation app and
		// its coordinates set the map center.
		model = (PointModel) getIntent().getSerializableExtra("model");
		navigationType = model.getType();
		LatLng point = new LatLng(model.getLat(), model.getLng());
		// 定义地图状态
		MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(16)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.zIndex(1);
		OverlayOptions option = markerOptions.position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption locOption = new LocationClientOption();
		locOption.setOpenGps(true);// 打开gps
		locOption.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms in bd09ll coordinates, but the listener stops the client
		// after the first fix it handles.
		locOption.setScanSpan(5000);
		mLocClient.setLocOption(locOption);
		mLocClient.start();
		findViewById(R.id.location_aim).setOnClickListener(this);
		findViewById(R.id.location_from).setOnClickListener(this);
		// Seeds the destination with the original coordinates, so the links still have a target if
		// the conversion request fails, because its error listener does nothing.
		newLat = model.getLat() + "";
		newLng = model.getLng() + "";
		getGpsLocation(model.getLat(), model.getLng());
		if (!TextUtils.isEmpty(model.getTitle())) {
			((TextView) findViewById(R.id.title)).setText(model.getTitle());
		} else {
			((TextView) findViewById(R.id.title)).setText("查看地图");
		}

	}

	public void getGpsLocation(final double lat, final double lng) {
		// Only the latest conversion counts: any pending request with this tag is cancelled before
		// the new one is queued.
		SJApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Method.POST,
				UrlUtil.locationChange(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						callBack(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Sent as form fields of the POST; the coordinates go as the default string form
				// of the doubles.
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SJApp.deviceUuid);
				map.put("app_type", "2");
				map.put("baidu_lng", lng + "");
				map.put("baidu_lat", lat + "");
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SJApp.getHttpQueue().add(stringRequest);
	}

	private void callBack(String response) {
		LocateChangeContentModel changeContentModel = SJApp.gson.fromJson(
				response, LocateChangeContentModel.class);
		if (changeContentModel != null) {
			// Coordinates are taken only when errorCode is 0 and errorMsg is "success". Otherwise
			// newLat/newLng keep their current values.
			if (changeContentModel.getErrorCode() == 0
					&& changeContentModel.getErrorMsg().equals("success")) {
				LocateChangeResultModel resultModel = changeContentModel
						.getResult();
				newLat = resultModel.getLat();
				newLng = resultModel.getLng();
			}
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_openmap_web;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_backs:
			this.finish();
			break;
		case R.id.location_aim:// 到目地图
			if (inflater == null) {
				inflater = LayoutInflater.from(this);
			}
			// With no type set, the user picks from the installed apps. chooseNavMap gets the
			// model's own coordinates, which only the type-1 row's link uses.
			if (TextUtils.isEmpty(navigationType)) {
				chooseNavMap(model.getLng() + "", model.getLat() + "", "目的地");
			} else {
				// With a type set, the matching app opens only if it is installed; otherwise the
				// tap does nothing, as it does for any other type value. The baidu link uses the
				// model's coordinates and the other two use newLat/newLng. The qqmap link takes
				// its start point from SJApp.gLat/gLng, not from cLat/cLng as the popup row does.
				if (navigationType.equals("baidu")) {
					if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
						try {
							Intent intent = Intent
									.getIntent("intent://map/direction?"
											+ "destination=latlng:" + model.getLat() + ","
											+ model.getLng() + "|name:目的地"
											+ "&mode=driving&src=示例CMS|示例管理系统" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else if (navigationType.equals("gaode")) {
					if (SJApp.isInstallByread("com.autonavi.minimap")) {
						try {
							Intent intent = Intent.getIntent("androidamap://"
									+ "route?sourceApplication=softname"
									+ "&dlat=" + newLat + "&dlon=" + newLng
									+ "&dname=目的地&dev=0&m=0&t=2");
							startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else if (navigationType.equals("qqmap")){
					if (SJApp.isInstallByread("com.tencent.map")) {
						try {
							Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive"
									+ "&from=我的位置&fromcoord="
									+ SJApp.gLat + "," + SJApp.gLng
									+ "&to=目的地&tocoord=" + newLat + "," + newLng);
							startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case R.id.location_from:// 从我出发，回到我的位置
			// Setting isFirstLoc before restarting the client makes the next fix animate the map
			// to the user's position.
			isFirstLoc = true;
			mLocClient.start();
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, null));
			break;
		}
	}

	private String destName;
	private String destLng;
	private String destLat;
	private LinearLayout li_choosemap;
	private String navigationType;

	/**
	 * The destination is stored in fields because the row click listeners built by getMapAppView
	 * read it later.
	 */
	private void chooseNavMap(String lng, String lat, String name) {
		destLng = lng;
		destLat = lat;
		destName = name;
		// 显示popupwindow列表
		final View contentView = inflater.inflate(R.layout.baidu_popupwindow2,
				null);
		boolean isHaveMapInstalled = false;
		li_choosemap = (LinearLayout) contentView
				.findViewById(R.id.li_choosemap);
		// One row is added for each installed app, tagged 1, 2 or 3. For example, with only the
		// first and third apps installed, the list has two rows, with types 1 and 3.
		if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
			isHaveMapInstalled = true;
			li_choosemap.addView(getMapAppView(R.drawable.bddt, "百度地图", 1));
		}
		if (SJApp.isInstallByread("com.autonavi.minimap")) {
			isHaveMapInstalled = true;
			li_choosemap.addView(getMapAppView(R.drawable.gddt, "高德地图", 2));
		}
		if (SJApp.isInstallByread("com.tencent.map")) {
			isHaveMapInstalled = true;
			li_choosemap.addView(getMapAppView(R.drawable.txdt, "腾讯地图", 3));
		}
		// When no app is installed, a toast is shown and no popup is created, so popupWindow keeps
		// whatever it held before.
		if (!isHaveMapInstalled) {
			Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
			return;
		}
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable background = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(background);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
		// A touch released outside the bounds of R.id.li closes the popup. Returning true consumes
		// every touch on the content view.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int top = contentView.findViewById(R.id.li).getTop();
				int bottom = contentView.findViewById(R.id.li).getBottom();
				int left = contentView.findViewById(R.id.li).getLeft();
				int right = contentView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left || x > right) {
						dismissPopup();
					}
				}
				return true;
			}
		});
	}

	private void dismissPopup() {
		popupWindow.dismiss();
	}

	/**
	 * Builds one row of the chooser. type decides which link a click opens, and any value other
	 * than 1 or 2 takes the qqmap branch.
	 */
	private View getMapAppView(int drawable, String name, final int type) {
		View v = inflater.inflate(R.layout.choosemap, null);
		TextView mapName = (TextView) v.findViewById(R.id.name);
		mapName.setText(name);
		ImageView mapIcon = (ImageView) v.findViewById(R.id.mapIcon);
		mapIcon.setBackground(getResources().getDrawable(drawable));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup closes first, so it goes away even when the install check fails and
				// nothing is launched.
				popupWindow.dismiss();
				if (type == 1) {
					try {
						if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
							Intent intent = Intent
									.getIntent("intent://map/direction?"
											+ "destination=latlng:" + destLat + ","
											+ destLng + "|name:目的地"
											+ "&mode=driving&src=示例CMS|示例管理系统" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (type == 2) {
					if (SJApp.isInstallByread("com.autonavi.minimap")) {
						try {
							Intent intent = Intent.getIntent("androidamap://"
									+ "route?sourceApplication=softname"
									+ "&dlat=" + newLat + "&dlon="
									+ newLng + "&dname=目的地&dev=0&m=0&t=2");
							startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (SJApp.isInstallByread("com.tencent.map")) {
						try {
							// The start point is the last fix stored by the listener; before any
							// fix, cLat and cLng are still 0.0.
							Intent intent = Intent.getIntent("qqmap://"
									+ "map/routeplan?type=drive"
									+ "&from=我的位置&fromcoord=" + cLat + "," + cLng
									+ "&to=" + destName + "&tocoord="
									+ newLat + "," + newLng);
							startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return v;

	}

	/**
	 * The flag starts off, so the first automatic fix leaves the camera on the destination; only
	 * the location_from button turns it on.
	 */
	boolean isFirstLoc = false;
	private static final String TAG = "LOCTIONCH333";
	private double cLat;
	private double cLng;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			cLat = location.getLatitude();
			cLng = location.getLongitude();
			// The client stops after every handled fix, so the 5000 ms scan span yields one update
			// per start.
			mLocClient.stop();
			// The heading is fixed at 100 rather than read from the fix; the accuracy comes from
			// the fix's radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The flag is cleared before animating, so later fixes move the marker without moving
			// the camera.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(16.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

	}

	@Override
	public void onPause() {
		// The MapView needs the activity's lifecycle calls; onResume and onDestroy below forward
		// them too.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops location, cancels the pending conversion and releases the map before clearing
		// mMapView. The listener checks mMapView for null to drop late fixes.
		mLocClient.stop();
		SJApp.getHttpQueue().cancelAll(TAG);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
