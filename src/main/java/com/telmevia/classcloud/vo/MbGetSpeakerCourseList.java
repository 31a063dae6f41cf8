/*
 * Carries a speaker-course response as a Header and a SpeakerCourses value. The constructor fills
 * both from the matching keys, and setters allow later replacement.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetSpeakerCourseList {

    private Header header;
    private SpeakerCourses speakerCourses;

    public MbGetSpeakerCourseList() {
    }

    /**
     * The object is dereferenced without a check, so it must be non-null. A missing
     * "SpeakerCourses" key reaches the SpeakerCourses constructor as null.
     */
    public MbGetSpeakerCourseList(JSONObject object) {
        this.header = new Header(object.optJSONObject("Header"));
        this.speakerCourses = new SpeakerCourses(object.optJSONObject("SpeakerCourses"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public SpeakerCourses getSpeakerCourses() {
        return speakerCourses;
    }

    public void setSpeakerCourses(SpeakerCourses speakerCourses) {
        this.speakerCourses = speakerCourses;
    }

}
