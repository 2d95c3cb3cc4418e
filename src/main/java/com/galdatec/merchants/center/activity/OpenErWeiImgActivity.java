/*
 * Full-screen view of the merchant QR code. onCreate sets the title and shows the back button,
 * then hands the "url" extra to the shared Universal Image Loader with SJApp.options, which loads
 * it into the image view; tapping back finishes the activity.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图二维码
 */
public class OpenErWeiImgActivity extends Activity implements View.OnClickListener {
    private ImageView top_backs;
    private TextView title;
    private ImageView img;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openerweimaimg);
        title = (TextView) findViewById(R.id.title);
        title.setText("商家二维码");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        String url = getIntent().getStringExtra("url");
        img = (ImageView) findViewById(R.id.img);
        // displayImage loads in the background, so the image appears only after the loader has
        // fetched and decoded it.
        imageLoader.displayImage(url,img, SJApp.options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }
    }
}
