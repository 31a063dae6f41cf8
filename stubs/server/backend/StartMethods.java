// Part of the backend stand-in (see Backend.java), which stands in for the course platform's server: the start.
package backend;

import org.json.JSONObject;

public class StartMethods {
	public static void register() {
		// BootScreen sends type "1" (the splash) and picks the image for its screen width itself.
		Backend.register("mbGetPlayAd", r -> {
			JSONObject ad = State.get().find("playAds", "type", r.get("type"));
			if (ad == null) {
				return Backend.fail(r.method, "暂无广告");
			}
			return Backend.ok(r.method).put("PlayAD", ad);
		});
	}
}
