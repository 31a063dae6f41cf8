/*
 * Feeds a list view with recommended courses: each row shows a course name and an image loaded by
 * Universal Image Loader with shared placeholder options. The list is held by reference and may be
 * null, in which case getCount reports no rows.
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

public class ReccourseAdapter extends BaseAdapter{
	private Context mContext;
	private List<OrgDetailReccourse> reccourses;
	/**
	 * One drawable, course_bg, serves as the loading, empty-URI and failure image; images are
	 * cached on disk but not in memory.
	 */
	final DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.course_bg)
	.showImageForEmptyUri(R.drawable.course_bg)
	.showImageOnFail(R.drawable.course_bg)
	.cacheInMemory(false)
	.cacheOnDisc(true)
	.build();
	public ReccourseAdapter(Context mContext,List<OrgDetailReccourse> mCourses){
		this.mContext=mContext;
		this.reccourses=mCourses;
	}
	@Override
	public int getCount() {
		return reccourses==null?0:reccourses.size();
	}
	/**
	 * Writes orgCeinID into the stored course object itself and returns it, so the element in the
	 * list is changed, not a copy.
	 */
	public OrgDetailReccourse getItemObject(int position,String name){
		OrgDetailReccourse course=reccourses.get(position);
		course.setOrgCeinID(name);
        return course;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, so callers that need the course use
		// getItemObject instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is, and only its image and text are refreshed below.
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.award_list_item, null);
		}
		ImageView img=(ImageView) convertView.findViewById(R.id.award_courseImg);
		TextView name = (TextView) convertView.findViewById(R.id.award_text);
		name.setText(reccourses.get(position).getCourseName());
		ImageLoader.getInstance().displayImage(reccourses.get(position).getCourseImg(), img, options);
		return convertView;
	}


}
