package com.telmevia.cloudclass.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonUtils {
	/** The map (nested maps and lists included) as JSON text. */
	public String fromHashMap(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
