/*
 * Checks the withdrawal records screen. openRecords signs in, opens the screen, waits for the
 * adapter's three records and lays out their rows. One test reads the rows and taps a remark to
 * get a tips dialog showing it. The other rebinds the first row's view to a record without a
 * remark and checks that the old tap no longer opens the dialog.
 */
package com.galdatec.merchants.center.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.dialog.AlertDialogJustTips;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrawMoneyRecodeActivityTest extends ScreenTestBase {

    /** The records screen as the balance screen opens it, with its rows laid out. */
    private static ListView openRecords() {
        signIn();
        DrawMoneyRecodeActivity records = open(DrawMoneyRecodeActivity.class);
        ListView list = records.findViewById(R.id.listview);
        waitFor("records", () -> list.getAdapter().getCount() == 3);
        layOut(list);
        return list;
    }

    @Test
    public void recordsShowAndARemarkTapShowsTheRemark() {
        ListView list = openRecords();
        assertEquals("¥ 200.00", rowText(list, 0, R.id.yue));
        assertEquals("审核中", rowText(list, 0, R.id.status));
        assertEquals("已通过", rowText(list, 2, R.id.status));
        // The approved row's status colour is compared as an opaque ARGB int, the form
        // getCurrentTextColor returns.
        assertEquals(0xff92e0ae, ((TextView) list.getChildAt(2).findViewById(R.id.status)).getCurrentTextColor());
        list.getChildAt(0).findViewById(R.id.bz).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof AlertDialogJustTips && tips.isShowing());
        assertEquals("备注说明", ((TextView) tips.findViewById(R.id.title)).getText().toString());
        assertEquals("六月上旬结算", ((TextView) tips.findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void aRecycledRowWithoutRemarkDropsThePreviousRowsRemarkTap() {
        ListView list = openRecords();
        // Passing row 0's view as the convertView to getView(1) acts as the list does when it
        // recycles that view for the second record, whose remark is empty.
        View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.bz)).getText().toString());
        // While bound to record 0 this view opened a tips dialog on tap. After the rebind, the
        // same tap must not open one.
        recycled.findViewById(R.id.bz).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialogJustTips);
    }
}
