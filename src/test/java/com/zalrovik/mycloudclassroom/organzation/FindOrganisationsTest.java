package com.zalrovik.mycloudclassroom.organzation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import com.telmevia.classcloud.vo.Area;
import com.telmevia.classcloud.vo.OrgCell;
import com.zalrovik.baidumap.OverlayDemo;
import com.zalrovik.citylistview.SoftlistCityActivity;
import com.zalrovik.citylistview.SortModel;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.addcomment.addCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Nearby organisations, map mode, organisation search, city picker. */
@RunWith(RobolectricTestRunner.class)
public class FindOrganisationsTest {
	/**
	 * Reassigned by nearbyTab and search; kept as a field so keywordSearchAndAnEmptyOne can give
	 * it a focused view through shadowOf(main).
	 */
	private FragmentChangeActivity main;

	@Before
	public void setUp() {
		TestSupport.start();
		// The location stand-in reports a point in Hangzhou's Xihu district.
		System.setProperty("location.lat", "30.2600");
		// nearbyTab waits for provinceName_D to become 浙江省 and every row to be in 杭州市, which
		// matches these values; they must be set before any activity is built.
		System.setProperty("location.lng", "120.1300");
		System.setProperty("location.province", "浙江省");
		System.setProperty("location.city", "杭州市");
		System.setProperty("location.district", "西湖区");
		// The screens keep their city and filters in static fields; each test starts as a fresh app process.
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
		// The helpers read fragments by position in this static list, so fragments left from an
		// earlier test would otherwise sit at those positions.
		FragmentChangeActivity.mFragmentList.clear();
		// switchingToCourseSearchKeepsTheKeyword asserts this field afterwards, so each test
		// starts with it empty.
		FragmentChangeActivity.key = "";
	}

	@After
	public void tearDown() {
		// Clears exactly the five properties setUp set, so later tests in the same JVM see no
		// located point.
		for (String p : new String[] {"lat", "lng", "province", "city", "district"}) {
			System.clearProperty("location." + p);
		}
	}

	/** The main screen with its second tab (nearby organisations) open, once the located city's list is in. */
	private MyOrganzationActivity nearbyTab() throws Exception {
		// Checking ivLIEBIAO opens the tab held at index 1. The wait needs the fragment's view,
		// the located province and exactly ten rows all in 杭州市; ten is the first page, as the
		// load-more test shows by reaching eleven.
		main = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		main.mRadioGroup.check(R.id.ivLIEBIAO);
		MyOrganzationActivity tab = (MyOrganzationActivity) FragmentChangeActivity.mFragmentList.get(1);
		TestSupport.waitFor("the located city's organisations", 10000,
				() -> tab.getView() != null && "浙江省".equals(MyOrganzationActivity.provinceName_D) && rows(tab.mXListView).size() == 10
						&& cityOf(rows(tab.mXListView)).equals("杭州市"));
		return tab;
	}

	/**
	 * Only adapter items that are maps are read, each giving its "orgcell" value; any other item
	 * is skipped, and a null adapter gives an empty list.
	 */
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
		// Collects distinct cities in first-seen order: rows in 杭州市, 杭州市 give "杭州市"; rows in 杭州市,
		// 南京市 give "[杭州市, 南京市]", so a failed check shows every city found; no rows give "[]".
		List<String> cities = new ArrayList<String>();
		for (OrgCell c : cells) {
			if (!cities.contains(c.getCityName())) {
				cities.add(c.getCityName());
			}
		}
		return cities.size() == 1 ? cities.get(0) : cities.toString();
	}

	/**
	 * Joins names with single spaces, e.g. "全城 附近 西湖区 上城区", the string the tests compare against.
	 */
	private static String areaNames(List<Area> areas) {
		StringBuilder sb = new StringBuilder();
		for (Area a : areas) {
			sb.append(sb.length() > 0 ? " " : "").append(a.getAreaName());
		}
		return sb.toString();
	}

	@Test
	public void nearbyListShowsTheLocatedCityPageByPage() throws Exception {
		MyOrganzationActivity tab = nearbyTab();
		assertTrue(tab.GPS_location.getText().toString().contains("杭州市"));
		TestSupport.waitFor("the located city's areas", 10000, () -> areaNames(tab.areas).equals("全城 附近 西湖区 上城区"));
		List<OrgCell> first = rows(tab.mXListView);
		// setUp sets order to "score", so the first row must score at least as high as the tenth.
		assertTrue(first.get(0).getScore() >= first.get(9).getScore());
		assertTrue(first.get(0).getDistance() > 0);
		// Tapping the footer brings one more row (10 to 11), still all in 杭州市, after which the
		// footer content is gone.
		TestSupport.loadMore(tab.mXListView);
		TestSupport.waitFor("the second page", 10000, () -> rows(tab.mXListView).size() == 11);
		assertEquals("杭州市", cityOf(rows(tab.mXListView)));
		assertEquals(View.GONE, tab.mXListView.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void sortAndTypeFilterChangeTheList() throws Exception {
		MyOrganzationActivity tab = nearbyTab();
		// organization_score opens orderView; score_near asks for nearest first, and the wait ends
		// once 80026 leads, after which each distance must be no smaller than the one before.
		TestSupport.tap(tab.organization_score);
		TestSupport.tap(tab.orderView.findViewById(R.id.score_near));
		TestSupport.waitFor("the nearest first", 10000, () -> "80026".equals(rows(tab.mXListView).get(0).getOrgCeinID()));
		List<OrgCell> near = rows(tab.mXListView);
		for (int i = 1; i < near.size(); i++) {
			assertTrue(near.get(i - 1).getDistance() <= near.get(i).getDistance());
		}
		TestSupport.tap(tab.organization_vocation);
		assertEquals("职业技能", tab.leftListAdapter.AreaName(2));
		// Position and id 2 match the left list's entry checked just above (职业技能); the view
		// argument can be null here.
		tab.products_left_listview.performItemClick(null, 2, 2);
		TestSupport.waitFor("the organisations teaching 职业技能", 10000, () -> rows(tab.mXListView).size() == 1);
		assertEquals("80003", rows(tab.mXListView).get(0).getOrgCeinID());
		assertEquals("职业技能", tab.organization_vocation_text.getText().toString());
	}

	@Test
	public void mapModeShowsAMarkerPerOrganisationAndItsBubble() throws Exception {
		MyOrganzationActivity tab = nearbyTab();
		TestSupport.tap(tab.ditu);
		// Eleven markers, one for each of the eleven organisations the test expects on the map.
		TestSupport.waitFor("the markers", 10000, () -> tab.mBaiduMap.getMarkers().size() == 11);
		Marker nearest = null;
		// Keeps the last marker whose icon is tab.bdA; the test expects that one to be 80026, the
		// organisation the nearest-first sort puts first.
		for (Marker m : tab.mBaiduMap.getMarkers()) {
			nearest = m.getIcon() == tab.bdA ? m : nearest;
		}
		OrgCell cell = (OrgCell) nearest.getExtraInfo().getSerializable("orgcell");
		assertEquals("80026", cell.getOrgCeinID());
		// performMarkerClick returns whether a click listener handled the marker; the bubble is
		// then the map view's last child.
		assertTrue(tab.mBaiduMap.performMarkerClick(nearest));
		// the bubble is shown again with the organisation's picture once that has come
		TestSupport.waitFor("the bubble's picture", 10000, () -> ((ImageView) tab.mapView.getChildAt(tab.mapView.getChildCount() - 1)
				.findViewById(R.id.mapinfo_Img)).getDrawable() != null);
		View bubble = tab.mapView.getChildAt(tab.mapView.getChildCount() - 1);
		assertEquals("乐学数学教室", ((TextView) bubble.findViewById(R.id.mapinfo_courseName)).getText().toString());
		// Tapping the bubble starts OrganzationDetails with the same cell under "orgcell".
		TestSupport.tap(bubble);
		Intent details = TestSupport.nextStarted();
		assertEquals(OrganzationDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("80026", ((OrgCell) details.getSerializableExtra("orgcell")).getOrgCeinID());
	}

	@Test
	public void addedReviewCountsInTheMapBubble() throws Exception {
		// a review of 80001 (two in the seed), from the form its review page opens
		TestSupport.loggedIn("20001", "abc12345");
		// The "class" extra names the review page the form is opened from; the login saved above
		// supplies the session the form posts with.
		addCommentActivity form = Robolectric.buildActivity(addCommentActivity.class,
				new Intent().putExtra("orgCeinID", "80001").putExtra("class", "OrgCommentDetails")).setup().get();
		((RatingBar) form.findViewById(R.id.addcomment_ratingBar)).setRating(4);
		((GridView) form.findViewById(R.id.addcomment_gridView)).performItemClick(null, 0, 0);
		((EditText) form.findViewById(R.id.addcomment_edit)).setText("老师讲得很细。");
		TestSupport.tap(form.findViewById(R.id.addcomment_commit));
		// The form finishing is taken as the sign the review was saved.
		TestSupport.waitFor("the review saved", 10000, form::isFinishing);

		MyOrganzationActivity tab = nearbyTab();
		TestSupport.tap(tab.ditu);
		TestSupport.waitFor("the markers", 10000, () -> tab.mBaiduMap.getMarkers().size() == 11);
		for (Marker m : tab.mBaiduMap.getMarkers()) {
			if ("80001".equals(((OrgCell) m.getExtraInfo().getSerializable("orgcell")).getOrgCeinID())) {
				tab.mBaiduMap.performMarkerClick(m);
			}
		}
		View bubble = tab.mapView.getChildAt(tab.mapView.getChildCount() - 1);
		assertEquals("青禾教育", ((TextView) bubble.findViewById(R.id.mapinfo_courseName)).getText().toString());
		// Two seed reviews plus the one just added: 3.
		assertEquals("3人评论", ((TextView) bubble.findViewById(R.id.mapinfo_score)).getText().toString());
	}

	@Test
	public void oneOrganisationOnTheMap() {
		// No list or backend call: the cell is built by hand and passed to OverlayDemo in its
		// extras under "orgcell".
		OrgCell cell = new OrgCell();
		cell.setOrgName("星桥职业培训");
		cell.setLat(30.2544);
		cell.setLng(120.1260);
		cell.setScore(8);
		cell.setCommentCount("3");
		cell.setHeadUrl(Backend.BASE + "/img/org/80003.png");
		Bundle bundle = new Bundle();
		bundle.putSerializable("orgcell", cell);
		OverlayDemo map = Robolectric.buildActivity(OverlayDemo.class, new Intent().putExtras(bundle)).setup().get();
		// The MapView is the first child of the overlay_bmapView container.
		MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.overlay_bmapView)).getChildAt(0);
		List<Marker> markers = mapView.getMap().getMarkers();
		assertEquals(1, markers.size());
		assertEquals(30.2544, markers.get(0).getPosition().latitude, 1e-9);
		// The map is centred on the cell's own latitude, 30.2544, matching its single marker.
		assertEquals(30.2544, mapView.getMap().getMapStatus().target.latitude, 1e-9);
		mapView.getMap().performMarkerClick(markers.get(0));
		// texts joins visible texts with " | ", so the name directly followed by the comment count
		// shows the bubble is open.
		assertTrue(TestSupport.texts(map).contains("星桥职业培训 | 3人评论"));
	}

	/** As the course search's type switch opens it: FragmentChangeActivity.onItemSelected with "myorgsearch". */
	private SearchOrganzationActivity search(String key) throws Exception {
		// onItemSelected with "myorgsearch" and "key" puts the search fragment at index 6 with
		// that key.
		main = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		Map<String, String> map = new HashMap<String, String>();
		map.put("myorgsearch", "1");
		map.put("key", key);
		main.onItemSelected(map);
		return (SearchOrganzationActivity) FragmentChangeActivity.mFragmentList.get(6);
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (OrgCell c : rows(list)) {
			ids.add(c.getOrgCeinID());
		}
		// Sorted so the checks do not depend on the order the list shows.
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void keywordSearchAndAnEmptyOne() throws Exception {
		SearchOrganzationActivity found = search("编程");
		TestSupport.waitFor("the organisations named or describing 编程", 10000,
				() -> found.getView() != null && ids(found.mXListView).equals(Arrays.asList("80003", "80022")));
		assertEquals("编程", found.key);
		TestSupport.waitFor("the located city's areas", 10000, () -> areaNames(found.areas).equals("全城 附近 西湖区 上城区"));
		EditText box = (EditText) found.getView().findViewById(R.id.sarch_edit);
		// An empty keyword sent from the keyboard only raises a toast; after idling, the list
		// still holds the 编程 results.
		box.setText("");
		shadowOf(main).setCurrentFocus(box); // the keyboard's search key is pressed with the box focused
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("80003", "80022"), ids(found.mXListView));
	}

	/** The search's map zooms in closer on two organisations 3.6 km apart than on all of them, in two cities. */
	@Test
	public void searchMapZoomsCloserOnCloserOrganisations() throws Exception {
		String[] keys = { "编程", "" };
		float[] zoom = new float[2];
		for (int i = 0; i < 2; i++) {
			SearchOrganzationActivity found = search(keys[i]);
			TestSupport.waitFor("the search screen", 10000, () -> found.getView() != null && rows(found.mXListView).size() > 0);
			TestSupport.tap(found.ditu);
			// "编程" gives two organisations, the empty key all thirteen.
			int markers = i == 0 ? 2 : 13;
			TestSupport.waitFor(markers + " markers", 10000, () -> found.mBaiduMap.getMarkers().size() == markers);
			zoom[i] = found.mBaiduMap.getMapStatus().zoom;
		}
		// The closer pair gets the larger zoom; the message shows both values when it fails.
		assertTrue(zoom[0] + " > " + zoom[1], zoom[0] > zoom[1]);
	}

	@Test
	public void switchingToCourseSearchKeepsTheKeyword() throws Exception {
		SearchOrganzationActivity found = search("");
		TestSupport.waitFor("the search screen", 10000, () -> found.getView() != null && rows(found.mXListView).size() > 0);
		EditText box = (EditText) found.getView().findViewById(R.id.sarch_edit);
		// The keyword typed here is handed to FragmentChangeActivity.key on switching to course
		// search, and the box is emptied.
		box.setText("英语");
		TestSupport.tap(found.getView().findViewById(R.id.search_type));
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestSupport.tap(types.getContentView().findViewById(R.id.search_pop_course));
		assertEquals("英语", FragmentChangeActivity.key);
		assertEquals("", box.getText().toString());
	}

	@Test
	public void pickingACitySavesItAndReloadsTheList() throws Exception {
		MyOrganzationActivity tab = nearbyTab();
		// The picker is started with the current city in its "city" extra.
		TestSupport.tap(tab.organization_city);
		Intent pick = TestSupport.nextStarted();
		assertEquals(SoftlistCityActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("杭州市", pick.getStringExtra("city"));
		SoftlistCityActivity cities = Robolectric.buildActivity(SoftlistCityActivity.class, pick).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
		// Nine rows: the GPS city, four hot cities, then four cities under their first letters.
		TestSupport.waitFor("the cities", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SortModel m = (SortModel) list.getAdapter().getItem(i);
			shown.add(m.getSortLetters() + ":" + m.getName());
		}
		assertEquals(Arrays.asList("GPS定位城市:杭州市", "热门城市:杭州市", "热门城市:南京市", "热门城市:广州市", "热门城市:北京市",
				"B:北京市", "G:广州市", "H:杭州市", "N:南京市"), shown);
		// Position 8 is N:南京市; picking it closes the picker and saves the city, its provCode and
		// isLocationCity false in the Login preferences.
		list.performItemClick(null, 8, 8);
		assertTrue(cities.isFinishing());
		SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
		assertEquals("南京市", login.getString("city", ""));
		assertEquals("320000", login.getString("provCode", ""));
		assertEquals(false, login.getBoolean("isLocationCity", true));
		// The tab reloads for the saved city: its organisations and its areas.
		TestSupport.waitFor("Nanjing's organisations and areas", 10000, () -> ids(tab.mXListView).equals(Arrays.asList("80002", "80012"))
				&& areaNames(tab.areas).equals("全城 附近 玄武区 秦淮区"));
		assertEquals("南京市", tab.organization_cityname.getText().toString());
	}
}
