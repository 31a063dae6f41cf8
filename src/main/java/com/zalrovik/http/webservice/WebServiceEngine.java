/*
 * Builds SOAP 1.1 calls to one fixed web service and returns each decrypted reply as a string.
 * Every parameter is DES-encrypted on the way out, and the reply is DES-decrypted on the way back.
 * There are two entry points: wsAsync (through sendReqAsync) hands an AsyncSender a Handler and a
 * CallbackRunnable, while getResultForString picks post or post_CeinID by its HttpHead flag. Both
 * post variants build headers around the stored PHPSESSID cookie and pass them to Httppost.
 * Httppost asks getReq to turn the operation name and the caller's map into SOAP properties. The
 * listener stored on an engine is read only when its CallbackRunnable runs, so it has to be set
 * before a reply is delivered.
 */
package com.zalrovik.http.webservice;

import android.content.Context;
import android.os.Handler;

import com.zalrovik.mycloudclassroom.MyApplication;
import com.telmevia.cloudclass.utils.Des;

import java.util.ArrayList;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Httppost and getReq are static and use no instance fields, so encoding and transport share no
 * state between engines. The per-instance state is the response listener and the context field,
 * and both are used only on the asynchronous path.
 */
public class WebServiceEngine {
	/**
	 * Handed as-is to every AsyncSender that sendReqAsync starts; this class reads it nowhere
	 * else.
	 */
	private Context context;

	/**
	 * Creates a fresh engine for each call, so two requests in flight never share a listener or a
	 * CallbackRunnable. The request type is wrapped in a new ReqParam. HttpHead, the map and
	 * orgCeinID are forwarded unchanged to sendReqAsync.
	 */
	public static void wsAsync(ReqParam.ReqType type, Boolean HttpHead, RespListener lis, Map<String, Object> map, String orgCeinID) {
		WebServiceEngine ws = new WebServiceEngine();
		ReqParam req = new ReqParam(type);
		// Set before sending because the CallbackRunnable built in sendReqAsync looks up
		// mRespListener only when it runs, and a null listener at that point would throw
		// NullPointerException inside run.
		ws.setRespListener(lis);
		ws.sendReqAsync(req, HttpHead, map, orgCeinID);
	}

	/**
	 * Sends with the session cookie as the only extra header. The result is the decrypted reply,
	 * or null when Httppost hit a failure before the reply was read. SoapAction is passed through
	 * to HttpTransportSE.call; the callers in this class pass an empty string.
	 */
	public String post(String MethodName, String SoapAction, Map<String, Object> map) throws Exception {
		return Httppost(MethodName, SoapAction, map, headercookie());

	}

	/**
	 * Same as post but adds the orgCeinID header. The value travels as a plain HTTP header, unlike
	 * body parameters, which getReq DES-encrypts. The declared exception mostly cannot reach the
	 * caller because Httppost catches failures of the call itself.
	 */
	public String post_CeinID(String MethodName, String SoapAction, Map<String, Object> map, String orgCeinID)
			throws Exception {
		return Httppost(MethodName, SoapAction, map, headerCeinID(orgCeinID));
	}

	/**
	 * Reads PHPSESSID from the private "yuntonghudong" preferences through the static
	 * MyApplication.mContext, which must be set before any request. When nothing is stored, the
	 * default empty string is used, so a cookie header with an empty value is sent rather than no
	 * header.
	 */
	public ArrayList<HeaderProperty> headercookie() {
		String getcookie = MyApplication.mContext.getSharedPreferences("yuntonghudong", Context.MODE_PRIVATE).getString("PHPSESSID", "");
		ArrayList<HeaderProperty> headlist = new ArrayList<HeaderProperty>();
		headlist.add(new HeaderProperty("cookie", getcookie));
		return headlist;
	}

	/**
	 * Rebuilds the cookie header exactly as headercookie does, then appends orgCeinID as a second
	 * header. The list order is cookie first, orgCeinID second.
	 */
	public ArrayList<HeaderProperty> headerCeinID(String orgCeinID) {
		String getcookie = MyApplication.mContext.getSharedPreferences("yuntonghudong", Context.MODE_PRIVATE).getString("PHPSESSID", "");
		ArrayList<HeaderProperty> headlist = new ArrayList<HeaderProperty>();
		headlist.add(new HeaderProperty("cookie", getcookie));
		headlist.add(new HeaderProperty("orgCeinID", orgCeinID));
		return headlist;
	}

	/**
	 * Blocking round trip that builds the request, sends it with the given headers, reads the
	 * first response property as text and decrypts it. Failures inside the try are printed and
	 * turned into a null or partly processed result, not rethrown.
	 */
	private static String Httppost(String MethodName, String SoapAction, Map<String, Object> map, ArrayList<HeaderProperty> headerPropertyList) throws Exception {
		String result = null;
		// getReq catches its own exceptions. A missing or mistyped map value therefore yields a
		// request carrying only the properties added before the failure, and the call still goes
		// out.
		SoapObject request = getReq(MethodName, map);
		// SOAP 1.1 envelope. With dotNet false, kSOAP keeps its default encoding instead of the
		// .NET-compatible variant.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		// The second argument is the transport timeout in milliseconds. A server that does not
		// answer within 5000 ms makes call throw, and that lands in the catch below with result
		// still null.
		HttpTransportSE ht = new HttpTransportSE("http://api.service.example:801/services-v1.1.php?wsdl", 5000);
		// Makes the transport keep request and response dumps. ht is local, so the dumps are
		// dropped when this method returns.
		ht.debug = true;
		// A JVM-wide system property, set again on every call. It turns off HTTP keep-alive for
		// all URL connections in the process, not only for this transport.
		System.setProperty("http.keepAlive", "false");

		try {
			// Blocks until the reply arrives or the timeout fires. On Android, running this on the
			// main thread raises NetworkOnMainThreadException, which the catch below swallows, so
			// the method quietly returns null.
			ht.call(SoapAction, envelope, headerPropertyList);
			// getResponse yields the first property of the response body, and toString gives the
			// encrypted text. A null response makes toString throw NullPointerException, which is
			// caught and leaves result null.
			result = envelope.getResponse().toString();
			Des des = new Des("DES_KEY_PLACEHOLDER");
			// result already holds the raw response text before decryption. If decrypt throws,
			// that undecrypted string is what gets returned, not null. Only failures up to the
			// previous line produce null.
			result = des.decrypt(result);
		} catch (Exception e) {
			// The catch covers transport, parsing and decryption errors alike. Callers cannot tell
			// them apart; they see only a null or raw result.
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Synchronous path. The operation name sent is req_type.name(), so an enum constant must match
	 * a branch string in getReq exactly. For example, a constant named mbLogin produces the SOAP
	 * element mbLogin with its CeinID, pwd, uuCode and system properties. HttpHead is a Boolean
	 * that is unboxed by the if, so passing null throws NullPointerException before any request is
	 * made.
	 */
	public RespResult getResultForString(ReqParam.ReqType req_type, Boolean HttpHead, Map<String, Object> mapdata, String orgCeinID) throws Exception {
		RespResult resp;
		String result = "";
		// false sends only the cookie header; true also sends orgCeinID as a header.
		if (!HttpHead) {
			result = post(req_type.name(), "", mapdata);
		} else {
			result = post_CeinID(req_type.name(), "", mapdata, orgCeinID);
		}
		// resp is built before result is checked and thrown away when result is null. Callers must
		// null-check the return value. An empty but non-null reply still produces a RespResult
		// with empty content.
		resp = new RespResult(req_type);
		if (result != null) {
			resp.setContent(result);
		} else {
			resp = null;
		}
		return resp;
	}

	/**
	 * new Handler() binds to the Looper of the calling thread. Calling this from a thread without
	 * a Looper throws RuntimeException before anything is sent. Each call gets its own Handler and
	 * its own CallbackRunnable, which share this engine's listener.
	 */
	public void sendReqAsync(ReqParam req, Boolean HttpHead, Map<String, Object> map, String orgCeinID) {
		new AsyncSender(context, req, HttpHead, map, new Handler(), new CallbackRunnable(), orgCeinID).start();
	}

	/**
	 * Non-static inner class, so run reads the enclosing engine's mRespListener at the moment it
	 * runs, not when the runnable was created. response is null until setResponse is called, and
	 * the listener then receives null. A listener therefore has to handle a null RespResult.
	 */
	public class CallbackRunnable implements Runnable {
		RespResult response;

		public void run() {
			mRespListener.OnDataRecv(response);
		}

		/**
		 * Stores the result to be delivered; a later call overwrites an earlier one before run.
		 */
		public void setResponse(RespResult response1) {
			response = response1;
		}
	}

	/**
	 * One listener per engine. Replacing it changes the target of every CallbackRunnable of this
	 * engine that has not run yet.
	 */
	public void setRespListener(RespListener l) {
		mRespListener = l;
	}

	/**
	 * Starts as null; setRespListener must be called before any CallbackRunnable of this engine
	 * runs.
	 */
	RespListener mRespListener = null;

	/**
	 * Maps an operation name and a parameter map to a SoapObject whose element name is
	 * functionName. The else-if chain is tested top to bottom and the first equal string wins. A
	 * name that matches no branch yields an element with no properties. Properties are serialized
	 * in the order they are added, so the order of the lines in each branch is the element order
	 * in the request body. Map keys are matched case-sensitively.
	 */
	private static SoapObject getReq(String functionName, Map<String, Object> map) {
		// One Des instance serves every value of this request.
		Des des = new Des("DES_KEY_PLACEHOLDER");
		SoapObject getReq = new SoapObject("http://schemas.xmlsoap.org/soap", functionName);
		// Any exception in a branch leaves getReq holding the properties added so far, and the
		// request is still returned. This includes a ClassCastException for a non-String map
		// value, a NullPointerException from a null map, and a substring out of range on a short
		// digest.
		try {
			// Registration sends no prior credentials: the plain user name, the hashed password,
			// the verification code, the phone and its code time, each encrypted.
			if ("mbRegister".equals(functionName)) {
				getReq.addProperty("userName", des.encrypt((String) map.get("userName"))); // 用户名
				// Password scheme used by most branches: take Des.getMD5 of the raw password, keep
				// substring(5, 20), then DES-encrypt twice. For a 32-character digest this keeps
				// the 15 characters at indices 5 to 19. A digest shorter than 20 characters throws
				// inside substring.
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("verifyCode", des.encrypt((String) map.get("verifyCode"))); // 验证码
				getReq.addProperty("phone", des.encrypt((String) map.get("phone"))); // 手机号码
				getReq.addProperty("mkTime", des.encrypt((String) map.get("mkTime"))); // 验证码生成时间
			} else if ("mbDoFavorite".equals(functionName)) {
				// This branch reads the key CeinID rather than userName, so callers must fill the
				// map under that exact key.
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("courseCode", des.encrypt((String) map.get("courseCode"))); // 课程id
				getReq.addProperty("type", des.encrypt((String) map.get("type"))); // 类型
			} else if ("mbAddCoursePlayTimes".equals(functionName)) {
				// Sends no credentials. orgCeinID travels here as an encrypted body property,
				// independent of any orgCeinID header chosen by HttpHead.
				getReq.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode"))); // 章节ID
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 机构ceinID
				getReq.addProperty("courseCode", des.encrypt((String) map.get("courseCode"))); // 课程id
			} else if ("mbLogin".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("uuCode", des.encrypt((String) map.get("uuCode"))); // 设备唯一识别码
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 系统类型
			} else if ("mbChange".equals(functionName)) {
				// Both the current and the new password go through the same 15-character digest
				// slice and double encryption.
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 当前用户的密码
				getReq.addProperty("newpwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("newpwd")).substring(5, 20)))); // 新密码
			} else if ("mbGetVerifyCode".equals(functionName)) {
				// Requesting a verification code sends only the phone and the type, with no login.
				getReq.addProperty("phone", des.encrypt((String) map.get("phone"))); // 手机号码
				getReq.addProperty("type", des.encrypt((String) map.get("type"))); // 类型
			} else if ("mbUserClassSignUp".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("classCode", des.encrypt((String) map.get("classCode"))); // 班级编码
			} else if ("mbFindPwd".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				// The value is read from the map key newpwd but sent as the property newPwd.
				// Callers must use the lowercase key even though the wire name differs.
				getReq.addProperty("newPwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("newpwd")).substring(5, 20)))); // 新密码
				getReq.addProperty("verifyCode", des.encrypt((String) map.get("verifyCode"))); // 验证码
			} else if ("mbGetMyFavorite".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// Paging values are cast to String, so callers must put them in the map as
				// strings, for example "1" and "20". An Integer would throw ClassCastException and
				// cut the request short.
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键字
				getReq.addProperty("baseTime", des.encrypt((String) map.get("baseTime"))); // 创建的基准点
			} else if ("mbGetOrgClassList".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键词
			} else if ("mbGetMyCourseList".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// The key is lowercase classid here, not classCode as in the sign-up branch.
				getReq.addProperty("classid", des.encrypt((String) map.get("classid"))); // 班级ID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("typeCode", des.encrypt((String) map.get("typeCode"))); // 类型code
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键字
				getReq.addProperty("baseTime", des.encrypt((String) map.get("baseTime"))); // 创建的基准点
			} else if ("mbGetCourseInfo".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("courseCode", des.encrypt((String) map.get("courseCode"))); // 课程ID
				// isLogin is sent like any other string; this code gives it no special meaning.
				getReq.addProperty("isLogin", des.encrypt((String) map.get("isLogin"))); // 登录状态
			} else if ("mbGetCourseRelative".equals(functionName)) {
				// This branch uses the key courseID rather than courseCode.
				getReq.addProperty("courseID", des.encrypt((String) map.get("courseID"))); // 课程ID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
			} else if ("mbGetCourseChapters".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("courseCode", des.encrypt((String) map.get("courseCode"))); // 课程ID
				getReq.addProperty("isLogin", des.encrypt((String) map.get("isLogin"))); // 登录状态
			} else if ("mbGetFreeCourseList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				// The free course list is requested without credentials; proCode and keyword
				// narrow it.
				getReq.addProperty("proCode", des.encrypt((String) map.get("proCode"))); // 专业code
				getReq.addProperty("keyword", des.encrypt((String) map.get("keyword"))); // 搜索关键字
			} else if ("mbGetSubscribeProType".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("type", des.encrypt((String) map.get("type"))); // 类型
			} else if ("mbSubmitCourseType".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("proCode", des.encrypt((String) map.get("proCode"))); // 专业code
			} else if ("mbGetDataType".equals(functionName)) {
				// 无参数
			} else if ("mbGetDataList".equals(functionName)) {
				// Sends paging, category, keyword and baseTime, with no credentials.
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("dataType", des.encrypt((String) map.get("dataType"))); // 分类ID
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键字
				getReq.addProperty("baseTime", des.encrypt((String) map.get("baseTime"))); // 创建的基准点
			} else if ("mbGetDataDetail".equals(functionName)) {
				getReq.addProperty("dataCode", des.encrypt((String) map.get("dataCode"))); // 资料ID
			} else if ("mbSubmitShopCourse".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// shopList is encrypted as a single string, so any list has to be serialized by
				// the caller first.
				getReq.addProperty("shopList", des.encrypt((String) map.get("shopList")));
			} else if ("mbSubmitConsume".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("courseCode", des.encrypt((String) map.get("courseCode"))); // 课程ID
				getReq.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode"))); // 章节ID
				getReq.addProperty("consumeType", des.encrypt((String) map.get("consumeType"))); // 消费类型
			} else if ("mbGetShopCourseList".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("shopType", des.encrypt((String) map.get("shopType"))); // 商品分类ID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键字
				getReq.addProperty("baseTime", des.encrypt((String) map.get("baseTime"))); // 创建的基准点
			} else if ("mbSubmitHeader".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// imgdata is added without DES encryption, the only value in this method that is
				// sent as the caller supplied it.
				getReq.addProperty("imgdata", (String) map.get("imgdata")); // 图片数据，不加密
			} else if ("mbGetUserInfo".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
			} else if ("mbSubmitCeinUser".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// CeinUser is one string, encrypted whole.
				getReq.addProperty("CeinUser", des.encrypt((String) map.get("CeinUser"))); // 修改用户的Json串
			} else if ("mbGetSpeakerDetail".equals(functionName)) {
				getReq.addProperty("speakerCeinID", des.encrypt((String) map.get("speakerCeinID"))); // 讲师的ceinID
			} else if ("mbGetSpeakerCourseList".equals(functionName)) {
				getReq.addProperty("speakerCeinID", des.encrypt((String) map.get("speakerCeinID"))); // 讲师的ceinID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键字
			} else if ("mbGetOrgCodeList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("proCode", des.encrypt((String) map.get("proCode"))); // 专业pro分类code
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键字
				// nearOrg, order and ismap are encrypted as strings like the rest; their meaning
				// is up to the service.
				getReq.addProperty("nearOrg", des.encrypt((String) map.get("nearOrg"))); // 远近排序
				getReq.addProperty("order", des.encrypt((String) map.get("order"))); // 排序方式
				getReq.addProperty("branchOrgCeinID", des.encrypt((String) map.get("branchOrgCeinID"))); // 主站CeinID
				getReq.addProperty("areaCode", des.encrypt((String) map.get("areaCode"))); // 地区ID
				getReq.addProperty("ismap", des.encrypt((String) map.get("ismap"))); // 是否获取周围机构
			} else if ("mbLaud".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// Key and property are both CourseCode with a capital C here and in the comment
				// branches, unlike courseCode elsewhere.
				getReq.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode"))); // 课程ID
				getReq.addProperty("Type", des.encrypt((String) map.get("Type"))); // 类型
			} else if ("mbAddListenCount".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
			} else if ("mbShare".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode"))); // 课程ID
				getReq.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode"))); // 章节ID
				getReq.addProperty("content", des.encrypt((String) map.get("content"))); // 内容
				// BeCeinID is the property that ties a share to another user's ceinID.
				getReq.addProperty("BeCeinID", des.encrypt((String) map.get("BeCeinID"))); // 回复评论用户ceinID
			} else if ("mbComment".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode"))); // 课程ID
				getReq.addProperty("chapterCode", des.encrypt((String) map.get("chapterCode"))); // 章节ID
				getReq.addProperty("content", des.encrypt((String) map.get("content"))); // 评论内容
				// autoID is the property that links a new comment to an existing one.
				getReq.addProperty("autoID", des.encrypt((String) map.get("autoID"))); // 回复评论的ID
			} else if ("mbGetComment".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("CourseCode", des.encrypt((String) map.get("CourseCode"))); // 课程ID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("baseTime", des.encrypt((String) map.get("baseTime"))); // 创建的基准点
			} else if ("mbGetReplayList".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("autoID", des.encrypt((String) map.get("autoID"))); // 评论ID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("baseTime", des.encrypt((String) map.get("baseTime"))); // 创建的基准点
			} else if ("mbGetVersion".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// system and version come from the map as strings, not from the device.
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 系统类型
				getReq.addProperty("version", des.encrypt((String) map.get("version"))); // 当前版本
			} else if ("mbGetAdList".equals(functionName)) {
				// Ad and play-ad lookups carry no credentials.
				getReq.addProperty("proCode", des.encrypt((String) map.get("proCode"))); // 专业code
			} else if ("mbGetAdDetail".equals(functionName)) {
				getReq.addProperty("adCode", des.encrypt((String) map.get("adCode"))); // 广告ID
			} else if ("mbProAdDetail".equals(functionName)) {
				getReq.addProperty("adCode", des.encrypt((String) map.get("adCode"))); // 广告ID
			} else if ("mbGetPlayAd".equals(functionName)) {
				getReq.addProperty("type", des.encrypt((String) map.get("type"))); // 类型
			} else if ("mbGetTopAddr".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
			} else if ("mbGetHandout".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("courseCode", des.encrypt((String) map.get("courseCode"))); // 课程ID
				getReq.addProperty("isLogin", des.encrypt((String) map.get("isLogin"))); // 登录状态
			} else if ("mbGetAllCourseList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("proCode", des.encrypt((String) map.get("proCode"))); // 专业pro分类code
				getReq.addProperty("keyword", des.encrypt((String) map.get("keyword"))); // 关键字
				getReq.addProperty("ishasDiscount", des.encrypt((String) map.get("ishasDiscount"))); // 折扣筛选
			} else if ("mbChangeUserAddr".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("type", des.encrypt((String) map.get("type"))); // 类型
				getReq.addProperty("autoID", des.encrypt((String) map.get("autoID"))); // id
				getReq.addProperty("postcode", des.encrypt((String) map.get("postcode"))); // 邮编
				getReq.addProperty("phone", des.encrypt((String) map.get("phone"))); // 手机号码
				getReq.addProperty("recename", des.encrypt((String) map.get("recename"))); // 收件人
				getReq.addProperty("newLocation", des.encrypt((String) map.get("newLocation"))); // 所在地
			} else if ("mbLoginOrg".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 当前机构的ceinID
			} else if ("mbSubmitQuestion".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 系统类型
				getReq.addProperty("version", des.encrypt((String) map.get("version"))); // 当前版本
				getReq.addProperty("contact", des.encrypt((String) map.get("contact"))); // 联系方式
				getReq.addProperty("content", des.encrypt((String) map.get("content"))); // 内容
			} else if ("mbWantHandout".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("handoutCode", des.encrypt((String) map.get("handoutCode"))); // 资料Code
				getReq.addProperty("location", des.encrypt((String) map.get("location"))); // 所在地
				getReq.addProperty("postcode", des.encrypt((String) map.get("postcode"))); // 邮编
				getReq.addProperty("content", des.encrypt((String) map.get("content"))); // 内容
				getReq.addProperty("recename", des.encrypt((String) map.get("recename"))); // 收件人
				getReq.addProperty("phone", des.encrypt((String) map.get("phone"))); // 手机号码
			} else if ("mbPushMessage".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
			} else if ("mbPushOpen".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 系统类型
				getReq.addProperty("uuid", des.encrypt((String) map.get("uuid"))); // 推送设备ID
				getReq.addProperty("open", des.encrypt((String) map.get("open"))); // 是否打开
			} else if ("mbSaveUserClass".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 机构ceinID
				getReq.addProperty("classCode", des.encrypt((String) map.get("classCode"))); // 班级编码
			} else if ("extendSessionTime".equals(functionName)) {
				// 无参数
			} else if ("mbRefreshShoplist".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("courseCodes", des.encrypt((String) map.get("courseCodes"))); // 课程ID列表
				getReq.addProperty("isHandout", des.encrypt((String) map.get("isHandout"))); // 是否讲义
			} else if ("mbGetProTypeList".equals(functionName)) {
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站的ceinID
			} else if ("mbGetPrizeContent".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
			} else if ("mbPrize".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("type", des.encrypt((String) map.get("type"))); // 分享类型
			} else if ("mbRedeem".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
			} else if ("mbApiLogin".equals(functionName)) {
				// Third-party login sends apiSecret, apiType, apiName, uuCode, system and apiData,
				// each encrypted once. No password digest is sent.
				getReq.addProperty("apiSecret", des.encrypt((String) map.get("apiSecret")));
				getReq.addProperty("apiType", des.encrypt((String) map.get("apiType")));
				getReq.addProperty("apiName", des.encrypt((String) map.get("apiName")));
				getReq.addProperty("uuCode", des.encrypt((String) map.get("uuCode"))); // 设备唯一识别码
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 系统类型
				getReq.addProperty("apiData", des.encrypt((String) map.get("apiData")));
			} else if ("mbUserChangePhone".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				// This branch keeps substring(5, 25), 20 characters of the digest, rather than the
				// 15 that most branches keep. Encryption is still applied twice through endpwd.
				String mdpwd = Des.getMD5((String) map.get("pwd"));
				String subpwd = mdpwd.substring(5, 25);
				String endpwd = des.encrypt(subpwd);
				getReq.addProperty("pwd", des.encrypt(endpwd)); // 密码;
				getReq.addProperty("verifyCode", des.encrypt((String) map.get("verifyCode"))); // 验证码
				getReq.addProperty("newPhone", des.encrypt((String) map.get("newPhone"))); // 要绑定的新手机号
				getReq.addProperty("mkTime", des.encrypt((String) map.get("mkTime"))); // 验证码生成时间
				// opwd is encrypted once and not hashed.
				getReq.addProperty("opwd", des.encrypt((String) map.get("opwd"))); // 密码
			} else if ("mbChangePwd".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				// The current password takes the 20-character slice (5 to 25), while newpwd below
				// takes the 15-character slice (5 to 20). The two values are hashed differently in
				// the same request.
				String mdpwd = Des.getMD5((String) map.get("pwd"));
				String subpwd = mdpwd.substring(5, 25);
				String endpwd = des.encrypt(subpwd);
				getReq.addProperty("pwd", des.encrypt(endpwd)); // 密码;
				getReq.addProperty("newpwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("newpwd")).substring(5, 20)))); // 新密码
			} else if ("mbGetNeedArea".equals(functionName)) {
				// Two area levels are sent as separate properties, areaCode and areaCode1.
				getReq.addProperty("areaCode", des.encrypt((String) map.get("areaCode"))); // 市级areacode
				getReq.addProperty("areaCode1", des.encrypt((String) map.get("areaCode1"))); // 区县级areacode
			} else if ("mbUserOrgClassList".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
			} else if ("mbClassDetail".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				// The lowercase key classcode is used here and in the class course list.
				getReq.addProperty("classcode", des.encrypt((String) map.get("classcode"))); // 班级code
			} else if ("mbUserClassSignUp".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("classcode", des.encrypt((String) map.get("classcode"))); // 班级code
			} else if ("mbGetClassCourseList".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("classcode", des.encrypt((String) map.get("classcode"))); // 班级code
			} else if ("mbCourseShareAdd".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("courseCode", des.encrypt((String) map.get("courseCode"))); // 课程ID
				// The key and property name are chpterCode as written. A map filled under
				// chapterCode leaves this value null.
				getReq.addProperty("chpterCode", des.encrypt((String) map.get("chpterCode"))); // 章节编码
				getReq.addProperty("shareType", des.encrypt((String) map.get("shareType"))); // 分享类型
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 客户端系统
			} else if ("mbcourseAllList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("keyword", des.encrypt((String) map.get("keyword"))); // 关键字
				// courseTypeCode is encrypted as a string.
				getReq.addProperty("courseTypeCode", des.encrypt((String) map.get("courseTypeCode"))); // 课程类型
			} else if ("mbSearchOrgCodeList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("keyword", des.encrypt((String) map.get("keyword"))); // 关键字
			} else if ("mbcourseAllTopList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("keyword", des.encrypt((String) map.get("keyword"))); // 关键字
				getReq.addProperty("proCode", des.encrypt((String) map.get("proCode"))); // 专业code
				getReq.addProperty("courseTypeCode", des.encrypt((String) map.get("courseTypeCode"))); // 课程类型code
			} else if ("mbSpeakerList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("keyword", des.encrypt((String) map.get("keyword"))); // 关键字
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 机构ID
			} else if ("mbOrgAddComment".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站的ceinID
				// score has to be a String in the map; a numeric value would throw
				// ClassCastException and drop the remaining properties.
				getReq.addProperty("score", des.encrypt((String) map.get("score"))); // 评分
				getReq.addProperty("quotation", des.encrypt((String) map.get("quotation"))); // 评论
				getReq.addProperty("tag", des.encrypt((String) map.get("tag"))); // 标签id
			} else if ("mbOrgHotCourse".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站的ceinID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
			} else if ("mbGetPrizeList".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
			} else if ("mbPublicGetArea".equals(functionName)) {
				getReq.addProperty("provName", des.encrypt((String) map.get("provName"))); // 省份
				getReq.addProperty("cityName", des.encrypt((String) map.get("cityName"))); // 城市
				getReq.addProperty("provCode", des.encrypt((String) map.get("provCode"))); // 省份code
			} else if ("mbOrgDetail".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站的ceinID
			} else if ("mbGetOrgComment".equals(functionName)) {
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站的ceinID
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
			} else if ("mbOrgCommentReplay".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				// comment_id uses an underscore, matching the property name the service receives.
				getReq.addProperty("comment_id", des.encrypt((String) map.get("comment_id"))); // 评论ID
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站的ceinID
			} else if ("mbOrgAddReplay".equals(functionName)) {
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
				getReq.addProperty("pwd",
						des.encrypt(des.encrypt(Des.getMD5((String) map.get("pwd")).substring(5, 20)))); // 密码;
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站的ceinID
				getReq.addProperty("comment_id", des.encrypt((String) map.get("comment_id"))); // 评论ID
				// re_ceinID names the user being replied to.
				getReq.addProperty("re_ceinID", des.encrypt((String) map.get("re_ceinID"))); // 被回复人的ceinID
				getReq.addProperty("reply", des.encrypt((String) map.get("reply"))); // 回复内容
			} else if ("mbOrgNewsDetail".equals(functionName)) {
				// Only news_id is sent.
				getReq.addProperty("news_id", des.encrypt((String) map.get("news_id"))); // 咨询公告编号
			} else if ("mbGetAdDetail".equals(functionName)) {
				getReq.addProperty("adCode", des.encrypt((String) map.get("adCode"))); // 广告ID
			} else if ("mbOrgNewsList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				getReq.addProperty("orgCeinID", des.encrypt((String) map.get("orgCeinID"))); // 主站CeinID
				getReq.addProperty("key", des.encrypt((String) map.get("key"))); // 关键字
			} else if ("mbUserSign".equals(functionName)) {
				// Only CeinID is sent; no password digest goes with it.
				getReq.addProperty("CeinID", des.encrypt((String) map.get("CeinID"))); // 用户名
			} else if ("mbOrgHotPlayCourse".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
			} else if ("mbTopOrgList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
			} else if ("mbPushList".equals(functionName)) {
				getReq.addProperty("page", des.encrypt((String) map.get("page"))); // 页
				getReq.addProperty("pageSize", des.encrypt((String) map.get("pageSize"))); // 条
				// system is the only non-paging property of this request.
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 系统类型
			} else if ("mbGetPushNoreadCount".equals(functionName)) {
				getReq.addProperty("system", des.encrypt((String) map.get("system"))); // 系统类型
			} else if ("mbCourseTypeNewList".equals(functionName)) {
				// parent_id is the only property sent for this request.
				getReq.addProperty("parent_id", des.encrypt((String) map.get("parent_id"))); // 父分类ID
			}
		} catch (Exception e) {
			// The stack trace is printed and the method continues to the return with a partial
			// request, so Httppost still sends it.
			e.printStackTrace();
		}

		// Returned even when empty, for example for an unmatched name or a branch with no
		// parameters.
		return getReq;
	}
}
