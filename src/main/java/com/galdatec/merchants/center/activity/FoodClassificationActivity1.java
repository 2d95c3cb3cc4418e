/*
 * Shows the subcategories of one category, taken from the son_list of the model in the starting
 * intent rather than from a server request. ininlayout sets the title from that parent model,
 * fills the adapter and wires the delete, edit, add and drill-down actions. New subcategories are
 * requested with this screen's sort_id and appended when the add screen returns with codes 100.
 * Tapping an entry opens its product list, or the third category level when the entry has
 * subcategories of its own.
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

public class FoodClassificationActivity1 extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;
    private ListView listview;
    private FoodClassficationAdapter adapter;
    private RelativeLayout re_bottom;
    private ActionUtil actionUtil;
    private String store_id;
    /**
     * Id of the category shown here; the bottom bar passes it to the add screen.
     */
    private String sort_id;
    /**
     * Model received from the previous screen: its sort_name becomes the title and its son_list
     * the initial rows.
     */
    private DianPuClassficationModel parentModel;
    private int page = 1;
    private boolean isHaveNextPage = false;
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    /**
     * Handles only message 2, which clears isLoading.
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
            // The add screen receives this screen's own sort_id instead of the "0" used at the top
            // level.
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
        // Only a result with both codes 100 and a model with a non-empty sort_id is appended
        // directly to the adapter's list.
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
        // The "model" extra is required, because parentModel.sort_name is read on the next line
        // and a missing extra throws there.
        parentModel=(DianPuClassficationModel)getIntent().getSerializableExtra("model");
        title.setText(parentModel.sort_name);
        actionUtil=ActionUtil.getInstance();
        listview=(ListView)findViewById(R.id.listview);
        adapter=new FoodClassficationAdapter(getApplicationContext());
        // The rows come only from the passed model's son_list, and this screen makes no load
        // request.
        adapter.setList(parentModel.son_list);
        listview.setAdapter(adapter);
        listview.setSelector(new ColorDrawable());
        re_bottom=(RelativeLayout)findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(this);
        // Inside this callback the sort_id parameter hides the field, so delete and edit use the
        // row's id, not the parent's.
        adapter.setDeleteOrUpdate(new FoodClassficationAdapter.onDeleteOrUpdate() {
            @Override
            public void isDelete(final String sort_id, boolean isDelete, final String sort_name, final int position) {
                if(isDelete){
                    // Deletion runs only after the dialog is confirmed. The row at position is
                    // removed only once the server reports success, and a failure shows the
                    // returned message.
                    AlertDialogs alertDialogs=new AlertDialogs(FoodClassificationActivity1.this,"确定删除"+sort_name+"?","温馨提示", R.style.FullDialog,false);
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
                    // The edit screen is started without a request code, so an edit does not come
                    // back through onActivityResult.
                    DianPuClassficationModel model =adapter.getList().get(position);
                    Intent addClassification = new Intent(FoodClassificationActivity1.this,AddFoodClassificationActivity.class);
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
                DianPuClassficationModel model =adapter.getList().get(position);
                // An entry without subcategories opens its product list. The rest open
                // FoodClassificationActivity2 with their model.
                if(model.son_list==null||model.son_list.size()==0) {
                    Intent foodIntent = new Intent(FoodClassificationActivity1.this, FoodItemManagerActivity.class);
                    foodIntent.putExtra("store_id", store_id);
                    foodIntent.putExtra("sort_id", model.sort_id);
                    foodIntent.putExtra("name",model.sort_name);
                    startActivity(foodIntent);
                }else{
                Intent subIntent = new Intent(FoodClassificationActivity1.this,FoodClassificationActivity2.class);
                subIntent.putExtra("store_id",store_id);
                subIntent.putExtra("sort_id",model.sort_id);
                subIntent.putExtra("model",model);
                startActivity(subIntent);
            }
            }
        });
        // page and the flags are only set here, and this screen starts no load.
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
        // Removes any pending handler messages before the activity is destroyed.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
