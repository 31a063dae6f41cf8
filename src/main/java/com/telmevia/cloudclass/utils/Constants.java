/*
 * Holds app-wide settings as static strings and flags: SOAP namespaces and service addresses, the
 * SharedPreferences and session cookie names, download folder paths and key strings.
 */
package com.telmevia.cloudclass.utils;

public class Constants {
	public static final String nameSpace = "http://schemas.xmlsoap.org/soap";
	public static final String baseUrlAddress = "http://api.cloudclass.example:801/services-v1.1.php?wsdl";
	public static final String nameSpace2 = "http://schemas.xmlsoap.org/soap/mbRegister";
	/**
	 * Not final, so it starts empty and any code may assign it at run time.
	 */
	public static String orgCeinID = "";
	
	public static final String syhz_web = "http://api.cloudclass.example:801/iPhone_gywm/swhz.html";
	/**
	 * 是否查询机构
	 */
	public static boolean organization_info       = true;
	/** 爱课堂SharedPreferences的名字 */
	public static final String SP_NAME    = "yuntonghudong";
	
	public static final String BASE_KEY   = "";

	public static final String SESSIONID  = "PHPSESSID";
	/**
	 * 视频存放路径
	 */
	public static final String DOWNLOAD_VIDEO = "/cloudclassroom/download/video/";
	public static final String IMAGE_CACHE_PATH = "/cloudclassroom/download/img/" ;
	public static final String TEST_KEY = "YOUR_TEST_KEY" ; // 测试密钥
	public static final String DESKEY = "YOUR_DES_KEY";
}
