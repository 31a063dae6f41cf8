/*
 * Feeds a Gallery with images loaded from URL strings through FinalBitmap, which caches them on
 * disk under the app image path and shows course_bg when a load fails. With two or more URLs the
 * adapter reports Integer.MAX_VALUE items and maps each position back with position % size, so the
 * gallery can scroll without end. MyContentGallery casts its adapter to this class and uses
 * getimagArraySize to jump back from position 0. resetdata swaps in new lists that stay shared
 * with the caller.
 */
package com.zalrovik.mycloudclassroom.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.MyApplication;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ContentImageAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself rather than a copy, so changes made outside show up in the
	 * gallery.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private List<String> imageTitle = new ArrayList<String>();
	private Context mContext;
	private FinalBitmap finalBitmap;

	public ContentImageAdapter(Context context, ArrayList<String> image) {
		mContext = context;
		urls = image;

		finalBitmap = FinalBitmap.create(context);
		finalBitmap
				.configDiskCachePath(MyApplication.mAppDataImagePath + "/img");
		finalBitmap.configLoadfailImage(R.drawable.course_bg);

	}
	
	/**
	 * Configures image loading the same way as the other constructor.
	 */
	public ContentImageAdapter(Context context, List<String> title,
			ArrayList<String> image) {
		mContext = context;
		imageTitle = title;
		urls = image;

		finalBitmap = FinalBitmap.create(context);
		finalBitmap
				.configDiskCachePath(MyApplication.mAppDataImagePath + "/img");
		finalBitmap.configLoadfailImage(R.drawable.course_bg);
	}

	/**
	 * Clears the lists currently held, unless the same list is passed back, which also empties them
	 * for any caller still holding them. The new lists are then adopted without copying.
	 */
	public void resetdata(List<String> title, ArrayList<String> image) {
		if (imageTitle != title && imageTitle.size() != 0) {
			imageTitle.clear();
		}
		imageTitle = title;

		if (urls != image && urls.size() != 0) {
			urls.clear();
		}
		urls = image;
	}

	@Override
	public int getCount() {
		// Example: 3 URLs give Integer.MAX_VALUE, so position 7 shows URL 7 % 3 = 1, while a
		// single URL is shown once with no repeating.
		if (urls.size() == 0) {
			return 0;
		} else if (urls.size() != 1) {
			return Integer.MAX_VALUE;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the wrapped index, not the URL string.
		return position % urls.size();
	}

	@Override
	public long getItemId(int position) {
		// The size check keeps the modulo from dividing by zero, so an empty list yields 0.
		return urls.size() != 0 ? position % urls.size() : 0;
	}

	public int getimagArraySize() {
		return urls.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// Images are loaded only when a new ImageView is created, and a recycled convertView keeps
		// the image it already shows.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			if (urls.size() != 0) {
				finalBitmap.display(imageView, urls.get(position % urls.size()));
			} else {
				imageView.setImageResource(R.drawable.course_bg);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸填满ImageView
			// -1 is MATCH_PARENT in both directions, so each image fills its gallery cell.
			imageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));

		
			
		} else {
			imageView = (ImageView) convertView;
		}

		return imageView;
	}

}
