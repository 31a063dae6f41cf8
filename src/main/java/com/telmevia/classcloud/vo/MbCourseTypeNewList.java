/*
 * Turns a reply into a Header plus a list of mbCourseType entries. The JSON constructor reads
 * "Header", then looks inside the "mbCourseType" object for "CourseType", which may hold one
 * object or an array. It always leaves mbCourseTypes as a list, possibly empty.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbCourseTypeNewList {
    private Header header;
    private ArrayList<mbCourseType> mbCourseTypes;

    public MbCourseTypeNewList() {
    }

    public MbCourseTypeNewList(JSONObject jsonObject) {

        header = new Header(jsonObject.optJSONObject("Header"));


        // Requires an "mbCourseType" object in the reply, since courseTypeObj is used below
        // without a null check.
        JSONObject courseTypeObj = jsonObject.optJSONObject("mbCourseType");
        mbCourseTypes = new ArrayList<>();
        // "CourseType" may be either an array or a single object
        JSONArray arrayCourses = courseTypeObj.optJSONArray("CourseType");
        if (arrayCourses != null) {
            // Entries that are not JSON objects are skipped, so an array holding a string and one
            // object gives a single element.
            for (int i = 0, length = arrayCourses.length(); i < length; i++) {
                JSONObject item = arrayCourses.optJSONObject(i);
                if (item != null) {
                    mbCourseTypes.add(new mbCourseType(item));
                }
            }
        } else {
            JSONObject item = courseTypeObj.optJSONObject("CourseType");
            if (item != null) {
                mbCourseTypes.add(new mbCourseType(item));
            }
        }

    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ArrayList<mbCourseType> getMbCourseTypes() {
        return mbCourseTypes;
    }

    public void setMbCourseTypes(ArrayList<mbCourseType> mbCourseTypes) {
        this.mbCourseTypes = mbCourseTypes;
    }
}
