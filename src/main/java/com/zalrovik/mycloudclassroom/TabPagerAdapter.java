package com.zalrovik.mycloudclassroom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the fragments of the list, in its order; the list is not copied, so the page count
 * follows its size.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentsList;

	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		fragmentsList = fragments;
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragmentsList.get(arg0);
	}

	/**
	 * Screens put a fresh fragment into the list and a fresh adapter on the same pager and
	 * FragmentManager when new data arrive. The id names the fragment itself, not its position,
	 * so the pager shows the new fragment instead of finding the old one under the same tag.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragmentsList.get(position));
	}
}
