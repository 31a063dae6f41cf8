/*
 * Holds purchase information for chapters (交易规则, 已购章节, 是否可购买, 全部章节数量) read from a JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class RuleInfo {
    // 交易规则
    private String rule;
    // 已购章节
    private String buyChapter;
    // 是否可购买
    private String canBuy;
    // 全部章节的数量
    private String chapterSize;

    public RuleInfo() {

    }

	/**
	 * All four values are copied as raw strings with optString. canBuy and chapterSize are not
	 * parsed into a boolean or a number, so callers must do that themselves.
	 */
	public RuleInfo(JSONObject json) {
		rule = json.optString("rule");
		buyChapter = json.optString("buyChapter");
		canBuy = json.optString("canBuy");
		chapterSize = json.optString("chapterSize");
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getBuyChapter() {
		return buyChapter;
	}

	public void setBuyChapter(String buyChapter) {
		this.buyChapter = buyChapter;
	}

	public String getCanBuy() {
		return canBuy;
	}

	public void setCanBuy(String canBuy) {
		this.canBuy = canBuy;
	}

	public String getChapterSize() {
		return chapterSize;
	}

	public void setChapterSize(String chapterSize) {
		this.chapterSize = chapterSize;
	}

}
