/*
 * Gives BaseFragmentActivity the fragment_shouye layout too, and initlayout binds no views.
 */
package com.galdatec.merchants.center.fragment;

import android.view.View;

import com.galdatec.merchants.center.R;

public class SheQuFragment extends BaseFragmentActivity {

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_shouye;
	}

	@Override
	public void initlayout(View v) {

	}
}
