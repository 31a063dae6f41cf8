/*
 * Shows the viewing history stored in the STARTRECORD table as an expandable list, with one group
 * per distinct course name and date pair and the chapters watched under it, and lets the user open
 * a chapter in VideoPlayer or pick rows to delete. Each onResume and each confirmed delete empties
 * the three shared group lists and builds a new MyElistAdapter, whose constructor reads the whole
 * table back into them. Selection marks for edit mode live in the "Study" preferences under
 * position keys such as "group_0child_2" with value 1. The row buttons and the select-all and
 * invert buttons write these marks, and the delete flow reads them. The fields num and sign switch
 * the screen between browsing and edit mode.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Activity that owns the list state; the inner adapter and the listeners read and write its fields
 * directly.
 */
public class StartRecord extends FragmentActivity  {
	
	private LayoutInflater layout_Inflater = null;
	private MyElistAdapter adapter; 
	 Myhelper myhelper;
	 private  Course_Callbacks mCourse_Callbacks;
	private SharedPreferences settings;
	private LinearLayout linear;
	private LinearLayout layout_empty_viewInfo,layout_empty_viewInfo_record;
	SQLiteDatabase db ; 
	Cursor cursor;
	
	private TextView textView_empty_viewInfotext;
	
	private ExpandableListView list;
	private CustomProgressDialog mprogressDialog;
	private Button menu,edit,allSelect,allReverse,delete,ok,cancel;
	private RelativeLayout relative;
	/**
	 * sign is 1 while edit mode is on and stops chapter taps from opening the player; num is 1
	 * while edit mode is on and makes getChildView draw selection buttons. The edit button sets
	 * both back to 0 together when edit mode is left.
	 */
	private int sign=0,num=0;
	/**
	 * Parallel lists indexed by group position: group_date and group_name hold each group's date
	 * and course name, and child_content holds each group's chapter rows as six strings in the
	 * order chapterName, length, hasSeen, uri, isFree, SecurityCode. Entry i of all three must
	 * stay aligned, which is why they are always cleared and reversed together.
	 */
	private List<String> group_date = new ArrayList<String>();
	private List<String> group_name = new ArrayList<String>();
	private List<List<List<String>>> child_content = new ArrayList<List<List<String>>>();
	public interface Course_Callbacks {
		public void onItemSelected_se(Map<String,String> values);
	}
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		// This preferences file also holds the selection marks, and every clear() on its editor
		// wipes all keys in it.
		settings = getApplicationContext().getSharedPreferences("Study", Context.MODE_PRIVATE);
		setContentView(R.layout.buylist);  
		
		layout_Inflater = getLayoutInflater();   
		layout_Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		layout_empty_viewInfo = (LinearLayout) layout_Inflater.inflate(R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfotext = (TextView) layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);
		
		layout_empty_viewInfo_record = (LinearLayout) findViewById(R.id.layout_empty_viewInfo_record);
		
		menu = (Button)findViewById(R.id.menu);
		edit = (Button)findViewById(R.id.edit);
		
		allSelect = (Button)findViewById(R.id.allSelect);
		allReverse = (Button) findViewById(R.id.allReverse);
		delete = (Button) findViewById(R.id.delete);
		
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		
		list = (ExpandableListView) findViewById(R.id.list);
		relative = (RelativeLayout) findViewById(R.id.relative);
		linear = (LinearLayout) findViewById(R.id.linear);
		// Paired with closeDialog at the end of the MyElistAdapter constructor, which first runs
		// from onResume.
		CustomProgressDialog.createDialog(this);	
		
	    edit.setOnClickListener(this.butlistener);
	    menu.setOnClickListener(this.butlistener);
	    delete.setOnClickListener(this.butlistener);
	    allSelect.setOnClickListener(this.butlistener); 
	    allReverse.setOnClickListener(this.butlistener); 
	    ok.setOnClickListener(this.butlistener);
	    cancel.setOnClickListener(this.butlistener);
		 
	    // Removes the default group indicator; getGroupView draws its own arrow icon from the
	    // expanded state.
	    list.setGroupIndicator(null);
	    list.setOnChildClickListener(onChildClickListener);
	    
	       // Created here but first used in onResume, which runs after onCreate and builds the
	       // adapter from this helper.
	       myhelper=new Myhelper(getApplicationContext());
        
    }  
	
	/**
	 * Compares two "H:M:S" strings field by field rather than as total seconds, returning true
	 * only when the current hours, minutes and seconds are each at least the total's. Example:
	 * total "00:10:30" and current "00:10:45" give true. Each string needs three numeric fields
	 * separated by colons, or split and parseInt throw.
	 */
	public boolean isPlayend(String totaldate,String currentdate){
		String[] totaltime=totaldate.split(":");
		String[] currenttime=currentdate.split(":");
		int t_time=Integer.parseInt(totaltime[0]);
		int c_time=Integer.parseInt(currenttime[0]);
		int t_minute=Integer.parseInt(totaltime[1]);
		int c_minute=Integer.parseInt(currenttime[1]);
		int t_seconds=Integer.parseInt(totaltime[2]);
		int c_seconds=Integer.parseInt(currenttime[2]);
		if(t_time <= c_time && t_minute <= c_minute && t_seconds <= c_seconds)
			return true;
		else
			return false;
		
	}
	
	
	
	
	
	View.OnClickListener butlistener = new View.OnClickListener()
	{
		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public void onClick(View v)
		{
			// One editor serves every branch; clear() on it removes all keys in the "Study" file,
			// not only the selection marks.
			SharedPreferences.Editor localEditor = settings.edit();
			switch (v.getId())
			{
			// Cancel on the delete confirmation: restores the selection bar to full size and
			// collapses the confirmation panel to zero height, keeping the current marks.
			case R.id.cancel:
			{
				android.widget.RelativeLayout.LayoutParams para6 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				relative.setLayoutParams(para6);
				android.widget.RelativeLayout.LayoutParams para5 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
				linear.setLayoutParams(para5);
			}
			break;
			case R.id.menu:
				
				// Leaving the screen runs onDestroy, which drops all marks.
				finish();
				break;
			// Toggles edit mode. sign is set to 1 at once so chapter taps stop launching the
			// player; the num==1 branch sets it back to 0.
			case R.id.edit:{
				
				sign=1;
				android.widget.RelativeLayout.LayoutParams para = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				relative.setLayoutParams(para);
				int groupCount = list.getExpandableListAdapter().getGroupCount();
				// Entering edit mode: collapsing and then expanding every group shows all chapters
				// so each selection button can be reached. notifyDataSetChanged redraws the
				// children with buttons because num is now 1.
				if(num==0){ 
					for (int i = 0; i < groupCount; i++)
					{
						list.collapseGroup(i);
					}
					for (int i = 0; i < groupCount; i++)
					{
						list.expandGroup(i,true);
					}
					 num=1;
					
					adapter.notifyDataSetChanged();
					edit.setBackgroundResource(R.drawable.finish_btn2);
					
				}else if(num==1){
					// Leaving edit mode: all marks are dropped because they are keyed by position
					// and would point at other rows after the next reload. The bar is hidden by
					// giving it zero height.
					for (int i = 0; i < groupCount; i++)
					{
						list.collapseGroup(i);
					}
					num=0;
					sign=0;
					 localEditor.clear();
					localEditor.commit();
					adapter.notifyDataSetChanged();
					
					android.widget.RelativeLayout.LayoutParams para2 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
					relative.setLayoutParams(para2);
					edit.setBackgroundResource(R.drawable.person_edit);
					
				}
				
			}
				break;
				
			// Confirmed delete. Walks every group and child, and for each position marked 1
			// deletes every STARTRECORD row whose course name, chapter name and date all match, so
			// duplicate rows of that chapter on that date are removed as well.
			case R.id.ok:
			{
				
				android.widget.RelativeLayout.LayoutParams para2 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
				linear.setLayoutParams(para2);
				android.widget.RelativeLayout.LayoutParams para3 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				relative.setLayoutParams(para3);
				
				for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++){
				       for (int j = 0; j < child_content.get(i).size(); j++){
				    	   int temp=settings.getInt("group_" + i + "child_" + j, 0);
							
							if(temp==1){
								String courseName = group_name.get(i);
								String date = group_date.get(i);
								String chapterName = child_content.get(i).get(j).get(0);
								// db is the activity field: it is opened for each marked row and
								// closed once after the loop, and it stays null when nothing was
								// marked.
								db = myhelper.getWritableDatabase();
								db.delete("STARTRECORD","courseName = ? and chapterName = ? and date = ?" , new String[]{courseName ,chapterName,date });
							}
				    	   
				    	   
				       }
					
				       
				       
				}
				if(db!=null){ db.close(); db=null; }
				// Marks are cleared before the reload because positions shift once rows are gone.
				localEditor.clear();
				localEditor.commit();
				
				// The adapter constructor only appends to these lists, so they must be emptied
				// first or every group would be listed twice.
				group_date.clear();
				group_name.clear();	
				child_content.clear();
				  
				// Rebuilds the list from the table. num is unchanged, so the screen stays in edit
				// mode with every button unmarked.
				adapter = new MyElistAdapter(getApplicationContext(),myhelper);      
				list.setAdapter(adapter); 
				
			}
			break;
			// Marks every child of every group with 1. The keys match those read in getChildView,
			// so the redraw shows all of them checked.
			case R.id.allSelect:
			{
				for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++){
				       for (int j = 0; j < child_content.get(i).size(); j++){
				    	   		localEditor.putInt("group_" + i + "child_" + j, 1);
								localEditor.commit();
				    	   }
				         }
				adapter.notifyDataSetChanged();
				
			}
			break;
				
			
			case R.id.allReverse:
			{
				for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++){
				       for (int j = 0; j < child_content.get(i).size(); j++){
				    	   		// This local num shadows the edit-mode field, which is left
				    	   		// untouched. Each mark is flipped: 1 becomes 0, and 0 or a missing
				    	   		// key becomes 1.
				    	   		int num=settings.getInt("group_" + i + "child_" + j, 0);
				    	   		if(num==1){
				    	   			localEditor.putInt("group_" + i + "child_" + j, 0);
									localEditor.commit();
				    	   		}else{
				    	   			localEditor.putInt("group_" + i + "child_" + j, 1);
									localEditor.commit();
				    	   		}
				    	   		
				    	   }
				         }
			
				adapter.notifyDataSetChanged();
			}
			break;
				
			case R.id.delete:
			{
				// The local boolean sign shadows the int field. It turns true once any mark is 1;
				// with no marks, a toast asks the user to select records to delete.
				boolean sign=false;
				for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++){
				       for (int j = 0; j < child_content.get(i).size(); j++){
				    	   
				    	   int temp=settings.getInt("group_" + i + "child_" + j, 0);
				    	   
							if(temp==1){
								sign=true;
							}
				    	   		
				    	   }
				         }
				if(!sign){
					Toast.makeText(getApplicationContext(), "请选择要删除的记录", Toast.LENGTH_SHORT).show();
				}else{
					// Hides the selection bar and shows the ok/cancel panel at full size; the rows
					// themselves are deleted only on ok.
					android.widget.RelativeLayout.LayoutParams para2 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
					relative.setLayoutParams(para2);
					android.widget.RelativeLayout.LayoutParams para3 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					linear.setLayoutParams(para3);
				}
			
			}
			break;
		  
			
		       
				 
			  
			}
		}
	};
	
	private OnChildClickListener onChildClickListener = new OnChildClickListener();   
	public class OnChildClickListener implements ExpandableListView.OnChildClickListener { 
		
	    @Override
	    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {  
	           
	    	// Acts only outside edit mode. The tap is consumed by returning true in both modes, so
	    	// nothing else reacts to it.
	    	if(sign==0){
	    		// Row fields are read by index from the six-string child list built in the
	    		// adapter, and index 1, the length, is not passed on. The course name comes from
	    		// the group because child rows don't store it.
	    		List<String> list = child_content.get(groupPosition).get(childPosition);
				String SecurityCode=list.get(5);
				String isFree = list.get(4); 
				String uri = list.get(3);
				String hasSeen = list.get(2);
				String chapterName = list.get(0);
				Intent intent = new Intent(getApplicationContext(),VideoPlayer.class);	
				Bundle bundle = new Bundle();    
				bundle.putString("url",uri); 
				bundle.putString("hasSeen", hasSeen);
				bundle.putString("courseName", group_name.get(groupPosition));
				bundle.putString("chapterName", chapterName);
				bundle.putString("isFree",isFree);
				bundle.putString("SecurityCode",SecurityCode);//录播视频的是否听课证
				bundle.putString("from","");
				intent.putExtras(bundle);
				startActivity(intent);  
	    	}
				
	    	 return true;  
	    } 
	}    
	
	
	/**
	 * Adapter over the activity's three group lists: its constructor fills them from the database,
	 * and every getter reads them by position.
	 */
	public class MyElistAdapter extends BaseExpandableListAdapter {           
	    private Context mContext; 
	    private Myhelper myhelper;
	    private SQLiteDatabase db ; 
		private Cursor cursor;
		
	    public MyElistAdapter(Context context,Myhelper myhelper) 
	    {   
	        mContext = context;
	        this.myhelper = myhelper;
	        db = this.myhelper.getWritableDatabase();
	        cursor = db.query("STARTRECORD", null, null, null, null, null, null);
	        // With no rows the empty-record view is shown and the lists stay empty, so
	        // getGroupCount returns 0.
	        if (cursor == null || cursor.getCount() == 0) {
				layout_empty_viewInfo_record.setVisibility(View.VISIBLE);
				
			}else{
			    for(int i = 0;i<cursor.getCount();i++){
				     cursor.moveToPosition(i);
				     String date = cursor.getString(cursor.getColumnIndex("date"));
				     String courseName = cursor.getString(cursor.getColumnIndex("courseName"));
				     String chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
				     String length = cursor.getString(cursor.getColumnIndex("length"));
				     String hasSeen = cursor.getString(cursor.getColumnIndex("hasSeen"));
				     String uri= cursor.getString(cursor.getColumnIndex("uri"));
				     String isFree = cursor.getString(cursor.getColumnIndex("isFree"));
				     
				     // At this point there is one group entry per row; the loop below removes the
				     // duplicates.
				     group_date.add(date);
				     group_name.add(courseName);
			    }
			}
			   // 去掉课程名与日期都相同的重复分组
			   for (int i=0;i<group_name.size()-1;i++) {
			   		// j runs from the end down to i+1, so removing entry j leaves the indices
			   		// still to be checked unchanged. Example: rows (A,03-01), (B,03-01), (A,03-01)
			   		// leave the groups (A,03-01) and (B,03-01).
			   		for (int j=group_name.size()-1;j>i;j--) {
			   			if (((String)group_name.get(j)).equals(group_name.get(i)) && ((String)group_date.get(j)).equals(group_date.get(i))) {
				    		group_name.remove(j);
				    		group_date.remove(j);
				    	}	
			   		}
				}

			   // For each remaining group the whole cursor is scanned again, and every row with
			   // the same course name and date becomes a child, so the work grows with groups
			   // times rows. Children keep the query order.
			   for(int i = 0;i<group_name.size();i++){
				   
				    List<List<String>> child_temp=new ArrayList<List<String>>();
					if (cursor == null || cursor.getCount() == 0) {
						
					}else{
					    for(int j = 0;j<cursor.getCount();j++){
						     cursor.moveToPosition(j);
						     String date = cursor.getString(cursor.getColumnIndex("date"));
						     String courseName = cursor.getString(cursor.getColumnIndex("courseName"));
						     String chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
						     String length = cursor.getString(cursor.getColumnIndex("length"));
						     String hasSeen = cursor.getString(cursor.getColumnIndex("hasSeen"));
						     String uri= cursor.getString(cursor.getColumnIndex("uri"));
						     String isFree = cursor.getString(cursor.getColumnIndex("isFree"));
						     String SecurityCode = cursor.getString(cursor.getColumnIndex("SecurityCode"));
						     
							   if(courseName.equals(group_name.get(i))&&date.equals(group_date.get(i))){
								    // The order in which elements are added fixes the indices that
								    // getChildView and onChildClick read.
								    List<String> templist=new ArrayList<String>();
								    templist.add(chapterName);
								    templist.add(length);
								    templist.add(hasSeen);
								    templist.add(uri);
								    templist.add(isFree);
								    templist.add(SecurityCode);
								    child_temp.add(templist);
								   
							   }
					    }
					}   
					child_content.add(child_temp);
						
			    }
			    
			    
			   
			    // All three lists are reversed together so that entry i still matches across them.
			    // Groups then appear in reverse order of their first row in the query, while each
			    // group's child list keeps its order.
			    Collections.reverse(group_date);
				Collections.reverse(group_name);
				Collections.reverse(child_content);
				// Closing here is possible because every value needed later has been copied into
				// the lists.
				cursor.close();
				db.close();
				CustomProgressDialog.closeDialog(StartRecord.this);
	        
	    }  
	    
	    
	    /* 组的个数 */  
	    @Override
	    public int getGroupCount() { 
	       return group_name.size();
	    } 
	    
	    
	    /* 每个组中包含的孩子的个数 */  
	    @Override
	    public int getChildrenCount(int groupPosition) {    
	        return child_content.get(groupPosition).size();     
	    }  
	    
	    
	    /* 取得给定分组的数据 */  
	    @Override
	    public Object getGroup(int groupPosition) {  
	    	return group_name.get(groupPosition);  
	    } 
	     
	    public String getGroup_date(int groupPosition) {  
	    	return group_date.get(groupPosition); 
	    } 
	    
	    
	    /* 取得指定分组的ID */  
	    @Override
	    public long getGroupId(int groupPosition) {  
	        return groupPosition;
	    }  
	    
	    
	    /* 取得给定子项的ID */  
	    @Override
	    public long getChildId(int groupPosition, int childPosition) {  
	        return childPosition;   
	    }  
	    
	      
	    /* ID是否稳定 */  
	    @Override
	    public boolean hasStableIds() {  
	        return true; 
	    } 
	  
	    
	    
	    /* 取得显示给定分组的视图. 这个方法仅返回分组的视图对象 */  
	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded,    
	            View convertView, ViewGroup parent) { 
	    	// A new group view is inflated on every call; convertView is not reused.
	    	LinearLayout glayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.study_groupslayout, null);
	    	TextView date = (TextView) glayout.findViewById(R.id.date);
	    	TextView name = (TextView)glayout.findViewById(R.id.name);
	    	ImageView view = (ImageView)glayout.findViewById(R.id.completed);
	    	ImageView arrow = (ImageView)glayout.findViewById(R.id.arrow);
	    	RelativeLayout date_bg = (RelativeLayout) glayout.findViewById(R.id.date_bg);
	    	
	    	// The arrow icon tracks the expanded state in place of the indicator removed in
	    	// onCreate.
	    	if(isExpanded){
				arrow.setImageResource(R.drawable.unfold_no);
			}else{
				arrow.setImageResource(R.drawable.unfold);
			}
	    	
	    	name.setText(getGroup(groupPosition).toString());
	    	date.setText(getGroup_date(groupPosition).toString());
	    	
	    	
	    	
	    	// Builds today's date as zero-padded "MM-dd", the form this code expects for stored
	    	// dates, so equal strings mean today. Example: 5 March gives "03-05".
	    	Calendar c=Calendar.getInstance(); 
			int month = c.get(Calendar.MONTH)+1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			String monthstr,daystr;
			
			if(month>9){
				monthstr=month+"";
			}else{
				monthstr="0"+month;
			}
			if(day>9){
				daystr=day+"";
			}else{
				daystr="0"+day; 
			}
			
			String today = monthstr+"-"+daystr;
			String datesql=date.getText().toString();
			String[] datestr = datesql.split("-");
			
			int date_flag=0;//today=0最近七天=1 七天之前=2

			
			// Badge colour: green for today, blue for 1 to 7 days back, orange otherwise. The
			// stored date must have the form "MM-dd", or parsing its parts throws.
			if(today.equals(datesql)){
				date_flag=0;
			}else{
				if(datestr.length>0){
					// datestr[0] is the month and datestr[1] the day of an "MM-dd" date. The
					// difference is counted in calendar days back from today, taking a later date
					// as last year. Example: today "03-05" and stored "03-01" give 4, so the flag is 1 (blue).
					int sqlday = Integer.parseInt(datestr[1]);
					Calendar s = Calendar.getInstance();
					s.set(Calendar.MONTH, Integer.parseInt(datestr[0])-1);
					s.set(Calendar.DAY_OF_MONTH, sqlday);
					if(s.after(c)){
						s.add(Calendar.YEAR, -1);
					}
					// s keeps the current time of day, and only its month and day are changed, so
					// the gap is close to a whole number of days. Adding half a day before
					// dividing by a day rounds to the nearest day. Example: four days minus an
					// hour is 342000000 ms, plus 43200000 gives 385200000, which divided by
					// 86400000 is 4.
					int result = (int)((c.getTimeInMillis()-s.getTimeInMillis()+43200000L)/86400000L);
					
					if(result>0&&result<=7){
						date_flag=1;
					}else{
						date_flag=2;
					}						
				}
			}
			
			if(date_flag==0){
				date_bg.setBackgroundResource(R.drawable.green_bg);
			}else if(date_flag==1){
				date_bg.setBackgroundResource(R.drawable.blue_bg);
			}else{
				date_bg.setBackgroundResource(R.drawable.orange_bg);
			}
	    	
	        return glayout;
	    }  

	    
	    
	    /* 取得显示给定分组给定子位置的数据用的视图 */
	    @Override
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,    
	            View convertView, ViewGroup parent) {  
	    	// As with group views, a new child view is inflated on each call.
	    	LinearLayout clayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.study_childslayout, null);  
	    	ImageButton select_btn = (ImageButton)clayout.findViewById(R.id.select_btn);
	    	TextView  child_name = (TextView)clayout.findViewById(R.id.child_name);
	    	TextView length = (TextView)clayout.findViewById(R.id.length);
	    	TextView length_hasStudy = (TextView)clayout.findViewById(R.id.length_hasStudy);
	    	ImageView duigou = (ImageView) clayout.findViewById(R.id.select_duigou);
	    	
	    	List<String> list = (List<String>) this.getChild(groupPosition,  
	    			childPosition); 
	    	child_name.setText(list.get(0));
	    	length.setText(list.get(1));
	    	length_hasStudy.setText(list.get(2));
	    	
	    	// In edit mode the selection button replaces the finished tick and shows the stored
	    	// mark for this position. Otherwise the tick appears only when isPlayend finds that
	    	// the watched time at index 2 has reached the length at index 1.
	    	if(num==1){
	    	select_btn.setVisibility(View.VISIBLE);
	    	duigou.setVisibility(View.GONE);	
	    	int temp=settings.getInt("group_" + groupPosition + "child_" + childPosition, 0);
	    	 if(temp==1){
		    	select_btn.setImageResource(R.drawable.agree);	    		
		    }else{
		        select_btn.setImageResource(R.drawable.agree_no); 
		    }
	    	
	    	}else{
	    		select_btn.setVisibility(View.GONE);
	    		if(isPlayend(list.get(1),list.get(2))){
	    			duigou.setVisibility(View.VISIBLE);
	    		}
	    		
	    	}
	    	
	    	// A tap flips this position's mark and its icon at once and commits, without
	    	// refreshing the list; allSelect, allReverse and delete read the same key.
	    	select_btn.setOnClickListener(new View.OnClickListener() {  
                  
                @Override
                public void onClick(View v) {  
                	   
                	int num=settings.getInt("group_" + groupPosition + "child_" + childPosition, 0);
				       SharedPreferences.Editor localEditor = settings.edit();
				       if (num==1) 
                    { 
                        select_btn.setImageResource(R.drawable.agree_no); 
                        localEditor.putInt("group_" + groupPosition + "child_" + childPosition, 0);
						localEditor.commit();
                    } 
                    else 
                    { 
                        select_btn.setImageResource(R.drawable.agree); 
                        localEditor.putInt("group_" + groupPosition + "child_" + childPosition, 1);
						localEditor.commit();
                        
                    }
                    }
                }); 
	    		
	        return clayout;  
	    }  
	    
	     
	    /* 子项是否可选中 */     
	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {  
	        // Must return true for the child click listener set in onCreate to receive taps.
	        return true;  
	    }   

	    /* 取得与给定分组中给定孩子相关的数据 */
	    @Override
	    public Object getChild(int groupPosition, int childPosition) {  
			return child_content.get(groupPosition).get(childPosition);  
	    }  
	}  
	
	
	@Override
	public void onDestroy() {
		// Clears every key in the "Study" file so selection marks don't outlive the screen, then
		// closes the shared helper.
		SharedPreferences.Editor localEditor = settings.edit();
		localEditor.clear();
		localEditor.commit();
		myhelper.close();
		super.onDestroy();
	}
	 @Override
	    public void onResume() { 
		        super.onResume();
		 // Reloads the table each time the screen comes to the front, including after the player
		 // activity returns. The lists are emptied first because the adapter appends to them, and
		 // only the first group is expanded.
		 group_date.clear();
			group_name.clear();	
			child_content.clear();
		 adapter = new MyElistAdapter(getApplicationContext(),myhelper);      
		 list.setAdapter(adapter); 
		 if(adapter.getGroupCount() != 0){
			 list.expandGroup(0);
		 }
		 
		 adapter.notifyDataSetChanged();
	        }
}
