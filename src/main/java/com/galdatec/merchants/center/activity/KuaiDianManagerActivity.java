/*
 * Lists the merchant's quick-shop stores from a single request for page 1. Each store row, through
 * the adapter's callbacks, can open that store's order list or its goods classification screen,
 * passing the store id as "store_id". update sends a new open/closed status for one store and, on
 * success, patches only that row's model in place instead of reloading the list.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.KDManagerAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.MerchantModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 快店店铺列表界面
 */
public class KuaiDianManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;

    /*返回*/
    private ImageView top_backs;

    private ListView listview;

    private KDManagerAdapter adapter;

    /**
     * Never changes, so only the first page of stores is requested.
     */
    private int page = 1;

    private ActionUtil actionUtil;

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(SJApp.shopName)) {
            title.setText("店铺列表");
        } else {
            title.setText(SJApp.shopName + "列表");
        }
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        listview = (ListView) findViewById(R.id.listview);
        adapter = new KDManagerAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        doAction();
        // Both callbacks pass the row's store id under "store_id", the extra that
        // KuaiDianListActivity reads to fetch its orders.
        adapter.setClickOrderOrSpices(new KDManagerAdapter.onClickOrderOrSpices() {
            @Override
            public void jumpToOrderList(String storeId) {
                Intent intent = new Intent(KuaiDianManagerActivity.this, KuaiDianListActivity.class);
                intent.putExtra("store_id",storeId);
                startActivity(intent);
            }

            @Override
            public void jumpToGoodsSpices(String storeId) {
                Intent intent = new Intent(KuaiDianManagerActivity.this, FoodClassificationActivity.class);
                intent.putExtra("store_id",storeId);
                startActivity(intent);
            }
        });
    }

    /*更新*/
    private void update(final String id, final int status, final int position) {
        // The status is sent as a string; the success toast treats 1 as opening the store and any
        // other value as closing it.
        actionUtil.updateStatus(id,status+"");
        actionUtil.setBaseModel(new InterFaces.interBaseModel() {
            @Override
            public void success() {
                if(status == 1 ){
                    Toast("开启店铺成功！");
                }else{
                    Toast("关闭店铺成功！");
                }
                // The row is patched by position without refetching, so position must still index
                // the same store in the adapter's list.
                MerchantModel merchantModel = (MerchantModel) adapter.getList().get(position);
                merchantModel.status = status;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild(String message) {
                Toast(message);
            }
        });
    }

    /*获取数据*/
    private void doAction() {
        actionUtil.getDianPuDataForKD(page);
        actionUtil.setListOther(new InterFaces.interListOther() {
            @Override
            public void sccess(List list) {
                // Each successful load replaces the adapter's rows rather than appending to them.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void faild() {
                // On failure a toast is shown and the current list is kept.
                Toast("未查到相关数据！");
            }
        });

    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_dianpulist;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.top_backs){
            finish();
        }
    }
}
