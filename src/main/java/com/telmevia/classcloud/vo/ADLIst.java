/*
 * Builds a list of ADCell from the "ADCell" key of a JSON object, accepting either an array of
 * objects or a single object, so a one-item reply still gives a one-element list.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 广告集合
 */
public class ADLIst {

	private ArrayList<ADCell> aDCell;

	public ADLIst() {
	}

	public ADLIst(JSONObject json) {
		// Non-object array entries are skipped, e.g. [obj, 5, obj] yields two cells.
		aDCell = new ArrayList<ADCell>();
		JSONArray arrayADCell = json.optJSONArray("ADCell");
		if (arrayADCell != null) {
			int aDCellLength = arrayADCell.length();
			for (int i = 0; i < aDCellLength; i++) {
				JSONObject item = arrayADCell.optJSONObject(i);
				if (item != null) {
					aDCell.add(new ADCell(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("ADCell");
			if (item != null) {
				aDCell.add(new ADCell(item));
			}
		}
	}

	public ArrayList<ADCell> getADCell() {
		return aDCell;
	}

	public void setADCell(ArrayList<ADCell> aDCell) {
		this.aDCell = aDCell;
	}

}
