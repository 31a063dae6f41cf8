/*
 * Shows a paged list of push messages fetched from the mbPushList service, with a load-more footer
 * and a placeholder view when the list is empty. Network calls run on a private HandlerThread
 * through MyHandler, which reports back to uiHandler by message codes; uiHandler, created on the
 * thread that constructs the fragment, rebuilds or extends the shared list field and updates the
 * XListView. Page 1 is requested from onCreateView and onRefresh, later pages from onLoadMore, and
 * the curPage of the page kept in mbPushList decides the next page number and whether the footer
 * shows. The host activity must implement MessagePush_Callbacks, which receives the back-button
 * signal.
 */
package com.zalrovik.mycloudclassroom.recommendation;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.MbPushList;
import com.telmevia.classcloud.vo.pushList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageListActivity extends Fragment implements XListView.IXListViewListener {

    public MessageListActivity(){
        // Keeps this instance, with list and mbPushList, across activity recreation; onCreateView
        // still clears list and fetches page 1 again.
        setRetainInstance(true);
    }

    private zqb_Util zUtil;
    private BaseAdapter adapter;
    /**
     * One map per message row with keys orgCeinID, datetime, content and pushtype; filled only
     * from uiHandler messages by setAdapter and LoadMore, and handed to the adapter.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private String key = "";
    private XListView mXListView;
    private HandlerThread handlerThread;
    private MyHandler myHandler;
    private LoadImg util = new LoadImg(getActivity());
    private CustomProgressDialog mProgressDialog;
    private Handler mHandler;
    private static final int ReFresh = 100; // 刷新
    private static final int LOAD_MORE = 103;// 加载
    private static final int ReFreshList = 102;// 刷新界面
    private static final int ReFresh_Finish = 104;
    private static final int LOAD_MORE_Finish = 110;
    private static final int STOP = 105;
    private static final int LOAD_FINISH = 106;
    private static final int ReFreshList_Finish = 101;
    private static final int GONE = 109;
    private static final int VISIBLE = 201;
    /**
     * Sent as pageSize in every request and compared against the row count in setAdapter.
     */
    private int page_size = 10;
    private String proCode = "-1";
    private Button boutique_btn_back;
    private TextView head_title_text;
    /**
     * Runs on the looper of the thread that constructs the fragment, so every view update happens
     * here; the worker thread reaches it only through the codes below.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ReFreshList_Finish:
                    // setAdapter must run first so list already holds the new page when the
                    // adapter is built from it.
                    setAdapter();
                    adapter = zUtil.getMsgPushAdapter(list, getActivity(), messagePush_Callbacks);
                    mXListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Example: page 1 of 3 returns 7 rows; setAdapter has queued GONE, setVisible
                    // runs now, and the queued GONE runs after this message returns, so the footer
                    // ends hidden.
                    if (mbPushList.getCurPage() >= mbPushList.getPageCount()) {
                        mXListView.setGONE();
                    } else {
                        mXListView.setVisible();
                    }
                    // Ends both spinners once the list has been rebuilt.
                    uiHandler.sendEmptyMessage(STOP);
                    break;

                case LOAD_FINISH:
                    adapter = zUtil.getMsgPushAdapter(list, getActivity(), messagePush_Callbacks);
                    adapter.notifyDataSetChanged();
                    mXListView.stopLoadMore();
                    break;

                case LOAD_MORE_Finish:
                    // Appends the page that loadmorePushList just stored in mbPushList and queues
                    // the footer state.
                    LoadMore();
                    // the list takes in the page just appended
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    uiHandler.sendEmptyMessage(STOP);
                    break;
                case STOP:
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    break;
                case GONE:
                    mXListView.setGONE();
                    break;
                case VISIBLE:
                    mXListView.setVisible();
                    break;
                default:
                    break;
            }
        };
    };
    private LinearLayout layout_empty_viewInfo;
    private TextView textView_empty_viewInfoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.myrecomment_layout, container, false);
        zUtil = new zqb_Util(getActivity().getApplicationContext());
        // Inflated without a parent; it is attached to the list's parent further down.
        layout_empty_viewInfo = (LinearLayout) inflater.inflate(R.layout.custom_listview_empty_view, null);
        textView_empty_viewInfoText = (TextView) layout_empty_viewInfo
                .findViewById(R.id.custom_empty_view_textview_info);

        // A new worker thread is started each time the view is created; onDestroyView quits it,
        // after which messages sent to myHandler are not delivered.
        handlerThread = new HandlerThread("thread");
        handlerThread.start();
        myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

        mXListView = (XListView) contextView.findViewById(R.id.boutique_xlistview);
        boutique_btn_back = (Button) contextView.findViewById(R.id.boutique_btn_back);
        head_title_text = (TextView) contextView.findViewById(R.id.head_title_text);
        head_title_text.setText("系统消息");
        boutique_btn_back.setOnClickListener(myOnClickListener);
        list.clear();
        // Footer pull loads more, header pull is off; onRefresh still refetches page 1 whenever
        // the list view calls it.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(false);
        mXListView.setXListViewListener(this);

        textView_empty_viewInfoText.setText("没有系统消息");
        // An AdapterView only shows its empty view if that view is in the layout, so it is added
        // to the list's parent with -1 (MATCH_PARENT) for width and height.
        ViewGroup viewGroup = (ViewGroup) mXListView.getParent();
        viewGroup.addView(layout_empty_viewInfo, -1, -1);
        mXListView.setEmptyView(layout_empty_viewInfo);

        mProgressDialog = new CustomProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        // Static wait dialog; getmbPushList or loadmorePushList close it after their request.
        CustomProgressDialog.createDialog(getActivity());// 显示等待框
        // First fetch runs on the worker thread; success comes back as ReFreshList_Finish.
        myHandler.sendEmptyMessage(ReFreshList);
        return contextView;
    }

    public MessagePush_Callbacks messagePush_Callbacks;

    public interface MessagePush_Callbacks {
        public void onMessagePushCallbacks(Map<String, String> map);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MessagePush_Callbacks, or this cast throws
        // ClassCastException when the fragment attaches.
        messagePush_Callbacks = (MessagePush_Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        messagePush_Callbacks = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handlerThread.quit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.boutique_btn_back:
                    Map<String, String> map = new HashMap<String, String>();
                    // The host receives the back request as the single entry "back" = "1".
                    map.put("back", "1");
                    messagePush_Callbacks.onMessagePushCallbacks(map);
                    break;

                default:
                    break;
            }

        }
    };


    public MbPushList mbPushList;


    /**
     * Adds rows rather than replacing them as setAdapter does: 10 rows shown plus a second page of
     * 10 gives 20. The footer is queued GONE once curPage reaches pageCount, VISIBLE otherwise.
     */
    public void LoadMore() {
        ArrayList<pushList> pushLists = (ArrayList<pushList>) mbPushList.getPushLists();
        if (mbPushList.getCurPage() >= mbPushList.getPageCount()) {
            uiHandler.sendEmptyMessage(GONE);
        } else {
            uiHandler.sendEmptyMessage(VISIBLE);
        }
        if (pushLists.size() != 0) {
            for (int i = 0; i < pushLists.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                pushList courses = pushLists.get(i);
                String orgCeinID = courses.getOrgCeinID();
                String datetime = courses.getDatetime();
                String content = courses.getContent();
                String pushtype = courses.getPushtype();
                map.put("orgCeinID", orgCeinID);
                map.put("datetime", datetime);
                map.put("content", content);
                map.put("pushtype", pushtype);
                list.add(map);
            }
        }
        myHandler.sendEmptyMessage(ReFresh);
    }

    /**
     * Replaces list with the items of the current page only. A page of fewer than page_size items
     * (the last) hides the load-more footer. Does nothing when the page holds no item list.
     */
    public void setAdapter() {
        ArrayList<pushList> CoursesList = (ArrayList<pushList>) mbPushList.getPushLists();
        if (CoursesList != null) {
            if (CoursesList.size() < page_size) {
                uiHandler.sendEmptyMessage(GONE);
            }
            list.clear();
            if (CoursesList.size() != 0) {
                for (int i = 0; i < CoursesList.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    pushList courses = CoursesList.get(i);
                    String orgCeinID = courses.getOrgCeinID();
                    String datetime = courses.getDatetime();
                    String content = courses.getContent();
                    String pushtype = courses.getPushtype();
                    map.put("orgCeinID", orgCeinID);
                    map.put("datetime", datetime);
                    map.put("content", content);
                    map.put("pushtype", pushtype);
                    list.add(map);
                }
            }
            myHandler.sendEmptyMessage(ReFresh);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        myHandler.sendEmptyMessage(ReFresh);
    }

    /**
     * Runs on the worker looper and handles only ReFreshList and LOAD_MORE, each a blocking HTTP
     * call; every other code falls through to default.
     */
    private class MyHandler extends Handler {
        private Handler uiHandler;

        public MyHandler(Handler uiHandler, Looper looper) {
            super(looper);
            this.uiHandler = uiHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ReFreshList:// 第一次刷新数据设置
                    getmbPushList();
                    break;
                case LOAD_MORE:// 设置加载更多
                    loadmorePushList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests page curPage + 1, so curPage 2 asks for page "3". With no page loaded yet or the
     * last page already reached, it only stops the spinners and hides the footer.
     */
    public void loadmorePushList() {
        if (mbPushList == null) {
            uiHandler.sendEmptyMessage(STOP);
            uiHandler.sendEmptyMessage(GONE);

        } else if (mbPushList.getCurPage() >= mbPushList.getPageCount()) {
            uiHandler.sendEmptyMessage(STOP);
            uiHandler.sendEmptyMessage(GONE);
        } else {
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("page", ""+(mbPushList.getCurPage() + 1));
            map3.put("pageSize", Integer.toString(page_size));
            map3.put("system", "2");

            // Stays null when the call or parsing throws, so neither branch below runs; the catch
            // has already queued GONE and STOP.
            MbPushList mbPushList1 = null;
            try {
                String soapObject = HttpUtils.post("mbPushList", "", map3);
                mbPushList1 = new MbPushList(new JSONObject(soapObject));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                uiHandler.sendEmptyMessage(GONE);
                uiHandler.sendEmptyMessage(STOP);
            }
            // A page is accepted only with a nonzero pageCount and operTag 0; storing it advances
            // curPage for the next load-more.
            if (mbPushList1 != null && mbPushList1.getPageCount() != 0
                    && mbPushList1.getHeader().getOperTag() == 0) {
                this.mbPushList = mbPushList1;
                uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
            } else if (mbPushList1 != null) {
                // The service refused the request: its operDesc is shown and the old page is kept,
                // so the next load-more asks for the same page number.
                Toast.makeText(getActivity(), mbPushList1.getHeader().getOperDesc(),
                        Toast.LENGTH_SHORT).show();
                uiHandler.sendEmptyMessage(STOP);
            }
            // Closed after every request made here, whether it succeeded or failed.
            CustomProgressDialog.closeDialog(getActivity());
        }
    }

    /**
     * Always asks for page 1. Only an operTag of 0 queues ReFreshList_Finish, which replaces list;
     * otherwise the list is left as it was, and the dialog is closed in both cases.
     */
    public void getmbPushList() {
        Map<String, Object> map_2 = new HashMap<String, Object>();
        map_2.put("page", "1");
        map_2.put("pageSize", Integer.toString(page_size));
        map_2.put("system", "2");
        try {
            String soapObject = HttpUtils.post("mbPushList", "", map_2);
            mbPushList = new MbPushList(new JSONObject(soapObject));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the footer is hidden and the spinners stopped; mbPushList keeps whatever
            // page it held before.
            uiHandler.sendEmptyMessage(GONE);
            uiHandler.sendEmptyMessage(STOP);
        }
        if (mbPushList != null) {
            if (mbPushList.getHeader().getOperTag() == 0) {
                uiHandler.sendEmptyMessage(ReFreshList_Finish);
            }
        }
        CustomProgressDialog.closeDialog(getActivity());
    }

    @SuppressLint("SimpleDateFormat")
    public String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String currentTime = formatter.format(curDate);
        return currentTime;
    }

    @Override
    public void onRefresh(XListView xlistview) {
        // Sets the label, then refetches page 1 on the worker thread, which replaces the whole
        // list.
        xlistview.setRefreshTime(getCurrentTime());
        myHandler.sendEmptyMessage(ReFreshList);
    }

    @Override
    public void onLoadMore(XListView xlistview) {
        xlistview.setRefreshTime(getCurrentTime());
        // The next page number is worked out on the worker thread from mbPushList, not here.
        myHandler.sendEmptyMessage(LOAD_MORE);
    }
}
