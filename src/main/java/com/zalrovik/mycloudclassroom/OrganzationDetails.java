/*
 * Shows one organization's detail page, taken from the OrgCell passed in the "orgcell" extra.
 * onCreate starts a background HandlerThread. Its MyHandler posts the "mbOrgDetail" request and
 * parses the reply into mbOrgDetail, then sends ReFresh_Finish to uiHandler, which fills every
 * view on the main thread. Clicks go through onClick to other screens; those opened with request
 * codes 1002 or 1003 send a fresh ReFresh when they return RESULT_OK. After a completed share, the
 * listener turns the platform name into a code and sends mbCourseShareAdd, which posts the share
 * and shows a points toast. mbOrgDetail stays null until the first reply parses, which is why most
 * click cases check it first.
 */
package com.zalrovik.mycloudclassroom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.devsmart.android.ui.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.baidumap.OverlayDemo;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.addcomment.addCommentActivity;
import com.zalrovik.mycloudclassroom.celebrityteacher.CelebrityTeacherActivity;
import com.zalrovik.mycloudclassroom.organzation.AwardAdapter;
import com.zalrovik.mycloudclassroom.organzation.HotCourseActivity;
import com.zalrovik.mycloudclassroom.organzation.HotCourseAdapter;
import com.zalrovik.mycloudclassroom.organzation.MoreNewsActivity;
import com.zalrovik.mycloudclassroom.organzation.OrgCommentDetails;
import com.zalrovik.mycloudclassroom.organzation.OrgContentBaseActivity;
import com.zalrovik.mycloudclassroom.organzation.OtherOrgCodeListActivity;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.zalrovik.mycloudclassroom.organzation.ReccourseAdapter;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycourse.myregistration.Registration;
import com.zalrovik.mycourse.qpf.More_bussiness;
import com.zalrovik.mycourse.zqb.Login;
import com.zalrovik.mycourse.zqb.OrgVideoPlayer;
import com.telmevia.classcloud.vo.MbCourseShareAdd;
import com.telmevia.classcloud.vo.MbOrgDetail;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.classcloud.vo.OrgDetaiCommentData;
import com.telmevia.classcloud.vo.OrgDetail;
import com.telmevia.classcloud.vo.OrgDetailHonor;
import com.telmevia.classcloud.vo.OrgDetailNews;
import com.telmevia.classcloud.vo.OrgDetailReccourse;
import com.telmevia.cloudclass.utils.Constants;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every view in setOnClickListener, so onClick picks
 * the action by view id.
 */
public class OrganzationDetails extends OrgContentBaseActivity implements View.OnClickListener
{
	/**
	 * Message codes. MyHandler handles ReFresh and mbCourseShareAdd on the background thread;
	 * uiHandler handles ReFresh_Finish, mbCourseShareAdd_finish and Toast_info on the main thread.
	 */
	private static final int mbCourseShareAdd = 201;
	private static final int mbCourseShareAdd_finish = 202;
	private static final int Toast_info = 500;
	private static final int ReFresh = 100;
	private static final int ReFresh_Finish = 104;
	/**
	 * Bound to handlerThread's looper in onCreate, so every network call it triggers runs off the
	 * main thread.
	 */
	private MyHandler myHandler;
	public HttpUtils httpUtils;
	private HandlerThread handlerThread;
	/**
	 * Read from the intent in onCreate. Its getOrgCeinID feeds the detail request, the item-click
	 * maps and several intents. When the extra is missing, no request is sent.
	 */
	private OrgCell orgCell;
	public Bitmap vidioimg;
	/**
	 * Filled in ReFresh_Finish from the detail's phone field and split into buttons by
	 * HeadBgDialog; null until the first load finishes.
	 */
	public String phoneStr;
	/**
	 * The "Login" preferences, read for "name", "password", "successLogin" and "orgName". Assigned
	 * in onCreate before the first ReFresh is sent, because getMbOrgDetail reads it on the
	 * background thread.
	 */
	private SharedPreferences settings;

	private CustomProgressDialog mProgressDialog;

	private ImageView BtnShare;
	private Button Btnback;
	private FrameLayout PlayLayout;
	private ImageView Playimg;
	private ImageView organ_guanzhu;
	private Button Playbutton;
	private ImageView org_img;
	public String WXUrl;
	private TextView organ_name;
	private TextView organ_weixin;
	private TextView scorecount;
	private RatingBar org_ratingBar;
	private TextView text_address;
	private TextView text_Phone;
	private TextView Branchcampus_count;// 查看分校

	private HorizontalListView Awards_pics; // 荣誉奖项
	private LinearLayout organization_introduce;
	private LinearLayout layoutTopteacher;
	private LinearLayout otherBranchcampus;
	private LinearLayout layoutPhone;
	private LinearLayout org_commentbtn;
	private LinearLayout all_layout;
	private TextView userComment;
	private RatingBar comment_ratingBar;
	private TextView comment_textCount;
	private TextView more_news;// 更多新闻
	private TextView all_commentcount;
	private LinearLayout newestTrens_layout;

	private LinearLayout ComeinCuorsecentent;
	private Button IwantBaoming;
	private LinearLayout newestTrens_list;

	private HorizontalListView content_list_recommend, content_list_hotcourse;
	private LinearLayout more_recommend, more_hotcourse;
	private LinearLayout content_recommend_layout, content_hotcourse_layout;
	private LinearLayout org_comment_layout;
	private LinearLayout Awards_layout;
	private LinearLayout comment_headlayout;
	private LinearLayout org_comment_frist;
	private TextView org_comment_name;
	private TextView org_comment_date;
	private TextView org_comment_comment;
	private ScrollView org_scrollview;
	private ReccourseAdapter reccourseAdapter;
	private HotCourseAdapter hotCourseAdapter;

	private MbOrgDetail mbOrgDetail;
	private List<OrgDetaiCommentData> orgDetaiCommentDatas;

	/**
	 * Total comment count as the server's string. It is compared with "0" to choose between the
	 * comment section and the add-comment button.
	 */
	private String comment_count = "0";
	private boolean islogin;
	private Dialog HeadBgDialog;

	private AwardAdapter awardAdapter;

	/**
	 * Written by shareActionListener.onComplete just before mbCourseShareAdd is sent, then read on
	 * the background thread as the "shareType" form value.
	 */
	public String platformname;

	public void toastImg(String info)
	{
		// Builds a centered, long-duration toast from the score_toast layout, showing the points
		// gained with info appended; uiHandler calls it with "5" after a share is recorded.
		Toast toast = new Toast(getApplicationContext());
		// 设置Toast的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		// 让Toast显示的时间比较长
		toast.setDuration(Toast.LENGTH_LONG);
		// 设置显示的内容
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.score_toast, null);
		TextView score_info = (TextView) view.findViewById(R.id.score_info);
		score_info.setText("积分  +" + info);
		toast.setView(view);
		// 将Toast显示出来
		toast.show();
		// Also closes any progress dialog still open for this activity.
		CustomProgressDialog.closeDialog(this);
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is built, so it runs on
	 * the main thread; all view changes arrive here as messages.
	 */
	private Handler uiHandler = new Handler()
	{
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{

			// 更新界面
			switch (msg.what)
			{
				case Toast_info:
					// msg.obj carries the text: the server's operDesc from a failed request, or
					// the fixed timeout text from sendToastFail.
					String Toast_info = (String) msg.obj;
					Toast.makeText(getApplicationContext(), Toast_info, Toast.LENGTH_SHORT).show();
					break;
				// Sent only after mbOrgDetail has been parsed and its header operTag is 0, so
				// mbOrgDetail is non-null in this branch.
				case ReFresh_Finish:

					if (mbOrgDetail.getOrgDetail().getTrailer().equals("") || !mbOrgDetail.getOrgDetail().getTrailer().contains("http://"))
					{
						PlayLayout.setVisibility(View.GONE);
					}

					// One options object serves both the course thumbnail and the organization
					// head image: course_bg shows while loading, for an empty URI and on failure,
					// and images are cached on disc only.
					DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.course_bg).showImageForEmptyUri(R.drawable.course_bg)
							.showImageOnFail(R.drawable.course_bg).cacheInMemory(false).cacheOnDisc(true).build();

					ImageLoader.getInstance().displayImage(mbOrgDetail.getOrgDetail().getThumb(), Playimg, options);

					ImageLoader.getInstance().displayImage(mbOrgDetail.getOrgDetail().getHeadUrl(), org_img, options);

					organ_name.setText(mbOrgDetail.getOrgDetail().getOrgName());

					String Wxnumber = mbOrgDetail.getOrgDetail().getWxnumber();
					// With no number set, the follow icon is hidden and the text shows "无" (none),
					// so the icon only appears when there is a number to go with it.
					if (Wxnumber != null && !Wxnumber.equals(""))
					{
						organ_weixin.setText(Wxnumber);
					}
					else
					{
						organ_guanzhu.setVisibility(View.GONE);
						organ_weixin.setText("无");
					}

					scorecount.setText(mbOrgDetail.getOrgDetail().getScore() + "");

					// The comment score is halved for the stars, e.g. a score of 7 gives 3.5
					// stars; the same division is used for comment_ratingBar below.
					org_ratingBar.setRating((float) (mbOrgDetail.getOrgDetail().getComment().getScore() / 2.0));

					text_address.setText(mbOrgDetail.getOrgDetail().getAddress());

					// Kept in a field because the phone dialog is built later from it, not from
					// the TextView.
					phoneStr = mbOrgDetail.getOrgDetail().getmPhone();

					text_Phone.setText(phoneStr);

					WXUrl = mbOrgDetail.getOrgDetail().getWxurl();

					// 荣誉奖
					if (mbOrgDetail.getOrgDetail().getHonor().size() == 0)
					{
						Awards_layout.setVisibility(View.GONE);
					}
					else
					{
						Awards_layout.setVisibility(View.VISIBLE);
						awardAdapter = new AwardAdapter(getApplicationContext(), mbOrgDetail.getOrgDetail().getHonor());
						Awards_pics.setAdapter(awardAdapter);
					}

					if (mbOrgDetail.getOrgDetail().getReccourses().size() == 0)
					{
						content_recommend_layout.setVisibility(View.GONE);
					}
					else
					{
						content_recommend_layout.setVisibility(View.VISIBLE);
						reccourseAdapter = new ReccourseAdapter(getApplicationContext(), mbOrgDetail.getOrgDetail().getReccourses());
						content_list_recommend.setAdapter(reccourseAdapter);
					}

					if (mbOrgDetail.getOrgDetail().getHotcourse().size() == 0)
					{
						content_hotcourse_layout.setVisibility(View.GONE);
					}
					else
					{
						content_hotcourse_layout.setVisibility(View.VISIBLE);
						hotCourseAdapter = new HotCourseAdapter(getApplicationContext(), mbOrgDetail.getOrgDetail().getHotcourse());
						content_list_hotcourse.setAdapter(hotCourseAdapter);
					}

					// Only the exact string "0" hides the more-hot-courses link; any other value
					// shows it.
					if (mbOrgDetail.getOrgDetail().getHotcourse_ismore().equals("0"))
					{
						more_hotcourse.setVisibility(View.GONE);
					}
					else
					{
						more_hotcourse.setVisibility(View.VISIBLE);
					}

					// Any branch count other than "0" shows the link with the count in its text,
					// e.g. "3" gives "查看其它3家分校".
					if (!mbOrgDetail.getOrgDetail().getBranchCount().equals("0"))
					{
						otherBranchcampus.setVisibility(View.VISIBLE);
						Branchcampus_count.setText("查看其它" + mbOrgDetail.getOrgDetail().getBranchCount() + "家分校");
					}
					else
					{
						otherBranchcampus.setVisibility(View.GONE);
					}

					if (mbOrgDetail.getOrgDetail().getNews().size() != 0)
					{
						newestTrens_layout.setVisibility(View.VISIBLE);
						// Refresh runs again after returning from other screens, so old rows are
						// cleared first; without this the news rows would pile up on each reload.
						newestTrens_list.removeAllViews();
						for (int i = 0; i < mbOrgDetail.getOrgDetail().getNews().size(); i++)
						{
							// Final so the click listener below captures this row's item, not the
							// loop index.
							final OrgDetailNews orgDetailNews = mbOrgDetail.getOrgDetail().getNews().get(i);
							LinearLayout convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.newesttrens_list_item, null);
							TextView title = (TextView) convertView.findViewById(R.id.news_title);
							TextView data = (TextView) convertView.findViewById(R.id.news_date);

							title.setText(orgDetailNews.getTitle());
							// Parsing and formatting with the same pattern keeps only the leading
							// year-month-day part, because parse(String) may stop before the end
							// of the text. On ParseException the date view keeps its layout text.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

							Date d = null;
							try
							{
								d = sdf.parse(orgDetailNews.getAddtime());
								data.setText(sdf.format(d));
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}

							convertView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 新闻详情
									Constants.organization_info = false;
									Intent intent = new Intent(OrganzationDetails.this, More_bussiness.class);
									Bundle introducebundle = new Bundle();
									introducebundle.putString("news_id", orgDetailNews.getNews_id());
									introducebundle.putString("flag", "NewsDetail");
									intent.putExtras(introducebundle);
									startActivityForResult(intent, 1003);
								}
							});
							newestTrens_list.addView(convertView);
						}

						// Only "1" shows the more-news link.
						if (mbOrgDetail.getOrgDetail().getNewsmore().equals("1"))
						{
							more_news.setVisibility(View.VISIBLE);
						}
						else
						{
							more_news.setVisibility(View.GONE);
						}
					}
					else
					{
						newestTrens_layout.setVisibility(View.GONE);
					}

					comment_count = mbOrgDetail.getOrgDetail().getComment().getTotalCount();
					// The raw score is shown as a float, so a score of 8 reads "8.0", while the
					// stars below show half of it.
					comment_textCount.setText((float) mbOrgDetail.getOrgDetail().getComment().getScore() + "");
					comment_ratingBar.setRating((float) (mbOrgDetail.getOrgDetail().getComment().getScore() / 2.0));

					orgDetaiCommentDatas = mbOrgDetail.getOrgDetail().getComment().getData();

					// Only the first comment is shown in the preview; with null or empty data, the
					// preview views keep their previous text.
					if (orgDetaiCommentDatas != null && orgDetaiCommentDatas.size() != 0)
					{
						OrgDetaiCommentData orgDetaiCommentData = orgDetaiCommentDatas.get(0);
						org_comment_name.setText(orgDetaiCommentData.getNickName());
						org_comment_date.setText(orgDetaiCommentData.getAddtime());
						org_comment_comment.setText(orgDetaiCommentData.getQuotation());
					}
					userComment.setText("用户点评（" + comment_count + "人点评）");
					all_commentcount.setText("查看全部" + comment_count + "条评论");

					// With no comments, the header and list are hidden and only the add-comment
					// button shows; otherwise the reverse, and all_layout is also made visible.
					if (comment_count.equals("0"))
					{
						comment_headlayout.setVisibility(View.GONE);
						org_comment_layout.setVisibility(View.GONE);
						org_commentbtn.setVisibility(View.VISIBLE);
					}
					else
					{
						comment_headlayout.setVisibility(View.VISIBLE);
						all_layout.setVisibility(View.VISIBLE);
						org_comment_layout.setVisibility(View.VISIBLE);
						org_commentbtn.setVisibility(View.GONE);
					}

					break;

				// The server accepted the share, so the fixed "+5" points toast is shown.
				case mbCourseShareAdd_finish:
					toastImg("5");
					break;
			}

		}
	};

	private void showShare(boolean silent, String plat, String platformValue, String imgurl)
	{
		// Sends the share through OnekeyShare. The text joins the stored "orgName" (with a default
		// when absent) and platformValue. With plat null the user picks a platform, otherwise that
		// platform is preset; silent is passed through unchanged. The share button calls it with
		// silent false, no platform, empty platformValue and the organization head image.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(com.viewpagerindicator.R.drawable.ic_launcher, "沃课堂");
		oks.setTitle("沃课堂");
		String jigou = settings.getString("orgName", "沃克堂");
		String info = "我在学习" + jigou + "的在线课程" + platformValue + ",更多优质视频尽在“沃课堂”，app下载地址：http://www.classroom.example/Index/download";

		oks.setText(info);
		oks.setImageUrl(imgurl);
		oks.setUrl("http://classroom.example");
		oks.setComment("沃课堂");
		oks.setSite("沃课堂");
		oks.setVenueName("沃课堂");
		oks.setVenueDescription("沃课堂");
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.385711f);
		oks.setSilent(silent);
		if (plat != null)
		{
			oks.setPlatform(plat);
		}
		// 将快捷分享的操作结果将通过OneKeyShareCallback回调
		oks.setCallback(shareActionListener);
		oks.show(getApplicationContext());
	}

	/**
	 * onError and onCancel do nothing, so only a completed share is reported to the server.
	 */
	PlatformActionListener shareActionListener = new PlatformActionListener()
	{
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2)
		{
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
		{
			// Each recognised platform name becomes the numeric code string assigned below; any
			// other name becomes "-1".
			platformname = arg0.getName();
			if (platformname.equals("QZone"))
			{
				platformname = "6";
			}
			else if (platformname.equals("TencentWeibo"))
			{
				platformname = "2";
			}
			else if (platformname.equals("SinaWeibo"))
			{
				platformname = "1";
			}
			else if (platformname.equals("Wechat"))
			{
				platformname = "22";
			}
			else if (platformname.equals("WechatMoments"))
			{
				platformname = "23";
			}
			else if (platformname.equals("Douban"))
			{
				platformname = "5";
			}
			else
			{
				platformname = "-1";
			}
			// Hands off to the background looper, which reads platformname and posts
			// "mbCourseShareAdd".
			myHandler.sendEmptyMessage(mbCourseShareAdd);

		}

		@Override
		public void onCancel(Platform arg0, int arg1)
		{
		}
	};

	/** 填充本地示例数据 */
	public void setData()
	{
		// Fills mbOrgDetail with local sample content: 3 news items, 5 honors and 3 courses.
		// mbOrgDetail must already be non-null, since setOrgDetail is called on it at the end.
		final OrgDetail orgDetail = new OrgDetail();
		orgDetail.setData();

		List<OrgDetailNews> list = new ArrayList<OrgDetailNews>();
		for (int i = 0; i < 3; i++)
		{
			OrgDetailNews orgDetailNews = new OrgDetailNews();
			orgDetailNews.setData();

			list.add(orgDetailNews);
		}

		List<OrgDetailHonor> honor = new ArrayList<OrgDetailHonor>();
		for (int i = 0; i < 5; i++)
		{
			OrgDetailHonor orgDetailNews = new OrgDetailHonor();
			orgDetailNews.setData();

			honor.add(orgDetailNews);
		}

		List<OrgDetailReccourse> reccourses = new ArrayList<OrgDetailReccourse>();

		for (int i = 0; i < 3; i++)
		{
			OrgDetailReccourse orgDetailNews = new OrgDetailReccourse();
			orgDetailNews.setData();

			reccourses.add(orgDetailNews);
		}

		orgDetail.setNews(list);
		orgDetail.setHonor(honor);
		orgDetail.setReccourses(reccourses);
		// The same course list backs both the recommended and the hot sections, so both show the
		// same 3 items.
		orgDetail.setHotcourse(reccourses);

		mbOrgDetail.setOrgDetail(orgDetail);
	}

	private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind)
	{
		// Takes a frame of the given thumbnail kind, then scales it to width by height.
		// OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the first bitmap, so only the
		// returned one should be used.
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	// 获取视频第一针
	@SuppressLint("InlinedApi")
	public static Bitmap createVideoThumbnail(Context context, Uri uri)
	{
		// Uses MediaMetadataRetriever through reflection: optional setMode(10), then
		// setDataSource(context, uri), then the no-argument getFrameAtTime. Any exception or error
		// along the way is swallowed and null is returned.
		Bitmap bitmap = null;
		Method getFrameAtTime = null;
		Object objectMediaMetadataRetriever = null;
		String className = "android.media.MediaMetadataRetriever";

		try
		{
			Class<?> clazz = Class.forName(className);
			Method[] methods = clazz.getMethods();
			for (Method mClazz : methods)
			{
				Class[] classes = mClazz.getParameterTypes();

				for (Class clazzInner : classes)
				{

				}
			}
		}
		catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
		}
		Method release = null, setMode, setDataSource;
		try
		{
			objectMediaMetadataRetriever = Class.forName(className).newInstance();

			try
			{
				// When setMode does not exist, NoSuchMethodException is caught here so the frame
				// is still read without it.
				setMode = Class.forName(className).getMethod("setMode", int.class);

				setMode.invoke(objectMediaMetadataRetriever, 10);
			}
			catch (NoSuchMethodException e)
			{
			}

			setDataSource = Class.forName(className).getMethod("setDataSource", Context.class, Uri.class);

			setDataSource.invoke(objectMediaMetadataRetriever, context, uri);

			getFrameAtTime = Class.forName(className).getMethod("getFrameAtTime");

			getFrameAtTime.invoke(objectMediaMetadataRetriever);

			// release is looked up only after the data source is set. If an earlier step throws,
			// it stays null and the finally block skips releasing.
			release = Class.forName(className).getMethod("release");

			bitmap = (Bitmap) getFrameAtTime.invoke(objectMediaMetadataRetriever);

		}
		catch (Exception e)
		{

		}
		catch (Throwable e)
		{
		}
		finally
		{
			try
			{
				if (release != null)
				{
					// Exceptions from release are ignored, so they never replace the bitmap
					// already obtained.
					release.invoke(objectMediaMetadataRetriever);
				}
			}
			catch (Exception ex)
			{
			}
		}
		return bitmap;

	}

	private class MyHandler extends Handler
	{

		/**
		 * The main-thread handler given in the constructor; results from this background handler
		 * are posted to it as messages, never applied to views here.
		 */
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo)
		{
			super(lo);
			this.uiHandler = uiHandler;
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case ReFresh:
					// Runs the blocking detail request on handlerThread, so it does not hold up
					// the main thread.
					getMbOrgDetail();
					break;
				case mbCourseShareAdd:
					// The share record sends the stored credentials, empty course and chapter
					// codes, and the code stored in platformname as shareType.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CeinID", settings.getString("name", ""));
					map.put("pwd", settings.getString("password", ""));
					map.put("courseCode", "");
					map.put("chpterCode", "");
					map.put("shareType", platformname);
					map.put("system", "android");
					try
					{
						MbCourseShareAdd mbShare = new MbCourseShareAdd(new JSONObject(HttpUtils.post("mbCourseShareAdd", "", map)));
						// operTag 0 means success and shows the points toast; otherwise the
						// server's operDesc is toasted. Any exception, including a bad reply,
						// shows the generic timeout toast.
						if (mbShare.getHeader().getOperTag() == 0)
						{
							uiHandler.sendEmptyMessage(mbCourseShareAdd_finish);
						}
						else
						{
							uiHandler.sendMessage(uiHandler.obtainMessage(Toast_info, mbShare.getHeader().getOperDesc()));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						sendToastFail();
					}
					break;

			}
		}

	}

	/**
	 * Order matters here: setContentView comes before Init's findViewById calls, the thread is
	 * started before getLooper, and settings is set before ReFresh is sent.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.organization_details);

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		Init();

		setOnClickListener();

		settings = getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);

		// When the extra is missing, only a "load failed" toast is shown. The item listeners below
		// are still attached, but their adapters are only set by a successful load.
		orgCell = (OrgCell) getIntent().getSerializableExtra("orgcell");

		if (orgCell != null)
		{
			// The dialog actually shown is the one from the static createDialog; getMbOrgDetail
			// and toastImg close it with closeDialog(this).
			mProgressDialog = new CustomProgressDialog(this);
			mProgressDialog.setCancelable(true);
			CustomProgressDialog.createDialog(this);
			myHandler.sendEmptyMessage(ReFresh);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "加载数据失败！", Toast.LENGTH_SHORT).show();
		}

		content_list_hotcourse.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Turns the clicked hot course into the string map from setcallbackMap and passes
				// it to hotcalCallbacks.onItemSelected_hot_frag; the recommended list below does
				// the same with its own adapter.
				Map<String, String> map = setcallbackMap(hotCourseAdapter.getItemObject(i, orgCell.getOrgCeinID()));
				hotcalCallbacks.onItemSelected_hot_frag(map);
			}

		});

		content_list_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				Map<String, String> map = setcallbackMap(reccourseAdapter.getItemObject(i, orgCell.getOrgCeinID()));
				hotcalCallbacks.onItemSelected_hot_frag(map);
			}
		});

	}

	public Map<String, String> setcallbackMap(OrgDetailReccourse orgDetailReccourse)
	{
		// Only title, code and orgCeinID carry real values; isFree is always "true" and every
		// other key is an empty string. orgCell must be non-null because its id is read here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", orgDetailReccourse.getCourseName());
		map.put("code", orgDetailReccourse.getCourseCode());
		map.put("type", "");
		map.put("proname", "");
		map.put("coursechapters", "");
		map.put("support", "");
		map.put("nosupport", "");
		map.put("hasLaud", "");
		map.put("hasTread", "");
		map.put("listenNum", "");
		map.put("favoriteNum", "");
		map.put("getUpdateTime", "");
		map.put("isFree", "true");
		map.put("orgCeinID", orgCell.getOrgCeinID());
		map.put("speakerid", "");
		return map;
	}

	@SuppressLint("NewApi")
	public void Init()
	{
		// Looks up every view from organization_details. It must run after setContentView and
		// before setOnClickListener, which uses these fields. It ends by scrolling the page to the
		// top.
		BtnShare = (ImageView) findViewById(R.id.o_detail_BtnShare);
		Btnback = (Button) findViewById(R.id.o_detail_Btnback);
		Playimg = (ImageView) findViewById(R.id.Playimg);
		Playbutton = (Button) findViewById(R.id.Playbutton);
		org_img = (ImageView) findViewById(R.id.org_img);
		organ_name = (TextView) findViewById(R.id.organ_name);
		organ_weixin = (TextView) findViewById(R.id.organ_weixin);
		organ_guanzhu = (ImageView) findViewById(R.id.organ_guanzhu);
		scorecount = (TextView) findViewById(R.id.scorecount);
		org_ratingBar = (RatingBar) findViewById(R.id.org_ratingBar);
		text_address = (TextView) findViewById(R.id.text_address);
		text_Phone = (TextView) findViewById(R.id.text_Phone);
		org_comment_name = (TextView) findViewById(R.id.org_comment_name);
		org_comment_date = (TextView) findViewById(R.id.org_comment_date);
		org_comment_comment = (TextView) findViewById(R.id.org_comment_comment);
		Branchcampus_count = (TextView) findViewById(R.id.Branchcampus_count);
		Awards_pics = (HorizontalListView) findViewById(R.id.Awards_pics);
		organization_introduce = (LinearLayout) findViewById(R.id.organization_introduce);
		layoutTopteacher = (LinearLayout) findViewById(R.id.layoutTopteacher);
		otherBranchcampus = (LinearLayout) findViewById(R.id.otherBranchcampus);
		userComment = (TextView) findViewById(R.id.userComment);
		comment_ratingBar = (RatingBar) findViewById(R.id.comment_ratingBar);
		comment_textCount = (TextView) findViewById(R.id.comment_textCount);
		more_news = (TextView) findViewById(R.id.more_news);
		all_commentcount = (TextView) findViewById(R.id.all_commentcount);

		ComeinCuorsecentent = (LinearLayout) findViewById(R.id.ComeinCuorsecentent);
		IwantBaoming = (Button) findViewById(R.id.IwantBaoming);
		newestTrens_list = (LinearLayout) findViewById(R.id.newestTrens_list);
		content_list_recommend = (HorizontalListView) findViewById(R.id.content_list_recommend);
		content_list_hotcourse = (HorizontalListView) findViewById(R.id.content_list_hotcourse);
		more_recommend = (LinearLayout) findViewById(R.id.more_recommend);
		more_hotcourse = (LinearLayout) findViewById(R.id.more_hotcourse);
		content_recommend_layout = (LinearLayout) findViewById(R.id.content_recommend_layout);
		content_hotcourse_layout = (LinearLayout) findViewById(R.id.content_hotcourse_layout);
		org_comment_layout = (LinearLayout) findViewById(R.id.org_comment_layout);
		newestTrens_layout = (LinearLayout) findViewById(R.id.newestTrens_layout);
		Awards_layout = (LinearLayout) findViewById(R.id.Awards_layout);
		layoutPhone = (LinearLayout) findViewById(R.id.layoutPhone);
		all_layout = (LinearLayout) findViewById(R.id.all_layout);
		org_commentbtn = (LinearLayout) findViewById(R.id.org_commentbtn);
		comment_headlayout = (LinearLayout) findViewById(R.id.comment_headlayout);
		org_comment_frist = (LinearLayout) findViewById(R.id.org_comment_frist);
		org_scrollview = (ScrollView) findViewById(R.id.org_scrollview);
		PlayLayout = (FrameLayout) findViewById(R.id.PlayLayout);
		org_scrollview.scrollTo(0, 0);
	}

	public void setOnClickListener()
	{
		// Every view here routes to onClick, which picks the action by id; ids not listed in
		// onClick do nothing.
		BtnShare.setOnClickListener(this);
		Btnback.setOnClickListener(this);
		Playbutton.setOnClickListener(this);
		organ_guanzhu.setOnClickListener(this);
		layoutPhone.setOnClickListener(this);
		layoutTopteacher.setOnClickListener(this);
		otherBranchcampus.setOnClickListener(this);
		all_commentcount.setOnClickListener(this);
		ComeinCuorsecentent.setOnClickListener(this);
		IwantBaoming.setOnClickListener(this);
		more_recommend.setOnClickListener(this);
		more_hotcourse.setOnClickListener(this);
		organization_introduce.setOnClickListener(this);
		org_commentbtn.setOnClickListener(this);
		all_layout.setOnClickListener(this);
		org_comment_frist.setOnClickListener(this);
		text_address.setOnClickListener(this);
		Branchcampus_count.setOnClickListener(this);
		more_news.setOnClickListener(this);
	}

	public void getMbOrgDetail()
	{
		// Called on the background thread. It posts the stored credentials and the organization
		// id, then parses the JSON reply.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CeinID", settings.getString("name", ""));
		map.put("pwd", settings.getString("password", ""));
		map.put("orgCeinID", orgCell.getOrgCeinID());

		try
		{
			String soapObject = HttpUtils.post("mbOrgDetail", "", map);
			// Assigned even when operTag is not 0. A rejected request therefore still makes
			// mbOrgDetail non-null for the click handlers, but no ReFresh_Finish is sent.
			mbOrgDetail = new MbOrgDetail(new JSONObject(soapObject));

			if (mbOrgDetail.getHeader().getOperTag() == 0.0)
			{
				uiHandler.sendEmptyMessage(ReFresh_Finish);
			}
			else
			{
				Message message = new Message();
				message.obj = mbOrgDetail.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
			// The progress dialog is closed on both success and failure, so a failed load does not
			// leave it spinning.
			CustomProgressDialog.closeDialog(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CustomProgressDialog.closeDialog(this);
			sendToastFail();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the background looper when the activity ends, so messages still queued to
		// myHandler are not handled.
		handlerThread.quit();
	}

	/** 发送网络失败消息 */
	public void sendToastFail()
	{
		// Goes through uiHandler because callers run on the background thread and the toast has to
		// be shown from the main thread.
		Message message = new Message();
		message.obj = "网络请求超时，请稍后尝试";
		message.what = Toast_info;
		uiHandler.sendMessage(message);
	}

	@Override
	public void onClick(final View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.o_detail_Btnback:
				finish();
				break;
			case R.id.o_detail_BtnShare:
				// Share, play and most navigation cases wait for the first load, since they read
				// mbOrgDetail.
				if (mbOrgDetail != null)
				{
					showShare(false, null, "", mbOrgDetail.getOrgDetail().getHeadUrl());
				}
				break;
			case R.id.Playbutton:

				// 视频链接
				if (mbOrgDetail != null)
				{
					mbOrgDetail.getOrgDetail().getTrailer();
					Intent intent = new Intent(OrganzationDetails.this, OrgVideoPlayer.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", mbOrgDetail.getOrgDetail().getTrailer());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.organ_guanzhu:
				Intent WXintent = new Intent();
				// Starts the launcher activity of a fixed external app. If the app is not
				// installed, startActivity throws, and the catch shows the "please download the
				// client" toast.
				ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

				if (cmp == null)
				{
					Toast.makeText(getApplicationContext(), "请下载微信客户端！", Toast.LENGTH_SHORT).show();
				}
				else if (cmp != null)
				{
					try
					{

						WXintent.setAction(Intent.ACTION_MAIN);
						WXintent.addCategory(Intent.CATEGORY_LAUNCHER);
						WXintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						WXintent.setComponent(cmp);
						startActivity(WXintent);

					}
					catch (Exception e)
					{
						Toast.makeText(getApplicationContext(), "请下载微信客户端！", Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case R.id.text_address:
				// 坐标
				Intent overIntent = new Intent(OrganzationDetails.this, OverlayDemo.class);
				// Copies id, head image, coordinates, name, score and comment count into a new
				// OrgCell for the map screen; request code 1003 reloads this page when it returns
				// RESULT_OK.
				OrgCell orgcell = new OrgCell();
				if (mbOrgDetail != null)
				{
					orgcell.setOrgCeinID(mbOrgDetail.getOrgDetail().getOrgCeinID());
					orgcell.setHeadUrl(mbOrgDetail.getOrgDetail().getHeadUrl());
					orgcell.setLat(mbOrgDetail.getOrgDetail().getLat());
					orgcell.setLng(mbOrgDetail.getOrgDetail().getLng());
					orgcell.setOrgName(mbOrgDetail.getOrgDetail().getOrgName());
					orgcell.setScore(mbOrgDetail.getOrgDetail().getScore());
					orgcell.setCommentCount(mbOrgDetail.getOrgDetail().getComment().getTotalCount());
					Bundle bundle = new Bundle();
					bundle.putSerializable("orgcell", orgcell);
					overIntent.putExtras(bundle);
					startActivityForResult(overIntent, 1003);

				}
				break;

			case R.id.layoutPhone:

				HeadBgDialog();

				break;
			case R.id.organization_introduce:

				// 机构介绍
				Constants.organization_info = false;
				if (mbOrgDetail != null)
				{
					Intent intent = new Intent(OrganzationDetails.this, More_bussiness.class);
					Bundle introducebundle = new Bundle();
					introducebundle.putString("info", mbOrgDetail.getOrgDetail().getOrgInfo());
					introducebundle.putString("flag", "organization_introduce");
					intent.putExtras(introducebundle);
					startActivity(intent);
				}
				break;

			case R.id.layoutTopteacher:
				// 名师首页

				if (mbOrgDetail != null)
				{
					Intent teacherintent = new Intent(OrganzationDetails.this, CelebrityTeacherActivity.class);
					teacherintent.putExtra("orgCeinID", mbOrgDetail.getOrgDetail().getOrgCeinID());
					startActivity(teacherintent);
				}
				break;

			case R.id.Branchcampus_count:

				// 其他分校
				Intent Branch = new Intent(OrganzationDetails.this, OtherOrgCodeListActivity.class);
				// Uses the id from the intent's OrgCell, so it works before the detail has loaded.
				// Request code 1004 has no case in onActivityResult, so returning from it never
				// reloads.
				Branch.putExtra("orgCeinID", orgCell.getOrgCeinID());
				startActivityForResult(Branch, 1004);

				break;

			case R.id.more_news:
				// 更多新闻页面

				if (mbOrgDetail != null)
				{
					Intent moreNews = new Intent(OrganzationDetails.this, MoreNewsActivity.class);
					moreNews.putExtra("orgCeinID", orgCell.getOrgCeinID());
					startActivityForResult(moreNews, 1003);
				}

				break;

			case R.id.org_comment_frist:
				// 第一条评论
				if (mbOrgDetail != null)
				{
					Intent commentfristintent = new Intent(OrganzationDetails.this, OrgCommentDetails.class);
					commentfristintent.putExtra("orgCeinID", mbOrgDetail.getOrgDetail().getOrgCeinID());
					startActivity(commentfristintent);
				}
				break;

			case R.id.all_commentcount:
				// 机构点评

				if (mbOrgDetail != null)
				{
					Intent CommentDetailsintent = new Intent(OrganzationDetails.this, OrgCommentDetails.class);
					CommentDetailsintent.putExtra("orgCeinID", mbOrgDetail.getOrgDetail().getOrgCeinID());
					startActivityForResult(CommentDetailsintent, 1002);
				}

				break;

			case R.id.org_commentbtn:
				// 添加机构点评
				islogin = settings.getBoolean("successLogin", false);

				if (islogin)
				{
					if (mbOrgDetail != null)
					{
						Intent addCommentIntent = new Intent(OrganzationDetails.this, addCommentActivity.class);
						addCommentIntent.putExtra("orgCeinID", mbOrgDetail.getOrgDetail().getOrgCeinID());
						addCommentIntent.putExtra("class", "OrganzationDetails");
						startActivityForResult(addCommentIntent, 1002);// 1002刷新机构评论标识
					}
				}
				else
				{
					Intent it = new Intent(OrganzationDetails.this, Login.class);
					startActivity(it);
				}

				break;

			case R.id.IwantBaoming:
				// 我要报名
				islogin = settings.getBoolean("successLogin", false);

				if (islogin)
				{
					Constants.organization_info = false;
					// The sign-up rule comes from the intent's OrgCell, not from the detail reply.
					// Only "0" blocks it, and "0".equals is null-safe when the value is missing.
					if ("0".equals(orgCell.getCanSign()))
					{
						Toast.makeText(getApplicationContext(), "该机构不支持报名！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (mbOrgDetail != null)
						{
							Intent RegIntent = new Intent(OrganzationDetails.this, Registration.class);
							RegIntent.putExtra("orgCeinID", orgCell.getOrgCeinID());
							startActivityForResult(RegIntent, 1001);
						}
					}
				}
				else
				{
					Intent it = new Intent(OrganzationDetails.this, Login.class);
					startActivity(it);
				}

				break;
			case R.id.ComeinCuorsecentent:
				// 成员信息
				islogin = settings.getBoolean("successLogin", false);

				if (islogin)
				{
					if (mbOrgDetail != null)
					{
						Intent persionIntent = new Intent(OrganzationDetails.this, PersionCenterActivity.class);
						persionIntent.putExtra("orgCeinID", orgCell.getOrgCeinID());
						startActivityForResult(persionIntent, 1003);
					}
				}
				else
				{
					Intent it = new Intent(OrganzationDetails.this, Login.class);
					startActivity(it);
				}

				break;

			case R.id.more_recommend:
			// Both links open the same hot-course list for this organization.
			case R.id.more_hotcourse:

				// 跳转到热点课程列表
				if (mbOrgDetail != null)
				{
					Intent hotIntent = new Intent(OrganzationDetails.this, HotCourseActivity.class);
					hotIntent.putExtra("orgCeinID", mbOrgDetail.getOrgDetail().getOrgCeinID());
					startActivity(hotIntent);
				}

				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK with code 1002 (comments) or 1003 (news, map, member pages) shows the
		// dialog and reloads the page; 1001 and 1004 are ignored.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 1002:
					CustomProgressDialog.createDialog(OrganzationDetails.this);
					myHandler.sendEmptyMessage(ReFresh);
					break;

				case 1003:
					CustomProgressDialog.createDialog(OrganzationDetails.this);
					myHandler.sendEmptyMessage(ReFresh);
					break;

			}

		}
	}

	/** 电话点击显示的内容设置 */
	private void HeadBgDialog()
	{

		// Builds a bottom dialog with one button per phone number plus a cancel button. Numbers
		// are split by an ASCII comma first, and by a full-width comma only when no ASCII comma
		// appears. For example, "123,456" gives buttons "123", "456", "取消"; an empty or null
		// phoneStr gives only the cancel button.
		HeadBgDialog = new Dialog(OrganzationDetails.this, R.style.CustomDialogNew);
		View view = getLayoutInflater().inflate(R.layout.activity_dialog_phone, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_phone_layout);
		String[] phoneitem1 = null;
		if (phoneStr == null || phoneStr.equals(""))
		{
			phoneitem1 = new String[]
			{ "取消" };
		}
		else if (phoneStr.contains(","))
		{
			String[] phoneitem = phoneStr.split(",");

			phoneitem1 = new String[phoneitem.length + 1];

			for (int i = 0; i < phoneitem.length; i++)
			{
				phoneitem1[i] = phoneitem[i];
			}

			phoneitem1[phoneitem.length] = "取消";
		}
		else if (phoneStr.contains("，"))
		{
			String[] phoneitem = phoneStr.split("，");

			phoneitem1 = new String[phoneitem.length + 1];

			for (int i = 0; i < phoneitem.length; i++)
			{
				phoneitem1[i] = phoneitem[i];
			}

			phoneitem1[phoneitem.length] = "取消";
		}
		else
		{
			phoneitem1 = new String[]
			{ phoneStr, "取消" };

		}

		for (int i = 0; i < phoneitem1.length; i++)
		{
			View itemView = getLayoutInflater().inflate(R.layout.activity_dialog_item, null);
			Button phone_item_btn = (Button) itemView.findViewById(R.id.phone_item_btn);
			phone_item_btn.setText(phoneitem1[i]);
			// The tag holds the button's text, so the click listener tells cancel from a number by
			// comparing the tag with "取消".
			phone_item_btn.setTag(phoneitem1[i]);
			phone_item_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (arg0.getTag().equals("取消"))
					{
						HeadBgDialog.dismiss();
					}
					else
					{
						// ACTION_CALL dials the tagged number straight away instead of opening the
						// dialer; the dialog is closed after either choice.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + arg0.getTag().toString()));
						OrganzationDetails.this.startActivity(intent);
					}
					HeadBgDialog.dismiss();

				}
			});
			layout.addView(itemView);
		}

		// Sets bottom gravity and a large negative y on the window attributes, and gives the
		// content view a very large minimum width so it stretches across the dialog window.
		HeadBgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams localLayoutParams = HeadBgDialog.getWindow().getAttributes();
		localLayoutParams.x = 0;
		localLayoutParams.y = -1000;
		localLayoutParams.gravity = Gravity.BOTTOM;
		view.setMinimumWidth(10000);
		HeadBgDialog.onWindowAttributesChanged(localLayoutParams);
		HeadBgDialog.setCanceledOnTouchOutside(true);
		HeadBgDialog.setCancelable(true);
		HeadBgDialog.setContentView(view);
		HeadBgDialog.show();

	}

}
