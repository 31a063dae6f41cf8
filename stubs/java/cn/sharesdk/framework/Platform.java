// Plain stand-in for a ShareSDK platform (a sign-in and share service that is not served): authorising
// and sharing complete through the PlatformActionListener the code gives it, on a background thread as
// the real service answers; the account is made from the platform's name; nothing is posted anywhere.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	public Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Authorises (when no valid account is held) and reports the user's profile to the listener. */
	public void showUser(final String account) {
		new Thread(new Runnable() {
			public void run() {
				if (!db.isValid()) {
					db.authorize();
				}
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.getUserId());
				res.put("nickname", db.getUserName());
				res.put("gender", db.getUserGender());
				res.put("icon", db.getUserIcon());
				Log.i("ShareSDK", name + " authorised " + db.getUserId() + (ssoDisabled ? " (web)" : " (sso)"));
				PlatformActionListener l = listener;
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}, "sharesdk-" + name).start();
	}

	/** Shares the given content: logged only, then reported to the listener. */
	public void share(final HashMap<String, Object> params) {
		new Thread(new Runnable() {
			public void run() {
				if (!db.isValid()) {
					db.authorize();
				}
				Log.i("ShareSDK", name + " share (not posted): " + params);
				PlatformActionListener l = listener;
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params));
				}
			}
		}, "sharesdk-" + name).start();
	}
}
