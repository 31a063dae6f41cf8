/*
 * Shows a speaker's profile fields from the detail object it was built with and loads the
 * speaker's head image in the background. onCreateView fills the text views, starts a
 * HandlerThread and queues one GETINFO message. MyHandler downloads the bitmap on that thread when
 * the URL is not empty and signals uiHandler, which rounds the corners and shows the image.
 * mHeaderBmp is shared by the two threads, and onDestroyView quits the thread.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbGetSpeakerDetail;
import com.telmevia.cloudclass.utils.LoadImg;

public class Teacher_info_Frag extends Fragment{
	private TextView carrer;
	private TextView city;
	private TextView email;
	private TextView main_page;
	private TextView introduction;
	private TextView main_userid;
	private TextView teacher_info_name;
	private ImageView teacher_info_img;
	private Handler mHandler;
	private HandlerThread handlerThread;
	private  MyHandler myHandler;
	/**
	 * Written by the download on the background thread, then replaced with the rounded copy on the
	 * main thread.
	 */
	Bitmap mHeaderBmp;
	MbGetSpeakerDetail mbGetSpeakerDetail;
	 /**
	  * GETINFO is handled by MyHandler on the background looper, and GETINFO_FINISH by uiHandler
	  * on the main thread.
	  */
	 private static final int GETINFO = 101;
     private static final int GETINFO_FINISH = 104;
     
     /**
      * The detail object reaches the fragment only through this constructor. The instance is
      * retained, so a turned screen keeps it.
      */
     @SuppressLint("ValidFragment")
 	public Teacher_info_Frag( MbGetSpeakerDetail mbGetSpeakerDetail){
 		setRetainInstance(true);
 		this. mbGetSpeakerDetail=mbGetSpeakerDetail;
 	}
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated with no parent, so the layout parameters of the XML root are not applied.
    	View infoview=inflater.inflate(R.layout.teacher_basic_info, null);
        carrer=(TextView) infoview.findViewById(R.id.career);
        city=(TextView) infoview.findViewById(R.id.city);
    	email=(TextView) infoview.findViewById(R.id.email);
    	main_page=(TextView) infoview.findViewById(R.id.main_page);
    	introduction=(TextView) infoview.findViewById(R.id.introduction);
    	main_userid=(TextView) infoview.findViewById(R.id.main_userid);
    	teacher_info_name=(TextView) infoview.findViewById(R.id.teacher_info_name);
    	teacher_info_img=(ImageView) infoview.findViewById(R.id.teacher_info_img);
    	
    	// Every field comes from getSpeakerInfo of the object passed to the constructor, so that
    	// object must be non-null by this point.
    	carrer.setText(mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getTitle());
    	city.setText(mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getCity());
    	email.setText(mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getEmail());
    	main_page.setText(mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getHome());
    	introduction.setText(mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getSummary());
    	main_userid.setText(mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getOrgCeinID());
    	teacher_info_name.setText(mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getName());
    	
    	// Each new view starts its own thread; onDestroyView quits it.
    	handlerThread=new HandlerThread("thread");
		handlerThread.start();
		myHandler=new MyHandler(uiHandler , handlerThread.getLooper());
		myHandler.sendEmptyMessage(GETINFO);
    	return infoview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handlerThread != null) {
            // Quitting drops only the queued messages; a download already running is not
            // interrupted.
            handlerThread.quit();
        }
    }
    

/*
 * 消息处理类
 */
    private class MyHandler extends Handler{
    private Handler uiHandler;
    public MyHandler(Handler uiHandler , Looper looper){
    super(looper);
    this.uiHandler = uiHandler;
    }

    @Override
    public void handleMessage(Message msg) {
     super.handleMessage(msg);
     switch (msg.what) {
    //头像
      case GETINFO:
     // getActivity is read on the background thread at the moment the message runs.
     LoadImg loader1 = new LoadImg(getActivity().getApplicationContext());
	 String urlString=mbGetSpeakerDetail.getSpeakerDetail().getSpeakerInfo().getHeadUrl();
	    // For a null or empty URL nothing loads and no message is sent, so the image view keeps
	    // whatever the layout gives it.
	    if(urlString!=null&&!urlString.equals("")){
			mHeaderBmp = loader1.getBitmapByUrl(urlString);
			uiHandler.sendEmptyMessage(GETINFO_FINISH);
			}
	  break;  
   } 
   } 
   } 
/*
* 消息接收处理类
* */
   private Handler uiHandler = new Handler() {
   // Created with the fragment on the main thread, so this runs on the main looper, where it may
   // set the image view.
   public void handleMessage(Message msg) {
	switch (msg.what) {
  // 头像加载结束
	case GETINFO_FINISH:
		mHeaderBmp = LoadImg.getRoundedCornerBitmap(mHeaderBmp, 2.0F);
		teacher_info_img.setImageBitmap(mHeaderBmp);
    break;
	}
	}
 };
   public class myhandle extends Handler{

	   public myhandle() {
	    }
	    @Override
	    public void handleMessage(Message msg) {
	     super.handleMessage(msg);
	   }
    }
}
