/*
 * Two factory methods return adapters over the same caller-owned list of per-course rows. They
 * differ only in the status line and in which callback, and which marker key, a tap uses.
 * CourseAdapter holds the shared row layout, the finished/total count and the progress bar. The
 * caller must call notifyDataSetChanged on the returned adapter after changing the list.
 */
package com.zalrovik.mycourse.qpf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not an adapter itself; builds the BaseAdapter of the two download manager tabs from the per-course
 * rows of DownloadType_dataUtils (coursecode, title, numbering = finished chapters, number = all
 * chapters, chapter = the one downloading). Tapping a course tells the host which screen to open.
 */
public class DownloadfragmentbaseAdapter {

	/** 下载中：每门课程一行，点击打开 DownLoadState */
	public BaseAdapter getbaseAdapter(final List<Map<String, String>> list,
			final Context context, final Download_fragment.Course_Callbacks mCourse_Callbacks) {
		// The status line names the chapter currently downloading from the row's "chapter" value.
		return new CourseAdapter(list, context) {
			@Override
			void bindStatus(TextView statusText, Map<String, String> map) {
				statusText.setText("正在下载：" + map.get("chapter"));
			}

			@Override
			void onCourseClick(Map<String, String> map) {
				// A new map is sent, not the row itself: the "downloading" marker plus the course
				// code and title.
				Map<String, String> click = new HashMap<String, String>();
				click.put("downloading", "1");
				click.put("coursecode", map.get("coursecode"));
				click.put("title", map.get("title"));
				if (mCourse_Callbacks != null) {
					mCourse_Callbacks.onItemSelected_download_fragment(click);
				}
			}
		};
	}

	/** 已下载：每门课程一行，点击打开 DownLoadeverState */
	public BaseAdapter geteverbaseAdapter(final List<Map<String, String>> list,
			final Context context, final Downloadever_fragment.Course_Callbacks mCourse_Callbacks) {
		return new CourseAdapter(list, context) {
			@Override
			void bindStatus(TextView statusText, Map<String, String> map) {
				statusText.setText("已下载");
			}

			@Override
			void onCourseClick(Map<String, String> map) {
				// Same shape as the downloading tab's click, but marked "downloadevering".
				Map<String, String> click = new HashMap<String, String>();
				click.put("downloadevering", "1");
				click.put("coursecode", map.get("coursecode"));
				click.put("title", map.get("title"));
				if (mCourse_Callbacks != null) {
					mCourse_Callbacks.onItemSelected_downloadever_fragment(click);
				}
			}
		};
	}

	private abstract static class CourseAdapter extends BaseAdapter {
		/**
		 * The caller's list is kept by reference, not copied, so later changes to it show after
		 * notifyDataSetChanged.
		 */
		private final List<Map<String, String>> list;
		private final Context context;

		CourseAdapter(List<Map<String, String>> list, Context context) {
			this.list = list;
			this.context = context;
		}

		abstract void bindStatus(TextView statusText, Map<String, String> map);

		abstract void onCourseClick(Map<String, String> map);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.download_listview_item, null);
			}
			final Map<String, String> map = list.get(position);
			// 课程行不用选择栏
			convertView.findViewById(R.id.l).setVisibility(View.GONE);
			TextView title = (TextView) convertView.findViewById(R.id.a);
			TextView statusText = (TextView) convertView.findViewById(R.id.b);
			MyProgressbar progressBar = (MyProgressbar) convertView.findViewById(R.id.pgsBar);
			TextView count = (TextView) convertView.findViewById(R.id.f);

			// parseInt throws NumberFormatException when "numbering" or "number" is missing or not
			// a whole number.
			int numbering = Integer.parseInt(map.get("numbering"));
			int number = Integer.parseInt(map.get("number"));
			title.setText(map.get("title"));
			bindStatus(statusText, map);
			count.setText(numbering + "/" + number);
			// Integer percentage, e.g. 3 of 8 chapters gives 300 / 8 = 37; a total of 0 gives 0
			// instead of dividing by zero.
			progressBar.setProgress(number > 0 ? numbering * 100 / number : 0);
			// Set on each bind so a recycled row reports its current course.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCourseClick(map);
				}
			});
			return convertView;
		}
	}
}
