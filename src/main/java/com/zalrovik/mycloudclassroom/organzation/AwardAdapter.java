/*
 * Shows a list of award pictures, one row per OrgDetailHonor entry, with each picture loaded by
 * Universal Image Loader into the row's ImageView. Rows are built from award_list_item and reused
 * when the list passes back a recycled view. The single options object set up below is shared by
 * every row.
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
import com.telmevia.classcloud.vo.OrgDetailHonor;

import java.util.List;

public class AwardAdapter extends BaseAdapter {

	final DisplayImageOptions options;
	{
		// Runs for every instance before the constructor; course_bg appears while the image loads,
		// when the URI is empty and when loading fails, and images are cached on disc but not in
		// memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.course_bg)
				.showImageForEmptyUri(R.drawable.course_bg)
				.showImageOnFail(R.drawable.course_bg).cacheInMemory(false)
				.cacheOnDisc(true).build();
	}
	private Context mContext;
	private List<OrgDetailHonor> honor;

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with a null list.
		return honor == null ? 0 : honor.size();
	}

	public AwardAdapter(Context mContext, List<OrgDetailHonor> honor) {
		this.mContext = mContext;
		this.honor = honor;

	}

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
		if (convertView == null) {
			// Inflate only when there is no recycled row; a recycled row already has this layout,
			// so the lookups below find the same ids.
			convertView = View.inflate(mContext, R.layout.award_list_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.award_courseImg);
		TextView view = (TextView) convertView.findViewById(R.id.award_text);
		
		// position is always below getCount, so get() stays in range; the loader fills img from
		// the picture URI using the shared options.
		ImageLoader.getInstance().displayImage(honor.get(position).getPicture(), img, options);

		return convertView;

	}

}
