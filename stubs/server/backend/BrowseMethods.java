// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: browsing
// and searching: categories, course lists, recommended courses, famous organisations, messages, an
// organisation's catalogue and free courses, subscriptions.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseMethods {
	public static void register() {
		// ClassifyActivity's cells send a parent category; seed "classifyParents" names its child course types.
		Backend.register("mbCourseTypeNewList", r -> {
			JSONArray types = new JSONArray();
			JSONObject parent = State.get().find("classifyParents", "parent_id", r.get("parent_id"));
			for (String code : parent == null ? new String[0] : parent.optString("courseTypes").split(",")) {
				JSONObject t = State.get().find("courseTypes", "coursetypeCode", code);
				if (t != null) {
					types.put(new JSONObject().put("coursetypeName", t.optString("coursetypeName"))
							.put("coursetypeCode", t.optString("coursetypeCode")));
				}
			}
			return Backend.ok(r.method).put("mbCourseType", new JSONObject().put("CourseType", types));
		});
		// The orgCeinID header ("0" or empty: every organisation) and keyword, course type or profession.
		Backend.register("mbcourseAllList", r -> Backend.ok(r.method).put("MyCourse",
				page(courses(r, r.get("courseTypeCode"), "", false, false), r, "courses")));
		Backend.register("mbGetAllCourseList", r -> Backend.ok(r.method).put("MyCourse",
				page(courses(r, "", r.get("proCode"), false, "1".equals(r.get("ishasDiscount"))), r, "courses")));
		Backend.register("mbGetFreeCourseList", r -> Backend.ok(r.method).put("FreeCourse",
				page(courses(r, "", r.get("proCode"), true, false), r, "courses")));
		// Recommended courses: the most played first (playTimes grows as chapters are played).
		Backend.register("mbcourseAllTopList", r -> {
			List<JSONObject> all = courses(r, r.get("courseTypeCode"), r.get("proCode"), false, false);
			Collections.sort(all, (a, b) -> b.optInt("playTimes") - a.optInt("playTimes"));
			return Backend.ok(r.method).put("AllTopList", page(all, r, "courses").put("totalCount", all.size()));
		});
		// Famous organisations: the main organisations, best scored first.
		Backend.register("mbTopOrgList", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject o : State.get().seed("orgs")) {
				if (o.optString("mainOrgCeinID").isEmpty()) {
					all.add(o);
				}
			}
			Collections.sort(all, (a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
			return Backend.ok(r.method).put("OrgCodeList", page(all, r, "OrgCell").put("totalCount", all.size()));
		});
		Backend.register("mbSearchOrgCodeList", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject o : State.get().seed("orgs")) {
				if (has(r.get("keyword"), o, "orgName", "nickName", "orgInfo")) {
					all.add(o);
				}
			}
			return Backend.ok(r.method).put("OrgCodeList", page(all, r, "OrgCell").put("totalCount", all.size()));
		});
		// Messages sent to the app, the newest first.
		Backend.register("mbPushList", r -> {
			List<JSONObject> all = State.get().seed("pushes");
			all.addAll(State.get().list("pushes"));
			Collections.sort(all, (a, b) -> b.optString("datetime").compareTo(a.optString("datetime")));
			return Backend.ok(r.method).put("mbPushList", page(all, r, "pushList"));
		});
		// type 0: every profession, marked when subscribed; type 1: the user's subscriptions.
		Backend.register("mbGetSubscribeProType", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.fail(r.method, "请先登录");
			}
			List<String> mine = subscriptions(u);
			JSONArray types = new JSONArray();
			for (JSONObject p : State.get().seed("proTypes")) {
				boolean subscribed = mine.contains(p.optString("proCode"));
				if (subscribed || !"1".equals(r.get("type"))) {
					types.put(new JSONObject(p.toString()).put("isSubScribe", subscribed ? "1" : "0"));
				}
			}
			return Backend.ok(r.method).put("subscribeProList", new JSONObject().put("ProType", types)
					.put("updateTime", u.optString("subscribedAt", "")));
		});
		// proCode: the comma-separated professions the user now subscribes to (replacing the earlier ones).
		Backend.register("mbSubmitCourseType", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.fail(r.method, "请先登录");
			}
			List<JSONObject> subs = State.get().list("subscriptions");
			subs.removeIf(s -> s.optString("CeinID").equals(u.optString("CeinID")));
			for (String code : r.get("proCode").split(",")) {
				if (State.get().find("proTypes", "proCode", code.trim()) != null) {
					subs.add(new JSONObject().put("CeinID", u.optString("CeinID")).put("proCode", code.trim()));
				}
			}
			u.put("subscribedAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			return Backend.ok(r.method);
		});
	}

	/** The courses of the request's organisation header that match its keyword and the given filters. */
	private static List<JSONObject> courses(Backend.Request r, String courseTypeCode, String proCode, boolean free,
			boolean discounted) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		String org = r.orgCeinID == null || r.orgCeinID.equals("0") ? "" : r.orgCeinID;
		for (JSONObject c : State.get().seed("courses")) {
			if (ofOrg(c, org) && any(courseTypeCode, c, "courseTypeCode") && any(proCode, c, "proCode")
					&& (!free || "1".equals(c.optString("isFree"))) && (!discounted || "1".equals(c.optString("hasDiscount")))
					&& has(r.get("keyword"), c, "courseName", "keyWord", "speeker", "orgName", "courseTypeName")) {
				all.add(c);
			}
		}
		return all;
	}

	/** A course of the organisation or of one of its branches; any course when org is empty. */
	private static boolean ofOrg(JSONObject course, String org) {
		if (org.isEmpty() || org.equals(course.optString("org_ceinID"))) {
			return true;
		}
		JSONObject o = State.get().find("orgs", "orgCeinID", course.optString("org_ceinID"));
		return o != null && org.equals(o.optString("mainOrgCeinID"));
	}

	/** Empty, "-1" or "0" (the profession list's "全部") matches everything. */
	private static boolean any(String value, JSONObject o, String key) {
		return value.isEmpty() || value.equals("-1") || value.equals("0") || value.equals(o.optString(key));
	}

	private static boolean has(String keyword, JSONObject o, String... keys) {
		if (keyword.trim().isEmpty()) {
			return true;
		}
		for (String k : keys) {
			if (o.optString(k).toLowerCase().contains(keyword.trim().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static List<String> subscriptions(JSONObject user) {
		List<String> codes = new ArrayList<String>();
		for (JSONObject s : State.get().list("subscriptions")) {
			if (s.optString("CeinID").equals(user.optString("CeinID"))) {
				codes.add(s.optString("proCode"));
			}
		}
		return codes;
	}

	/** {name: the requested page, curPage, pageCount, baseTime}. */
	private static JSONObject page(List<JSONObject> all, Backend.Request r, String name) throws Exception {
		return new JSONObject().put(name, Backend.page(all, r)).put("curPage", Math.max(1, r.getInt("page", 1)))
				.put("pageCount", Backend.pageCount(all, r))
				.put("baseTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
	}
}
