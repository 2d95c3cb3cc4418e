/*
 * Drives the store list screen after signing in. stores() opens the list and waits until the given
 * number of rows are laid out. tapStatus() clicks a row's status button, answers any dialog with
 * yes and returns its question, or null if no dialog appeared. The tests check the row texts and
 * the dial intent, switch two stores' status and reopen the list to see the change kept, and check
 * that a pending store raises no dialog, even in a recycled row.
 */
package com.galdatec.merchants.center.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DianPuManagerActivityTest extends ScreenTestBase {

    /** The store list as the dashboard's menu opens it, once its rows are laid out. */
    private static ListView stores(int rows) {
        DianPuManagerActivity a = open(DianPuManagerActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview);
        // The wait is on getChildCount rather than on the adapter count, so the rows are laid out
        // views and getChildAt(row) in the callers finds one.
        waitFor("stores", () -> list.getChildCount() == rows);
        return list;
    }

    /** Taps a row's status button and, when a dialog asks, answers it with yes. */
    private static String tapStatus(ListView list, int row) {
        // Clearing the recorded dialogs first keeps a dialog from an earlier tap from being taken
        // as the one this click raised.
        ShadowDialog.reset();
        list.getChildAt(row).findViewById(R.id.status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog means the button had no action to confirm, and the pending-review test expects
        // exactly this null.
        if (dialog == null) {
            return null;
        }
        String question = ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
        dialog.findViewById(R.id.btn_positive).performClick();
        return question;
    }

    @Test
    public void storeListShowsTheMerchantsStoresAndDialsTheirPhones() {
        signIn();
        ListView list = stores(4);
        // The status label names the action the button offers, not the current state. The first
        // store shows 关闭 because it is open and can be closed.
        String[][] expected = {{"好味道餐厅(人民路店)", "关闭"}, {"好味道餐厅(解放路店)", "开启"},
                {"好味道餐厅(西湖店)", "待审核"}, {"好味道茶餐厅(滨江店)", "开启"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], rowText(list, i, R.id.name));
            assertEquals(expected[i][1], rowText(list, i, R.id.status));
        }
        assertEquals("0571-86001002", rowText(list, 1, R.id.phone));
        list.getChildAt(1).findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86001002", dial.getDataString());
    }

    @Test
    public void openingAClosedStoreAndClosingAnOpenOne() {
        signIn();
        ListView list = stores(4);
        // Row 1 shows 开启, so its dialog asks to open the store. After the yes, its label flips to
        // 关闭. Row 0 then flips the other way, from 关闭 to 开启.
        assertEquals("确定开启该店铺吗？", tapStatus(list, 1));
        waitForToast("开启店铺成功！");
        waitFor("row 2 open", () -> "关闭".equals(rowText(list, 1, R.id.status)));
        assertEquals("确定关闭该店铺吗？", tapStatus(list, 0));
        waitForToast("关闭店铺成功！");
        waitFor("row 1 closed", () -> "开启".equals(rowText(list, 0, R.id.status)));

        // Reopening the screen loads the list again, so these checks show that the two changes
        // were stored and not only redrawn in the old rows.
        ListView again = stores(4);
        assertEquals("开启", rowText(again, 0, R.id.status));
        assertEquals("关闭", rowText(again, 1, R.id.status));
        assertEquals("待审核", rowText(again, 2, R.id.status));
    }

    @Test
    public void aStorePendingReviewHasNoActionEvenInARecycledRow() {
        signIn();
        ListView list = stores(4);
        assertNull(tapStatus(list, 2));
        // The list hands the pending store the row view an open store had.
        View recycled = list.getAdapter().getView(2, list.getChildAt(0), list);
        assertEquals("待审核", ((TextView) recycled.findViewById(R.id.status)).getText().toString());
        // The reset means only a dialog raised by the recycled row's own click could be found
        // below.
        ShadowDialog.reset();
        recycled.findViewById(R.id.status).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
