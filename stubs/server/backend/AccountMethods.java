// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: accounts:
// log in with a password or through another platform, SMS codes, register, lost and changed passwords,
// phone binding, the profile and its head image, and the organisation list (by area, type, key, branch, distance).
package backend;

import com.telmevia.cloudclass.utils.Des;

import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountMethods {
	/** The fields of a State user that the profile (CeinUser) shows; the password never leaves. */
	private static final String[] PROFILE = {"CeinID", "userName", "nickName", "name", "sex", "email", "phone", "headUrl",
			"orgCeinID", "orgName", "integration", "ceinMoney", "isVip", "vipType", "roleType", "uID", "pay_accout",
			"classCode", "className", "leftTimes", "regTime"};

	public static void register() {
		// PhoneLogin / Login_Frag / zqb_service: CeinID is the user name, CeinID or phone the user typed.
		Backend.register("mbLogin", r -> {
			State s = State.get();
			if (r.get("CeinID").isEmpty()) {
				return Backend.fail(r.method, "请输入账号");
			}
			JSONObject u = s.findUser(r.get("CeinID"));
			if (u == null) {
				return Backend.fail(r.method, "用户不存在");
			}
			if (!s.pwdMatches(u, r.get("pwd"))) {
				return Backend.fail(r.method, "密码错误");
			}
			return Backend.ok(r.method).put("Login", login(u, s.login(u)));
		});

		// Login: apiName + apiSecret name the other platform's account; the first sign-in makes a local account
		// with no phone (the app then asks to bind one) and a password of its own, which the answer carries.
		Backend.register("mbApiLogin", r -> {
			State s = State.get();
			if (r.get("apiSecret").isEmpty() || r.get("apiName").isEmpty()) {
				return Backend.fail(r.method, "第三方授权信息不全");
			}
			String api = r.get("apiName") + ":" + r.get("apiSecret");
			JSONObject u = null;
			for (JSONObject x : s.users) {
				if (api.equals(x.optString("api"))) {
					u = x;
				}
			}
			if (u == null) {
				JSONObject data = r.get("apiData").startsWith("{") ? new JSONObject(r.get("apiData")) : new JSONObject();
				String pwd = Long.toHexString(Double.doubleToLongBits(Math.random())) + "a1";
				u = s.addUser(r.get("apiName").toLowerCase() + "_" + s.users.size(), "",
						new Des(Backend.KEY).encrypt(Des.getMD5(pwd).substring(5, 25)));
				u.put("api", api).put("apiType", r.get("apiType")).put("apiPwd", pwd)
						.put("nickName", data.optString("nickname", u.optString("userName")))
						.put("sex", data.optString("gender")).put("regTime", today());
				if (data.optString("profileImage").length() > 0) {
					u.put("headUrl", data.optString("profileImage"));
				}
			}
			JSONObject login = login(u, s.login(u)).put("pwd", u.optString("apiPwd")).put("phone", u.optString("phone"))
					.put("isThree", "1");
			return Backend.ok(r.method).put("Login", login);
		});

		// type 0: register (a new phone), 2: bind or change a phone (one no other account holds), else ("1", or
		// none as findPassword sends it): a lost password, where phone is the account's phone or CeinID.
		Backend.register("mbGetVerifyCode", r -> {
			State s = State.get();
			String phone = r.get("phone"), type = r.get("type");
			if (phone.isEmpty()) {
				return Backend.fail(r.method, "请输入手机号");
			}
			if (type.equals("0") || type.equals("2")) {
				if (!phone.matches("1[0-9]{10}")) {
					return Backend.fail(r.method, "手机号格式不正确");
				}
				if (phoneTaken(phone, null)) {
					return Backend.fail(r.method, "该手机号已被使用");
				}
			} else if (s.findUser(phone) == null || s.findUser(phone).optString("phone").isEmpty()) {
				return Backend.fail(r.method, "该账号不存在或未绑定手机");
			}
			String[] c = s.sendCode(phone);
			return Backend.ok(r.method).put("VerifyData", new JSONObject().put("phone", phone).put("mkTime", c[1]));
		});

		Backend.register("mbRegister", r -> {
			State s = State.get();
			String name = r.get("userName"), phone = r.get("phone");
			if (name.isEmpty() || phone.isEmpty() || r.get("pwd").isEmpty()) {
				return Backend.fail(r.method, "注册信息不全");
			}
			if (!s.checkCode(phone, r.get("verifyCode"))) {
				return Backend.fail(r.method, "验证码错误");
			}
			if (s.findUser(name) != null) {
				return Backend.fail(r.method, "用户名已存在");
			}
			if (phoneTaken(phone, null)) {
				return Backend.fail(r.method, "该手机号已被使用");
			}
			s.addUser(name, phone, r.get("pwd")).put("regTime", today());
			return Backend.ok(r.method);
		});

		// findPassword (activity=findpassword): CeinID is what the code was sent to.
		Backend.register("mbFindPwd", r -> {
			State s = State.get();
			JSONObject u = s.findUser(r.get("CeinID"));
			if (u == null) {
				return Backend.fail(r.method, "用户不存在");
			}
			if (!s.checkCode(r.get("CeinID"), r.get("verifyCode"))) {
				return Backend.fail(r.method, "验证码错误");
			}
			s.setPwd(u, r.get("newPwd"));
			return Backend.ok(r.method);
		});

		Backend.register("mbChangePwd", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.fail(r.method, "原密码错误");
			}
			State.get().setPwd(u, r.get("newpwd"));
			return Backend.ok(r.method);
		});

		// findPassword (activity=updatephone) and BindingPhone: the code was sent to newPhone.
		Backend.register("mbUserChangePhone", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin(r.method);
			}
			String phone = r.get("newPhone");
			if (!State.get().checkCode(phone, r.get("verifyCode"))) {
				return Backend.fail(r.method, "验证码错误");
			}
			if (phoneTaken(phone, u)) {
				return Backend.fail(r.method, "该手机号已被使用");
			}
			u.put("phone", phone);
			return Backend.ok(r.method);
		});

		Backend.register("mbGetUserInfo", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin(r.method);
			}
			JSONObject p = new JSONObject();
			for (String k : PROFILE) {
				p.put(k, u.optString(k));
			}
			return Backend.ok(r.method).put("CeinUser", p.put("needArea", new JSONArray()));
		});

		// imgdata comes as sent (Base64 of the picture, not encrypted); the stand-in keeps it in memory and
		// gives the account a new head image address (served as the placeholder picture).
		Backend.register("mbSubmitHeader", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin(r.method);
			}
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(r.raw.containsKey("imgdata") ? r.raw.get("imgdata") : "");
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) {
				return Backend.fail(r.method, "头像数据为空");
			}
			List<JSONObject> heads = State.get().list("heads");
			heads.add(new JSONObject().put("CeinID", u.optString("CeinID")).put("bytes", img.length)
					.put("data", Base64.getEncoder().encodeToString(img)));
			u.put("headUrl", Backend.BASE + "/img/head/" + u.optString("CeinID") + "_" + heads.size() + ".jpg");
			return Backend.ok(r.method).put("submitHead", new JSONObject().put("headUrl", u.optString("headUrl")));
		});

		// CeinUser: a one-element array in PersonCenter_Edit's field names; only what a user may edit is kept.
		Backend.register("mbSubmitCeinUser", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin(r.method);
			}
			JSONArray a = r.get("CeinUser").startsWith("[") ? new JSONArray(r.get("CeinUser")) : new JSONArray();
			JSONObject in = a.optJSONObject(0);
			if (in == null || !u.optString("CeinID").equals(in.optString("CeinID"))) {
				return Backend.fail(r.method, "资料与账号不符");
			}
			String phone = in.optString("phone");
			if (phone.length() > 0 && !phone.equals(u.optString("phone")) && (!phone.matches("1[0-9]{10}") || phoneTaken(phone, u))) {
				return Backend.fail(r.method, "手机号不可用");
			}
			for (String k : new String[] {"name", "nickName", "email", "uID", "pay_accout", "phone"}) {
				if (in.has(k) && (in.optString(k).length() > 0 || !k.equals("phone"))) {
					u.put(k, in.optString(k));
				}
			}
			return Backend.ok(r.method);
		});

	}

	/** The Login object of mbLogin / mbApiLogin (vo Login, ApiLogin). */
	private static JSONObject login(JSONObject u, String sid) throws Exception {
		return new JSONObject().put("CeinID", u.optString("CeinID")).put("sid", sid).put("nickName", u.optString("nickName"))
				.put("headUrl", u.optString("headUrl")).put("orgCeinID", u.optString("orgCeinID"))
				.put("orgName", u.optString("orgName")).put("isSign", u.optString("isSign", "0")).put("songintegration", "0");
	}

	/** Whether an account other than except holds the phone. */
	private static boolean phoneTaken(String phone, JSONObject except) {
		for (JSONObject u : State.get().users) {
			if (u != except && phone.equals(u.optString("phone"))) {
				return true;
			}
		}
		return false;
	}

	private static String today() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}
}
