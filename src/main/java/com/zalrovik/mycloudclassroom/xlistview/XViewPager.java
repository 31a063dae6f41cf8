/*
 * A RelativeLayout that, from either constructor, inflates layout viewpager1 and adds it as a
 * child filling the width at 200 px high, then claims every touch it receives.
 */
package com.zalrovik.mycloudclassroom.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zalrovik.cloudclassroom.R;

public class XViewPager extends RelativeLayout {

	private RelativeLayout mContainer;

	public XViewPager(Context context) {
		super(context);
		initView(context);
	}

	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// set the size of the container
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 200);

		// inflate and add the container layout
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.viewpager1, null);
		// The layout was inflated without a parent, so its root's own size attributes are not
		// applied and lp sets the size.
		addView(mContainer, lp);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// consume all touch events
		return true;
	}

}
