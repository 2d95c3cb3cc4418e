/*
 * Checks the QR button on the older dashboard. When the stub dashboard has a QR address, the
 * button opens a picture screen with the address in its url extra; that screen loads the picture
 * and closes on back. When the address is missing, a toast is shown and no screen starts.
 */
package com.galdatec.merchants.center.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenErWeiImgActivityTest extends ScreenTestBase {

    /** The older dashboard's QR button opens this screen with the merchant's QR picture. */
    @Test
    public void showsTheMerchantsQrPicture() {
        signIn();
        HomeActivity2 home = open(HomeActivity2.class);
        settle();
        click(home, R.id.rightimg);
        OpenErWeiImgActivity a = next(home, OpenErWeiImgActivity.class);
        assertTrue(a.getIntent().getStringExtra("url").startsWith("https://api.example/img/"));
        assertEquals("商家二维码", text(a, R.id.title));
        ImageView img = (ImageView) a.findViewById(R.id.img);
        // The picture counts as loaded once the image holds a bitmap 32 pixels wide, the width
        // this check expects of the served picture.
        waitFor("the QR picture", () -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 32);
        click(a, R.id.top_backs);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutAQrPictureTheButtonSaysSo() {
        // The stub is edited before sign-in, so the dashboard data loaded afterwards has no QR
        // field.
        StubServer.start().store.list("dashboards").get(0).getAsJsonObject().remove("qrcode");
        signIn();
        // Clears activities started by sign-in, so the null check below sees only what the QR
        // button started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HomeActivity2 home = open(HomeActivity2.class);
        settle();
        click(home, R.id.rightimg);
        assertEquals("未获得商家二维码!", toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
