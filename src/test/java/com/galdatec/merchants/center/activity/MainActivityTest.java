/*
 * Checks the main screen's three bottom tabs. Each tab must move the pager to its page, and that
 * page's fragment must be the expected class and be attached with a view. Only the tapped tab may
 * be selected.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.adapter.MainPagerAdapter;
import com.galdatec.merchants.center.fragment.FirstPageFragment;
import com.galdatec.merchants.center.fragment.SaoYiSaoFragment;
import com.galdatec.merchants.center.fragment.SheQuFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends ScreenTestBase {

    @Test
    public void theThreeTabsSwitchThePages() {
        MainActivity a = open(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        int[] tabs = {R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2};
        Class<?>[] pages = {FirstPageFragment.class, SheQuFragment.class, SaoYiSaoFragment.class};
        assertEquals(3, pager.getAdapter().getCount());
        // The order 1, 2, 0 starts away from the first page, so every tab, including the first, is
        // shown to cause a switch.
        for (int t : new int[]{1, 2, 0}) {
            click(a, tabs[t]);
            assertEquals(t, pager.getCurrentItem());
            Fragment page = ((MainPagerAdapter) pager.getAdapter()).getItem(t);
            assertEquals(pages[t], page.getClass());
            assertTrue(page.isAdded() && page.getView() != null);
            // Exactly one tab is selected after each tap: the one just tapped.
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == t, a.findViewById(tabs[i]).isSelected());
            }
        }
    }
}
