/*
 * Supplies the free-course page's server requests and its list fragment to TypeTabs_fragment. The
 * base class calls requestTypes and requestList on its worker thread, checks the replies through
 * typesHeader and listHeader, and names the tabs with tabName. It then shows the fragment that
 * listFragment returns. Both requests use the organisation given to the constructor, or else
 * PersionCenterActivity's static orgCeinID, read at the moment of each request. The host activity
 * must implement Course_Callbacks, because select forwards the back-button map to it.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.telmevia.classcloud.vo.CeinProList;
import com.telmevia.classcloud.vo.Header;
import com.telmevia.classcloud.vo.MbGetFreeCourseList;
import com.telmevia.classcloud.vo.MbGetProTypeList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 免费试听: an organisation's free courses, one tab per professional type (TypeTabs_fragment); the
 * chosen tab's courses are shown by a FreeListener_itemFrag.
 */
@SuppressLint("ValidFragment")
public class FreeListener extends
		TypeTabs_fragment<CeinProList, MbGetProTypeList, MbGetFreeCourseList> {

	/**
	 * The host receives {"back": "1"} from the back button.
	 */
	public interface Course_Callbacks {
		/**
		 * Called on the UI thread from the back button's click.
		 */
		public void onItemSelected_Fr(Map<String, String> map);
	}

	/**
	 * Set in onAttach and cleared in onDetach; select relies on it being set.
	 */
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * null: the organisation PersionCenterActivity is showing.
	 */
	private String orgCeinID;
	/**
	 * Nothing in this class assigns it, so every list request sends an empty keyword.
	 */
	private String key = "";

	/**
	 * The no-argument constructor is the one the system uses to recreate a fragment. A recreated
	 * instance has no orgCeinID and falls back to the static one.
	 */
	public FreeListener() {
		super(R.layout.freelistener, R.id.freelistener_back, R.id.freelistener_tabs,
				R.id.freelistener_content);
	}

	public FreeListener(String orgCeinID) {
		// Runs the other constructor first so the layout and view ids reach the base class.
		this();
		this.orgCeinID = orgCeinID;
	}

	private String getOrgCeinID() {
		// Evaluated on every request, so a change to the static field is seen by the next load.
		return orgCeinID != null ? orgCeinID : PersionCenterActivity.orgCeinID;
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
	protected void select(Map<String, String> map) {
		mCourse_Callbacks.onItemSelected_Fr(map);
	}

	@Override
	protected MbGetProTypeList requestTypes() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orgCeinID", getOrgCeinID());
		// A malformed reply makes JSONObject throw; the base class catches that and shows its
		// failure toast.
		String response = HttpUtils.post("mbGetProTypeList", "", map);
		return new MbGetProTypeList(new JSONObject(response));
	}

	@Override
	protected Header typesHeader(MbGetProTypeList answer) {
		return answer.getHeader();
	}

	@Override
	protected List<CeinProList> types(MbGetProTypeList answer) {
		return answer.getCeinProLists();
	}

	@Override
	protected String tabName(CeinProList type) {
		return type.getProName();
	}

	@Override
	protected MbGetFreeCourseList requestList(CeinProList type) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same first-page request as FreeListener_itemFrag's refresh.
		params.put("page", "1");
		params.put("pageSize", "10");
		params.put("proCode", type.getProCode());
		params.put("keyword", key);
		// The organisation goes as post_CeinID's own argument, whereas the types request sends it
		// in the params map.
		String response = HttpUtils.post_CeinID("mbGetFreeCourseList", "", params, getOrgCeinID());
		return new MbGetFreeCourseList(new JSONObject(response));
	}

	@Override
	protected Header listHeader(MbGetFreeCourseList answer) {
		return answer.getHeader();
	}

	@Override
	protected Fragment listFragment(MbGetFreeCourseList answer, CeinProList type) {
		// The proCode and keyword are handed to the list fragment along with the first page.
		return new FreeListener_itemFrag(answer, type.getProCode(), key);
	}
}
