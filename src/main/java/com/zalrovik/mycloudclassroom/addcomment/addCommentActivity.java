/*
 * Shows a form where the user rates an organization with a star bar, writes a text review and
 * toggles tags in a grid, then posts it as a comment. Pressing submit sends GETINFO to a handler
 * on a background HandlerThread. That handler validates the inputs, builds a request map from the
 * stored login values and the form, and calls HttpUtils.post with "mbOrgAddComment". It then
 * messages the main-thread uiHandler to show or close a progress dialog and, on success, to set
 * RESULT_OK and finish. Tag labels and their selection flags live in two parallel lists that the
 * adapter, the grid click listener and onActivityResult all change.
 */
package com.zalrovik.mycloudclassroom.addcomment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.MyApplication;
import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycloudclassroom.organzation.OrgCommentDetails;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbComment;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class addCommentActivity extends Activity implements View.OnClickListener{
	/**
	 * GETINFO is handled by the worker handler; the other three go to uiHandler, where TOAST opens
	 * and TOAST_Finish closes the custom progress dialog.
	 */
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	private static final int TOAST = 200;
	private static final int TOAST_Finish = 201;
	//控件
	private ProgressDialog mWaitDialog;
	private Button addcomment_Back_btn,addcomment_commit;
	private GridView addcomment_gridView;
	private EditText addcomment_edit;
	private RatingBar addcomment_ratingBar;
	private ImageView addcomment_img;
	private TextView addcomment_text;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	//工具包
	private HttpUtils httpUtils;
	private Utils utils;
	//参数
	private String orgCeinID;
	/**
	 * Last value reported by the rating bar listener, in the bar's own units; it is doubled when
	 * sent.
	 */
	private float score=0;
	private myadapter Myadapter; 
	/**
	 * Holds the "class" extra from the launching intent and picks which activity class the result
	 * intent names.
	 */
	private String flag="";
	private SharedPreferences loginsettings;
	
	//存放gridView内容数组
	private List<String> nameList = new ArrayList<String>();
	private List<Boolean> isselect = new ArrayList<Boolean>();
	//适配器
	public class myadapter extends BaseAdapter{
		/**
		 * Joins the selected labels, each followed by a comma; e.g. flags [true,false,true] over
		 * the three default tags give "服务质量,教学质量,". An empty result means no tag is selected,
		 * which the worker rejects.
		 */
		public String getString(){
			String result="";
			for(int i =0;i<isselect.size(); i++){
				if(isselect.get(i)){
					result+=nameList.get(i)+",";
				}
			}
			return result;
		}
		/**
		 * addname and addselect each grow only one of the parallel lists, so callers must use both
		 * to keep the indexes aligned.
		 */
		public void addname(String name){
			nameList.add(name);
			this.notifyDataSetChanged();
		}
		public void addselect(Boolean isselected){
			isselect.add(isselected);
			this.notifyDataSetChanged();
		}
		public void ChangeSelect(int position,boolean isselected){
			isselect.set(position, isselected);
			this.notifyDataSetChanged();
		}
		class ViewHolder{
			ImageView img;
			TextView name;
		}
		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Object getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell already carries its ViewHolder in the tag, so only new cells are
			// inflated and looked up.
			if(convertView==null){
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.addcomment_gridview_item, null);
				holder=new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.addc_griditem_img);
				holder.name = (TextView) convertView.findViewById(R.id.addc_griditem_name);
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.name.setText(nameList.get(position));
			if(isselect.get(position))
				holder.img.setBackgroundResource(R.drawable.reg_g);
			else
				holder.img.setBackgroundResource(R.drawable.reg_gd);
			return convertView;
		}
		
	}
	/**
	 * Created as a field on the main thread, so its messages run on the main looper, where the
	 * dialog and finish calls are made.
	 */
	private Handler uiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH:
				// Both branches set RESULT_OK; flag only changes which activity class the empty
				// result intent names.
				if(flag.equals("OrganzationDetails")){
					Intent aintent = new Intent(addCommentActivity.this,OrganzationDetails.class);
					setResult(RESULT_OK,aintent);
				}
				else{
					Intent aintent = new Intent(addCommentActivity.this,OrgCommentDetails.class);
					setResult(RESULT_OK,aintent);
				}
				addCommentActivity.this.finish();
				break;
			case TOAST:
				CustomProgressDialog.createDialog(addCommentActivity.this);
				break;
			case TOAST_Finish:
				CustomProgressDialog.closeDialog(addCommentActivity.this);
				break;
			default:
				break;
			}
		};
	};
	//线程
	private class MyHandler extends Handler{
		private Handler uiHandler ;
		public MyHandler(Handler uiHandler ,Looper looper){
			super(looper);
			this.uiHandler = uiHandler;
		}
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETINFO:
				// Checks run in order (rating, text, tags); the first failure shows a toast and
				// breaks out before any dialog or request.
				if(addcomment_ratingBar.getRating()==0){
					Toast.makeText(getApplicationContext(), "请选择评分！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(addcomment_edit.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入评价内容！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(Myadapter.getString().equals("")){
					Toast.makeText(getApplicationContext(), "请选择评分标签！", Toast.LENGTH_SHORT).show();
					break;
				}
				// The progress dialog opens only after validation passes, and TOAST_Finish below
				// is sent on success, server error and exception alike.
				uiHandler.sendEmptyMessage(TOAST);
				Map<String, Object> map = new HashMap<String, Object>();
				MyApplication.mContext.getSharedPreferences("yuntonghudong", Context.MODE_PRIVATE);
				map.put("CeinID", loginsettings.getString("name", ""));
				map.put("pwd", loginsettings.getString("password", ""));
				map.put("orgCeinID", orgCeinID);
				// The rating is doubled, e.g. 3.5 stars becomes "7.0".
				map.put("score", score*2+"");
				map.put("quotation", addcomment_edit.getText().toString());
				map.put("tag",Myadapter.getString());
				try {
					// An operTag of 0 in the response header means success; any other value shows
					// the server's operDesc.
					String soapObject = HttpUtils.post("mbOrgAddComment", "", map);
					MbComment mbComment = new MbComment(new JSONObject(soapObject));
					if(mbComment.getHeader().getOperTag()==0){
						Message mes =new Message();
						mes.what = GETINFO_FINISH;
						uiHandler.sendMessage(mes);
						Toast.makeText(getApplicationContext(), "点评成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), mbComment.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "点评失败！", Toast.LENGTH_SHORT).show();
				}
				uiHandler.sendEmptyMessage(TOAST_Finish);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addcomment);
		//获取参数
		this.orgCeinID=getIntent().getExtras().getString("orgCeinID");
		this.flag = getIntent().getExtras().getString("class");
		//初始化
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		loginsettings = getSharedPreferences("Login", Context.MODE_PRIVATE);
		//初始化控件
		addcomment_Back_btn = (Button) findViewById(R.id.addcomment_Back_btn);
		addcomment_commit = (Button) findViewById(R.id.addcomment_commit);
		addcomment_ratingBar = (RatingBar) findViewById(R.id.addcomment_ratingBar);
		addcomment_img = (ImageView) findViewById(R.id.addcomment_img);
		addcomment_text = (TextView) findViewById(R.id.addcomment_text);
		addcomment_gridView = (GridView) findViewById(R.id.addcomment_gridView);
		addcomment_edit = (EditText) findViewById(R.id.addcomment_edit);

		// Stores each change for the doubled score; the validation step reads the bar directly
		// instead.
		addcomment_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {
				score=rating;
			}
		});
		//gridView值
		nameList.add("服务质量");
		nameList.add("学习环境");
		nameList.add("教学质量");
		isselect.add(false);
		isselect.add(false);
		isselect.add(false);
		addcomment_commit.setOnClickListener(this);
		addcomment_Back_btn.setOnClickListener(this);
		addcomment_img.setOnClickListener(this);
		addcomment_text.setOnClickListener(this);
		//适配器
		Myadapter = new myadapter();
		addcomment_gridView.setAdapter(Myadapter);
		addcomment_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(isselect.get(position)){
					Myadapter.ChangeSelect(position, false);
				}else
					Myadapter.ChangeSelect(position, true);
			}
		});
	}

	/**
	 * 等待对话框
	 * 
	 * @param isShow
	 * @param message
	 */
	private void waitDialog(boolean isShow, String message) {
		if (isShow) {
			if (mWaitDialog == null) {
				mWaitDialog = new ProgressDialog(this);
				mWaitDialog.setCancelable(true);
			}
			mWaitDialog.setMessage(message);
			mWaitDialog.show();
		} else if (mWaitDialog != null) {
			mWaitDialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.addcomment_Back_btn:
			this.finish();
			break;
		//增加标签
		case R.id.addcomment_img:
			Intent bintent = new Intent(this,AutoLableActivity.class);
			startActivityForResult(bintent, 0);
			break;
		case R.id.addcomment_text:
			Intent bintent0 = new Intent(this,AutoLableActivity.class);
			startActivityForResult(bintent0, 0);
			break;
		//提交
		case R.id.addcomment_commit:
			// Submit only queues GETINFO; validation and the request run on the worker thread.
			myHandler.sendEmptyMessage(GETINFO);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the worker's looper so the thread can end with the activity.
		handlerThread.quit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked: any RESULT_OK appends the returned "name" as a new
		// unselected tag, keeping both lists the same length.
		switch (resultCode) {
		case RESULT_OK:
			String name = data.getExtras().getString("name");
			nameList.add(name);
			isselect.add(false);
			Myadapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
