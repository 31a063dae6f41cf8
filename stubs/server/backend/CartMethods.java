// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: the cart's
// price refresh, the address book and the payment page's addresses. Addresses live in the seed's
// "addresses" (with their owner's CeinID) and change in memory; "discounts" are the courses' discounts, their times
// in the "yyyy-MM-dd HH:mm:ss" form the cart's data utils parse. There is no billing service: nothing here pays.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartMethods {
	private static final String[] ADDRESS_FIELDS = {"autoID", "recevename", "telphone", "postCode", "urerAddr"};

	public static void register() {
		// Payment and AdressManager: the caller's addresses.
		Backend.register("mbGetTopAddr", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.fail(r.method, "请先登录");
			}
			JSONArray list = new JSONArray();
			for (JSONObject a : State.get().seed("addresses")) {
				if (a.optString("CeinID").equals(user.optString("CeinID"))) {
					list.put(address(a));
				}
			}
			return Backend.ok(r.method).put("AddressList", new JSONObject().put("Address", list));
		});
		// PersonalAddress and Handout_Address_Edit: type 1 adds, 0 changes, -1 deletes the address autoID.
		Backend.register("mbChangeUserAddr", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.fail(r.method, "请先登录");
			}
			String type = r.get("type");
			JSONArray all = State.get().seed.getJSONArray("addresses");
			int index = -1;
			for (int i = 0; i < all.length(); i++) {
				JSONObject a = all.getJSONObject(i);
				if (a.optString("CeinID").equals(user.optString("CeinID")) && a.optString("autoID").equals(r.get("autoID"))) {
					index = i;
				}
			}
			if (!type.equals("1") && index < 0) {
				return Backend.fail(r.method, "地址不存在");
			}
			if (type.equals("-1")) {
				JSONObject removed = (JSONObject) all.remove(index);
				return Backend.ok(r.method).put("ChangeAddr", address(removed));
			}
			if (!type.equals("1") && !type.equals("0")) {
				return Backend.fail(r.method, "未知操作");
			}
			if (r.get("newLocation").isEmpty() || r.get("recename").isEmpty() || r.get("phone").isEmpty() || r.get("postcode").isEmpty()) {
				return Backend.fail(r.method, "信息不完整");
			}
			JSONObject a;
			if (type.equals("1")) {
				int next = 1;
				for (JSONObject o : State.get().seed("addresses")) {
					next = Math.max(next, Integer.parseInt(o.optString("autoID", "0")) + 1);
				}
				a = new JSONObject().put("CeinID", user.optString("CeinID")).put("autoID", String.valueOf(next));
				all.put(a);
			} else {
				a = all.getJSONObject(index);
			}
			a.put("urerAddr", r.get("newLocation")).put("recevename", r.get("recename")).put("telphone", r.get("phone"))
					.put("postCode", r.get("postcode"));
			return Backend.ok(r.method).put("ChangeAddr", address(a));
		});
		// The cart's tabs: each course's current prices (chapters for isHandout 0, handouts for 1) and discounts.
		Backend.register("mbRefreshShoplist", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Backend.fail(r.method, "请先登录");
			}
			boolean handouts = r.get("isHandout").equals("1");
			JSONArray asked = new JSONArray(r.get("courseCodes").isEmpty() ? "[]" : r.get("courseCodes"));
			JSONArray buys = new JSONArray();
			for (int i = 0; i < asked.length(); i++) {
				String code = asked.getJSONObject(i).optString("courseCode");
				JSONObject course = State.get().find("courses", "courseCode", code);
				if (course == null) {
					continue;
				}
				JSONArray chapters = new JSONArray(), handoutList = new JSONArray();
				for (JSONObject c : handouts ? new ArrayList<JSONObject>() : of("chapters", code)) {
					chapters.put(new JSONObject().put("chapterCode", c.optString("chapterCode")).put("chapterName", c.optString("chapterName"))
							.put("downloadMoney", c.optString("downloadMoney")).put("onlineMoney", c.optString("onlineMoney")));
				}
				for (JSONObject h : handouts ? of("handouts", code) : new ArrayList<JSONObject>()) {
					handoutList.put(new JSONObject().put("handoutCode", h.optString("handoutCode")).put("handoutName", h.optString("handoutName"))
							.put("price", h.optString("price")));
				}
				buys.put(new JSONObject().put("Courses", course).put("Chapter", chapters).put("HandoutList", handoutList)
						.put("DisCount", discounts(code)));
			}
			return Backend.ok(r.method).put("courseBuyList", new JSONObject().put("courseBuy", buys)
					.put("buyCeinMoney", user.optString("ceinMoney", "0")));
		});

	}

	/** The address as the app's Address vo reads it (without its owner). */
	private static JSONObject address(JSONObject a) throws Exception {
		JSONObject o = new JSONObject();
		for (String f : ADDRESS_FIELDS) {
			o.put(f, a.optString(f));
		}
		return o;
	}

	/** The seed collection's entries of one course. */
	private static List<JSONObject> of(String name, String courseCode) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : State.get().seed(name)) {
			if (o.optString("courseCode").equals(courseCode)) {
				list.add(o);
			}
		}
		return list;
	}

	private static JSONArray discounts(String courseCode) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject d : of("discounts", courseCode)) {
			JSONObject o = new JSONObject(d.toString());
			o.remove("courseCode");
			list.put(o);
		}
		return list;
	}
}
