/*
 * Shows in-progress and finished downloads as two fragment pages in a ViewPager, with two tab
 * labels whose cursor images follow the selected page. Tapping a label or swiping both update the
 * cursors and the shared currIndex. onCreate binds the download service through the application
 * context, and onDestroy unbinds it with the same connection, so those two calls must stay paired.
 * The header switches between a title view and a search field, and flag_back decides whether the
 * back button closes the search or finishes the activity. Taps on items in either fragment come
 * back through the callback methods and open a state screen for the tapped course code.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentViewPagerAdapter;
import com.zalrovik.mycourse.MydownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadManage extends FragmentActivity implements Download_fragment.Course_Callbacks, Downloadever_fragment.Course_Callbacks{
    private ViewPager mViewPager; // 用来放置界面切换
    /**
     * Set only by mServiceConn: null until onServiceConnected runs, and null again after the
     * service disconnects.
     */
    private MydownloadService mService;//获取下载服务
    private MyOnPageChangeListener myOnPageChangeListener;
    private Course_Callbacks mCourse_Callbacks;
    private int bmpW;
    private ImageView imageView;
    private ImageView imageView1;
    private ImageView imageView2;
    private int offset = 0;
    /**
     * Shared by both listeners: each builds its translation from this index to the new one and
     * then stores the new one.
     */
    private int currIndex = 0;// 当前页卡编号
    private TextView textView1;
    private TextView textView2;
    private List<Fragment> mFragmentList;
    private LinearLayout down_layout;
    private EditText search;
    private Button course_homepage_search_btn;
    private TextView course_homepage_Title;
    private Button course_homepage_Back_btn;
    /**
     * True means the back button finishes the activity; false means the search field is showing,
     * and back returns to the title.
     */
    private boolean flag_back=true;
    private boolean flag_search=true;
    private String key="";
    private TextView textView=null;
    private ArrayList<String> items=new ArrayList<String>();

    /**
     * Inflated in onCreate with no parent view.
     */
    private LinearLayout layout_empty_viewInfo;// 空显示控件
    private TextView textView_empty_viewInfotext;// 空显示控件
    Fragment fragment0;
    Fragment fragment1;
    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unbinds through the application context because the bind in onCreate used it; unbinding
        // through another context throws IllegalArgumentException because the connection is not
        // registered there.
        this.getApplicationContext().unbindService(mServiceConn);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        setContentView(R.layout.download);
        LayoutInflater layoutInflater = getLayoutInflater();
        this.layout_empty_viewInfo = (LinearLayout) layoutInflater.from(this).
                inflate(R.layout.custom_listview_empty_view, null);
        textView_empty_viewInfotext = (TextView) layout_empty_viewInfo
                .findViewById(R.id.custom_empty_view_textview_info);
        myOnPageChangeListener= new MyOnPageChangeListener();
        // Explicit: an implicit intent cannot bind a service since Android 5.
        Intent intent = new Intent(this, MydownloadService.class);
        intent.setAction("com.zalrovik.mycourse.MydownloadService");
        // BIND_AUTO_CREATE creates the service if it is not running; mService is filled later,
        // when onServiceConnected is called, not by this call.
        this.getApplicationContext().bindService(intent, mServiceConn, Service.BIND_AUTO_CREATE);
        mFragmentList = new ArrayList<Fragment>();
        down_layout= (LinearLayout) findViewById(R.id.down_layout);
        // Needs the layout set above, since it looks the tab views up inside down_layout.
        InitTextView(down_layout);
        search = (EditText)findViewById(R.id.search);
        course_homepage_search_btn=(Button)findViewById(R.id.course_homepage_search_btn);
        course_homepage_Title=(TextView)findViewById(R.id.course_homepage_Title);
        course_homepage_Back_btn=(Button)findViewById(R.id.course_homepage_Back_btn);
        mViewPager = (ViewPager)findViewById(R.id.content_vPager);
        // The adapter gets the list while it is still empty, so notifyDataSetChanged after the
        // adds is what makes the pager show both pages.
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList));
        mViewPager.setOnPageChangeListener(myOnPageChangeListener);
        // With a limit of 2, both pages stay alive when the user switches between them, so neither
        // fragment's views are rebuilt.
        mViewPager.setOffscreenPageLimit(2);
        fragment0 = new Download_fragment();
        // List order sets the page index: 0 is in-progress and 1 is finished, matching the
        // MyOnClickListener indexes and the onPageSelected positions.
        mFragmentList.add(fragment0);
        fragment1 = new Downloadever_fragment();
        mFragmentList.add(fragment1);
        mViewPager.getAdapter().notifyDataSetChanged();
        course_homepage_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In title mode the tap shows the search field and hides the button and title;
                // clearing flag_back makes the next back tap leave search mode instead of
                // finishing.
                if(flag_search){
                    search.setVisibility(View.VISIBLE);
                    course_homepage_search_btn.setVisibility(View.GONE);
                    course_homepage_Title.setVisibility(View.GONE);
                    course_homepage_Title.setVisibility(View.GONE);
                    flag_back=false;
                    course_homepage_Back_btn.setBackgroundResource(R.drawable.return_btn);
                }else{
                    // Otherwise the tap only stores the current search text in key.
                    key = search.getText().toString();
                }
            }
        });
        course_homepage_Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> map=new HashMap<String,String>();
                // Finishes in title mode; in search mode it restores the title and search button,
                // sets flag_back back to true and swaps the back icon to nav_side.
                if(flag_back){
                    finish();
                }else{
                    search.setVisibility(View.GONE);
                    course_homepage_Title.setVisibility(View.VISIBLE);
                    course_homepage_search_btn.setVisibility(View.VISIBLE);
                    course_homepage_Title.setVisibility(View.VISIBLE);
                    flag_back=true;
                    course_homepage_Back_btn.setBackgroundResource(R.drawable.nav_side);
                }
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search
                            .getContext()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard is
                    // hidden unless the user forced it open.
                    imm.hideSoftInputFromWindow(
                            DownLoadManage.this.getCurrentFocus()
                                    .getWindowToken(), 2);
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Starts with the first page's cursor visible and the second hidden, matching the pager's
     * initial page 0.
     */
    private void InitTextView(View view) {
        textView1 = (TextView)view.findViewById(R.id.downloading);
        textView2 = (TextView)view.findViewById(R.id.downloaded);
        imageView1= (ImageView)view.findViewById(R.id.cursor1);
        imageView2= (ImageView)view.findViewById(R.id.cursor2);
        imageView2.setVisibility(View.INVISIBLE);
        imageView1.setVisibility(View.VISIBLE);
        // The index given to each listener is the page it selects, so it must match the order of
        // mFragmentList.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        /**
         * Computed once, when the listener is built, from offset and bmpW as they are then; with
         * offset 10 and bmpW 80, one is 100, and moving from tab 0 to tab 1 gives a translation
         * from x 0 to x 100.
         */
        int one = offset * 2 + bmpW;
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
            } else if (index == 1) {
                imageView2.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.INVISIBLE);
            }
            // Shows the chosen page; the cursor visibility was already set above for indexes 0 and
            // 1, and any other index leaves it unchanged.
            mViewPager.setCurrentItem(index );
            Animation animation = new TranslateAnimation(
                    one * currIndex, one * index, 0, 0);
            // Stored after the translation is built, so the start position uses the previous tab.
            currIndex = index;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Like the click listener's value, fixed when onCreate creates this listener, using offset
         * and bmpW as they are at that moment.
         */
        int one = offset * 2 + bmpW;
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs after a swipe or setCurrentItem lands on a page; only positions 0 and 1 change
            // the cursors.
            if (position == 0) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                imageView2.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.INVISIBLE);
            }
            Animation animation = new TranslateAnimation(
                    one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            // Duration is in milliseconds, so the slide would last 300 ms.
            animation.setDuration(300);
        }
    }
    //接口回调
    public interface Course_Callbacks{
        /**
         * 下载列表项被选中(下载中)
         */
        public void onItemSelected_download(Map<String,String> courseMap);
    }
    @Override
    public void onItemSelected_download_fragment(Map<String,String> map){
        // Called by Download_fragment; only maps holding a "downloading" key open DownLoadState,
        // and other maps are ignored. The classname extra names this activity as the caller, and a
        // map without "coursecode" passes a null extra.
        if(map.containsKey("downloading")){
            Intent it=new Intent(DownLoadManage.this,DownLoadState.class);
            it.putExtra("coursecode", map.get("coursecode"));
            it.putExtra("classname","DownLoadManage");
            startActivity(it);
        }
    }
    @Override
    public void onItemSelected_downloadever_fragment(Map<String,String> map){
        // Called by Downloadever_fragment; only maps holding "downloadevering" open
        // DownLoadeverState, and only the course code is passed, with no classname extra.
        if(map.containsKey("downloadevering")){
            Intent it=new Intent(DownLoadManage.this,DownLoadeverState.class);
            it.putExtra("coursecode", map.get("coursecode"));
            startActivity(it);
        }
    }
    //绑定服务
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that code reading mService can tell the service connection is gone.
            mService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns a MydownloadService.ServiceBinder; any other
            // binder type throws ClassCastException here.
            mService = ((MydownloadService.ServiceBinder) service).getService();
        }
    };
}
