/*
 * Builds each row in code as a vertical LinearLayout with a grey header TextView above the city
 * name. Both views are kept in a ViewHolder stored in the row's tag, so a recycled row skips the
 * building. A row's header shows only when its sortLetters differ from the row above, so the list
 * must already be ordered with each group's rows next to each other. getPositionForSection gives
 * the index of the first row of a letter.
 */
package com.zalrovik.citylistview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 城市列表的适配器：每组第一行上方显示分组标题（字母、"GPS定位城市"或"热门城市"）
 */
public class SortAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; updateListView swaps in another list and redraws.
	 */
	private List<SortModel> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时，调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			viewHolder.tvLetter = new TextView(mContext);
			viewHolder.tvLetter.setBackgroundColor(Color.LTGRAY);
			viewHolder.tvLetter.setTextColor(Color.DKGRAY);
			viewHolder.tvLetter.setPadding(20, 4, 0, 4);
			viewHolder.tvTitle = new TextView(mContext);
			viewHolder.tvTitle.setTextColor(Color.BLACK);
			viewHolder.tvTitle.setTextSize(16);
			viewHolder.tvTitle.setPadding(20, 16, 0, 16);
			layout.addView(viewHolder.tvLetter);
			layout.addView(viewHolder.tvTitle);
			view = layout;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SortModel mContent = list.get(position);

		// 每组第一行显示分组标题
		String letters = mContent.getSortLetters();
		// Compares with the row just above. For sortLetters A, A, B, rows 0 and 2 show a header
		// and row 1 hides it. letters must not be null, since equals is called on it.
		if (position == 0 || !letters.equals(list.get(position - 1).getSortLetters())) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(letters);
		} else {
			// GONE takes no space. It must be set on every bind, because a recycled row may still
			// show the header from its previous position.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 分组字母（A-Z、#）首次出现的位置，没有该分组时为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// section is compared as a char code, so 'B' (66) matches sortLetters "B". Longer
			// group names such as "热门城市" never match.
			if (sortStr.length() == 1 && sortStr.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
