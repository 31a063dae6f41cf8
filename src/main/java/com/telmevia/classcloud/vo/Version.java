/*
 * Holds the installer URL from an update check; a null object leaves it null, and a missing key
 * gives an empty string.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 版本信息：fileUrl 为新版本安装包地址，已是最新版本时为空
 */
public class Version {

	private String fileUrl; // 安装包地址

	public Version() {
	}

	public Version(JSONObject json) {
		if (json != null) {
			fileUrl = json.optString("fileUrl");
		}
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
