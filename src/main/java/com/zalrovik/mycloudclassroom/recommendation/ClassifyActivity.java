/*
 * Shows a fixed grid of course-category tiles and reports taps to the host activity as a one-entry
 * string map. The adapter keeps two parallel lists, image resources and category codes, and a
 * tile's position indexes both. getCount reads the image list while the tap handler reads the code
 * list, so the two lists must stay the same length and order. Both click handlers call
 * classCallbacks, which onAttach sets from the host and onDetach clears, so they rely on the
 * fragment being attached.
 */
package com.zalrovik.mycloudclassroom.recommendation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ClassifyActivity extends Fragment{

	private GridView classify_gridview;
	private TextView search_layout;
	private classifyAdapter adapter;
	/**
	 * Host activity cast in onAttach; every tap in this fragment is forwarded through it.
	 */
	private Classfiy_Callbacks classCallbacks;
	
	
	
	/**
	 * The host must implement this. Each call carries a single key: "search" from the filter text,
	 * or "parent_id" from a tile.
	 */
	public interface  Classfiy_Callbacks{
		public void classfiy_Callbacks(Map<String, String> map);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.classifylayout, container, false);
		classify_gridview = (GridView) contextView.findViewById(R.id.classify_gridview);
		search_layout = (TextView)contextView.findViewById(R.id.filter_edit);
		// The adapter is an inner class, so its tile listeners reach this fragment's adapter and
		// classCallbacks fields directly.
		adapter = new classifyAdapter(getActivity().getApplicationContext());
		classify_gridview.setAdapter(adapter);
		search_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The host tells a search request from a category pick by which key the map holds.
				Map<String, String> map = new HashMap<String, String>();
				map.put("search", "1");
				classCallbacks.classfiy_Callbacks(map);
			}
		});
		return contextView;
	}
	
	@Override
	public void onAttach(Activity activity) {
	super.onAttach(activity);
	// Throws ClassCastException if the host activity does not implement Classfiy_Callbacks.
	classCallbacks = (Classfiy_Callbacks) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		classCallbacks = null;
	}
	
	public class classifyAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> item_flag = new ArrayList<String>();
		private List<Integer> item_img = new ArrayList<Integer>();
		private boolean ismore = false;
		/**
		 * Index used by removeitem and additem; in the 22-entry lists, index 11 is the twelfth
		 * tile.
		 */
		private int more_position = 11;

		public classifyAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			additemFlag();
			additemImg();
		}
		
		public String getitemflag(int position){
			return item_flag.get(position);
		}
		/**
		 * Codes in tile order: code i is sent when tile i is tapped, so this order must match
		 * additemImg entry for entry (22 each).
		 */
		public void additemFlag(){
			item_flag.add("1");
			item_flag.add("2");
			item_flag.add("3");
			item_flag.add("4");
			item_flag.add("5");
			item_flag.add("6");
			item_flag.add("8");
			item_flag.add("9");
			item_flag.add("11");
			item_flag.add("12");
			item_flag.add("13");
			item_flag.add("14");
			item_flag.add("15");
			item_flag.add("16");
			item_flag.add("17");
			item_flag.add("41");
			item_flag.add("54");
			item_flag.add("235");
			item_flag.add("236");
			item_flag.add("237");
			item_flag.add("238");
			item_flag.add("239");
			
		}
		public void removeitem(){
			item_img.remove(more_position);
			item_flag.remove(more_position);
		}
		public void additem(){
			item_img.add(more_position, R.drawable.classfiy_more_img);
			item_flag.add("更多");
		}
		/**
		 * Images in the same order as additemFlag; getCount is taken from this list's size.
		 */
		public void additemImg(){
			item_img.add(R.drawable.classfiy_it_img);
			item_img.add(R.drawable.classfiy_job_img);
			item_img.add(R.drawable.classfiy_office_img);
			item_img.add(R.drawable.classfiy_language_img);
			item_img.add(R.drawable.classfiy_bank_img);
			item_img.add(R.drawable.classfiy_market_img);
			item_img.add(R.drawable.classfiy_score_img);
			item_img.add(R.drawable.classfiy_c_servant_img);
			item_img.add(R.drawable.classfiy_s_school_img);
			item_img.add(R.drawable.classfiy_parent_img);
			item_img.add(R.drawable.classfiy_college_student_img);
			item_img.add(R.drawable.classfiy_studyabroad_img);
			item_img.add(R.drawable.classfiy_life_img);
			item_img.add(R.drawable.classfiy_publicclass_img);
			item_img.add(R.drawable.classfiy_science_img);
			item_img.add(R.drawable.classfiy_healthcare_img);
			item_img.add(R.drawable.classfiy_education_img);
			item_img.add(R.drawable.classfiy_teachertraining_img);
			item_img.add(R.drawable.classfiy_automation_img);
			item_img.add(R.drawable.classfiy_electron_img);
			item_img.add(R.drawable.classfiy_cultural_img);
			item_img.add(R.drawable.classfiy_drive_img);
		}
		@Override
		public int getCount() {
			return item_img.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position; there is no separate key per tile.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and looks up child views only for a new row view, then stores them in the
			// tag so recycled views skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.classify_grid_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.classfiy_grid_img);
				holder.img_right_line = (ImageView) convertView
						.findViewById(R.id.classfiy_grid_line);
				holder.img_bottom_line = (ImageView) convertView.findViewById(R.id.classfiy_bottom_line);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.classfiy_grid_layout); 
				convertView.setTag(holder);
			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}
			holder.img.setImageResource(item_img.get(position));
			// Hides the right divider where (position+1) is a multiple of 3, i.e. positions 2, 5,
			// 8, and so on. Position 0 gives 1 % 3 != 0, so the separate branch shows the divider,
			// as the general rule would.
			if(position!=0){
				if((position+1) % 3 == 0){
					holder.img_right_line.setVisibility(View.GONE);
				}else{
					holder.img_right_line.setVisibility(View.VISIBLE);
				}
			}else{
				holder.img_right_line.setVisibility(View.VISIBLE);
			}
			// With 22 images, size-4 is 18, so positions 19, 20 and 21 (the last three tiles) show
			// the bottom line.
			if(position>((item_img.size()-4))){
				holder.img_bottom_line.setVisibility(View.VISIBLE);
			}else{
				holder.img_bottom_line.setVisibility(View.GONE);
			}
			
			// Set on every getView call so a recycled view sends the code for its current
			// position, not the one it was first built for.
			holder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("parent_id", adapter.getitemflag(position));
					classCallbacks.classfiy_Callbacks(map);
				}
			});
			
			return convertView;
		}
		final class ViewHolder {
			ImageView img;
			ImageView img_right_line;
			ImageView img_bottom_line;
			LinearLayout layout;
		}
	}
}
