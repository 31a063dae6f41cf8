/*
 * Shows one class's details and a button that either signs the user up for the class or cancels a
 * sign-up. onCreateView starts a background HandlerThread whose MyHandler sends form posts through
 * HttpUtils.post_CeinID and parses the JSON replies. The results go back as Messages to uiHandler
 * on the main thread, which fills the TextViews, changes the button or shows a toast. Both threads
 * read the credential fields, which are set by a constructor or restored from the saved-state
 * Bundle. The hosting activity must implement Course_Callbacks, because onAttach casts it.
 */
package com.zalrovik.mycourse.coursedetails;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbClassDetail;
import com.telmevia.classcloud.vo.MbFindPwd;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CourseDetails_info_Frag extends Fragment {
	/** 报名 **/
	private static final int BaoMing = 100;
	/** 报名完成 **/
	private static final int BaoMing_FINISH = 101;
	/** 请求获取数据 **/
	private static final int GETINFO = 200;
	/** 请求获取数据完成 **/
	private static final int GETINFO_FINISH = 201;
	/** 取消报名 **/
	private static final int SignCancel = 300;
	/** 取消报名 success**/
	private static final int SignCancel_FINISH = 301;
	/** 显示提示信息 **/
	private static final int Toast_info = 500;

	/** 判断是否显示取消报名 **/
	private boolean isRegistration = false;
	/**
	 * Created in onCreateView, so onResume can use it only because the fragment lifecycle runs
	 * onCreateView first.
	 */
	private MyHandler myHandler;
	private Handler mHandler;
	/**
	 * "1" shows the sign-up label, "2" shows already signed up, and any other value shows closed.
	 * The click handler does not read it.
	 */
	private String signupStatus;
	private String CeinID;
	private String pwd;
	private String classcode;
	private String orgCeinID;
	private Course_Callbacks mCourse_Callbacks;
	private TextView coursedetails_classname, coursedetails_code,
			coursedetails_class_code, coursedetails_price,
			coursedetails_baoming_date, coursedetails_jiezhi_date,
			coursedetails_kaiban_date, coursedetails_info;
	private Button coursedetails_btn;
	/**
	 * Stays null until the first GETINFO_FINISH, and onResume refetches while it is null. It is
	 * not written to the saved-state Bundle.
	 */
	MbClassDetail mbClassDetail;
	private HandlerThread handlerThread;

	/**
	 * Called with an empty map after a successful cancel, or when sign-up returns OperTag 10.
	 */
	public static interface Course_Callbacks {
		public void onItemSelected_mycoursedetails(Map<String, String> map);
	}

	public CourseDetails_info_Frag() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the keys written by onSaveInstanceState. A missing isRegistration key reads
		// as false.
		if (savedInstanceState != null) {
			signupStatus = savedInstanceState.getString("signupStatus");
			CeinID = savedInstanceState.getString("CeinID");
			pwd = savedInstanceState.getString("pwd");
			classcode = savedInstanceState.getString("classcode");
			orgCeinID = savedInstanceState.getString("orgCeinID");
			isRegistration = savedInstanceState.getBoolean("isRegistration");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("signupStatus", signupStatus);
		outState.putString("CeinID", CeinID);
		outState.putString("pwd", pwd);
		outState.putString("classcode", classcode);
		outState.putString("orgCeinID", orgCeinID);
		outState.putBoolean("isRegistration", isRegistration);
	}

	public CourseDetails_info_Frag(MbClassDetail mbClassDetail,
			String is_signups, String CeinID, String pwd, String classcode,
			String orgCeinID) {
		super();
		this.mbClassDetail = mbClassDetail;
		this.signupStatus = is_signups;
		this.CeinID = CeinID;
		this.pwd = pwd;
		this.classcode = classcode;
		this.orgCeinID = orgCeinID;
	}

	public CourseDetails_info_Frag(FragmentActivity fa, String is_signups,
			String CeinID, String pwd, String classcode, String orgCeinID) {
		super();
		this.signupStatus = is_signups;
		this.CeinID = CeinID;
		this.pwd = pwd;
		this.classcode = classcode;
		this.orgCeinID = orgCeinID;
		// Throws ClassCastException if the activity does not implement Course_Callbacks. onAttach
		// assigns the same field again.
		mCourse_Callbacks = (Course_Callbacks) fa;
	}

	public CourseDetails_info_Frag(String is_signups, String CeinID, String pwd,
			String classcode, String orgCeinID, Boolean isRegistration) {
		this.signupStatus = is_signups;
		this.CeinID = CeinID;
		this.pwd = pwd;
		this.classcode = classcode;
		this.orgCeinID = orgCeinID;
		this.isRegistration = isRegistration;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	/**
	 * Runs on handlerThread's looper, so the blocking network calls stay off the UI thread.
	 * Messages are handled one at a time in the order they were sent.
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETINFO:
				// This request sends the key "classcode", while sign-up and cancel send
				// "classCode".
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", CeinID);
				map.put("pwd", pwd);
				map.put("classcode", classcode);
				try {
					String soapObject = HttpUtils.post_CeinID("mbClassDetail",
							"", map, orgCeinID);
					MbClassDetail mbclassdetail = new MbClassDetail(
							new JSONObject(soapObject));
					// OperTag 0 means success. Any other tag, a parse error or a network exception
					// all lead to the same timeout toast.
					if (mbclassdetail.getHeader().getOperTag() == 0) {
						// 成功
						Message mes = new Message();
						mes.obj = mbclassdetail;
						mes.what = GETINFO_FINISH;
						uiHandler.sendMessage(mes);
					} else {
						// 失败
						sendToastFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendToastFail();
				}
				break;
			case BaoMing:
				getmbUserClassSignUp();
				break;
			case SignCancel:
				getmbUserClassSignCancel();
				break;
			}
		}
	}

	/**
	 * Created by the no-argument Handler constructor during field initialisation, so it binds to
	 * the looper of the thread that constructs the fragment.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH:
				// Stored before the views are filled, so that the later onResume check sees the
				// data as loaded.
				mbClassDetail = (MbClassDetail) msg.obj;
				// 将实体类数据 赋值到UI上
				coursedetails_classname.setText(mbClassDetail.getClassDetail()
						.getClassName());
				coursedetails_code.setText(mbClassDetail.getClassDetail()
						.getcCode());
				coursedetails_class_code.setText(mbClassDetail.getClassDetail()
						.getClassTimes());
				coursedetails_price.setText(mbClassDetail.getClassDetail()
						.getMoney());
				coursedetails_baoming_date.setText(mbClassDetail
						.getClassDetail().getBegin_date());
				coursedetails_jiezhi_date.setText(mbClassDetail
						.getClassDetail().getExpiry_date());
				coursedetails_kaiban_date.setText(mbClassDetail
						.getClassDetail().getsTime());
				coursedetails_info.setText(mbClassDetail.getClassDetail()
						.getDesc());
				// When isRegistration is set, onCreateView has already set the cancel label and it
				// is left as is. Otherwise signupStatus must be non-null, because equals is called
				// on it.
				if (!isRegistration) {
					if (signupStatus.equals("1")) {
						coursedetails_btn.setText("我要报名");
						coursedetails_btn
								.setBackgroundResource(R.drawable.check);
					} else if (signupStatus.equals("2")) {
						coursedetails_btn
								.setBackgroundResource(R.drawable.btn_gray_bg);
						coursedetails_btn.setText("已报名 ");
					} else {
						coursedetails_btn
								.setBackgroundResource(R.drawable.btn_gray_bg);
						coursedetails_btn.setText("报名已截止");
					}
				}

				break;
			// Disabling the button stops any further BaoMing messages after a successful sign-up.
			case BaoMing_FINISH:
				coursedetails_btn.setBackgroundResource(R.drawable.btn_gray_bg);
				coursedetails_btn.setText("已报名 ");
				coursedetails_btn.setFocusable(false);
				coursedetails_btn.setClickable(false);
				coursedetails_btn.setEnabled(false);
				break;
			case SignCancel_FINISH:
				// No callback is available here when the fragment is detached.
				if (mCourse_Callbacks == null) {
					break;
				}
				Toast.makeText(getActivity(), "取消报名", Toast.LENGTH_LONG).show();
				HashMap<String, String> map2 = new HashMap<String, String>();
				// mCourse_Callbacks is cleared in onDetach, so the message is dropped once the
				// fragment has been detached.
				mCourse_Callbacks.onItemSelected_mycoursedetails(map2);
				break;
			case Toast_info:
				String Toast_info = (String) msg.obj;
				Toast.makeText(getActivity(), Toast_info, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * 取消报名
	 */
	public void getmbUserClassSignCancel() {
		// Uses the same credentials and orgCeinID as the detail request. OperTag 0 triggers
		// SignCancel_FINISH, and any other tag shows the server's OperDesc as a toast.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CeinID", CeinID);
		map.put("pwd", pwd);
		map.put("classCode", classcode);
		try {
			String response = HttpUtils.post_CeinID("mbUserClassSignCancel",
					"", map, orgCeinID);
			// The reply is parsed as MbFindPwd only to read its header's OperTag and OperDesc.
			MbFindPwd mbFindPwdBean = new MbFindPwd(new JSONObject(response));
			if (mbFindPwdBean.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(SignCancel_FINISH);
			} else {
				Message message = new Message();
				message.obj = mbFindPwdBean.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendToastFail();
		}
	}

	/**
	 * 课程报名
	 */
	public void getmbUserClassSignUp() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CeinID", CeinID);
		map.put("pwd", pwd);
		map.put("classCode", classcode);
		try {
			String response = HttpUtils.post_CeinID("mbUserClassSignUp", "",
					map, orgCeinID);
			MbFindPwd mbFindPwdBean = new MbFindPwd(new JSONObject(response));
			// Sends two messages, the success toast and then BaoMing_FINISH. uiHandler receives
			// them in that order.
			if (mbFindPwdBean.getHeader().getOperTag() == 0) {
				Message message = new Message();
				message.obj = "报名成功！";
				message.what = Toast_info;
				uiHandler.sendMessage(message);
				Message message_signup = new Message();
				message_signup.what = BaoMing_FINISH;
				uiHandler.sendMessage(message_signup);
			}else if (mbFindPwdBean.getHeader().getOperTag() == 10){
				HashMap<String, String> map2 = new HashMap<String, String>();
				mCourse_Callbacks.onItemSelected_mycoursedetails(map2);
			} else {
				Message message = new Message();
				message.obj = mbFindPwdBean.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendToastFail();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		View view = inflater.inflate(R.layout.coursedetails_basic_info, null);
		coursedetails_classname = (TextView) view
				.findViewById(R.id.coursedetails_classname);
		coursedetails_code = (TextView) view
				.findViewById(R.id.coursedetails_code);
		coursedetails_class_code = (TextView) view
				.findViewById(R.id.coursedetails_class_code);
		coursedetails_price = (TextView) view
				.findViewById(R.id.coursedetails_price);
		coursedetails_baoming_date = (TextView) view
				.findViewById(R.id.coursedetails_baoming_date);
		coursedetails_jiezhi_date = (TextView) view
				.findViewById(R.id.coursedetails_jiezhi_date);
		coursedetails_kaiban_date = (TextView) view
				.findViewById(R.id.coursedetails_kaiban_date);
		coursedetails_info = (TextView) view
				.findViewById(R.id.coursedetails_info);
		coursedetails_btn = (Button) view.findViewById(R.id.coursedetails_btn);
		// A new thread is created each time the view is created, and onDestroyView quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// This is the initial fetch. onResume runs after this call while mbClassDetail is still
		// null, so it queues a second GETINFO, and the two run in sequence on the same thread.
		myHandler.sendEmptyMessage(GETINFO);
		
		// Setting the cancel label here, before the fetch returns, is why the GETINFO_FINISH
		// branch skips the label when isRegistration is true.
		if (isRegistration) {
			coursedetails_btn.setBackgroundResource(R.drawable.check);
			coursedetails_btn.setText("取消报名");
		} 
		coursedetails_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//true 已报名取消报名
				if (!isRegistration){
					myHandler.sendEmptyMessage(BaoMing);
				}else{
					myHandler.sendEmptyMessage(SignCancel);
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// quit drops messages still queued. A request that is already running finishes, and its
		// result is still posted to uiHandler.
		handlerThread.quit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches only while nothing has been loaded, for example when an earlier GETINFO
		// failed.
		if (mbClassDetail == null) {
			myHandler.sendEmptyMessage(GETINFO);
		}
	}


	/**
	 * Only posts a message, so it can be called from the background thread. uiHandler shows the
	 * fixed timeout text as a short toast.
	 */
	public void sendToastFail() {
		Message message = new Message();
		message.obj = "网络请求超时，请稍后尝试";
		message.what = Toast_info;
		uiHandler.sendMessage(message);
	}
}
