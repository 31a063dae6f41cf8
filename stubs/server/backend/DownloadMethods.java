// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: purchased
// courses. The purchases are seed data ("purchases": CeinID, courseCode, shopType 0 on-demand / 1 download).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DownloadMethods {
	public static void register() {
		// Treasure and its two tabs send CeinID, pwd, shopType, page, pageSize, key (a word of the course name) and baseTime.
		Backend.register("mbGetShopCourseList", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.relogin(r.method);
			}
			List<JSONObject> courses = new ArrayList<JSONObject>();
			for (JSONObject p : State.get().seed("purchases")) {
				JSONObject c = State.get().find("courses", "courseCode", p.optString("courseCode"));
				if (c != null && p.optString("CeinID").equals(user.optString("CeinID")) && p.optString("shopType").equals(r.get("shopType"))
						&& c.optString("courseName").contains(r.get("key"))) {
					courses.add(c);
				}
			}
			JSONObject hasShop = new JSONObject().put("courses", Backend.page(courses, r)).put("curPage", String.valueOf(r.getInt("page", 1)))
					.put("pageCount", String.valueOf(Backend.pageCount(courses, r)))
					.put("baseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return Backend.ok(r.method).put("HasShop", hasShop);
		});
	}
}
