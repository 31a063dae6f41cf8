package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class DataTypeList {
	private String baseTime;
	private ArrayList<DataType> dataType;

	public DataTypeList() {

	}

	public DataTypeList(JSONObject json) {
		baseTime = json.optString("baseTime");
		dataType = new ArrayList<DataType>();
		// The key is lowercase dataType here, unlike DataCell in DataList. Non-object elements are
		// skipped, and the list is never null after this constructor.
		JSONArray arrayDataType = json.optJSONArray("dataType");
		if (arrayDataType != null) {
			int dataTypeCount = arrayDataType.length();
			for (int i = 0; i < dataTypeCount; i++) {
				JSONObject item = arrayDataType.optJSONObject(i);
				if (item != null) {
					dataType.add(new DataType(item));
				}
			}
		} else {
			// a single entry may arrive as an object instead of an array
			JSONObject item = json.optJSONObject("dataType");
			if (item != null) {
				dataType.add(new DataType(item));
			}
		}
	}

	/**
	 * @return the baseTime
	 */
	public String getBaseTime() {
		return baseTime;
	}

	/**
	 * @param baseTime
	 *            the baseTime to set
	 */
	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	/**
	 * @return the dataType
	 */
	public ArrayList<DataType> getDataType() {
		return dataType;
	}

	/**
	 * @param dataType
	 *            the dataType to set
	 */
	public void setDataType(ArrayList<DataType> dataType) {
		this.dataType = dataType;
	}
}
