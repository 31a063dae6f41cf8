package com.zalrovik.mycloudclassroom.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view holder: the children found in a row are kept in the row's tag, so a recycled row
 * looks each id up only once.
 */
public class IViewHolder {

	@SuppressWarnings("unchecked")
	public static View getView(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return childView;
	}
}
