/*
 * ininlayout binds every view, reads the order id from the Intent and calls doAction. doAction
 * requests the order details and fills the screen from the map its callback receives, under the
 * keys now_order, user, express_list and distribution. Each key is read and applied on its own, so
 * a missing entry only leaves its part of the layout unfilled. Two buttons send edits back through
 * ActionUtil: one saves the extra-info text from ewaiinfo and one saves the express number from
 * express_id. Each button registers its result callback before starting its request and reports
 * the outcome with a toast.
 */
package com.galdatec.merchants.center.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DistributionModel;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.model.NowOrderModel;
import com.galdatec.merchants.center.model.UserOtherModel;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Shows one group-buy order, loaded by the "order_id" extra, and lets the merchant edit its
 * extra-info note and save its express number.
 */
public class TuanGouOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_backs;
    private TextView title, xiugai, zongjia, pt, pt2, pt3, xfm, baocun;
    private TextView s_name, num, danjia, te_status, te_type, username, phone, address;
    private TextView userid, sjr, psphone, dttype, dth, xdtime, fktime;
    private EditText ewaiinfo, express_id;
    private ImageView img;
    private String order_id;
    private ActionUtil actionUtil;
    private ImageLoader imageLoader;
    /**
     * Express options from the last response; the list may be null, and indexOfExpress searches it
     * by _key.
     */
    List<KeyValueModel> expressList;
    /**
     * Label colours used by initTypeAndStatus: huise for cancelled, hongse for states still
     * pending, lvse for paid or finished ones.
     */
    private int huise = Color.parseColor("#a2a2a2");
    private int hongse = Color.parseColor("#ff0000");
    private int lvse = Color.parseColor("#92e0ae");
    private int lanse = Color.parseColor("#006ef6");
    /**
     * Position in expressList that matches the order's express_name; it stays 0 when no name is
     * given or no entry matches.
     */
    private int expressIndex = 0;
    /**
     * pass_array value taken from the last loaded order.
     */
    private int passArray = 0;
    private LinearLayout li_liuyan;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            // Saving the note needs non-empty text after trimming; an empty note shows a toast and
            // sends nothing.
            case R.id.xiugai:
                String ewai = ewaiinfo.getText().toString().trim();
                if (StringUtil.isEmpty(ewai)) {
                    Toast.makeText(getApplicationContext(), "请填写额外信息！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result callback is set before updateEWaiInfos is called. Success and failure
                // each end in a toast, and the failure toast shows the message passed back.
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {
                    @Override
                    public void success() {
                        Toast.makeText(getApplicationContext(), "修改额外信息成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void faild(String message) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
                actionUtil.updateEWaiInfos(order_id, ewai);
                break;
            // The express number is sent after trimming with no empty check, so a blank field is
            // submitted as empty text.
            case R.id.baocun:
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {
                    @Override
                    public void success() {
                        Toast.makeText(getApplicationContext(), "保存快递信息成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void faild(String message) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
                actionUtil.baoCunKuaiDi(order_id, express_id.getText().toString().trim());
                break;
        }
    }

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(SJApp.groupName)) {
            title.setText("团购订单详情");
        } else {
            title.setText(SJApp.groupName + "订单详情");
        }
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        order_id = getIntent().getStringExtra("order_id");
        actionUtil = ActionUtil.getInstance();
        img = (ImageView) findViewById(R.id.img);
        imageLoader = ImageLoader.getInstance();
        s_name = (TextView) findViewById(R.id.s_name);
        num = (TextView) findViewById(R.id.num);
        danjia = (TextView) findViewById(R.id.danjia);
        zongjia = (TextView) findViewById(R.id.zongjia);
        te_status = (TextView) findViewById(R.id.te_status);
        te_type = (TextView) findViewById(R.id.te_type);
        userid = (TextView) findViewById(R.id.userid);
        username = (TextView) findViewById(R.id.username);
        phone = (TextView) findViewById(R.id.phone);
        sjr = (TextView) findViewById(R.id.sjr);
        psphone = (TextView) findViewById(R.id.psphone);
        address = (TextView) findViewById(R.id.address);
        ewaiinfo = (EditText) findViewById(R.id.ewaiinfo);
        dttype = (TextView) findViewById(R.id.dttype);
        dth = (TextView) findViewById(R.id.dth);
        xdtime = (TextView) findViewById(R.id.xdtime);
        fktime = (TextView) findViewById(R.id.fktime);
        pt = (TextView) findViewById(R.id.pt);
        pt2 = (TextView) findViewById(R.id.pt2);
        pt3 = (TextView) findViewById(R.id.pt3);
        li_liuyan = (LinearLayout) findViewById(R.id.li_liuyan);
        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(this);
        express_id = (EditText) findViewById(R.id.express_id);
        xiugai = (TextView) findViewById(R.id.xiugai);
        xfm = (TextView) findViewById(R.id.xfm);
        xiugai.setOnClickListener(this);
        doAction();
    }

    private void doAction() {
        // Starts the details request for order_id and sets the map callback that fills the screen
        // from the response.
        actionUtil.getGroupInfos(order_id);
        actionUtil.setMap(new InterFaces.interMap() {
            @Override
            public void sccess(Map map) {
                NowOrderModel model = (NowOrderModel) map.get("now_order");
                if (model != null) {
                    // The image loads through the shared ImageLoader with the app-wide
                    // SJApp.options display settings.
                    imageLoader.displayImage(model.pic, img, SJApp.options);
                    s_name.setText(model.s_name);
                    num.setText("数量: " + model.num);
                    danjia.setText("单价: ¥" + model.price);
                    zongjia.setText("共计: ¥" + model.total_money);
                    initTypeAndStatus(model.status, model.type);
                    dttype.setText(model.order_type);
                    dth.setText(model.real_orderid);
                    xdtime.setText(model.add_time);
                    // A pay time containing 1970 hides the whole payment-time row. An empty pay
                    // time skips this check and is written as empty text.
                    if (!StringUtil.isEmpty(model.pay_time) && model.pay_time.contains("1970")) {
                        findViewById(R.id.re_time).setVisibility(View.GONE);
                    } else {
                        fktime.setText(model.pay_time);
                    }
                    pt.setText("¥" + model.balance_pay);
                    pt2.setText("¥" + model.merchant_balance);
                    pt3.setText("¥" + model.payment_money);
                    passArray = model.pass_array;
                    // An empty group_pass hides the consumption-code row instead of showing a
                    // blank value.
                    if (!StringUtil.isEmpty(model.group_pass)) {
                        xfm.setText(model.group_pass);
                    } else {
                        findViewById(R.id.re_xfm).setVisibility(View.GONE);
                    }
                    String delivery_comment = model.delivery_comment;
                    // The message block is shown only when the delivery comment has text.
                    if (StringUtil.isEmpty(delivery_comment)) {
                        li_liuyan.setVisibility(View.GONE);
                    } else {
                        TextView liuyan = (TextView) findViewById(R.id.liuyan);
                        liuyan.setText(delivery_comment);
                    }
                }

                // User fields are filled only when the response carries a user entry.
                UserOtherModel userOtherModel = (UserOtherModel) map.get("user");
                if (userOtherModel != null) {
                    userid.setText(userOtherModel.uid);
                    username.setText(userOtherModel.nickname);
                    phone.setText(userOtherModel.phone);
                }

                // May be null. indexOfExpress returns 0 for a null or empty list.
                expressList = (List<KeyValueModel>) map.get("express_list");

                DistributionModel distributionModel = (DistributionModel) map.get("distribution");
                // Recipient, address, remark and express fields come from the distribution entry;
                // without it they keep their layout defaults.
                if (distributionModel != null) {
                    sjr.setText("收件人:" + distributionModel.contact_name);
                    psphone.setText(distributionModel.phone);
                    if (StringUtil.isEmpty(distributionModel.adress)) {
                        address.setText("地址：暂无");
                    } else {
                        address.setText("地址：" + distributionModel.adress);
                    }
                    // The merchant's remark is loaded into the editable field, so saving without
                    // edits resends the stored note.
                    ewaiinfo.setText(distributionModel.merchant_remark);
                    // express_name is checked first because indexOfExpress calls name.equals, which
                    // needs a non-null name.
                    if (!StringUtil.isEmpty(distributionModel.express_name)) {
                        expressIndex = indexOfExpress(distributionModel.express_name, expressList);
                    }
                    // The stored express number pre-fills the editable field used by the save
                    // button.
                    express_id.setText(distributionModel.express_id);
                }
            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * Linear search for the first entry whose _key equals name. It returns 0 for a null or empty
     * list and also when nothing matches, so 0 cannot tell a first-entry match from a miss. For
     * keys [a, b, c], name b gives 1 and name z gives 0.
     */
    private int indexOfExpress(String name, List<KeyValueModel> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        int len = list.size();
        for (int i = 0; i < len; i++) {
            KeyValueModel model = list.get(i);
            if (name.equals(model._key)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps the numeric status and type codes to a label and a colour on two separate views. Code 0
     * and any unknown code hide the view; status codes 1 to 6 and type codes 1 to 4 show it.
     * Example: status 3 shows its label in lvse, status 2 in hongse.
     */
    private void initTypeAndStatus(int status, int type) {
        switch (status) {
            case 0:
                te_status.setVisibility(View.GONE);
                break;
            case 1:
                // A view that was set to GONE is made visible again before its text is set, since
                // an earlier call may have hidden it.
                if (te_status.getVisibility() == View.GONE) {
                    te_status.setVisibility(View.VISIBLE);
                }
                te_status.setText("已取消");
                te_status.setTextColor(huise);
                break;
            case 2:
                if (te_status.getVisibility() == View.GONE) {
                    te_status.setVisibility(View.VISIBLE);
                }
                te_status.setText("线下未支付");
                te_status.setTextColor(hongse);
                break;
            case 3:
                if (te_status.getVisibility() == View.GONE) {
                    te_status.setVisibility(View.VISIBLE);
                }
                te_status.setText("已付款");
                te_status.setTextColor(lvse);
                break;
            case 4:
                if (te_status.getVisibility() == View.GONE) {
                    te_status.setVisibility(View.VISIBLE);
                }
                te_status.setText("待评价");
                te_status.setTextColor(hongse);
                break;
            case 5:
                if (te_status.getVisibility() == View.GONE) {
                    te_status.setVisibility(View.VISIBLE);
                }
                te_status.setText("已完成");
                te_status.setTextColor(lvse);
                break;
            case 6:
                if (te_status.getVisibility() == View.GONE) {
                    te_status.setVisibility(View.VISIBLE);
                }
                te_status.setText("未付款");
                te_status.setTextColor(hongse);
                break;
            default:
                te_status.setVisibility(View.GONE);
                break;
        }

        // Type is handled apart from status, so one view can be hidden while the other shows.
        switch (type) {
            case 0:
                te_type.setVisibility(View.GONE);
                break;
            case 1:
                if (te_type.getVisibility() == View.GONE) {
                    te_type.setVisibility(View.VISIBLE);
                }
                te_type.setText("未消费");
                te_type.setTextColor(hongse);
                break;
            case 2:
                if (te_type.getVisibility() == View.GONE) {
                    te_type.setVisibility(View.VISIBLE);
                }
                te_type.setText("未发货");
                te_type.setTextColor(hongse);
                break;
            case 3:
                if (te_type.getVisibility() == View.GONE) {
                    te_type.setVisibility(View.VISIBLE);
                }
                te_type.setText("已消费");
                te_type.setTextColor(lvse);
                break;
            case 4:
                if (te_type.getVisibility() == View.GONE) {
                    te_type.setVisibility(View.VISIBLE);
                }
                te_type.setText("已发货");
                te_type.setTextColor(lvse);
                break;
            default:
                te_type.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_tuangoufinfo2;
    }

}
