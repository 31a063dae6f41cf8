/*
 * Feeds a Gallery with Bitmaps held in memory and shows them in a repeating cycle. Unless the list
 * holds exactly one bitmap, getCount reports Integer.MAX_VALUE and each position wraps with
 * position % size. An empty list shows the course_bg drawable instead. resetdata replaces both
 * lists without copying them.
 */
package com.zalrovik.mycloudclassroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalrovik.cloudclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private ArrayList<Bitmap> imageArray = new ArrayList<Bitmap>();
	private List<String> imageTitle = new ArrayList<String>();
	private Context mContext;

	public ImageAdapter(Context context, ArrayList<Bitmap> image) {
		mContext = context;
		imageArray = image;
	}

	public ImageAdapter(Context context, List<String> title,
			ArrayList<Bitmap> image) {
		mContext = context;
		imageTitle = title;
		imageArray = image;
	}

	/**
	 * Clears the lists currently held, unless the same list is passed back, which also empties them
	 * for any caller still holding them. The new lists are then adopted without copying.
	 */
	public void resetdata(List<String> title, ArrayList<Bitmap> image) {
		if (imageTitle != title && imageTitle.size() != 0) {
			imageTitle.clear();
		}
		imageTitle = title;

		if (imageArray != image && imageArray.size() != 0) {
			imageArray.clear();
		}
		imageArray = image;
	}

	@Override
	public int getCount() {

		// Example: with three bitmaps the count is Integer.MAX_VALUE, and position 5 maps to
		// bitmap 5 % 3 = 2.
		return imageArray.size() != 1 ? Integer.MAX_VALUE : 1;

	}

	@Override
	public Object getItem(int position) {
		// Returns the wrapped index rather than the bitmap, or 0 when the list is empty.
		return imageArray.size() != 0 ? position % imageArray.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return imageArray.size() != 0 ? position % imageArray.size() : 0;
	}

	public int getimagArraySize() {
		return imageArray.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		if (convertView == null) {
			imageView = new ImageView(mContext);
			// With no bitmaps each cell shows the course_bg drawable.
			if (imageArray.size() != 0) {
				imageView.setImageBitmap(imageArray.get(position
						% imageArray.size()));
			} else {
				imageView.setImageResource(R.drawable.course_bg);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸填满ImageView
			imageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));

		} else {
			// Recycled views are returned unchanged, still showing the bitmap set when they were
			// created.
			imageView = (ImageView) convertView;
		}

		return imageView;
	}

}
