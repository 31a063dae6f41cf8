/*
 * Fixed tab titles plus one static counter. count starts at 0 and is shared by every user of the
 * class for the life of the process.
 */
package com.zalrovik.mycloudclassroom;

/**
 * Titles of XlistViewFragment's sliding tabs, and how many tabs have been built.
 */
public class SlideMenuUtil {
	public static final String ITEM_MOBLE = "移动开发";
	public static final String ITEM_WEB = "Web开发";
	public static final String ITEM_CLOUD = "云计算";
	public static final String ITEM_DATABASE = "数据库";
	public static final String ITEM_EMBED = "嵌入式";
	public static final String ITEM_SERVER = "服务器";
	public static final String ITEM_DOTNET = ".NET";
	public static final String ITEM_JAVA = "Java";
	public static final String ITEM_SAFE = "安全";
	public static final String ITEM_DOMAIN = "领域";
	public static final String ITEM_RESEASRCH = "研发";
	public static final String ITEM_MANAGE = "管理";

	/**
	 * Public and mutable, so any code can read or change it; nothing in this class resets it.
	 */
	public static int count = 0;
}
