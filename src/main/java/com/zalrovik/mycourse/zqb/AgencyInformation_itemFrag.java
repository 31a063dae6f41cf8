/*
 * Shows a paged, pull-to-refresh list of organization rows, starting from the result set handed to
 * the constructor and fetching further pages over HTTP. Network requests and image downloads run
 * on a background HandlerThread through MyHandler, which reports back to uiHandler on the main
 * thread, where the list view and adapter are updated. Rows live in list as string maps, while
 * imgList holds each row's head image URL at the same index, and downloaded bitmaps replace
 * bitmapList as a whole. The page counter, basetime and mbGetOrgCodeList are shared between both
 * threads, and the message sequence orders their reads and writes.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbGetOrgCodeList;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 机构信息
 */
@SuppressLint("ValidFragment") 
public class AgencyInformation_itemFrag extends SherlockFragment implements XListView_noVPager.IXListViewListener {
	private zqb_Util zUtil;
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * Message codes: ReFresh, ReFreshList and LOAD_MORE are handled by MyHandler on the background
	 * thread, the rest by uiHandler on the main thread.
	 */
	private static final int ReFresh = 100;
	private static final int ReFreshList_Finish = 101;
	private static final int ReFreshList = 102;
	private static final int LOAD_MORE = 103;
	private static final int ReFresh_Finish = 104;
	private static final int STOP = 105;
	private static final int GONE = 106;
	private static final int LOAD_FINISH = 107;
	private static final int LOAD_MORE_Finish = 110;
	
	private HttpUtils httpUtils;
	XListView_noVPager mXListView;
	private BaseAdapter adapter;
	
	/**
	 * One map per row with keys orgName, orgCode, introduce, areaCode, canSign and hasSellClass,
	 * appended in response order.
	 */
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	private List<Bitmap> bitmapList=new ArrayList<Bitmap>();
	private List<String> imgList=new ArrayList<String>();
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	/**
	 * Starts at 2 because the constructor's data counts as page one; a successful refresh resets
	 * it to 2 and each successful load-more request advances it by one.
	 */
	private int page=2;  //当前页码
	private int page_size=10; //每页显示个数
	/**
	 * Starts empty, is sent with every request and is overwritten from each successful response.
	 */
	private String basetime = "";  //每个地区缓存基准时间
	private String areaCode;
	private String key="";
	
	private MbGetOrgCodeList mbGetOrgCodeList;
	
	@SuppressLint("ValidFragment")
	public AgencyInformation_itemFrag(MbGetOrgCodeList mbGetOrgCodeList,String areaCode,String key) {
		// The instance is retained across configuration changes, so the constructor arguments
		// survive without a Bundle, while onCreateView still runs again and builds a fresh view,
		// thread and adapter.
		setRetainInstance(true);
		this.mbGetOrgCodeList=mbGetOrgCodeList;
		this.areaCode=areaCode;
		this.key=key;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View contextView=inflater.inflate(R.layout.selectcourse_itemfrag, null);
		
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		
		mXListView=(XListView_noVPager) contextView.findViewById(R.id.xListView);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        
        // A new background thread per view; onDestroyView quits it, so messages still queued on it
        // at that point are not processed.
        handlerThread = new HandlerThread("thread");
        handlerThread.start();
        myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
        
        list.clear();
        imgList.clear();
		bitmapList.clear();
        // mCourse_Callbacks is set in onAttach, which runs before onCreateView, so the adapter
        // receives the host activity here.
        adapter = zUtil.getAgencyAdapter(list, getSherlockActivity(), bitmapList, mCourse_Callbacks);
        mXListView.setAdapter(adapter);
        
        // Fills the rows from the constructor's data and queues the head image download, so the
        // list first shows without bitmaps until ReFresh_Finish arrives.
        setAdapter();
        
        mXListView.setFocusable(true);
        
		return contextView;
	}
	
    public interface Course_Callbacks {
        public void onItemSelectedAgency(Map<String, String> selected);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The host activity must implement Course_Callbacks, otherwise this cast throws
    	// ClassCastException during attach.
    	mCourse_Callbacks = (Course_Callbacks) activity;
    }

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handlerThread.quit();
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(){
		ArrayList<OrgCell> orgCell;
		Map<String, String> map;
		
		OrgCell Orgs;
		orgCell=mbGetOrgCodeList.getOrgCodeList().getOrgCell();
		// Getting fewer than one full page of rows means there is nothing further to load, so the
		// load-more footer is hidden.
		if(orgCell.size()<page_size){
			uiHandler.sendEmptyMessage(GONE);
		}
		list.clear();
		imgList.clear();
		if (orgCell.size() == 0) {
			adapter.notifyDataSetChanged();
			mXListView.stopRefresh();
			return;
		}
		for (int i = 0; i < orgCell.size(); i++) {
			map = new HashMap<String, String>();
			Orgs=orgCell.get(i);
			
			map.put("orgName", Orgs.getOrgName());
			map.put("orgCode", Orgs.getOrgCode());
			map.put("introduce", Orgs.getOrgInfo());
			map.put("areaCode", Orgs.getAreaCode());
			map.put("canSign", Orgs.getCanSign());
			map.put("hasSellClass", Orgs.getCanSell());
			list.add(map);
			imgList.add(Orgs.getHeadUrl());
		}
		// A copy is sent so the background thread iterates a snapshot while the UI thread may
		// clear or append to imgList.
		myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)).sendToTarget();
	}
	@SuppressWarnings("unchecked")
	public void LoadMore(){
		ArrayList<OrgCell> orgCell;
		Map<String, String> map;
		OrgCell Orgs;
		orgCell=mbGetOrgCodeList.getOrgCodeList().getOrgCell();
		if(orgCell.size()<page_size){
			uiHandler.sendEmptyMessage(GONE);
		}
		if (orgCell.size() != 0) {
			for (int i = 0; i < orgCell.size(); i++) {
				map = new HashMap<String, String>();
				Orgs=orgCell.get(i);
				
				map.put("orgName", Orgs.getOrgName());
				map.put("orgCode", Orgs.getOrgCode());
				map.put("introduce", Orgs.getOrgInfo());
				map.put("areaCode", Orgs.getAreaCode());
				map.put("canSign", Orgs.getCanSign());
				map.put("hasSellClass", Orgs.getCanSell());
				list.add(map);
				imgList.add(Orgs.getHeadUrl());
			}
			myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)).sendToTarget();
		}
		this.adapter = zUtil.getAgencyAdapter(list, getSherlockActivity(), bitmapList, mCourse_Callbacks);
        mXListView.setAdapter(adapter);
	}
	private Handler uiHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ReFreshList_Finish:
					setAdapter();
					break;
				
				case ReFresh_Finish:
					// Replaces the bitmaps as a whole; their positions match list and imgList as
					// they stood when the download was queued.
					bitmapList=(List<Bitmap>) msg.obj;
					mXListView.stopLoadMore();
			        mXListView.stopRefresh();
					adapter = zUtil.getAgencyAdapter(list, getSherlockActivity(), bitmapList, mCourse_Callbacks);
					mXListView.setAdapter(adapter);
					break;
				case STOP:
					mXListView.stopRefresh();
			        mXListView.stopLoadMore();
					break;
				case GONE:
					mXListView.setGONE();
					break;
				case LOAD_FINISH:
					adapter = zUtil.getAgencyAdapter(list, getSherlockActivity(), bitmapList, mCourse_Callbacks);
					mXListView.setAdapter(adapter);
					mXListView.stopLoadMore();
					page++;
					break;
				case LOAD_MORE_Finish:
					LoadMore();
					break;
			}
		};	
	};
	
	/**
	 * Pull-down refresh refetches page 1 on the background thread; the outcome arrives at
	 * uiHandler as ReFreshList_Finish or STOP.
	 */
	@Override
	public void onRefresh(XListView_noVPager xListView) {
		xListView.setRefreshTime(basetime);
		myHandler.sendEmptyMessage(ReFreshList);
	}
	
	/**
	 * Pull-up asks for the page held in page on the background thread; success arrives as
	 * LOAD_MORE_Finish, failure as STOP.
	 */
	@Override
	public void onLoadMore(XListView_noVPager xListView) {
		xListView.setRefreshTime(basetime);
		myHandler.sendEmptyMessage(LOAD_MORE);
	}
	/**
	 * Runs on handlerThread's looper, so blocking HTTP calls and image downloads here stay off the
	 * main thread; results go back only as messages to the main-thread handler passed in.
	 */
	private class MyHandler extends Handler
	{
		private Handler uiHandler;
		public MyHandler(Handler uiHandler, Looper lo)
		{
			super(lo);
			this.uiHandler = uiHandler;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
	
			switch (msg.what) {
				case ReFresh:
					List<Bitmap> tempList = new ArrayList<Bitmap>();
					List<Bitmap> bmps = zUtil.downloadBitmap((List<String>) msg.obj, getSherlockActivity());
					Message msg1 = new Message();
					msg1.obj = bmps;
					msg1.what = ReFresh_Finish;
					uiHandler.sendMessage(msg1);
					break;
				case ReFreshList:
					Map<String,Object> params_reflash = new HashMap<String, Object>();
					params_reflash.put("page", "1");
					params_reflash.put("pageSize",Integer.toString(page_size));
					params_reflash.put("areaCode", areaCode);
					params_reflash.put("key", key);
					params_reflash.put("baseTime", basetime);
					try
					{
						String result=HttpUtils.post("mbGetOrgCodeList", "", params_reflash);
						mbGetOrgCodeList=new MbGetOrgCodeList(new JSONObject(result));
					} catch (Exception e)
					{
						e.printStackTrace();
						uiHandler.sendEmptyMessage(STOP);
						break;
					}
					// Success needs operTag 0 in the header; then basetime is taken from the
					// response and page resets to 2 because page 1 was just fetched.
					// mbGetOrgCodeList is replaced before ReFreshList_Finish is sent, so
					// setAdapter on the UI thread reads the new data.
					if(mbGetOrgCodeList!=null&&mbGetOrgCodeList.getHeader().getOperTag()==0)
					{
						basetime = mbGetOrgCodeList.getOrgCodeList().getBaseTime();
						page=2;
						uiHandler.sendEmptyMessage(ReFreshList_Finish);		
					}
					else{
						uiHandler.sendEmptyMessage(STOP);
					}
					break;	
				case LOAD_MORE:
					MbGetOrgCodeList mbGetOrgCodeList_load_more=null;
					Map<String,Object> params_load_more = new HashMap<String, Object>();
					params_load_more.put("page", String.valueOf(page));
					params_load_more.put("pageSize", Integer.toString(page_size));
					params_load_more.put("areaCode", areaCode);
					params_load_more.put("key", key);
					params_load_more.put("baseTime", basetime);
					try
					{
						String result=HttpUtils.post("mbGetOrgCodeList", "", params_load_more);
						mbGetOrgCodeList_load_more=new MbGetOrgCodeList(new JSONObject(result));
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Success needs a parsed response, a non-zero pageCount and operTag 0. A
					// failed post or parse leaves the local null and falls to STOP, which stops
					// both indicators but keeps page unchanged, so the same page is requested next
					// time. On success page goes, for example, from 2 to 3 before LoadMore appends
					// the rows.
					if(mbGetOrgCodeList_load_more!=null&&mbGetOrgCodeList_load_more.getOrgCodeList().getPageCount()!=0&&mbGetOrgCodeList_load_more.getHeader().getOperTag()==0){
						basetime = mbGetOrgCodeList_load_more.getOrgCodeList().getBaseTime();
						mbGetOrgCodeList=mbGetOrgCodeList_load_more;
						page++;
						uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
						break;
					}
					else{
						uiHandler.sendEmptyMessage(STOP);
						break;
					}
							
			}
		}
	}

}
