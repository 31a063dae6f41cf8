/*
 * Abstract FragmentActivity base that answers four fragment callback interfaces by publishing
 * itself through static fields, so fragments can call back into whichever subclass instance is
 * current. Each callback turns the selected item's string map into Intent extras and opens a
 * detail screen: teacher info, course content, course details or organization details. The two
 * course-content callbacks also rewrite the "Content1" preferences with the course code and
 * orgCeinID before they start Content.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycloudclassroom.celebrityteacher.CelebrityTeacher_Callbacks;
import com.zalrovik.mycloudclassroom.celebrityteacher.OrgCourse_Callbacks;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.Teacher_info;
import com.zalrovik.mycourse.coursedetails.CourseDetails;

import java.io.Serializable;
import java.util.Map;

public abstract class OrgContentBaseActivity extends FragmentActivity  implements 
	CelebrityTeacher_Callbacks,OrgCourse_Callbacks,HotCourse_Callbacks,OverlayMap_Callbacks{
	
	/**
	 * Static, so each onCreate and onResume points them at that instance. Fragments reach the
	 * activity in front; onDestroy clears them only while they still point at the destroyed one.
	 */
	public static CelebrityTeacher_Callbacks teacher_Callbacks;
	public static OrgCourse_Callbacks mCourse_Callbacks;
	public static HotCourse_Callbacks hotcalCallbacks;
	public static OverlayMap_Callbacks overlayMap_Callbacks;
	
	private SharedPreferences settings;
	private boolean islogin;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		teacher_Callbacks = this;
		mCourse_Callbacks = this;
		hotcalCallbacks = this;
		
		overlayMap_Callbacks = this;
		
		settings = getApplicationContext().getSharedPreferences("Login",Context.MODE_PRIVATE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		teacher_Callbacks = this;
		mCourse_Callbacks = this;
		hotcalCallbacks = this;
		overlayMap_Callbacks = this;
	}

	@Override
	protected void onDestroy() {
		if (teacher_Callbacks == this) teacher_Callbacks = null;
		if (mCourse_Callbacks == this) mCourse_Callbacks = null;
		if (hotcalCallbacks == this) hotcalCallbacks = null;
		if (overlayMap_Callbacks == this) overlayMap_Callbacks = null;
		super.onDestroy();
	}

	/**
	 * A missing "speakerid" key in the map gives a null extra.
	 */
	public void CelebrityTeacherSelected(Map<String, String> map) {
		Intent intent = new Intent(this, Teacher_info.class);

		intent.putExtra("speakerid", map.get("speakerid"));
		startActivity(intent);
	}

	/**
	 * The map's string values are copied one by one into extras for Content; keys missing from the
	 * map become null extras.
	 */
	public void onItemOrgSelectedCourse(Map<String, String> map) {
		
		Intent it = new Intent(this,Content.class);
		it.putExtra("title", map.get("title"));
		it.putExtra("code",map.get("code"));
		
		SharedPreferences info = getApplicationContext().getSharedPreferences("Content1",Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = info.edit();
		// An editor's clear is applied before its puts on commit, so afterwards "Content1" holds
		// only code and orgCeinID.
		localEditor.clear();
		localEditor.putString("code", map.get("code"));
		localEditor.putString("orgCeinID",map.get("orgCeinID"));	
		// commit writes synchronously, so the values are stored before Content starts and reads
		// them.
		localEditor.commit();
		
		it.putExtra("type",map.get("type"));
		it.putExtra("proname", map.get("proname"));
		it.putExtra("coursechapters", map.get("coursechapters"));
		it.putExtra("support", map.get("support"));
		it.putExtra("nosupport", map.get("nosupport"));
		it.putExtra("getUpdateTime", map.get("getUpdateTime"));
		it.putExtra("speakerid", map.get("speakerid"));

		startActivity(it);
	}

	/**
	 * Same as onItemSelected_myRegistration's neighbor onItemOrgSelectedCourse, plus the isFree,
	 * hasLaud, hasTread, listenNum and favoriteNum extras.
	 */
	public void onItemSelected_hot_frag(Map<String, String> map) {
		Intent it = new Intent(OrgContentBaseActivity.this, Content.class);

		it.putExtra("title", map.get("title"));

		it.putExtra("code", map.get("code"));

		it.putExtra("type", map.get("type"));

		it.putExtra("proname", map.get("proname"));

		it.putExtra("coursechapters", map.get("coursechapters"));

		it.putExtra("support", map.get("support"));

		it.putExtra("nosupport", map.get("nosupport"));

		it.putExtra("getUpdateTime", map.get("getUpdateTime"));

		it.putExtra("speakerid", map.get("speakerid"));

		it.putExtra("isFree", map.get("isFree"));
		it.putExtra("hasLaud", map.get("hasLaud"));
		it.putExtra("hasTread", map.get("hasTread"));
		it.putExtra("listenNum", map.get("listenNum"));
		it.putExtra("favoriteNum", map.get("favoriteNum"));
		
		SharedPreferences info = getApplicationContext().getSharedPreferences("Content1",Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = info.edit();
		localEditor.clear();
		localEditor.putString("code", map.get("code"));
		localEditor.putString("orgCeinID", map.get("orgCeinID"));	
		localEditor.commit();

		startActivity(it);
	}


	@Override
	public void onItemSelected_myRegistration(
			Map<String, String> map) {
		// Unlike the course-content callbacks, this one writes no preferences and passes orgCeinID
		// only as an extra.
		Intent it = new Intent(this, CourseDetails.class);
		it.putExtra("classcode", map.get("classcode"));
		it.putExtra("orgCeinID", map.get("orgCeinID"));
		it.putExtra("signupStatus", map.get("signupStatus"));
		startActivity(it);
	}
	
		////////////////////////////定位具体机构的回调函数/////////////////////////////
		@Override
		public void onOverlaymapCallbacks(Map<String, Object> map) {
			
			// Ignores maps without "orgcell"; its value must be Serializable, or the cast throws
			// ClassCastException.
			if(map.containsKey("orgcell"))
			{
				Intent In = new Intent(this,OrganzationDetails.class);
				In.putExtra("orgcell", (Serializable)map.get("orgcell"));
				startActivity(In);
			}
			
		}
	
}
