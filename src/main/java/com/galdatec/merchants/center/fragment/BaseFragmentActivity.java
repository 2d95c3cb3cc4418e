/*
 * Base fragment: onCreateView inflates the subclass's layout, hands the root view to initlayout
 * for binding, and then returns it.
 */
package com.galdatec.merchants.center.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：onCreateView 加载 getFragmentLayout() 的布局，再交给 initlayout 绑定控件
 */
public abstract class BaseFragmentActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false leaves the view unattached, because the fragment manager adds it to the container
		// itself.
		View v = inflater.inflate(getFragmentLayout(), container, false);
		initlayout(v);
		return v;
	}

	/**
	 * 当前Fragment的布局文件
	 * 
	 * @return
	 */
	public abstract int getFragmentLayout();

	public abstract void initlayout(View v);
}
