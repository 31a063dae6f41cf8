/*
 * Wraps the speaker details found under the "SpeakerInfo" key of a JSON response.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class SpeakerDetail {
    private SpeakerInfo speakerInfo;
    public SpeakerDetail(){}
    
    public SpeakerDetail(JSONObject json){
    	// optJSONObject passes null to the SpeakerInfo constructor when the key is missing or does
    	// not hold an object.
    	speakerInfo = new SpeakerInfo(json.optJSONObject("SpeakerInfo"));
    }

	public SpeakerInfo getSpeakerInfo() {
		return speakerInfo;
	}

	public void setSpeakerInfo(SpeakerInfo speakerInfo) {
		this.speakerInfo = speakerInfo;
	}

    
}
