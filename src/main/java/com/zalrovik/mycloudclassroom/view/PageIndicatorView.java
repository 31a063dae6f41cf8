/*
 * Measures itself to fit mTotalPage dots of radius mRadius with mSpace between them, and draws
 * them centred in whatever width it is given.
 */
package com.zalrovik.mycloudclassroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots under a picture gallery, one per page; the dot of the current page is filled
 * white, the others grey.
 */
public class PageIndicatorView extends View {

	private int mTotalPage = 0;
	private int mCurrentPage = 0;
	private Paint mPaint;
	private int mRadius; // 圆点半径
	private int mSpace; // 圆点间距

	public PageIndicatorView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// 3 dp and 6 dp are rounded to pixels, e.g. density 2 gives 6 and 12.
		mRadius = (int) (3 * density + 0.5f);
		mSpace = (int) (6 * density + 0.5f);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setTotalPage(int nPageNum) {
		mTotalPage = nPageNum < 0 ? 0 : nPageNum;
		// Shrinking the count below the current page sends the mark back to the first dot.
		if (mCurrentPage >= mTotalPage) {
			mCurrentPage = 0;
		}
		// The width depends on the count, so a new layout is requested as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int nPageIndex) {
		// Indexes outside 0..mTotalPage-1 are ignored; with no pages set, every index is.
		if (nPageIndex < 0 || nPageIndex >= mTotalPage) {
			return;
		}
		if (mCurrentPage != nPageIndex) {
			mCurrentPage = nPageIndex;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		if (mTotalPage > 0) {
			// e.g. 4 pages with radius 6 and space 12 need 48 + 36 = 84 px, plus padding.
			width += mTotalPage * 2 * mRadius + (mTotalPage - 1) * mSpace;
		}
		int height = getPaddingTop() + getPaddingBottom() + 2 * mRadius;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTotalPage <= 0) {
			return;
		}
		int contentWidth = mTotalPage * 2 * mRadius + (mTotalPage - 1) * mSpace;
		// The left edge of the centred row plus one radius gives the first dot's centre.
		float x = (getWidth() - contentWidth) / 2f + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			mPaint.setColor(i == mCurrentPage ? 0xFFFFFFFF : 0xFF999999);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpace;
		}
	}
}
