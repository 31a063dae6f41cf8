/*
 * Holds one resource category's code and name read from JSON; missing keys become empty strings,
 * and json must not be null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 资源中心的资料分类
 */
public class DataType {

	private String dataType; // 分类编号
	private String typeName; // 分类名称

	public DataType() {
	}

	public DataType(JSONObject json) {
		dataType = json.optString("dataType");
		typeName = json.optString("typeName");
	}

	public String getDataType() {
		return dataType;
	}

	public String getTypeName() {
		return typeName;
	}
}
