/*
 * Hosts a two-page swipeable screen (a lucky-draw page and a prize list) with a sliding cursor bar
 * under two tab labels, and a shared login-prompt dialog. Tab clicks go through ButListener and
 * swipes go through MyOnPageChangeListener. Both move the ViewPager, animate the cursor by one
 * page width and recolor the labels, and both keep currIndex as the shared record of the active
 * page. When a page fragment reports a login problem through onItemLoginfrag, the dialog offers
 * the Login screen. A successful result in onActivityResult rebuilds both pages.
 */
package com.zalrovik.mycourse.qpf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycourse.Number_fragment;
import com.zalrovik.mycourse.zqb.Login;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class More_activity extends FragmentActivity implements Number_fragment.Course_Callbacks,com.zalrovik.mycourse.Download_fragment.Course_Callbacks,More_activity_lucky.More_Callbacks{

	private ImageView imageView;  //图片
	private int bmpW; 			                     //图片宽度
	private TextView luckyTry=null;
	private TextView prizes=null;
	private Button back;
	/**
	 * One listener instance serves the back button and both tab labels; it tells them apart by
	 * view id.
	 */
	private ButListener butlistener=new ButListener();
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	private MyOnPageChangeListener myOnPageChangeListener; //FragmentTab改变的监听
	/**
	 * Static, so it outlives this activity instance; showloginDialog compares its owner activity
	 * before reusing it.
	 */
	private static Dialog loginDialog;
	private TabPagerAdapter tabPagerAdapter;
	/**
	 * Horizontal gap before the cursor; with bmpW at half the screen it always works out to zero.
	 */
	private float offset = 0;        									  //偏移量
	/**
	 * Index of the page the cursor currently sits under; animations start from currIndex times the
	 * page distance.
	 */
	private int currIndex = 0; 					                          //当前页卡编号
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无title
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_activity);
		this.luckyTry = (TextView) super.findViewById(R.id.luckyTry);
		// The first color marks the active tab and the second the inactive one; page 0 starts
		// active, matching currIndex = 0.
		this.luckyTry.setTextColor(0xff0fc9fe);
		this.prizes = (TextView) super.findViewById(R.id.prizes);
		this.prizes.setTextColor(0x77777777);
		this.back = (Button) super.findViewById(R.id.back);
		this.mViewPager = (ViewPager)  super.findViewById(R.id.vPager);
		this.luckyTry.setOnClickListener(this.butlistener);
		this.prizes.setOnClickListener(this.butlistener);
		this.back.setOnClickListener(this.butlistener);
		/**初始化ImageView**/
		this.InitImageView();  
		/**初始化FragmentTab**/
		this.myOnPageChangeListener=new MyOnPageChangeListener();
		// List order fixes the page indexes: 0 is the lucky page and 1 the prize page, which the
		// click and page listeners assume.
		this.mFragmentList = new ArrayList<Fragment>();
		this.mViewPager.setOnPageChangeListener(this.myOnPageChangeListener);
		/**把需要变换的对象放进列表**/
		Fragment more_activity_lucky=new More_activity_lucky();
		this.mFragmentList.add(more_activity_lucky);
		Fragment more_activity_prize=new More_activity_prize();
		this.mFragmentList.add(more_activity_prize);
		/**缓存页面数**/
		this.mViewPager.setOffscreenPageLimit(2);
		/**设置适配器**/
	    this.mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mFragmentList));
      }

	  /**
	     * 初始化图片横线
	     */
	    private void InitImageView() {
	        this.imageView = (ImageView) findViewById(R.id.cursor);
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int screenW = dm.widthPixels; // 获取分辨率宽度
	        // The cursor spans one tab, so with two tabs it is half the screen width, e.g. 1080 px
	        // gives bmpW 540.
	        this.bmpW = screenW/2;
	        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(bmpW,8);//可以改image_cursor的高口度
	        this.imageView.setLayoutParams(lp);
	        // (1080/2 - 540)/2 = 0, so the cursor starts flush left and each page step moves it
	        // offset*2 + bmpW = 540 px.
	        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
	        Matrix matrix = new Matrix();
	        matrix.postTranslate(offset, 0);// 平移到初始位置
	        this.imageView.setImageMatrix(matrix);// 设置动画初始位置
	    }

	     
	    /** 
		 * 登录提示对话框
		 */
		private void showloginDialog(){
			// This activity's existing dialog is reused and shown again if hidden; in every other
			// case a new one is built and replaces the static reference.
			if (More_activity.loginDialog != null&&More_activity.loginDialog.getOwnerActivity()==this) {
				if(!loginDialog.isShowing()){
					loginDialog.show();
				}
			} else {
				// Records the owner so a later call from this same activity reuses the dialog
				// instead of building another.
				loginDialog = new Dialog(this);
				loginDialog.setOwnerActivity(this);
				View view = this.getLayoutInflater().inflate(R.layout.more_hint_dialog, null);
				Button ok = (Button) view.findViewById(R.id.ok);
				Button cancel = (Button) view.findViewById(R.id.cancel);
				TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        		TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        		dialog_title.setText("登录提示");
        		dialog_content.setText("您已经在其他客户端登录或登录超时，请重新登录！");
        		ok.setText("立即登录");
				// Has to precede setContentView on the dialog, for the same reason as in onCreate.
				loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loginDialog.setContentView(view);
				if(!loginDialog.isShowing()){
					loginDialog.show();
				}
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loginDialog.dismiss();
    					Intent moreNews = new Intent(More_activity.this, Login.class);
    					moreNews.setAction("More_activity");
    					// Request code 1001 is the one onActivityResult checks to rebuild the
    					// pages after login.
    					startActivityForResult(moreNews, 1001);
    					// Clearing the static reference makes the next prompt build a fresh
    					// dialog.
    					loginDialog = null;
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loginDialog.dismiss();
    					loginDialog = null;
    					// Declining to log in closes this whole screen.
    					finish();
					}
				});
			}
		}
		     
	    /*
	     * 登录成功后的返回页面
	     */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// -1 is Activity.RESULT_OK, so the pages are only rebuilt when the login screen
			// reports success.
			if(resultCode==-1){
				if(requestCode==1001){
					// New fragment instances and a new adapter make both pages load again with the
					// fresh login.
					this.mFragmentList.clear();
					/**把需要变换的对象放进列表**/
					Fragment more_activity_lucky=new More_activity_lucky();
					this.mFragmentList.add(more_activity_lucky);
					Fragment more_activity_prize=new More_activity_prize();
					this.mFragmentList.add(more_activity_prize);
					/**缓存页面数**/
					this.mViewPager.setOffscreenPageLimit(2);
					/**设置适配器**/
					this.mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mFragmentList));
					
				}
			}
		}

	   
	    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

	    	/**
	    	 * 构造方法
	    	 */
	    	public MyOnPageChangeListener()
	    	{
	    	}
	    	@Override
	    	public void onPageScrolled(int arg0, float arg1, int arg2) {
	    	}

	    	@Override
	    	public void onPageScrollStateChanged(int arg0) {
	    	}
	        
	    	 /* 当Fragment改变时 即TAB切换*/
		    	 @SuppressLint("ShowToast")
		         public void onPageSelected(int arg0) {
		    		 // Distance between adjacent page positions, e.g. 0*2 + 540 = 540 px.
		    		 float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		    		 float two = one * 2;// 页卡1 -> 页卡3 偏移量

		    		 /*偏移*/
		    		 TranslateAnimation animation = new TranslateAnimation(
		    			    currIndex*one, arg0*one, 0, 0);//显然这个比较简洁，只有一行代码。
		    		 // Updated only after the animation is built, so the animation starts from the
		    		 // previous page's position.
		    		 currIndex = arg0;
		    		 animation.setFillAfter(true);// True:图片停在动画结束位置
		    		 animation.setDuration(300);
		    		 imageView.startAnimation(animation);
		             // Index 0 is the lucky page, so any other index highlights the prize label.
		             if(arg0==0){
		            	 luckyTry.setTextColor(0xff0fc9fe);
		            	 prizes.setTextColor(0x77777777);
		             }
		             else{
		            	 luckyTry.setTextColor(0x77777777);
		            	 prizes.setTextColor(0xff0fc9fe);
		             }
		         }
	    };
	    
	    
	    /*TAB变化监听类*/ 
		public class ButListener implements View.OnClickListener{
					@SuppressLint("ParserError")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.back:
							More_activity.this.finish();
							break;
						case R.id.luckyTry:
							int i1 = 0;
				    		 
				    		// Same page distance as in onPageSelected, truncated to whole pixels.
				    		int one = (int) (offset * 2 + bmpW);
				    		
				    		mViewPager.setCurrentItem(i1);
				    		
				    		//对imagview参数设置偏移
				    		TranslateAnimation animation = new TranslateAnimation(
				    			    currIndex*one, i1*one, 0, 0);//显然这个比较简洁，只有一行代码。
				    		// Keeps currIndex in step with the swipe listener so later animations
				    		// start from the right spot.
				    		currIndex = i1;
				    		animation.setFillAfter(true);// True:图片停在动画结束位置
				    		animation.setDuration(300);
				            imageView.startAnimation(animation);
				            luckyTry.setTextColor(0xff0fc9fe);
				            prizes.setTextColor(0x77777777);
							break;
						case R.id.prizes:
							int i2 = 1;
							// Recomputed here because each case declares its own locals.
							int two = (int) (offset * 2 + bmpW);
							
							/**对viewpager进行设置**/
							mViewPager.setCurrentItem(i2);
							/**作偏移**/
							Animation animation1 = new TranslateAnimation(
									currIndex*two, i2*two, 0, 0); 
							currIndex = i2;
							animation1.setFillAfter(true);// True:图片停在动画结束位置
							animation1.setDuration(300);
							imageView.startAnimation(animation1);
							
							/**改变颜色**/
				            luckyTry.setTextColor(0x77777777);
				            prizes.setTextColor(0xff0fc9fe);
							break;
						default:
							break;
						}
					}
					
		}

		/**
		 * These empty methods exist only to satisfy the fragment callback interfaces.
		 */
		@Override
		public void onItemSelected_download() {
			
		}

		@Override
		public void onItemSelected_numberfrag() {
			
		}

		@Override
		public void onItemLoginfrag(Map<String, String> map) {
			// The prompt only appears when the fragment includes the "more_Callbacks" key; other
			// maps are ignored.
			if(map.containsKey("more_Callbacks"))
			 this.showloginDialog();
		}
	    
}
