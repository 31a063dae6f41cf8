package com.zalrovik.mycloudclassroom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager under a screen's bottom tab bar. Pages change only through the tabs
 * (setCurrentItem); a swipe is left to the page's own views.
 */
public class MyViewpager extends ViewPager {

	public MyViewpager(Context context) {
		super(context);
	}

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
