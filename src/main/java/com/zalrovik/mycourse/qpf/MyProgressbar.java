/*
 * Extends ProgressBar to draw the current percentage in white text over the bar, placed near the
 * filled edge. setProgress stores the value and rebuilds the label before delegating, and onDraw
 * measures that label to position it.
 */
package com.zalrovik.mycourse.qpf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zalrovik.cloudclassroom.R;

public class MyProgressbar extends ProgressBar {
	Paint mPaint;
	String text;
	int progress;
	String downloadlength;

	public MyProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	public MyProgressbar(Context context) {
		super(context);
		initText();
	}

	public MyProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The value and label are updated before super.setProgress, so a redraw triggered by it
		// draws the new text.
		this.progress = progress;
		setText(progress);
		super.setProgress(progress);

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(this.text, 0, this.text.length(), rect);

		// Fill width minus the full text width (twice centerX); e.g. width 400, max 100, progress
		// 50, centerX 20 gives 200 - 40 = 160.
		int x = (getWidth() * this.progress / this.getMax())
				- rect.centerX()
				- (rect.centerX());
		// centerY is negative for text above the baseline, so height 40 and centerY -8 give
		// baseline 28, roughly centred vertically.
		int y = (getHeight() / 2) - rect.centerY();

		mPaint.setTextSize(getResources().getDimension(
				R.dimen.progresstextsize));

		if (x < getMax()) {
			canvas.drawText(text, getWidth() / 10 + x, y, mPaint);

		} else if (x > (x - rect.centerX()) / 2) {

			canvas.drawText(text, x - (rect.centerX()) / 2, y, mPaint);

		} else if (x > x - rect.centerX()) {

			canvas.drawText(text, x - rect.centerX(), y, mPaint);
		}

	}

	// 初始化，画笔
	private void initText() {
		this.mPaint = new Paint();
		this.mPaint.setColor(Color.WHITE);
	}

	// 设置文字内容
	private void setText() {
		this.setText(this.getProgress());
	}

	// 设置文字内容
	public void setText(int progress) {
		// Integer percentage, e.g. progress 37 with max 200 gives 3700 / 200 = 18, so "18%"; max
		// must be nonzero.
		int i = (progress * 100) / this.getMax();

		this.text = String.valueOf(String.valueOf(i))+"%";
	}

	// 设置下载长度
	public void setDownloadlength(float downloadedLength, float downloadLength) {

		// Builds "downloaded/total", e.g. 1.5 and 10.0 give "1.5/10.0".
		this.downloadlength = String.valueOf(String.valueOf(downloadedLength)
				+ "/"+String.valueOf(downloadLength) );

	}

}
