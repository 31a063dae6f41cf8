/*
 * Shows a two-page course screen whose pages are filled from two background requests, with a
 * search mode and a dropdown title menu. onCreateView starts a HandlerThread whose MyHandler posts
 * the query with shopType 0 (GETINFO) or 1 (GETINFO1), parses the JSON into MbGetShopCourseList
 * and hands it to uiHandler as GETINFO_FINISH or Finish. uiHandler builds the page fragment from
 * that list, resets the ViewPager adapter and closes the progress dialogs once both replies have
 * arrived. The search field and buttons change the shared key field and send GETINFO again, so
 * only the shopType 0 page is re-queried. The back button either reports to the host activity
 * through Course_Callbacks or leaves search mode.
 */
package com.zalrovik.mycourse.treasure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetShopCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Treasure extends SherlockFragment {
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	private Button btn;
	private SharedPreferences loginsettings;
	private Fragment fragment0, fragment1;
	
	/**
	 * Set from the host activity in onAttach and cleared in onDetach, so it is non-null only while
	 * the fragment is attached.
	 */
	private Course_Callbacks mCourse_Callbacks;
	private int bmpW;
	private int offset = 0;
	/**
	 * Page currently shown in the ViewPager; uiHandler uses it to restore the page after it swaps
	 * in a new adapter.
	 */
	private int currIndex = 0;

	private TextView textView1;
	private TextView textView2;
	private ImageView imageView1;
	private ImageView imageView2;

	private HttpUtils httpUtils;

	/**
	 * GETINFO and GETINFO1 are handled by MyHandler on the worker thread; GETINFO_FINISH and
	 * Finish carry the parsed reply back to uiHandler.
	 */
	private static final int GETINFO = 100, GETINFO1 = 200, GETINFO_FINISH = 101, Finish = 102;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	/**
	 * Shared by both replies, so it holds the base time of whichever reply was handled last.
	 */
	private String basetime;

	private Utils utils;
	private CustomProgressDialog mProgressDialog;
	
	/**
	 * flag1 and flag2 become true when the shopType 0 and shopType 1 replies arrive, success or
	 * not, and are not reset afterwards. flag_back and flag_search are true in normal mode and
	 * false while the search field is shown.
	 */
	private boolean flag1 = false, flag2 = false, flag_back = true, flag_search = true;
	
	/**
	 * Search text sent as the "key" parameter; the worker reads it when it handles the message,
	 * not when the message is sent.
	 */
	private String key = "";
	
	private List<Courses> Infolist_dianbo = new ArrayList<Courses>();
	private List<Courses> Infolist_download = new ArrayList<Courses>();

	/**
	 * Created during field initialisation, so it runs on the looper of the thread that constructs
	 * the fragment; it touches views, so that thread has to be the main thread.
	 */
	private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment has left its activity; without this return the
            // fragment constructors and dialog calls would get a null activity.
            if (getActivity() == null)
                return;
            MbGetShopCourseList Courselist;
            switch (msg.what) {
            case Finish:

                Courselist = (MbGetShopCourseList) msg.obj;
                // Only an operTag of 0 is accepted; on a null list (request or parsing failed) or
                // any other tag no page is added, but flag2 is still set so the dialog can close.
                if (Courselist != null && (int) Courselist.getHeader().getOperTag() == 0) {
                	Infolist_download = Courselist.getHasShop().getCourses();
                	basetime = Courselist.getHasShop().getBaseTime();
                	fragment1 = new Treasure_Download_Frag(getActivity(), Infolist_download, key, basetime);
                    // Appended rather than replaced, because GETINFO1 is only sent once per
                    // onCreateView. The worker handles GETINFO before GETINFO1, so on a first load
                    // where both succeed the shopType 0 page sits at index 0 and this one at index
                    // 1.
                    mFragmentList.add(fragment1);
                }
                flag2 = true;                
                break;

            case GETINFO_FINISH:

                Courselist = (MbGetShopCourseList) msg.obj;
                if (Courselist != null && (int) Courselist.getHeader().getOperTag() == 0) {
                	Infolist_dianbo = Courselist.getHasShop().getCourses();
                	basetime = Courselist.getHasShop().getBaseTime();
                	int pos = mFragmentList.indexOf(fragment0);
                	fragment0 = new Treasure_Dianbo_Frag(getActivity(), Infolist_dianbo, key, basetime);
                    // The first successful reply appends the fragment; later replies replace it
                    // in place.
                    if (pos >= 0) mFragmentList.set(pos, fragment0); else mFragmentList.add(fragment0);
                }
                flag1 = true;
            	
                break;
            }
            
           	// A fresh adapter is built on every reply so the pager picks up the changed fragment
           	// list; setCurrentItem then puts the user back on the page they had open.
           	mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), mFragmentList));
        	mViewPager.setCurrentItem(currIndex);          
        	
        	// Both flags stay true after the first load, so every later search reply also reaches
        	// this block and closes the dialog.
        	if(flag1 && flag2) {
                if(mProgressDialog != null)
                	CustomProgressDialog.closeDialog(getActivity());
                if(mProgressDialog_search != null)
                	CustomProgressDialog.closeDialog(getActivity());
        	}

        }
    };
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.bought_course, null);
		myOnPageChangeListener = new MyOnPageChangeListener();
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.clear();
		
		InitTextView(root);
		loginsettings = this.getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		imageView1 = (ImageView) root.findViewById(R.id.cursor1);
		imageView2 = (ImageView) root.findViewById(R.id.cursor2);
		// Page 0 starts selected: its title gets the highlight color and only its cursor image is
		// visible, the same state onPageSelected(0) sets.
		textView1.setTextColor(0xff0fc9fe);
		textView2.setTextColor(0x77777777);
		imageView2.setVisibility(View.INVISIBLE);
		imageView1.setVisibility(View.VISIBLE);

		btn = (Button) root.findViewById(R.id.bought_course_Back_btn);
		btn.setOnClickListener(myOnClickListener);
		
		search_btn = (Button) root.findViewById(R.id.bought_course_search_btn);
		search_btn.setOnClickListener(myOnClickListener);
		
		spinnerlayout = (LinearLayout) root.findViewById(R.id.spinnerid);
		spinnerlayout.setOnClickListener(myOnClickListener);
		
		search = (EditText) root.findViewById(R.id.search);
		bought_course_Title = (TextView) root.findViewById(R.id.bought_course_Title);
		
		utils = new Utils(getActivity());

		//查询我的课程,点播
		handlerThread = new HandlerThread("thread");
		// The thread must be started before getLooper is called, otherwise MyHandler would have no
		// looper to run on.
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// Both requests run one after another on the single worker thread, in the order sent:
		// shopType 0 first, then shopType 1.
		myHandler.sendEmptyMessage(GETINFO);
		myHandler.sendEmptyMessage(GETINFO1);

		mViewPager = (ViewPager) root.findViewById(R.id.content_vPager);
       	mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), mFragmentList));
       	mViewPager.setOnPageChangeListener(myOnPageChangeListener);
       	// A limit of 2 keeps both pages alive when the other one is shown, so switching tabs does
       	// not recreate them.
       	mViewPager.setOffscreenPageLimit(2);
		
		mProgressDialog = new CustomProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);	
		CustomProgressDialog.createDialog(getActivity());
		
		
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	 
	            // Only the keyboard's search action is handled; other actions return false so the
	            // field handles them as usual.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	            	imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),  
	                        InputMethodManager.HIDE_NOT_ALWAYS); 
	            	
	            	key = search.getText().toString();
	            	
	            	// An empty query shows a toast and sends nothing; only the button path in
	            	// myOnClickListener sends a query without this check.
	            	if(key == null || "".equals(key)) {
		            	Toast.makeText(getSherlockActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();	            		
	            	} else {
		            	mProgressDialog_search = new CustomProgressDialog(getActivity());
		    			mProgressDialog_search.setCancelable(true);	
		    			CustomProgressDialog.createDialog(getActivity());
		    			
		    			//发送消息到后台开始查询
		    			Message mesg = new Message ();
		    			// Only GETINFO is re-sent, so the search filters the shopType 0 page while
		    			// the shopType 1 page keeps its first result.
		    			mesg.what=GETINFO;
		    			myHandler.sendMessage(mesg);	            		
	            	}
	            	
	                // Returning true marks the search action as consumed.
	                return true;
	            }
	            return false;
	        }
	    });

		ch_map = new HashMap<Integer, String>();
		ch_map.put(0, "我的班级    ");
		ch_map.put(1, "已购课程    ");
		ch_map.put(2, "我的收藏    ");
		ch_map.put(3, "订单中心   ");
		ch_map.put(4, "我要报名    ");
		// The same list object is handed to BoughtcourseAdapter, so refresh and add on the adapter
		// change this field too.
		list = new ArrayList<String>();
		list.add("我的班级    ");
		list.add("已购课程    ");
		list.add("我的收藏    ");
		list.add("订单中心    ");
		list.add("我要报名    ");
		
		adapter = new BoughtcourseAdapter(getActivity(),list);

		return root;
	}
	
	@Override  
	public void onResume() {  
		super.onResume();  
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Quitting the looper drops any requests still queued; messages sent to myHandler after
		// this are not delivered.
		handlerThread.quit();
	}
	
	
	private MyOnPageChangeListener myOnPageChangeListener;
	private TextView bought_course_Title;
	private LinearLayout spinnerlayout;
	private ListView listView;
	private PopupWindow popupWindow;
	private LinearLayout layout_dropdown;
	private EditText search;
	private BoughtcourseAdapter adapter;
	private ArrayList<String> list;
	private ArrayList<String> items = new ArrayList<String>();
	private Map<Integer, String> ch_map;
	private CustomProgressDialog mProgressDialog_search;
	private String bought_course_Title_str;
	private Button search_btn;

	
	private void InitTextView(View root) {
		

		textView1 = (TextView) root.findViewById(R.id.dianbo);
		textView2 = (TextView) root.findViewById(R.id.download);


		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Worked out once when the listener is created, from offset and bmpW at that moment.
		 * Example: offset 10 and bmpW 60 give 80, so moving from page 0 to page 1 slides from 0 to
		 * 80 pixels.
		 */
		int one = offset * 2 + bmpW;

		/**
		 * Swaps the highlight color and visible cursor to the selected page, then records it in
		 * currIndex for uiHandler and the tab click listener.
		 */
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				textView1.setTextColor(0xff0fc9fe);
				textView2.setTextColor(0x77777777);
				imageView1.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.INVISIBLE);
			} else if (arg0 == 1) {
				textView2.setTextColor(0xff0fc9fe);
				textView1.setTextColor(0x77777777);
				imageView2.setVisibility(View.VISIBLE);
				imageView1.setVisibility(View.INVISIBLE);
			}
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// currIndex must be read for the animation start before it is overwritten here.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	//创建一个handler
	  private class MyHandler extends Handler {
	    private Handler uiHandler;
	    public MyHandler(Handler uiHandler, Looper lo){
	    	super(lo);
	        this.uiHandler = uiHandler;
	    }
	    @Override
	    public void handleMessage(Message msg) {
	      // Runs on the worker thread, so the blocking HttpUtils.post call does not hold up the UI
	      // thread.
	      super.handleMessage(msg);
	      switch (msg.what) {
	      case GETINFO:                    
	          Map<String, Object> param = new HashMap<String, Object>();
	          // Credentials come from the "Login" preferences; a missing entry is sent as an empty
	          // string.
	          param.put("CeinID", loginsettings.getString("name", ""));
	          param.put("pwd", loginsettings.getString("password", ""));
	          // shopType "0" marks the first page's query; only the first page of 10 results is
	          // requested, with an empty baseTime.
	          param.put("shopType", "0");
	          param.put("page", "1");
	          param.put("pageSize", "10");
	          param.put("key", key);
	          param.put("baseTime", "");

	          try {
	        	  String resultString;
	            	resultString = HttpUtils.post(
	                        "mbGetShopCourseList", "", param);
	            MbGetShopCourseList Courselist = new MbGetShopCourseList(new JSONObject(resultString));

	            
	            Message mes = new Message();
	            mes.obj = Courselist;
	            mes.what = GETINFO_FINISH;
	            uiHandler.sendMessage(mes);
	        } catch (Exception e) {
	            e.printStackTrace();
	            uiHandler.sendEmptyMessage(GETINFO_FINISH);
	        }
	              break;
	      case GETINFO1:                    
	          Map<String, Object> param1 = new HashMap<String, Object>();
	          param1.put("CeinID", loginsettings.getString("name", ""));
	          param1.put("pwd", loginsettings.getString("password", ""));
	          // Same request as GETINFO except shopType "1", and its reply comes back as Finish.
	          param1.put("shopType", "1");
	          param1.put("page", "1");
	          param1.put("pageSize", "10");
	          param1.put("key", key);
	          param1.put("baseTime", "");

	          try {
	        	  String resultString;
	            	resultString = HttpUtils.post(
	                        "mbGetShopCourseList", "", param1);
	            MbGetShopCourseList Courselist = new MbGetShopCourseList(new JSONObject(resultString));

	            
	            Message mes = new Message();
	            mes.obj = Courselist;
	            mes.what = Finish;
	            uiHandler.sendMessage(mes);
	        } catch (Exception e) {
	            e.printStackTrace();
	            uiHandler.sendEmptyMessage(Finish);
	        }
	              break;  
	      default:
	              break;
	      }
	    }
	  }

	/**
	 * Each tab title gets its own instance, with index 0 for the first page and 1 for the second.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		int one = offset * 2 + bmpW;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			if (index == 0) {
				textView1.setTextColor(0xff0fc9fe);
				textView2.setTextColor(0x77777777);
				imageView1.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.INVISIBLE);
			} else if (index == 1) {
				textView2.setTextColor(0xff0fc9fe);
				textView1.setTextColor(0x77777777);
				imageView2.setVisibility(View.VISIBLE);
				imageView1.setVisibility(View.INVISIBLE);
			}
			// Changing the page also calls onPageSelected on the pager listener, which sets
			// currIndex as well.
			mViewPager.setCurrentItem(index);

			Animation animation = new TranslateAnimation(one * currIndex, one
					* index, 0, 0);

			currIndex = index;
		}
	}
	
    /**
     * Feeds the dropdown ListView in showWindow from the shared title list, one text row per
     * entry.
     */
    public class BoughtcourseAdapter extends BaseAdapter {
        Context context;
        ArrayList<String>  list;
        LayoutInflater inflater;
        
        boolean fisrt = true;
        
        public BoughtcourseAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }
        
        public int getCount() {
            return list.size();
        }
        public Object getItem(int position) {
            return list.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Uses the ViewHolder pattern: a recycled row keeps its holder in the tag, so findViewById
         * runs only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bought_course_dropdown_item, null);
                viewHolder = new ViewHolder();
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.bought_course_dropdown_layout);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.bought_course_dropdown_txt);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            viewHolder.layout.setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				return false;
    			}
    		});
            
            // This listener replaces the one set just above, since a view holds a single touch
            // listener.
            viewHolder.layout.setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override  
                public boolean onTouch(View v, MotionEvent event) {  
                    switch (event.getAction()) { 
                    // On press the row's text becomes the header title and the list is redrawn;
                    // returning false lets the touch continue to the list.
                    case MotionEvent.ACTION_DOWN:
                    	TextView titleTextView = (TextView)v.findViewById(R.id.bought_course_dropdown_txt);
                    	String titleText = titleTextView.getText().toString();

                    	bought_course_Title.setText(titleText);
                    	adapter.fisrt = true;
                    	adapter.notifyDataSetChanged();
                    	break;
                    }
					return false;  
                }     	
    		});
            
            //选中项使用高亮背景
            if(selectIndex == position){
                // Both branches set a background because a recycled row keeps the one it had; the
                // row at selectIndex gets the highlight and every other row is reset to white.
                viewHolder.layout.setBackgroundResource(R.drawable.selecte_bg_hover);
            }else{
            	viewHolder.layout.setBackgroundColor(Color.WHITE);
            }
            
        	bought_course_Title_str = bought_course_Title.getText().toString();
            viewHolder.textView.setText(list.get(position));     
            
            return convertView; 
        }
       
        
        public class ViewHolder {
        	RelativeLayout layout;
            TextView textView;
        }
        
        /**
         * list is the same object as the fragment's list field, so passing that list here would
         * clear it and leave it empty.
         */
        public void refresh(List<String> list2) {
            list.clear();
            list.addAll(list2);
            notifyDataSetChanged();
        }
        
        public void add(String item) {
        	list.add(item);
        	notifyDataSetChanged();
        }
        
        public void add(ArrayList<String> item) {
        	list.addAll(item);
        	notifyDataSetChanged();
        }
    }
	
    //显示popupWindow
    public void showWindow(View parent, final TextView title) {
            //获取自定义布局文件的视图
            layout_dropdown = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bought_course_dropdown, null);
            // The adapter is shared, so title changes made by touching a row carry over to the
            // next time the window opens.
            listView = (ListView) layout_dropdown.findViewById(R.id.listView);
            
            listView.setAdapter(adapter);
            
            popupWindow = new PopupWindow(parent);
            
            popupWindow.setWidth(spinnerlayout.getWidth());
            // Height is three spinner rows plus 5 pixels; a 40-pixel spinner gives 125 pixels.
            popupWindow.setHeight(spinnerlayout.getHeight() * 3 + 5);
            //点其它地区会隐藏
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout_dropdown);
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
  			
  			@Override
  			public void onDismiss() {
  				// Puts back the normal title background that the spinner click swapped for the
  				// pressed one before opening.
  				title.setBackgroundResource(R.drawable.tanchu);
  			}
  		});
    }
    //回传课程类型接口
    public interface Course_Callbacks {
		/**
		 * Receives a string map from this fragment; the back button sends {"back": "1"}.
		 */
		public void onItemSelected_treaure(Map<String, String> mes);
	}


    /**
     * Row of the dropdown drawn with the highlight background; 1 marks the second entry.
     */
    private int selectIndex = 1;

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
      public void onClick(View v) {
          switch (v.getId()) {
          case R.id.spinnerid:
        	  bought_course_Title.setBackgroundResource(R.drawable.tanchu_press);
        	  showWindow(spinnerlayout,bought_course_Title);
              break;
          case R.id.bought_course_Back_btn:
        	    Map<String, String> map = new HashMap<String, String>();
				// In normal mode the back press is passed to the host activity; in search mode it
				// leaves search mode instead.
				if(flag_back) {    
		            map.put("back", "1");
		            mCourse_Callbacks.onItemSelected_treaure(map);            
				} else {
		            // The keyboard is hidden only when a view has focus, since the window token is
		            // taken from that view.
		            if (getActivity().getCurrentFocus() != null) {  
	            		InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		            	imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),  
		                            InputMethodManager.HIDE_NOT_ALWAYS); 
		            }
		            
		            // Clearing the key before sending GETINFO reloads the shopType 0 page without
		            // a filter.
		            key = "";
		            search.setText(key);
		            search.setVisibility(View.GONE);
		            bought_course_Title.setVisibility(View.VISIBLE);
		            search_btn.setVisibility(View.VISIBLE);
		            spinnerlayout.setVisibility(View.VISIBLE);      
		            flag_back = true;
		            flag_search = true;
		            btn.setBackgroundResource(R.drawable.nav_side);

	       			//发送消息到后台开始查询
		            Message mesg = new Message ();
	       			mesg.what=GETINFO;
	       			myHandler.sendMessage(mesg);	
		            
				}
	              break;
          case R.id.bought_course_search_btn:
        	    // The first press only opens the search field; while the field is shown, each
        	    // press queries with its current text, even an empty one.
        	    if(flag_search) {
		            search.setVisibility(View.VISIBLE);
		            search_btn.setVisibility(View.GONE);
		            bought_course_Title.setVisibility(View.GONE);
		            spinnerlayout.setVisibility(View.GONE);
		            flag_back = false;
		            flag_search = false;
		            btn.setBackgroundResource(R.drawable.return_btn);
        	    } else {
        	    	//发送消息到后台开始查询
        	    	key = search.getText().toString();
        			Message mesg = new Message ();
        			mesg.what=GETINFO;
        			myHandler.sendMessage(mesg);
        	    }
	              break;
          }
      }
    };
    
    private void switchFragment(Fragment fragment) {
	    	if (getActivity() == null)
			return;
		}

}
