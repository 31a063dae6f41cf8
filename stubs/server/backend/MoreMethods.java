// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: settings,
// version check, feedback, the lucky draw with its prize list, push switch and the user's favourites.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreMethods {
	/** Draws a user has each day before sharing or paying points for more. */
	static final int DAILY_DRAWS = 3;
	/** Points one extra draw costs (the app says 10). */
	static final int DRAW_POINTS = 10;
	/** Sectors of the app's wheel (Circleview.SECTORS): sector n is the prize of level n, the others win nothing. */
	static final int SECTORS = 8;
	private static final Random random = new Random();

	public static void register() {
		// An update is offered when the newest version for the system is newer than the one sent; else fileUrl is empty.
		Backend.register("mbGetVersion", r -> {
			JSONObject newest = State.get().find("versions", "system", r.get("system"));
			JSONObject version = new JSONObject().put("fileUrl", "");
			if (newest != null && newer(newest.optString("version"), r.get("version"))) {
				version = new JSONObject(newest.toString());
			}
			return Backend.ok(r.method).put("Version", version);
		});
		Backend.register("mbSubmitQuestion", r -> {
			if (r.get("content").trim().isEmpty() || r.get("contact").trim().isEmpty()) {
				return Backend.fail(r.method, "请填写意见和联系方式");
			}
			JSONObject user = r.user();
			State.get().list("feedback").add(new JSONObject().put("CeinID", user == null ? "" : user.optString("CeinID"))
					.put("system", r.get("system")).put("version", r.get("version")).put("contact", r.get("contact"))
					.put("content", r.get("content")).put("time", System.currentTimeMillis() / 1000));
			return Backend.reply(r.method, 0, "提交成功");
		});
		// The device (uuid) turns pushes on ("1") or off for the account.
		Backend.register("mbPushOpen", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.relogin(r.method);
			}
			List<JSONObject> opens = State.get().list("pushOpen");
			for (JSONObject o : new ArrayList<JSONObject>(opens)) {
				if (o.optString("uuid").equals(r.get("uuid"))) {
					opens.remove(o);
				}
			}
			opens.add(new JSONObject().put("CeinID", user.optString("CeinID")).put("uuid", r.get("uuid"))
					.put("system", r.get("system")).put("open", r.get("open")));
			return Backend.ok(r.method);
		});
		Backend.register("mbPushMessage", r -> {
			if (r.user() == null) {
				return Backend.relogin(r.method);
			}
			JSONArray msgs = new JSONArray();
			List<JSONObject> pushes = State.get().seed("pushes");
			for (int i = 0; i < pushes.size(); i++) {
				JSONObject p = pushes.get(i);
				msgs.put(new JSONObject().put("msgID", String.valueOf(i + 1)).put("msgName", p.optString("content"))
						.put("msgInfo", p.optString("content")).put("msgType", p.optString("pushtype")));
			}
			return Backend.ok(r.method).put("MsgList", new JSONObject().put("Msg", msgs));
		});

		// ---- lucky draw: the user's points (integration) and the draws left today (prizeTimes) live on the account
		Backend.register("mbGetPrizeContent", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.relogin(r.method);
			}
			return Backend.ok(r.method).put("prizeContent", new JSONObject().put("content", Backend.BASE + "/img/lottery.png")
					.put("leftIntegration", user.optInt("integration")).put("prizeUseIntegration", DRAW_POINTS)
					.put("leftCount", draws(user)));
		});
		// type "0" uses one of the day's draws, "1" pays DRAW_POINTS for it. A prize won is counted off its stock and
		// put on the winners' list.
		Backend.register("mbPrize", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.relogin(r.method);
			}
			if ("1".equals(r.get("type"))) {
				if (user.optInt("integration") < DRAW_POINTS) {
					return Backend.fail(r.method, "对不起，积分不足，不能兑换");
				}
				user.put("integration", String.valueOf(user.optInt("integration") - DRAW_POINTS));
			} else if (draws(user) <= 0) {
				return Backend.fail(r.method, "今天的抽奖次数已用完");
			} else {
				user.put("prizeTimes", draws(user) - 1);
			}
			int sector = random.nextInt(SECTORS);
			JSONObject prize = State.get().find("prizes", "level", String.valueOf(sector));
			JSONObject result = new JSONObject().put("level", 0).put("content", "谢谢参与");
			if (prize != null && prize.optInt("leftCount") > 0) {
				prize.put("leftCount", String.valueOf(prize.optInt("leftCount") - 1));
				result.put("level", sector).put("content", prize.optString("content"));
				State.get().list("prizeWinners").add(new JSONObject().put("name", user.optString("nickName"))
						.put("phone", user.optString("phone")).put("prize", prize.optString("content")));
			}
			return Backend.ok(r.method).put("getprize", result.put("leftCount", draws(user))
					.put("integration", user.optInt("integration")));
		});
		// The first share of a day gives one more draw.
		Backend.register("mbProductShare", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.relogin(r.method);
			}
			if (!user.optBoolean("sharedToday")) {
				user.put("sharedToday", true).put("prizeTimes", draws(user) + 1);
			}
			return Backend.ok(r.method).put("ProductShare", new JSONObject().put("prizeTimes", draws(user)));
		});
		// The latest winners first: those drawn here, then the seed's.
		Backend.register("mbGetPrizeList", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>(State.get().list("prizeWinners"));
			Collections.reverse(all);
			all.addAll(State.get().seed("prizeWinners"));
			return Backend.ok(r.method).put("prizeList", new JSONObject().put("prize", Backend.page(all, r)));
		});

		// ---- favourites: State list "favorites" of {CeinID, courseCode}, filled by mbDoFavorite; newest first
		Backend.register("mbGetMyFavorite", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.relogin(r.method);
			}
			List<JSONObject> courses = new ArrayList<JSONObject>();
			for (JSONObject f : State.get().list("favorites")) {
				JSONObject c = State.get().find("courses", "courseCode", f.optString("courseCode"));
				if (c != null && f.optString("CeinID").equals(user.optString("CeinID"))
						&& c.optString("courseName").contains(r.get("key"))) {
					courses.add(0, c);
				}
			}
			return Backend.ok(r.method).put("favoriteList", new JSONObject().put("courses", Backend.page(courses, r))
					.put("curPage", Math.max(1, r.getInt("page", 1))).put("pageCount", Backend.pageCount(courses, r))
					.put("baseTime", String.valueOf(System.currentTimeMillis() / 1000)));
		});
	}

	static int draws(JSONObject user) {
		return user.optInt("prizeTimes", DAILY_DRAWS);
	}

	/** Whether version a ("1.2") is newer than b ("1.0"), part by part. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
