package com.zalrovik.mycloudclassroom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the fragments of the list as the pages of the pager it is given, and sets itself as that
 * pager's adapter. A fragment is added to the FragmentManager once, the first time its page is
 * needed, and stays added: leaving a page only takes its view out of the pager. So one fragment
 * may stand at several positions (a placeholder page), and a new adapter over the same list
 * reuses the fragments already added.
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private int currentPageIndex = 0;
	private int notifiedCount;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.notifiedCount = fragments.size();
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			fragment.setMenuVisibility(position == currentPageIndex);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		if (view != null && view.getParent() == null) {
			container.addView(view);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = ((Fragment) object).getView();
		if (view != null) {
			container.removeView(view);
		}
	}

	/**
	 * Every page is built again on notifyDataSetChanged, so a position whose fragment was
	 * replaced in the list shows the new one.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		notifiedCount = fragments.size();
		super.notifyDataSetChanged();
	}

	/**
	 * Marks the page being shown: only its fragment's options menu is visible. Pages the callers
	 * added to the list since the pager last heard of it are announced first.
	 */
	public void setCurrentPageIndex(int currentPageIndex) {
		if (fragments.size() != notifiedCount) {
			notifyDataSetChanged();
		}
		this.currentPageIndex = currentPageIndex;
		Fragment current = null;
		if (currentPageIndex >= 0 && currentPageIndex < fragments.size()) {
			current = fragments.get(currentPageIndex);
		}
		for (Fragment fragment : fragments) {
			fragment.setMenuVisibility(fragment == current);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentPageIndex(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
