/*
 * Shows a back button and the uid passed in the intent extras under the label "用户ID：".
 */
package com.galdatec.merchants.center.everis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;

/**
 * 扫码结果：网页中扫到的用户码(uid)
 */
public class ScanQcodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scanqcode);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("扫码结果");
        ImageView top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanQcodeActivity.this.finish();
            }
        });

        // The uid comes in a Bundle from the intercepted page address.
        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the intent carries no extras; either that or a missing uid
        // shows an empty value after the label.
        String uid = extras == null ? null : extras.getString("uid");
        TextView uidText = (TextView) findViewById(R.id.scanqcode_uid);
        uidText.setText("用户ID：" + (uid == null ? "" : uid));
    }
}
