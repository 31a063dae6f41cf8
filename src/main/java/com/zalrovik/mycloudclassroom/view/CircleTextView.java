/*
 * Draws a red disc in the middle of the given area, with the label centred on it in white; every
 * size is fixed from the constructor's width and height.
 */
package com.zalrovik.mycloudclassroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 抽奖转盘中心的圆盖：盖住指针的转轴，上面写着“摇一摇”
 */
public class CircleTextView extends ImageView {

	private static final String TEXT = "摇一摇";

	private final float centerX;
	private final float centerY;
	private final float radius;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleTextView(Context context, int width, int height) {
		super(context);
		centerX = width / 2f;
		centerY = height / 2f;
		// The radius is 8% of the shorter side, e.g. 500 by 400 gives 32.
		radius = Math.min(width, height) * 0.08f;
		circlePaint.setColor(Color.rgb(230, 60, 40));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The text is half the radius but never below 10, so a radius of 16 still gets size 10.
		textPaint.setTextSize(Math.max(10f, radius * 0.5f));
		setContentDescription(TEXT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, circlePaint);
		// Ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline down until the glyphs' middle sits on centerY.
		float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(TEXT, centerX, baseline, textPaint);
	}
}
