package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * One class of an organisation in "my classes" (MyOrgClassItem's "classes"). The server sends it
 * in the same shape as OrgClass, so every field and getter is OrgClass's.
 */
public class Classes extends OrgClass {

	/**
	 * json must not be null; missing keys give "".
	 */
	public Classes(JSONObject json) {
		super(json);
	}

}
