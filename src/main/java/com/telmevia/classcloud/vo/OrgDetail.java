/*
 * Gathers the details of one organisation from a single JSON object: flat string and numeric
 * fields, four lists (honor, reccourses, hotcourse and news) and a nested comment summary. The
 * JSON constructor first copies the scalar fields, then applies two overrides that depend on
 * fields read earlier, then builds each list with the same array-or-single-object pattern. setData
 * instead fills a fixed sample of scalar values and leaves the lists and comment untouched.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgDetail {

	private String orgName;
	/**
	 * Read with optDouble and narrowed to float, so a missing score becomes NaN rather than 0.
	 */
	private float score;
	private String wxnumber;
	private String wxurl;
	private String orgCeinID;
	private String address;
	
	/**
	 * The JSON constructor leaves this NaN when the key is absent, as optDouble is called with no
	 * default; lat behaves the same.
	 */
	private double lng;     //	经度
	private double lat;     //	纬度
	
	private String trailer;
	private String is_branch;
	private String mPhone;
	/**
	 * The JSON constructor may replace this with homeurl; see the override after homeurl is read.
	 */
	private String orgInfo;
	private String branchCount;
	private String headUrl;
	private List<OrgDetailHonor> honor;     //	荣誉
	private List<OrgDetailNews> news;       //	新闻路演
	private OrgDetailComment comment;   //	机构商的所有评论
	private String baseTime;
	
	private String nickName;
	private String show_name;   //显示机构商名称还是机构商名称昵称
	/**
	 * Filled from the JSON key reccourse, in the singular, not reccourses.
	 */
	private List<OrgDetailReccourse> reccourses;
	
	/**
	 * Holds the same element type as reccourses, parsed from the hotcourse key.
	 */
	private List<OrgDetailReccourse> hotcourse;
	/**
	 * 热门课程是否显示更多
	 */
	private String hotcourse_ismore;
	
	private String thumb;
	private String homeurl;             //网页的地址
	private String newsmore;            //最新课程是不是显示更多
	
	
	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getHomeurl() {
		return homeurl;
	}

	public void setHomeurl(String homeurl) {
		this.homeurl = homeurl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getWxnumber() {
		return wxnumber;
	}

	public void setWxnumber(String wxnumber) {
		this.wxnumber = wxnumber;
	}

	public String getWxurl() {
		return wxurl;
	}

	public void setWxurl(String wxurl) {
		this.wxurl = wxurl;
	}
	
	

	public String getHotcourse_ismore() {
		return hotcourse_ismore;
	}

	public void setHotcourse_ismore(String hotcourse_ismore) {
		this.hotcourse_ismore = hotcourse_ismore;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTrailer() {
		return trailer;
	}

	public void setTrailer(String trailer) {
		this.trailer = trailer;
	}

	public String getIs_branch() {
		return is_branch;
	}

	public void setIs_branch(String is_branch) {
		this.is_branch = is_branch;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getOrgInfo() {
		return orgInfo;
	}

	public void setOrgInfo(String orgInfo) {
		this.orgInfo = orgInfo;
	}

	public String getBranchCount() {
		return branchCount;
	}

	public void setBranchCount(String branchCount) {
		this.branchCount = branchCount;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public List<OrgDetailHonor> getHonor() {
		return honor;
	}

	public void setHonor(List<OrgDetailHonor> honor) {
		this.honor = honor;
	}

	public List<OrgDetailNews> getNews() {
		return news;
	}

	public void setNews(List<OrgDetailNews> news) {
		this.news = news;
	}

	public OrgDetailComment getComment() {
		return comment;
	}

	public void setComment(OrgDetailComment comment) {
		this.comment = comment;
	}

	public String getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	public List<OrgDetailReccourse> getReccourses() {
		return reccourses;
	}

	public void setReccourses(List<OrgDetailReccourse> reccourses) {
		this.reccourses = reccourses;
	}

	

	public List<OrgDetailReccourse> getHotcourse() {
		return hotcourse;
	}

	public void setHotcourse(List<OrgDetailReccourse> hotcourse) {
		this.hotcourse = hotcourse;
	}

	public OrgDetail(){}
	
	/**
	 * Sets fixed sample values in the scalar fields only; honor, news, reccourses, hotcourse and
	 * comment keep their current values, which are null on an object made with the no-argument
	 * constructor.
	 */
	public void setData(){
	
		orgName="会城门太极网";
		score=8 ;
		wxnumber="12356879";
		wxurl="http://www.hao123.com";
	    orgCeinID="10042";
		address="北京市海淀区学院路";
		
		lng=114.235;
		lat=521.231;
		
		trailer="www.hao123.com";
		is_branch="Y";
		mPhone="13000000000";
		orgInfo="陈式太极拳内功心法";
		branchCount="10";
		headUrl="http://www.1tong.com/uploads/wallpaper/stars/237-4-500x200.jpg";
		baseTime="2013-4-12";
	
	}

	/**
	 * Order matters below: orgInfo and orgName are overwritten from fields that must already have
	 * been read, and each list is built anew, so none of them is null afterwards.
	 */
	public OrgDetail(JSONObject json){
		orgName=json.optString("orgName");
		score=(float)json.optDouble("score");
		wxnumber=json.optString("wxnumber");
		wxurl=json.optString("wxurl");
		orgCeinID=json.optString("orgCeinID");
		address=json.optString("address");
		
		lng=json.optDouble("lng");
		lat=json.optDouble("lat");
		
		trailer=json.optString("trailer");
		is_branch=json.optString("is_branch");
		mPhone=json.optString("mPhone");
		orgInfo = json.optString("orgInfo");
		branchCount=json.optString("branchCount");
		headUrl=json.optString("headUrl");
		baseTime=json.optString("baseTime");
		homeurl=json.optString("homeurl");
		thumb = json.optString("thumb");
		
		
		newsmore=json.optString("newsmore");
		// A non-empty homeurl takes the place of orgInfo. For example, homeurl "a" gives orgInfo
		// "a", while a missing homeurl, which optString reads as an empty string, keeps the
		// orgInfo read above.
		orgInfo = (homeurl==null||homeurl.equals(""))?orgInfo:homeurl;
		
		nickName = json.optString("nickName");
		show_name = json.optString("show_name");
		newsmore = json.optString("newsmore");
		hotcourse_ismore = json.optString("hotcourse_ismore");
		// When show_name is non-empty and ends with the text nickName, orgName becomes the
		// nickName value. For example, show_name "nickName" with nickName "x" sets orgName to "x".
		// Otherwise orgName keeps the value read at the start.
		orgName = (show_name!=null&&!show_name.equals("")&&show_name.endsWith("nickName"))?nickName:orgName;
		
		// honor may arrive as an array, whose non-object entries are skipped, or as a single
		// object, which becomes a one-element list. When the key is absent the list stays empty.
		honor = new ArrayList<OrgDetailHonor>();
		JSONArray arrayDataType = json.optJSONArray("honor");
		if (arrayDataType != null) {
			int dataTypeLength = arrayDataType.length();
			for (int i = 0; i < dataTypeLength; i++) {
				JSONObject item = arrayDataType.optJSONObject(i);
				if (item != null) {
					honor.add(new OrgDetailHonor(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("honor");
			if (item != null) {
				honor.add(new OrgDetailHonor(item));
			}
		}
		
		reccourses = new ArrayList<OrgDetailReccourse>();
		// Reads the singular key reccourse; the same array-or-object rule as for honor applies.
		JSONArray reccJsonArray = json.optJSONArray("reccourse");
		if (reccJsonArray != null) {
			int dataTypeLength = reccJsonArray.length();
			for (int i = 0; i < dataTypeLength; i++) {
				JSONObject item = reccJsonArray.optJSONObject(i);
				if (item != null) {
					reccourses.add(new OrgDetailReccourse(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("reccourse");
			if (item != null) {
				reccourses.add(new OrgDetailReccourse(item));
			}
		}
		
		hotcourse = new ArrayList<OrgDetailReccourse>();   
		// hotcourse follows the same pattern and produces the same element type as reccourses.
		JSONArray hotjJsonArray = json.optJSONArray("hotcourse");
		if (hotjJsonArray != null) {
			int dataTypeLength = hotjJsonArray.length();
			for (int i = 0; i < dataTypeLength; i++) {
				JSONObject item = hotjJsonArray.optJSONObject(i);
				if (item != null) {
					hotcourse.add(new OrgDetailReccourse(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("hotcourse");
			if (item != null) {
				hotcourse.add(new OrgDetailReccourse(item));
			}
		}
		// news follows the same array, single-object or absent rule.
		news = new ArrayList<OrgDetailNews>();
		JSONArray newsarray = json.optJSONArray("news");
		if (newsarray != null) {
			int dataTypeLength = newsarray.length();
			for (int i = 0; i < dataTypeLength; i++) {
				JSONObject item = newsarray.optJSONObject(i);
				if (item != null) {
					news.add(new OrgDetailNews(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("news");
			if (item != null) {
				news.add(new OrgDetailNews(item));
			}
		}

		
		// Unlike the lists, comment is built from one nested object rather than an array.
		// optJSONObject gives null when the key is absent or holds a non-object value.
		comment=new OrgDetailComment(json.optJSONObject("comment"));
	
	}

	public String getNewsmore() {
		return newsmore;
	}

	public void setNewsmore(String newsmore) {
		this.newsmore = newsmore;
	}


}
