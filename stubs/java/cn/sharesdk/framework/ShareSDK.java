// Plain stand-in for ShareSDK's entry point (a sign-in and share service that is not served): hands out
// one stand-in Platform per name; the accounts they authorise stay for the process's life.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.whatsapp.WhatsApp;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context appContext;

	public static synchronized void initSDK(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The stand-in holds no connection; authorised accounts stay, as the service keeps them between runs. */
	public static synchronized void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform pf = platforms.get(name);
		if (pf == null) {
			Context c = appContext != null ? appContext : context.getApplicationContext();
			if (SinaWeibo.NAME.equals(name)) {
				pf = new SinaWeibo(c);
			} else if (QZone.NAME.equals(name)) {
				pf = new QZone(c);
			} else if (TencentWeibo.NAME.equals(name)) {
				pf = new TencentWeibo(c);
			} else if (Wechat.NAME.equals(name)) {
				pf = new Wechat(c);
			} else if (QQ.NAME.equals(name)) {
				pf = new QQ(c);
			} else if (WhatsApp.NAME.equals(name)) {
				pf = new WhatsApp(c);
			} else {
				pf = new Platform(c, name);
			}
			platforms.put(name, pf);
		}
		return pf;
	}
}
