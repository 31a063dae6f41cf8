// Plain stand-in for the sliding menu library's above-view (SlidingMenu, not served). The app uses
// only its page-change listener type, implemented by the course page's image indicator listener.
package com.jeremyfeinstein.slidingmenu.lib;

public class CustomViewAbove {

	/**
	 * Told when the shown page scrolls, settles or changes.
	 */
	public interface OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}
}
