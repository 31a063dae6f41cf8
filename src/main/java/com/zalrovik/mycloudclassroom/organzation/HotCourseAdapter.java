/*
 * Binds a list of OrgDetailReccourse items to award_list_item rows showing each course's name and
 * image, with course_bg as the placeholder. The list is kept by reference from the constructor,
 * and getItemObject, not getItem, gives callers the course itself, stamped with an organization
 * id.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.OrgDetailReccourse;

import java.util.List;

public class HotCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrgDetailReccourse> reccourses;
	final DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.course_bg).showImageForEmptyUri(R.drawable.course_bg).showImageOnFail(R.drawable.course_bg).cacheInMemory(false).cacheOnDisc(true).build();
	
	/**
	 * Keeps the reference it is given; a null list shows zero rows.
	 */
	public HotCourseAdapter(Context mContext,List<OrgDetailReccourse> reccourses) {
		this.mContext = mContext;
		this.reccourses = reccourses;
	}
	@Override
	public int getCount() {
		return reccourses==null?0:reccourses.size();
	}

	/**
	 * Writes orgCeinID onto the stored course itself, so the change persists in the list.
	 */
	public OrgDetailReccourse getItemObject(int position,String orgCeinID) {
		OrgDetailReccourse orgDetailReccourse = this.reccourses.get(position);
		orgDetailReccourse.setOrgCeinID(orgCeinID);
		return orgDetailReccourse;
	}
	
	/**
	 * Returns the position, not the course.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows but looks the views up again on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.award_list_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.award_courseImg);
		TextView name = (TextView) convertView.findViewById(R.id.award_text);
		name.setText(reccourses.get(position).getCourseName());
		ImageLoader.getInstance().displayImage(this.reccourses.get(position).getCourseImg(), img, options);
		return convertView;
	}

}
