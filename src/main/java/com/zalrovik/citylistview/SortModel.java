/*
 * Plain holder for one city row. Every field starts as null and is set through its setter.
 * sortLetters drives both the adapter's group headers and its section lookup.
 */
package com.zalrovik.citylistview;

/**
 * 城市列表的一行：城市名、所属省份及排序用的分组字母
 */
public class SortModel {

	private String name; // 城市名称
	private String sortLetters; // 分组字母，或"GPS定位城市"、"热门城市"
	private String provCode; // 省份编号
	private String provName; // 省份名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}
}
