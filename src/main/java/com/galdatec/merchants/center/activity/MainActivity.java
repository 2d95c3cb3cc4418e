/*
 * Home screen with three swipeable pages and a bottom bar of three tabs. ininlayout adds the
 * fragments to MainPagerAdapter in the same order as the bottom_menu array, so a tab's index is
 * also its page index. Each tab's BottomOnclick passes that index to onClickIndex, which moves the
 * pager and marks only that tab as selected.
 */
package com.galdatec.merchants.center.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.MainPagerAdapter;
import com.galdatec.merchants.center.fragment.FirstPageFragment;
import com.galdatec.merchants.center.fragment.SaoYiSaoFragment;
import com.galdatec.merchants.center.fragment.SheQuFragment;

/**
 * MainActivity
 */
public class MainActivity extends BaseActivity3 {
    private ViewPager mViewPager;
    private LinearLayout tv_tab_menu0;
    private LinearLayout tv_tab_menu1;
    private LinearLayout tv_tab_menu2;
    private LinearLayout[] bottom_menu;
    private MainPagerAdapter adapter;

    @Override
    public int getConentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void ininlayout() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_tab_menu0 = (LinearLayout) findViewById(R.id.tv_tab_menu0);
        tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
        tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
        bottom_menu = new LinearLayout[]{tv_tab_menu0, tv_tab_menu1, tv_tab_menu2};
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.add(new FirstPageFragment());
        adapter.add(new SheQuFragment());
        adapter.add(new SaoYiSaoFragment());
        // The offscreen limit equals the page count (three), so all three fragments stay alive
        // while switching pages.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        bottom_menu[0].setSelected(true);
        mViewPager.setCurrentItem(0, true);
        tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
        tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
        tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
    }


    private void onClickIndex(int index) {
        mViewPager.setCurrentItem(index, true);
        // Exactly one tab ends up selected; for example, index 2 selects the third tab and clears
        // the first two.
        for (int i = 0; i < bottom_menu.length; i++) {
            if (index == i) {
                bottom_menu[i].setSelected(true);
            } else {
                bottom_menu[i].setSelected(false);
            }
        }
    }


    /**
     * Holds a fixed tab index set when it is built, 0 to 2 as assigned in ininlayout.
     */
    class BottomOnclick implements View.OnClickListener {
        private int index;

        private BottomOnclick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            onClickIndex(index);
        }
    }
}
