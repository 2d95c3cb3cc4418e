/*
 * Shows the third and deepest category level, built from the son_list of the model passed by the
 * second-level screen. Adding, deleting, editing and the title work as on the second level.
 * Tapping any entry opens its product list directly, whatever its son_list holds, so category
 * navigation ends here.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.FoodClassficationAdapter;
import com.galdatec.merchants.center.dialog.AlertDialogs;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DianPuClassficationModel;
import com.galdatec.merchants.center.util.ActionUtil;

public class FoodClassificationActivity2 extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;
    private ListView listview;
    private FoodClassficationAdapter adapter;
    private RelativeLayout re_bottom;
    private ActionUtil actionUtil;
    private String store_id;
    /**
     * Id of the category shown here; it is passed to the add screen as the sort_id.
     */
    private String sort_id;
    /**
     * Model from the second level that supplies the title and the rows.
     */
    private DianPuClassficationModel parentModel;
    private int page = 1;
    private boolean isHaveNextPage = false;
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    /**
     * Only message 2 is handled, and it clears isLoading.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    isLoading = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            // Passes this screen's sort_id, not "0", to the add screen, with request code 100.
            case R.id.re_bottom:
                Intent addClassification = new Intent(this,AddFoodClassificationActivity.class);
                addClassification.putExtra("store_id",store_id);
                addClassification.putExtra("sort_id",sort_id);
                startActivityForResult(addClassification,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned model is appended only when both codes are 100 and its sort_id is non-empty.
        if(requestCode==100&&resultCode==100&&data!=null){
            DianPuClassficationModel model =(DianPuClassficationModel)data.getSerializableExtra("model");
            if(model!=null&&!TextUtils.isEmpty(model.sort_id)){
                adapter.getList().add(model);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        store_id=getIntent().getStringExtra("store_id");
        sort_id=getIntent().getStringExtra("sort_id");
        // The intent must carry "model", since both its sort_name and its son_list are read just
        // below.
        parentModel=(DianPuClassficationModel)getIntent().getSerializableExtra("model");
        title.setText(parentModel.sort_name);
        actionUtil=ActionUtil.getInstance();
        listview=(ListView)findViewById(R.id.listview);
        adapter=new FoodClassficationAdapter(getApplicationContext());
        // The initial rows are the parent's son_list; no server request is made here.
        adapter.setList(parentModel.son_list);
        listview.setAdapter(adapter);
        listview.setSelector(new ColorDrawable());
        re_bottom=(RelativeLayout)findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(this);
        // The callback's sort_id parameter hides the field, so delete and edit act on the row's
        // own id.
        adapter.setDeleteOrUpdate(new FoodClassficationAdapter.onDeleteOrUpdate() {
            @Override
            public void isDelete(final String sort_id, boolean isDelete, final String sort_name, final int position) {
                if(isDelete){
                    // The delete request is sent only after confirmation. The row at the captured
                    // position is removed only when the server reports success.
                    AlertDialogs alertDialogs=new AlertDialogs(FoodClassificationActivity2.this,"确定删除"+sort_name+"?","温馨提示", R.style.FullDialog,false);
                    alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {
                        @Override
                        public void positive() {
                            actionUtil.deleteFoodsClassfication(store_id,sort_id);
                            actionUtil.setBaseModel(new InterFaces.interBaseModel() {
                                @Override
                                public void success() {
                                    Toast.makeText(getApplicationContext(),"删除成功！",Toast.LENGTH_SHORT).show();
                                    adapter.removedItem(position);
                                }

                                @Override
                                public void faild(String info) {
                                    Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void nagative() {

                        }
                    });
                    alertDialogs.show();
                }else{
                    // The edit is started through startActivity, so its outcome does not reach
                    // onActivityResult or change this list.
                    DianPuClassficationModel model =adapter.getList().get(position);
                    Intent addClassification = new Intent(FoodClassificationActivity2.this,AddFoodClassificationActivity.class);
                    addClassification.putExtra("store_id",store_id);
                    addClassification.putExtra("sort_id",sort_id);
                    addClassification.putExtra("model",model);
                    startActivity(addClassification);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap opens FoodItemManagerActivity with the row's sort_id and sort_name,
                // without looking at son_list.
                DianPuClassficationModel model =adapter.getList().get(position);
                Intent foodIntent = new Intent(FoodClassificationActivity2.this,FoodItemManagerActivity.class);
                foodIntent.putExtra("store_id",store_id);
                foodIntent.putExtra("sort_id",model.sort_id);
                foodIntent.putExtra("name",model.sort_name);
                startActivity(foodIntent);
            }
        });
        // page and the flags are only set here, and no load is started.
        isLoading = true;
        isLoadMore = false;
        page = 1;
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_foodclassfication;
    }

    @Override
    public void onDestroy() {
        // Removes pending handler messages before the activity is destroyed.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
