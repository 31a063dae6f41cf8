/*
 * Turns the courses in an MbGetCourseRelative into a list adapter of course rows. The constructor
 * keeps the data, and getbaseAdapter copies each course into a map of display strings once. It
 * then returns an anonymous BaseAdapter that binds those maps to freelistener_list_item1 views.
 * Tapping a row builds a second map, keyed for the receiving screen, and passes it to the
 * Course_Callbacks given to getbaseAdapter. The maps are copied at that call, so later changes to
 * the course data show only after getbaseAdapter is called again.
 */
package com.zalrovik.mycourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetCourseRelative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelativeCourseBaseAdapter {

	private MbGetCourseRelative mbGetCourseRelative;
	private List<Bitmap> bitmapList;

	/**
	 * Only the course data and the bitmap list are kept; the context and callbacks used for rows
	 * are the ones passed to getbaseAdapter.
	 */
	public RelativeCourseBaseAdapter(MbGetCourseRelative mbGetCourseRelative,
			Context context, List<Bitmap> bitmapList,
			Content_Relative.Course_Callbacks mCourse_Callbacks) {
		this.mbGetCourseRelative = mbGetCourseRelative;
		this.bitmapList = bitmapList;
	}

	public BaseAdapter getbaseAdapter(final Context context,final Content_Relative.Course_Callbacks mCourse_Callbacks) {

		// Captured by the returned adapter, so it must stay effectively final; it holds one map
		// per course, in the same order as getCourses().
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < mbGetCourseRelative.getMyCourse().getCourses()
				.size(); i++) {

			Map<String, String> map = new HashMap<String, String>();

			Courses courses = (Courses) mbGetCourseRelative.getMyCourse().getCourses()
					.get(i);

			// These keys are always stored as empty strings, so the callback map receives "" for
			// proname, coursechapters, listenNum, favoriteNum, hasLaud, hasTread and speakerid.
			String proname = "";
			String type = courses.getCourseTypeName();
			String name = courses.getCourseName();
			// support comes from getLaudNum and notsupport from getThreadNum, each turned into
			// text, so a count of 12 becomes "12".
			String support = new StringBuilder(String.valueOf(courses
					.getLaudNum())).toString();
			String notsupport = new StringBuilder(String.valueOf(courses
					.getThreadNum())).toString();
			String url = courses.getImgUrl();
			String coursecode = courses.getCourseCode();
			String coursechapters = "";
			String listenNum = "";
			String favoriteNum = "";
			String hasLaud = "";
			String hasTread = "";

			String orgName = courses.getOrgName();
			String orgCeinID = courses.getOrg_ceinID();
			String speakerid = "";
			String hasDiscount = courses.getHasDiscount();
			String isListen = courses.getIsListen();
			String playTimes = courses.getPlayTimes();

			map.put("playTimes", playTimes);
			map.put("isListen", isListen);
			map.put("hasDiscount", hasDiscount);
			map.put("name", name);
			map.put("type", type);
			map.put("support", support);
			map.put("notsupport", notsupport);
			map.put("url", url);
			map.put("coursecode", coursecode);
			map.put("proname", proname);
			map.put("coursechapters", coursechapters);
			map.put("listenNum", listenNum);
			map.put("favoriteNum", favoriteNum);
			map.put("hasLaud", hasLaud);
			map.put("hasTread", hasTread);

			map.put("orgName", orgName);
			map.put("orgCeinID", orgCeinID);
			map.put("speakerid", speakerid);

			list.add(map);
		}

		// Every callback reads the captured list, so a row position is a direct index into it and
		// getCount is the number of courses.
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns a new one-key map read from the row's "title" entry, not the stored row
				// map.
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", list.get(position).get("title"));
				return map;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Only a fresh row is inflated; recycled rows are rebound below, so every view
				// whose state varies by course is set again each time.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.freelistener_list_item1, null);
				}

				ImageView courseImg = (ImageView) convertView
						.findViewById(R.id.FreeListener_courseImg);
				TextView courseType = (TextView) convertView
						.findViewById(R.id.FreeListener_courseType);

				TextView courseName = (TextView) convertView
						.findViewById(R.id.FreeListener_courseName);

				TextView courseName1 = (TextView) convertView
						.findViewById(R.id.FreeListener_courseName1);

				courseName1.setVisibility(View.VISIBLE);

				TextView Support = (TextView) convertView
						.findViewById(R.id.FreeListener_support);
				TextView notSupport = (TextView) convertView
						.findViewById(R.id.FreeListener_notSupport);

				LinearLayout course_freelistener_linear = (LinearLayout) convertView
						.findViewById(R.id.course_freelistener_linear);

				Map<String, String> map = list.get(position);
				LinearLayout course_left_layout = (LinearLayout) convertView
						.findViewById(R.id.course_left_layout);
				LinearLayout course_right_layout = (LinearLayout) convertView
						.findViewById(R.id.course_right_layout);
				TextView FreeListener_listennum = (TextView) convertView
						.findViewById(R.id.FreeListener_listennum);
				TextView FreeListener_listennum_right = (TextView) convertView
						.findViewById(R.id.FreeListener_listennum_right);
				ImageView view = ((ImageView) convertView
						.findViewById(R.id.FreeListener_courseImg_right));
				// Every row uses the left layout and hides the right one, though the right
				// play-count text is still filled in below.
				course_left_layout.setVisibility(View.VISIBLE);
				course_right_layout.setVisibility(View.GONE);

				// ImageLoader fetches the image from the course URL into the view asynchronously.
				ImageLoader.getInstance().displayImage(map.get("url"),
						courseImg);

				TextView hasDiscount = ((TextView) convertView
						.findViewById(R.id.hasDiscount));

				// The badge is hidden first so that a recycled row does not keep the badge of an
				// earlier course.
				hasDiscount.setVisibility(View.GONE);
				FreeListener_listennum.setText(map.get("playTimes"));
				FreeListener_listennum_right.setText(map.get("playTimes"));
				if (map.get("hasDiscount").equals("1")) {
					hasDiscount.setText("折");
					hasDiscount.setVisibility(View.VISIBLE);
				}
				// Checked after the discount flag, so a course with hasDiscount "1" and isListen
				// "1" shows "免", not "折".
				if (map.get("isListen").equals("1")) {
					hasDiscount.setText("免");
					hasDiscount.setVisibility(View.VISIBLE);
				}

				courseType.setText(map.get("type"));
				courseName1.setText(map.get("orgName"));
				courseName.setText(map.get("name"));
				Support.setText(map.get("support"));
				notSupport.setText(map.get("notsupport"));

				course_freelistener_linear
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Built fresh on each tap from the stored row; the callback
								// receives the name under "title", the course code under "code"
								// and notsupport under "nosupport", with isFree always "true".
								Map<String, String> map = new HashMap<String, String>();

								map.put("title",
										list.get(position).get("name"));
								map.put("code",
										list.get(position).get("coursecode"));
								map.put("type", list.get(position).get("type"));
								map.put("proname",
										list.get(position).get("proname"));
								map.put("coursechapters",
										list.get(position)
												.get("coursechapters"));
								map.put("support",
										list.get(position).get("support"));
								map.put("nosupport",
										list.get(position).get("notsupport"));
								map.put("hasLaud",
										list.get(position).get("hasLaud"));
								map.put("hasTread",
										list.get(position).get("hasTread"));
								map.put("listenNum",
										list.get(position).get("listenNum"));
								map.put("favoriteNum",
										list.get(position).get("favoriteNum"));
								map.put("getUpdateTime", list.get(position)
										.get("getUpdateTime"));

								map.put("isFree", "true");

								map.put("orgCeinID",
										list.get(position).get("orgCeinID"));

								map.put("speakerid",
										list.get(position).get("speakerid"));

								mCourse_Callbacks.onItemSelected_relate(map);

							}
						});

				return convertView;
			}

		};

		return adapter;
	}
}
