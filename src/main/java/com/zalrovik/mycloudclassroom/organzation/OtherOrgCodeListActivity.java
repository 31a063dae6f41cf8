/*
 * Shows a paged, pull-to-refresh list of organisation entries for the branch ID passed in through
 * the launching Intent, and opens a detail screen when an entry is tapped. Network calls run on a
 * background HandlerThread: its handler requests page 1 on refresh or the next page on load-more,
 * parses the JSON reply into the shared mbGetOrgCodeList field, and messages the UI handler. The
 * UI handler replaces or appends to the list, notifies the adapter and stops the list's spinners,
 * and hides the footer once the current page reaches the page count. onCreate sets up the adapter
 * and worker before queuing the first refresh, and onDestroy stops the worker thread.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.MbGetOrgCodeList;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OtherOrgCodeListActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener {
	/**
	 * Message codes shared by the worker handler (ReFresh, LOAD_MORE) and the UI handler
	 * (ReFresh_Finish, LOAD_FINISH, STOP, GONE); each value only has to differ from the others.
	 */
	private static final int LOAD_MORE = 103;
	private static final int ReFresh_Finish = 104;
	private static final int LOAD_FINISH = 105;
	private static final int STOP = 106;
	public static final int GONE = 109;
	private static final int ReFresh = 100;
	private XListView hot_xListview;
	/**
	 * Backing list for the adapter: a refresh replaces it and a load-more appends to it, both
	 * inside the UI handler.
	 */
	private List<OrgCell> orglist=new ArrayList<OrgCell>();
	private myListAdapter adapter;
	private Button hot_Back_btn;
	private SharedPreferences loginsettings;
	/**
	 * Last parsed server reply, written on the worker thread and read by both handlers for curPage
	 * and pageCount; it stays null until the first reply parses, which the LOAD_MORE and STOP
	 * branches check for.
	 */
	private MbGetOrgCodeList mbGetOrgCodeList;
	private Handler mHandler;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private TextView bought_course_Title;
	private HotCourse_Callbacks hotcalCallbacks;
	/**
	 * Sent as branchOrgCeinID in every list request.
	 */
	private String orgCeinID="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotcourse);
		hot_Back_btn = (Button) findViewById(R.id.hot_Back_btn);
		hot_xListview = (XListView) findViewById(R.id.hot_xListview);
		hot_xListview.setPullLoadEnable(true);
		hot_xListview.setPullRefreshEnable(true);
		hot_xListview.setXListViewListener(this);
		loginsettings = getSharedPreferences("Login", MODE_PRIVATE);
		hot_Back_btn.setOnClickListener(this);
		adapter = new myListAdapter();
		bought_course_Title = (TextView)findViewById(R.id.bought_course_Title);
		bought_course_Title.setText("更多分校");
		//获取上一个页面的
		Bundle mybundle = getIntent().getExtras();
		// The activity must be started with extras holding "orgCeinID", because getExtras()
		// returns null when the Intent has none.
		orgCeinID = mybundle.getString("orgCeinID");
		hot_xListview.setAdapter(adapter);

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// getLooper() blocks until the started thread has created its looper, so start() must come
		// first.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// The first load goes through the same refresh path that a pull-down gesture uses.
		myHandler.sendEmptyMessage(ReFresh);
	}
	/**
	 * Created as a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper and handleMessage runs on the UI thread.
	 */
	private Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFresh_Finish:
				// The list field is replaced by the refresh response's list carried in the message
				// here on the UI thread, just before the adapter (which reads the field on every call) is told.
				orglist=(List<OrgCell>) msg.obj;
				adapter.notifyDataSetChanged();
				hot_xListview.stopRefresh();
				hot_xListview.stopLoadMore();
				// Hides the load-more footer on the last page: with curPage 3 and pageCount 3 it
				// is hidden, and with curPage 2 of 3 it stays visible.
				if(mbGetOrgCodeList.getOrgCodeList().getCurPage()>=mbGetOrgCodeList.getOrgCodeList().getPageCount()){
					hot_xListview.setGONE();
				}else{
					hot_xListview.setVisible();
				}
				break;
			case LOAD_FINISH:
				// arg1 is the number of cells on the page just fetched; the cells themselves are
				// read from the shared reply rather than from the message.
				if(msg.arg1>0){
					orglist.addAll(mbGetOrgCodeList.getOrgCodeList().getOrgCell());
				}
				adapter.notifyDataSetChanged();
				hot_xListview.stopRefresh();
				hot_xListview.stopLoadMore();
				if(mbGetOrgCodeList.getOrgCodeList().getCurPage()>=mbGetOrgCodeList.getOrgCodeList().getPageCount()){
					hot_xListview.setGONE();
				}else{
					hot_xListview.setVisible();
				}
				break;
			// The worker sends STOP after every attempt, whether it succeeds, fails or throws, so
			// the spinners always stop; if no reply was ever parsed, the footer is hidden.
			case STOP:
				hot_xListview.stopRefresh();
				hot_xListview.stopLoadMore();
				if(mbGetOrgCodeList==null){
					hot_xListview.setGONE();
				}
				break;
			case GONE:
				hot_xListview.setGONE();
				break;
			}
		}
	};
	@Override
	public void onRefresh(XListView xlistview) {
		// Stamps the list header with the time of this request before the worker fetches.
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFresh);
	}
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// Formats the current time into the header text, including the trailing space in the
		// pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_Back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Ends the worker's looper so that any requests still queued are not processed.
		handlerThread.quit();
		super.onDestroy();
	}
	 /**
	  * Runs on the worker thread's looper, so the blocking HTTP calls stay off the UI thread;
	  * results reach the screen only through the uiHandler passed to the constructor.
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
	                case ReFresh:
	                	// A refresh always asks for page 1 with 10 rows, filtered only by the
	                	// branch ID; the other filters are sent as empty strings.
	                	Map<String,Object> map1=new HashMap<String,Object>();
	                	map1.put("page", "1");
	    				map1.put("pageSize", "10");
	    				map1.put("proCode", "");
	    				map1.put("key", "");
	    				map1.put("nearOrg", "");
	    				map1.put("order", "");
	    				map1.put("branchOrgCeinID", orgCeinID);
	    				map1.put("areaCode", "");
	    				map1.put("ismap", "0");
	    				try {
	                		String soapObject=HttpUtils.post("mbGetOrgCodeList", "", map1);
	                		// The shared reply is replaced before operTag is checked, so a reply
	                		// that reports an error still replaces the page numbers the UI handler
	                		// reads.
	                		mbGetOrgCodeList=new MbGetOrgCodeList(new JSONObject(soapObject));
	    					if(mbGetOrgCodeList.getHeader().getOperTag()==0){
	        					// An operTag of 0 is handled as success, and the page's cell list
	        					// travels as msg.obj so the UI handler can swap it in.
	        					uiHandler.sendMessage(uiHandler.obtainMessage(ReFresh_Finish, mbGetOrgCodeList.getOrgCodeList().getOrgCell()));
	    					}else {
	    						Toast.makeText(getApplicationContext(), mbGetOrgCodeList.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
	    					}
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    uiHandler.sendEmptyMessage(STOP);
	    				break;
	    				
	                case LOAD_MORE:
	                	// With no earlier reply there is no page number to continue from, so the
	                	// spinner is stopped and the footer hidden.
	                	if(mbGetOrgCodeList==null){
	                		uiHandler.sendEmptyMessage(STOP);
	                		uiHandler.sendEmptyMessage(GONE);
	                		break;
	                	}else{
	                		// Already on the last page, so no request is made.
	                		if(mbGetOrgCodeList.getOrgCodeList().getCurPage()>=mbGetOrgCodeList.getOrgCodeList().getPageCount()){
	                			uiHandler.sendEmptyMessage(STOP);
	                			uiHandler.sendEmptyMessage(GONE);
	                			break;
	                		}
	                	}
	                	Map<String,Object> map2=new HashMap<String,Object>();
	                	// Asks for the page after the last one fetched: a curPage of 2 sends "3".
	                	map2.put("page", String.valueOf(mbGetOrgCodeList.getOrgCodeList().getCurPage()+1));
	    				map2.put("pageSize", "10");
	    				map2.put("proCode", "");
	    				map2.put("key", "");
	    				map2.put("nearOrg", "");
	    				map2.put("order", "");
	    				map2.put("branchOrgCeinID", orgCeinID);
	    				map2.put("areaCode", "");
	    				map2.put("ismap", "0");
	                    try {
	                		String soapObject=HttpUtils.post("mbGetOrgCodeList", "", map2);
	                		mbGetOrgCodeList=new MbGetOrgCodeList(new JSONObject(soapObject));
	    					if(mbGetOrgCodeList.getHeader().getOperTag()==0){
	    						int size=mbGetOrgCodeList.getOrgCodeList().getOrgCell().size();
	        					// Only the count goes in arg1; the UI handler then appends the
	        					// cells from mbGetOrgCodeList.
	        					uiHandler.sendMessage(uiHandler.obtainMessage(LOAD_FINISH, size, 0));
	    					}else {
	    						Toast.makeText(getApplicationContext(), mbGetOrgCodeList.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
	    					}
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	    				uiHandler.sendEmptyMessage(STOP);
	    				break;
	    			}
			 }
	}
	/**
	 * Reads orglist on every call, so it always shows whichever list the UI handler last assigned
	 * or extended.
	 */
	class myListAdapter extends BaseAdapter {
		/**
		 * Uses the course_bg drawable while loading and for empty or failed images, and caches
		 * images on disk but not in memory.
		 */
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.course_bg)         // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.course_bg) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.course_bg)       // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
		.build();  
		public int getCount() {
			return orglist.size();
		}
		public Object getItem(int position) {
			
			return orglist.get(position);
		}
		public long getItemId(int position) {
			
			// Uses the position as the row ID.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			 final News_holder news_holder;
		      // Inflates and looks up the row views only for a new row; recycled rows reuse the
		      // holder stored in their tag.
		      if(convertView==null){
		            news_holder=new News_holder();
		            convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.searchjigou_list_item,null);
		            news_holder.agencyImg=(ImageView) convertView.findViewById(R.id.searchjigou_courseImg);
		            news_holder.AgencyCode=(TextView) convertView.findViewById(R.id.searchjigou_area);
		            news_holder.searchjigou_distance=(TextView) convertView.findViewById(R.id.searchjigou_distance);
		            news_holder.AgencyName=(TextView) convertView.findViewById(R.id.searchjigou_courseName);
		            news_holder.score_result=(TextView) convertView.findViewById(R.id.search_score_result);
		            news_holder.registration=(ImageView) convertView.findViewById(R.id.searchjigou_registration);
		            news_holder.teaching=(ImageView) convertView.findViewById(R.id.searchjigou_teaching);
		            news_holder.distenceLayout=(LinearLayout) convertView.findViewById(R.id.distance_layout);
		            news_holder.item_ratingBar = (RatingBar)convertView.findViewById(R.id.item_ratingBar);
		            convertView.setTag(news_holder);
		        }else{
		            news_holder=(News_holder) convertView.getTag();
		       }
		      news_holder.distenceLayout.setVisibility(View.VISIBLE);
		      final OrgCell cell = orglist.get(position);
		      double sc=cell.getScore();
		      //得到分数
		      news_holder.score_result.setText(sc+"");
		      // The score is shown on half scale, so a score of 8.0 gives 4 stars.
		      news_holder.item_ratingBar.setRating((float) cell.getScore()/2);
		      if(cell!=null){
		            final String  CityName;
		            final String AreaName; 
		            // The literal strings "null" and "0" count as a missing city and become empty
		            // text.
		            if(cell.getCityName().equals("null")||cell.getCityName().equals("0")){
		            	CityName="";
		            }else{
		            	CityName=cell.getCityName();
		            }
		            if(cell.getAreaName().equals("null")){
		            	AreaName ="";
		            }else{
		   	            AreaName =cell.getAreaName(); 
		            }  
		            List<String> city_str = new ArrayList<String>();
		    		city_str.add("1100");//北京市
		    		city_str.add("1200");//天津市
		    		city_str.add("3100");//上海市
		    		city_str.add("5000");//重庆市
		    		// For the four listed province codes only the area name is shown; for any
		    		// other code the city name is placed before the area name.
		    		if(city_str.contains(cell.getProvCode())){
		    			news_holder.AgencyCode.setText(AreaName);
		    		}else{
		    			news_holder.AgencyCode.setText(CityName+AreaName);
		    		}
		            news_holder.AgencyName.setText(cell.getOrgName());
		            // For every bound cell the distance row is left invisible, and the distance
		            // text is never filled in.
		            news_holder.distenceLayout.setVisibility(View.INVISIBLE);
		            // A canSell of "1" gives the teaching icon; any other value gives the
		            // teaching_no icon. canSign picks the registration icon the same way.
		            if(cell.getCanSell().equals("1")){
		            	news_holder.teaching.setImageResource(R.drawable.teaching);
		            }else{
		            	news_holder.teaching.setImageResource(R.drawable.teaching_no);
		            }
		            if(cell.getCanSign().equals("1")){
		            	news_holder.registration.setImageResource(R.drawable.registration);
		            }else{
		            	news_holder.registration.setImageResource(R.drawable.registration_no);
		            }
		        }
		        news_holder.agencyImg.setTag(cell.getHeadUrl());
		        ImageLoader.getInstance().displayImage(cell.getHeadUrl(),news_holder.agencyImg,options);
		        // The listener is set again on every bind so that a recycled row opens the cell
		        // bound to it now; the cell is passed as the "orgcell" extra to
		        // OrganzationDetails.
		        convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent  Branch= new Intent(OtherOrgCodeListActivity.this,OrganzationDetails.class);
						Branch.putExtra("orgcell", cell);
						startActivity(Branch);
					}
		        });
		       return convertView;
		}
		/**
		 * Caches the views of one row so that rebinding skips findViewById.
		 */
		class News_holder{
	        public ImageView agencyImg; 
	        public TextView AgencyCode;
	        public TextView searchjigou_distance;
	        public TextView AgencyName; 
	        public TextView score_result; 
	        public ImageView registration;
	        public ImageView teaching;
	        public LinearLayout distenceLayout;
	        public RatingBar item_ratingBar;
	    }
	}
}
