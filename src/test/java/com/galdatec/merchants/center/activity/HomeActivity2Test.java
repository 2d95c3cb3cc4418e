/*
 * Checks the second dashboard screen after sign-in. Tapping the income and fan tiles must change
 * both the heading and the daily trend chart. The private chart helper turns every series of the
 * chart's current data into one string, so each expected state can be checked with a single equals
 * inside waitFor.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeActivity2Test extends ScreenTestBase {

    /** What the chart draws: each series' label and its day=value points. */
    private static String chart(HomeActivity2 a) {
        LineData data = HomeActivityTest.chart(a, R.id.simpleLineChart);
        // Before the chart has been given data this returns an empty string, so the comparisons
        // yield false instead of throwing a NullPointerException.
        if (data == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (LineDataSet set : data.getDataSets()) {
            out.append(set.getLabel());
            for (Entry e : set.getYVals()) {
                // Each point's x index is looked up in the chart's shared x labels and its value
                // is cut to an int. A point at index 0 with value 12.0 under label L therefore
                // adds " L=12".
                out.append(' ').append(data.getXVals().get(e.getXIndex())).append('=').append((int) e.getVal());
            }
        }
        return out.toString();
    }

    @Test
    public void theTilesSwitchTheDailyTrendChart() {
        signIn();
        HomeActivity2 a = open(HomeActivity2.class, new Intent());
        waitFor("order trend", () -> chart(a).equals(
                "订单总数 05-01=12 05-02=8 05-03=15 05-04=20 05-05=17 05-06=9 05-07=14"));
        click(a, R.id.re_shouru);
        assertEquals("每日收入趋势图", text(a, R.id.te_name));
        waitFor("income trend", () -> chart(a).equals(
                "收入总数 05-01=356 05-02=240 05-03=498 05-04=612 05-05=530 05-06=275 05-07=433"));
        click(a, R.id.re_fensi);
        assertEquals("每日粉丝趋势图", text(a, R.id.te_name));
        waitFor("member trend", () -> chart(a).equals(
                "粉丝总数 05-01=3 05-02=1 05-03=4 05-04=6 05-05=2 05-06=0 05-07=5"));
    }
}
