// Plain stand-in for ShareSDK's one-key share screen (a share service that is not served). It draws no
// platform list: the platform is the one set, else the one named by the system property
// "sharesdk.share.platform" (the user's pick), else the first of the list that is not hidden. The
// share completes through the callback; nothing is posted anywhere.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private static final String[] PLATFORMS = { "SinaWeibo", "TencentWeibo", "QZone", "Wechat",
			"WechatMoments", "QQ", "WhatsApp" };

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private final HashSet<String> hiddenPlatforms = new HashSet<String>();
	private PlatformActionListener callback;
	private String platform;

	public void setNotification(int icon, String title) {
		params.put("notifyIcon", icon);
		params.put("notifyTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.put("venueDescription", venueDescription);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	public void setDialogMode() {
		params.put("dialogMode", true);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String name = platform;
		if (name == null) {
			String picked = System.getProperty("sharesdk.share.platform");
			if (picked != null && !hiddenPlatforms.contains(picked)) {
				name = picked;
			}
		}
		for (int i = 0; name == null && i < PLATFORMS.length; i++) {
			if (!hiddenPlatforms.contains(PLATFORMS[i])) {
				name = PLATFORMS[i];
			}
		}
		if (name == null) {
			return;
		}
		ShareSDK.initSDK(context);
		Platform pf = ShareSDK.getPlatform(context, name);
		pf.setPlatformActionListener(callback);
		pf.share(params);
	}
}
