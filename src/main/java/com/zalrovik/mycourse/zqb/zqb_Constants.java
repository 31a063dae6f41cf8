/*
 * Shared constants; helpURL is the page the help link opens.
 */
package com.zalrovik.mycourse.zqb;

public class zqb_Constants {
	public static final String helpURL="http://api.coursehelp.example:801/iPhone_gywm/cjwt.html";
	public static final String defaultURL="http://www.baidu.com";
	
}
