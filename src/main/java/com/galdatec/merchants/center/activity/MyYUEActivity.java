/*
 * Balance screen that animates a balance passed in the "yue" extra and links to withdrawal,
 * withdrawal history and income history. onCreate reads the string once and converts it with
 * getFloat for the CountView, while onClick passes the same unconverted string on to
 * DrawMoneyActivity.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.userdefineview.CountView;

/**
 * 我的余额
 */
public class MyYUEActivity extends Activity implements View.OnClickListener {

    private ImageView top_backs;
    private TextView title;
    private CountView te_yue;

    private RelativeLayout re_record;
    private RelativeLayout re_quxian;
    private RelativeLayout re3;
    /**
     * 余额
     */
    private String yue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyue);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的余额");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);

        te_yue = (CountView)findViewById(R.id.te_yue);
        yue = getIntent().getStringExtra("yue");
        // getFloat never throws, so a missing or malformed extra shows 0 instead of crashing the
        // screen.
        te_yue.showNumberWithAnimation(getFloat(yue));
        re_record = (RelativeLayout)findViewById(R.id.re_record);
        re_quxian = (RelativeLayout)findViewById(R.id.re_quxian);
        re3 = (RelativeLayout)findViewById(R.id.re3);
        re3.setOnClickListener(this);
        re_quxian.setOnClickListener(this);
        re_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_quxian:
                Intent drawIntent = new Intent(MyYUEActivity.this, DrawMoneyActivity.class);
                // The original string, not the parsed float, is forwarded, so the withdrawal
                // screen gets exactly the value this screen received.
                drawIntent.putExtra("yue",yue);
                startActivity(drawIntent);
                break;
            case R.id.re_record:
                Intent recordIntent = new Intent(MyYUEActivity.this, DrawMoneyRecodeActivity.class);
                startActivity(recordIntent);
                break;
            case R.id.re3:
                Intent incomeIntent = new Intent(MyYUEActivity.this, InComeRecodeActivity.class);
                startActivity(incomeIntent);
                break;
            default:
                break;
        }
    }
    /**
     * Float.parseFloat throws for null as well as for non-numeric text, and both are caught:
     * "12.50" gives 12.5, while null or "abc" gives 0.
     */
    private float getFloat(String text) {
        float f;
        try {
            f = Float.parseFloat(text);
        } catch (Exception e) {
            f = 0;
        }
        return f;
    }
}
