package com.zalrovik.mycloudclassroom.organzation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevia.classcloud.vo.OrgCell;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J43 nearby organisations, J44 map mode, J45 organisation search, J46 city picker. */
@RunWith(RobolectricTestRunner.class)
public class FindOrganisationsTest {
	private FragmentChangeActivity main;

	@Before
	public void setUp() {
		TestSupport.start();
		// The location stand-in reports a point in Hangzhou's Xihu district.
		System.setProperty("location.lat", "30.2600");
		System.setProperty("location.lng", "120.1300");
		System.setProperty("location.province", "浙江省");
		System.setProperty("location.city", "杭州市");
		System.setProperty("location.district", "西湖区");
		// The screens keep their city and filters in static fields, as one app process would.
		MyOrganzationActivity.areaCode_P = SearchOrganzationActivity.areaCode_P = "-1";
		MyOrganzationActivity.areaName_p = SearchOrganzationActivity.areaName_p = "全城";
		MyOrganzationActivity.provinceName_p = SearchOrganzationActivity.provinceName_p = "";
		MyOrganzationActivity.cityName_p = SearchOrganzationActivity.cityName_p = "";
		MyOrganzationActivity.provinceName_D = SearchOrganzationActivity.provinceName_D = "";
		MyOrganzationActivity.cityName_D = SearchOrganzationActivity.cityName_D = "";
		MyOrganzationActivity.proCode = SearchOrganzationActivity.proCode = "0";
		MyOrganzationActivity.order = SearchOrganzationActivity.order = "score";
		MyOrganzationActivity.nearOrg = SearchOrganzationActivity.nearOrg = "";
		MyOrganzationActivity.updateDialog = SearchOrganzationActivity.updateDialog = null;
		FragmentChangeActivity.mFragmentList.clear();
		FragmentChangeActivity.key = "";
	}

	@After
	public void tearDown() {
		for (String p : new String[] {"lat", "lng", "province", "city", "district"}) {
			System.clearProperty("location." + p);
		}
	}

	/** The main screen with its second tab (nearby organisations) open, once the located city's list is in. */
	private MyOrganzationActivity nearbyTab() throws Exception {
		main = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		main.mRadioGroup.check(R.id.ivLIEBIAO);
		MyOrganzationActivity tab = (MyOrganzationActivity) FragmentChangeActivity.mFragmentList.get(1);
		TestSupport.waitFor("the located city's organisations", 10000,
				() -> tab.getView() != null && "浙江省".equals(tab.provinceName_D) && rows(tab.mXListView).size() == 10
						&& cityOf(rows(tab.mXListView)).equals("杭州市"));
		return tab;
	}

	private static List<OrgCell> rows(ListView list) {
		List<OrgCell> cells = new ArrayList<OrgCell>();
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof Map) {
				cells.add((OrgCell) ((Map<?, ?>) item).get("orgcell"));
			}
		}
		return cells;
	}

	/** The one city of all the rows, or a list of them. */
	private static String cityOf(List<OrgCell> cells) {
		List<String> cities = new ArrayList<String>();
		for (OrgCell c : cells) {
			if (!cities.contains(c.getCityName())) {
				cities.add(c.getCityName());
			}
		}
		return cities.size() == 1 ? cities.get(0) : cities.toString();
	}

	@Test
	public void nearbyListShowsTheLocatedCityPageByPage() throws Exception {
		MyOrganzationActivity tab = nearbyTab();
		assertTrue(tab.GPS_location.getText().toString().contains("杭州市"));
		List<OrgCell> first = rows(tab.mXListView);
		assertTrue(first.get(0).getScore() >= first.get(9).getScore());
		assertTrue(first.get(0).getDistance() > 0);
		tab.mXListView.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitFor("the second page", 10000, () -> rows(tab.mXListView).size() == 11);
		assertEquals("杭州市", cityOf(rows(tab.mXListView)));
		assertEquals(View.GONE, tab.mXListView.findViewById(R.id.xlistview_footer_content).getVisibility());
	}
}
