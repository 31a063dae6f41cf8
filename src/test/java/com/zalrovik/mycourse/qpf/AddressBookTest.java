/*
 * Exercises the address book: AdressManager lists the addresses, and each add, change or delete
 * goes through a PersonalAddress form started for a result. Before each test State is reset, user
 * 20001 is logged in and the book is opened until the seeded address shows. form builds the form
 * from the intent the book last started and fills its fields, and done waits for the form to
 * finish and hands its result code back to the book. The 1200dp screen height gives the list room
 * to lay its rows out as children, which openRow reads with getChildAt.
 */
package com.zalrovik.mycourse.qpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The address book: AdressManager lists, PersonalAddress adds, changes and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddressBookTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private AdressManager book;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		State.reset();
		TestSupport.loggedIn("20001", "abc12345");
		// as the personal centre opens it
		book = Robolectric.buildActivity(AdressManager.class, new Intent(app, AdressManager.class)).setup().get();
		// The seeded address must be on screen before any test taps, so every step acts on a
		// loaded list.
		TestSupport.waitFor("the saved address", 5000, () -> TestSupport.texts(book).contains("杭州市西湖区文三路21号"));
	}

	/** Opens the form the way the book does, fills what is given, presses the button, hands the result back. */
	private PersonalAddress form(String... detailNamePhoneCode) {
		// Takes the intent the book started for a result. Each call consumes one such intent, so
		// form must follow the tap that opens it.
		ShadowActivity.IntentForResult asked = shadowOf(book).getNextStartedActivityForResult();
		PersonalAddress form = Robolectric.buildActivity(PersonalAddress.class, asked.intent).setup().get();
		// Given values fill the fields in the order detail, addressee, phone, postcode. Fewer
		// values leave the remaining fields as the form set them, and no values leave an edit form
		// as it was loaded.
		int[] ids = {R.id.personal_address_detail, R.id.personal_address_addressee, R.id.personal_address_phone, R.id.personal_address_postcode};
		for (int i = 0; i < detailNamePhoneCode.length; i++) {
			((TextView) form.findViewById(ids[i])).setText(detailNamePhoneCode[i]);
		}
		return form;
	}

	private void done(PersonalAddress form) throws Exception {
		TestSupport.waitFor("the form to close", 5000, form::isFinishing);
		// The form's own result code is delivered to the book with the form's intent, since
		// Robolectric does not pass results back by itself.
		shadowOf(book).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
	}

	private void openRow(int row) {
		ListView list = (ListView) book.findViewById(R.id.personal_address_list);
		// The row index serves as both position and id. Row 0 is the seeded address and row 1 the
		// one added in the test.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void addChangeAndDeleteAnAddress() throws Exception {
		TestSupport.tap(book.findViewById(R.id.personal_address_add));
		PersonalAddress add = form("南京市玄武区中山路5号", "陈默", "13800000009", "210000");
		TestSupport.tap(add.findViewById(R.id.personal_address_add_sure));
		done(add);
		// A row's text joins the detail, phone, addressee and postcode with " | ".
		TestSupport.waitFor("the new address", 5000, () -> TestSupport.texts(book).contains("南京市玄武区中山路5号 | 13800000009 | 陈默 | 210000"));

		openRow(1);
		PersonalAddress change = form();
		assertEquals("南京市玄武区中山路5号", ((TextView) change.findViewById(R.id.personal_address_detail)).getText().toString());
		((TextView) change.findViewById(R.id.personal_address_phone)).setText("13800000010");
		TestSupport.tap(change.findViewById(R.id.personal_address_add_sure));
		done(change);
		// Matching only the prefix up to the phone checks that the change kept the same address.
		TestSupport.waitFor("the changed phone", 5000, () -> TestSupport.texts(book).contains("南京市玄武区中山路5号 | 13800000010"));

		openRow(0);
		PersonalAddress delete = form();
		TestSupport.tap(delete.findViewById(R.id.personal_address_add_delete));
		done(delete);
		TestSupport.waitFor("the first address gone", 5000, () -> !TestSupport.texts(book).contains("杭州市西湖区文三路21号"));
		assertTrue(TestSupport.texts(book).contains("南京市玄武区中山路5号"));
		// One add and one delete bring the stored addresses back to a single entry.
		assertEquals(1, State.get().seed("addresses").size());
	}

	@Test
	public void anEmptyFieldIsNotSent() throws Exception {
		TestSupport.tap(book.findViewById(R.id.personal_address_add));
		// The postcode is left empty, so the form must refuse with a toast, stay open and store
		// nothing.
		PersonalAddress add = form("南京市玄武区中山路5号", "陈默", "13800000009");
		TestSupport.tap(add.findViewById(R.id.personal_address_add_sure));
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(1, State.get().seed("addresses").size());
	}
}
