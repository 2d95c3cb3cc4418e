/*
 * Collects a withdrawal request (real name, amount and remark) and checks it against the balance
 * passed in by the caller. onCreate reads the balance string from the "yue" extra and shows it.
 * onClick validates the fields in a fixed order, stopping with a toast at the first failure, then
 * submits through actionUtil.quxian. getDouble turns text into a number and falls back to 0, which
 * makes unparseable amounts fail the positive-amount check. The screen closes itself once the
 * request succeeds.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

/**
 * 申请提现
 */
public class DrawMoneyActivity extends Activity implements View.OnClickListener {

    private TextView title;
    private ImageView top_backs;
    private TextView btn;
    private EditText ed_howmuch;
    private EditText ed_name;
    private TextView te_yue;
    private String yue;
    private EditText ed_bz;
    private ActionUtil actionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quxian);
        title = (TextView) findViewById(R.id.title);
        title.setText("申请提现");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        top_backs.setVisibility(View.VISIBLE);
        ed_bz = (EditText) findViewById(R.id.ed_bz);
        // Lets the remark box scroll its text once it grows past its visible lines.
        ed_bz.setMovementMethod(ScrollingMovementMethod.getInstance());
        te_yue = (TextView) findViewById(R.id.te_yue);
        ed_howmuch = (EditText) findViewById(R.id.ed_howmuch);
        ed_name = (EditText) findViewById(R.id.ed_name);
        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        // The balance is kept as text and parsed only when an amount is checked against it.
        yue = getIntent().getStringExtra("yue");
        te_yue.setText("当前余额: " + yue);
        actionUtil = ActionUtil.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs: {
                finish();
                break;
            }

            case R.id.btn: {
                String name = ed_name.getText().toString().trim();
                if (StringUtil.isEmpty(name)) {
                    Toast("真实姓名不能为空！");
                    return;
                }
                String money = ed_howmuch.getText().toString().trim();
                if (StringUtil.isEmpty(money)) {
                    Toast("提现金额不能为空！");
                    return;
                }
                // Text that doesn't parse, such as "abc", becomes 0 and is rejected by the next
                // check, along with zero and negative amounts.
                double amount = getDouble(money);
                if (amount <= 0) {
                    Toast("提现金额格式不正确！");
                    return;
                }

                // A missing or unparseable balance extra counts as 0, so every positive amount is
                // refused. With a balance of "50.00", an amount of 60 fails and 50 passes.
                if (getDouble(yue) < amount){
                    Toast("提现金额不能大于当前余额！");
                    return;
                }

                String remark = ed_bz.getText().toString().trim();
                if (StringUtil.isEmpty(remark)) {
                    Toast("备注信息不能为空！");
                    return;
                }
                // The trimmed text is sent, not amount. For example, "1e2" passes validation as
                // 100 but is sent as "1e2".
                actionUtil.quxian(money, name,remark);
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {

                    @Override
                    public void success() {
                        Toast("申请提现成功！");
                        finish();
                    }

                    @Override
                    public void faild(String errorMsg) {
                        Toast(errorMsg);
                    }
                });
                break;
            }
        }
    }

    private void Toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Double.parseDouble throws NumberFormatException on bad text and NullPointerException on
     * null. Both are caught, so the result is never null and callers can unbox it directly.
     */
    private Double getDouble(String text) {
        double value = 0;
        try {
            value = Double.parseDouble(text);

        } catch (Exception e) {
            value = 0;
        }
        return value;
    }
}
