/*
 * Shows the full details of one quick-shop order, whose id comes from the launching intent's
 * "order_id" extra. onCreate binds every view before calling doAction, because doAction's callback
 * writes into those views. The callback fills the goods list and the order fields. It also makes
 * the accept and confirm-consumption buttons clickable only for the status and paid values that
 * allow them. Clicking either button sends the matching request through the same ActionUtil
 * instance, and on success doAction runs again so the page shows the new state.
 */
package com.galdatec.merchants.center.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.CanYinDetailAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DKDetailModel;
import com.galdatec.merchants.center.util.ActionUtil;

import java.util.List;
import java.util.Map;

/**
 * 快店订单详情页面
 */
public class KuaiDianInFoActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Text views filled from the order model in doAction; pt, pt2 and pt3 show balance_pay,
     * merchant_balance and payment_money.
     */
    private TextView title,paytime,khphone,pstype,yhhze,pt,pt2,pt3,zfstatus,addreesstype,zftype,
            jiedan,peisong,sjdicount,ptdiscount,psstatus,querenxf,totalprice;

    private ListView listview;

    private CanYinDetailAdapter adapter;

    private ImageView top_backs;

    private TextView username;
    private TextView useraddress;
    private TextView xdtime;
    private TextView khmessage;
    private TextView lsh;
    private TextView dth;

    private ActionUtil actionUtil;

    /**
     * Read once in onCreate and reused by the detail fetch and by both button actions.
     */
    private String order_id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuaidianinfo);
        title = (TextView) findViewById(R.id.title);
        // TextUtils.isEmpty treats null and "" alike, so a missing shop name falls back to the
        // generic title.
        if (TextUtils.isEmpty(SJApp.shopName)) {
            title.setText("快店详情");
        } else {
            title.setText(SJApp.shopName + "详情");
        }
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        order_id = getIntent().getStringExtra("order_id");
        actionUtil = ActionUtil.getInstance();
        listview = (ListView) findViewById(R.id.listview);
        adapter = new CanYinDetailAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        username = (TextView) findViewById(R.id.username);
        useraddress = (TextView) findViewById(R.id.useraddress);
        xdtime = (TextView) findViewById(R.id.xdtime);
        khmessage = (TextView) findViewById(R.id.khmessage);
        zftype = (TextView) findViewById(R.id.zftype);
        zfstatus = (TextView) findViewById(R.id.zfstatus);
        pt = (TextView) findViewById(R.id.pt);
        pt2 = (TextView) findViewById(R.id.pt2);
        pt3 = (TextView) findViewById(R.id.pt3);
        querenxf = (TextView) findViewById(R.id.querenxf);
        jiedan = (TextView) findViewById(R.id.jiedan);
        peisong = (TextView) findViewById(R.id.peisong);
        sjdicount = (TextView) findViewById(R.id.sjdicount);
        ptdiscount = (TextView) findViewById(R.id.ptdiscount);
        pstype = (TextView) findViewById(R.id.pstype);
        addreesstype = (TextView) findViewById(R.id.addreesstype);
        psstatus = (TextView) findViewById(R.id.psstatus);
        lsh = (TextView) findViewById(R.id.lsh);
        dth = (TextView) findViewById(R.id.dth);
        paytime = (TextView) findViewById(R.id.paytime);
        yhhze = (TextView) findViewById(R.id.yhhze);
        totalprice = (TextView) findViewById(R.id.totalprice);
        khphone = (TextView) findViewById(R.id.khphone);
        // Must stay after all findViewById calls, since the result callback sets text on every one
        // of these fields.
        doAction();
    }

    /**
     * Requests the order details and registers the callback that paints them; it runs again after
     * a successful button action to refresh the page.
     */
    private void doAction() {
        actionUtil.getKuaiDianInfos(order_id);
        actionUtil.setMap(new InterFaces.interMap() {
            @Override
            public void sccess(Map map) {
                // The goods rows arrive under "info"; when that key is missing, the list keeps
                // whatever it showed before.
                List list = (List) map.get("info");
                if (list != null) {
                    int size = list.size();
                    float rowHeight = getResources().getDimension(R.dimen.width40);
                    // The list gets a fixed height of one row dimension per item, so it is exactly
                    // tall enough for all rows; for example, 3 items with width40 resolving to
                    // 40px give 120px.
                    int listHeight = (int) (size * rowHeight);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            listHeight);
                    listview.setLayoutParams(param);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // With no "order_details" entry, every text field and both buttons keep their
                // previous state.
                DKDetailModel dkDetailModel = (DKDetailModel) map.get("order_details");
                if (dkDetailModel != null) {
                    peisong.setText(dkDetailModel.freight_charge);
                    sjdicount.setText(dkDetailModel.merchant_reduce);
                    ptdiscount.setText(dkDetailModel.balance_reduce);
                    yhhze.setText("优惠后总额 ¥"+dkDetailModel.price);
                    username.setText(dkDetailModel.username);
                    khphone.setText(dkDetailModel.userphone);
                    pstype.setText(dkDetailModel.deliver_str);
                    // The address label reuses the delivery-type text, so it reads as that
                    // delivery type followed by "地址".
                    addreesstype.setText(dkDetailModel.deliver_str + "地址");
                    psstatus.setText(dkDetailModel.deliver_status_str);
                    useraddress.setText(dkDetailModel.address);
                    totalprice.setText("商品总计 ¥"+dkDetailModel.goods_price);
                    lsh.setText(dkDetailModel.orderid);
                    dth.setText(dkDetailModel.real_orderid);
                    xdtime.setText(dkDetailModel.create_time);
                    paytime.setText(dkDetailModel.pay_time);
                    khmessage.setText(dkDetailModel.note);
                    String payType = dkDetailModel.pay_type_str;
                    // The payment-type text "未支付" hides the payment-status field; any other type
                    // shows it with pay_status.
                    if(payType.equals("未支付")){
                        zftype.setText("未支付");
                        zfstatus.setVisibility(View.GONE);
                    }else{
                        zftype.setText(dkDetailModel.pay_type_str);
                        zfstatus.setVisibility(View.VISIBLE);
                        zfstatus.setText(dkDetailModel.pay_status);
                    }
                    pt.setText(dkDetailModel.balance_pay);
                    pt2.setText(dkDetailModel.merchant_balance);
                    pt3.setText(dkDetailModel.payment_money);
                    int status = dkDetailModel.status;
                    // Confirm consumption becomes clickable only for status 0 or 1. Status 2 or 3
                    // greys it out with white text, and higher values only get the grey
                    // background.
                    if(status < 2){
                        querenxf.setOnClickListener(KuaiDianInFoActivity.this);
                    }else{
                        if(status == 3 || status == 2){
                            querenxf.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder33));
                            querenxf.setTextColor(Color.parseColor("#FFFFFF"));
                        }else{
                            querenxf.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder33));
                        }
                    }
                    int paid = dkDetailModel.paid;
                    // Accepting the order is allowed only for a new order (status 0) that is
                    // already paid (paid 1); every other combination gets the grey background and
                    // no listener.
                    if(status==0 && paid == 1){
                        jiedan.setOnClickListener(KuaiDianInFoActivity.this);
                    }else{
                        jiedan.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder33));
                    }
                }
            }

            // A failed fetch leaves the screen as it was and shows no message.
            @Override
            public void faild() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen, while the two action buttons share one
        // request-and-callback path.
        int id = v.getId();
        if(id == R.id.top_backs){
            finish();
        }else if(id == R.id.jiedan || id == R.id.querenxf){
            if(id == R.id.jiedan){
                // jiedan sends the accept-order request and querenxf sends the confirm-consumption
                // request, both for the same order_id.
                actionUtil.getKDOrder(order_id);
            }else{
                actionUtil.beSureXiaoFeiKD(order_id);
            }
            // One callback serves both buttons: the captured id picks the success toast, and
            // doAction then refetches so the buttons are re-evaluated against the new status.
            actionUtil.setBaseModel(new InterFaces.interBaseModel() {
                @Override
                public void success() {
                    Toast.makeText(getApplicationContext(), id == R.id.jiedan ? "接单成功！" : "确认消费成功！", Toast.LENGTH_SHORT).show();
                    doAction();
                }

                @Override
                public void faild(String msg) {
                    // On failure the server's message is shown and the page is not reloaded.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
