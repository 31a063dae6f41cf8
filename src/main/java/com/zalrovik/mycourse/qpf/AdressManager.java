/*
 * Lists the user's addresses from the server and opens PersonalAddress to add or edit one.
 * onCreate starts a background HandlerThread whose MyHandler posts the stored login to
 * "mbGetTopAddr" and parses the reply into MbGetTopAddr. The result goes back to uiHandler on the
 * main thread as GETADD_FINISH, which builds a MyAdapter over the address list and closes the
 * progress dialog. The add button and a row tap both start PersonalAddress with request code 4,
 * telling the cases apart by a "flag" extra. Any return with that code fetches the list again, and
 * onDestroy quits the background thread.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.view.MyListView;
import com.telmevia.classcloud.vo.Address;
import com.telmevia.classcloud.vo.MbGetTopAddr;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdressManager extends Activity
{
    /**
     * GETADD is handled only by MyHandler on the background looper; GETADD_FINISH is handled only
     * by uiHandler on the main thread.
     */
    private static final int GETADD = 104;
    private static final int GETADD_FINISH = 105;
    private String opinion_text;
    private String contact_text;
    /**
     * The "Login" preferences supply the stored "name" and "password" that each fetch sends as
     * CeinID and pwd.
     */
    private SharedPreferences login_settings;
    private HandlerThread handlerThread ;
    private MyHandler myHandler;
    private HttpUtils httpUtils;
    private CustomProgressDialog mProgressDialog = null;
    private MyListView mListView;
    private Button back;
    private Button add;
    private MyAdapter adapter;
    /**
     * Holds the list from the last successful fetch; each GETADD_FINISH that carries data replaces
     * it.
     */
    MbGetTopAddr mbGetTopAddr;
    /**
     * Called only from onCreate, so refetches from onActivityResult open no new dialog, though
     * their GETADD_FINISH still calls closeDialog.
     */
    public void showDialog(){
    	mProgressDialog = new CustomProgressDialog(this);
    	mProgressDialog.setCancelable(true);
    	CustomProgressDialog.createDialog(this);	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_adressmanger);
        // The thread must be started before getLooper at the MyHandler setup, so the network
        // request runs on this thread and not the main one.
        handlerThread = new HandlerThread("thread");
        handlerThread.start();
        mListView=(MyListView) findViewById(R.id.personal_address_list);
        add=(Button)findViewById(R.id.personal_address_add);
        back=(Button) findViewById(R.id.adress_quit);
        back.setOnClickListener(new BtnListener());
        add.setOnClickListener(new BtnListener());
       
        // uiHandler is a field initializer, so it already exists when onCreate runs and can be
        // handed to the background handler here.
        myHandler=new MyHandler(uiHandler,handlerThread.getLooper());
        login_settings=getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);
        // The dialog is closed only when GETADD_FINISH arrives. If the request or parsing throws,
        // GETADD_FINISH is sent back with no result.
        showDialog();
        myHandler.sendEmptyMessage(GETADD);
        // The tapped Address goes to PersonalAddress under "data" with flag "item"; adapter is set
        // only after a successful fetch, when rows first exist.
        mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
        		Bundle bundle = new Bundle();
        		bundle.putSerializable("data", adapter.getItem(arg2));
        		bundle.putString("flag", "item");
        		intent.putExtras(bundle);
        		startActivityForResult(intent.setClass(AdressManager.this, PersonalAddress.class),4);
			}
		});
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// resultCode and data are not checked, so leaving PersonalAddress by any route reloads the
    	// list.
    	if(requestCode==4){

    		myHandler.sendEmptyMessage(GETADD);

    	}
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	handlerThread.quit();
    }
    private class BtnListener implements OnClickListener
    {
    	/**
    	 * Each BtnListener keeps one Intent, so on a repeat tap putExtras writes over the same
    	 * keys in it.
    	 */
    	Intent intent=new Intent();
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.personal_address_add:
                    Bundle bundle = new Bundle();
            		// A null "data" with flag "save" tells PersonalAddress to create a new
            		// address.
            		bundle.putSerializable("data", null);
            		bundle.putString("flag", "save");
            		intent.putExtras(bundle);
            		startActivityForResult(intent.setClass(AdressManager.this, PersonalAddress.class),4);
                    break;
                case R.id.adress_quit:
                	AdressManager.this.finish();
                	break;
            }
        }
    }
    /**
     * Runs on the HandlerThread's looper, so its blocking request and parsing stay off the main
     * thread.
     */
    private class MyHandler extends Handler{
    	private Handler uiHandler;
    	
    	public MyHandler(Handler uiHandler,Looper lo){
    		super(lo);
    		this.uiHandler = uiHandler;
    	}
    	@SuppressWarnings("unchecked")
		@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
    		case GETADD:
				// Empty strings are sent when no name or password is stored.
				Map map=new HashMap<String, Object>();
				map.put("CeinID", login_settings.getString("name", ""));
				map.put("pwd", login_settings.getString("password", ""));
				try {
					String json = HttpUtils.post("mbGetTopAddr", "", map);
					MbGetTopAddr mbGetTopAddr = new MbGetTopAddr(new JSONObject(json));
				    // Sending through uiHandler moves the parsed result to the main thread, where
				    // views may be touched.
				    Message mes = new Message();
					mes.obj=mbGetTopAddr;
					mes.what=GETADD_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(GETADD_FINISH);
				}
			}
    	}
    }
    /**
     * Built on the main thread during construction, so the no-argument Handler binds to the main
     * looper.
     */
    private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETADD_FINISH:
				// A null obj marks a failed fetch; the current adapter is left as it was.
				if (msg.obj != null) {
				mbGetTopAddr = (MbGetTopAddr) msg.obj;
				// Each refresh builds a new adapter rather than updating the old one.
				adapter=new MyAdapter(AdressManager.this, mbGetTopAddr);
				mListView.setAdapter(adapter);
				}
				CustomProgressDialog.closeDialog(AdressManager.this);
				break;
			}
		}
	};
 /**
  * Reads getAddressList().getAddress() on every call, so count, items and rows all follow that one
  * list.
  */
 public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		private MbGetTopAddr mbGetTopAddr;

		public MyAdapter(Context context, MbGetTopAddr mbGetTopAddr)
		{
			this.mbGetTopAddr = mbGetTopAddr;
			mInflater = LayoutInflater.from(context);
		}
		public int getCount()
		{
			return mbGetTopAddr.getAddressList().getAddress().size();
		}

		@Override
		public Address getItem(int position)
		{
			return mbGetTopAddr.getAddressList().getAddress().get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply its position.
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; its child views are cached in
			// a ViewHolder tag so reuse skips the lookups.
			if(convertView==null)
			{
				convertView = mInflater.inflate(R.layout.more_personal_address_list, null);
				((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				holder = new ViewHolder();
				holder.list_address = (TextView) convertView.findViewById(R.id.list_address);
				holder.list_phone = (TextView) convertView.findViewById(R.id.list_phone);
				holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
				holder.list_code = (TextView) convertView.findViewById(R.id.list_code);
				holder.list_img = (ImageView) convertView.findViewById(R.id.list_img);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
		
			// Every visible field is reset for the given position, because a recycled row still
			// shows the previous address.
			holder.list_address.setText(mbGetTopAddr.getAddressList().getAddress().get(position).getUrerAddr());
			holder.list_name.setText(mbGetTopAddr.getAddressList().getAddress().get(position).getRecevename());
			holder.list_phone.setText(mbGetTopAddr.getAddressList().getAddress().get(position).getTelphone());
			holder.list_code.setText(mbGetTopAddr.getAddressList().getAddress().get(position).getPostCode());
			return convertView;
		}
		
		class ViewHolder
		{
			TextView list_phone,list_address,list_name,list_code;
			ImageView list_img;
		}	
	}


}
