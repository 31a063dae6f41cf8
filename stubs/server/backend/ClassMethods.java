// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: training
// classes. Classes come from seed.json "classes" (courses: comma-separated courseCodes; students:
// comma-separated CeinIDs of the members; is_signups "0" closes sign-up). Sign-ups live in State list "signups".
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMethods {
	public static void register() {
		// Registration / Registration_Frag: the classes of the organisation in the orgCeinID header, key searches.
		Backend.register("mbGetOrgClassList", r -> {
			JSONObject user = r.user();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : State.get().seed("classes")) {
				if ((r.orgCeinID == null || r.orgCeinID.isEmpty() || r.orgCeinID.equals(c.optString("orgCeinID")))
						&& matches(c, r.get("key"))) {
					all.add(orgClass(c, user));
				}
			}
			return Backend.ok(r.method).put("OutOrgClassList", classPage(all, r));
		});
		// Homepage / Homepage_Frag: classType "1" the caller's sign-ups, "2" the classes the caller is a member of.
		Backend.register("mbMyOrgClassList", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.fail(r.method, "请先登录");
			}
			String id = user.optString("CeinID");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : State.get().seed("classes")) {
				boolean mine = "1".equals(r.get("classType")) ? signup(id, c.optString("classCode")) != null
						: codes(c.optString("students")).contains(id);
				if (mine && matches(c, r.get("keyword"))) {
					all.add(orgClass(c, user));
				}
			}
			return Backend.ok(r.method).put("OutOrgClassList", classPage(all, r));
		});
		Backend.register("mbClassDetail", r -> {
			JSONObject c = State.get().find("classes", "classCode", r.get("classcode"));
			if (c == null) {
				return Backend.fail(r.method, "班级不存在");
			}
			JSONObject detail = new JSONObject();
			for (String k : new String[] {"classCode", "className", "classTimes", "people", "money", "begin_date", "expiry_date", "sTime", "desc"}) {
				detail.put(k, c.optString(k));
			}
			detail.put("cCode", c.optString("classCode"));
			return Backend.ok(r.method).put("OutClassDetail", new JSONObject().put("classCode", c.optString("classCode")).put("ClassDetail", detail));
		});
		Backend.register("mbUserClassSignUp", r -> {
			JSONObject user = r.user();
			JSONObject c = State.get().find("classes", "classCode", r.get("classCode"));
			if (user == null) {
				return Backend.fail(r.method, "请先登录");
			} else if (c == null) {
				return Backend.fail(r.method, "班级不存在");
			} else if (user.optString("phone").isEmpty()) {
				return Backend.reply(r.method, 10, "请先绑定手机号");
			} else if (signup(user.optString("CeinID"), c.optString("classCode")) != null) {
				return Backend.fail(r.method, "您已报名该班级");
			} else if ("0".equals(c.optString("is_signups"))) {
				return Backend.fail(r.method, "报名已截止");
			}
			State.get().list("signups").add(new JSONObject().put("CeinID", user.optString("CeinID"))
					.put("classCode", c.optString("classCode")).put("signTime", System.currentTimeMillis() / 1000));
			return Backend.ok(r.method);
		});
		Backend.register("mbUserClassSignCancel", r -> {
			JSONObject user = r.user();
			JSONObject s = user == null ? null : signup(user.optString("CeinID"), r.get("classCode"));
			if (user == null) {
				return Backend.fail(r.method, "请先登录");
			} else if (s == null) {
				return Backend.fail(r.method, "您未报名该班级");
			}
			State.get().list("signups").remove(s);
			return Backend.ok(r.method);
		});
		// The courses of a class (classcode), a page at a time.
		Backend.register("mbGetClassCourseList", r -> {
			JSONObject c = State.get().find("classes", "classCode", r.get("classcode"));
			if (c == null) {
				return Backend.fail(r.method, "班级不存在");
			}
			List<JSONObject> all = courses(c);
			return Backend.ok(r.method).put("OutClassCourse", new JSONObject().put("classCode", c.optString("classCode"))
					.put("curPage", Math.max(1, r.getInt("page", 1))).put("pageCount", Backend.pageCount(all, r))
					.put("courses", Backend.page(all, r)));
		});
		// The courses of the caller's classes (signed up or member); classid, typeCode ("-1" all) and key narrow it.
		Backend.register("mbGetMyCourseList", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.fail(r.method, "请先登录");
			}
			String id = user.optString("CeinID"), classid = r.get("classid"), type = r.get("typeCode");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : State.get().seed("classes")) {
				boolean mine = signup(id, c.optString("classCode")) != null || codes(c.optString("students")).contains(id);
				if (mine && (classid.isEmpty() || "-1".equals(classid) || classid.equals(c.optString("classCode")))) {
					for (JSONObject course : courses(c)) {
						if (!all.contains(course) && (type.isEmpty() || "-1".equals(type) || type.equals(course.optString("courseTypeCode")))
								&& course.optString("courseName").contains(r.get("key"))) {
							all.add(course);
						}
					}
				}
			}
			return Backend.ok(r.method).put("MyCourse", new JSONObject().put("curPage", Math.max(1, r.getInt("page", 1)))
					.put("pageCount", Backend.pageCount(all, r)).put("courses", Backend.page(all, r)));
		});
	}

	/** The caller's sign-up for the class, or null. */
	static JSONObject signup(String ceinID, String classCode) {
		for (JSONObject s : State.get().list("signups")) {
			if (s.optString("CeinID").equals(ceinID) && s.optString("classCode").equals(classCode)) {
				return s;
			}
		}
		return null;
	}

	/** A class as OrgClass reads it, with signupStatus for the caller: 2 signed up, 1 open, 0 closed. */
	private static JSONObject orgClass(JSONObject c, JSONObject user) throws Exception {
		JSONObject o = new JSONObject(c.toString());
		o.remove("students");
		o.put("is_signups", c.optString("is_signups", "1"));
		o.put("signupStatus", user != null && signup(user.optString("CeinID"), c.optString("classCode")) != null ? "2"
				: "0".equals(c.optString("is_signups")) ? "0" : "1");
		return o;
	}

	private static boolean matches(JSONObject c, String key) {
		return key.isEmpty() || c.optString("className").contains(key) || c.optString("desc").contains(key);
	}

	private static List<String> codes(String commaList) {
		return Arrays.asList(commaList.split(","));
	}

	private static List<JSONObject> courses(JSONObject c) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String code : codes(c.optString("courses"))) {
			JSONObject course = State.get().find("courses", "courseCode", code);
			if (course != null) {
				list.add(course);
			}
		}
		return list;
	}

	/** OutOrgClassList: the requested page of the classes. */
	private static JSONObject classPage(List<JSONObject> all, Backend.Request r) throws Exception {
		JSONArray page = Backend.page(all, r);
		return new JSONObject().put("curPage", Math.max(1, r.getInt("page", 1))).put("pageCount", Backend.pageCount(all, r))
				.put("OrgClass", page);
	}
}
