// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: its data.
// seed.json is read once; what the write methods change lives here in memory and the read methods read it back.
package backend;

import com.telmevia.cloudclass.utils.Des;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class State {
	private static State state;

	/** The seed's collections by name (see "_about" in seed.json), "{base}" filled in. */
	public final JSONObject seed;
	/** Accounts: the seed's users and those registered since; pwd holds chars 5..25 of the password's MD5. */
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	/** Session id (the PHPSESSID the app sends back as its cookie) to CeinID. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	/** Phone to {code, mkTime} of the last SMS sent there. */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Random random = new Random();
	private int nextCeinID = 30001;

	public static synchronized State get() {
		if (state == null) {
			try {
				state = new State();
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + new File(Backend.DIR, "seed.json").getAbsolutePath(), e);
			}
		}
		return state;
	}

	/** Forgets all changes: the next get() starts again from the seed. */
	public static synchronized void reset() {
		state = null;
	}

	private State() throws Exception {
		byte[] text = Files.readAllBytes(new File(Backend.DIR, "seed.json").toPath());
		seed = new JSONObject(new String(text, StandardCharsets.UTF_8).replace("{base}", Backend.BASE));
		for (JSONObject u : seed("users")) {
			u.put("pwd", Des.getMD5(u.getString("password")).substring(5, 25));
			users.add(u);
		}
	}

	/** The seed collection as a new list of its entries (the entries themselves are shared, so changes stay). */
	public List<JSONObject> seed(String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = seed.optJSONArray(name);
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	/** The first entry of the seed collection whose key holds value, or null. */
	public JSONObject find(String name, String key, String value) {
		for (JSONObject o : seed(name)) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A collection the write methods fill (favorites, comments, signups, cart, addresses, feedback, ...). */
	public List<JSONObject> list(String name) {
		List<JSONObject> list = lists.get(name);
		if (list == null) {
			lists.put(name, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	// ---- accounts

	/** The account whose CeinID, userName or phone is id, or null. */
	public JSONObject findUser(String id) {
		for (JSONObject u : users) {
			if (id.length() > 0 && (id.equals(u.optString("CeinID")) || id.equals(u.optString("userName")) || id.equals(u.optString("phone")))) {
				return u;
			}
		}
		return null;
	}

	/** A new account with the next CeinID; pwd is the request's pwd parameter. */
	public JSONObject addUser(String userName, String phone, String pwd) throws Exception {
		JSONObject u = new JSONObject().put("CeinID", String.valueOf(nextCeinID++)).put("userName", userName)
				.put("phone", phone).put("nickName", userName).put("headUrl", Backend.BASE + "/img/head.png")
				.put("orgCeinID", "").put("orgName", "").put("isSign", "0").put("integration", "0").put("ceinMoney", "0");
		setPwd(u, pwd);
		users.add(u);
		return u;
	}

	/** Stores a new password from a request's pwd / newpwd parameter. */
	public void setPwd(JSONObject user, String pwd) throws Exception {
		user.put("pwd", new Des(Backend.KEY).decrypt(pwd));
	}

	/**
	 * The app hashes the password before it sends it: Des(Des(MD5(password) chars 5..25)) from HttpUtils,
	 * chars 5..20 from WebServiceEngine, and Des(Des(password)) itself for HttpUtils' mbUserChangePhone.
	 * Request takes one Des layer off every parameter; this takes the other and accepts each of the three forms.
	 */
	public boolean pwdMatches(JSONObject user, String pwd) {
		String sent, stored = user.optString("pwd");
		try {
			sent = new Des(Backend.KEY).decrypt(pwd);
		} catch (Exception e) {
			return false;
		}
		return sent.length() >= 15 && (stored.startsWith(sent) || sent.startsWith(stored))
				|| Des.getMD5(sent).substring(5, 25).equals(stored);
	}

	/**
	 * The caller: the account named by CeinID when the request sends CeinID and pwd and the password fits;
	 * otherwise the account of the session cookie (which must be CeinID's when one is sent). Null if none.
	 */
	public JSONObject user(Backend.Request r) {
		String id = r.get("CeinID");
		if (id.length() > 0 && r.params.containsKey("pwd")) {
			JSONObject u = findUser(id);
			return u != null && pwdMatches(u, r.get("pwd")) ? u : null;
		}
		JSONObject u = sessionUser(r.cookie);
		return u != null && (id.length() == 0 || id.equals(u.optString("CeinID"))) ? u : null;
	}

	/** Opens a session for the account; the answer's sid is what the app sends back as PHPSESSID=<sid>. */
	public String login(JSONObject user) {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(sid, user.optString("CeinID"));
		return sid;
	}

	/** The account of a cookie header such as "PHPSESSID=<sid>;Path=/", or null. */
	public JSONObject sessionUser(String cookie) {
		int i = cookie == null ? -1 : cookie.indexOf("PHPSESSID=");
		if (i < 0) {
			return null;
		}
		String sid = cookie.substring(i + 10).split(";")[0].trim();
		String id = sessions.get(sid);
		return id == null ? null : findUser(id);
	}

	// ---- SMS verification codes

	/** A new random code for the phone; the SMS it stands for goes to the log. Returns {code, mkTime}. */
	public String[] sendCode(String phone) {
		String[] c = {String.format("%06d", random.nextInt(1000000)), String.valueOf(System.currentTimeMillis() / 1000)};
		codes.put(phone, c);
		Backend.log("SMS to " + phone + ": verification code " + c[0]);
		return c;
	}

	/** The last code sent to the phone (tests read it here), or null. */
	public String verifyCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	public boolean checkCode(String phone, String code) {
		String[] c = codes.get(phone);
		return c != null && c[0].equals(code);
	}
}
