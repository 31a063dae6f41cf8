/*
 * Shows a course's title and price, lets the user pick a delivery address from a list loaded from
 * the server, and toggles the payment-option buttons. onCreate starts a background HandlerThread
 * and sends GETINFO to MyHandler, which posts the saved login to the mbGetTopAddr endpoint and
 * hands the parsed MbGetTopAddr to uiHandler. uiHandler then builds MyAdapter on the main thread.
 * The selected row is kept in current_position and shown by rebuilding the adapter on each item
 * click. A RESULT_OK return from the add or edit screens sends GETINFO again to reload the list,
 * and onDestroy quits the background thread.
 */
package com.zalrovik.mycourse;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycourse.qpf.PersonalAddress;
import com.telmevia.classcloud.vo.Address;
import com.telmevia.classcloud.vo.MbGetTopAddr;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Payment extends Activity {

	/**
	 * Static, so the count is shared by every Payment instance and survives the activity
	 * finishing; each click on btn3 or btn4 increments it, and its parity picks which of the two
	 * images each button shows.
	 */
	public static int i = 0;

	Button btn1;

	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Button btn8;
	LinearLayout l;
	TextView course_chapter_item_title;
	ListView demand_list = null;
	EditText beizhu;

	TextView price_text;
	/**
	 * Holds the_radio_yes at index 0 and the_radio_no at index 1; the pp and pb cases index it
	 * with i % 2 and (i + 1) % 2, so btn3 and btn4 always show opposite images.
	 */
	public int[] image = { R.drawable.the_radio_yes, R.drawable.the_radio_no };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_xml);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String price = intent.getStringExtra("price");
		demand_list = (ListView) findViewById(R.id.payment_list);
		course_chapter_item_title = (TextView) findViewById(R.id.course_chapter_item_title);

		beizhu = (EditText) findViewById(R.id.payment_exit);
		price_text = (TextView) findViewById(R.id.price);
		btn1 = (Button) findViewById(R.id.course_homepage_Back_btn1);
		btn2 = (Button) findViewById(R.id.newlocation);
		btn3 = (Button) findViewById(R.id.pp);
		btn4 = (Button) findViewById(R.id.pb);
		btn5 = (Button) findViewById(R.id.zzz);
		btn6 = (Button) findViewById(R.id.ccc);
		btn7 = (Button) findViewById(R.id.yyy);
		btn8 = (Button) findViewById(R.id.zhifu);
		btn1.setOnClickListener(myOnClickListener);
		btn2.setOnClickListener(myOnClickListener);
		btn3.setOnClickListener(myOnClickListener);
		btn4.setOnClickListener(myOnClickListener);
		btn5.setOnClickListener(myOnClickListener);
		btn6.setOnClickListener(myOnClickListener);
		btn7.setOnClickListener(myOnClickListener);
		btn8.setOnClickListener(myOnClickListener);
		course_chapter_item_title.setText(title);
		// String.valueOf turns a null price into "null", so a missing extra is shown as "null元".
		price_text.setText(new StringBuilder(String.valueOf(price)).append("元")
				.toString());
		
		handlerThread = new HandlerThread("thread");
		// 启动handlerthread,这样当前的handlerthread就可以添加了消息的执行队列了
		handlerThread.start();
		// The worker handler is built only after start(), because getLooper() returns null for a
		// thread that was never started; network work then runs on that thread and results return
		// through uiHandler.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		demand_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		demand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Setting a new adapter makes every row rebind, so the old selection is cleared
				// and only this row shows a checked radio and a visible edit view.
				current_position = arg2;
				demand_list
						.setAdapter(new MyAdapter(Payment.this, mbGetTopAddr));

			}
		});
		// First load of the addresses; the list has no adapter until it finishes.
		myHandler.sendEmptyMessage(GETINFO);
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		listView.setDividerHeight(0);
		// The divider height was just set to 0, so the divider term adds nothing: three rows of 80
		// px give 240. An empty adapter gives 0, because the negative count is multiplied by 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;

	private HandlerThread handlerThread;
	private MyHandler myHandler;// 子线程的Handler
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main looper, where the ListView may be changed.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {

			case GETINFO_FINISH:
				// The result is kept in the activity field so the item click listener can rebuild
				// the adapter from the same data.
				mbGetTopAddr = (MbGetTopAddr) m.obj;
				ad = new MyAdapter(Payment.this, mbGetTopAddr);

				demand_list.setAdapter(ad);

				break;
			default:
				break;
			}

		}
	};

	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler mHandler, Looper looper) {
			super(looper);
			uiHandler = mHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case GETINFO:
				Map<String, Object> map;
				map = new HashMap<String, Object>();
				// Runs on the worker thread; a missing name or password is sent as an empty
				// string.
				SharedPreferences login = getSharedPreferences("Login", MODE_PRIVATE);
				map.put("CeinID", login.getString("name", ""));
				map.put("pwd", login.getString("password", ""));
				try {
					// Any failure in the request or in JSON parsing is caught below and only
					// printed, so no GETINFO_FINISH is sent and the list keeps its previous
					// contents.
					String string = HttpUtils.post("mbGetTopAddr", "", map);
					MbGetTopAddr mbGetTopAddr = new MbGetTopAddr(new JSONObject(string));

					Message mes = new Message();
					mes.obj = mbGetTopAddr;
					mes.what = GETINFO_FINISH;
					uiHandler.sendMessage(mes);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				break;

			}
		}

	}

	MyAdapter ad;
	MbGetTopAddr mbGetTopAddr;

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private MbGetTopAddr mbGetTopAddr;

		public MyAdapter(Context context, MbGetTopAddr mbGetTopAddr) {
			this.mbGetTopAddr = mbGetTopAddr;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return mbGetTopAddr.getAddressList().getAddress().size();
		}

		@Override
		public Object getItem(int position) {
			return mbGetTopAddr.getAddressList().getAddress().get(position);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				// Blocking descendant focus keeps the row's children from taking focus, so a tap
				// on the row reaches the list's item click listener.
				convertView = mInflater.inflate(R.layout.demand_item_infomation,
						null);
				((ViewGroup) convertView)
						.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				holder = new ViewHolder();
				holder.TextView01 = (TextView) convertView.findViewById(R.id.kk);
				holder.t = (TextView) convertView.findViewById(R.id.jj);
				holder.btn1 = (RadioButton) convertView
						.findViewById(R.id.radioButton);
				holder.telphone = (TextView) convertView
						.findViewById(R.id.telphone);
				holder.recevename = (TextView) convertView
						.findViewById(R.id.recevename);
				holder.postCode = (TextView) convertView
						.findViewById(R.id.postCode);
				holder.btn1.setClickable(true);
				holder.r = (RelativeLayout) convertView.findViewById(R.id.kkjj);
				convertView.setTag(holder);
			} else {
				// A recycled row may still show the selection of another position, so it is reset
				// to unchecked with its edit view hidden before the check below.
				holder = (ViewHolder) convertView.getTag();
				holder.t.setVisibility(View.INVISIBLE);
				holder.btn1.setChecked(false);
				((ViewGroup) convertView)
						.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
			// current_position starts at 0, so the first address shows as selected before any tap.
			// The selected row lets its children take focus so that its edit view can be tapped.
			if (current_position == position) {
				holder.btn1.setChecked(true);
				holder.t.setVisibility(View.VISIBLE);
				((ViewGroup) convertView)
						.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
			holder.t.setClickable(true);
			holder.TextView01.setText(((Address) mbGetTopAddr.getAddressList()
					.getAddress().get(position)).getUrerAddr());
			// The receiver name is shown with a "  收" suffix, and this same text is what the edit
			// screen receives as its name extra.
			holder.recevename.setText(new StringBuilder(String
					.valueOf(((Address) mbGetTopAddr.getAddressList().getAddress()
							.get(position)).getRecevename())).append("  收")
					.toString());
			holder.telphone.setText(((Address) mbGetTopAddr.getAddressList().getAddress()
					.get(position)).getTelphone());
			holder.postCode.setText("邮编："
					+ ((Address) mbGetTopAddr.getAddressList().getAddress().get(position))
							.getPostCode());
			// A final copy is needed for the anonymous listener; it refers to this row's holder.
			final ViewHolder holder1 = holder;

			holder1.t.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Payment.this,
							Handout_Address_Edit.class);
					intent.putExtra("name", holder1.recevename.getText()
							.toString());
					intent.putExtra("address", holder1.TextView01.getText()
							.toString() );
					intent.putExtra("phone", holder1.telphone.getText()
							.toString() );
					intent.putExtra(
							"postcode",
							((Address) mbGetTopAddr.getAddressList().getAddress()
									.get(position)).getPostCode());
					// The position is sent as a string and the record id as returned by getAutoID;
					// request code 1 is also used for adding, and onActivityResult does not tell
					// the two apart.
					intent.putExtra("position", String.valueOf(position));
					intent.putExtra("id",
							((Address) mbGetTopAddr.getAddressList().getAddress()
									.get(position)).getAutoID());

					startActivityForResult(intent, 1);

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView TextView01;
			RadioButton btn1;
			RelativeLayout r;
			TextView t;
			TextView recevename;
			TextView telphone;
			TextView postCode;

		}

	}

	/**
	 * One listener serves all eight buttons and dispatches on the view id.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.newlocation:
				intent = new Intent(Payment.this, PersonalAddress.class);
				// The "save" flag is passed to PersonalAddress; a RESULT_OK return reloads the
				// address list.
				intent.putExtra("flag", "save");

				startActivityForResult(intent, 1);

				break;
			case R.id.course_homepage_Back_btn1:
				finish();
				break;
			case R.id.pp:
				// Both pp and pb increment i, so a click on either flips btn3 and btn4. From i =
				// 0, a click here makes i = 1: btn3 gets image[1], btn4 gets image[0], and since
				// (1 + 1) % 2 == 0, btn5, btn6 and btn7 stop being clickable.
				i++;
				btn3.setBackgroundResource(image[i % 2]);
				btn4.setBackgroundResource(image[(i + 1) % 2]);

				if ((i + 1) % 2 == 0) {
					btn5.setClickable(false);
					btn6.setClickable(false);
					btn7.setClickable(false);

				} else {
					btn5.setClickable(true);
					btn6.setClickable(true);
					btn7.setClickable(true);

				}
				break;
			case R.id.pb:
				i++;
				btn3.setBackgroundResource(image[i % 2]);
				btn4.setBackgroundResource(image[(i + 1) % 2]);
				// Same flip as pp but with the opposite test: from i = 0, a click here makes i =
				// 1, and (1 + 1) % 2 is 0, so btn5 to btn7 become clickable.
				if ((i + 1) % 2 == 1) {
					btn5.setClickable(false);
					btn6.setClickable(false);
					btn7.setClickable(false);
				} else {
					btn5.setClickable(true);
					btn6.setClickable(true);
					btn7.setClickable(true);
				}

				break;
			case R.id.zzz:

				// Each of the three payment cases gives its own button the _xz background and
				// resets the other two, so after any of these clicks exactly one option shows as
				// chosen.
				btn5.setBackgroundResource(R.drawable.pay_treasure_xz);
				btn6.setBackgroundResource(R.drawable.choi_futong);
				btn7.setBackgroundResource(R.drawable.unionpay);
				break;
			case R.id.ccc:

				btn5.setBackgroundResource(R.drawable.pay_treasure);
				btn6.setBackgroundResource(R.drawable.choi_futong_xz);
				btn7.setBackgroundResource(R.drawable.unionpay);
				break;
			case R.id.yyy:

				btn5.setBackgroundResource(R.drawable.pay_treasure);
				btn6.setBackgroundResource(R.drawable.choi_futong);
				btn7.setBackgroundResource(R.drawable.unionpay_xz);

				break;
			case R.id.zhifu:

				// Only a toast is shown; no address or payment choice is read here.
				Toast.makeText(Payment.this.getApplicationContext(), "确认支付", Toast.LENGTH_LONG)
						.show();

				break;

			}

		}
	};
	/**
	 * Index of the selected address row, read by MyAdapter.getView; the int default of 0 holds
	 * until a row is tapped.
	 */
	private int current_position;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the result code is checked, so any screen started for a result that returns
		// RESULT_OK triggers a reload.
		switch (resultCode) {

		case RESULT_OK:

			myHandler.sendEmptyMessage(GETINFO);

			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the worker looper, so a GETINFO sent afterwards is no longer handled.
		handlerThread.quit();
	}
}
