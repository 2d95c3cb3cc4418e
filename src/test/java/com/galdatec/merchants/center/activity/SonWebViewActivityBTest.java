package com.galdatec.merchants.center.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.galdatec.merchants.center.activity.WebMainActivityTest.bridge;
import static com.galdatec.merchants.center.activity.WebMainActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A child web view, started with the address the page asked for, driven through its bridge object. */
public class SonWebViewActivityBTest extends ScreenTestBase {

    private static SonWebViewActivityB child(String url) {
        return open(SonWebViewActivityB.class,
                new Intent(RuntimeEnvironment.getApplication(), SonWebViewActivityB.class).putExtra("url", url));
    }

    @Test
    public void closewebviewAsksBeforeClosingWhenToldToElseCloses() {
        SonWebViewActivityB child = child("https://web.merchant-app.example/packapp/merchant/order.html");
        assertEquals("javascript:pageShow()", page(child));
        SonWebViewActivityB js = bridge(child);
        js.closewebview("1");
        ShadowLooper.idleMainLooper();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定退出吗？", ((TextView) ask.findViewById(R.id.dialog_description)).getText().toString());
        ask.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(child.isFinishing());
        js.closewebview("1");
        ShadowLooper.idleMainLooper();
        ask.findViewById(R.id.dialog_ok).performClick();
        assertTrue(child.isFinishing());

        ShadowDialog.reset();
        SonWebViewActivityB other = child("https://web.merchant-app.example/packapp/merchant/goods.html");
        ((SonWebViewActivityB) bridge(other)).closewebview("0");
        ShadowLooper.idleMainLooper();
        assertTrue(other.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
