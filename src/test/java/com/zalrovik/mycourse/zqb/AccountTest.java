/*
 * Covers the account flows: phone login, login through another platform, binding a phone,
 * registering, resetting and changing a password, changing a phone and logging in through an
 * organisation. The static helpers make fresh accounts in backend State, with the password encoded
 * as they expect the app to send it. They also request SMS codes through a screen's button and
 * wait for a screen to be started, and PersonalCentreTest reuses them. Each test builds the first
 * screen, types into its fields and taps. It then waits for the screen to finish or for another to
 * start, and checks the Login preferences and the State records.
 */
package com.zalrovik.mycourse.zqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.telmevia.cloudclass.utils.Des;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.State;

/** Log in, other-platform login, bind a phone, register, lost/changed password and phone, org-first login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Counts the accounts made in this run, so two made within the same clock tick still get
	 * different names.
	 */
	private static int next = 0;

	@Before
	public void setUp() {
		// Shared setup comes first; the permission is then granted on the same application.
		TestSupport.start();
		// HttpUtils.MMID reads the device id: the user granted the phone-state permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	// ---- helpers

	/** A fresh account in the stand-in (so tests that change it leave the seed users alone). */
	public static JSONObject newUser(String phone, String password) throws Exception {
		// The name joins the counter with nanoTime modulo 100000, so the third call at a time
		// ending 42917 gives "tester342917". The password is MD5-hashed, cut to the 20 characters
		// from index 5 to 24, then DES-encrypted with Backend.KEY.
		String name = "tester" + (++next) + System.nanoTime() % 100000;
		return State.get().addUser(name, phone, new Des(Backend.KEY).encrypt(Des.getMD5(password).substring(5, 25)));
	}

	/** A phone number no account holds yet. */
	public static String freshPhone() {
		// "137" plus eight digits: the time in microseconds modulo 100000000, zero-padded, so
		// 1234567 gives "13701234567". Two calls within the same microsecond return the same
		// number.
		return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	public static boolean hasPassword(JSONObject user, String password) throws Exception {
		// Encodes the password the same way newUser does, so a match means the app stored exactly
		// that password.
		return State.get().pwdMatches(user, new Des(Backend.KEY).encrypt(Des.getMD5(password).substring(5, 25)));
	}

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Sends the SMS code for the phone through the screen's button; returns the code the stand-in sent. */
	public static String requestCode(Activity a, String phone) throws Exception {
		// The tap must come after the phone is typed, because the code is tracked per phone number
		// in State.
		TestSupport.tap(a.findViewById(R.id.authcode));
		TestSupport.waitFor("a code for " + phone, 10000, () -> State.get().verifyCode(phone) != null);
		TestSupport.waitToast("已经成功发送到您的手机，请注意查收！");
		// Read again after the toast, and returned so the caller can type it or change it.
		return State.get().verifyCode(phone);
	}

	private static Intent started(Class<?> c) throws Exception {
		// A one-slot array lets the waiting lambda keep the intent it found.
		Intent[] it = new Intent[1];
		TestSupport.waitFor(c.getSimpleName() + " to start", 10000, () -> (it[0] = TestSupport.nextStarted()) != null);
		// Fails if a different screen was started first.
		assertEquals(c.getName(), it[0].getComponent().getClassName());
		return it[0];
	}

	// ---- log in with account and password

	@Test
	public void phoneLoginSavesUserAndSession() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		TestSupport.tap(login.findViewById(R.id.login_phone));
		// Built from the intent Login started, as the app would open it.
		PhoneLogin screen = Robolectric.buildActivity(PhoneLogin.class, started(PhoneLogin.class)).setup().get();
		type(screen, R.id.name, "chenmo");
		type(screen, R.id.password, "abc12345");
		TestSupport.tap(screen.findViewById(R.id.login));
		// A successful login finishes the phone login screen.
		TestSupport.waitFor("the login", 10000, screen::isFinishing);
		assertTrue(prefs("Login").getBoolean("successLogin", false));
		// The "name" preference holds the account id, 20001, not the user name typed in.
		assertEquals("20001", prefs("Login").getString("name", ""));
		assertEquals("陈默", prefs("Login").getString("nickname", ""));
		String cookie = prefs("yuntonghudong").getString("PHPSESSID", "");
		// The session cookie saved under "yuntonghudong" must map back to the same user in State.
		assertEquals("chenmo", State.get().sessionUser(cookie).optString("userName"));
	}

	@Test
	public void phoneLoginRefusesEmptyPasswordAndWrongPassword() throws Exception {
		PhoneLogin screen = Robolectric.buildActivity(PhoneLogin.class).setup().get();
		type(screen, R.id.name, "chenmo");
		TestSupport.tap(screen.findViewById(R.id.login));
		// An empty password is refused on the spot, so the toast is read without waiting.
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password, "abc99999");
		TestSupport.tap(screen.findViewById(R.id.login));
		// A wrong password is refused by the server, so the toast is awaited and nothing is saved.
		TestSupport.waitToast("密码错误");
		assertFalse(screen.isFinishing());
		assertFalse(prefs("Login").getBoolean("successLogin", false));
	}

	// ---- log in through another platform (ShareSDK stand-in), no phone: BindingPhone

	@Test
	public void wechatLoginMakesAccountAndAsksForPhone() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		TestSupport.tap(login.findViewById(R.id.login_winxin));
		started(BindingPhone.class);
		// The login screen stays open behind the phone-binding screen.
		assertFalse(login.isFinishing());
		SharedPreferences p = prefs("Login");
		assertTrue(p.getBoolean("isotherLogin", false));
		assertEquals("22", p.getString("ologinname", ""));
		// The other-platform login creates an account, and the "name" preference holds its id.
		JSONObject user = State.get().findUser(p.getString("name", ""));
		assertTrue(user.optString("api").startsWith("Wechat:"));
		// The new account has no phone yet, which is why binding is asked for.
		assertEquals("", user.optString("phone"));
		assertEquals(user, State.get().sessionUser(prefs("yuntonghudong").getString("PHPSESSID", "")));
	}

	// ---- bind a phone

	@Test
	public void bindingPhoneRefusesWrongCodeThenBinds() throws Exception {
		// An account with an empty phone, logged in as an other-platform user, is the state
		// BindingPhone expects.
		JSONObject user = newUser("", "wx-pass-0001");
		prefs("Login").edit().putString("name", user.getString("CeinID")).putString("password", "wx-pass-0001")
				.putBoolean("successLogin", true).putBoolean("isotherLogin", true).commit();
		BindingPhone screen = Robolectric.buildActivity(BindingPhone.class).setup().get();
		String phone = freshPhone();
		type(screen, R.id.phone_et, phone);
		String code = requestCode(screen, phone);
		// Appending "1" makes the code wrong while keeping it well formed.
		type(screen, R.id.autoCodeCom_Et, code + "1");
		TestSupport.tap(screen.findViewById(R.id.submit));
		TestSupport.waitToast("验证码错误");
		assertEquals("", user.optString("phone"));
		// a code asked for binds nothing yet
		assertFalse(prefs("Login").getBoolean("isbindphone", false));
		type(screen, R.id.autoCodeCom_Et, code);
		TestSupport.tap(screen.findViewById(R.id.submit));
		TestSupport.waitFor("the binding", 10000, screen::isFinishing);
		assertEquals(phone, user.optString("phone"));
		assertTrue(prefs("Login").getBoolean("isbindphone", false));
		// Binding keeps the saved password as it was.
		assertEquals("wx-pass-0001", prefs("Login").getString("password", ""));
		// BindingPhone reports RESULT_OK to the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	// ---- register

	@Test
	public void registerFromLoginScreen() throws Exception {
		PhoneLogin login = Robolectric.buildActivity(PhoneLogin.class).setup().get();
		TestSupport.tap(login.findViewById(R.id.register));
		Register screen = Robolectric.buildActivity(Register.class, started(Register.class)).setup().get();
		// The name is built from the phone, so "13701234567" gives "reg234567".
		String phone = freshPhone(), name = "reg" + phone.substring(5);
		type(screen, R.id.phone_et, phone);
		String code = requestCode(screen, phone);
		type(screen, R.id.userNameTv, name);
		type(screen, R.id.passWordEt, "pass1234");
		type(screen, R.id.passWordCom_Et, "pass1235");
		type(screen, R.id.autoCodeCom_Et, code);
		TestSupport.tap(screen.findViewById(R.id.register));
		// With the passwords still different, the agreement toast comes first, so the agreement is
		// checked before the password match.
		assertEquals("请仔细阅读沃课堂使用协议", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(screen.findViewById(R.id.agree));
		TestSupport.tap(screen.findViewById(R.id.register));
		// Once the agreement is ticked, the mismatched passwords are refused locally.
		assertEquals("前后密码不一致", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.passWordCom_Et, "pass1234");
		TestSupport.tap(screen.findViewById(R.id.register));
		TestSupport.waitFor("the registration", 10000, screen::isFinishing);
		JSONObject user = State.get().findUser(name);
		assertEquals(phone, user.optString("phone"));
		// The account is stored with the new phone and the password encoded as newUser does.
		assertTrue(hasPassword(user, "pass1234"));
	}

	@Test
	public void registerAgreementOpensWebPage() throws Exception {
		Register screen = Robolectric.buildActivity(Register.class).setup().get();
		TestSupport.tap(screen.findViewById(R.id.protocol));
		Intent web = started(WebViewActivity.class);
		assertEquals("沃课堂使用协议", web.getStringExtra("title"));
		assertNotNull(Robolectric.buildActivity(WebViewActivity.class, web).setup().get());
	}

	// ---- find a lost password

	@Test
	public void findPasswordWithCode() throws Exception {
		String phone = freshPhone();
		JSONObject user = newUser(phone, "old12345");
		PhoneLogin login = Robolectric.buildActivity(PhoneLogin.class).setup().get();
		TestSupport.tap(login.findViewById(R.id.forgotPass));
		findPassword screen = Robolectric.buildActivity(findPassword.class, started(findPassword.class)).setup().get();
		type(screen, R.id.phone_et, phone);
		String code = requestCode(screen, phone);
		type(screen, R.id.passWordEt, "new12345");
		type(screen, R.id.passWordEt_sure, "new12346");
		type(screen, R.id.autoCodeCom_Et, code);
		TestSupport.tap(screen.findViewById(R.id.submit));
		// The mismatch is caught before anything is sent, so the toast is checked right away.
		assertEquals("前后两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.passWordEt_sure, "new12345");
		TestSupport.tap(screen.findViewById(R.id.submit));
		TestSupport.waitFor("the reset", 10000, screen::isFinishing);
		assertTrue(hasPassword(user, "new12345"));
	}

	// ---- change password (as the personal centre opens it)

	@Test
	public void changePasswordRefusesWrongOldPassword() throws Exception {
		JSONObject user = newUser(freshPhone(), "old12345");
		TestSupport.loggedIn(user.getString("CeinID"), "old12345");
		findPassword screen = Robolectric.buildActivity(findPassword.class,
				new Intent().putExtra("activity", "loginpassword")).setup().get();
		type(screen, R.id.phone_et, "old99999");
		type(screen, R.id.autoCodeCom_Et, "new12345");
		type(screen, R.id.passWordEt, "new12345");
		TestSupport.tap(screen.findViewById(R.id.submit));
		// The server refuses the wrong old password, and nothing changes.
		TestSupport.waitToast("原密码错误");
		type(screen, R.id.phone_et, "old12345");
		TestSupport.tap(screen.findViewById(R.id.submit));
		TestSupport.waitFor("the change", 10000, screen::isFinishing);
		assertTrue(hasPassword(user, "new12345"));
		// The saved login password follows the change, so a later login still works.
		assertEquals("new12345", prefs("Login").getString("password", ""));
	}

	// ---- change phone

	@Test
	public void changePhoneWithCode() throws Exception {
		JSONObject user = newUser(freshPhone(), "pwd12345");
		TestSupport.loggedIn(user.getString("CeinID"), "pwd12345");
		findPassword screen = Robolectric.buildActivity(findPassword.class,
				new Intent().putExtra("activity", "updatephone")).setup().get();
		String phone = freshPhone();
		type(screen, R.id.phone_et, phone);
		String code = requestCode(screen, phone);
		type(screen, R.id.autoCodeCom_Et, code);
		// the password box left empty: the saved login password is the one sent, and it stays
		TestSupport.tap(screen.findViewById(R.id.submit));
		TestSupport.waitFor("the change", 10000, screen::isFinishing);
		assertEquals(phone, user.optString("phone"));
		// The login password saved earlier is sent with the request and left as it was.
		assertEquals("pwd12345", prefs("Login").getString("password", ""));
	}

	// ---- organisation-first login, and zqb_service logging in again

	@Test
	public void orgFirstLoginPicksOrganisationThenLogsIn() throws Exception {
		// With isFirst false, LoginAndOrg does not treat this as a first run.
		prefs("Login").edit().putBoolean("isFirst", false).commit();
		LoginAndOrg screen = Robolectric.buildActivity(LoginAndOrg.class, new Intent().putExtra("from_where", "more"))
				.setup().get();
		TestSupport.waitFor("the organisations", 10000, () -> TestSupport.texts(screen).contains("青禾教育"));
		// Tapping the organisation row saves the organisation code at once, before any login.
		TestSupport.tap(screen.findViewById(R.id.Linear));
		assertEquals("ORG80001", prefs("Login").getString("orgCode", ""));
		type(screen, R.id.name, "chenmo");
		type(screen, R.id.password, "abc12345");
		TestSupport.tap(screen.findViewById(R.id.login));
		// A successful login from this screen opens the main screen.
		started(FragmentChangeActivity.class);
		assertEquals("chenmo", prefs("Login").getString("name", ""));
	}

	@Test
	public void savedLoginStartsMainScreenAndLogsInAgainInBackground() throws Exception {
		// With a saved name, password and organisation, the screen goes straight on without asking
		// for anything.
		prefs("Login").edit().putBoolean("isFirst", false).putString("name", "chenmo").putString("password", "abc12345")
				.putString("orgCode", "80001").commit();
		LoginAndOrg screen = Robolectric.buildActivity(LoginAndOrg.class, new Intent().putExtra("from_where", ""))
				.setup().get();
		started(FragmentChangeActivity.class);
		assertTrue(screen.isFinishing());
		// The screen started zqb_service; it is run by hand because Robolectric only records the
		// start.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Created, then given one start command with flags 0 and start id 1, which sets off the
		// background login.
		Robolectric.buildService(zqb_service.class, service).create().startCommand(0, 1);
		// The service announces the result by broadcast, with "1" in its successLogin extra on
		// success.
		TestSupport.waitFor("the login broadcast", 10000, () -> shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.test".equals(i.getAction())
						&& "1".equals(i.getStringExtra("successLogin"))));
	}

	// AgencyInformation: nothing in the app starts it; started with the extras it reads (and hands on to Login),
	// as the app's callers of Login send them.
	@Test
	public void agencyInformationListsOrganisationsByTypeAndPicksOne() throws Exception {
		// The extras are the ones this screen reads and hands on to Login.
		AgencyInformation screen = Robolectric.buildActivity(AgencyInformation.class, new Intent()
				.putExtra("from_where", "").putExtra("name", "chenmo").putExtra("password", "abc12345")).setup().get();
		Gallery tabs = (Gallery) screen.findViewById(R.id.gallery);
		ListView list = (ListView) screen.findViewById(R.id.lv_agency);
		// the tabs: 全部 and the three professional types; 全部 lists every organisation
		TestSupport.waitFor("the organisations", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
		// Four tabs: "全部" plus the three professional types.
		assertEquals(4, tabs.getAdapter().getCount());
		assertTrue(TestSupport.texts(screen).contains("全部 | 外语 | 职业技能"));
		// Index 1 is the second tab, so the list filters to that type.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		TestSupport.waitFor("the language schools", 10000, () -> list.getAdapter().getCount() == 2);
		assertTrue(TestSupport.texts(screen).contains("远山外语学校"));
		// Item 1 is the second school in the filtered list, whose code and name are saved.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("80002", prefs("Login").getString("orgCode", ""));
		assertEquals("远山外语学校", prefs("Login").getString("orgName", ""));
		Intent login = started(Login.class);
		// The name and "from_where" extras are passed on unchanged to the login screen.
		assertEquals("more", login.getStringExtra("from_where"));
		assertEquals("chenmo", login.getStringExtra("name"));
		assertTrue(screen.isFinishing());
		assertNotNull(Robolectric.buildActivity(Login.class, login).setup().get());
	}
}
