/*
 * Holds the pages in the order add() is called, and each add tells the pager that the count
 * changed. FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is
 * called only for pages whose fragment does not yet exist.
 */
package com.galdatec.merchants.center.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面底部tab对应的Fragment页面，按 add 的顺序排列
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
