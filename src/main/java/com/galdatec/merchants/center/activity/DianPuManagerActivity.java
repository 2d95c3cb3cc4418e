/*
 * Lists the merchant's shops and lets the user open or close each one. ininlayout sets the title,
 * attaches MerchantManagerAdapter, loads the first page through doAction and registers open and
 * close callbacks. Each callback shows a confirmation dialog and, on the positive button, calls
 * update with status 1 for open or 4 for close. update sends the new status through actionUtil
 * and, on success, patches that row's MerchantModel in place and redraws, so the list is not
 * fetched again after a change.
 */
package com.galdatec.merchants.center.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.MerchantManagerAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.MerchantModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 店铺管理
 */
public class DianPuManagerActivity extends BaseActivity implements View.OnClickListener {
    private ListView listview;
    private MerchantManagerAdapter adapter;
    private ImageView top_backs;
    private TextView title;
    private ActionUtil actionUtil;
    /**
     * Page number sent to getDianPuData; nothing in this class changes it, so only page 1 is
     * requested.
     */
    private int page = 1;

    @Override
    public int getConentLayout() {
        // Layout resource whose views ininlayout looks up by id.
        return R.layout.activity_dianpulist;
    }

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        // TextUtils.isEmpty is true for both null and "", so a missing shop name falls back to the
        // generic title; a name such as "A" gives "A管理".
        if (TextUtils.isEmpty(SJApp.SJName)) {
            title.setText("店铺管理");
        } else {
            title.setText(SJApp.SJName + "管理");
        }
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);

        actionUtil = ActionUtil.getInstance();
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MerchantManagerAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        // A transparent selector: rows show no press highlight.
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        doAction();
        adapter.setClickItem(new InterFaces.onClickItem() {

            @Override
            public void open(final int position, final String store_id) {
                AlertDialogs alertDialogs = new AlertDialogs(
                        DianPuManagerActivity.this, "确定开启该店铺吗？", "温馨提示",
                        R.style.FullDialog, true);
                alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {

                    @Override
                    public void positive() {
                        // Status 1 means open; close passes 4, and update chooses its success
                        // message from this value.
                        update(store_id, 1, position);
                    }

                    @Override
                    public void nagative() {

                    }
                });
                alertDialogs.show();
            }

            @Override
            public void close(final int position, final String store_id) {
                AlertDialogs alertDialogs = new AlertDialogs(
                        DianPuManagerActivity.this, "确定关闭该店铺吗？", "温馨提示",
                        R.style.FullDialog, true);
                alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {

                    @Override
                    public void positive() {
                        update(store_id, 4, position);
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
     * location is the adapter row to patch once the change succeeds; status is sent as text, so 4
     * becomes "4".
     */
    private void update(final String store_id, final int status, final int location) {
        actionUtil.updateStatus(store_id, "" + status);
        actionUtil.setBaseModel(new InterFaces.interBaseModel() {

            @Override
            public void success() {
                // Any status other than 1 gets the close message, which covers the only other
                // value used here, 4.
                if (status == 1) {
                    Toast("开启店铺成功！");
                } else {
                    Toast("关闭店铺成功！");
                }
                // Writes the new status into the existing row instead of reloading, and the
                // adapter then redraws from the updated model.status.
                MerchantModel model = (MerchantModel) adapter.getList().get(location);
                model.status = status;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild(String errorMsg) {
                Toast(errorMsg);
            }
        });
    }

    private void doAction() {
        actionUtil.getDianPuData(page);
        actionUtil.setListOther(new InterFaces.interListOther() {

            @Override
            public void sccess(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {
                // A failure only shows a toast; the adapter keeps whatever list it already had.
                Toast("未查到相关数据！");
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
}
