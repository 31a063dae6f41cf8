/*
 * Shows one organization's news as a pull-to-refresh list that loads more pages, fetching the
 * "mbOrgNewsList" service page_size items at a time. Requests are posted as messages to MyHandler,
 * which runs on a HandlerThread started in iniU and quit in onDestroy. MyHandler calls
 * getMbOrgNewsList or loadmoreMbOrgNewsList, which make the blocking HttpUtils.post call and send
 * the rows or an error text to uiHandler on the main thread. uiHandler replaces or appends the
 * rows, refreshes the adapter and hides the load-more footer once the last page is reached.
 * mborgNewsList keeps the latest page response, which decides the next page number.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.qpf.More_bussiness;
import com.telmevia.classcloud.vo.MbOrgNewsList;
import com.telmevia.classcloud.vo.OrgDetailNews;
import com.telmevia.cloudclass.utils.Constants;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MoreNewsActivity extends Activity implements XListView.IXListViewListener{

	private HttpUtils httpUtils;
	private MbOrgNewsList mborgNewsList;
	private myListAdapter orgListAdapter;
	private XListView mXListView;// 新闻动态xlistview
	private ProgressDialog mProgressDialog;
	
	/**
	 * Sent as "pageSize" by both the refresh and the load-more request.
	 */
	private int page_size = 10;
	
	private Button back_btn;
	/**
	 * Set in iniU from the launching intent's extras; it must carry extras, or the chained
	 * getString call throws.
	 */
	private String orgCeinID ="";
	
	/**
	 * Backing list for myListAdapter: the refresh result replaces it and each load-more page is
	 * appended to it, both only inside uiHandler on the main thread.
	 */
	private List<OrgDetailNews> orgDetailNews = new ArrayList<OrgDetailNews>();

	/**
	 * ReFreshList and LOAD_MORE go to myHandler to start a request; the other codes go to
	 * uiHandler to update the screen.
	 */
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 101;
	private static final int LOAD_MORE = 103;
	private static final int LOAD_MORE_Finish = 110;
	private static final int STOP = 105;
	private static final int Toast_info = 500;
	private static final int GONE = 109;
	private static final int VISIBLE = 201;
	private HandlerThread handlerThread;
	/** The requests run on handlerThread; a dialog must be shown from the main thread, which owns its window. */
	private final Runnable showProgress = new Runnable() {
		public void run() {
			mProgressDialog.show();
		}
	};
	private MyHandler myHandler;

	/**
	 * Created by a field initializer during construction, so it binds to the main thread's looper
	 * and may touch views.
	 */
	private Handler uiHandler = new Handler() {// 更新页面的handler
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFreshList_Finish:
				// 重新加载listview数据 (the rows change here, on the list's own thread)
				orgDetailNews = (List<OrgDetailNews>) msg.obj;
				orgListAdapter.notifyDataSetChanged();
				// With curPage 3 and pageCount 3 the footer is hidden; with curPage 2 and
				// pageCount 3 it stays visible for another load.
				if (mborgNewsList.getCurPage() >= mborgNewsList.getPageCount())
					mXListView.setGONE();
				else
					mXListView.setVisible();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				break;
			case LOAD_MORE_Finish:
				orgDetailNews.addAll((List<OrgDetailNews>) msg.obj);
				orgListAdapter.notifyDataSetChanged();
				if (mborgNewsList.getCurPage() >= mborgNewsList.getPageCount())
					mXListView.setGONE();
				else
					mXListView.setVisible();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				break;
			case STOP:
				// 下拉刷新和上啦加载更多都停止
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			// Used for both server-reported and exception failures; hiding the footer stops
			// further load-more attempts until a refresh shows it again.
			case Toast_info:
				String Toast_info = (String) msg.obj;
				Toast.makeText(getApplicationContext(), Toast_info,
						Toast.LENGTH_SHORT).show();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mXListView.setGONE();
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
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morenewslayout);
		
		iniU();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the worker looper, so request messages still queued are never handled.
		handlerThread.quit();
	}

	
	
	public void iniU()
	{
		back_btn = (Button)findViewById(R.id.morenewsback);
		mXListView = (XListView) findViewById(R.id.morenews_xListView);
		orgCeinID = this.getIntent().getExtras().getString("orgCeinID");
		
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// Bound to handlerThread's looper, so the network calls in its handleMessage run off the
		// main thread.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// 设置xListView下拉刷新上拉加载
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		
		orgListAdapter = new myListAdapter();
		mXListView.setAdapter(orgListAdapter);
		
		back_btn.setOnClickListener(myOnClickListener);
		
		// 加载条
		mProgressDialog = ProgressDialog.show(this, "",
				"正在加载，请稍等...");
		// Lets the user close the dialog with the back key while a request is still running.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		
		
		// The first load goes through the same worker path as a pull-to-refresh.
		myHandler.sendEmptyMessage(ReFreshList);// 获取新闻动态列表
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				

				Constants.organization_info = false;
				Intent intent1 = new Intent(MoreNewsActivity.this,
						More_bussiness.class);
				Bundle introducebundle = new Bundle();
				// Subtracts one from the clicked position before indexing orgDetailNews, so
				// position 1 opens the first news item.
				introducebundle.putString("news_id",orgDetailNews.get(position-1).getNews_id());
				introducebundle.putString("flag", "NewsDetail");
				intent1.putExtras(introducebundle);
				startActivityForResult(intent1, 1001);

			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) 
	{
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) {
			

			default:
				break;
			}
		}
	}
	
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.morenewsback:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Reads the orgDetailNews field on every call, so a list reassigned in uiHandler is picked up
	 * after notifyDataSetChanged.
	 */
	class myListAdapter extends BaseAdapter {// 新闻动态列表

		public int getCount() {
			return orgDetailNews.size();
		}

		public Object getItem(int position) {
			return orgDetailNews.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.newesttrens_list_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.news_title);
			TextView data = (TextView) convertView.findViewById(R.id.news_date);

			OrgDetailNews detailNews = orgDetailNews.get(position);
			title.setText(detailNews.getTitle());
			// The float overload of setTextSize takes scaled pixels.
			title.setTextSize(15);
			
			// Parsing reads only the leading date, so a trailing time is dropped. On a parse
			// failure the raw add-time text is shown.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = format.parse(detailNews.getAddtime());
				data.setText(format.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
				data.setText(detailNews.getAddtime());
			}
			
			return convertView;
		}

	}
	
	/**
	 * Runs on handlerThread. With no page loaded yet, or curPage already at pageCount, it only
	 * stops the indicators and hides the footer, with no request. Otherwise it asks for curPage +
	 * 1, for example page "3" after page 2, and replaces mborgNewsList with the reply so the next
	 * call moves on one page further.
	 */
	public void loadmoreMbOrgNewsList()//加载更多新闻动态
	{
		
		Map<String,Object> map = new HashMap<String, Object>();
		if (mborgNewsList == null) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		} else {
			if (mborgNewsList.getCurPage() >= mborgNewsList.getPageCount()) {
				uiHandler.sendEmptyMessage(STOP);
				uiHandler.sendEmptyMessage(GONE);
			} else {
				
				map.put("page", (mborgNewsList.getCurPage()+1)+"");
				map.put("pageSize", Integer.toString(page_size));
				map.put("orgCeinID", orgCeinID);
				map.put("key", "");
				
				try {
					runOnUiThread(showProgress);
					String soapObject = HttpUtils.post("mbOrgNewsList", "",
							map);
					mborgNewsList = new MbOrgNewsList(new JSONObject(
							soapObject));
					// Rows are appended only when the reply has a non-zero page count and operTag
					// 0.0; otherwise the server's operDesc is shown as a toast.
					if (mborgNewsList.getPageCount() != 0
							&& mborgNewsList.getHeader().getOperTag() == 0.0) {
						uiHandler.obtainMessage(LOAD_MORE_Finish, mborgNewsList.getOrgDetailNews()).sendToTarget();

					} else {
						Message message = new Message();
						message.obj = mborgNewsList.getHeader().getOperDesc();
						message.what = Toast_info;
						uiHandler.sendMessage(message);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.obj = "获取机构列表失败！";
					message.what = Toast_info;
					uiHandler.sendMessage(message);
				}
				mProgressDialog.dismiss();
			}
		}	
	}
		
	/**
	 * Runs on handlerThread and always requests page "1". On success the reply's rows replace the
	 * whole list and mborgNewsList is reset, so load-more starts again from page 2.
	 */
	public void getMbOrgNewsList()//刷新新闻动态
	{
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("page", "1");
		map.put("pageSize", Integer.toString(page_size));
		map.put("orgCeinID", orgCeinID);
		map.put("key", "");
		
		try {
			runOnUiThread(showProgress);
			String soapObject = HttpUtils.post("mbOrgNewsList", "",
					map);
			mborgNewsList = new MbOrgNewsList(new JSONObject(soapObject));
			if (mborgNewsList.getHeader().getOperTag() == 0.0) {
				uiHandler.obtainMessage(ReFreshList_Finish, mborgNewsList.getOrgDetailNews()).sendToTarget();
			} else {
				Message message = new Message();
				message.obj = mborgNewsList.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj = "获取新闻动态列表失败！";
			message.what = Toast_info;
			uiHandler.sendMessage(message);
		}
		mProgressDialog.dismiss();
		
	}
	/**
	 * Worker-side handler that maps the two request codes to the fetch methods; it ignores any
	 * other code.
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {// 处理后台的handler
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReFreshList:
				getMbOrgNewsList();
				break;
			case LOAD_MORE:
				loadmoreMbOrgNewsList();
				break;
			}
		}
	}
	
	/**
	 * Gives the current time with a trailing space; onRefresh and onLoadMore show it as the list's
	 * refresh time.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime(){			
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
	    String  str = formatter.format(curDate);
	    return str;
	}
	
	
	@Override
	public void onRefresh(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		// Only queues the request; the result arrives later through uiHandler.
		myHandler.sendEmptyMessage(ReFreshList);

	}

	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		// The page number is chosen on the worker from mborgNewsList, not here.
		myHandler.sendEmptyMessage(LOAD_MORE);

	}

}
