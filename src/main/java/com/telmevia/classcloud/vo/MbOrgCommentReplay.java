package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response wrapper pairing the header with the replies of one organisation comment, read from
 * "commentReplay" (an array, or one object for a single reply).
 */
public class MbOrgCommentReplay {

	private Header header;
	private List<CommentReplay> commentReplays;

	public MbOrgCommentReplay() {
	}

	public MbOrgCommentReplay(JSONObject object) {
		this.header = new Header(object.optJSONObject("Header"));
		this.commentReplays = new ArrayList<CommentReplay>();
		JSONArray array = object.optJSONArray("commentReplay");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					commentReplays.add(new CommentReplay(item));
				}
			}
		} else {
			JSONObject item = object.optJSONObject("commentReplay");
			if (item != null) {
				commentReplays.add(new CommentReplay(item));
			}
		}
	}

	public Header getHeader() {
		return header;
	}

	public List<CommentReplay> getCommentReplays() {
		return commentReplays;
	}
}
