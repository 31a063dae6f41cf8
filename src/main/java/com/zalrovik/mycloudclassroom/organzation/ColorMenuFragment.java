/*
 * Builds a side menu as a ListFragment with four icons. onActivityCreated turns imageIDs into one
 * map per row and binds them through a SimpleAdapter. A tap first clears the background of every
 * visible row and then highlights the tapped one. Rows 0, 1 and 3 create a new fragment and hand
 * it to switchFragment, while row 2 only shows a toast.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycourse.zqb.FreeListener;
import com.zalrovik.mycourse.zqb.ResourceCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorMenuFragment extends ListFragment {
 
	/**
	 * The order of this array fixes the row positions that the switch in onListItemClick depends
	 * on.
	 */
	private int[] imageIDs = { R.drawable.home, R.drawable.listen, R.drawable.select, R.drawable.resourse };

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.flist, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each row map holds one key, "image", with an Integer drawable id, which SimpleAdapter
		// sets as the image of R.id.menu_image.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imageIDs.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageIDs[i]);
			listItems.add(map);
		}
		
		// The from and to arrays are paired by index, so "image" binds to menu_image.
		SimpleAdapter simAdapter = new SimpleAdapter(getActivity(), listItems, R.layout.menu_item,
				new String[] { "image" }, new int[] { R.id.menu_image });
		
		setListAdapter(simAdapter);
	}
 
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		Fragment newContent = null;
		// getChildCount covers only the rows now on screen; a colour of 0 is fully transparent,
		// which removes the highlight from the last tap.
		for(int i=0;i<lv.getChildCount();i++){
			View child = lv.getChildAt(i);
			child.setBackgroundColor(0);
			
		}
		
		// For example, tapping position 2 highlights the row and shows the toast, but newContent
		// stays null, so no fragment is passed on. Positions 0 and 1 both build a FreeListener
		// from the static PersionCenterActivity.orgCeinID.
		switch (position) {
		case 0:
			v.setBackgroundResource(R.drawable.iphone_android_wx_bg);
			newContent=new FreeListener(PersionCenterActivity.orgCeinID);
			break;
		case 1:
			v.setBackgroundResource(R.drawable.iphone_android_wx_bg);
			newContent=new FreeListener(PersionCenterActivity.orgCeinID);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.iphone_android_wx_bg);
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			v.setBackgroundResource(R.drawable.iphone_android_wx_bg);
			newContent = new ResourceCenter();
			break;
		
		}
		
		if (newContent != null){
			switchFragment(newContent);
		}
	}

	
	private void switchFragment(Fragment fragment) {
		// getActivity returns null once the fragment is detached, so stop before using it.
		if (getActivity() == null)
			return;
		// The cast is done only after the instanceof check, so it cannot throw ClassCastException.
		if (getActivity() instanceof PersionCenterActivity) {
			PersionCenterActivity fca = (PersionCenterActivity) getActivity();
		}
	}

	private void finish(){
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof PersionCenterActivity) {
			PersionCenterActivity fca = (PersionCenterActivity) getActivity();
			
		}
	}

	/**
	 * Adapter over imageIDs that sets each icon as the background of menu_image and turns that
	 * background white when the icon is tapped.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageIDs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.menu_item, null);
			}
			final ImageView menu_image = (ImageView) convertView
					.findViewById(R.id.menu_image);
			// position is below imageIDs.length because getCount returns that length.
			menu_image.setBackgroundResource(imageIDs[position]);
			menu_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// menu_image is final so the listener can use it; a tap replaces the icon
					// background with plain white.
					menu_image.setBackgroundColor(Color.WHITE);
				}
			});

			return convertView;
		}
	}
}
