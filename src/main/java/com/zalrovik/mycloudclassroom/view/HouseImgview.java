/*
 * An ImageView that draws a scanner bitmap over its normal content at the last move position
 * passed to autoMouse. Each move stores x and y and invalidates the view, and onDraw then paints
 * the bitmap offset upward by the view's height. setLocation instead moves the whole view so that
 * its bottom-left corner sits at the given point, keeping its current size.
 */
package com.zalrovik.mycloudclassroom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalrovik.cloudclassroom.R;

@SuppressLint("NewApi")
public class HouseImgview extends ImageView {
	private int x = 0;
	private int y = 0;
	/**
	 * Decoded once per instance; field initializers run after the superclass constructor, so
	 * getContext is already set.
	 */
	private Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.scanner);

	public HouseImgview(Context context) {
		super(context);
	}

	public HouseImgview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HouseImgview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLocation(int x, int y) {
		// Example: a 100 by 40 view placed at (10, 200) gets a frame with left 10, top 160, right
		// 110 and bottom 200.
		super.setFrame(x, y - super.getHeight(), super.getWidth() + x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		// The bitmap's top-left corner goes at (x, y minus the view height), so a touch at y = 50
		// in a 40-pixel-high view draws it from y = 10.
		canvas.drawBitmap(bitmap, x, y - this.getHeight(), p);
	}

	public boolean autoMouse(MotionEvent event) {
		boolean rb = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
		}
			break;
		case MotionEvent.ACTION_DOWN: {
		}
			break;
		// Only move events update the position, request a redraw and return true, while down and
		// up events return false.
		case MotionEvent.ACTION_MOVE: {
			x = (int) event.getX();
			y = (int) event.getY();

			invalidate();
			rb = true;
		}
			break;
		}
		return rb;
	}

}
