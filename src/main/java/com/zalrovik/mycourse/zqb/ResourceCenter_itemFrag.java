/*
 * Shows resource items in a pull-to-refresh list and lets the user reload the first page or append
 * later pages. The MbGetDataList passed to the constructor fills the list first. Later requests
 * run on a HandlerThread through MyHandler. Each accepted response is stored in the shared
 * mbGetDataList field, and setAdapter or LoadMore is posted back to the main thread to copy its
 * cells into list as title, time and dataCode maps. uiHandler then notifies the adapter, stops the
 * list's refresh and load indicators, and keeps page pointing at the next page to request. Tapping
 * a row opens a detail screen for that row's dataCode.
 */
package com.zalrovik.mycourse.zqb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.DataCell;
import com.telmevia.classcloud.vo.MbGetDataList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResourceCenter_itemFrag extends Fragment implements
		XListView_noVPager.IXListViewListener{
	private HttpUtils httpUtils;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private Utils utils;
	private BaseAdapter adapter;
	private String dateType="0";
	/**
	 * Backing rows for the adapter; it is changed only on the main thread, by setAdapter and
	 * LoadMore, and each map holds the keys title, time and dataCode.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	XListView_noVPager mXListView;
	private static final int ReFresh = 100;
	private static final int LOAD_MORE=103;
	private static final int ReFreshList = 102;
	private static final int STOP = 105;
	private static final int ReFresh_Finish = 104;
	private static final int LOAD_FINISH = 106;
	private static final int GONE = 109;
	private Handler mHandler;
	private String code,key, CeinID, pwd;
	private int page_size=10;
	private MbGetDataList mbGetDataList;
	listListener listlistener=new listListener();
	/**
	 * Base time from the last accepted page; it stays empty until a refresh succeeds with operTag
	 * 0 and is sent with every load-more request.
	 */
	private String basetime="";
	/**
	 * Next page number for load-more; a refresh resets it to 2 because the refresh itself fetches
	 * page 1, and each finished load adds one, so after two loads it is 4.
	 */
	private int page=2;
	private List<DataCell> Infolist = new ArrayList<DataCell>();

	public ResourceCenter_itemFrag(MbGetDataList mbGetDataList, String key,String code,
	 				
			String CeinID, String pwd) {
		this.mbGetDataList = mbGetDataList;
		this.code=code;
		this.key = key;
		this.CeinID = CeinID;
		this.pwd = pwd;
		// Keeps this fragment instance across configuration changes, so list, page and the last
		// response survive while the view is rebuilt.
		setRetainInstance(true);
		
	}

	

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child fragment manager by reflection on detach; if
		// that field is absent or not writable, the error is rethrown unchecked and detach fails.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.selectcourse_itemfrag,null);
		mXListView = (XListView_noVPager) (contextView
				.findViewById(R.id.xListView));
		mXListView.setOnItemClickListener(listlistener);
		mXListView.setPullLoadEnable(true);
		// A new worker thread is started for each created view and quit in onDestroyView, so
		// network messages are handled only while the view exists.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		list.clear();
	    adapter=new zqb_Util(getActivity().getApplicationContext()).getResourceAdapter(list, getActivity().getApplicationContext());
	    mXListView.setAdapter(adapter);
		mXListView.setXListViewListener(this);		
		// Background handler on the worker's looper, given uiHandler so it can hand results back
		// to the main thread.
		myHandler=new MyHandler(uiHandler, handlerThread.getLooper());
			Infolist = mbGetDataList.getDataList().getDataCell();
			// Fills the list from the response passed to the constructor, with no network call.
			setAdapter();
		return contextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handlerThread.quit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		

	
	}
	/**
	 * Replaces every row with the cells of the current mbGetDataList, then sends ReFresh. If there
	 * are fewer than page_size cells, for example 7 of 10, it also sends GONE, which calls setGONE
	 * on the list. It must run on the main thread because it changes the adapter's rows.
	 */
	public void setAdapter(){
		list.clear();
		Infolist = mbGetDataList.getDataList().getDataCell();

		if(Infolist.size()<page_size){
			uiHandler.sendEmptyMessage(GONE);
		}
		if(Infolist.size()!=0){
			for (int i = 0; i < Infolist.size(); i++) {
				 Map<String,String> map=new HashMap<String,String>();
				 
				 map.put("title", Infolist.get(i).getTitle());
				 map.put("time", Infolist.get(i).getReleaseTime());
				 map.put("dataCode", Infolist.get(i).getDataCode());
				 list.add(map);
			 }
		 }
		
		uiHandler.sendEmptyMessage(ReFresh);
	}
	/**
	 * Works like setAdapter but appends without clearing, then sends LOAD_FINISH so page advances;
	 * 10 cells from page 2 grow a 10-row list to 20.
	 */
	public void LoadMore(){
		Infolist = mbGetDataList.getDataList().getDataCell();

		if(Infolist.size()<page_size){
			uiHandler.sendEmptyMessage(GONE);
		}
		if(Infolist.size()!=0){
			for (int i = 0; i < Infolist.size(); i++) {
				 Map<String,String> map=new HashMap<String,String>();
				 
				 map.put("title", Infolist.get(i).getTitle());
				 map.put("time", Infolist.get(i).getReleaseTime());
				 map.put("dataCode", Infolist.get(i).getDataCode());
				 list.add(map);
			 }
		 }
		
		uiHandler.sendEmptyMessage(LOAD_FINISH);
	}
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFresh:
				// The refresh fetched page 1, so the next load-more asks for page 2.
				page=2;
				adapter.notifyDataSetChanged();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case LOAD_FINISH:
				adapter.notifyDataSetChanged();
				page=page+1;
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case GONE:
				mXListView.setGONE();
				break;
				
			}
		}
	};

	@Override
	public void onRefresh(XListView_noVPager xListView) {
			// Pull-to-refresh only hands off to the worker thread, so the request never runs on
			// the main thread.
			myHandler.sendEmptyMessage(ReFreshList);
	
	}

	@Override
	public void onLoadMore(XListView_noVPager xListView) {
			myHandler.sendEmptyMessage(LOAD_MORE);
	
	}
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This local shadows the field and is copied into the field only after a successful
			// parse.
			MbGetDataList mbGetDataList = null;
			switch (msg.what) {
			case ReFreshList:
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("CeinID", CeinID);
				params.put("pwd", pwd);
				params.put("page", "1");
				params.put("pageSize", Integer.toString(page_size));
				params.put("dataType", code);
				params.put("key", key);
				params.put("baseTime", "");
				try {
					// Requests page 1 with an empty base time. On success the field is replaced
					// and ReFresh is sent at once, before the operTag check below.
					String soapObject = HttpUtils.post("mbGetDataList", "",
							params);
					mbGetDataList = new MbGetDataList(new JSONObject(
							soapObject));
		                 ResourceCenter_itemFrag.this.mbGetDataList = mbGetDataList;
		                 Message mes=new Message();
		                 mes.obj=mbGetDataList;
		                 mes.what=ReFresh;
		                 uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}

		  // the list is rebuilt from the new page, now held by the fragment
		  if(ResourceCenter_itemFrag.this.mbGetDataList!=null){
				// If the request threw, the field still holds the previous response, so this block
				// rebuilds the list from that data. setAdapter is posted to the main thread
				// because it changes the adapter's rows.
				double getOperTag = ResourceCenter_itemFrag.this.mbGetDataList.getHeader().getOperTag();
				if (getOperTag == 0) {
					basetime=ResourceCenter_itemFrag.this.mbGetDataList.getDataList().getBaseTime();
					
							uiHandler.post(new Runnable() {
								public void run() {
									setAdapter();
								}
							});
							
				}
			    }
			  break;
		case LOAD_MORE:
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("CeinID", CeinID);
			para.put("pwd", pwd);
			para.put("page", String.valueOf(page));
			para.put("pageSize", Integer.toString(page_size));
			para.put("dataType", code);
			para.put("key", key);
			para.put("baseTime", basetime);
			try {
				String soapObject = HttpUtils.post("mbGetDataList", "",
						para);
				mbGetDataList = new MbGetDataList(new JSONObject(
						soapObject));
				} catch (Exception e) {
				e.printStackTrace();
			}
			// A page is accepted only if it parsed, its page count is not "0" and operTag is 0.
			// Otherwise STOP just ends the indicators and page is unchanged, so the next load asks
			// for the same page.
			if (mbGetDataList != null
					&& !mbGetDataList.getDataList().getPageCount().equals("0")
					&& mbGetDataList.getHeader().getOperTag() == 0) {
					ResourceCenter_itemFrag.this.mbGetDataList = mbGetDataList;
					basetime=ResourceCenter_itemFrag.this.mbGetDataList.getDataList().getBaseTime();
					uiHandler.post(new Runnable() {
						public void run() {
							LoadMore();
						}
					});
				} else {
					uiHandler.sendEmptyMessage(STOP);
			   }
			break;
			}
		}
	}
	
	public class listListener implements  AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			   Intent intent=new Intent(getActivity(),ResourceDetail_Activity.class);
			   // The position is shifted down by one before indexing list, so the row at position
			   // 1 opens list entry 0.
			   String code=list.get(position-1).get("dataCode");
			   intent.putExtra("dataCode", code);
			   startActivity(intent);
		}
		
	}
	

}
