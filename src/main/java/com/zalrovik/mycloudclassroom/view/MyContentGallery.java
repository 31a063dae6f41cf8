/*
 * A Gallery that ignores ordinary drag scrolling and moves only on horizontal flings, each fling
 * scrolling by a fixed step of three fifths of the screen width. A rightward fling on the first
 * item jumps to the position equal to the image count, and this needs the adapter to be a
 * ContentImageAdapter. With that adapter's endless count, this position wraps round to the first
 * image while leaving room to move back.
 */
package com.zalrovik.mycloudclassroom.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyContentGallery extends Gallery {
   
    /**
     * A fling must travel more than 50 pixels horizontally, at more than 100 pixels per second, to
     * move the gallery.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 100;
     
    public void Debug(String msg) {
    }
     
    int mStep = 200; 
    public MyContentGallery(Activity context) {
        super(context); 
        
        int screen_width=getScreenWidth(context);
        // Example: a 1080-pixel-wide screen gives a step of 1080 * 3 / 5 = 648 pixels.
        mStep=screen_width*3/5;
        Debug("mStep: " + mStep);
    }
    
    public int getScreenWidth(Activity ctx) {         
    	DisplayMetrics dm = new DisplayMetrics();        
    	(ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);       
    	return dm.widthPixels;     
    }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Dragging is consumed without scrolling, which leaves flings as the only way to move.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // For a leftward fling, a positive distance of one step passed to the base onScroll
            // moves the content forward.
            super.onScroll(e1, e2, mStep, 0);
        }
		else  if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (getSelectedItemPosition() == 0) {
                // Example: with four images this selects position 4, which shows image 4 % 4 = 0.
                setSelection(((ContentImageAdapter)getAdapter()).getimagArraySize());
			}
			else {
                super.onScroll(e1, e2, -mStep, 0);
			}
        }
		
		// Every fling is reported as handled, so the base Gallery adds no fling motion of its own.
		return true;
	}
	
}
