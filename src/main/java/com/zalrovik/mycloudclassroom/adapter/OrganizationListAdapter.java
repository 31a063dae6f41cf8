/*
 * Supplies rows for a list of organizations: the caller passes a list of maps through notiflyData,
 * getCount and getItem read that list, and getView inflates or reuses a row and fills it. Child
 * views are looked up through IViewHolder.getView, and each row gets the same literal text and
 * launcher icons. The constructor builds image-loading options, and a nested listener fades an
 * image in the first time its URI finishes loading.
 */
package com.zalrovik.mycloudclassroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrganizationListAdapter extends BaseAdapter {

	private List<Map<String, Object>> listItems;
	private LayoutInflater listContainer;
	private Context context;
	private boolean[] hasChecked;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public OrganizationListAdapter(Context context) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		// listItems is still null when the constructor runs, so getCount returns 0 and this array
		// is created empty.
		hasChecked = new boolean[getCount()];

		// The launcher icon is shown while an image loads, when the URI is empty and when loading
		// fails; results are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)//
				.showImageForEmptyUri(R.drawable.ic_launcher)//
				.showImageOnFail(R.drawable.ic_launcher)//
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Stores the caller's list itself and asks the attached list view to redraw; passing null
	 * makes the adapter report zero rows.
	 */
	public void notiflyData(List<Map<String, Object>> listItems) {
		this.listItems = listItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list yet the adapter reports zero rows.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {

		// With no list this returns null; with a list, a position outside it makes list.get throw.
		return listItems == null ? null : listItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = listContainer.inflate(com.zalrovik.cloudclassroom.R.layout.organization_list_adapter, null);
		}

		// listItems is read without a null check; this is reached only when getCount reported
		// rows, which needs a non-null list.
		final Map<String, Object> map = listItems.get(position);
		ImageView organizationImg = (ImageView) IViewHolder.getView(convertView, com.zalrovik.cloudclassroom.R.id.org_img);
		TextView organTypee = (TextView) IViewHolder.getView(convertView, com.zalrovik.cloudclassroom.R.id.organ_type);
		TextView organScore = (TextView) IViewHolder.getView(convertView, com.zalrovik.cloudclassroom.R.id.score);
		TextView organAdress = (TextView) IViewHolder.getView(convertView,
				com.zalrovik.cloudclassroom.R.id.organ_adreess);
		ImageView organShouke = (ImageView) IViewHolder.getView(convertView,
				com.zalrovik.cloudclassroom.R.id.organ_shouke);
		ImageView organBaoming = (ImageView) IViewHolder.getView(convertView,
				com.zalrovik.cloudclassroom.R.id.organ_baoming);
		TextView organJuli = (TextView) IViewHolder.getView(convertView, com.zalrovik.cloudclassroom.R.id.organ_juli);

		// These values are literals, so every row shows the same type, score, address and
		// distance.
		organTypee.setText("中华网");
		organScore.setText("6.1");
		organAdress.setText("海淀区");
		organShouke.setBackgroundResource(R.drawable.ic_launcher);
		organBaoming.setBackgroundResource(R.drawable.ic_launcher);
		organJuli.setText("387m");

		return convertView;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI completes loading. The static
	 * synchronized list is shared by every instance and every loader thread, and each URI is added
	 * once and kept, so later loads of the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load gives no bitmap, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
