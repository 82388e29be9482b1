/*
 * Pager adapter that serves fragments straight from a list it keeps by reference, so the page
 * count and content follow that list; positions must stay within its size.
 */
package com.dalviza.elevator_maint.module.data_statistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 统计页ViewPager的适配器，每页一个Fragment
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	List<Fragment> fragmentList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
