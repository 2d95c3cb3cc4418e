/*
 * Follows the dashboard's balance tile to the balance screen and checks the stub balance. It then
 * taps the screen's three entries: withdraw, which shows the same balance, and the screens for
 * withdrawal records and income records.
 */
package com.galdatec.merchants.center.activity;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyYUEActivityTest extends ScreenTestBase {

    @Test
    public void theBalanceTileOpensTheBalanceAndItsThreeEntries() {
        HomeActivity home = HomeActivityTest.openHome();
        click(home, R.id.re_yue);
        MyYUEActivity balance = next(home, MyYUEActivity.class);
        later(1100);
        assertEquals("1288.50", text(balance, R.id.te_yue));

        click(balance, R.id.re_quxian);
        DrawMoneyActivity draw = next(balance, DrawMoneyActivity.class);
        assertEquals("当前余额: 1288.50", text(draw, R.id.te_yue));
        // The two record screens are checked only through the intent that the balance screen
        // starts; they are never opened.
        click(balance, R.id.re_record);
        assertEquals(DrawMoneyRecodeActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
        click(balance, R.id.re3);
        assertEquals(InComeRecodeActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
    }
}
