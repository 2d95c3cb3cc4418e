/*
 * Shows the merchant's printers in a list and lets the user add, edit or delete them. onCreate
 * wires the back button, the bottom bar that opens AddDYJActivity with no data, and the adapter
 * callbacks: modify opens AddDYJActivity with the row's DYJModel, and delete asks for confirmation
 * first. onResume calls doAction, which requests printer data through actionUtil and pushes the
 * returned list into the adapter, so the list is refreshed each time the screen comes back to the
 * front. A deletion edits the adapter's list in place instead of reloading it.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.DYJAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DYJModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 打印机管理
 *
 */
public class DYJManagerActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the rows; the item callbacks report positions that index straight into its getList().
     */
    private DYJAdapter adapter;
    private ActionUtil actionUtil;
    private ListView listview;
    private ImageView top_backs;
    private RelativeLayout re_bottom;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyj);
        title = (TextView) findViewById(R.id.title);
        title.setText("打印机管理");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        re_bottom = (RelativeLayout) findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        adapter = new DYJAdapter(getApplicationContext());
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        adapter.setOnClickItem(new InterFaces.interOnClickItem() {

            @Override
            public void openDianYuanCenter(String ticket, String name) {

            }

            @Override
            public void modify(int location) {
                // The list is untyped, so each row is cast to DYJModel before being sent as the
                // "model" extra; the bottom bar starts the same screen without this extra.
                DYJModel model = (DYJModel) adapter.getList().get(location);
                Intent intent = new Intent(DYJManagerActivity.this,AddDYJActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }

            @Override
            public void delete(String printerId, int location) {
                deleteDYJ(printerId, location);
            }
        });
    }

    /**
     * Nothing is sent until the user confirms. printerId goes to actionUtil.deleteDYj, and
     * position is the adapter row removed once the listener reports success.
     */
    private void deleteDYJ(final String printerId, final int position) {
        AlertDialogs alertDialogs = new AlertDialogs(this,
                "确定删除此打印机吗？", "温馨提示", R.style.FullDialog, false);
        alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {

            @Override
            public void positive() {
                actionUtil.deleteDYj(printerId);
                // The outcome arrives through this listener: on success the row is removed locally
                // and the list redrawn without fetching again; on failure only the error text is
                // shown and the row stays.
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {

                    @Override
                    public void success() {
                        Toast.makeText(getApplicationContext(), "删除打印机成功",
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

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this call is both the first load and the
        // refresh after returning from AddDYJActivity.
        doAction();
        super.onResume();
    }

    private void doAction() {
        actionUtil.getDYJDate();
        actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {

            @Override
            public void sccess(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:{
                finish();
                break;
            }

            // Opens AddDYJActivity with no "model" extra, unlike modify.
            case R.id.re_bottom:
                Intent intent = new Intent(this,AddDYJActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void Toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
