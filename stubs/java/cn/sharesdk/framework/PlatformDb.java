// Plain stand-in for ShareSDK's per-platform account store (the sign-in service is not served):
// holds the account the stand-in's authorisation made, in memory.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	private String userId = "";
	private String userName = "";
	private String userIcon = "";
	private String userGender = "";
	private long expiresTime;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	/** Fills the account that authorising on this platform gives: made from the platform's name. */
	synchronized void authorize() {
		String key = platformName.toLowerCase(java.util.Locale.US);
		userId = key + "_" + Integer.toHexString(platformName.hashCode());
		userName = platformName + " user";
		userIcon = "";
		userGender = "m";
		expiresTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
	}

	synchronized boolean isValid() {
		return userId.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public synchronized void removeAccount() {
		userId = "";
		userName = "";
		userIcon = "";
		userGender = "";
		expiresTime = 0;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public synchronized String getUserId() {
		return userId;
	}

	public synchronized String getUserName() {
		return userName;
	}

	public synchronized String getUserIcon() {
		return userIcon;
	}

	public synchronized String getUserGender() {
		return userGender;
	}

	public synchronized long getExpiresTime() {
		return expiresTime;
	}
}
