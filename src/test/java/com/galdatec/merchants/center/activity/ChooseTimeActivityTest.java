/*
 * Tests the date range screen and gives other tests helpers to pick a range in it. pickDate works
 * on the latest popup window the application shows, and chooseRange picks the start, then the end,
 * confirms and hands the result back to the caller. The tests cover the checks in their order
 * (start missing, end missing, start after end), the result code 100 with "b" and "e" extras, and
 * preset ranges.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseTimeActivityTest extends ScreenTestBase {

    /** Sets the date wheel ChooseTimeActivity shows to the day and confirms it. */
    static void pickDate(LocalDate day) {
        // Only the latest popup is used, so the date popup must be the one opened last.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        DatePicker picker = popup.getContentView().findViewById(R.id.pop_birth_datepicker);
        // DatePicker months run from 0 and LocalDate months from 1, so June, month 6, is passed as
        // 5.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        popup.getContentView().findViewById(R.id.pop_birth_ok).performClick();
    }

    /**
     * Picks a date range in ChooseTimeActivity, started for a result by the caller, and hands its
     * result back to the caller.
     */
    static void chooseRange(Activity caller, LocalDate from, LocalDate to) {
        ChooseTimeActivity choose = next(caller, ChooseTimeActivity.class);
        // The start popup is not opened by a click here; after the wait, pickDate uses the popup
        // already showing.
        later(1000);
        pickDate(from);
        click(choose, R.id.tv_end);
        pickDate(to);
        click(choose, R.id.btn);
        // A valid range finishes the screen, and only then is the result handed back.
        assertTrue(choose.isFinishing());
        backWithResult(caller, choose);
    }

    @Test
    public void theRangeIsCheckedThenReturned() {
        // as the dashboard starts it before a range is chosen: "b" and "e" empty
        ChooseTimeActivity choose = open(ChooseTimeActivity.class,
                new Intent().putExtra("b", (String) null).putExtra("e", (String) null));
        later(1000);
        click(choose, R.id.btn);
        // Start is checked first, then end, then their order, each with its own toast.
        assertEquals("请选择开始时间！", toast());
        LocalDate start = LocalDate.now().minusDays(3);
        pickDate(start);
        assertEquals(start.toString(), text(choose, R.id.tv_beg));
        click(choose, R.id.btn);
        assertEquals("请选择结束时间！", toast());
        click(choose, R.id.tv_end);
        // An end one day before the start passes both presence checks and trips only the order
        // check, leaving the screen open.
        pickDate(start.minusDays(1));
        click(choose, R.id.btn);
        assertEquals("开始时间不能大于结束时间！", toast());
        assertFalse(choose.isFinishing());

        click(choose, R.id.tv_end);
        pickDate(start.plusDays(2));
        click(choose, R.id.btn);
        assertTrue(choose.isFinishing());
        // The result is code 100 with both ends as ISO dates, for example "2024-06-01", under "b"
        // and "e".
        assertEquals(100, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(start.toString(), result.getStringExtra("b"));
        assertEquals(start.plusDays(2).toString(), result.getStringExtra("e"));
    }

    @Test
    public void oneDayIsARange() {
        ChooseTimeActivity choose = open(ChooseTimeActivity.class,
                new Intent().putExtra("b", "2024-06-01").putExtra("e", "2024-06-01"));
        // A start equal to the end passes the order check, so confirming preset equal ends
        // finishes at once.
        click(choose, R.id.btn);
        assertTrue(choose.isFinishing());
        assertEquals("2024-06-01", shadowOf(choose).getResultIntent().getStringExtra("e"));
    }

    @Test
    public void aChosenRangeIsShownAgain() {
        ChooseTimeActivity choose = open(ChooseTimeActivity.class,
                new Intent().putExtra("b", "2024-06-01").putExtra("e", "2024-06-15"));
        // Preset extras are shown as the start and end text.
        assertEquals("2024-06-01", text(choose, R.id.tv_beg));
        assertEquals("2024-06-15", text(choose, R.id.tv_end));
    }
}
