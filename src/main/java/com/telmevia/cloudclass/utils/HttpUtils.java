/*
 * Sends SOAP calls to one fixed web-service endpoint and returns each reply as decrypted text; two
 * small helpers for a device identifier and image download sit beside that path. A caller chooses
 * post or post_CeinID, which differ only in the HTTP header list they build from the session value
 * kept in the app's shared preferences. Both hand off to Httppost, which asks getReq to turn the
 * parameter map into a SoapObject whose values pass through the Des helper, sends it, and runs the
 * reply through Des with the same key string. Building headers needs MyApplication.mContext to be
 * set first. MMID and getBitmapByUrl do not touch the SOAP path.
 */
package com.telmevia.cloudclass.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.zalrovik.mycloudclassroom.MyApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every method is static and the class keeps no fields, so concurrent callers share nothing here
 * except the preferences file and the process-wide keep-alive property that Httppost sets.
 */
public class HttpUtils {
	/**
	 * Returns the decrypted reply text for the operation named by methodname, with methodUrl
	 * passed through as the SOAP action. This is a blocking network call, so on Android it belongs
	 * off the UI thread. Any exception from headers, transport, SOAP fault or decryption reaches
	 * the caller unchanged, which is why it declares throws Exception.
	 */
	public static String post(String methodname, String methodUrl,Map<String, Object> parameters) throws Exception {
		// The header list holds only the session cookie, so no organisation header is sent on this
		// path.
		ArrayList<HeaderProperty> headlist=headercookie();
		String result = Httppost(methodname,  methodUrl,parameters,headlist);
		return result;

	}
	/**
	 * Follows the same path as post, except that the header list also carries orgCeinID. The
	 * header holds the argument as given and is not passed through Des, unlike the values in the
	 * request body.
	 */
	public static String post_CeinID(String methodname, String methodUrl,Map<String, Object> parameters,String orgCeinID) throws Exception {
		ArrayList<HeaderProperty> headlist=headerCeinID(orgCeinID);
		String result = Httppost(methodname,  methodUrl,parameters,headlist);
		return result;

	}
	/**
	 * Builds a one-entry header list from the stored session string. When no value has been
	 * stored, the empty default is used, so the cookie header is still sent but carries no
	 * session.
	 */
	public static ArrayList<HeaderProperty> headercookie() {
		// MyApplication.mContext is read statically here, so calling this before the application
		// has set it throws NullPointerException.
		SharedPreferences preferences = MyApplication.mContext.getSharedPreferences("yuntonghudong", Context.MODE_PRIVATE);
		String session = preferences.getString("PHPSESSID", "");
		ArrayList<HeaderProperty> headlist = new ArrayList<HeaderProperty>();
		// The stored string becomes the entire cookie header value as is, so whatever was saved
		// under PHPSESSID must already be in the form the server accepts.
		headlist.add(new HeaderProperty("cookie",session));
		return headlist;
	}
	/**
	 * Produces the same cookie entry as headercookie and then appends orgCeinID, so the list order
	 * is cookie first and orgCeinID second. The preferences are read again on every call rather
	 * than shared with headercookie.
	 */
	public static ArrayList<HeaderProperty> headerCeinID(String orgCeinID) {
		SharedPreferences preferences = MyApplication.mContext.getSharedPreferences("yuntonghudong", Context.MODE_PRIVATE);
		String session = preferences.getString("PHPSESSID", "");
		ArrayList<HeaderProperty> headlist = new ArrayList<HeaderProperty>();
		headlist.add(new HeaderProperty("cookie", session));
		headlist.add(new HeaderProperty("orgCeinID", orgCeinID));
		return headlist;
	}
	/**
	 * Performs one SOAP 1.1 round trip. The operation name becomes the request element name
	 * through getReq. The second parameter is used only as the SOAPAction argument of
	 * transport.call, not as a namespace of the body. The result is the value from
	 * envelope.getResponse(), turned into a string and then run through Des.decrypt.
	 */
	private static String Httppost(String operation, String NAMESPACE,Map<String, Object> map,ArrayList<HeaderProperty> headlist) throws Exception{
		String serviceName = operation;
		// All operations go to this single endpoint. Calls differ only in the body element name,
		// its properties, the SOAPAction and the headers.
		String endpoint = "http://api.cloudclass.example:801/services-v1.1.php?wsdl";
		String return_res = null;
		// Request values are encrypted before anything goes on the wire. If getReq hits an
		// exception, it still returns the SoapObject filled so far, and the call below goes ahead
		// with that partial body.
		SoapObject soaprequest = getReq(serviceName,map);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号  
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// 设置是否调用的是.Net开发的WebService  
		envelope.dotNet = false;
		// 将所需调用的WebService方法的SoapObject赋值给SoapSerializationEnvelope  
		envelope.bodyOut = soaprequest;
		// 设置envelope.bodyOut为要发送的Soap协议中的SoapObject  
		envelope.setOutputSoapObject(soaprequest);
		// The 5000 is the transport timeout in milliseconds, so an unresponsive server surfaces as
		// an exception from call after about five seconds instead of blocking indefinitely.
		HttpTransportSE transport = new HttpTransportSE(endpoint, 5000);
		// Debug mode makes the transport keep the raw request and response text on the transport
		// object after each call.
		transport.debug = true;
		// This is a JVM-wide system property set again on every call. It turns off HTTP connection
		// reuse for the whole process, not just for this transport.
		System.setProperty("http.keepAlive", "false");
		try {

			// call serialises the envelope, sends it as a POST with headlist as extra HTTP
			// headers, and parses the reply back into the same envelope. IO errors, HTTP errors
			// and parse errors are thrown from here.
			transport.call(NAMESPACE, envelope,headlist);
			// getResponse throws when the reply body is a SOAP fault. When the reply has no value
			// it returns null, and the toString on the next line then throws NullPointerException,
			// which the catch below passes on as well.
			Object result        = envelope.getResponse();
			return_res= result.toString();
			// A fresh Des is built from the same key string that getReq uses for request values.
			// Request encryption and reply decryption therefore depend on that one key.
			Des des=new Des("DES_KEY_PLACEHOLDER");
			return_res=des.decrypt(return_res);

		} catch (Exception e) {
			// failures are passed on to the caller
			throw e;
		} 
		return return_res;  
	}
	/**
	 * Builds the request body for an operation: a SoapObject named after it, filled with values
	 * read from map under fixed keys and mostly passed through des.encrypt. The branches are
	 * tested top to bottom and the first equal name wins. An unmatched name, or one of the
	 * no-parameter operations, yields a body with no properties. Every value is cast to String, so
	 * map values must be Strings.
	 */
	private static SoapObject getReq(String NAMESPACE, Map<String, Object> map) {
		// One Des instance encrypts every value of this request. It is created even for operations
		// that add no properties.
		Des des = new Des("DES_KEY_PLACEHOLDER");
		String serviceName = NAMESPACE;
		// The element namespace is the same fixed string for every operation; only the element
		// name taken from the operation name changes.
		SoapObject soaprequest = new SoapObject("http://schemas.xmlsoap.org/soap",serviceName);
		try {
			// Each test puts the literal on the left, so a null operation name matches no branch
			// and produces an empty body instead of throwing.
			if (("mbRegister").equals(NAMESPACE)) {
				soaprequest.addProperty("userName", des.encrypt((String) map.get("userName")));
				// Password chain: Des.getMD5 of the typed password is cut with substring(5, 25),
				// which takes the 20 characters at indexes 5 to 24, and that slice is encrypted
				// twice. For a hash string s, the sent value is encrypt(encrypt(s[5..24])). If s
				// had fewer than 25 characters, substring would throw
				// StringIndexOutOfBoundsException, and this property and all later ones would be
				// missing from the request.
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("verifyCode", des.encrypt((String) map.get("verifyCode")));
				soaprequest.addProperty("phone", des.encrypt((String) map.get("phone")));
				// Values that are not passwords, such as mkTime here, get a single encrypt pass. A
				// missing key gives map.get null, and that null is handed to des.encrypt.
				soaprequest.addProperty("mkTime", des.encrypt((String) map.get("mkTime")));
			}
			else if (("mbDoFavorite").equals(NAMESPACE)) {
				// Operations that identify a user send CeinID first and then pwd built by the
				// password chain, followed by their own fields. mbDoFavorite follows this pattern
				// with courseCode and type.
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbAddCoursePlayTimes").equals(NAMESPACE)) {
				// This operation identifies the caller by orgCeinID in the body and sends no pwd.
				soaprequest.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode")));
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
			}
			else if (("mbLogin").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				// The password is built in two statements here, but the value equals the nested
				// one-line form used in other branches: encrypt applied twice to the hash slice.
				String pwdString=des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25));
				soaprequest.addProperty("pwd", des.encrypt(pwdString));
				soaprequest.addProperty("uuCode", des.encrypt((String) map.get("uuCode")));
				soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
			}
			else if (("mbChange").equals(NAMESPACE)) {
				// The current and the new password each go through the same hash-slice and
				// double-encrypt chain. They are read from the keys pwd and newpwd respectively.
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				String pwdString=des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25));
				soaprequest.addProperty("pwd", des.encrypt(pwdString));
				soaprequest.addProperty("newpwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("newpwd")).substring(5, 25))));
			}
			else if (("mbGetVerifyCode").equals(NAMESPACE)) {
				// No credential is sent for this operation, only phone and type, each encrypted
				// once.
				soaprequest.addProperty("phone", des.encrypt((String) map.get("phone")));
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbMyOrgClassList").equals(NAMESPACE)) {
				// Besides the credentials, this list call reads page, pageSize, keyword and
				// classType from the map.
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				String pwdString=des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25));
				soaprequest.addProperty("pwd", des.encrypt(pwdString));
				// Paging values are cast to String like every other value, so callers put "1" and
				// "20" rather than the Integers 1 and 20. An Integer would throw
				// ClassCastException and end the filling at this property.
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("keyword", des.encrypt((String) map.get("keyword")));
				soaprequest.addProperty("classType", des.encrypt((String) map.get("classType")));
			}
			else if (("mbUserClassSignUp").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				// Signing up and cancelling, in the next branch, build identical bodies of CeinID,
				// pwd and classCode; only the element name tells the two apart.
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("classCode", des.encrypt((String) map.get("classCode")));
			}
			else if (("mbUserClassSignCancel").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("classCode", des.encrypt((String) map.get("classCode")));
			}
			else if (("mbFindPwd").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("verifyCode", des.encrypt((String) map.get("verifyCode")));
				// The key here is newPwd with a capital P, while mbChange and mbChangePwd read
				// newpwd. The map key must match the spelling in the branch exactly.
				String pwdString=des.encrypt(Des.getMD5((String) map.get("newPwd")).substring(5, 25));
				soaprequest.addProperty("newPwd", des.encrypt(pwdString));
				soaprequest.addProperty("mkTime", des.encrypt((String) map.get("mkTime")));
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbGetMyFavorite").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
				soaprequest.addProperty("baseTime", des.encrypt((String) map.get("baseTime")));
			}
			else if (("mbGetOrgClassList").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
			}
			else if (("mbGetMyCourseList").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				// This branch fills eight properties, the most of the course list calls: the two
				// credentials, classid, the paging pair, typeCode, key and baseTime.
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("classid", des.encrypt((String) map.get("classid")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("typeCode", des.encrypt((String) map.get("typeCode")));
				soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
				soaprequest.addProperty("baseTime", des.encrypt((String) map.get("baseTime")));
			}
			else if (("mbGetCourseInfo").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
				soaprequest.addProperty("isLogin", des.encrypt((String) map.get("isLogin")));
			}
			else if (("mbGetCourseRelative").equals(NAMESPACE)) {
				// This branch reads courseID rather than courseCode, and it sends no credentials.
				// A map built for the course-detail calls would pass null to des.encrypt here.
				soaprequest.addProperty("courseID", des.encrypt((String) map.get("courseID")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
			}
			else if (("mbGetCourseChapters").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
				soaprequest.addProperty("isLogin", des.encrypt((String) map.get("isLogin")));
			}
			else if (("mbProductShare").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("shareType", des.encrypt((String) map.get("shareType")));
			}
			else if (("mbGetFreeCourseList").equals(NAMESPACE)) {
				// Public catalogue calls such as this one carry no CeinID or pwd, only paging,
				// filter and search values.
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("proCode", des.encrypt((String) map.get("proCode")));
				soaprequest.addProperty("keyword", des.encrypt((String) map.get("keyword")));
			}
			else if (("mbGetSubscribeProType").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbSubmitCourseType").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("proCode", des.encrypt((String) map.get("proCode")));
			}
			else if (("mbGetDataType").equals(NAMESPACE)) {
				// takes no parameters
			}
			else if (("mbGetDataList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("dataType", des.encrypt((String) map.get("dataType")));
				soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
				soaprequest.addProperty("baseTime", des.encrypt((String) map.get("baseTime")));
			}
			else if (("mbGetDataDetail").equals(NAMESPACE)) {
				// A single encrypted dataCode is the whole body of this detail request.
				soaprequest.addProperty("dataCode", des.encrypt((String) map.get("dataCode")));
			}
			else if (("mbSubmitShopCourse").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("shopList", des.encrypt((String) map.get("shopList")));
			}
			else if (("mbSubmitConsume").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
				soaprequest.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode")));
				soaprequest.addProperty("consumeType", des.encrypt((String) map.get("consumeType")));
			}
			else if (("mbGetShopCourseList").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("shopType", des.encrypt((String) map.get("shopType")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
				soaprequest.addProperty("baseTime", des.encrypt((String) map.get("baseTime")));
			}
			else if (("mbSubmitHeader").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				// imgdata is the only value in this branch added without des.encrypt, so it is
				// sent exactly as the caller supplies it. It must still be a String because of the
				// cast.
				soaprequest.addProperty("imgdata", (String) map.get("imgdata"));
			}
			else if (("mbGetUserInfo").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
			}
			else if (("mbSubmitCeinUser").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("CeinUser", des.encrypt((String) map.get("CeinUser")));
			}
			else if (("mbGetSpeakerDetail").equals(NAMESPACE)) {
				// The key is speakerCeinID, which is separate from the caller's own CeinID, and no
				// credentials are sent with it.
				soaprequest.addProperty("speakerCeinID", des.encrypt((String) map.get("speakerCeinID")));
			}
			else if (("mbGetSpeakerCourseList").equals(NAMESPACE)) {
				soaprequest.addProperty("speakerCeinID", des.encrypt((String) map.get("speakerCeinID")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
			}
			else if (("mbGetOrgCodeList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("proCode", des.encrypt((String) map.get("proCode")));
				soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
				soaprequest.addProperty("nearOrg", des.encrypt((String) map.get("nearOrg")));
				soaprequest.addProperty("order", des.encrypt((String) map.get("order")));
				soaprequest.addProperty("branchOrgCeinID", des.encrypt((String) map.get("branchOrgCeinID")));
				soaprequest.addProperty("areaCode", des.encrypt((String) map.get("areaCode")));
				// This is the widest public branch, with nine properties: paging, proCode, key,
				// nearOrg, order, branchOrgCeinID, areaCode and ismap, each encrypted once.
				soaprequest.addProperty("ismap", des.encrypt((String) map.get("ismap")));

			}
			else if (("mbLaud").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				// Property names are case sensitive and differ between operations: this branch
				// uses CourseCode and Type, where others use courseCode and type. In each line the
				// map key and the property name are the same string.
				soaprequest.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode")));
				soaprequest.addProperty("Type", des.encrypt((String) map.get("Type")));
			}
			else if (("mbAddListenCount").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
			}
			else if (("mbShare").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode")));
				soaprequest.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode")));
				soaprequest.addProperty("content", des.encrypt((String) map.get("content")));
				// BeCeinID names a second user besides the sender; like every value here, it is
				// encrypted once.
				soaprequest.addProperty("BeCeinID", des.encrypt((String) map.get("BeCeinID")));
			}
			else if (("mbComment").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode")));
				soaprequest.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode")));
				soaprequest.addProperty("content", des.encrypt((String) map.get("content")));
				soaprequest.addProperty("autoID", des.encrypt((String) map.get("autoID")));
			}
			else if (("mbGetComment").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("baseTime", des.encrypt((String) map.get("baseTime")));
			}
			else if (("mbGetReplayList").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("autoID", des.encrypt((String) map.get("autoID")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("baseTime", des.encrypt((String) map.get("baseTime")));
			}
			else if (("mbGetVersion").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
				soaprequest.addProperty("version", des.encrypt((String) map.get("version")));
			}
			else if (("mbGetAdList").equals(NAMESPACE)) {
				// The ad operations in this and the next three branches each send one encrypted
				// value and no credentials.
				soaprequest.addProperty("proCode", des.encrypt((String) map.get("proCode")));
			}
			else if (("mbGetAdDetail").equals(NAMESPACE)) {
				soaprequest.addProperty("adCode", des.encrypt((String) map.get("adCode")));
			}
			else if (("mbProAdDetail").equals(NAMESPACE)) {
				soaprequest.addProperty("adCode", des.encrypt((String) map.get("adCode")));
			}
			else if (("mbGetPlayAd").equals(NAMESPACE)) {
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbGetTopAddr").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
			}
			else if (("mbGetHandout").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
				soaprequest.addProperty("isLogin", des.encrypt((String) map.get("isLogin")));
			}
			else if (("mbGetAllCourseList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("proCode", des.encrypt((String) map.get("proCode")));
				soaprequest.addProperty("keyword", des.encrypt((String) map.get("keyword")));
				soaprequest.addProperty("ishasDiscount", des.encrypt((String) map.get("ishasDiscount")));
			}
			else if (("mbChangeUserAddr").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
				soaprequest.addProperty("autoID", des.encrypt((String) map.get("autoID")));
				soaprequest.addProperty("postcode", des.encrypt((String) map.get("postcode")));
				soaprequest.addProperty("phone", des.encrypt((String) map.get("phone")));
				soaprequest.addProperty("recename", des.encrypt((String) map.get("recename")));
				// Address changes send eight properties. Six of them are taken from the map as
				// given and encrypted once: type, autoID, postcode, phone, recename and
				// newLocation.
				soaprequest.addProperty("newLocation", des.encrypt((String) map.get("newLocation")));
			}
			else if (("mbLoginOrg").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
			}
			else if (("mbSubmitQuestion").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
				soaprequest.addProperty("version", des.encrypt((String) map.get("version")));
				soaprequest.addProperty("contact", des.encrypt((String) map.get("contact")));
				soaprequest.addProperty("content", des.encrypt((String) map.get("content")));
			}
			else if (("mbWantHandout").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("handoutCode", des.encrypt((String) map.get("handoutCode")));
				soaprequest.addProperty("location", des.encrypt((String) map.get("location")));
				soaprequest.addProperty("postcode", des.encrypt((String) map.get("postcode")));
				soaprequest.addProperty("content", des.encrypt((String) map.get("content")));
				soaprequest.addProperty("recename", des.encrypt((String) map.get("recename")));
				soaprequest.addProperty("phone", des.encrypt((String) map.get("phone")));
			}
			else if (("mbPushMessage").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
			}
			else if (("mbPushOpen").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
				soaprequest.addProperty("uuid", des.encrypt((String) map.get("uuid")));
				// open, uuid and system are sent alongside the credentials, each encrypted once
				// like the other non-password values.
				soaprequest.addProperty("open", des.encrypt((String) map.get("open")));
			}
			else if (("mbSaveUserClass").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
				soaprequest.addProperty("classCode", des.encrypt((String) map.get("classCode")));
			}
			else if (("extendSessionTime").equals(NAMESPACE)) {
				// takes no parameters
			}
			else if (("mbRefreshShoplist").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCodes", des.encrypt((String) map.get("courseCodes")));
				soaprequest.addProperty("isHandout", des.encrypt((String) map.get("isHandout")));
			}
			else if (("mbGetProTypeList").equals(NAMESPACE)) {
				// The organisation identifier goes in the body here, not in the header that
				// post_CeinID adds.
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
			}
			else if (("mbGetPrizeContent").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
			}
			else if (("mbPrize").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbRedeem").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
			}
			else if (("mbApiLogin").equals(NAMESPACE)) {
				// This sign-in sends no CeinID or pwd. Each of its six values gets a single
				// encrypt pass.
				soaprequest.addProperty("apiSecret", des.encrypt((String) map.get("apiSecret")));
				soaprequest.addProperty("apiType", des.encrypt((String) map.get("apiType")));
				soaprequest.addProperty("apiName", des.encrypt((String) map.get("apiName")));
				soaprequest.addProperty("uuCode", des.encrypt((String) map.get("uuCode")));
				soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
				soaprequest.addProperty("apiData", des.encrypt((String) map.get("apiData")));
			}
			else if (("mbUserChangePhone").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				// In this branch pwd is encrypted twice without the getMD5 slice, so the caller's
				// stored value is what gets encrypted. opwd gets a single pass.
				String pwdString=des.encrypt((String) map.get("pwd"));
				soaprequest.addProperty("pwd", des.encrypt(pwdString));
				soaprequest.addProperty("verifyCode", des.encrypt((String) map.get("verifyCode")));
				soaprequest.addProperty("newPhone", des.encrypt((String) map.get("newPhone")));
				soaprequest.addProperty("mkTime", des.encrypt((String) map.get("mkTime")));
				soaprequest.addProperty("opwd", des.encrypt((String) map.get("opwd")));
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbChangePwd").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				String pwdString=des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25));
				soaprequest.addProperty("pwd", des.encrypt(pwdString));
				soaprequest.addProperty("newpwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("newpwd")).substring(5, 25))));
				// This builds the same body as mbChange, plus a type value after the two password
				// fields.
				soaprequest.addProperty("type", des.encrypt((String) map.get("type")));
			}
			else if (("mbGetNeedArea").equals(NAMESPACE)) {
				soaprequest.addProperty("areaCode", des.encrypt((String) map.get("areaCode")));
				soaprequest.addProperty("areaCode1", des.encrypt((String) map.get("areaCode1")));
			}
			else if (("mbUserOrgClassList").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
			}
			else if (("mbClassDetail").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("classcode", des.encrypt((String) map.get("classcode")));
			}
			else if (("mbUserClassSignUp").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("classcode", des.encrypt((String) map.get("classcode")));
			}
			else if (("mbGetClassCourseList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				// The property is sent as classcode but filled from the map key classCode. The
				// ceinID value uses a lowercase c for both key and property, so callers must use
				// those exact spellings.
				soaprequest.addProperty("classcode", des.encrypt((String) map.get("classCode")));
				soaprequest.addProperty("ceinID", des.encrypt((String) map.get("ceinID")));
			}
			else if (("mbCourseShareAdd").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("courseCode", des.encrypt((String) map.get("courseCode")));
				// Both the key and the property are spelled chpterCode, so the map must use that
				// exact spelling.
				soaprequest.addProperty("chpterCode", des.encrypt((String) map.get("chpterCode")));
				soaprequest.addProperty("shareType", des.encrypt((String) map.get("shareType")));
				soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
			}
			else if (("mbcourseAllList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("keyword", des.encrypt((String) map.get("keyword")));
				soaprequest.addProperty("courseTypeCode", des.encrypt((String) map.get("courseTypeCode")));

			}
			else if (("mbSearchOrgCodeList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("keyword", des.encrypt((String) map.get("keyword")));


			}
			else if (("mbcourseAllTopList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("keyword", des.encrypt((String) map.get("keyword")));
				soaprequest.addProperty("proCode", des.encrypt((String) map.get("proCode")));
				soaprequest.addProperty("courseTypeCode", des.encrypt((String) map.get("courseTypeCode")));

			}
			else if (("mbSpeakerList").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
				soaprequest.addProperty("keyword", des.encrypt((String) map.get("keyword")));
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));

			}
			else if (("mbOrgAddComment").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
				// score is cast to String like every other value, so a numeric rating must be put
				// into the map as text.
				soaprequest.addProperty("score", des.encrypt((String) map.get("score")));
				soaprequest.addProperty("quotation", des.encrypt((String) map.get("quotation")));
				soaprequest.addProperty("tag", des.encrypt((String) map.get("tag")));


			}
			else if (("mbOrgHotCourse").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
			}
			else if (("mbGetPrizeList").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
			}
			else if (("mbPublicGetArea").equals(NAMESPACE)) {
				// Only encrypted location names and a code go into the body; no user credentials
				// are sent.
				soaprequest.addProperty("provName", des.encrypt((String) map.get("provName")));
				soaprequest.addProperty("cityName", des.encrypt((String) map.get("cityName")));
				soaprequest.addProperty("provCode", des.encrypt((String) map.get("provCode")));

			}
			else if (("mbOrgDetail").equals(NAMESPACE)) {
				soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
				soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
			}

			else if (("mbGetOrgComment").equals(NAMESPACE)) {
				soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
			}
			else if (("mbOrgCommentReplay").equals(NAMESPACE)) {
                soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
                soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
                soaprequest.addProperty("comment_id", des.encrypt((String) map.get("comment_id")));
                soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
			}

			else if (("mbOrgAddReplay").equals(NAMESPACE)) {
                soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
                soaprequest.addProperty("pwd", des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 25))));
                soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
                soaprequest.addProperty("comment_id", des.encrypt((String) map.get("comment_id")));
                // The reply body has six properties: the sender's credentials, orgCeinID,
                // comment_id, re_ceinID and reply.
                soaprequest.addProperty("re_ceinID", des.encrypt((String) map.get("re_ceinID")));
                soaprequest.addProperty("reply", des.encrypt((String) map.get("reply")));
			}
			else if (("mbOrgNewsDetail").equals(NAMESPACE)) {
				soaprequest.addProperty("news_id", des.encrypt((String) map.get("news_id")));
			}
			else if (("mbGetAdDetail").equals(NAMESPACE)) {
				soaprequest.addProperty("adCode", des.encrypt((String) map.get("adCode")));
			}
			else if (("mbOrgNewsList").equals(NAMESPACE)) {
                soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
                soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
                soaprequest.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID")));
                soaprequest.addProperty("key", des.encrypt((String) map.get("key")));
			}
			else if (("mbUserSign").equals(NAMESPACE)) {
                // Only CeinID is sent here, without any pwd field.
                soaprequest.addProperty("CeinID", des.encrypt((String) map.get("CeinID")));
			}
			else if (("mbOrgHotPlayCourse").equals(NAMESPACE)) {
				soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
				soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
			}
			else if (("mbTopOrgList").equals(NAMESPACE)) {
                soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
                soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
			}
			else if (("mbPushList").equals(NAMESPACE)) {
                soaprequest.addProperty("page", des.encrypt((String) map.get("page")));
                soaprequest.addProperty("pageSize", des.encrypt((String) map.get("pageSize")));
                soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
			}
			else if (("mbGetPushNoreadCount").equals(NAMESPACE)) {
                // The unread-count request carries nothing but the system value.
                soaprequest.addProperty("system", des.encrypt((String) map.get("system")));
			}
			else if (("mbCourseTypeNewList").equals(NAMESPACE)) {
				// This is the last branch. Any name not matched above leaves the SoapObject empty,
				// and Httppost still sends it.
				soaprequest.addProperty("parent_id", des.encrypt((String) map.get("parent_id")));
			}

		} catch (Exception e) {
			// The exception is only printed and never reaches Httppost. A failed build therefore
			// still leads to a network call, carrying the properties added before the failure.
			e.printStackTrace();
		}

		// The result is never null, because the SoapObject is created before the try block.
		return soaprequest;
	}
	/**
	 * Returns the device identifier from TelephonyManager. The call needs the READ_PHONE_STATE
	 * permission and throws SecurityException without it, and it can return null on devices
	 * without telephony. The context must be non-null.
	 */
	public static String MMID(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mmid = telephonyManager.getDeviceId();
		return mmid;
	}
	
	/**
	 * Downloads and decodes one image synchronously. It returns null when the URL is malformed or
	 * the connection or read fails (those errors are only printed), or when BitmapFactory cannot
	 * decode the bytes. A null bitmapUrl throws NullPointerException, because that case is not
	 * caught.
	 */
	public static Bitmap getBitmapByUrl(String bitmapUrl) {
		Bitmap bmBitmap = null;
		try {
			// Characters in the allow list pass through unchanged and every other character is
			// percent-encoded as UTF-8. The scheme, path, query and existing %xx escapes therefore
			// survive, while spaces and non-ASCII text are escaped; for example, a path ending "a
			// b.png" becomes "a%20b.png".
			bitmapUrl = Uri.encode(bitmapUrl.toString(), ":/?&=#%@+;,$[]");
			URL aURL = new URL(bitmapUrl);
			URLConnection con = aURL.openConnection();
			// connect opens the link explicitly; getInputStream on the next line reads from that
			// open connection and blocks until data arrives, so this method belongs off the UI
			// thread.
			con.connect();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// decodeStream reads the buffered stream and returns null rather than throwing when
			// the bytes are not a decodable image.
			bmBitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmBitmap;
	}

}
