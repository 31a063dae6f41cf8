// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: the home tab.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMethods {
	public static void register() {
		Backend.register("mbProAdList", r -> Backend.ok(r.method).put("ADLIst",
				new JSONObject().put("ADCell", new JSONArray(State.get().seed("ads")))));
		Backend.register("mbProAdDetail", r -> {
			JSONObject ad = State.get().find("ads", "adCode", r.get("adCode"));
			if (ad == null) {
				return Backend.fail(r.method, "广告不存在");
			}
			return Backend.ok(r.method).put("ADDetail",
					new JSONObject().put("adTitle", ad.optString("adDesc")).put("adContent", ad.optString("adContent")));
		});
		// The most played courses first.
		Backend.register("mbOrgHotPlayCourse", r -> {
			List<JSONObject> hot = new ArrayList<JSONObject>(State.get().seed("courses"));
			Collections.sort(hot, (a, b) -> b.optInt("playTimes") - a.optInt("playTimes"));
			JSONArray rows = new JSONArray();
			JSONArray page = Backend.page(hot, r);
			for (int i = 0; i < page.length(); i++) {
				JSONObject c = page.getJSONObject(i);
				rows.put(new JSONObject(c.toString()).put("courseImg", c.optString("imgUrl"))
						.put("isListen", c.optString("isFree")).put("orgCeinID", c.optString("org_ceinID")));
			}
			return Backend.ok(r.method).put("mbOrgHotCourse", new JSONObject().put("curPage", Math.max(1, r.getInt("page", 1)))
					.put("pageCount", Backend.pageCount(hot, r)).put("HotCourse", rows));
		});
		Backend.register("mbGetPushNoreadCount", r -> {
			String count = String.valueOf(State.get().seed("pushes").size());
			return Backend.ok(r.method).put("mbGetPushNoreadCount", new JSONObject().put("noRead", count).put("totalCount", count));
		});
		// Once a day: the stand-in keeps the day's sign-in on the account and adds 5 points.
		Backend.register("mbUserSign", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.relogin(r.method).put("mbUserSign", new JSONObject());
			}
			if ("1".equals(user.optString("isSign"))) {
				// mbUserSign's reader wants its object in a failure too.
				return Backend.fail(r.method, "今天已经签到过了").put("mbUserSign", new JSONObject());
			}
			user.put("isSign", "1").put("integration", String.valueOf(user.optInt("integration") + 5));
			return Backend.ok(r.method).put("mbUserSign", new JSONObject().put("scores", "5"));
		});
	}
}
