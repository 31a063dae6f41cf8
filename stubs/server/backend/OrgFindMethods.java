// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: finding
// organisations: the organisation list with its filters and sorts, the areas of a city, the
// professional types and the cities to pick from.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgFindMethods {
	public static void register() {
		// The nearby and search screens send nearOrg {"lat","lng","distance"} (empty before the first fix) and
		// areaCode {"areaCode","provinceName","cityName","areaName"} ("-1" is the whole city); other callers send
		// a plain area code ("", "0" and "-1" mean all). proCode "0" or "" is every type; branchOrgCeinID lists
		// the other organisations of that one's group, as mbOrgDetail counts them. order: score, distance, sale
		// (selling first), signup (open first). Review and branch counts are those of the details page.
		Backend.register("mbGetOrgCodeList", r -> {
			JSONObject near = object(r.get("nearOrg")), area = object(r.get("areaCode"));
			double lat = near == null ? 0 : near.optDouble("lat", 0), lng = near == null ? 0 : near.optDouble("lng", 0);
			String within = near == null ? "" : near.optString("distance").trim();
			String areaCode = area == null ? r.get("areaCode") : area.optString("areaCode");
			String city = area == null ? "" : area.optString("cityName");
			String proCode = r.get("proCode"), key = r.get("key").trim(), branch = r.get("branchOrgCeinID");
			JSONObject branchOf = State.get().find("orgs", "orgCeinID", branch);
			List<JSONObject> others = branchOf == null ? new ArrayList<JSONObject>() : OrgMethods.branches(branchOf);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject o : State.get().seed("orgs")) {
				if (branch.length() > 0 && !others.contains(o)
						|| city.length() > 0 && !city.equals(o.optString("cityName"))
						|| !isAll(areaCode) && !areaCode.equals(o.optString("areaCode"))
						|| !isAll(proCode) && !teaches(o.optString("orgCeinID"), proCode)
						|| key.length() > 0 && !(o.optString("orgName") + " " + o.optString("nickName") + " " + o.optString("orgInfo")).contains(key)) {
					continue;
				}
				JSONObject cell = new JSONObject(o.toString());
				if (lat != 0 || lng != 0) {
					double d = metres(lat, lng, o.optDouble("lat", 0), o.optDouble("lng", 0));
					if (within.matches("\\d+(\\.\\d+)?") && d > Double.parseDouble(within)) {
						continue;
					}
					cell.put("distance", Math.round(d));
				}
				cell.put("commentCount", String.valueOf(OrgMethods.comments(o.optString("orgCeinID")).size()));
				cell.put("branchCount", String.valueOf(OrgMethods.branches(o).size()));
				all.add(cell);
			}
			Comparator<JSONObject> byScore = (a, b) -> Double.compare(b.optDouble("score", 0), a.optDouble("score", 0));
			String order = r.get("order");
			if ("score".equals(order)) {
				Collections.sort(all, byScore);
			} else if ("distance".equals(order)) {
				Collections.sort(all, (a, b) -> Double.compare(a.optDouble("distance", 0), b.optDouble("distance", 0)));
			} else if ("sale".equals(order) || "signup".equals(order)) {
				String flag = "sale".equals(order) ? "canSell" : "canSign";
				Comparator<JSONObject> open = (a, b) -> b.optString(flag).compareTo(a.optString(flag));
				Collections.sort(all, open.thenComparing(byScore));
			}
			JSONObject list = new JSONObject().put("pageCount", Backend.pageCount(all, r))
					.put("curPage", Math.max(1, r.getInt("page", 1))).put("totalCount", all.size())
					.put("OrgCell", Backend.page(all, r));
			return Backend.ok(r.method).put("OrgCodeList", list);
		});

		// The area filter of a city (cityName, else provName): the whole city first (its first entry is the
		// label the screen starts with), then "附近" whose entries are distances in metres, then each district.
		Backend.register("mbPublicGetArea", r -> {
			JSONArray areas = new JSONArray();
			areas.put(area("-1", "全城", new String[][] {{"-1", "全城"}}));
			areas.put(area("0", "附近", new String[][] {{"500", "500米"}, {"1000", "1千米"}, {"3000", "3千米"}, {"5000", "5千米"}}));
			String city = r.get("cityName"), prov = r.get("provName");
			for (JSONObject a : State.get().seed("areas")) {
				if (city.length() > 0 ? city.equals(a.optString("cityName")) : prov.length() > 0 && prov.equals(a.optString("provName"))) {
					areas.put(area(a.optString("areaCode"), a.optString("areaName"), new String[][] {{a.optString("areaCode"), a.optString("areaName")}}));
				}
			}
			return Backend.ok(r.method).put("PublicGetArea", new JSONObject().put("area", areas));
		});

		// The professional types: "全部" (0) first, then every type, or with orgCeinID the types of its courses.
		Backend.register("mbGetProTypeList", r -> {
			String org = r.get("orgCeinID");
			JSONArray types = new JSONArray().put(new JSONObject().put("proName", "全部").put("proCode", "0"));
			for (JSONObject t : State.get().seed("proTypes")) {
				if (org.length() == 0 || teaches(org, t.optString("proCode"))) {
					types.put(new JSONObject().put("proName", t.optString("proname")).put("proCode", t.optString("proCode")));
				}
			}
			return Backend.ok(r.method).put("ceinProList", new JSONObject().put("ceinProType", types));
		});

		// The city picker's cities (no parameters): every city of the areas, and the hot ones.
		Backend.register("mbPublicChangeArea", r -> {
			Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
			JSONArray hot = new JSONArray(), all = new JSONArray();
			for (JSONObject a : State.get().seed("areas")) {
				String name = a.optString("cityName");
				if (!cities.containsKey(name)) {
					JSONObject c = new JSONObject().put("cityName", name).put("provCode", a.optString("provCode")).put("provName", a.optString("provName"));
					cities.put(name, c);
					all.put(c);
					if ("1".equals(a.optString("hotCity"))) {
						hot.put(c);
					}
				}
			}
			return Backend.ok(r.method).put("ChangeArea", new JSONObject().put("hotCity", hot).put("allCity", all));
		});
	}

	private static boolean isAll(String code) {
		return code.length() == 0 || "0".equals(code) || "-1".equals(code);
	}

	/** The JSON object a parameter holds, or null when it holds a plain value. */
	private static JSONObject object(String text) {
		try {
			return text.trim().startsWith("{") ? new JSONObject(text) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the organisation has a course of that professional type. */
	private static boolean teaches(String orgCeinID, String proCode) {
		for (JSONObject c : State.get().seed("courses")) {
			if (orgCeinID.equals(c.optString("org_ceinID")) && proCode.equals(c.optString("proCode"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject area(String code, String name, String[][] positions) throws Exception {
		JSONArray p = new JSONArray();
		for (String[] pos : positions) {
			p.put(new JSONObject().put("areaCode", pos[0]).put("areaName", pos[1]));
		}
		return new JSONObject().put("areaCode", code).put("areaName", name).put("areaPosition", p);
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
