/*
 * Home screen for a merchant account. onCreate finds the views, builds the sliding drawer through
 * DrawerView, then doAction fires three requests on the shared ActionUtil, and a callback
 * registered after each request handles its answer. The counts callback fills the totals and
 * stores mainModel and qrcodeinfo, then builds the banner pager; the drawer-list callback fills
 * the drawer and the top row of shortcut tiles, and the chart callback redraws the line chart.
 * Tapping a count panel switches actType and refetches only the chart, while viewHandler drives
 * the banner's timed auto-advance.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.TakeOutAdvAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.model.LeftListModel;
import com.galdatec.merchants.center.model.MainModel;
import com.galdatec.merchants.center.store.CommonStore;
import com.galdatec.merchants.center.userdefineview.DrawerView;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;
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

public class HomeActivity2 extends BaseActivityForNoProgress implements
        View.OnClickListener {
    private ImageView leftimg;
    private LinearLayout li_add;
    private RelativeLayout re_dingdan, re_shouru, re_fensi;
    private TextView dingdancount, shourucount, fensicount, liulancount,
            te_name;
    private LinearLayout menupoints;
    /**
     * Selects which series getXYData requests; onClick only ever sets it to "order", "member" or
     * "income", and an equal value makes a tap do nothing.
     */
    private String actType = "order";
    private LinearLayout points;
    private com.galdatec.merchants.center.util.ImageLoader imageLoader2;
    private ImageView rightimg;
    private LineChart mLineChart;
    /**
     * Used as the legend label of the data set, read when getLineData builds it.
     */
    private String orderName = "订单总数";
    private int colorType = Color.parseColor("#4ef24e");// order 4ef24e, income ffc52e, fans f47a7a
    private ActionUtil actionUtil;
    /**
     * Filled by the counts callback; rightimg opens it only when it is not empty.
     */
    private String qrcodeinfo;
    /**
     * Stored by the counts callback and handed to the drawer in getLeftInfos, so it stays null
     * until the counts request has succeeded with a model.
     */
    private MainModel mainModel;

    /**
     * Built by DrawerView in initSlidingMenu; every drawer toggle in this class goes through it.
     */
    protected SlidingMenu side_drawer;
    private DrawerView drawerView;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private CommonStore commonStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        leftimg = (ImageView) findViewById(R.id.leftimg);
        leftimg.setOnClickListener(this);

        // The DrawerView must exist before initSlidingMenu, which asks it for the menu.
        drawerView = new DrawerView(this);
        initSlidingMenu();

        actionUtil = ActionUtil.getInstance();
        dingdancount = (TextView) findViewById(R.id.dingdancount);
        shourucount = (TextView) findViewById(R.id.shourucount);
        fensicount = (TextView) findViewById(R.id.fensicount);
        liulancount = (TextView) findViewById(R.id.liulancount);

        re_dingdan = (RelativeLayout) findViewById(R.id.re_dingdan);
        re_shouru = (RelativeLayout) findViewById(R.id.re_shouru);
        re_fensi = (RelativeLayout) findViewById(R.id.re_fensi);
        re_dingdan.setOnClickListener(this);
        re_shouru.setOnClickListener(this);
        re_fensi.setOnClickListener(this);
        te_name = (TextView) findViewById(R.id.te_name);
        mLineChart = (LineChart) findViewById(R.id.simpleLineChart);

        li_add = (LinearLayout) findViewById(R.id.li_add);
        // inflater, imageLoader and commonStore are used by getView inside the drawer-list
        // callback, so they must be set before doAction starts the requests.
        inflater = LayoutInflater.from(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        commonStore = new CommonStore(getApplicationContext());

        rightimg = (ImageView) findViewById(R.id.rightimg);
        rightimg.setOnClickListener(this);

        // viewpage
        points = (LinearLayout) findViewById(R.id.ll_points);
        // The field is declared with the banner state further down; it must be assigned before
        // loadTopImg runs.
        advPager = (ViewPager) findViewById(R.id.mvp_Ad);

        imageLoader2 = new com.galdatec.merchants.center.util.ImageLoader(
                getApplicationContext(), false);

        // Runs last because its callbacks write to every view and helper found above.
        doAction();
    }

    @Override
    protected void onDestroy() {
        // Ends the banner's loop with the screen.
        viewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void doAction() {
        getCountInfos();
        getLeftInfos();
        getXYData();
    }

    /**
     * Requests the series for the current actType and registers the chart callback; a failure is
     * ignored, so the chart keeps whatever it last showed.
     */
    private void getXYData() {
        actionUtil.getXYData(actType);
        actionUtil.setMap(new InterFaces.interMap() {
            @SuppressWarnings({"unchecked"})
            @Override
            public void sccess(Map map) {
                if (map != null) {
                    LineData mLineData = getLineData(map);
                    showChart(mLineChart, mLineData);
                }
            }

            @Override
            public void faild() {

            }
        });
    }

    private LineData getLineData(Map map) {
        // 设置Y轴值
        ArrayList<Entry> yValues = new ArrayList<Entry>();

        // Each entry in "y1" becomes a y-value whose x index is its position. The "xlist" list
        // supplies the x-axis labels in the same order, so both lists should have the same length.
        List<Integer> yList = (List<Integer>) map.get("y1");
        // The map must hold a list under "y1"; the callback only checks the map itself for null.
        // For y1 = [3, 5, 2] the loop makes the entries (3, x 0), (5, x 1) and (2, x 2).
        int len = yList.size();
        for (int i = 0; i < len; i++) {
            yValues.add(new Entry(yList.get(i), i));
        }
        // Legend label and fill color come from orderName and colorType at the moment the data is
        // built, so onClick changes them to restyle the next chart.
        LineDataSet lineDataSet = new LineDataSet(yValues, orderName);
        lineDataSet.setLineWidth(1.25f);
        // 设置小圆点的大小
        lineDataSet.setCircleSize(3f);
        // 设置折线和小圆点的颜色
        lineDataSet.setColor(Color.BLUE);
        lineDataSet.setCircleColor(Color.BLUE);

        // 设置选取线的颜色
        lineDataSet.setHighLightColor(Color.BLACK);
        // Draws the line as a smoothed cubic curve; 0.3 sets how strongly it bends between points.
        lineDataSet.setDrawCubic(true);
        lineDataSet.setCubicIntensity(0.3f);
        // 填充曲线下方区域
        lineDataSet.setDrawFilled(true);
        // The line and circles stay blue for every series; only the fill below the curve changes
        // with the selected panel.
        lineDataSet.setFillColor(colorType);
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData((List<String>) map.get("xlist"),
                lineDataSets);
        return lineData;
    }

    /**
     * Applies the same style on every load and replaces the chart data, so each switch of series
     * redraws the whole chart.
     */
    private void showChart(LineChart lineChart, LineData lineData) {
        int color = Color.parseColor("#FFFFFF");

        lineChart.setDrawBorders(false);
        // 设置描述文本
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");
        // 是否显示表格颜色
        lineChart.setDrawGridBackground(false);
        // This color only shows when grid background drawing is on, and the line above turns it
        // off.
        lineChart.setGridBackgroundColor(0x70000000);
        // 设置是否可以触摸
        lineChart.setTouchEnabled(true);
        // 是否可以拖拽
        lineChart.setDragEnabled(true);
        // 是否可以缩放
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        // 设置背景
        lineChart.setBackgroundColor(color);
        // 设置数据

        lineChart.setData(lineData);
        // 设置比例图
        Legend mLegend = lineChart.getLegend();

        // 设置显示类型
        mLegend.setForm(Legend.LegendForm.LINE);

        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.BLUE);
        // Replays a one-second left-to-right drawing animation each time new data arrives.
        lineChart.animateX(1000);
    }

    /**
     * Requests the drawer entries; on success the same list feeds the drawer and the top row, and
     * a failure leaves both untouched.
     */
    private void getLeftInfos() {
        actionUtil.getLeftPageInfos();
        actionUtil.setListOther(new InterFaces.interListOther() {
            @Override
            public void sccess(List list) {
                drawerView.setList(list);
                addView(list);
                // mainModel is whatever the counts callback has stored so far, null if that
                // request has not yet answered.
                drawerView.initV(mainModel);
            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * Needs at least three entries; with fewer the whole row is hidden. With five entries, only
     * the first three become tiles, followed by the "more" tile.
     */
    private void addView(List<LeftListModel> list) {
        if (list == null || list.size() < 3) {
            li_add.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < 3; i++) {
            li_add.addView(getView(list.get(i), false, i));
        }
        // The fourth tile has no model and toggles the drawer instead of opening a feature.
        li_add.addView(getView(null, true, 0));
    }

    /**
     * Inflates one shortcut tile; isEmpty picks the "more" tile, whose image URL is read from
     * commonStore under "morecolor_img", otherwise the tile shows the model's name and color
     * image.
     */
    private View getView(LeftListModel model, boolean isEmpty, int index) {
        View v = inflater.inflate(R.layout.topitem, null);
        // Four tiles share the screen width, so a 1080 px wide screen gives tiles 270 px wide.
        int width = SJApp.screenWidth / 4;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        TextView name = (TextView) v.findViewById(R.id.name);
        if (isEmpty) {
            String emptyImgUrl = commonStore.getString("morecolor_img", null);
            imageLoader.displayImage(emptyImgUrl, img, SJApp.options);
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
            imageLoader.displayImage(model.img_color, img, SJApp.options);
            // A non-null sonList makes the tile open the drawer at this entry's index instead of
            // launching a screen by label.
            v.setOnClickListener(new OnClick(model.sonList != null,
                    model.label, index));
        }
        return v;
    }

    /**
     * Requests the totals, banner list and QR code info; on failure the user gets a toast and the
     * screen keeps its empty values.
     */
    private void getCountInfos() {
        actionUtil.getMainPageInfos();
        actionUtil.setMapForMain(new InterFaces.interMapForMain() {
            @SuppressWarnings({"unchecked"})
            @Override
            public void sccess(Map map) {
                MainModel model = (MainModel) map.get("model");
                // A null model leaves the four counters unchanged, but the QR code info and banner
                // list are still taken from the map.
                if (model != null) {
                    shourucount.setText(model.allincomecount);
                    liulancount.setText(model.webviwe);
                    dingdancount.setText(model.allordercount);
                    fensicount.setText(model.fans_count);
                    mainModel = model;
                }
                qrcodeinfo = (String) map.get("qrcodeinfo");
                // The banner is only built here, so it depends on the counts request succeeding.
                loadTopImg((List<KeyValueModel>) map.get("list"));
            }

            @Override
            public void faild() {
                Toast.makeText(getApplicationContext(), "获得数据失败，请查看网络连接是否正常！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimg:
                if (side_drawer.isMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showMenu();
                }
                break;
            case R.id.re_dingdan:

                // Tapping the series already shown returns early, so no request is made and the
                // chart is not reloaded.
                if (actType.equals("order")) {
                    return;
                }
                orderName = "订单总数";
                te_name.setText("每日订单趋势图");
                colorType = Color.parseColor("#4ef24e");
                actType = "order";
                getXYData();
                break;
            case R.id.re_fensi:
                if (actType.equals("member")) {
                    return;
                }
                te_name.setText("每日粉丝趋势图");
                colorType = Color.parseColor("#f47a7a");
                actType = "member";
                getXYData();
                orderName = "粉丝总数";
                break;
            case R.id.re_shouru:
                if (actType.equals("income")) {
                    return;
                }
                orderName = "收入总数";
                te_name.setText("每日收入趋势图");
                colorType = Color.parseColor("#ffc52e");
                actType = "income";
                getXYData();
                break;
            case R.id.rightimg:
                // Without QR code info from the counts request there is nothing to show, so only a
                // toast appears.
                if (StringUtil.isEmpty(qrcodeinfo)) {
                    Toast.makeText(getApplicationContext(), "未获得商家二维码!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, OpenErWeiImgActivity.class);
                // The QR code info travels to the viewer under the "url" extra.
                intent.putExtra("url", qrcodeinfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Target screen stored by jumpToActivity and started later by handler.
     */
    private Class<?> pClass;
    /**
     * Number of banner pages, used as the modulus in viewHandler; set in loadTopImg before the
     * loop starts, and stays 0 when no banner list arrives.
     */
    private int topImgLength;

    protected void initSlidingMenu() {
        side_drawer = drawerView.initSlidingMenu();
    }

    /**
     * Toggles the drawer, then message 1 starts the stored class 200 ms later; calling again
     * within that window overwrites pClass, so the last requested class is the one started.
     */
    public void jumpToActivity(Class<?> activityClass) {
        pClass = activityClass;// 要跳转到的class
        if (side_drawer.isMenuShowing()) {
            side_drawer.showContent();
        } else {
            side_drawer.showMenu();
        }
        handler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Only message 1 is acted on; it starts whatever class pClass holds when it arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent it = new Intent(HomeActivity2.this, pClass);
                startActivity(it);
            }
        }
    };
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always lands in the toast branch.
     */
    long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 800 ms exit: a press at t shows the toast, a press at t+500 exits,
        // while a press at t+900 shows the toast again and becomes the new reference.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 800) {
                Toast.makeText(this, "连续按两次退出程序...", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (actionUtil != null) {
                    // Pending drawer launches and ActionUtil work are cancelled and analytics is
                    // told the process ends before System.exit stops it.
                    actionUtil.cancel();
                }
                MobclickAgent.onKillProcess(getApplicationContext());
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // viewpage

    private ImageView[] imageViews = null;
    private ViewPager advPager = null;

    /**
     * Cleared while a finger is on the pager; the timer loop keeps running but does not change the
     * page while it is false.
     */
    private boolean isContinue = true;
    /**
     * Index of the dot currently drawn as focused, so the next page change can reset it.
     */
    private int prePosition = 0;
    private int dotSize;
    /**
     * Counter used both as the timer message's what value and as the next page index;
     * onPageSelected overwrites it with the shown page so auto-advance continues from where a
     * swipe left off.
     */
    private AtomicInteger what = new AtomicInteger(0);

    /**
     * Each message moves to page what % topImgLength, bumps the counter and schedules the next one
     * 3.5 s later. With three pages, messages 0, 1, 2 show pages 0, 1, 2, and message 3 shows page
     * 0 again. While paused the same value is reposted, so advancing resumes at the same point.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isContinue) {
                advPager.setCurrentItem(msg.what % topImgLength);
                what.incrementAndGet();
                viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
            } else {
                viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds one image page per list entry, showing _value as the image and opening _key as a link
     * when tapped, then adds a matching row of dots and starts the timer loop.
     */
    private void loadTopImg(List<KeyValueModel> list) {
        // Dot size comes from a dimension resource, so each dot is a dotSize square with a 10 px
        // gap on its left.
        dotSize = (int) getResources().getDimension(R.dimen.margintop8);
        // An empty or missing list returns before the pager is touched, so no timer loop starts
        // and the modulus in viewHandler is never used with zero pages.
        if (list == null || list.size() == 0) {
            return;
        }
        List<View> viewList = null;
        if (list != null && list.size() != 0) {
            topImgLength = list.size();
            viewList = new ArrayList<View>();
            for (KeyValueModel model : list) {
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader2.DisplayImage(model._value, img);
                final String url = model._key;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Banners with a null or empty link ignore taps; any other value is passed
                        // to a view intent as a URI.
                        if (url != null && !url.equals("")) {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }
                });
                viewList.add(img);
            }
        }
        imageViews = new ImageView[viewList.size()];
        // Old dots are cleared first so the row matches the new page count.
        points.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            View dot = new View(HomeActivity2.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize,
                    dotSize);
            params.leftMargin = 10;
            dot.setLayoutParams(params);
            // The first dot starts focused, matching prePosition's initial 0 and the pager's first
            // page.
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                dot.setBackgroundResource(R.drawable.dot_blur);
            }
            points.addView(dot);
        }
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false leaves the touch to the pager, so swiping still works while the listener
        // only toggles isContinue.
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pause auto-scrolling while the user is touching the pager
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });
        // Schedules the first tick 3.5 s out with the current counter value.
        if (isContinue) {
            viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
        }
    }

    /**
     * Keeps the dot row and the timer counter in step with the page on screen; only onPageSelected
     * does any work.
     */
    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncing the counter means the next timer tick advances from this page rather than
            // from the old count.
            what.getAndSet(position);
            points.getChildAt(prePosition)
                    .setBackgroundResource(R.drawable.dot_blur);
            points.getChildAt(position).setBackgroundResource(
                    R.drawable.dot_focus1);
            prePosition = position;
        }
    }

    /**
     * Click handler for the first three top tiles. A tile with a sub list opens the drawer and
     * expands the entry at index (0 to 2); other tiles launch a screen chosen by label, with
     * "merchant", "group", "shop" and "meal" each starting their own activity.
     */
    class OnClick implements android.view.View.OnClickListener {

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
                // showMenu rather than a toggle, so the drawer is opened even if it was already
                // showing.
                side_drawer.showMenu();
                drawerView.showSon(index);
            } else if (label.equals("hardware")) {
                // 硬件
            } else if (label.equals("staff")) {
                // 员工
            } else if (label.equals("merchant")) {
                // 店铺管理
                Intent intent = new Intent(HomeActivity2.this,
                        DianPuManagerActivity.class);
                startActivity(intent);
            } else if (label.equals("group")) {
                // 团购管理
                Intent intent = new Intent(HomeActivity2.this,
                        TuanGouListActivity.class);
                startActivity(intent);
            } else if (label.equals("shop")) {
                // 零售
                Intent intent = new Intent(HomeActivity2.this,
                        KuaiDianManagerActivity.class);
                startActivity(intent);
            } else if (label.equals("meal")) {
                // 餐饮管理
                Intent intent = new Intent(HomeActivity2.this,
                        CanYinManagerActivity.class);
                startActivity(intent);
            }
        }
    }
}
