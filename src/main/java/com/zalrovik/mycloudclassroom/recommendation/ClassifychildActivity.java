/*
 * Builds a tabbed course browser for the child categories of one parent category. The parent id
 * comes from the "classify_pid" preferences. requestTypes posts that id to mbCourseTypeNewList to
 * get the tabs, and requestList posts each tab's type code to mbcourseAllList for its first page
 * of courses, which listFragment wraps in a Classifychild_itemFrag. The host activity, cast to
 * Course_Callbacks on attach, gets selections both through select and through the list fragment,
 * which is handed the same callback. A preference listener is registered when the view is built
 * and removed on destroy; it reloads the page when a different parent id is saved.
 */
package com.zalrovik.mycloudclassroom.recommendation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycourse.zqb.Classifychild_itemFrag;
import com.zalrovik.mycourse.zqb.TypeTabs_fragment;
import com.telmevia.classcloud.vo.Header;
import com.telmevia.classcloud.vo.MbCourseTypeNewList;
import com.telmevia.classcloud.vo.MbcourseAllList;
import com.telmevia.classcloud.vo.mbCourseType;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分类子页面: the child categories of the category ClassifyActivity saved under "classify_pid", one
 * tab each (TypeTabs_fragment); the chosen tab's courses are shown by a Classifychild_itemFrag.
 */
public class ClassifychildActivity extends
		TypeTabs_fragment<mbCourseType, MbCourseTypeNewList, MbcourseAllList> implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The host receives {"back": "1"} from the back button, and a course map from the list.
	 */
	public interface Course_Callbacks {
		public void onItemSelected_Fr(Map<String, String> map);
	}

	/**
	 * Set in onAttach and null after onDetach; select and listFragment pass it on unchanged.
	 */
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * Empty until onCreateView reads the saved id, and also when no id was saved; requestTypes
	 * sends whatever value it holds.
	 */
	private String parent_id = "";

	public ClassifychildActivity() {
		super(R.layout.classifychild, R.id.classifychild_back, R.id.classifychild_tabs,
				R.id.classifychild_content);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// parent_id is set and the listener registered before the superclass's onCreateView runs.
		SharedPreferences info = getActivity().getApplicationContext()
				.getSharedPreferences("classify_pid", Context.MODE_PRIVATE);
		parent_id = info.getString("parent_id", "");
		info.registerOnSharedPreferenceChangeListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The main screen shows this same page again for the next category, saving its id first: the
	 * page then loads that category.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences info, String key) {
		// The listener fires for any write to this preferences file; comparing the stored id skips
		// the reload when the same id is saved again.
		if (!parent_id.equals(info.getString("parent_id", ""))) {
			parent_id = info.getString("parent_id", "");
			reload();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same "classify_pid" file that onCreateView registered with.
		getActivity().getApplicationContext().getSharedPreferences("classify_pid", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void select(Map<String, String> map) {
		mCourse_Callbacks.onItemSelected_Fr(map);
	}

	@Override
	protected MbCourseTypeNewList requestTypes() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// The parent category id is the only request parameter.
		map.put("parent_id", parent_id);
		String response = HttpUtils.post("mbCourseTypeNewList", "", map);
		return new MbCourseTypeNewList(new JSONObject(response));
	}

	@Override
	protected Header typesHeader(MbCourseTypeNewList answer) {
		return answer.getHeader();
	}

	@Override
	protected List<mbCourseType> types(MbCourseTypeNewList answer) {
		return answer.getMbCourseTypes();
	}

	@Override
	protected String tabName(mbCourseType type) {
		return type.getCoursetypeName();
	}

	@Override
	protected MbcourseAllList requestList(mbCourseType type) throws Exception {
		Map<String, Object> map_2 = new HashMap<String, Object>();
		// Same first-page request as Classifychild_itemFrag's refresh.
		map_2.put("page", "1");
		map_2.put("pageSize", "10");
		map_2.put("keyword", "");
		// A tab's courses are chosen only by its type code, with an empty keyword.
		map_2.put("courseTypeCode", type.getCoursetypeCode());
		String response = HttpUtils.post_CeinID("mbcourseAllList", "", map_2, "0");
		return new MbcourseAllList(new JSONObject(response));
	}

	@Override
	protected Header listHeader(MbcourseAllList answer) {
		return answer.getHeader();
	}

	@Override
	protected Fragment listFragment(MbcourseAllList answer, mbCourseType type) {
		// The item fragment gets the first page already fetched, the tab's type code and the
		// host's callback, so taps in the list reach the host directly.
		return new Classifychild_itemFrag(answer, type.getCoursetypeCode(), mCourse_Callbacks);
	}
}
