// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: the course
// page: course info, chapters, handouts, related courses, ads, likes, favourites, listen and play counts,
// shares, comments, teachers. Counters live in the seed's course entries (changed in memory); who liked, favoured,
// shared and commented lives in State lists "lauds", "favorites", "shares", "comments".
package backend;

import com.telmevia.cloudclass.utils.Des;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseMethods {
	public static void register() {
		Backend.register("mbGetCourseInfo", r -> {
			JSONObject course = State.get().find("courses", "courseCode", r.get("courseCode"));
			if (course == null) {
				return Backend.fail(r.method, "课程不存在");
			}
			JSONObject user = r.user();
			String id = user == null ? "" : user.optString("CeinID"), code = course.optString("courseCode");
			// the trial listen: the course's first chapter that may be played free, its URL Des-encrypted with its code
			String fileUrl = "", securityCode = "";
			for (JSONObject c : chapters(code)) {
				if ("1".equals(c.optString("canFreePlay"))) {
					securityCode = c.optString("securityCode");
					fileUrl = new Des(securityCode).encrypt(c.optString("url"));
					break;
				}
			}
			JSONObject laud = find("lauds", id, code);
			JSONObject info = new JSONObject().put("outline", course.optString("outline")).put("fileUrl", fileUrl)
					.put("securityCode", securityCode).put("isFavorite", find("favorites", id, code) == null ? "0" : "1")
					.put("hasLaud", laud != null && "1".equals(laud.optString("type")) ? "1" : "0")
					.put("hasTread", laud != null && "0".equals(laud.optString("type")) ? "1" : "0")
					.put("images", new JSONArray().put(new JSONObject().put("index", "1").put("url", course.optString("imgUrl"))))
					.put("DisCountList", new JSONObject().put("DisCount", new JSONArray())).put("courses", course);
			return Backend.ok(r.method).put("CourseInfo", info);
		});
		// Chapter URLs go out Des-encrypted with the chapter's security code, as the app decrypts them. Answered per
		// asking user: a paid chapter (free neither to play nor to download) is to be bought (playType -1) and goes without
		// its URL unless that user bought the course for download (purchases, shopType 1); the app uses a paid
		// chapter's URL only to download it.
		Backend.register("mbGetCourseChapters", r -> {
			JSONObject user = r.user();
			boolean bought = user != null && bought(user.optString("CeinID"), r.get("courseCode"));
			JSONArray a = new JSONArray();
			for (JSONObject c : chapters(r.get("courseCode"))) {
				boolean open = bought || "1".equals(c.optString("canFreePlay")) || "1".equals(c.optString("canFreeDownLoad"));
				String url = open ? new Des(c.optString("securityCode")).encrypt(c.optString("url")) : "";
				a.put(new JSONObject(c.toString()).put("playType", open ? "1" : "-1").put("url", url).put("url_endes", url));
			}
			return Backend.ok(r.method).put("ChapterList", new JSONObject().put("Chapter", a));
		});
		Backend.register("mbGetHandout", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject h : State.get().seed("handouts")) {
				if (h.optString("courseCode").equals(r.get("courseCode"))) {
					a.put(h);
				}
			}
			return Backend.ok(r.method).put("HandoutList", new JSONObject().put("Handout", a));
		});
		// Related: the other courses of the same course type.
		Backend.register("mbGetCourseRelative", r -> {
			JSONObject course = State.get().find("courses", "courseCode", r.get("courseID"));
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : State.get().seed("courses")) {
				if (course != null && c != course && c.optString("courseTypeCode").equals(course.optString("courseTypeCode"))) {
					all.add(c);
				}
			}
			return Backend.ok(r.method).put("MyCourse", new JSONObject().put("courses", Backend.page(all, r))
					.put("curPage", Math.max(1, r.getInt("page", 1))).put("pageCount", Backend.pageCount(all, r)));
		});
		Backend.register("mbGetAdList", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject ad : State.get().seed("ads")) {
				if (r.get("proCode").isEmpty() || ad.optString("proCode").equals(r.get("proCode"))) {
					a.put(ad);
				}
			}
			return Backend.ok(r.method).put("ADLIst", new JSONObject().put("ADCell", a));
		});
		Backend.register("mbGetAdDetail", r -> {
			JSONObject ad = State.get().find("ads", "adCode", r.get("adCode"));
			if (ad == null) {
				return Backend.fail(r.method, "广告不存在");
			}
			return Backend.ok(r.method).put("ADDetail", new JSONObject().put("adTitle", ad.optString("adDesc"))
					.put("adContent", ad.optString("adContent")));
		});
		// Type "1" likes, "0" dislikes; one vote per user and course. Answers the new count.
		Backend.register("mbLaud", r -> {
			JSONObject user = r.user(), course = State.get().find("courses", "courseCode", r.get("CourseCode"));
			if (user == null) {
				return Backend.relogin(r.method);
			}
			if (course == null) {
				return Backend.fail(r.method, "课程不存在");
			}
			String id = user.optString("CeinID"), code = course.optString("courseCode");
			if (find("lauds", id, code) != null) {
				return Backend.fail(r.method, "您已经评价过这门课了");
			}
			String type = "1".equals(r.get("Type")) ? "1" : "0", counter = "1".equals(type) ? "laudNum" : "threadNum";
			State.get().list("lauds").add(new JSONObject().put("CeinID", id).put("courseCode", code).put("type", type));
			return Backend.ok(r.method).put("Num", new JSONObject().put("num", add(course, counter, 1)));
		});
		// Type "1" adds the course to the user's favourites, "0" takes it out. Answers the new count.
		Backend.register("mbDoFavorite", r -> {
			JSONObject user = r.user(), course = State.get().find("courses", "courseCode", r.get("courseCode"));
			if (user == null) {
				return Backend.relogin(r.method);
			}
			if (course == null) {
				return Backend.fail(r.method, "课程不存在");
			}
			String id = user.optString("CeinID"), code = course.optString("courseCode");
			JSONObject fav = find("favorites", id, code);
			if ("1".equals(r.get("type")) && fav == null) {
				State.get().list("favorites").add(new JSONObject().put("CeinID", id).put("courseCode", code)
						.put("addTime", now()));
				add(course, "favoriteNum", 1);
			} else if (!"1".equals(r.get("type")) && fav != null) {
				State.get().list("favorites").remove(fav);
				add(course, "favoriteNum", -1);
			}
			return Backend.reply(r.method, 0, "1".equals(r.get("type")) ? "收藏成功" : "取消收藏")
					.put("Num", new JSONObject().put("num", course.optString("favoriteNum")));
		});
		Backend.register("mbAddListenCount", r -> {
			JSONObject course = State.get().find("courses", "courseCode", r.get("courseCode"));
			if (course == null) {
				return Backend.fail(r.method, "课程不存在");
			}
			return Backend.ok(r.method).put("Num", new JSONObject().put("num", add(course, "listenNum", 1)));
		});
		Backend.register("mbAddCoursePlayTimes", r -> {
			JSONObject course = State.get().find("courses", "courseCode", r.get("courseCode"));
			if (course == null) {
				return Backend.fail(r.method, "课程不存在");
			}
			add(course, "playTimes", 1);
			return Backend.ok(r.method);
		});
		// The course's comments, newest first, each with its replies (autoID of a reply's target).
		Backend.register("mbGetComment", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>(), replies = new ArrayList<JSONObject>();
			List<JSONObject> every = State.get().seed("comments");
			every.addAll(State.get().list("comments"));
			for (JSONObject c : every) {
				if (c.optString("courseCode").equals(r.get("CourseCode"))) {
					(c.has("reAutoID") ? replies : all).add(c);
				}
			}
			all.sort((a, b) -> b.optString("cTime").compareTo(a.optString("cTime")));
			List<JSONObject> cells = new ArrayList<JSONObject>();
			for (JSONObject c : all) {
				JSONArray re = new JSONArray();
				for (JSONObject reply : replies) {
					if (reply.optString("reAutoID").equals(c.optString("autoID"))) {
						re.put(new JSONObject().put("autoID", reply.optString("autoID")).put("rID", reply.optString("cID"))
								.put("rPersion", reply.optString("cPersion")).put("rHeadUrl", reply.optString("cHeadUrl"))
								.put("info", reply.optString("info")).put("rTime", reply.optString("cTime")));
					}
				}
				cells.add(new JSONObject(c.toString()).put("ReCommentCount", String.valueOf(re.length())).put("ReComment", re));
			}
			return Backend.ok(r.method).put("CommentList", new JSONObject().put("CommentCell", Backend.page(cells, r))
					.put("curPage", Math.max(1, r.getInt("page", 1))).put("pageCount", Backend.pageCount(cells, r))
					.put("baseTime", now()));
		});
		// autoID "0" comments on the course; another autoID replies to that comment.
		Backend.register("mbComment", r -> {
			JSONObject user = r.user(), course = State.get().find("courses", "courseCode", r.get("CourseCode"));
			if (user == null) {
				return Backend.relogin(r.method);
			}
			if (course == null || r.get("content").trim().isEmpty()) {
				return Backend.fail(r.method, course == null ? "课程不存在" : "请输入评论内容");
			}
			List<JSONObject> comments = State.get().list("comments");
			JSONObject c = new JSONObject().put("autoID", "CM" + (100 + comments.size())).put("courseCode", course.optString("courseCode"))
					.put("cID", user.optString("CeinID")).put("cPersion", user.optString("nickName"))
					.put("cHeadUrl", user.optString("headUrl")).put("info", r.get("content")).put("cTime", now());
			if (!r.get("autoID").isEmpty() && !"0".equals(r.get("autoID"))) {
				c.put("reAutoID", r.get("autoID"));
			} else {
				add(course, "commentNum", 1);
			}
			comments.add(c);
			return Backend.ok(r.method);
		});
		Backend.register("mbGetSpeakerDetail", r -> {
			JSONObject speaker = State.get().find("speakers", "speakerCeinID", r.get("speakerCeinID"));
			if (speaker == null) {
				return Backend.fail(r.method, "讲师不存在");
			}
			return Backend.ok(r.method).put("speakerDetail", new JSONObject().put("SpeakerInfo", speaker));
		});
		// The speaker's courses whose name or key words hold key.
		Backend.register("mbGetSpeakerCourseList", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : State.get().seed("courses")) {
				if (c.optString("speakerCeinID").equals(r.get("speakerCeinID")) && (c.optString("courseName").contains(r.get("key"))
						|| c.optString("keyWord").contains(r.get("key")))) {
					all.add(c);
				}
			}
			return Backend.ok(r.method).put("SpeakerCourses", new JSONObject().put("courses", Backend.page(all, r))
					.put("curPage", String.valueOf(Math.max(1, r.getInt("page", 1))))
					.put("pageCount", String.valueOf(Backend.pageCount(all, r))).put("baseTime", now()));
		});
	}

	private static List<JSONObject> chapters(String courseCode) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : State.get().seed("chapters")) {
			if (c.optString("courseCode").equals(courseCode)) {
				list.add(c);
			}
		}
		return list;
	}

	/** Whether the user bought the course for download (the seed's purchases, shopType 1). */
	private static boolean bought(String ceinID, String courseCode) {
		for (JSONObject p : State.get().seed("purchases")) {
			if (p.optString("CeinID").equals(ceinID) && p.optString("courseCode").equals(courseCode) && "1".equals(p.optString("shopType"))) {
				return true;
			}
		}
		return false;
	}

	/** The entry of a State list for this user and course, or null. */
	private static JSONObject find(String list, String ceinID, String courseCode) {
		for (JSONObject o : State.get().list(list)) {
			if (o.optString("CeinID").equals(ceinID) && o.optString("courseCode").equals(courseCode)) {
				return o;
			}
		}
		return null;
	}

	/** Adds to a course's counter (kept as a string, as the seed has it) and returns the new value. */
	private static String add(JSONObject course, String counter, int n) throws Exception {
		String value = String.valueOf(Math.max(0, course.optInt(counter, 0) + n));
		course.put(counter, value);
		return value;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
