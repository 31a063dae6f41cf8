package com.telmevia.cloudclass.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A card flip of a view about the vertical axis through (centerX, centerY): it turns edge-on at
 * the half-way point and comes back face-on, so the view can swap its content (list and map)
 * while it is edge-on. The listener is told the interpolated time of every frame.
 */
public class RotateAnimation extends Animation {

	public static final long DURATION = 800;

	private final float mCenterX;
	private final float mCenterY;
	private final boolean mReverse;
	private Camera mCamera;
	private InterpolatedTimeListener mListener;

	/**
	 * @param reverse true turns the near edge to the left, false to the right
	 */
	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		mCenterX = centerX;
		mCenterY = centerY;
		mReverse = reverse;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		mListener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mListener != null) {
			mListener.interpolatedTime(interpolatedTime);
		}
		// 0..90 degrees in the first half, -90..0 in the second, so the view ends face-on
		float degrees = interpolatedTime < 0.5f ? 180f * interpolatedTime
				: 180f * interpolatedTime - 180f;
		if (mReverse) {
			degrees = -degrees;
		}
		final Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}

	/**
	 * 动画进度监听
	 */
	public interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime);
	}
}
