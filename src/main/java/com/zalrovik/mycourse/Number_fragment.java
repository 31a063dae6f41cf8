/*
 * Binds Cart_fragment to Zyq_NumberDataUtils: each overridden hook forwards to the utils, and
 * selection goes to the host through Course_Callbacks. The group row also gets -/+ buttons. A
 * click reads the bound editnum, and myHandler's thread writes the new count and works out pay.
 * Refresh_end then goes to uiHandler so the tab reads numberData back. Child rows show their
 * ceditnum after an x.
 */
package com.zalrovik.mycourse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbRefreshShoplist;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The cart's online (点播) tab, over numberData: see Cart_fragment. Besides, a group's -/+ set how
 * many plays of each of its chapters, and each row shows its count.
 */
public class Number_fragment extends Cart_fragment<Zyq_NumberDataUtils> implements
		Zyq_DataUtils.ListenCancel {

	private Course_Callbacks mCourse_Callbacks;

	public interface Course_Callbacks {
		public void onItemSelected_numberfrag();
	}

	public Number_fragment() {
		// Adds ceditnum to the keys passed to Cart_fragment, because this tab keeps a per-chapter
		// count.
		super("chapter", "price", "cbtn", "ceditnum");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Course_Callbacks, or this cast throws
		// ClassCastException on attach.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	/** Reads numberData back into the tree and the total. */
	@Override
	public void changePay() {
		readBack();
	}

	@Override
	void onItemSelected() {
		mCourse_Callbacks.onItemSelected_numberfrag();
	}

	@Override
	Zyq_NumberDataUtils newDataUtils() {
		return new Zyq_NumberDataUtils(activity);
	}

	@Override
	List<Map<String, String>> getMydata(Zyq_NumberDataUtils utils) {
		return utils.getMydata(activity);
	}

	@Override
	String parseChildData(Zyq_NumberDataUtils utils, int index, String data) {
		return utils.parseChildData(index, data);
	}

	@Override
	Integer getTotalMoney(Zyq_NumberDataUtils utils) {
		return utils.getTotalMoney();
	}

	@Override
	void updateData(Zyq_NumberDataUtils utils, MbRefreshShoplist list, JSONArray courses) {
		utils.updateData(list, courses);
	}

	@Override
	void calculate_number(Zyq_NumberDataUtils utils, String position) throws Exception {
		utils.calculate_number(position);
	}

	@Override
	void changeBtn(Zyq_NumberDataUtils utils, String flag, int position) {
		utils.changeMyNBtn(flag, position);
	}

	@Override
	void changeCbtn(Zyq_NumberDataUtils utils, String[] flags, int position) {
		// The flags go through changeChildbtn first, and changeMyNCbtn writes its result for the
		// row at position.
		utils.changeMyNCbtn(utils.changeChildbtn(flags), position);
	}

	@Override
	void bindGroupCount(View convertView, final Map<String, String> group, final int position) {
		((TextView) convertView.findViewById(R.id.shopping_group_num)).setText(group.get("editnum"));
		// One listener serves both buttons; the view id tells plus from minus.
		View.OnClickListener countListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count;
				try {
					// A missing or non-numeric editnum counts as 0, so plus then gives 1.
					count = Integer.parseInt(group.get("editnum"));
				} catch (NumberFormatException e) {
					count = 0;
				}
				// Minus stops at 0. For example, 3 gives 2, and 0 stays 0.
				count = v.getId() == R.id.shopping_group_plus ? count + 1 : Math.max(0, count - 1);
				final String editnum = String.valueOf(count);
				// The count starts from the value bound into this row. That value changes only
				// after Refresh_end has read the table back.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						// The group's editnum is written before calculate_editnum applies it to
						// the chapters.
						workUtils.changeMyEditnum(editnum, position);
						try {
							// gives every chapter of the row this many plays and works out pay
							workUtils.calculate_editnum(editnum, String.valueOf(position));
						} catch (Exception e) {
							// A failed calculation is only logged; the refresh below still runs
							// and shows what was stored.
							e.printStackTrace();
						}
						// It is sent after the writes, so the read-back sees them.
						uiHandler.sendEmptyMessage(Refresh_end);
					}
				});
			}
		};
		convertView.findViewById(R.id.shopping_group_minus).setOnClickListener(countListener);
		convertView.findViewById(R.id.shopping_group_plus).setOnClickListener(countListener);
	}

	@Override
	void bindChildCount(View convertView, Map<String, String> child) {
		((TextView) convertView.findViewById(R.id.shopping_child_num)).setText("x" + child.get("ceditnum"));
	}

}
