/*
 * Parses the "Chapter" key of a reply into a list of Chapter, taking either an array or a lone
 * object; non-object array entries are dropped.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节列表
 * 
 */
public class ChapterList {

	private ArrayList<Chapter> chapter;

	public ChapterList() {

	}

	public ChapterList(JSONObject json) {
		// Allocated before parsing, so the JSON constructor never leaves the list null; the no-arg
		// one does until setChapter.
		chapter = new ArrayList<Chapter>();
		JSONArray arrayChapter = json.optJSONArray("Chapter");
		if (arrayChapter != null) {
			int chapterLength = arrayChapter.length();
			for (int i = 0; i < chapterLength; i++) {
				JSONObject item = arrayChapter.optJSONObject(i);
				if (item != null) {
					chapter.add(new Chapter(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("Chapter");
			if (item != null) {
				chapter.add(new Chapter(item));
			}
		}
	}

	public ArrayList<Chapter> getChapter() {
		return chapter;
	}

	public void setChapter(ArrayList<Chapter> chapter) {
		this.chapter = chapter;
	}

}
