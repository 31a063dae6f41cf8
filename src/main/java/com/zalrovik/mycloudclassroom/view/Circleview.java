/*
 * Animates a triangular pointer about the centre by reposting one Runnable every FRAME_MS while
 * running is true. Turning runs at MAX_STEP degrees a frame until a stop is asked for. The stop
 * then becomes a distance in remaining, which step uses up with ever smaller steps until the
 * pointer lands exactly and running is cleared. init and detaching cancel the pending frame.
 */
package com.zalrovik.mycloudclassroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 抽奖转盘的指针：以(width/2, height/2)为中心转动。setStopRoter(false)开始转，setStopPlace(n)
 * 定下停止的扇区，setStopRoter(true)后减速并停在该扇区中间。转盘分SECTORS个相等的扇区，
 * 扇区n从正上方顺时针数起，e.g. 8个扇区时n=2停在112.5度。
 */
public class Circleview extends View {

	public static final int SECTORS = 8;
	private static final long FRAME_MS = 16;
	private static final float MAX_STEP = 18f; // 每帧最多转的角度
	private static final float MIN_STEP = 1f; // 减速时每帧最少转的角度

	private final float centerX;
	private final float centerY;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path pointer = new Path();

	private float angle; // 指针角度，0为正上方，顺时针
	private int stopPlace;
	private boolean stopRoter = true; // 是否要求停止
	private boolean running;
	private float remaining = -1; // 减速时离停止位置还要转的角度

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public Circleview(Context context, int width, int height) {
		super(context);
		centerX = width / 2f;
		centerY = height / 2f;
		radius = Math.min(width, height) * 0.3f;
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 指针回到正上方，停在原地
	 */
	public void init() {
		removeCallbacks(frame);
		angle = 0;
		stopPlace = 0;
		stopRoter = true;
		running = false;
		remaining = -1;
		invalidate();
	}

	/**
	 * false开始转动；true从当前位置减速，转过至少一圈后停在stopPlace扇区的中间
	 */
	public void setStopRoter(boolean stop) {
		stopRoter = stop;
		if (!stop) {
			remaining = -1;
			// This guard keeps a second start, made while the pointer turns, from posting a second
			// frame chain, which would double the speed.
			if (!running) {
				running = true;
				postDelayed(frame, FRAME_MS);
			}
		} else if (running) {
			float target = (stopPlace % SECTORS + 0.5f) * 360f / SECTORS;
			// Adding 360 before % keeps the gap non-negative, since Java's % keeps the sign of the
			// left side. For example, place 5 at angle 300 gives a target of 247.5, a gap of 307.5
			// and remaining 667.5.
			float toTarget = (target - angle % 360f + 360f) % 360f;
			remaining = toTarget + 360f;
		}
	}

	public void setStopPlace(int place) {
		// Negative places become 0; places of SECTORS or more wrap through % SECTORS when
		// stopping.
		stopPlace = Math.max(0, place);
	}

	private void step() {
		if (!running) {
			return;
		}
		float delta = MAX_STEP;
		if (stopRoter && remaining >= 0) {
			// The step is one twentieth of what is left, clamped to 1..18 degrees: 667.5 left
			// moves 18, 100 left moves 5, and 10 left moves 1.
			delta = Math.max(MIN_STEP, Math.min(MAX_STEP, remaining / 20f));
			// The last step is cut to exactly what is left and clears running, so the pointer
			// lands on the target and no further frame is posted.
			if (delta >= remaining) {
				delta = remaining;
				running = false;
			}
			remaining -= delta;
		}
		angle = (angle + delta) % 360f;
		invalidate();
		if (running) {
			postDelayed(frame, FRAME_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(frame);
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// The triangle is built pointing straight up with its base through the centre, so rotating
		// the canvas by angle turns it clockwise from the top.
		canvas.rotate(angle, centerX, centerY);
		pointer.reset();
		pointer.moveTo(centerX, centerY - radius);
		pointer.lineTo(centerX - radius / 8f, centerY);
		pointer.lineTo(centerX + radius / 8f, centerY);
		pointer.close();
		canvas.drawPath(pointer, paint);
		canvas.restore();
	}
}
