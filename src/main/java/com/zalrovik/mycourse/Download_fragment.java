/*
 * Binds the shared cart tab of Cart_fragment to Zyq_DownloadDataUtils: each hook it overrides
 * forwards to the matching utils method, and selection changes reach the host activity through
 * Course_Callbacks. The listener method from Zyq_DataUtils, changePay_downloadFragment, makes the
 * tab read its table back. The count views are hidden on both group and child rows.
 */
package com.zalrovik.mycourse;

import android.app.Activity;
import android.view.View;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbRefreshShoplist;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The cart's download tab (not qpf's download list), over downloadData: see Cart_fragment. A
 * download is bought once, so its rows show no count.
 */
public class Download_fragment extends Cart_fragment<Zyq_DownloadDataUtils> implements
		Zyq_DataUtils.ListenCancel_downloadFragment {

	private Course_Callbacks mCourse_Callbacks;

	public interface Course_Callbacks {
		public void onItemSelected_download();
	}

	public Download_fragment() {
		// These are the child keys handed to Cart_fragment; Number_fragment also passes ceditnum,
		// and this tab keeps no per-row count.
		super("chapter", "price", "cbtn");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Course_Callbacks, or this cast throws
		// ClassCastException when the fragment attaches.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Once this is cleared, a call to onItemSelected would throw NullPointerException until
		// the fragment attaches again.
		mCourse_Callbacks = null;
	}

	/** Reads downloadData back into the tree and the total. */
	@Override
	public void changePay_downloadFragment() {
		readBack();
	}

	@Override
	void onItemSelected() {
		mCourse_Callbacks.onItemSelected_download();
	}

	@Override
	Zyq_DownloadDataUtils newDataUtils() {
		return new Zyq_DownloadDataUtils(activity);
	}

	@Override
	List<Map<String, String>> getMydata(Zyq_DownloadDataUtils utils) {
		return utils.getMydata(activity);
	}

	@Override
	String parseChildData(Zyq_DownloadDataUtils utils, int index, String data) {
		return utils.parseChildData(index, data);
	}

	@Override
	Integer getTotalMoney(Zyq_DownloadDataUtils utils) {
		return utils.getTotalMoney();
	}

	@Override
	void updateData(Zyq_DownloadDataUtils utils, MbRefreshShoplist list, JSONArray courses) {
		utils.updateData(list, courses);
	}

	@Override
	void calculate_number(Zyq_DownloadDataUtils utils, String position) throws Exception {
		utils.calculate_number(position);
	}

	@Override
	void changeBtn(Zyq_DownloadDataUtils utils, String flag, int position) {
		utils.changeMyBtn(flag, position);
	}

	@Override
	void changeCbtn(Zyq_DownloadDataUtils utils, String[] flags, int position) {
		// The flags go through changeChildbtn first, and changeMyCbtn writes its result for the
		// row at position.
		utils.changeMyCbtn(utils.changeChildbtn(flags), position);
	}

	@Override
	void bindGroupCount(View convertView, Map<String, String> group, int position) {
		// GONE also takes away the space the count view would hold in the shared row layout.
		convertView.findViewById(R.id.shopping_group_count).setVisibility(View.GONE);
	}

	@Override
	void bindChildCount(View convertView, Map<String, String> child) {
		convertView.findViewById(R.id.shopping_child_num).setVisibility(View.GONE);
	}

}
