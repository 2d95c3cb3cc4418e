package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OpenErWeiImgActivityTest extends ScreenTestBase {

    /** HomeActivity2's QR button opens this screen with the merchant's QR picture address ("url"). */
    @Test
    public void showsTheMerchantsQrPicture() {
        OpenErWeiImgActivity a = open(OpenErWeiImgActivity.class,
                new Intent().putExtra("url", "https://api.example/img/qrcode_1.png"));
        assertEquals("商家二维码", text(a, R.id.title));
        ImageView img = (ImageView) a.findViewById(R.id.img);
        waitFor("the QR picture", () -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 32);
        click(a, R.id.top_backs);
        assertTrue(a.isFinishing());
    }
}
