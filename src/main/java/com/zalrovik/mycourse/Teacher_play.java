/*
 * Shows a list fragment whose clicks are passed to the host activity through Course_Callbacks.
 * onAttach casts the activity to that interface, so a host that does not implement it throws
 * ClassCastException, and onDetach clears it. onCreateView builds an XListView with pull refresh
 * and pull loading turned off, backed by the adapter from TeacherPageBaseAdapter. Item clicks and
 * the back button both end in onItemSelected.
 */
package com.zalrovik.mycourse;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

public class Teacher_play extends SherlockFragment implements
		XListView.IXListViewListener {
	XListView  myXListView=null;
	TeacherPageBaseAdapter  adapter=null;
	private Course_Callbacks mCourse_Callbacks;

	/**
	 * The map holds either a clicked item's data or the single entry back mapped to 1 for the back
	 * button.
	 */
	public interface Course_Callbacks {
		public void onItemSelected(Map<String,String> map);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		adapter=new TeacherPageBaseAdapter();

		View view = inflater.inflate(R.layout.course_teacher_play, null);
		myXListView=(XListView)view.findViewById(R.id.course_homepage_xListView);
		myXListView.setPullLoadEnable(false);
		myXListView.setPullRefreshEnable(false);
		// onAttach runs before onCreateView, so the callbacks passed here already refer to the
		// host.
		myXListView.setAdapter(adapter.getbaseAdapter(getActivity(),
				mCourse_Callbacks));
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	 
	@Override
	public void onRefresh(XListView xlistview) {
		
	}

	@Override
	public void onLoadMore(XListView xlistview) {
		
	}

	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The cast assumes the adapter's items are maps of strings.
			HashMap<String, String> map = (HashMap<String, String>) parent
					.getItemAtPosition(position);
			mCourse_Callbacks.onItemSelected(map);
		}
	};

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.course_homepage_Back_btn:
				Map<String, String> map = new HashMap<String, String>();
				map.put("back", "1");
				mCourse_Callbacks.onItemSelected(map);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

}
