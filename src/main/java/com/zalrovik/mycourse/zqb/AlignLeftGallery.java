package com.zalrovik.mycourse.zqb;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * A tab strip Gallery whose selected item sits at the left edge instead of the centre, so
 * setSelection(p - 1) puts tab p in the second slot. Items are laid side by side (no spacing,
 * no dimming) so each slot is one item wide, as the callers' cursor assumes. A tap reports the
 * tapped position through IOnItemClickListener without scrolling; the caller moves the strip.
 *
 * Gallery always centres its selected item, so the gallery is stretched to the left beyond its
 * place by mShift (its width less one item): the centre of the stretched gallery is then the
 * middle of the first visible slot. What lies left of the place is neither drawn nor touched.
 */
public class AlignLeftGallery extends Gallery {

	private IOnItemClickListener mOnItemClickListener;
	private int mShift = 0;

	public AlignLeftGallery(Context context) {
		super(context);
		init();
	}

	public AlignLeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSpacing(0);
		setUnselectedAlpha(1.0f);
	}

	public void setOnItemClickListener(IOnItemClickListener listener) {
		mOnItemClickListener = listener;
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
	}

	/**
	 * Position -1 (the tab before the first) shows the strip from its first tab.
	 */
	@Override
	public void setSelection(int position) {
		super.setSelection(position < 0 ? 0 : position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		super.setSelection(position < 0 ? 0 : position, animate);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int position = pointToPosition((int) e.getX(), (int) e.getY());
		if (position < 0) {
			return false;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		performItemClick(child, position, getAdapter().getItemId(position));
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mShift > 0) {
			setLeft(l - mShift);
		}
		super.onLayout(changed, l - mShift, t, r, b);
		View selected = getSelectedView();
		int shift = selected == null ? 0 : Math.max(0, (r - l) - selected.getWidth());
		if (shift != mShift) {
			mShift = shift;
			setLeft(l - mShift);
			super.onLayout(true, l - mShift, t, r, b);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(mShift, 0, getWidth(), getHeight());
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < mShift) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 标签点击
	 */
	public interface IOnItemClickListener {
		public void onItemClick(int position);
	}
}
