package com.zalrovik.mycourse.zqb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the size the player sets in WIDTH and HEIGHT (the screen's), so the
 * video fills the screen; until they are set it sizes itself as a VideoView does.
 */
public class MyVideoView extends VideoView {

	public static int WIDTH;
	public static int HEIGHT;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (WIDTH > 0 && HEIGHT > 0) {
			setMeasuredDimension(WIDTH, HEIGHT);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
