/*
 * Builds a two-sided sliding menu around an activity and drives its left drawer: an expandable
 * list of menu groups, order and fan counters, and a logout button. initSlidingMenu attaches the
 * menu and then calls initView, which looks up the drawer's views and installs the list adapter.
 * Because of this, setList, setImage, showSon and initV work only after initSlidingMenu has run.
 * Clicks are routed by each model's label through the host's jumpToActivity, and some branches
 * first store the item's alias_name in a static SJApp field.
 */
package com.galdatec.merchants.center.userdefineview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.activity.AppointManagerActivity;
import com.galdatec.merchants.center.activity.CanYinManagerActivity;
import com.galdatec.merchants.center.activity.DYJManagerActivity;
import com.galdatec.merchants.center.activity.DianPuManagerActivity;
import com.galdatec.merchants.center.activity.DianYuanManagerActivity;
import com.galdatec.merchants.center.activity.BaseActivityForNoProgress;
import com.galdatec.merchants.center.activity.KuaiDianManagerActivity;
import com.galdatec.merchants.center.activity.LoginActivity;
import com.galdatec.merchants.center.activity.TuanGouListActivity;
import com.galdatec.merchants.center.activity.TuanGouOrderActivity;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.Lable_NameModel;
import com.galdatec.merchants.center.model.LeftListModel;
import com.galdatec.merchants.center.model.MainModel;
import com.galdatec.merchants.center.store.UserStore;
import com.galdatec.merchants.center.util.StringUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DrawerView implements View.OnClickListener {

    private final Activity activity;
    SlidingMenu slidingMenu;
    private RelativeLayout getout, setting_btn;
    private ExpandableListView listview;
    private LeftAdapter adapter;
    private ImageLoader imageLoader;
    private TextView qbdd, jrdd, bydd, fensicount2, night_mode_text;
    private ImageView img, topimg;
    private BaseActivityForNoProgress homeActivity;

    public DrawerView(Activity activity) {
        this.activity = activity;
        // The cast makes BaseActivityForNoProgress a precondition: passing any other activity
        // throws ClassCastException here.
        this.homeActivity = (BaseActivityForNoProgress) activity;
        this.imageLoader = ImageLoader.getInstance();
    }

    public SlidingMenu initSlidingMenu() {

        slidingMenu = new SlidingMenu(activity);	// 设置滑动菜单的属性值
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // Margin mode lets a swipe open a menu only from the screen edge, so swipes inside the
        // content still reach the content.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        // The behind offset is how much of the content stays visible while a menu is open.
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT slides only the activity's content area and leaves the window decoration
        // in place.
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.left_drawer_fragment);
        slidingMenu.setSecondaryMenu(R.layout.right_view);
        slidingMenu.setSecondaryShadowDrawable(null);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
            }
        });
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
            }
        });
        // Runs last because its lookups search slidingMenu, which holds the drawer views only
        // after setMenu and setSecondaryMenu.
        initView();
        return slidingMenu;
    }

    private void initView() {

        getout = (RelativeLayout) slidingMenu.findViewById(R.id.getout);
        img = (ImageView) slidingMenu.findViewById(R.id.img);
        topimg = (ImageView) slidingMenu.findViewById(R.id.topimg);
        qbdd = (TextView) slidingMenu.findViewById(R.id.qbdd);
        jrdd = (TextView) slidingMenu.findViewById(R.id.jrdd);
        bydd = (TextView) slidingMenu.findViewById(R.id.bydd);
        fensicount2 = (TextView) slidingMenu.findViewById(R.id.fensicount2);
        listview = (ExpandableListView) slidingMenu.findViewById(R.id.listview);
        // The adapter gets the application context, which it uses only to inflate rows.
        adapter = new LeftAdapter(activity.getApplicationContext());
        listview.setAdapter(adapter);
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPos, long id) {
                LeftListModel item = (LeftListModel) adapter.getList().get(groupPos);
                // A group with children returns false, so the list expands or collapses it itself.
                // A leaf group is consumed with true and navigates by label; an unknown label is
                // consumed with no action. Only "staff" and "hardware" jump without storing
                // alias_name in SJApp.
                if (item.sonList != null && item.sonList.size() != 0) {
                    return false;
                } else {
                    if (item.label.equals("staff")) {
                        homeActivity.jumpToActivity(DianYuanManagerActivity.class);
                    } else if (item.label.equals("hardware")) {
                        homeActivity.jumpToActivity(DYJManagerActivity.class);
                    } else if (item.label.equals("merchant")) {
                        SJApp.SJName = item.alias_name;
                        homeActivity.jumpToActivity(DianPuManagerActivity.class);
                    } else if (item.label.equals("group")) {
                        SJApp.groupName = item.alias_name;
                        homeActivity.jumpToActivity(TuanGouListActivity.class);
                    } else if (item.label.equals("shop")) {
                        SJApp.shopName = item.alias_name;
                        homeActivity.jumpToActivity(KuaiDianManagerActivity.class);
                    } else if (item.label.equals("meal")) {
                        SJApp.mealpName = item.alias_name;
                        homeActivity.jumpToActivity(CanYinManagerActivity.class);
                    } else if (item.label.equals("appoint")) {
                        SJApp.AppiontName = item.alias_name;
                        homeActivity.jumpToActivity(AppointManagerActivity.class);
                    }
                }
                return true;
            }
        });
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
                // Of all label pairs, only group/order opens an activity; the meal and appoint
                // pairs show a toast, and the rest do nothing. Returning false leaves the click
                // unconsumed.
                LeftListModel item = (LeftListModel) adapter.getList().get(groupPos);
                Lable_NameModel sonItem = item.sonList.get(childPos);
                if (item.label.equals("merchant")) {
                    if (sonItem.label.equals("list")) {
                    } else if (sonItem.label.equals("order")) {
                    }
                } else if (item.label.equals("group")) {
                    if (sonItem.label.equals("list")) {
                    } else if (sonItem.label.equals("order")) {
                        homeActivity.jumpToActivity(TuanGouOrderActivity.class);
                    }
                } else if (item.label.equals("meal")) {
                    if (sonItem.label.equals("list")) {
                        Toast.makeText(activity, "跳转到餐饮列表", Toast.LENGTH_SHORT).show();
                    } else if (sonItem.label.equals("order")) {
                        Toast.makeText(activity, "跳转到餐饮订单", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.label.equals("appoint")) {
                    if (sonItem.label.equals("list")) {
                        Toast.makeText(activity, "跳转到预约列表", Toast.LENGTH_SHORT).show();
                    } else if (sonItem.label.equals("order")) {
                        Toast.makeText(activity, "跳转到预约订单", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        // A transparent selector hides the pressed highlight on rows.
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        getout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first; only the positive button acts.
                final AlertDialogs alertDialogs = new AlertDialogs(activity, "确定安全退出吗？", "温馨提示", R.style.FullDialog, false);
                alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {
                    @Override
                    public void positive() {
                        UserStore userStore = new UserStore(activity.getApplicationContext());
                        // The ticket is overwritten with an empty string and committed before
                        // LoginActivity starts and this activity finishes.
                        userStore.putString("ticket", "");
                        userStore.commit();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void nagative() {

                    }
                });
                alertDialogs.show();
            }
        });
    }

    /**
     * The adapter keeps this list reference itself, so later edits to the list show at the next
     * redraw; a null list yields no groups.
     */
    public void setList(List<LeftListModel> list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    public void setImage(String url) {
        // An empty url leaves the current image unchanged.
        if (!StringUtil.isEmpty(url)) {
            imageLoader.displayImage(url, img, SJApp.options);
        }
    }

    @Override
    public void onClick(View v) {
        // No id has a case, so every click falls through to default and nothing happens.
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void showSon(int index) {
        // Expanding a group calls the adapter's onGroupExpanded, which collapses the other groups.
        listview.expandGroup(index);
    }

    public void initV(MainModel item) {
        // No counters until the dashboard's main info has come.
        if (item == null) {
            return;
        }
        fensicount2.setText(item.fans_count);
        qbdd.setText(item.allordercount);
        jrdd.setText(item.todayordercount);
        bydd.setText(item.monthordercount);
        imageLoader.displayImage(item.logo, topimg, SJApp.options);
    }

    /**
     * Groups are the LeftListModel items, and each group's children come from that item's sonList.
     */
    class LeftAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<LeftListModel> mlist;

        public void setList(List<LeftListModel> list) {
            this.mlist = list;
        }

        public List getList() {
            return mlist;
        }

        public LeftAdapter(Context context) {
            this.context = context;
            // Reassigns the outer DrawerView's imageLoader to the same singleton that the
            // DrawerView constructor already stored.
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getGroupCount() {
            // A null list, as before setList, counts as zero groups.
            return mlist == null ? 0 : mlist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mlist.get(groupPosition).sonList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mlist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mlist.get(groupPosition).sonList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not reported as stable.
            return false;
        }

        @Override
        public View getGroupView(int pos, boolean isExpanded, View v, ViewGroup parent) {
            ListViewItem holder = null;
            // View holder pattern: a new row is inflated once and its views are cached in the tag,
            // so recycled rows skip findViewById. Inflating with a null parent drops the layout's
            // root params.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.leftitem, null);
                holder = new ListViewItem();
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.imageView = (ImageView) v.findViewById(R.id.img);
                v.setTag(holder);
            } else {
                holder = (ListViewItem) v.getTag();
            }
            LeftListModel item = mlist.get(pos);
            imageLoader.displayImage(item.img, holder.imageView, SJApp.options);
            holder.name.setText(item.name);
            return v;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            for (int i = 0; i < getGroupCount(); i++) {
                if (groupPosition != i) {
                    // While the group just expanded reports expanded, every other index is
                    // collapsed, so one group stays open.
                    if (listview.isGroupExpanded(groupPosition)) {
                        listview.collapseGroup(i);
                    }
                }
            }
        }

        @Override
        public View getChildView(int groupPos, int pos, boolean isLastChild, View v, ViewGroup parent) {
            ListViewItem holder = null;
            if (v == null) {
                // Child rows reuse the group layout but cache only the name, so their image view
                // is never filled.
                v = LayoutInflater.from(context).inflate(R.layout.leftitem, null);
                holder = new ListViewItem();
                holder.name = (TextView) v.findViewById(R.id.name);
                v.setTag(holder);
            } else {
                holder = (ListViewItem) v.getTag();
            }
            holder.name.setText(mlist.get(groupPos).sonList.get(pos).name);
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to receive clicks.
            return true;
        }

        /**
         * Row holder; imageView is set only for group rows.
         */
        class ListViewItem {
            public TextView name;
            public ImageView imageView;
        }
    }
}
