/*
 * Builds a four-page course screen: a ViewPager of chapters, lecture, related and summary child
 * fragments, four tab labels that highlight the current page, and a button bar whose clicks become
 * small string maps handed to the host activity through Course_Callbacks. onCreateView first reads
 * course data and login credentials from two SharedPreferences files. It then wires the views,
 * creates the pages with those credentials, and makes sure a share image file exists on disk.
 * onAttach must run before any click so the callback is set, and onDetach clears it again. Tab
 * label clicks and page swipes both go through currIndex, so the highlight and the shown page stay
 * in step.
 */
package com.zalrovik.mycourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycloudclassroom.defeaultFragment;
import com.zalrovik.mycourse.zqb.Login;
import com.telmevia.classcloud.vo.Chapter;
import com.telmevia.classcloud.vo.MbGetCourseChapters;
import com.telmevia.cloudclass.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Content_Fragment extends Fragment {

	private HorizontalScrollView horizontalScrollView = null;
	private int bmpW;//动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the selected page, from 0 to 3. It is shared by MyOnClickListener and
	 * MyOnPageChangeListener, and each of them overwrites it before re-highlighting.
	 */
	private int currIndex = 0;// 当前页卡编号
	private TabPagerAdapter tabPagerAdapter;
	private ViewPager mViewPager;
	private MyOnPageChangeListener myOnPageChangeListener;
	private List<Fragment> mFragmentList;
	private TextView textView1, textView2, textView3, textView4;
	private ArrayList<String> items = new ArrayList<String>();
	private Button cancel,cancel_two,buy,xinlang,weixin;
	private Button more;
	private String CeinID;
	private String pwd;
	/**
	 * Static, so one value is shared by every instance. It is read when onCreateView builds
	 * Content_Chapters, so setName must be called before the view is created for the chapters page
	 * to receive it.
	 */
	private static String name;
	private RelativeLayout ba,com_2,sh,shar,main;
	private RelativeLayout show_layouts,hide_layout,hide_layout_two;
	private String orgCeinID;
	private SharedPreferences settings;
	/**
	 * Cast from the host activity in onAttach and set back to null in onDetach. Each click path
	 * below calls it directly, so a click after detach would hit a null reference.
	 */
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * Most maps carry the action name under key "1". The shopping map is the one exception: it
	 * carries "eshopping" plus course and chapter codes.
	 */
	public interface Course_Callbacks {
		public void onItemSelected_Fragments( Map<String, String>  result);
	}
	
	private MbGetCourseChapters mbGetCourseChapters=null;
	
	private Fragment Lecture = null;
	private Fragment Content_Relative = null;
	private Fragment Content_Summary = null;
	/**
	 * Kept as a typed reference, apart from mFragmentList, so the shopping click can pull the
	 * loaded chapter list from it.
	 */
	private Content_Chapters content_Chapters;
	
	private Fragment fragment = new defeaultFragment();
	private Fragment fragment1 = new defeaultFragment();
	private Fragment fragment2 = new defeaultFragment();

	private LayoutInflater layout_Inflater;
	private LinearLayout layout_custom_progress;
	private ImageView imageView_custom_progress;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private SharedPreferences info;
	private String code1;
	private String orgName;
	private Utils utils;

	private SharedPreferences loginsettings;

	private boolean isloging=false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment. It is
	 * handed to MyHandler as its route back to the UI side.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	/**
	 * One listener serves the whole button bar, the share panel buttons and the back/main links,
	 * and dispatches on the clicked view's id.
	 */
	OnClickListener v=new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The cancel buttons hide their panel and make show_layouts focusable again, so the
			// main layout can take focus once the overlay is gone.
			case R.id.cancel:
				hide_layout.setVisibility(View.INVISIBLE);
				
				show_layouts.setFocusable(true);
				show_layouts.setFocusableInTouchMode(true);
				break;
			case R.id.cancel_two:
				hide_layout_two.setVisibility(View.INVISIBLE);
				
				show_layouts.setFocusable(true);
				show_layouts.setFocusableInTouchMode(true);
				break;
			// Back and main send the same "back" map, so the activity cannot tell them apart.
			case R.id.course_content_back:
				Map<String, String>result2=new HashMap<String, String>();
				result2.put("1", "back");
				mCourse_Callbacks.onItemSelected_Fragments(result2);
				break;
			case R.id.course_content_main:
			    Map<String, String>result3=new HashMap<String, String>();
				result3.put("1", "back");
				mCourse_Callbacks.onItemSelected_Fragments(result3);
				break;
			case R.id.course_content_comment:
				
				Map<String, String>result4=new HashMap<String, String>();
				result4.put("1", "comment");
				// The course code is re-read from preferences on each click, defaulting to "1111",
				// rather than taken from code1 cached in onCreateView.
				result4.put("courseCode", info.getString("code", "1111"));
				mCourse_Callbacks.onItemSelected_Fragments(result4);
				break;
			case R.id.course_content_share:
				 // The login flag is read fresh on every click, so a login made in the Login
				 // activity takes effect without recreating this fragment.
				 isloging=loginsettings.getBoolean("successLogin", false);  
				if (!isloging) {
					Intent it = new Intent(getActivity(), Login.class);
					startActivity(it);
				}else{
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("1", "share");
					hashMap.put("imgurl", info.getString("imgurl", ""));
					hashMap.put("orgName", orgName);
					mCourse_Callbacks.onItemSelected_Fragments(hashMap);	
					// After handing the share request to the activity, this also broadcasts the
					// isDishomeimg action with its boolean extra set to true.
					sendMyBroadcast(getActivity(),"android.intent.action.isDishomeimg",true);
				}
				
				break;
			case R.id.course_content_shopping:

				Map<String, String>result5=new HashMap<String, String>();
				result5.put("eshopping", "1");
				result5.put("coursecode", code1);
				StringBuffer sb=new StringBuffer();
				// The loop dereferences the returned object and its chapter list directly. Both
				// must therefore be non-null when this button is tapped.
				mbGetCourseChapters=content_Chapters.GetCourseChapters();
				for (int i = 0; i < mbGetCourseChapters.getChapterList().getChapter().size(); i++) {
					// Each chapter code is followed by ":", including the last one. For example,
					// codes "A1" and "B2" produce "A1:B2:", and an empty list produces "".
					sb.append(((Chapter) mbGetCourseChapters.getChapterList().getChapter().get(i)).getChapterCode()+":");
				}
				String chaptercode =sb.toString();
				result5.put("chaptercode", chaptercode);
				mCourse_Callbacks.onItemSelected_Fragments(result5);
				break;
			case R.id.buy:
				
				Map<String, String>result6=new HashMap<String, String>();
				result6.put("1", "buy");
				mCourse_Callbacks.onItemSelected_Fragments(result6);
				break;
			case R.id.xinlang:
				
				Map<String, String>result7=new HashMap<String, String>();
				result7.put("1", "xinlang");
				result7.put("summary",summary);
				mCourse_Callbacks.onItemSelected_Fragments(result7);
				break;
			// The qq button sends the action name "weixin", together with the same summary value
			// the xinlang button sends.
			case R.id.qq:
				
				Map<String, String>result8=new HashMap<String, String>();
				result8.put("1", "weixin");
				result8.put("summary",summary);

				mCourse_Callbacks.onItemSelected_Fragments(result8);
				break;
			default:
				break;
			}
		
		}
	}; 
	/**
	 * Static path of the share image, filled in by initImage. Every instance shares the most
	 * recently computed value.
	 */
	private static String IMAGE_PATH;
	private static final String FILE_NAME="/wo_share_pic.jpg";
	private String summary;
	
	
	/**
	 * Binds the bar buttons and the three panels and registers the shared listener on every one of
	 * them. It then sets the start state: main layout visible, both overlay panels invisible.
	 */
	public void init(View view) {

		buy=(Button) view.findViewById(R.id.buy);
		cancel=(Button) view.findViewById(R.id.cancel);
		xinlang=(Button) view.findViewById(R.id.xinlang);
		weixin=(Button) view.findViewById(R.id.qq);
		cancel_two=(Button) view.findViewById(R.id.cancel_two);
		
		sh=(RelativeLayout) view.findViewById(R.id.course_content_shopping);
		ba=(RelativeLayout) view.findViewById(R.id.course_content_back);
		com_2=(RelativeLayout) view.findViewById(R.id.course_content_comment);
		
		shar=(RelativeLayout) view.findViewById(R.id.course_content_share);
		main=(RelativeLayout) view.findViewById(R.id.course_content_main);
		
		show_layouts=(RelativeLayout) view.findViewById(R.id.show_layouts);
		hide_layout=(RelativeLayout) view.findViewById(R.id.hide_layout);
		hide_layout_two=(RelativeLayout) view.findViewById(R.id.hide_layout_two);
		
		buy.setOnClickListener(v);
		cancel.setOnClickListener(v);
		cancel_two.setOnClickListener(v);
		xinlang.setOnClickListener(v);
		shar.setOnClickListener(v);
		main.setOnClickListener(v);
		com_2.setOnClickListener(v);
		sh.setOnClickListener(v);
		ba.setOnClickListener(v);
		weixin.setOnClickListener(v);
		
		show_layouts.setVisibility(View.VISIBLE);
		hide_layout.setVisibility(View.INVISIBLE);
		hide_layout_two.setVisibility(View.INVISIBLE);
	}

	/**
	 * Factory that attaches the bundle as fragment arguments, so the framework can restore them
	 * when it recreates the fragment.
	 */
	public static Content_Fragment getInstance(Bundle bundle) {
		Content_Fragment mContent_Fragment = new Content_Fragment();
		mContent_Fragment.setArguments(bundle);
		return mContent_Fragment;
	}
	
	
	
	
	 /**
	  * Sends an implicit broadcast carrying a single boolean extra under "isDisHomeimg". Whatever
	  * receivers register for the action decide what it does.
	  */
	 public void sendMyBroadcast(Context context,String action, boolean isDisHomeimg)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("isDisHomeimg", isDisHomeimg);
        context.sendBroadcast(intent);
	}
	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		Content_Fragment.name = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View View = inflater.inflate(R.layout.content_fragment_vpager, null);
		layout_custom_progress = (LinearLayout) inflater.inflate(R.layout.custom_progress_dialog, null);
		imageView_custom_progress = (ImageView) layout_custom_progress.findViewById(R.id.custome_progressdialog_imageview);
		myOnPageChangeListener = new MyOnPageChangeListener();
		mFragmentList = new ArrayList<Fragment>();
		// Each onCreateView starts a new background thread, and MyHandler runs its messages on
		// that thread's looper. onDestroyView quits it, which keeps repeated view creation from
		// piling up threads.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// "Content1" holds the selected course: its organisation id, code (default "1111") and
		// organisation name. The "Login" file below supplies the credentials passed to every page.
		info = getActivity().getSharedPreferences("Content1", Context.MODE_PRIVATE);
		orgCeinID = info.getString("orgCeinID", "");
		code1 = info.getString("code", "1111");
		orgName=info.getString("orgName", "");
		utils=new Utils(getActivity());
		
		loginsettings = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		CeinID=loginsettings.getString("name", "");
		pwd=loginsettings.getString("password", "");
		
		InitImageView(View);

		InitTextView(View);
		
		init(View);
		mViewPager = (ViewPager) View.findViewById(R.id.content_vPager);

		// The list order must match the tab labels: text1 to text4 map to indexes 0 to 3, which is
		// what MyOnClickListener and onPageSelected pass to setCurrentItem.
		mFragmentList = new ArrayList<Fragment>();
		content_Chapters=new Content_Chapters(CeinID, pwd, name, orgCeinID);
		mFragmentList.add(content_Chapters);
		mFragmentList.add(new Lecture(CeinID, pwd, orgCeinID));
		mFragmentList.add(new Content_Relative(CeinID, pwd, orgCeinID));
		mFragmentList.add(new Content_Summary(CeinID, pwd, orgCeinID));
		
		tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
				mFragmentList);
		mViewPager.setAdapter(tabPagerAdapter);
		mViewPager.setOnPageChangeListener(myOnPageChangeListener);
		// A limit of 3 keeps all four pages alive on either side of the current one. The pages,
		// including content_Chapters, are therefore not destroyed while the user swipes.
		mViewPager.setOffscreenPageLimit(3);
		
		// Runs after the views are set up. initImage needs getActivity() for the internal-storage
		// fallback and getResources() for the icon.
		initImage();
		return View;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Course_Callbacks, so
		// the failure shows at attach time instead of at the first click.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers a view destroyed before onCreateView created the thread.
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	public void dothing(Bundle bundle) {

		if (bundle.containsKey("lecture_item_title")) {

		}

	}

	/**
	 * 绑定TextView控件 设计文本点击监听
	 * 
	 * @param View
	 */
	private void InitTextView(View View) {
		// Each label gets a listener holding its fixed page index. The first label starts
		// highlighted to match page 0, which the ViewPager shows first.
		textView1 = (TextView) View.findViewById(R.id.text1);
		textView2 = (TextView) View.findViewById(R.id.text2);
		textView3 = (TextView) View.findViewById(R.id.text3);
		textView4 = (TextView) View.findViewById(R.id.text4);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
		textView1.setBackgroundColor(Color.parseColor("#ff8e01"));
		textView1.setTextColor(Color.WHITE);
	}

	private void InitImageView(View View) {
	}

	/**
	 * 自定义文本监听
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;
		/**
		 * Computed once, when the listener is constructed, from offset and bmpW as they are at
		 * that moment. Later changes to either field do not reach it.
		 */
		int one = offset * 2 + bmpW;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			Animation animation = new TranslateAnimation(currIndex * one,
					index * one, 0, 0);
			// currIndex is updated before the pager moves. setCurrentItem then fires
			// onPageSelected, which repaints the same highlight a second time.
			currIndex = index;
			if (index == 0) {
				textView1.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView1.setTextColor(Color.WHITE);

				textView2.setBackgroundColor(Color.TRANSPARENT);
				textView2.setTextColor(Color.BLACK);
				textView3.setBackgroundColor(Color.TRANSPARENT);
				textView3.setTextColor(Color.BLACK);
				textView4.setBackgroundColor(Color.TRANSPARENT);
				textView4.setTextColor(Color.BLACK);
				mViewPager.setCurrentItem(0);
			} else if (index == 1) {
				textView2.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView2.setTextColor(Color.WHITE);

				textView1.setBackgroundColor(Color.TRANSPARENT);
				textView1.setTextColor(Color.BLACK);
				textView3.setBackgroundColor(Color.TRANSPARENT);
				textView3.setTextColor(Color.BLACK);
				textView4.setBackgroundColor(Color.TRANSPARENT);
				textView4.setTextColor(Color.BLACK);
				mViewPager.setCurrentItem(1);
			} else if (index == 2) {
				textView3.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView3.setTextColor(Color.WHITE);

				textView2.setBackgroundColor(Color.TRANSPARENT);
				textView2.setTextColor(Color.BLACK);
				textView1.setBackgroundColor(Color.TRANSPARENT);
				textView1.setTextColor(Color.BLACK);
				textView4.setBackgroundColor(Color.TRANSPARENT);
				textView4.setTextColor(Color.BLACK);
				mViewPager.setCurrentItem(2);
			} else if (index == 3) {
				textView4.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView4.setTextColor(Color.WHITE);

				textView2.setBackgroundColor(Color.TRANSPARENT);
				textView2.setTextColor(Color.BLACK);
				textView3.setBackgroundColor(Color.TRANSPARENT);
				textView3.setTextColor(Color.BLACK);
				textView1.setBackgroundColor(Color.TRANSPARENT);
				textView1.setTextColor(Color.BLACK);
				mViewPager.setCurrentItem(3);
			}

		}
	}

	/**
	 * 自定义ViewPager的监听
	 * 
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// This is the swipe path. It keeps the same highlight rule as the label clicks: the
			// selected label turns orange with white text, and the other three turn transparent
			// with black text.
			Animation animation = new TranslateAnimation(currIndex * one,
					arg0 * one, 0, 0);
			currIndex = arg0;
			
			if (currIndex == 0) {
				textView1.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView1.setTextColor(Color.WHITE);
				textView2.setBackgroundColor(Color.TRANSPARENT);
				textView2.setTextColor(Color.BLACK);
				textView3.setBackgroundColor(Color.TRANSPARENT);
				textView3.setTextColor(Color.BLACK);
				textView4.setBackgroundColor(Color.TRANSPARENT);
				textView4.setTextColor(Color.BLACK);
				// The page is already selected here, so setCurrentItem points at the current page
				// again.
				mViewPager.setCurrentItem(0);
			} else if (currIndex == 1) {
				textView2.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView2.setTextColor(Color.WHITE);
				textView1.setBackgroundColor(Color.TRANSPARENT);
				textView1.setTextColor(Color.BLACK);
				textView3.setBackgroundColor(Color.TRANSPARENT);
				textView3.setTextColor(Color.BLACK);
				textView4.setBackgroundColor(Color.TRANSPARENT);
				textView4.setTextColor(Color.BLACK);
				mViewPager.setCurrentItem(1);
			} else if (currIndex == 2) {
				textView3.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView3.setTextColor(Color.WHITE);
				textView2.setBackgroundColor(Color.TRANSPARENT);
				textView2.setTextColor(Color.BLACK);
				textView1.setBackgroundColor(Color.TRANSPARENT);
				textView1.setTextColor(Color.BLACK);
				textView4.setBackgroundColor(Color.TRANSPARENT);
				textView4.setTextColor(Color.BLACK);
				mViewPager.setCurrentItem(2);
			} else if (currIndex == 3) {
				textView4.setBackgroundColor(Color.parseColor("#ff8e01"));
				textView4.setTextColor(Color.WHITE);
				textView2.setBackgroundColor(Color.TRANSPARENT);
				textView2.setTextColor(Color.BLACK);
				textView3.setBackgroundColor(Color.TRANSPARENT);
				textView3.setTextColor(Color.BLACK);
				textView1.setBackgroundColor(Color.TRANSPARENT);
				textView1.setTextColor(Color.BLACK);
				mViewPager.setCurrentItem(3);
			}


		}
	}

	/**
	 * Its handleMessage runs on the background looper and keeps a reference to the UI-thread
	 * handler passed in by onCreateView.
	 */
	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message threadMsg) {
			super.handleMessage(threadMsg);
		}
	}

	/**
	 * Ensures a share picture exists at IMAGE_PATH. Any failure, such as unwritable storage or an
	 * I/O error, is printed and swallowed, leaving the file missing or partly written.
	 */
	private void initImage() {

		try {
			// Uses the root of external storage when it is mounted, and otherwise the app's
			// private files directory. The file name is the same in both cases.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				IMAGE_PATH = getActivity().getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(IMAGE_PATH);
			// An existing file is reused unchanged, so the launcher icon is written only on the
			// first run at that path.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap bt = BitmapFactory.decodeResource(getResources(),com.viewpagerindicator.R.drawable.ic_launcher);
				
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting. The bitmap is the launcher icon from
				// the viewpagerindicator library's resources.
				bt.compress(CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
