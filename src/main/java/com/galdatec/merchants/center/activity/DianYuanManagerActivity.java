/*
 * Lists the merchant's staff and lets the user add, edit or delete them, or open a staff member in
 * a separate staff app. onCreate wires the back button, the bottom bar that opens
 * AddDianYuanActivity, and the adapter callbacks. onResume calls doAction, which requests staff
 * data through actionUtil and replaces the adapter's list. modify opens AddDianYuanActivity with
 * the row's DianYuanModel, and delete goes through a confirmation dialog before calling
 * actionUtil. A successful delete removes the row from the adapter's list directly rather than
 * reloading.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.DianYuanAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DianYuanModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

public class DianYuanManagerActivity extends Activity implements View.OnClickListener {

    private DianYuanAdapter adapter;
    private ActionUtil actionUtil;
    private ListView listview;
    private ImageView top_backs;
    private RelativeLayout re_bottom;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianyuan);
        title = (TextView) findViewById(R.id.title);
        title.setText("店员管理");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        adapter = new DianYuanAdapter(getApplicationContext());
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        re_bottom = (RelativeLayout) findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(this);
        adapter.setOnClickItem(new InterFaces.interOnClickItem() {

            @Override
            public void openDianYuanCenter(String ticket, String name) {
                // The target is another application's activity, named by package and class, so it
                // may not be installed on the device.
                Intent intent = new Intent();
                intent.setClassName("com.galdatec.dianyuan",
                        "com.galdatec.dianyuan.activity.LauncherActivity");
                final PackageManager packageManager = getPackageManager();
                // queryIntentActivities returns an empty list when nothing matches. Checking it
                // first avoids the ActivityNotFoundException that startActivity would throw for a
                // missing app.
                List<ResolveInfo> list = packageManager.queryIntentActivities(
                        intent, 0);
                boolean isIntentSafe = list.size() > 0;
                if (isIntentSafe) {
                    // The other app receives the staff member's ticket and name under these extra
                    // keys, as the adapter supplied them.
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("name", name);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "未找到店员中心程序！",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void modify(int location) {
                // Rows are cast from the untyped list. The model is sent as the "model" extra,
                // which the bottom-bar path leaves out.
                DianYuanModel model = (DianYuanModel) adapter.getList().get(location);
                Intent intent = new Intent(DianYuanManagerActivity.this,AddDianYuanActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }

            @Override
            public void delete(String staffId, int location) {
                deleteDianYuan(staffId, location);
            }
        });
    }

    @Override
    protected void onResume() {
        // Because onResume also follows onCreate, this one call covers both the first load and the
        // refresh after returning from AddDianYuanActivity.
        doAction();
        super.onResume();
    }

    /**
     * staffId goes to actionUtil.deleteDianYuan, and position is the adapter row removed when the
     * listener reports success; nothing is sent until the user confirms.
     */
    private void deleteDianYuan(final String staffId, final int position) {
        AlertDialogs alertDialogs = new AlertDialogs(this, "确定删除此店员吗？",
                "温馨提示", R.style.FullDialog, false);
        alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {

            @Override
            public void positive() {
                actionUtil.deleteDianYuan(staffId);
                // On failure the error text is shown and the list stays as it was.
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {

                    @Override
                    public void success() {
                        Toast.makeText(getApplicationContext(), "删除店员成功",
                                Toast.LENGTH_SHORT).show();
                        adapter.getList().remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void faild(String errorMsg) {
                        Toast.makeText(getApplicationContext(), errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void nagative() {

            }
        });
        alertDialogs.show();
    }

    private void doAction() {
        actionUtil.getDYDate();
        actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {

            @Override
            public void sccess(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            // A failed load is ignored, leaving the previous list on screen.
            @Override
            public void faild() {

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

            case R.id.re_bottom: {
                Intent intent = new Intent(DianYuanManagerActivity.this,AddDianYuanActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
