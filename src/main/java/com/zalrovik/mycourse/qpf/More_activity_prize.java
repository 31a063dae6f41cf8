/*
 * Shows a pull-to-refresh list of prize winners fetched from the server. Each refresh, whether
 * from onCreateView or a pull gesture, sends a ReFresh message to MyHandler on a background
 * HandlerThread. MyHandler posts the stored login credentials to "mbGetPrizeList", parses the JSON
 * into prizeList and reports to uiHandler on the main thread. On success uiHandler copies the
 * entries into prizes and refreshes myAdapter; on failure it shows an error toast. Either way the
 * list's refresh indicator is stopped.
 */
package com.zalrovik.mycourse.qpf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.MbGetPrizeList;
import com.telmevia.classcloud.vo.Prize;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class More_activity_prize extends Fragment implements XListView.IXListViewListener {

	private HandlerThread handlerThread;
	private MyHandler myHandler;
	/**
	 * Message codes: ReFresh goes to the worker handler, while Toast_info and ReFresh_Finish go to
	 * uiHandler.
	 */
	private static final int ReFresh=100;
	private static final int Toast_info=101;
	private static final int ReFresh_Finish=104;
	private XListView mXListView;
	private CustomProgressDialog mProgressDialog;
	private SharedPreferences loginsettings;
	private HttpUtils httpUtils;
	/**
	 * Written on the worker thread and read on the main thread only after ReFresh_Finish has been
	 * sent.
	 */
	private MbGetPrizeList prizeList;
	private myAdapter adapter;
	/**
	 * Stays null until the first successful load; getCount treats null as an empty list.
	 */
	private List<Prize>prizes;  //奖单列表
	
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.more_activity_prize, null);
		// The thread must be started before getLooper can hand its looper to MyHandler.
		handlerThread=new HandlerThread("thread");
		handlerThread.start();
		myHandler=new MyHandler(uiHandler, handlerThread.getLooper());
		mXListView=(XListView) contextView.findViewById(R.id.prize_xlist);
		// Only pull-down refresh is used; the whole list arrives in a single page request.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		//加载监听器
		mXListView.setXListViewListener(this);
		//去掉底部
		mXListView.setGONE();
		mProgressDialog = new CustomProgressDialog(this.getActivity());
		mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(this.getActivity());
		// The "name" and "password" entries here become the credentials sent with each request.
		loginsettings = this.getActivity().getSharedPreferences("Login",Context.MODE_PRIVATE);
		adapter=new myAdapter();
		mXListView.setAdapter(adapter);
		//发送更新数据的消息
		myHandler.sendEmptyMessage(ReFresh);
		return contextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the worker looper, so ReFresh messages still queued after this are not processed.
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
		 * Text shown as the last-refresh time in the list header.
		 */
		@SuppressLint("SimpleDateFormat")
		public String getCurrentTime() {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String time = formatter.format(curDate);
			return time;
		}
		
		
		
		
		//下拉刷新
			@Override
			public void onRefresh(XListView xlistview) {
				CustomProgressDialog.createDialog(getActivity());
				mXListView.setRefreshTime(getCurrentTime());
				myHandler.sendEmptyMessage(ReFresh);
			}
			//负责加载更多
			@Override
			public void onLoadMore(XListView xlistview) {
				// Load-more is disabled in onCreateView, so this only resets the footer state and
				// hides it.
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				xlistview.setGONE();
			}
			
			
		//**负责执行**//
		private class MyHandler extends Handler {
			private Handler uiHandler;
			public MyHandler(Handler uiHandler, Looper looper) {
				super(looper);
				this.uiHandler= uiHandler;
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ReFresh:
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("CeinID", loginsettings.getString("name", ""));
					map.put("pwd", loginsettings.getString("password", ""));
					// Always asks for page 1 with up to 100 entries, so a refresh replaces the
					// whole list.
					map.put("page", "1");
					map.put("pageSize", "100");
					try {
						// Blocking network call; it runs here because this handler is bound to the
						// worker thread's looper.
						String soapObject = HttpUtils.post("mbGetPrizeList", "", map);
						prizeList = new MbGetPrizeList(new JSONObject(
								soapObject));
                        
					if(prizeList != null && prizeList.getHeader() != null){
					
						// An oper tag of 0 counts as success; any other value shows the server's
						// own description.
						if(prizeList.getHeader().getOperTag() ==0 ){
							uiHandler.sendEmptyMessage(ReFresh_Finish);
						}else{
							//不成功
							Toast.makeText(getActivity(), prizeList.getHeader().getOperDesc(), Toast.LENGTH_LONG).show();
							// List views may only be touched on the main thread, so stopRefresh is
							// posted there.
							uiHandler.post(new Runnable() {
								public void run() {
									mXListView.stopRefresh();
								}
							});
						}
					}else{
						uiHandler.sendEmptyMessage(Toast_info);
					}
					} catch (Exception e) {
							e.printStackTrace();
							uiHandler.sendEmptyMessage(Toast_info);
					}
					// Runs after success, failure and exceptions alike, so the progress dialog
					// never stays open.
					CustomProgressDialog.closeDialog(getActivity());
					break;
				default:
					break;
				}
			}
		}
		
		
		// 放到主线程中更新 
		private Handler uiHandler = new Handler() {
			// Bound to the main thread's looper, because the fragment and this field are created
			// there.
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case Toast_info:
					Toast.makeText(getActivity(), "获取获奖名单失败！", Toast.LENGTH_LONG).show();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					break;
				case ReFresh_Finish:{
					// Safe to read prizeList here, because the worker assigns it before sending
					// ReFresh_Finish.
					prizes=prizeList.getPrizes();
					adapter.notifyDataSetChanged();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
				break;
					default:break;
				}

			}
		};
		
	public class myAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 数据区域
			if (convertView == null) {
				convertView = View.inflate(getActivity(),R.layout.prize_list_item,null);
				holder = new ViewHolder();
				holder.textname = (TextView) convertView.findViewById(R.id.prize_item_name);
				holder.textprize = (TextView) convertView.findViewById(R.id.prize_item_jp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Masks the phone number for display, e.g. "13812345678" becomes "(138****5678)"; an
			// empty phone leaves the name alone.
			String phone=prizes.get(position).getPhone();
			if(!phone.equals("")){
					String subphone_01=phone.substring(0 , 3);
					String subphone_02=phone.substring(phone.length()-4, phone.length());
					phone="("+subphone_01+"****"+subphone_02+")";
				}
			holder.textname.setText(prizes.get(position).getName()+phone);
			holder.textprize.setText(prizes.get(position)
					.getPrize());

			return convertView;
		}

		class ViewHolder {
			TextView textname,  textprize;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return prizes.get(position);
		}

		@Override
		public int getCount() {
			// Returning 0 while prizes is null keeps getView from being called before the first
			// load.
			return prizes == null ? 0 : prizes.size();
		}
	}
}
