/*
 * Shows the result of a red-packet grab from the launching Intent's extras. The boolean "isRedbag"
 * picks between a layout showing the won amount and one showing the "redbag" string as a plain
 * message. In both layouts, backLabel and redbagbackview only close the screen, so each layout
 * needs both ids.
 */
package com.galdatec.merchants.center.everis;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.galdatec.merchants.center.R;

/**
 * 抢红包
 */
public class RedBagActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        // Extras are required, and launching without any fails here with an AssertionError.
        if (extras == null)
            throw new AssertionError();
        // A missing "isRedbag" extra reads as false, which selects the message branch.
        boolean isRedbag = extras.getBoolean("isRedbag");
        if (isRedbag) {
            setContentView(R.layout.activity_redbag2);
            String redbag = extras.getString("redbag");
            TextView redbagCount = (TextView) findViewById(R.id.redbagcount);
            String text = redbag + " 元";
            // The span stops before the last character, so the amount and its trailing space are
            // drawn at double size. For "8.88", the text "8.88 元" has length 6, so index is 5 and
            // "元" keeps its normal size.
            int index = text.length() - 1;
            SpannableString amount = new SpannableString(text);
            amount.setSpan(new RelativeSizeSpan(2), 0, index, 0);
            redbagCount.setText(amount);

            TextView redbagStr = (TextView) findViewById(R.id.redbagcountStr);
            text = "恭喜你抢到" + redbag + " 元";
            redbagStr.setText(text);
        } else {
            String redbag = extras.getString("redbag");
            setContentView(R.layout.activity_redbag);
            TextView redbagStr = (TextView) findViewById(R.id.redbagmsg);
            redbagStr.setText(redbag);
        }

        TextView textView = (TextView) findViewById(R.id.backLabel);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBagActivity.this.finish();
            }
        });
        View redbagbackview = this.findViewById(R.id.redbagbackview);
        redbagbackview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBagActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
