/*
 * Shows the speakers of one organization as a paged, pull-to-refresh list. Requests and parsing
 * run on a background HandlerThread through MyHandler, which posts result codes to uiHandler on
 * the main thread; uiHandler rebuilds the row maps and the list view's footer and spinners. A
 * refresh asks for page 1 and replaces every row, while load-more asks for the page after the
 * current one and appends its rows. The mbSpeakerList field carries each parsed response from the
 * worker thread to the main thread.
 */
package com.zalrovik.mycloudclassroom.celebrityteacher;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.OrgContentBaseActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.MbSpeakerList;
import com.telmevia.classcloud.vo.speaker;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CelebrityTeacherActivity extends OrgContentBaseActivity implements XListView.IXListViewListener {
    private Handler mHandler;
    XListView mXListView;
    private HttpUtils httpUtils;
    private String orgCeinID;
    /**
     * Latest parsed response. Each fetch overwrites it, so it only ever holds the most recent
     * page; earlier pages survive only as rows in list.
     */
    private MbSpeakerList mbSpeakerList;
    /**
     * One map per speaker row, keyed Name, Title, OrgName, Sex, Course, SpeakerCeinID, summary and
     * HeadUrl. It is handed to the adapter, cleared by setAdapter and extended by LoadMore.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Keyword sent with every request; this class never reassigns it, so it is always empty.
     */
    private String key = "";
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    private zqb_Util zUtil;
    private Button back_btn;
    /**
     * Head image URLs in the same order as the rows in list; these are the input to the worker's
     * bitmap download.
     */
    private List<String> imgList = new ArrayList<String>();
    private HandlerThread handlerThread;
    private MyHandler myHandler;
    private BaseAdapter adapter;
    /**
     * Sent as pageSize on every request and compared against the row count in setAdapter.
     */
    private int page_size = 10;
    /**
     * MyHandler handles ReFresh, ReFreshList and LOAD_MORE; uiHandler handles the other codes.
     */
    private static final int ReFresh = 100;
    private static final int ReFreshList = 102;
    private static final int ReFreshList_Finish = 101;
    private static final int ReFresh_Finish = 104;
    private static final int LOAD_FINISH = 106;
    private static final int LOAD_MORE_Finish = 110;
    private static final int LOAD_MORE = 103;
    private static final int STOP = 105;
    private static final int GONE = 109;
    private static final int VISIBLE = 201;
	private LayoutInflater layout_inflate;
	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfotext;
	private CustomProgressDialog mProgressDialog;
    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * thread creating the activity, the main thread, and may touch views.
     */
    private Handler uiHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Page 1 has arrived. This case hides the footer below 4 speakers, but setAdapter
                // has already queued GONE or VISIBLE by the page_size rule. Those queued messages
                // run after this case, so they decide. For example, 7 speakers are shown here,
                // then hidden by the queued GONE.
                case ReFreshList_Finish:
                    setAdapter();
                    adapter = zUtil.getCelebrityTeacherAdapter(list, getApplicationContext(), bitmapList, teacher_Callbacks);
                    mXListView.setAdapter(adapter);
                    int size = mbSpeakerList.getSpeakList().getSpeakers().size();
                    if (size == 0 || size < 4) {
                        mXListView.setGONE();
                    } else {
                        mXListView.setVisible();
                    }
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    CustomProgressDialog.closeDialog(CelebrityTeacherActivity.this);
                    break;
                case GONE:
                    mXListView.setGONE();
                    break;
                case VISIBLE:
                    mXListView.setVisible();
                    break;
                // msg.obj is the List<Bitmap> that the worker's ReFresh case downloaded for
                // imgList.
                case ReFresh_Finish: // 获取到图片
                    bitmapList = (List<Bitmap>) msg.obj;
                    adapter = zUtil.getCelebrityTeacherAdapter(list, getApplicationContext(), bitmapList, teacher_Callbacks);
                    adapter.notifyDataSetChanged();
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    CustomProgressDialog.closeDialog(CelebrityTeacherActivity.this);
                    break;
                case LOAD_FINISH:
                    adapter = zUtil.getCelebrityTeacherAdapter(list, getApplicationContext(), bitmapList, teacher_Callbacks);
                    adapter.notifyDataSetChanged();
                    mXListView.stopLoadMore();
                    CustomProgressDialog.closeDialog(CelebrityTeacherActivity.this);
                    break;
                // A next page arrived. LoadMore appends its rows to list, and the current adapter
                // is then notified.
                case LOAD_MORE_Finish:
                    LoadMore();
                    adapter.notifyDataSetChanged();
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    CustomProgressDialog.closeDialog(CelebrityTeacherActivity.this);
                    break;
                // A fetch failed or returned nothing usable; the spinners stop and the rows are
                // left as they are.
                case STOP:
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teacher_layout);
        zUtil = new zqb_Util(getApplicationContext());
        layout_inflate = getLayoutInflater();
		layout_empty_viewInfo = (LinearLayout) layout_inflate.inflate(R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfotext = (TextView) layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);
		
		// The thread is started before getLooper so that the looper exists when myHandler is bound
		// to it.
		handlerThread = new HandlerThread("thread");
        handlerThread.start();
        myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

        // The launching intent must carry extras with orgCeinID; every request sends that value.
        Bundle bundle = getIntent().getExtras();
        orgCeinID = bundle.getString("orgCeinID");
        back_btn = (Button) findViewById(R.id.teacher_Back_btn);
        mXListView = (XListView) findViewById(R.id.teacher_xlistview);
        textView_empty_viewInfotext.setText("此机构下暂无团队信息");
        

        list.clear();
        imgList.clear();
        bitmapList.clear();

        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
         
        // The empty view is added to the list's parent because setEmptyView only toggles its
        // visibility and does not attach it.
        ViewGroup vg = (ViewGroup) mXListView.getParent();
		vg.addView(layout_empty_viewInfo, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mXListView.setEmptyView(layout_empty_viewInfo);

        back_btn.setOnClickListener(myOnClickListener);
        
        mProgressDialog = new CustomProgressDialog(CelebrityTeacherActivity.this);
        mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(CelebrityTeacherActivity.this);
        
        // Queued last, after the views and listener are set, because the worker's reply updates
        // mXListView.
        myHandler.sendEmptyMessage(ReFreshList);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker looper; messages still queued to myHandler are dropped.
        handlerThread.quit();
    }

    /**
     * Runs on the main thread. The footer is hidden once the current page reaches the page count:
     * page 3 of 3 hides it, while page 2 of 3 shows it. Rows are appended without clearing, so
     * earlier pages remain.
     */
    public void LoadMore() { // 将姓名等除头像外的东西添加上去
        ArrayList<speaker> CoursesList = mbSpeakerList.getSpeakList().getSpeakers();
        if (mbSpeakerList.getSpeakList().getCurPage() >= mbSpeakerList.getSpeakList().getPageCount()) {
            uiHandler.sendEmptyMessage(GONE);
        } else {
            uiHandler.sendEmptyMessage(VISIBLE);
        }
        if (CoursesList.size() != 0) {
            for (int i = 0; i < CoursesList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                speaker speak = CoursesList.get(i);

                String HeadUrl = speak.getHeadUrl();
                String Name = speak.getName();
                String Title = speak.getTitle();
                String OrgName = speak.getOrgName();
                String Sex = speak.getSex();
                String Course = speak.getCourse();
                String SpeakerCeinID = speak.getSpeakerCeinID();
                String summary = speak.getSummary();

                map.put("summary", summary);
                map.put("Name", Name);
                map.put("Title", Title);
                map.put("OrgName", OrgName);
                map.put("Sex", Sex);
                map.put("Course", Course);
                map.put("SpeakerCeinID", SpeakerCeinID);
                map.put("HeadUrl", HeadUrl);

                list.add(map);
                imgList.add(HeadUrl); // 更新imgList，准备获取图片
            }
        }
        myHandler.sendEmptyMessage(ReFresh_Finish);
    }

    /**
     * Rebuilds list, imgList and bitmapList from the current page only. With page_size 10, fewer
     * than 10 speakers hides the footer, while exactly 10 shows it.
     */
    public void setAdapter() { // 将姓名等除头像外的东西添加上去
        ArrayList<speaker> CoursesList = mbSpeakerList.getSpeakList().getSpeakers();
        // A null speaker list leaves the rows untouched and sends no footer message.
        if (CoursesList != null) {
            if (CoursesList.size() < (page_size)) {
                uiHandler.sendEmptyMessage(GONE);
            } else {
                uiHandler.sendEmptyMessage(VISIBLE);
            }
            // All three lists are cleared so that a refresh replaces the rows instead of adding to
            // them.
            list.clear();
            imgList.clear();
            bitmapList.clear();
            if (CoursesList.size() != 0) {
                for (int i = 0; i < CoursesList.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    speaker speak = CoursesList.get(i);

                    String HeadUrl = speak.getHeadUrl();
                    String Name = speak.getName();
                    String Title = speak.getTitle();
                    String OrgName = speak.getOrgName();
                    String Sex = speak.getSex();
                    String Course = speak.getCourse();
                    String SpeakerCeinID = speak.getSpeakerCeinID();
                    String summary = speak.getSummary();

                    map.put("summary", summary);
                    map.put("SpeakerCeinID", SpeakerCeinID);
                    map.put("Name", Name);
                    map.put("Title", Title);
                    map.put("OrgName", OrgName);
                    map.put("Sex", Sex);
                    map.put("Course", Course);
                    map.put("HeadUrl", HeadUrl);

                    list.add(map);
                    imgList.add(HeadUrl); // 更新imgList，准备获取图片
                }
            }
            myHandler.sendEmptyMessage(ReFresh_Finish);
        }
    }

    /**
     * Runs on the worker thread. It requests the page after the current one, for example "3" after
     * page 2. A null response, a page count of 0 or a non-zero operTag sends STOP. Otherwise the
     * field is replaced by the new page only.
     */
    public void loadmorembSpeakerList() {
        MbSpeakerList mbSpeakerList1 = null;
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("page", new StringBuilder(String.valueOf(mbSpeakerList.getSpeakList().getCurPage() + 1)).toString());
        map3.put("pageSize", Integer.toString(page_size));
        map3.put("keyword", key);
        map3.put("orgCeinID", orgCeinID);
        try {
            // This local String shadows the field inside the try block only.
            String mbSpeakerList = HttpUtils.post("mbSpeakerList", "", map3);
            JSONObject jsonObject = new JSONObject(mbSpeakerList);
            mbSpeakerList1 = new MbSpeakerList(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mbSpeakerList1 == null
                || mbSpeakerList1.getSpeakList().getPageCount() == 0
                || mbSpeakerList1.getHeader().getOperTag() != 0.0) {
            uiHandler.sendEmptyMessage(STOP);
        } else {
            // Outside the try block the name refers to the field again, so here the field receives
            // the new page.
            mbSpeakerList = mbSpeakerList1; // 当分页有效时，更新一下原有的CoursesList的数据
            uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
        }
    }

    /**
     * Runs on the worker thread and always requests page 1. If the request or parsing throws,
     * the spinners are stopped and the list is left as it was.
     */
    public void getmbSpeakerList() {
        Map<String, Object> map_2 = new HashMap<String, Object>();
        map_2.put("page", "1");
        map_2.put("pageSize", Integer.toString(page_size));
        map_2.put("keyword", key);
        map_2.put("orgCeinID", orgCeinID);
        try {
            String getmbSpeakerList = HttpUtils.post("mbSpeakerList", "", map_2);
            JSONObject jsonObjectMbCoursesList = new JSONObject(
                    getmbSpeakerList);
            // The field is overwritten before operTag is checked, so a rejected response still
            // replaces the previous one.
            mbSpeakerList = new MbSpeakerList(jsonObjectMbCoursesList);

        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(STOP);
            CustomProgressDialog.closeDialog(CelebrityTeacherActivity.this);
            return;
        }
        // A non-zero operTag posts nothing to uiHandler; only the dialog is closed below.
        if (mbSpeakerList != null && mbSpeakerList.getHeader().getOperTag() == 0.0) {
            uiHandler.sendEmptyMessage(ReFreshList_Finish);
        }
		CustomProgressDialog.closeDialog(CelebrityTeacherActivity.this);
    }

    /**
     * The only handled id is the back button, which finishes the activity.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.teacher_Back_btn:
                    finish();
                    break;
            }
        }

    };

    /**
     * Builds the label for the list's refresh time: year, month, day and 24-hour time with a
     * trailing space, using the default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前系统时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * A pull-down refresh always reloads from page 1 on the worker thread.
     */
    @Override
    public void onRefresh(XListView xListView) {
        xListView.setRefreshTime(getCurrentTime());
        myHandler.sendEmptyMessage(ReFreshList);
    }

    /**
     * A pull-up asks the worker thread for the page after the current one.
     */
    @Override
    public void onLoadMore(XListView xListView) {
        xListView.setRefreshTime(getCurrentTime());
        myHandler.sendEmptyMessage(LOAD_MORE);
    }

    /**
     * Bound to handlerThread's looper, so network requests and bitmap downloads run off the main
     * thread, and results return through the uiHandler reference it keeps.
     */
    private class MyHandler extends Handler {
        private Handler uiHandler;

        public MyHandler(Handler handler, Looper looper) {
            super(looper);
            uiHandler = handler;
        }

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ReFresh:
                    // The downloaded bitmaps are posted as ReFresh_Finish, with the list carried
                    // in obj.
                    List<Bitmap> tempList = zUtil.downloadBitmap(imgList, getApplicationContext());
                    Message msg_2 = new Message();
                    msg_2.obj = tempList;
                    msg_2.what = ReFresh_Finish;
                    uiHandler.sendMessage(msg_2);
                    break;
                case LOAD_MORE:
                    loadmorembSpeakerList();
                    break;
                case ReFreshList:
                    getmbSpeakerList();
                    break;
                default:
                    break;
            }
        }
    }

}
