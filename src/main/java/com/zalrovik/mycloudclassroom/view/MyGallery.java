/*
 * A Gallery that ignores finger drags and moves by a fixed step, 3/5 of the screen width, only on
 * a horizontal fling longer than 50 px and faster than 100 px/s; a backward fling from the first
 * item instead selects the position returned by the adapter's getimagArraySize.
 */
package com.zalrovik.mycloudclassroom.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	private final static int FLING_MIN_DISTANCE = 50;
	private final static int FLING_MIN_VELOCITY = 100;
	int mStep = 200;

	public MyGallery(Activity context) {

		super(context);
		int width = getScreenWidth(context);
		// Integer math, e.g. a 1080 px wide screen gives 1080 * 3 / 5 = 648.
		mStep = width * 3 / 5;
		this.Debug("mStep: " + mStep);
	}

	public int getScreenWidth(Activity ctx) {

		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Consuming drags without calling super keeps the gallery still while the finger moves.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE)
				&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
			super.onScroll(e1, e2, mStep, 0);
		} else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE)
				&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
			if (getSelectedItemPosition() == 0) {

				setSelection(((ImageAdapter) getAdapter()).getimagArraySize());
			} else {
				super.onScroll(e1, e2, (-mStep), 0);
			}
		}

		return true;
	}

	public void Debug(String info) {
	}
}
