package com.zalrovik.mycloudclassroom.recommendation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.zalrovik.mycloudclassroom.organzation.Organzation_Callbacks;
import com.zalrovik.mycloudclassroom.search.MySearchActivity;
import com.zalrovik.mycourse.zqb.FreeListener;
import com.zalrovik.mycourse.zqb.FreeListener_itemFrag;
import com.zalrovik.mycourse.zqb.SelectCourse;
import com.zalrovik.mycourse.zqb.SelectCourse_itemFrag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hosts the browse fragments one at a time, as the main screen and the member centre host them (the main
 * screen itself is another issue's): it implements their callbacks, keeps every map they hand on, and opens
 * the sub-categories page the way the main screen does (parent id saved in "classify_pid").
 */
public class BrowseHost extends FragmentActivity implements ClassifyActivity.Classfiy_Callbacks,
		ClassifychildActivity.Course_Callbacks, RecommendationActivity.Recommendation_Callbacks,
		Organzation_Callbacks, MessageListActivity.MessagePush_Callbacks, MySearchActivity.MySearch_Callbacks,
		SelectCourse.Course_Callbacks, SelectCourse_itemFrag.Course_Callbacks, FreeListener.Course_Callbacks,
		FreeListener_itemFrag.Course_Callbacks {
	public static final int CONTENT = 0x7f7f0001;
	public final List<Map<String, ?>> handedOn = new ArrayList<Map<String, ?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(CONTENT);
		setContentView(content);
	}

	public void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(CONTENT, fragment).commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void classfiy_Callbacks(Map<String, String> map) {
		handedOn.add(map);
		if (map.containsKey("parent_id")) {
			getSharedPreferences("classify_pid", Context.MODE_PRIVATE).edit().clear()
					.putString("parent_id", map.get("parent_id")).commit();
			show(new ClassifychildActivity());
		}
	}

	private void add(Map<String, ?> map) {
		handedOn.add(map);
	}

	@Override public void onItemSelected_Fr(Map<String, String> map) { add(map); }
	@Override public void onItemSelected(Map<String, String> map) { add(map); }
	@Override public void onToActivityfragment(Map<String, String> map) { add(map); }
	@Override public void onSearchfragment(Map<String, String> map) { add(map); }
	@Override public void onOrganzationCallbacks(Map<String, Object> map) { add(map); }
	@Override public void onOrgSearchCallbacks(Map<String, String> map) { add(map); }
	@Override public void onMessagePushCallbacks(Map<String, String> map) { add(map); }
	@Override public void onItemSelected_se(Map<String, String> map) { add(map); }
	@Override public void onItemSelectedCourse(Map<String, String> map) { add(map); }
}
