package com.zalrovik.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbGetCourseChapters;
import com.telmevia.classcloud.vo.MbGetCourseInfo;
import com.telmevia.classcloud.vo.MbGetHandout;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.zalrovik.mycloudclassroom.TestSupport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** J34 the cart (filled as the course page fills it), J35 the payment page and its address edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.start();
		State.reset();
		TestSupport.loggedIn("20001", "abc12345");
	}

	/**
	 * What the course page's cart buttons do (Content's download_shopping / Update_download_shopping and
	 * handout_shopping / Update_teaching_shopping steps, the same calls in the same order): Content itself cannot
	 * be started until the course page's issue brings in its layout and dialog.
	 */
	private void addFromCoursePage(String course, String title, String teacher, String chapters, String handouts) throws Exception {
		Map<String, String> dataMap = new HashMap<String, String>();
		Map<String, Object> mapp = new HashMap<String, Object>();
		mapp.put("CeinID", "20001");
		mapp.put("pwd", "abc12345");
		mapp.put("courseCode", course);
		mapp.put("isLogin", "1");
		if (chapters != null) {
			Zyq_CdownloadDataUtils dataUtils = new Zyq_CdownloadDataUtils(app);
			dataMap.put("chaptercode", chapters);
			dataUtils.queryDownloaded(dataMap, course, chapters);
			dataUtils.insertData(title, teacher, "20001", "abc12345", course, dataMap.get("chaptercode"));
			MbGetCourseInfo info = new MbGetCourseInfo(new JSONObject(HttpUtils.post_CeinID("mbGetCourseInfo", "", mapp, "")));
			MbGetCourseChapters list = new MbGetCourseChapters(new JSONObject(HttpUtils.post_CeinID("mbGetCourseChapters", "", mapp, "")));
			Zyq_DownloadDataUtils dadataUtils = new Zyq_DownloadDataUtils(app);
			if (dadataUtils.querySave(course, dataMap.get("chaptercode"))) {
				dadataUtils.insertData(title, teacher, course, dataMap.get("chaptercode"), info, list);
			} else {
				dadataUtils.updateData(course, dataMap.get("chaptercode"), info, list);
			}
		}
		if (handouts != null) {
			Zyq_CteachingDataUtils tdataUtils = new Zyq_CteachingDataUtils(app);
			dataMap.put("handoutcode", handouts);
			tdataUtils.queryDownloaded(dataMap, course, handouts);
			tdataUtils.insertData(title, teacher, "20001", "abc12345", course, dataMap.get("handoutcode"));
			MbGetHandout got = new MbGetHandout(new JSONObject(HttpUtils.post_CeinID("mbGetHandout", "", mapp, "")));
			Zyq_TeachingDataUtils tdatataUtils = new Zyq_TeachingDataUtils(app);
			if (tdatataUtils.querySave(course, dataMap.get("handoutcode"))) {
				tdatataUtils.insertData(title, teacher, course, dataMap.get("handoutcode"), got);
			} else {
				tdatataUtils.updateData(course, dataMap.get("handoutcode"), got);
			}
		}
	}

	/** The cart as its callers open it, on the tab given. */
	private Shopping_car cart(int tab) throws Exception {
		Shopping_car car = Robolectric.buildActivity(Shopping_car.class, new Intent(app, Shopping_car.class)).setup().get();
		car.findViewById(new int[] {R.id.shopping_car_download, R.id.shopping_car_number, R.id.shopping_car_teaching}[tab]).performClick();
		return car;
	}

	private static String tab(Shopping_car car, String tag) {
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.expandableListView);
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			list.expandGroup(i);
		}
		return TestSupport.texts(car);
	}

	private static int rows(Context app, Object utils) {
		return utils instanceof Zyq_DownloadDataUtils ? ((Zyq_DownloadDataUtils) utils).getMydata(app).size()
				: ((Zyq_TeachingDataUtils) utils).getMydata(app).size();
	}

	@Test
	public void chapterAndHandoutFromCoursePageFillTheCartAndOneIsRemoved() throws Exception {
		// a course list that sends no teacher: each tab's refresh (mbRefreshShoplist) brings it
		addFromCoursePage("C1002", "商务英语写作", "", "C1002-02:", "H03:");
		Shopping_car car = cart(0);
		TestSupport.waitFor("the download tab", 5000, () -> tab(car, "download").contains("商务英语写作 | 林晓岚 | 0.0  元 | 第2讲 | 8  元"));
		car.findViewById(R.id.shopping_car_teaching).performClick();
		TestSupport.waitFor("the handout tab", 5000, () -> tab(car, "teaching").contains("商务英语写作 | 林晓岚 | 0.0  元 | - | 0 | + | 商务英语写作范文集 | 20  元"));

		// select the chapter: its price is the tab's total; delete removes it
		car.findViewById(R.id.shopping_car_download).performClick();
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag("download").getView()
				.findViewById(R.id.expandableListView);
		list.getChildAt(0).findViewById(R.id.shopping_group_select).performClick();
		TestSupport.waitFor("the total", 5000, () -> tab(car, "download").contains("合计： | 8  元"));
		car.findViewById(R.id.shopping_car_delete).performClick();
		TestSupport.waitFor("the chapter removed", 5000, () -> !tab(car, "download").contains("第2讲"));
		assertEquals(0, rows(app, new Zyq_DownloadDataUtils(app)));
		assertEquals(1, rows(app, new Zyq_TeachingDataUtils(app)));
	}

	@Test
	public void deletingOneOfTwoHandoutsKeepsTheOther() throws Exception {
		addFromCoursePage("C1001", "英语口语入门", "林晓岚", null, "H01:");
		addFromCoursePage("C1001", "英语口语入门", "林晓岚", null, "H02:");
		assertEquals("H01:H02:", new Zyq_TeachingDataUtils(app).getMydata(app).get(0).get("handoutcode"));
		Shopping_car car = cart(2);
		TestSupport.waitFor("the handout tab", 5000, () -> tab(car, "teaching").contains("口语练习册"));
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag("teaching").getView()
				.findViewById(R.id.expandableListView);
		list.getChildAt(1).findViewById(R.id.shopping_child_select).performClick();
		TestSupport.waitFor("the first selected", 5000,
				() -> new Zyq_TeachingDataUtils(app).getMydata(app).get(0).get("cbtn").equals("1:0:"));
		car.findViewById(R.id.shopping_car_delete).performClick();
		TestSupport.waitFor("the first removed", 5000, () -> !tab(car, "teaching").contains("英语口语入门讲义"));
		assertTrue(tab(car, "teaching").contains("口语练习册"));
	}

	@Test
	public void handoutPayOpensPaymentWithTheUsersAddressWhichIsEdited() throws Exception {
		addFromCoursePage("C1002", "商务英语写作", "林晓岚", null, "H03:");
		Shopping_car car = cart(2);
		TestSupport.waitFor("the handout tab", 5000, () -> tab(car, "teaching").contains("商务英语写作范文集"));
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag("teaching").getView()
				.findViewById(R.id.expandableListView);
		list.getChildAt(0).findViewById(R.id.shopping_group_select).performClick();
		TestSupport.waitFor("selected", 5000, () -> "1".equals(new Zyq_TeachingDataUtils(app).getMydata(app).get(0).get("btn")));
		tab(car, "teaching");
		list.getChildAt(0).findViewById(R.id.shopping_group_plus).performClick();
		TestSupport.waitFor("one copy to pay", 5000, () -> tab(car, "teaching").contains("合计： | 20  元"));
		car.getSupportFragmentManager().findFragmentByTag("teaching").getView().findViewById(R.id.zhifu).performClick();
		Intent pay = TestSupport.nextStarted();
		assertEquals(Payment.class.getName(), pay.getComponent().getClassName());

		Payment payment = Robolectric.buildActivity(Payment.class, pay).setup().get();
		TestSupport.waitFor("the address", 5000, () -> TestSupport.texts(payment).contains("杭州市西湖区文三路21号"));
		assertTrue(TestSupport.texts(payment).contains("商务英语写作 | 20元"));
		assertTrue(TestSupport.texts(payment).contains("陈默  收"));
		// no billing service: paying only reports
		payment.findViewById(R.id.zhifu).performClick();
		assertEquals("确认支付", ShadowToast.getTextOfLatestToast());

		ListView addresses = (ListView) payment.findViewById(R.id.payment_list);
		addresses.getChildAt(0).findViewById(R.id.jj).performClick();
		Intent edit = shadowOf(payment).getNextStartedActivityForResult().intent;
		Handout_Address_Edit editor = Robolectric.buildActivity(Handout_Address_Edit.class, edit).setup().get();
		((TextView) editor.findViewById(R.id.edit_name)).setText("陈默");
		((TextView) editor.findViewById(R.id.edit_address)).setText("杭州市西湖区文三路99号");
		editor.findViewById(R.id.edit_commit).performClick();
		TestSupport.waitFor("the edit saved", 5000, editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		JSONObject saved = State.get().find("addresses", "autoID", "1");
		assertEquals("杭州市西湖区文三路99号", saved.getString("urerAddr"));
		shadowOf(payment).receiveResult(edit, Activity.RESULT_OK, null);
		TestSupport.waitFor("the list again", 5000, () -> TestSupport.texts(payment).contains("杭州市西湖区文三路99号"));
	}

	@Test
	public void addressEditRefusedWithoutNameStaysOpen() throws Exception {
		Intent edit = new Intent(app, Handout_Address_Edit.class).putExtra("name", "陈默  收").putExtra("address", "杭州市西湖区文三路21号")
				.putExtra("phone", "13800000001").putExtra("postcode", "310012").putExtra("position", "0").putExtra("id", "1");
		Handout_Address_Edit editor = Robolectric.buildActivity(Handout_Address_Edit.class, edit).setup().get();
		editor.findViewById(R.id.edit_commit).performClick();
		TestSupport.waitFor("the answer", 5000, () -> "信息不完整".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editor.isFinishing());
	}

	@Test
	public void newAddressFromPaymentIsListed() throws Exception {
		Payment payment = Robolectric.buildActivity(Payment.class,
				new Intent(app, Payment.class).putExtra("title", "商务英语写作").putExtra("price", "8")).setup().get();
		TestSupport.waitFor("the address", 5000, () -> TestSupport.texts(payment).contains("杭州市西湖区文三路21号"));
		payment.findViewById(R.id.newlocation).performClick();
		Intent add = shadowOf(payment).getNextStartedActivityForResult().intent;
		com.zalrovik.mycourse.qpf.PersonalAddress form = Robolectric.buildActivity(com.zalrovik.mycourse.qpf.PersonalAddress.class, add)
				.setup().get();
		((TextView) form.findViewById(R.id.personal_address_detail)).setText("南京市玄武区中山路5号");
		((TextView) form.findViewById(R.id.personal_address_addressee)).setText("陈默");
		((TextView) form.findViewById(R.id.personal_address_phone)).setText("13800000001");
		((TextView) form.findViewById(R.id.personal_address_postcode)).setText("210000");
		form.findViewById(R.id.personal_address_add_sure).performClick();
		TestSupport.waitFor("the address saved", 5000, form::isFinishing);
		shadowOf(payment).receiveResult(add, shadowOf(form).getResultCode(), null);
		TestSupport.waitFor("the new address listed", 5000, () -> TestSupport.texts(payment).contains("南京市玄武区中山路5号"));
	}
}
