package com.zalrovik.mycloudclassroom.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose every scroll takes the same time, so a ViewPager put on it changes pages at
 * one even pace however far it goes.
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 400;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
