/*
 * Reads one page of a class's course list from a reply. The JSON constructor takes "Header". From
 * the "OutClassCourse" object it then takes the page position, the class code and the "courses"
 * entries, which may come as an array or as one object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbGetClassCourseList {
    private Header header;
    private int curPage;
    private int pageCount;
    private String classCode;
    private ArrayList<Courses> courses;

    public MbGetClassCourseList() {
    }

    public MbGetClassCourseList(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));

        // The reply must contain "OutClassCourse"; the next lines dereference it without a check.
        JSONObject classCourseObj = jsonObject.optJSONObject("OutClassCourse");

        // optInt gives 0 and optString gives an empty string when a key is missing, so an absent
        // curPage or pageCount reads as 0.
        curPage = classCourseObj.optInt("curPage");
        pageCount = classCourseObj.optInt("pageCount");
        classCode = classCourseObj.optString("classCode");


        courses = new ArrayList<>();
        // "courses" may be either an array or a single object
        JSONArray arrayCourses = classCourseObj.optJSONArray("courses");
        if (arrayCourses != null) {
            // Non-object array elements are dropped; an array of three objects and one number
            // yields three Courses.
            for (int i = 0, length = arrayCourses.length(); i < length; i++) {
                JSONObject item = arrayCourses.optJSONObject(i);
                if (item != null) {
                    courses.add(new Courses(item));
                }
            }
        } else {
            JSONObject item = classCourseObj.optJSONObject("courses");
            if (item != null) {
                courses.add(new Courses(item));
            }
        }


    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ArrayList<Courses> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Courses> courses) {
        this.courses = courses;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
