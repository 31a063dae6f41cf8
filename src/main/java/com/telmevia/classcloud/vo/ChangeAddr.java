package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * Result of mbChangeUserAddr: the address as stored after an add, change or delete, autoID
 * included. A null object (no "ChangeAddr" in the reply) gives an address whose fields are all "".
 */
public class ChangeAddr extends Address {

	private static final long serialVersionUID = 1L;

	public ChangeAddr(JSONObject json) {
		super(json != null ? json : new JSONObject());
	}

}
