/*
 * Holds a summary of an organisation's comments: a total count kept as a string, a score as a
 * double, and a list of OrgDetaiCommentData entries parsed from the data key.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgDetailComment {


   private String totalCount;
   private double score;
   private List<OrgDetaiCommentData> data;
    
   
   public OrgDetailComment(){}
   
	/**
	 * totalCount becomes an empty string and score becomes NaN when their keys are missing. data
	 * accepts an array, skipping non-object entries, or a single object, which gives a one-element
	 * list.
	 */
	public OrgDetailComment(JSONObject json) {
		 totalCount=json.optString("totalCount");
		 score=json.optDouble("score");
		 data = new ArrayList<OrgDetaiCommentData>();
			JSONArray arrayDataType = json.optJSONArray("data");
			if (arrayDataType != null) {
				int dataTypeLength = arrayDataType.length();
				for (int i = 0; i < dataTypeLength; i++) {
					JSONObject item = arrayDataType.optJSONObject(i);
					if (item != null) {
						data.add(new OrgDetaiCommentData(item));
					}
				}
			} else {
				JSONObject item = json.optJSONObject("data");
				if (item != null) {
					data.add(new OrgDetaiCommentData(item));
				}
			}
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public List<OrgDetaiCommentData> getData() {
		return data;
	}

	public void setData(List<OrgDetaiCommentData> data) {
		this.data = data;
	}

	
   
   
}
