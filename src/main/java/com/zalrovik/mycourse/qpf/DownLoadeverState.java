/*
 * Shows the finished downloads of one course, named by the "coursecode" intent extra, as a list
 * that reloads from DownloadType_dataUtils once a second. From this list the user can play a file
 * or enter an edit mode to mark items and delete them. A Timer posts UPDATE_LISTVIEW to uHandler
 * on the main thread, which re-reads the rows and refreshes the adapter. The adapter reads each
 * row's length, progress and mark value from the same data helper by task id. Edit mode is the
 * shared flag field, which getView reads for every row. Deletion runs on a background
 * HandlerThread through MyHandler, which removes the files and then asks uHandler to reload.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.ProxyMP4Player;
import com.zalrovik.mycourse.DownloadType_dataUtils;
import com.zalrovik.mycourse.MydownloadService;
import com.telmevia.cloudclass.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadeverState extends Activity {
	/**
	 * Course whose finished items are shown; null until onCreate reads it, and used by every list
	 * query and by the bulk mark and delete actions.
	 */
	private String coursecode=null;
	private Button back,stopandrun,qkaishi,qzanting, ok,fanxuan,quanxuan,shanchu;
	public boolean  bindServiceFlag =false;
	private Intent itt;
	private DownloadType_dataUtils datautils;
    private MyHandler myHandler;
    /**
     * Set in onCreate from the service's static binder when the service already runs, or by
     * mServiceConn when a bind connects; null after a disconnect.
     */
    public  MydownloadService mService; 
    private HandlerThread handlerThread;
    /**
     * Rows from getDownloadeverItem; getView reads "taskid" (cast to Integer), "chapter" and
     * "filename" from each map. The whole list is replaced on each reload, and the adapter reads
     * this field directly.
     */
    private List<Map<String, Object>> list=null;
    private ListView listview;
    private LinearLayout panelLayout;
    private ProgressBar bar;
    /**
     * Runs task every 1000 ms from onCreate until onDestroy cancels it.
     */
    private Timer timer=new Timer();
    /**
     * Edit mode: true while the selection panel is shown. getView reads it for every row, so a
     * change shows only after the adapter is next refreshed.
     */
    public boolean flag=false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so list replacement and adapter refresh happen where ListView requires
     * them.
     */
    private Handler uHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case UPDATE_LISTVIEW:
					   // list must be reassigned before notifyDataSetChanged, because getCount and
					   // getView read the field and would otherwise redraw the old rows.
					   list=datautils.getDownloadeverItem(coursecode);
					   adapter.notifyDataSetChanged();	
					break;	   
			}
		}
	};
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves views and list to
     * uHandler.
     */
    TimerTask task = new TimerTask() {
        public void run() {          
           Message msg =new Message(); 
           msg.what =UPDATE_LISTVIEW; 
           uHandler.sendMessage(msg);    	            
        }
    }; 
	 /**
	  * Keeps mService in step with a bound connection: the binder is cast to
	  * MydownloadService.ServiceBinder on connect and the reference is cleared on disconnect.
	  */
	 private ServiceConnection mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = ((MydownloadService.ServiceBinder) service).getService();
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
		    }
		};
       
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.download_state);
		coursecode=getIntent().getStringExtra("coursecode");
		// start() must come before getLooper(), since the looper exists only once the thread runs;
		// MyHandler then runs file deletion off the main thread.
		handlerThread=new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uHandler,handlerThread.getLooper());
		// An already running service is reached through its static binder; otherwise the service
		// is only started here, and mService stays null in this method.
		if(MydownloadService.mBinder!=null){
			 mService=MydownloadService.mBinder.getService();
		}else{
			Intent it = new Intent(DownLoadeverState.this, MydownloadService.class);
			it.setAction("com.zalrovik.mycourse.MydownloadService");
			startService(it);
		}
		back=(Button) findViewById(R.id.course_homepage_Back_btn);
		stopandrun=(Button) findViewById(R.id.course_homepage_search_btn);
		ok=(Button)findViewById(R.id.ok);
		qkaishi=(Button)findViewById(R.id.b);
		qzanting=(Button)findViewById(R.id.u);
		panelLayout=(LinearLayout)findViewById(R.id.lll);
		quanxuan=(Button)findViewById(R.id.qqq);
		fanxuan=(Button)findViewById(R.id.fff);
		shanchu=(Button)findViewById(R.id.sss);
	    datautils=new DownloadType_dataUtils(this);
		// Loaded before setAdapter, because getCount calls list.size() as soon as the ListView
		// asks for rows.
		list=datautils.getDownloadeverItem(coursecode);
		listview=(ListView)findViewById(R.id.listview_item);
		listview.setAdapter(adapter);
	    back.setOnClickListener(new BtnListener());
	    stopandrun.setOnClickListener(new BtnListener());
	    ok.setOnClickListener(new BtnListener());
	    back.setOnClickListener(new BtnListener());
	    qkaishi.setOnClickListener(new BtnListener());
	    qzanting.setOnClickListener(new BtnListener());
	    quanxuan.setOnClickListener(new BtnListener());
	    fanxuan.setOnClickListener(new BtnListener());
	    shanchu.setOnClickListener(new BtnListener());
	    // First reload runs at once (delay 0), then once every second.
	    timer.schedule(task, 0, 1000);
	}
	
	@Override
	public void onDestroy() {
		// The reload timer ends with the screen.
		timer.cancel();
		// Stops the deletion thread; quit() drops messages still queued on its looper.
		handlerThread.quit();
		super.onDestroy();
	}
	/**
	 * Runs on handlerThread's looper; only message 123, sent by the delete button, is acted on.
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 123:
				 // 删除选中条目对应的视频文件，然后刷新列表。
				List<Map<String, String>> list1=datautils.getdeleteId(coursecode,"deletefinish");
				for(int i=0;i<list1.size();i++){
					// Each file resolves under the shared video folder, e.g. a "filename" of
					// "a.mp4" becomes <external storage>/cloudclassroom/download/video/a.mp4, the
					// same folder skipMP4Player plays from.
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/cloudclassroom/download/video/";
					File dir = new File(path+list1.get(i).get("filename"));
					Utils.deleteFile(dir);
				}
				 // Refresh is handed to uHandler because this code runs on the background thread,
				 // where the list and adapter must not be touched.
				 uHandler.sendEmptyMessage(UPDATE_LISTVIEW);
				
				break;

			}
		}
	
	}
	 /**
	  * Resolves the row's "filename" in the download video folder and opens ProxyMP4Player with
	  * its absolute path as "url" and an empty "secretid"; position indexes the list field as it
	  * is at click time.
	  */
	 private void skipMP4Player(int position) {
			File file = null;
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/cloudclassroom/download/video/";
			File dir = new File(path);
			file = new File(dir, (String)list.get(position).get("filename"));
			Intent it = new Intent(this, ProxyMP4Player.class);
			it.putExtra("url", file.getAbsolutePath());
			it.putExtra("secretid", "");
			startActivity(it);
			
	}
	 /**
	  * Message code shared by the timer task and MyHandler to ask uHandler for a reload.
	  */
	 public static final int UPDATE_LISTVIEW= 37;
		/**
		 * One row per entry of list; row views are reused through a ViewHolder kept in
		 * convertView's tag.
		 */
		BaseAdapter adapter=new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup arg2) {
				ViewHolder holder=null;
				if(convertView==null){
					convertView=LayoutInflater.from(DownLoadeverState.this).inflate(R.layout.download_listview_item, null);
					holder= new ViewHolder();
					holder.itemLayout=(LinearLayout)convertView.findViewById(R.id.layout1);
					holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.l);
	                holder.toggleImage = (ImageView) convertView.findViewById(R.id.lb);
	                // Keeps the clickable image from taking focus away from the list row.
	                holder.toggleImage.setFocusable(false);
	                holder.toggleImage.setClickable(true);
	                holder.chapterView=(TextView)convertView.findViewById(R.id.a);
	                holder.statusView=(TextView)convertView.findViewById(R.id.b);
	                holder.progressBar=(MyProgressbar)convertView.findViewById(R.id.pgsBar);
	                holder.clickLayout=(LinearLayout)convertView.findViewById(R.id.dd);
	                holder.markerView=convertView.findViewById(R.id.d);
	                holder.sizeView=(TextView)convertView.findViewById(R.id.f);
	                // Every subview carries the row's task id as its tag, and the code below reads
	                // ids back from these tags. The reuse branch must reset them all, or a
	                // recycled row would act on the task it showed before.
	                holder.itemLayout.setTag(list.get(position).get("taskid"));
	                holder.extraLayout.setTag(list.get(position).get("taskid"));
	                holder.toggleImage.setTag(list.get(position).get("taskid"));
	                holder.chapterView.setTag(list.get(position).get("taskid"));
	                holder.statusView.setTag(list.get(position).get("taskid"));
	                holder.progressBar.setTag(list.get(position).get("taskid"));
					holder.markerView.setTag(list.get(position).get("taskid"));
					holder.sizeView.setTag(list.get(position).get("taskid"));
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder)convertView.getTag();  
					// A reused view still holds the old row's tags, so all eight are overwritten
					// with this position's task id.
					holder.itemLayout.setTag(list.get(position).get("taskid"));
					holder.chapterView.setTag(list.get(position).get("taskid"));
	                holder.statusView.setTag(list.get(position).get("taskid"));
	                holder.progressBar.setTag(list.get(position).get("taskid"));
					holder.markerView.setTag(list.get(position).get("taskid"));
					holder.sizeView.setTag(list.get(position).get("taskid"));
					holder.extraLayout.setTag(list.get(position).get("taskid"));
	                holder.toggleImage.setTag(list.get(position).get("taskid"));
				} 
				holder.chapterView.setText((String)list.get(position).get("chapter"));	
	                holder.statusView.setText("下载完毕");
	                // The tag holds the Integer task id; the cast fails if "taskid" was stored as
	                // another type.
	                int tid=(Integer)holder.sizeView.getTag();
	                String numlength=datautils.getLength(tid);
	                if(numlength!=null){
	                	 holder. sizeView.setText(numlength);
		                 // The text is set plain and then replaced by a spanned copy; e.g. a
		                 // length of "12.5M/30M" shows "12.5M" in the accent colour and "/30M" in
		                 // the default colour.
		                 SpannableStringBuilder builder = new SpannableStringBuilder(numlength);
                         ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#00C0F3"));
                         // 给 0 ~ numlength.indexOf("/") 的部分着色
                         builder.setSpan(redSpan, 0, numlength.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                         holder.sizeView.setText(builder);
	                }
	                int cid=(Integer)holder.progressBar.getTag();
	        		// Progress comes from the data helper by task id on every bind, so each timer
	        		// reload redraws it.
	        		holder.progressBar.setProgress(datautils.getProgress(cid));
	        		int tid1=(Integer)holder.markerView.getTag();
	        		holder.extraLayout.setVisibility(View.GONE);
	    	        int btnid=(Integer)holder.toggleImage.getTag();
	    	        // The selection panel shows on every row in edit mode and on none outside it.
	    	        if(flag){
	    	        	holder.extraLayout.setVisibility(View.VISIBLE);
	    	        }else{
	    	        	 holder.extraLayout.setVisibility(View.GONE);
	    	        }
	    	      // Stored mark value for this task: 0 shows reg_gd, any other value reg_g.
	    	      int btn= datautils.getBtn(btnid);
	    	      if(btn==0){
	    	    	  holder.toggleImage.setImageResource(R.drawable.reg_gd);
	    	      }else{
	    	    	  holder.toggleImage.setImageResource(R.drawable.reg_g);
	    	      }
	    	      final  ViewHolder holder1=holder;
	    	       // Flips the stored value between 0 and 1 for the task id read from itemLayout's
	    	       // tag at click time, then redraws all rows so the image follows. A new listener
	    	       // is set on each bind and replaces the one on a reused view.
	    	       holder.toggleImage.setOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					int btnid=(Integer)holder1.itemLayout.getTag();		    				
	    	    			int btn=datautils.getBtn(btnid);
	    					 if(btn==0){
	    						 datautils.updateBtn(btnid, 1);
	    						 notifyDataSetChanged();
	    					 }else{
	    						 datautils.updateBtn(btnid, 0);
	    						 notifyDataSetChanged();
	    					 }
	    					
	    				}
	    			});
	    	       // Plays the row at the position captured when this view was bound.
	    	       holder.clickLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						skipMP4Player(position);
						
					}
				});

	        
				return convertView;
			}						
			
			@Override
			public long getItemId(int position) {
				// Row ids are simply positions.
				return position;
		
			}
			
			@Override
			public Object getItem(int arg0) {
				return null;
			}
			// 返回ListView子项数
			@Override
			public int getCount() {
				// Requires list to be non-null.
				return list.size();
			}
			// Caches a row's subviews so findViewById runs only when a row is first inflated.
			class ViewHolder{
				LinearLayout itemLayout;
				LinearLayout extraLayout;
				ImageView toggleImage;
				TextView chapterView; 
				TextView statusView;
				MyProgressbar progressBar;
				LinearLayout clickLayout;
	    	    View markerView;
				TextView sizeView;

			}
		};
		

	/**
	 * One listener class for all buttons, dispatching on the clicked view's id.
	 */
	private class BtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.course_homepage_Back_btn:
				// Returns RESULT_OK with an intent naming DownLoadManage to the caller, then
				// closes this screen.
				Intent aintent = new Intent(DownLoadeverState.this,DownLoadManage.class); 
				setResult(RESULT_OK, aintent);
				finish();
				break;
			case R.id.course_homepage_search_btn:
				    // Enters edit mode without refreshing the adapter, so the row panels appear at
				    // the next timer reload, within a second.
				    flag=true;
					stopandrun.setVisibility(View.INVISIBLE);
					ok.setVisibility(View.VISIBLE);
					panelLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.ok:
				stopandrun.setVisibility(View.VISIBLE);
				ok.setVisibility(View.INVISIBLE);
				panelLayout.setVisibility(View.GONE);
				flag=false;
				// Leaving edit mode refreshes at once so the row panels hide immediately.
				adapter.notifyDataSetChanged();
			    break;
				
				case R.id.qqq:
					 // Writes value 1 for this course's items through updateBtns, then redraws so
					 // every toggle image follows.
					 datautils.updateBtns(1, coursecode);
					 adapter.notifyDataSetChanged();
				break;
				case R.id.fff:
					    // Reads this course's per-task values with getList and passes them to
					    // updateFromList; this local list shadows the field, so the displayed rows
					    // are not replaced here.
					    List<Map<String, Integer>>  list=datautils.getList(coursecode);			    
					    datautils.updateFromList(list);	
					    adapter.notifyDataSetChanged();
				break;
				case R.id.sss:					
					// The course-level getBtn returns a boolean; when true, deletion is queued on
					// the background thread, otherwise a toast says there is nothing to delete.
					if(datautils.getBtn(coursecode)){		
						myHandler .sendEmptyMessage(123);
				   }else{
					   Toast.makeText(getApplicationContext(), "没有可以删除的", Toast.LENGTH_LONG).show();
				   }
				break;
				
			}
		}
		
	}
}
