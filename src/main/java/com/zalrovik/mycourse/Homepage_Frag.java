/*
 * Shows a paged list of an organization's classes in a pull-to-refresh XListView, starting from a
 * first page handed to the constructor. Network requests run on a private HandlerThread through
 * MyHandler, which calls the mbMyOrgClassList service and then posts setAdapter (after a refresh)
 * or LoadMore (after a further page) back to uiHandler. Those two methods turn each OrgClass into
 * a string map in list and send ReFresh_Finish, which rebuilds the adapter and ends the spinners.
 * The response object mbGetOrgClassList and the page counter are shared by both threads.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.Classes;
import com.telmevia.classcloud.vo.MbGetOrgClassList;
import com.telmevia.classcloud.vo.OrgClass;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint check for fragments without a default constructor is suppressed because this class
 * takes its data through a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class Homepage_Frag extends Fragment implements XListView.IXListViewListener {
    /**
     * Message codes shared by both handlers: ReFresh, ReFreshList and LOAD_MORE are handled by the
     * worker MyHandler, while ReFresh_Finish, STOP, GONE and LOAD_FINISH are handled by uiHandler;
     * the values only need to be distinct.
     */
    private static final int ReFresh = 100;
    private static final int ReFreshList = 102;
    private static final int LOAD_MORE = 103;
    private static final int ReFresh_Finish = 104;
    private static final int STOP = 105;
    private static final int LOAD_FINISH = 106;
    private static final int GONE = 109;
	/**
	 * Rows backing the adapter, one map per class, filled by setAdapter and LoadMore, which the
	 * worker runs by posting to uiHandler; imgList holds each row's image address at the same
	 * index.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Course_Callbacks mCourse_Callbacks;
	private RelativeLayout layout_registration_course_content,
			layout_registration_course_date;
	private LinearLayout layout_registration_course_item,
			layout_myclass_empty_viewInfo;
	private LayoutInflater layout_Inflater;
	private BaseAdapter adapter;
	/**
	 * Bitmaps handed to the adapter; the ReFresh case replaces this reference with newly
	 * downloaded images, so an adapter built earlier keeps the old list until ReFresh_Finish
	 * builds a new one.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgList = new ArrayList<String>();
	private Zyq_Util zUtil = new Zyq_Util();
	private int page_size = 10;
    private Handler mHandler;
    private ArrayList<Classes> cType;
    private String classcode;
    private String orgCeinID;
    private String code;
    private HandlerThread handlerThread;
    private MyHandler myHandler;
    /**
     * Sent as the classType parameter of every request and passed to getMyClassAdapter; key is
     * copied into every row under "key".
     */
    private String classType = "-1";
    private String key = "";
    /**
     * 课程列表
     */
    private MbGetOrgClassList mbGetOrgClassList;
    private TextView textView_empty_viewInfo;
    XListView mXListView;
    private String basetime = "";
    private boolean islogin = false;
    private SharedPreferences loginsettings;
    private HttpUtils httpUtils;
    /**
     * Next page number to request on load-more. It starts at 2 because the constructor's data is
     * page 1; a refresh resets it to 2 and LoadMore adds one per non-empty page, so after two
     * successful load-mores it is 4.
     */
    private int page = 2;

    /**
     * setRetainInstance(true) keeps this instance, with its fields and page counter, across
     * activity re-creation, while onCreateView rebuilds the views each time.
     */
    public Homepage_Frag(MbGetOrgClassList mbGetOrgClassList, String key,
			String classType) {
		setRetainInstance(true);
		this.mbGetOrgClassList = mbGetOrgClassList;
		this.key = key;
		this.classType = classType;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myCourse_View = inflater.inflate(R.layout.homepage_frag, null);

        layout_registration_course_item = (LinearLayout) inflater.inflate(
                R.layout.registration_course_item, null);
        layout_registration_course_content = (RelativeLayout) layout_registration_course_item
                .findViewById(R.id.relayout_registration_course_content);
        layout_registration_course_date = (RelativeLayout) layout_registration_course_item
                .findViewById(R.id.relayout_registration_course_date);
        TextView tv_registration_course_num = (TextView) layout_registration_course_item
                .findViewById(R.id.registration_course_num);
        TextView tv_registration_persionmun = (TextView) layout_registration_course_item
                .findViewById(R.id.registration_persionmun);

        layout_myclass_empty_viewInfo = (LinearLayout) myCourse_View
                .findViewById(R.id.layout_myclass_empty_view);
        textView_empty_viewInfo = (TextView) myCourse_View
                .findViewById(R.id.custom_empty_view_textview_info);

        textView_empty_viewInfo.setText("没有相关的班级课程");
        mXListView = (XListView) myCourse_View.findViewById(R.id.xListView);
        // Both pull gestures reach onRefresh and onLoadMore through the listener set below, and
        // the empty view is shown while the adapter has no rows.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setEmptyView(layout_myclass_empty_viewInfo);

        // The retained instance keeps these lists across view re-creation, so they are emptied
        // here; setAdapter at the end refills them from mbGetOrgClassList.
        list.clear();
        imgList.clear();
        bitmapList.clear();
        // A new worker thread is started for each view and quit in onDestroyView; MyHandler runs
        // on its looper, so network calls stay off the main thread.
        handlerThread = new HandlerThread("thread");
        handlerThread.start();
        loginsettings = getActivity().getSharedPreferences("Login",
                Context.MODE_PRIVATE);
        myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
        // This adapter is replaced as soon as setAdapter's ReFresh_Finish message is handled, by
        // one from getMyClassAdapter that also takes classType.
        adapter = new Zyq_Util().getFreeAdapter(list, getActivity(),
                bitmapList, mCourse_Callbacks);
        mXListView.setAdapter(adapter);
        mXListView.setXListViewListener(this);
        setAdapter();
        return myCourse_View;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Quitting the looper drops pending worker messages; a request already running still
        // completes and posts its result to uiHandler.
        handlerThread.quit();
    }

    /**
     * Implemented by the host activity, which onAttach requires; the reference is handed to every
     * adapter this fragment builds.
     */
    public interface Course_Callbacks {
		public void onItemSelected_homepage_fra(
				Map<String, String> coursesinfos);
	}

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 处理handler消息

	private Handler uiHandler = new Handler() {
        // uiHandler uses the no-argument Handler constructor, so it binds to the looper of the
        // thread that constructs the fragment; the view calls here assume that is the main thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ReFresh_Finish:
                    // The adapter is rebuilt rather than only notified so that it picks up the
                    // current bitmapList reference and classType.
                    adapter = zUtil.getMyClassAdapter(list, getActivity(),
							bitmapList, mCourse_Callbacks, classType);
                    // On the last page, for example curPage 3 of pageCount 3, GONE is queued to
                    // hide the load-more footer; it runs after this message finishes.
                    if (mbGetOrgClassList.getOrgCodeList().getCurPage() >= mbGetOrgClassList.getOrgCodeList().getPageCount()) {
                        uiHandler.sendEmptyMessage(GONE);
                    }

                    adapter.notifyDataSetChanged();
                    mXListView.setAdapterKeepingPosition(adapter);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    CustomProgressDialog.closeDialog(getActivity());
                    break;
                // Ends both spinners without touching the rows, used after failed requests and
                // when no pages remain.
                case STOP:
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();

                    break;
                case GONE:
                    mXListView.setGONE();
                    break;
                // Rebuilds the adapter like ReFresh_Finish but sets it directly and advances page
                // by one.
                case LOAD_FINISH:
                    adapter = zUtil.getMyClassAdapter(list, getActivity(),
                            bitmapList, mCourse_Callbacks, classType);
                    adapter.notifyDataSetChanged();
                    mXListView.setAdapter(adapter);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    page++;
                    CustomProgressDialog.closeDialog(getActivity());
                    break;
            }


        }
    };

    /**
     * Runs on the worker looper; as an inner class it reads and writes fragment fields, including
     * mbGetOrgClassList and page, that the UI thread also uses. Its uiHandler is the same object
     * as the fragment's.
     */
    private class MyHandler extends Handler {

        private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
            this.uiHandler = uiHandler;
        }

        // 线程

		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Downloads the images listed in imgList, then asks the UI thread to rebuild the
                // adapter around the new bitmap list.
                case ReFresh:
                    if (zUtil != null) {
                        bitmapList = zUtil.downloadBitmap(imgList,
                                getActivity().getApplicationContext());
                        uiHandler.sendEmptyMessage(ReFresh_Finish);
                    }
                    break;

                case ReFreshList:


                    // A refresh always asks for page 1 with ten rows, using the name and password
                    // stored in the "Login" preferences, or empty strings when absent.
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("CeinID", loginsettings.getString("name", ""));
                    hashMap.put("pwd",
                            loginsettings.getString("password", ""));
                    hashMap.put("page", "1");
                    hashMap.put("pageSize", "10");
                    hashMap.put("keyword", "");
                    hashMap.put("classType", classType);
                    try {


                        // The returned string is parsed as JSON; a failure in the call, the parse
                        // or the MbGetOrgClassList constructor leaves the previous response in
                        // place, stops the spinners and breaks out of the switch.
                        String url = HttpUtils.post("mbMyOrgClassList", "", hashMap);
                        mbGetOrgClassList = new MbGetOrgClassList(new JSONObject(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(STOP);
                        break;
                    }
                    if (mbGetOrgClassList != null) {
                        // An OperTag of 0 marks success; any other value only stops the spinners
                        // and keeps the current rows.
                        if (mbGetOrgClassList.getHeader().getOperTag() == 0) {

                            // 刷新后从第二页继续加载
                            page = 2;
                            // setAdapter changes list and the adapter, so it is posted to the UI
                            // thread rather than called on this worker thread.
                            uiHandler.post(new Runnable() {
                                public void run() {
                                    setAdapter();
                                }
                            });


                        } else {
                            uiHandler.sendEmptyMessage(STOP);
                        }
                    }
                    break;
                case LOAD_MORE:

                    // With no response, or with curPage already at pageCount, no request is made:
                    // the spinners stop and the footer is hidden.
                    if (mbGetOrgClassList == null) {
                        uiHandler.sendEmptyMessage(STOP);
                        uiHandler.sendEmptyMessage(GONE);
                    } else {
                        if (mbGetOrgClassList.getOrgCodeList().getCurPage() >= mbGetOrgClassList.getOrgCodeList().getPageCount()) {

                            // 隐藏底部加载更多
                            uiHandler.sendEmptyMessage(STOP);
                            uiHandler.sendEmptyMessage(GONE);

                        } else {

                            hashMap = new HashMap<String, Object>();
                            hashMap.put("CeinID",
                                    loginsettings.getString("name", ""));
                            hashMap.put("pwd",
                                    loginsettings.getString("password", ""));
                            // Requests the page held in page, 2 right after a refresh; page is
                            // advanced later, in LoadMore, once rows arrive.
                            hashMap.put("page", page + "");
                            hashMap.put("pageSize", "10");
                            hashMap.put("keyword", "");
                            hashMap.put("classType", classType);

                            try {

                                String url = HttpUtils.post("mbMyOrgClassList", "", hashMap);
                                mbGetOrgClassList = new MbGetOrgClassList(new JSONObject(url));
                            } catch (Exception e) {
                                e.printStackTrace();
                                uiHandler.sendEmptyMessage(STOP);
                                break;
                            }
                            if (mbGetOrgClassList != null) {
                                if (mbGetOrgClassList.getHeader().getOperTag() == 0) {
                                    // LoadMore appends to list, so it runs on the UI thread; if
                                    // this request fails, page is unchanged and the next pull asks
                                    // for the same page again.
                                    uiHandler.post(new Runnable() {
                                        public void run() {
                                            LoadMore();
                                        }
                                    });

                                } else {
                                    uiHandler.sendEmptyMessage(STOP);
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Appends the rows of the page just fetched to list and imgList in server order, keeping
     * earlier rows. The getOrgclass result is cast to ArrayList, so another List type would throw.
     * An empty page adds nothing and leaves page unchanged, but ReFresh_Finish is still sent so
     * the spinners stop.
     */
    public void LoadMore() {
        ArrayList<OrgClass> CoursesList = (ArrayList<OrgClass>) mbGetOrgClassList
                .getOrgCodeList().getOrgclass();
        if (CoursesList.size() != 0) {
            for (int i = 0; i < CoursesList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                OrgClass courses = CoursesList.get(i);
                map.put("classCode", courses.getClassCode());
                map.put("orgCeinID", courses.getOrgCeinID());
                map.put("className", courses.getClassName());
                map.put("proCode", courses.getProCode());
                map.put("sTime", courses.getsTime());
                map.put("eTime", courses.geteTime());
                map.put("expiry_date", courses.getExpiry_date());
                map.put("begin_date", courses.getBegin_date());
                map.put("people", courses.getPeople());
                map.put("money", courses.getMoney());
                map.put("desc", courses.getDesc());
                map.put("is_signups", courses.getIs_signups());
                map.put("classTimes", courses.getClassTimes());
                map.put("signupStatus", courses.getSignupStatus());
                map.put("key", key);
                map.put("orgname", courses.getOrgName());
                map.put("url", courses.getClassImage());
                list.add(map);
                imgList.add(courses.getClassImage());
            }

            // 下次加载下一页
            page++;
        }
        uiHandler.sendEmptyMessage(ReFresh_Finish);

    }

    /**
     * Replaces all rows with those of mbGetOrgClassList, on first display and after a refresh;
     * bitmapList is not cleared. With no response it only stops the spinners and hides the footer;
     * with an empty page it still sends ReFresh_Finish, leaving list empty so the empty view
     * shows.
     */
    public void setAdapter() {
        if (mbGetOrgClassList == null) {
            uiHandler.sendEmptyMessage(STOP);
            uiHandler.sendEmptyMessage(GONE);
        } else {
            ArrayList<OrgClass> CoursesList = (ArrayList<OrgClass>) mbGetOrgClassList
                    .getOrgCodeList().getOrgclass();
            list.clear();
            imgList.clear();
            if (CoursesList.size() != 0) {
                for (int i = 0; i < CoursesList.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    OrgClass courses = CoursesList.get(i);
                    map.put("classCode", courses.getClassCode());
                    map.put("orgCeinID", courses.getOrgCeinID());
                    map.put("className", courses.getClassName());
                    map.put("proCode", courses.getProCode());
                    map.put("sTime", courses.getsTime());
                    map.put("eTime", courses.geteTime());
                    map.put("expiry_date", courses.getExpiry_date());
                    map.put("begin_date", courses.getBegin_date());
                    map.put("people", courses.getPeople());
                    map.put("money", courses.getMoney());
                    map.put("desc", courses.getDesc());
                    map.put("is_signups", courses.getIs_signups());
                    map.put("classTimes", courses.getClassTimes());
                    map.put("orgname", courses.getOrgName());
                    map.put("signupStatus", courses.getSignupStatus());
                    map.put("key", key);
                    map.put("url", courses.getClassImage());
                    list.add(map);
                    imgList.add(courses.getClassImage());
                }
            }
            uiHandler.sendEmptyMessage(ReFresh_Finish);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // Course_Callbacks; onDetach clears the reference so it is not kept after detachment.
        mCourse_Callbacks = (Course_Callbacks) activity;
    }

    public void onDetach() {
        super.onDetach();
        mCourse_Callbacks = null;
    }

    @Override
    public void onRefresh(XListView xlistview) {

        // The request is handed to the worker thread; this returns at once and the result arrives
        // later through uiHandler.
        xlistview.setRefreshTime(basetime);
        myHandler.sendEmptyMessage(ReFreshList);
    }

    @Override
    public void onLoadMore(XListView xlistview) {

        xlistview.setRefreshTime(basetime);
        // Same hand-off as onRefresh; whether a request is made depends on the page check in the
        // LOAD_MORE case.
        myHandler.sendEmptyMessage(LOAD_MORE);
    }
}
