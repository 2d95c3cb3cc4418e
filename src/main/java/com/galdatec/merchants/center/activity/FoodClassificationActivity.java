/*
 * Shows the top level of a store's product categories in a list, loaded from the server for the
 * store_id passed in the starting intent. ininlayout wires the views and the adapter's delete and
 * edit callback, then calls doAction for page 1. doAction shows a progress dialog, asks the shared
 * ActionUtil for the data and fills the adapter in its success callback. Tapping a category opens
 * its product list when it has no subcategories, and the next category screen otherwise. The
 * bottom bar opens the add screen, and a returned entry is appended to the list. The page and
 * loading flags are shared by doAction, its callbacks and the handler.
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

import java.util.List;

public class FoodClassificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;
    private ListView listview;
    private FoodClassficationAdapter adapter;
    private RelativeLayout re_bottom;
    private ActionUtil actionUtil;
    private String store_id;
    /**
     * Page requested by doAction; ininlayout resets it to 1 before the first load.
     */
    private int page = 1;
    /**
     * Set by the success callback to whether the reported count is greater than the current page.
     */
    private boolean isHaveNextPage = false;
    /**
     * True while a load is running; cleared 300 ms after a success through handler message 2, or
     * at once on failure.
     */
    private boolean isLoading = false;
    /**
     * Chooses between appending (setMoreList) and replacing (setList) the adapter contents;
     * cleared after every response.
     */
    private boolean isLoadMore = false;
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Created without an explicit looper, so it runs on the thread that built the activity, the
     * same thread as the UI callbacks. Message 1 starts a load, and message 2 ends the loading
     * state.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    doAction();
                    break;
                case 2:
                    isLoading = false;
                    break;
            }
        }
    };
    /**
     * Requests the page held in page for store_id and handles the reply through the listener set
     * on ActionUtil.
     */
    private void doAction() {
        showProgressDialog("加载中...",true);
        actionUtil.getDianPuClassficationData(store_id,page);
        actionUtil.setListOther(new InterFaces.interListOther() {
            @Override
            public void sccess(List list) {
                // The count is read from the first element, so success expects a non-empty list.
                // With count 3 and page 1, isHaveNextPage becomes true; with count 1 and page 1 it
                // becomes false.
                DianPuClassficationModel model=(DianPuClassficationModel)list.get(0);
                int total=model.count;
                if(total>page){
                    isHaveNextPage = true;
                }else{
                    isHaveNextPage = false;
                }
                hideProgressDialog();
                // A follow-up page is added to the current rows, while a first page replaces them
                // and scrolls the list back to the top.
                if(isLoadMore){
                    adapter.setMoreList(list);
                }else {
                    listview.setSelection(0);
                    adapter.setList(list);
                }
                isLoadMore = false;
                adapter.notifyDataSetChanged();
                // isLoading is not cleared at once but 300 ms later, when message 2 arrives.
                mHandler.sendEmptyMessageDelayed(2,300);
                hideProgressDialog();
            }

            @Override
            public void faild() {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),"暂无数据！ ",Toast.LENGTH_SHORT).show();
                isLoading=false;
                isLoadMore=false;
                isHaveNextPage=false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            // The top level passes "0" as sort_id, and request code 100 links the reply to
            // onActivityResult.
            case R.id.re_bottom:
                Intent addClassification = new Intent(this,AddFoodClassificationActivity.class);
                addClassification.putExtra("store_id",store_id);
                addClassification.putExtra("sort_id","0");
                startActivityForResult(addClassification,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is accepted only when both codes are 100 and the returned model has a non-empty
        // sort_id. The model is then appended to the end of the current list without a reload.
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
        title.setText("商品分类");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        // store_id comes from the starting intent and is reused for every request and every screen
        // opened from here.
        store_id=getIntent().getStringExtra("store_id");
        actionUtil=ActionUtil.getInstance();
        listview=(ListView)findViewById(R.id.listview);
        adapter=new FoodClassficationAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        // A ColorDrawable without a color is transparent, which hides the default row highlight.
        listview.setSelector(new ColorDrawable());
        re_bottom=(RelativeLayout)findViewById(R.id.re_bottom);
        re_bottom.setOnClickListener(this);
        // The adapter reports delete and edit requests through this callback, and its sort_id
        // parameter is the row's own id.
        adapter.setDeleteOrUpdate(new FoodClassficationAdapter.onDeleteOrUpdate() {
            @Override
            public void isDelete(final String sort_id, boolean isDelete, final String sort_name, final int position) {
                if(isDelete){
                    // Nothing is deleted until the dialog's positive button is pressed. The row at
                    // position leaves the adapter only after the server reports success, and a
                    // failure shows the returned message.
                    AlertDialogs alertDialogs=new AlertDialogs(FoodClassificationActivity.this,"确定删除"+sort_name+"?","温馨提示", R.style.FullDialog,false);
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
                    // An edit opens the add screen with the row's model through startActivity, so
                    // onActivityResult is not called and this list is not changed by the edit.
                    DianPuClassficationModel model =adapter.getList().get(position);
                    Intent addClassification = new Intent(FoodClassificationActivity.this,AddFoodClassificationActivity.class);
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
                // A category with no subcategories opens its product list. Any other category is
                // passed on, son_list included, to the second category level.
                if(model.son_list==null||model.son_list.size()==0) {
                    Intent foodIntent = new Intent(FoodClassificationActivity.this, FoodItemManagerActivity.class);
                    foodIntent.putExtra("store_id", store_id);
                    foodIntent.putExtra("sort_id", model.sort_id);
                    foodIntent.putExtra("name", model.sort_name);
                    startActivity(foodIntent);
                }else{
                    Intent subIntent = new Intent(FoodClassificationActivity.this,FoodClassificationActivity1.class);
                    subIntent.putExtra("store_id",store_id);
                    subIntent.putExtra("sort_id",model.sort_id);
                    subIntent.putExtra("model", model);
                    startActivity(subIntent);
                }
            }
        });
        // Prepares the first-page request; because isLoadMore is false, the response replaces the
        // adapter list.
        isLoading = true;
        isLoadMore = false;
        page = 1;
        doAction();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_foodclassfication;
    }

    @Override
    public void onDestroy() {
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


}
