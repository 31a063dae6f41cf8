package com.zalrovik.mycourse;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zalrovik.cloudclassroom.R;

import java.util.Map;

/**
 * The shopping cart: three tabs over the cart database, downloads (Download_fragment), online
 * plays (Number_fragment) and handouts (Teaching_fragment). All three are added at once and only
 * the chosen one is shown. The delete button removes what is selected in the shown tab
 * (Zyq_DataUtils.queryisone) and reads that tab back.
 */
public class Shopping_car extends SherlockFragmentActivity implements
		Download_fragment.Course_Callbacks, Number_fragment.Course_Callbacks,
		Teaching_fragment.Course_Callbacks {

	/** For a screen that shows the cart inside itself; the map carries "back" to leave it. */
	public interface Course_Callbacks {
		public void onItemSelected_Sp(Map<String, String> map);
	}

	private static final String[] TAGS = { "download", "number", "teaching" };
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tabs = new TextView[3];
	/** 0 downloads, 1 online plays, 2 handouts: the tab numbers queryisone takes. */
	private int currIndex = 0;
	private Zyq_DataUtils zyq_DataUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car);
		zyq_DataUtils = new Zyq_DataUtils(this);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			currIndex = savedInstanceState.getInt("currIndex", 0);
			for (int i = 0; i < TAGS.length; i++) {
				fragments[i] = fm.findFragmentByTag(TAGS[i]);
			}
		}
		if (fragments[0] == null) {
			fragments[0] = new Download_fragment();
			fragments[1] = new Number_fragment();
			fragments[2] = new Teaching_fragment();
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = 0; i < TAGS.length; i++) {
				ft.add(R.id.shopping_car_content, fragments[i], TAGS[i]);
			}
			ft.commit();
		}

		tabs[0] = (TextView) findViewById(R.id.shopping_car_download);
		tabs[1] = (TextView) findViewById(R.id.shopping_car_number);
		tabs[2] = (TextView) findViewById(R.id.shopping_car_teaching);
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		showTab(currIndex);

		((Button) findViewById(R.id.course_homepage_Back_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((Button) findViewById(R.id.shopping_car_delete))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteSelected();
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currIndex", currIndex);
	}

	private void showTab(int index) {
		currIndex = index;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
				tabs[i].setTextColor(Color.WHITE);
				tabs[i].setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
			} else {
				ft.hide(fragments[i]);
				tabs[i].setTextColor(Color.DKGRAY);
				tabs[i].setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			}
		}
		ft.commit();
	}

	/** Removes the selected chapters or handouts of the shown tab, then reads the tab back. */
	private void deleteSelected() {
		zyq_DataUtils.queryisone(currIndex, new Zyq_DownloadDataUtils(this),
				new Zyq_NumberDataUtils(this), new Zyq_TeachingDataUtils(this),
				(Download_fragment) fragments[0], (Number_fragment) fragments[1],
				(Teaching_fragment) fragments[2]);
		switch (currIndex) {
		case 0:
			((Download_fragment) fragments[0]).uiHandler.sendEmptyMessage(Download_fragment.Refresh_end);
			break;
		case 1:
			((Number_fragment) fragments[1]).uiHandler.sendEmptyMessage(Number_fragment.Refresh_end);
			break;
		case 2:
			((Teaching_fragment) fragments[2]).uiHandler.sendEmptyMessage(Teaching_fragment.Refresh_end);
			break;
		}
	}

	/** A tab's selection is kept in the cart database; the tab reads its total back itself. */
	@Override
	public void onItemSelected_download() {
	}

	@Override
	public void onItemSelected_numberfrag() {
	}

	@Override
	public void onItemSelected_teachingfrag() {
	}

}
