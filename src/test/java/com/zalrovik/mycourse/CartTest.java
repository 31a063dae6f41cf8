/*
 * Robolectric tests of the shopping cart: a course page adds chapters and handouts, the cart lists
 * them, totals them and deletes selected rows, and a handout is paid through the Payment screen
 * and its address editors. Every test logs in the same user. Cart contents are read back from the
 * rows that Zyq_DownloadDataUtils and Zyq_TeachingDataUtils store. coursePage binds a real
 * MydownloadService before opening the page, and cart builds Shopping_car as the buy button would
 * and selects a tab. Each test runs in a screen configuration 1200dp tall, with CoursePageTest's
 * spinner shadow.
 */
package com.zalrovik.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.Handout;
import com.zalrovik.mycloudclassroom.TestSupport;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The cart (filled from the course page), the payment page and its address edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = CoursePageTest.SpinnerAsOnDevice.class)
public class CartTest {
	/**
	 * The application context is used for the stored cart data and for building intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.start();
		TestSupport.loggedIn("20001", "abc12345");
	}

	/** The course page as an organisation's course list opens it, with the download service it binds. */
	private Content coursePage(String code, String title, String orgCeinID) throws Exception {
		// The binder of a created MydownloadService is registered for that component. When the
		// course page binds the service, it then connects to this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, MydownloadService.class),
				Robolectric.buildService(MydownloadService.class).create().get().onBind(new Intent()));
		return CoursePageTest.open(code, title, orgCeinID);
	}

	/** Adds the handouts of these rows of the page's handouts tab to the cart, each by its row's button. */
	private void handouts(Content page, int... rows) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.course_lecture_ListView);
		// The wait holds until the adapter has at least as many handouts as rows were asked for.
		// For example, rows 0 and 1 need a count of 2.
		TestSupport.waitFor("the handouts", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > rows.length - 1);
		for (int row : rows) {
			TestSupport.tap(TestSupport.row(list, row).findViewById(R.id.btn));
			// The handout code is read from the adapter after the tap. The loop then waits until
			// that code is stored before tapping the next row, so the adds happen one after
			// another.
			String code = ((Handout) list.getAdapter().getItem(row)).getHandoutCode();
			TestSupport.waitFor("the handout in the cart", 10000, () -> saved(new Zyq_TeachingDataUtils(app).getMydata(app), "handoutcode", code));
		}
	}

	private static boolean saved(List<Map<String, String>> rows, String key, String code) {
		for (Map<String, String> row : rows) {
			// Stored codes are joined with colons, for example "H01:H02:". Matching code + ":"
			// finds "H02" in that string.
			if (row.get(key).contains(code + ":")) {
				return true;
			}
		}
		return false;
	}

	/** The cart as the course page's buy button opens it, on the tab given. */
	private Shopping_car cart(Content page, int tab) throws Exception {
		// the intent of the course page's buy button (its code never shows the area that holds it)
		Shopping_car car = Robolectric.buildActivity(Shopping_car.class, new Intent(page, Shopping_car.class)).setup().get();
		// The tab index picks download (0), the middle tab (1) or handouts (2).
		TestSupport.tap(car.findViewById(new int[] {R.id.shopping_car_download, R.id.shopping_car_number, R.id.shopping_car_teaching}[tab]));
		return car;
	}

	private static String tab(Shopping_car car, String tag) {
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.expandableListView);
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			// Every group is expanded, so that its child rows are laid out and their texts are
			// included in the returned string.
			list.expandGroup(i);
		}
		return TestSupport.texts(car);
	}

	private static int rows(Context app, Object utils) {
		// The utility's type decides which stored list is counted. Anything that is not a
		// Zyq_DownloadDataUtils is cast to Zyq_TeachingDataUtils.
		return utils instanceof Zyq_DownloadDataUtils ? ((Zyq_DownloadDataUtils) utils).getMydata(app).size()
				: ((Zyq_TeachingDataUtils) utils).getMydata(app).size();
	}

	@Test
	public void chapterAndHandoutFromCoursePageFillTheCartAndOneIsRemoved() throws Exception {
		Content page = coursePage("1002", "商务英语写作", "80002");
		// a paid chapter's cart button asks how it is to be bought: to download
		TestSupport.tap(CoursePageTest.chapterRow(page, 1).findViewById(R.id.shopping));
		// The buy dialog of a paid chapter offers a choice, and its download button puts the
		// chapter on the download tab. The chapter's code is the course code plus the chapter
		// number, here "1002-02".
		TestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.download));
		TestSupport.waitFor("the chapter in the cart", 10000, () -> saved(new Zyq_DownloadDataUtils(app).getMydata(app), "chaptercode", "1002-02"));
		handouts(page, 0);
		Shopping_car car = cart(page, 0);
		// The group shows the course, the teacher and the course price. The chapter row shows
		// "第2讲" at 8 yuan.
		TestSupport.waitFor("the download tab", 5000, () -> tab(car, "download").contains("商务英语写作 | 林晓岚 | 0.0  元 | 第2讲 | 8  元"));
		TestSupport.tap(car.findViewById(R.id.shopping_car_teaching));
		TestSupport.waitFor("the handout tab", 5000, () -> tab(car, "teaching").contains("商务英语写作 | 林晓岚 | 0.0  元 | - | 0 | + | 商务英语写作范文集 | 20  元"));

		// select the chapter: its price is the tab's total; delete removes it
		TestSupport.tap(car.findViewById(R.id.shopping_car_download));
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag("download").getView()
				.findViewById(R.id.expandableListView);
		// Child 0 of the expandable list is the course's group row. Selecting it selects the
		// chapter under it, so the total is 8.
		TestSupport.tap(list.getChildAt(0).findViewById(R.id.shopping_group_select));
		TestSupport.waitFor("the total", 5000, () -> tab(car, "download").contains("合计： | 8  元"));
		TestSupport.tap(car.findViewById(R.id.shopping_car_delete));
		TestSupport.waitFor("the chapter removed", 5000, () -> !tab(car, "download").contains("第2讲"));
		// Delete removes only the download row. The handout stored earlier stays, as the next
		// check shows.
		assertEquals(0, rows(app, new Zyq_DownloadDataUtils(app)));
		assertEquals(1, rows(app, new Zyq_TeachingDataUtils(app)));
	}

	@Test
	public void deletingOneOfTwoHandoutsKeepsTheOther() throws Exception {
		Content page = coursePage("1001", "英语口语入门", "80001");
		// 口语练习册 is sold on its own; opened, its row still offers the request button
		ListView lectures = (ListView) page.findViewById(R.id.course_lecture_ListView);
		TestSupport.waitFor("the handouts", 10000, () -> lectures.getAdapter() != null && lectures.getAdapter().getCount() > 1);
		assertTrue(TestSupport.texts(TestSupport.row(lectures, 1)).contains("该讲义支持单独购买！价格：0元"));
		// Opening the handout that is sold on its own must leave its add button working, which
		// handouts() then uses for rows 0 and 1.
		TestSupport.tap(TestSupport.row(lectures, 1).findViewById(R.id.lecture_item_layout));
		handouts(page, 0, 1);
		// Both handouts of the course share one stored row, with their codes joined in the order
		// they were added.
		assertEquals("H01:H02:", new Zyq_TeachingDataUtils(app).getMydata(app).get(0).get("handoutcode"));
		Shopping_car car = cart(page, 2);
		TestSupport.waitFor("the handout tab", 5000, () -> tab(car, "teaching").contains("口语练习册"));
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag("teaching").getView()
				.findViewById(R.id.expandableListView);
		// Child 0 is the group and child 1 is its first handout. cbtn keeps one flag per handout,
		// so "1:0:" means the first is selected and the second is not.
		TestSupport.tap(list.getChildAt(1).findViewById(R.id.shopping_child_select));
		TestSupport.waitFor("the first selected", 5000,
				() -> new Zyq_TeachingDataUtils(app).getMydata(app).get(0).get("cbtn").equals("1:0:"));
		TestSupport.tap(car.findViewById(R.id.shopping_car_delete));
		// The first handout is gone after the delete. The second handout of the same group is
		// still listed.
		TestSupport.waitFor("the first removed", 5000, () -> !tab(car, "teaching").contains("英语口语入门讲义"));
		assertTrue(tab(car, "teaching").contains("口语练习册"));
	}

	@Test
	public void handoutPayOpensPaymentWithTheUsersAddressWhichIsEdited() throws Exception {
		Content page = coursePage("1002", "商务英语写作", "80002");
		handouts(page, 0);
		Shopping_car car = cart(page, 2);
		TestSupport.waitFor("the handout tab", 5000, () -> tab(car, "teaching").contains("商务英语写作范文集"));
		ExpandableListView list = (ExpandableListView) car.getSupportFragmentManager().findFragmentByTag("teaching").getView()
				.findViewById(R.id.expandableListView);
		TestSupport.tap(list.getChildAt(0).findViewById(R.id.shopping_group_select));
		// btn holds the group's selected flag, "1" once the group is selected.
		TestSupport.waitFor("selected", 5000, () -> "1".equals(new Zyq_TeachingDataUtils(app).getMydata(app).get(0).get("btn")));
		// The tab is read again so that its groups are re-expanded and the plus button can be
		// found in the current child views.
		tab(car, "teaching");
		TestSupport.tap(list.getChildAt(0).findViewById(R.id.shopping_group_plus));
		// The count goes from 0 to 1 copy, so the total becomes 1 × 20 yuan.
		TestSupport.waitFor("one copy to pay", 5000, () -> tab(car, "teaching").contains("合计： | 20  元"));
		// The pay button is taken from the handout tab's fragment view.
		TestSupport.tap(car.getSupportFragmentManager().findFragmentByTag("teaching").getView().findViewById(R.id.zhifu));
		Intent pay = TestSupport.nextStarted();
		assertEquals(Payment.class.getName(), pay.getComponent().getClassName());

		Payment payment = Robolectric.buildActivity(Payment.class, pay).setup().get();
		TestSupport.waitFor("the address", 5000, () -> TestSupport.texts(payment).contains("杭州市西湖区文三路21号"));
		assertTrue(TestSupport.texts(payment).contains("商务英语写作 | 20元"));
		assertTrue(TestSupport.texts(payment).contains("陈默  收"));
		// no billing service: paying only reports
		TestSupport.tap(payment.findViewById(R.id.zhifu));
		// The tap is checked only through its confirming toast.
		assertEquals("确认支付", ShadowToast.getTextOfLatestToast());

		ListView addresses = (ListView) payment.findViewById(R.id.payment_list);
		TestSupport.tap(addresses.getChildAt(0).findViewById(R.id.jj));
		// The edit screen is started for a result, so the request intent is taken and the editor
		// is built from it.
		Intent edit = shadowOf(payment).getNextStartedActivityForResult().intent;
		Handout_Address_Edit editor = Robolectric.buildActivity(Handout_Address_Edit.class, edit).setup().get();
		((TextView) editor.findViewById(R.id.edit_name)).setText("陈默");
		((TextView) editor.findViewById(R.id.edit_address)).setText("杭州市西湖区文三路99号");
		TestSupport.tap(editor.findViewById(R.id.edit_commit));
		TestSupport.waitFor("the edit saved", 5000, editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The edit is stored in State's address row with autoID "1". The field name urerAddr is
		// used as it stands.
		JSONObject saved = State.get().find("addresses", "autoID", "1");
		assertEquals("杭州市西湖区文三路99号", saved.getString("urerAddr"));
		// The editor's OK is handed back to Payment, which must reload its list and show the new
		// address.
		shadowOf(payment).receiveResult(edit, Activity.RESULT_OK, null);
		TestSupport.waitFor("the list again", 5000, () -> TestSupport.texts(payment).contains("杭州市西湖区文三路99号"));
	}

	@Test
	public void addressEditRefusedWithoutNameStaysOpen() throws Exception {
		// The editor is opened with every field an edit needs, yet a commit made without entering
		// anything must still be refused.
		Intent edit = new Intent(app, Handout_Address_Edit.class).putExtra("name", "陈默  收").putExtra("address", "杭州市西湖区文三路21号")
				.putExtra("phone", "13800000001").putExtra("postcode", "310012").putExtra("position", "0").putExtra("id", "1");
		Handout_Address_Edit editor = Robolectric.buildActivity(Handout_Address_Edit.class, edit).setup().get();
		TestSupport.tap(editor.findViewById(R.id.edit_commit));
		TestSupport.waitFor("the answer", 5000, () -> "信息不完整".equals(ShadowToast.getTextOfLatestToast()));
		// A refused commit leaves the screen open, without a result.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void newAddressFromPaymentIsListed() throws Exception {
		// Payment is opened directly with only a title and a price. The address shown comes from
		// the logged-in user's stored addresses.
		Payment payment = Robolectric.buildActivity(Payment.class,
				new Intent(app, Payment.class).putExtra("title", "商务英语写作").putExtra("price", "8")).setup().get();
		TestSupport.waitFor("the address", 5000, () -> TestSupport.texts(payment).contains("杭州市西湖区文三路21号"));
		TestSupport.tap(payment.findViewById(R.id.newlocation));
		Intent add = shadowOf(payment).getNextStartedActivityForResult().intent;
		com.zalrovik.mycourse.qpf.PersonalAddress form = Robolectric.buildActivity(com.zalrovik.mycourse.qpf.PersonalAddress.class, add)
				.setup().get();
		((TextView) form.findViewById(R.id.personal_address_detail)).setText("南京市玄武区中山路5号");
		((TextView) form.findViewById(R.id.personal_address_addressee)).setText("陈默");
		((TextView) form.findViewById(R.id.personal_address_phone)).setText("13800000001");
		((TextView) form.findViewById(R.id.personal_address_postcode)).setText("210000");
		TestSupport.tap(form.findViewById(R.id.personal_address_add_sure));
		TestSupport.waitFor("the address saved", 5000, form::isFinishing);
		// The form's own result code is passed on, so the new address is listed only if the form
		// reported success.
		shadowOf(payment).receiveResult(add, shadowOf(form).getResultCode(), null);
		TestSupport.waitFor("the new address listed", 5000, () -> TestSupport.texts(payment).contains("南京市玄武区中山路5号"));
	}
}
