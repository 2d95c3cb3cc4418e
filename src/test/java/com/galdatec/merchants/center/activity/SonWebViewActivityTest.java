/*
 * Checks both child web view screens through their bridge methods. closewebview with 1 asks for
 * confirmation, keeping the screen open on cancel and finishing it on OK; with 0 it finishes
 * without a dialog. navigation lists the installed map apps and starts the chosen one with the
 * target coordinates. Only the back key finishes a child, while other keys leave it open.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galdatec.merchants.center.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The child web views A and B, started with the address the page asked for, driven through their bridge objects. */
public class SonWebViewActivityTest extends WebShellTestBase {

    private Activity child(Class<? extends Activity> screen, String url) {
        // The url extra is the page that the child screen loads.
        return open(screen, new Intent(app, screen).putExtra("url", url));
    }

    @Test
    public void closewebviewAsksBeforeClosingWhenToldToElseCloses() {
        for (Class<? extends Activity> screen : CHILD_VIEWS) {
            Activity child = child(screen, "https://web.merchant-app.example/packapp/merchant/order.html");
            // For a freshly opened child, page() reports a javascript call to pageShow rather than
            // the url extra.
            assertEquals("javascript:pageShow()", page(child));
            call(child, "closewebview", "1");
            // The dialog appears only after the main looper runs the bridge's work, so the looper
            // is idled before the dialog is looked up.
            ShadowLooper.idleMainLooper();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertEquals("确定退出吗？", ((TextView) ask.findViewById(R.id.dialog_description)).getText().toString());
            ask.findViewById(R.id.dialog_cancel).performClick();
            assertFalse(child.isFinishing());
            call(child, "closewebview", "1");
            ShadowLooper.idleMainLooper();
            // The OK click goes to the dialog captured from the first ask.
            ask.findViewById(R.id.dialog_ok).performClick();
            assertTrue(child.isFinishing());

            // Reset so that the null check below cannot see a dialog left from the previous
            // screen.
            ShadowDialog.reset();
            Activity other = child(screen, "https://web.merchant-app.example/packapp/merchant/goods.html");
            call(other, "closewebview", "0");
            ShadowLooper.idleMainLooper();
            assertTrue(other.isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void navigationOffersTheMapAppsAndOnlyBackClosesTheView() {
        installMapApps();
        for (Class<? extends Activity> screen : CHILD_VIEWS) {
            Activity child = child(screen, "https://web.merchant-app.example/packapp/merchant/order.html");
            // The call passes 114.0579 then 22.5431, but the started intent ends with
            // 22.537412,114.051357: the other order and different figures, so the screen changes
            // the point before handing it to the map app.
            call(child, "navigation", 114.0579, 22.5431, "");
            ShadowLooper.idleMainLooper();
            choose("腾讯地图");
            assertTrue(started(child).getDataString().endsWith("&tocoord=22.537412,114.051357"));

            // Volume up stands for any non-back key, and the child keeps running after it.
            child.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(child.isFinishing());
            child.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(child.isFinishing());
        }
    }
}
