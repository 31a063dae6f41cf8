/*
 * Keeps a list of strings and shows each one as the title of a search_item row, reusing rows
 * through a holder stored in the view tag. reSetData replaces the whole list, the list overload of
 * additem appends and refreshes, and the single-string overload appends without refreshing.
 * getItem and getItemId give no real data, so getStr is how callers read a row's text.
 */
package com.zalrovik.mycloudclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLinkAdapter extends BaseAdapter {
	/**
	 * Starts empty, so additem works before reSetData is ever called.
	 */
	private List<String> textLists = new ArrayList<String>();
	private LayoutInflater inflater;

	public SearchLinkAdapter(Context context) {

		inflater = LayoutInflater.from(context);
	}

	public void reSetData(List<String> items) {
		// Keeps the caller's list itself, not a copy; a null list makes getCount report zero rows.
		textLists = items;
		notifyDataSetChanged();

	}

	public void additem(String textItem) {

		// No notifyDataSetChanged here, so the new row appears only after a later refresh.
		textLists.add(textItem);
	}

	public String getStr(int position) {

		return textLists.get(position);

	}

	public void additem(List<String> textItem) {
		// Appends every string first, then notifies once for the whole batch.
		for (int i = 0; i < textItem.size(); i++) {
			textLists.add(textItem.get(i));

		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return textLists == null ? 0 : textLists.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News_holder holder;

		// On first inflate the title view is found once and cached in a holder kept as the view's
		// tag; recycled rows take it back from the tag instead of searching again.
		if (convertView == null) {
			holder = new News_holder();

			convertView = inflater.inflate(R.layout.search_item, null);
			holder.news_title = (TextView) convertView.findViewById(R.id.shouc_title);

			convertView.setTag(holder);
		} else {
			holder = (News_holder) convertView.getTag();
		}
		holder.news_title.setText(textLists.get(position));

		return convertView;
	}

	static class News_holder {
		public TextView news_title;

	}
}
