// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: an
// organisation's pages: details, hot courses, news, reviews and replies, branches, teachers, the
// resource centre, and the share bonus. Reviews and replies that are added live in State and are read back.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgMethods {
	/** How many hot and recommended courses the details page shows before "more". */
	private static final int SHOWN = 4;

	public static void register() {
		Backend.register("mbOrgDetail", r -> {
			JSONObject org = State.get().find("orgs", "orgCeinID", r.get("orgCeinID"));
			if (org == null) {
				return Backend.fail(r.method, "机构不存在");
			}
			String id = org.getString("orgCeinID");
			JSONObject d = new JSONObject(org.toString());
			d.put("is_branch", org.optString("mainOrgCeinID").isEmpty() ? "0" : "1");
			d.put("branchCount", String.valueOf(branches(org).size()));
			JSONArray honors = new JSONArray();
			for (JSONObject h : State.get().seed("honors")) {
				if (h.optString("orgCeinID").equals(id)) {
					honors.put(h);
				}
			}
			d.put("honor", honors);
			List<JSONObject> hot = sorted(courses(id), "playTimes"), rec = sorted(courses(id), "laudNum");
			d.put("hotcourse", courseCells(hot.subList(0, Math.min(SHOWN, hot.size())), "courseName"));
			d.put("hotcourse_ismore", hot.size() > SHOWN ? "1" : "0");
			d.put("reccourse", courseCells(rec.subList(0, Math.min(SHOWN, rec.size())), "courseName"));
			List<JSONObject> news = news(id);
			d.put("news", new JSONArray(news.subList(0, Math.min(3, news.size()))));
			d.put("newsmore", news.size() > 3 ? "1" : "0");
			List<JSONObject> comments = comments(id);
			double sum = 0;
			for (JSONObject c : comments) {
				sum += c.optDouble("score", 0);
			}
			JSONArray first = new JSONArray();
			if (!comments.isEmpty()) {
				first.put(comments.get(0));
			}
			d.put("comment", new JSONObject().put("totalCount", String.valueOf(comments.size()))
					.put("score", comments.isEmpty() ? 0 : Math.round(sum / comments.size() * 10) / 10.0).put("data", first));
			return Backend.ok(r.method).put("OutOrgDetail", new JSONObject().put("OrgDetail", d));
		});

		Backend.register("mbOrgHotCourse", r -> {
			List<JSONObject> hot = sorted(courses(r.get("orgCeinID")), "playTimes");
			JSONArray cells = new JSONArray();
			for (JSONObject c : pageOf(hot, r)) {
				cells.put(new JSONObject().put("courseCode", c.optString("courseCode")).put("courseName", c.optString("courseName"))
						.put("courseImg", c.optString("imgUrl")).put("isListen", c.optString("canFreePlay"))
						.put("hasDiscount", c.optString("hasDiscount")).put("isExpire", "0").put("laudCount", c.optString("laudNum"))
						.put("treadCount", c.optString("threadNum")).put("playUrl", "").put("courseTypeName", c.optString("courseTypeName"))
						.put("playTimes", c.optString("playTimes")).put("orgCeinID", c.optString("org_ceinID"))
						.put("orgName", c.optString("orgName")));
			}
			return Backend.ok(r.method).put("OutOrgHotCourse", new JSONObject().put("HotCourse", cells)
					.put("curPage", Math.max(1, r.getInt("page", 1))).put("pageCount", Backend.pageCount(hot, r)));
		});

		Backend.register("mbOrgNewsList", r -> {
			List<JSONObject> news = new ArrayList<JSONObject>();
			for (JSONObject n : news(r.get("orgCeinID"))) {
				if (n.optString("title").contains(r.get("key"))) {
					news.add(n);
				}
			}
			return Backend.ok(r.method).put("curPage", Math.max(1, r.getInt("page", 1))).put("pageCount", Backend.pageCount(news, r))
					.put("totalCount", news.size()).put("mbOrgNewsList", new JSONObject().put("newsList", Backend.page(news, r)));
		});

		Backend.register("mbOrgNewsDetail", r -> {
			JSONObject n = State.get().find("news", "news_id", r.get("news_id"));
			if (n == null) {
				return Backend.fail(r.method, "该动态不存在");
			}
			return Backend.ok(r.method).put("OutnewsDetail", new JSONObject().put("title", n.optString("title"))
					.put("adtime", n.optString("addtime")).put("content", n.optString("content")));
		});

		Backend.register("mbGetOrgComment", r -> {
			List<JSONObject> all = comments(r.get("orgCeinID"));
			JSONArray cells = new JSONArray();
			for (JSONObject c : pageOf(all, r)) {
				int replies = replies(c.optString("comment_id")).size();
				cells.put(new JSONObject(c.toString()).put("replayCount", replies).put("isReplay", replies > 0 ? "1" : "0"));
			}
			return Backend.ok(r.method).put("orgComment", new JSONObject().put("curPage", Math.max(1, r.getInt("page", 1)))
					.put("pageCount", Backend.pageCount(all, r)).put("comment", cells));
		});

		Backend.register("mbOrgCommentReplay", r -> Backend.ok(r.method)
				.put("commentReplay", Backend.page(replies(r.get("comment_id")), r)));

		Backend.register("mbOrgAddComment", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin(r.method);
			}
			if (State.get().find("orgs", "orgCeinID", r.get("orgCeinID")) == null) {
				return Backend.fail(r.method, "机构不存在");
			}
			if (r.get("quotation").trim().isEmpty()) {
				return Backend.fail(r.method, "请输入评价内容");
			}
			List<JSONObject> added = State.get().list("orgComments");
			added.add(0, new JSONObject().put("comment_id", "OC" + (100 + added.size())).put("orgCeinID", r.get("orgCeinID"))
					.put("ceinID", u.optString("CeinID")).put("nickName", u.optString("nickName")).put("quotation", r.get("quotation"))
					.put("score", r.get("score")).put("tag", r.get("tag")).put("addtime", now()));
			return Backend.ok(r.method);
		});

		Backend.register("mbOrgAddReplay", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin(r.method);
			}
			JSONObject comment = null;
			for (JSONObject c : comments(r.get("orgCeinID"))) {
				if (c.optString("comment_id").equals(r.get("comment_id"))) {
					comment = c;
				}
			}
			if (comment == null) {
				return Backend.fail(r.method, "该点评不存在");
			}
			if (r.get("reply").trim().isEmpty()) {
				return Backend.fail(r.method, "输入内容不能为空！");
			}
			JSONObject to = State.get().findUser(r.get("re_ceinID"));
			List<JSONObject> replies = State.get().list("orgReplies");
			replies.add(new JSONObject().put("reply_id", "RP" + (1 + replies.size())).put("orgCeinID", r.get("orgCeinID"))
					.put("comment_id", r.get("comment_id")).put("ceinID", u.optString("CeinID")).put("nickName", u.optString("nickName"))
					.put("reply", r.get("reply")).put("addtime", now()).put("re_ceinID", r.get("re_ceinID"))
					.put("re_nickName", to != null ? to.optString("nickName") : comment.optString("nickName")));
			return Backend.ok(r.method);
		});

		Backend.register("mbSpeakerList", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : State.get().seed("speakers")) {
				if ((r.get("orgCeinID").isEmpty() || s.optString("orgCeinID").equals(r.get("orgCeinID")))
						&& (s.optString("name") + s.optString("title")).contains(r.get("keyword"))) {
					JSONObject org = State.get().find("orgs", "orgCeinID", s.optString("orgCeinID"));
					StringBuilder taught = new StringBuilder();
					for (JSONObject c : State.get().seed("courses")) {
						if (c.optString("speakerCeinID").equals(s.optString("speakerCeinID"))) {
							taught.append(taught.length() > 0 ? "," : "").append(c.optString("courseName"));
						}
					}
					all.add(new JSONObject(s.toString()).put("orgName", org == null ? "" : org.optString("orgName"))
							.put("sex", s.optString("sex", "1")).put("course", taught.toString()));
				}
			}
			return Backend.ok(r.method).put("SpeakList", new JSONObject().put("curPage", Math.max(1, r.getInt("page", 1)))
					.put("pageCount", Backend.pageCount(all, r)).put("speaker", Backend.page(all, r)));
		});

		Backend.register("mbGetDataType", r -> {
			JSONArray types = new JSONArray();
			for (JSONObject t : State.get().seed("dataTypes")) {
				types.put(new JSONObject().put("dataType", t.optString("dataType")).put("typeName", t.optString("dataTypeName")));
			}
			return Backend.ok(r.method).put("DataTypeList", new JSONObject().put("baseTime", now()).put("dataType", types));
		});

		Backend.register("mbGetDataList", r -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject d : State.get().seed("resources")) {
				if ((r.get("dataType").isEmpty() || r.get("dataType").equals("-1") || d.optString("dataType").equals(r.get("dataType")))
						&& d.optString("title").contains(r.get("key"))) {
					all.add(new JSONObject().put("dataCode", d.optString("dataCode")).put("title", d.optString("title"))
							.put("releaseTime", d.optString("releaseTime")));
				}
			}
			return Backend.ok(r.method).put("DataList", new JSONObject().put("curPage", String.valueOf(Math.max(1, r.getInt("page", 1))))
					.put("pageCount", String.valueOf(Backend.pageCount(all, r))).put("baseTime", now()).put("DataCell", Backend.page(all, r)));
		});

		Backend.register("mbGetDataDetail", r -> {
			JSONObject d = State.get().find("resources", "dataCode", r.get("dataCode"));
			if (d == null) {
				return Backend.fail(r.method, "该资料不存在");
			}
			return Backend.ok(r.method).put("DataSource", new JSONObject().put("title", d.optString("title"))
					.put("releaseTime", d.optString("releaseTime")).put("content", d.optString("content")).put("dataUrl", d.optString("dataUrl")));
		});

		// A share that completed: the sharer earns 5 points (the app shows "积分 +5"); a course's share count grows.
		Backend.register("mbCourseShareAdd", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin(r.method);
			}
			u.put("integration", String.valueOf(u.optInt("integration", 0) + 5));
			JSONObject course = State.get().find("courses", "courseCode", r.get("courseCode"));
			if (course != null) {
				course.put("shareNum", String.valueOf(course.optInt("shareNum", 0) + 1));
			}
			State.get().list("shares").add(new JSONObject().put("CeinID", u.optString("CeinID")).put("courseCode", r.get("courseCode"))
					.put("shareType", r.get("shareType")).put("system", r.get("system")).put("time", now()));
			return Backend.ok(r.method);
		});
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static List<JSONObject> pageOf(List<JSONObject> all, Backend.Request r) {
		List<JSONObject> page = new ArrayList<JSONObject>();
		JSONArray a = Backend.page(all, r);
		for (int i = 0; i < a.length(); i++) {
			page.add(a.optJSONObject(i));
		}
		return page;
	}

	/** The organisation's own courses. */
	private static List<JSONObject> courses(String orgCeinID) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : State.get().seed("courses")) {
			if (c.optString("org_ceinID").equals(orgCeinID)) {
				list.add(c);
			}
		}
		return list;
	}

	/** Highest value of the counter first. */
	private static List<JSONObject> sorted(List<JSONObject> list, String counter) {
		Collections.sort(list, (a, b) -> b.optInt(counter, 0) - a.optInt(counter, 0));
		return list;
	}

	private static JSONArray courseCells(List<JSONObject> list, String nameKey) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject c : list) {
			a.put(new JSONObject().put("courseCode", c.optString("courseCode")).put("courseName", c.optString(nameKey))
					.put("courseImg", c.optString("imgUrl")).put("orgCeinID", c.optString("org_ceinID")));
		}
		return a;
	}

	/** The organisation's news, newest first. */
	private static List<JSONObject> news(String orgCeinID) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : State.get().seed("news")) {
			if (n.optString("orgCeinID").equals(orgCeinID)) {
				list.add(n);
			}
		}
		Collections.sort(list, (a, b) -> b.optString("addtime").compareTo(a.optString("addtime")));
		return list;
	}

	/** The reviews of an organisation, seed and added, newest first. */
	static List<JSONObject> comments(String orgCeinID) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : State.get().seed("orgComments")) {
			if (c.optString("orgCeinID").equals(orgCeinID)) {
				list.add(c);
			}
		}
		for (JSONObject c : State.get().list("orgComments")) {
			if (c.optString("orgCeinID").equals(orgCeinID)) {
				list.add(c);
			}
		}
		Collections.sort(list, (a, b) -> b.optString("addtime").compareTo(a.optString("addtime")));
		return list;
	}

	/** The replies to a review, oldest first. */
	private static List<JSONObject> replies(String commentId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : State.get().list("orgReplies")) {
			if (c.optString("comment_id").equals(commentId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The other organisations of the organisation's group (its main one and that one's branches). */
	static List<JSONObject> branches(JSONObject org) {
		String id = org.optString("orgCeinID"), main = org.optString("mainOrgCeinID");
		String group = main.isEmpty() ? id : main;
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : State.get().seed("orgs")) {
			if (!o.optString("orgCeinID").equals(id) && (o.optString("orgCeinID").equals(group) || o.optString("mainOrgCeinID").equals(group))) {
				list.add(o);
			}
		}
		return list;
	}

}
