package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CourseInfo {
	private String outline;
	private String fileUrl;
	private String securityCode;
	private String isFavorite;
	private String hasLaud;
	private String hasTread;
	private ArrayList<Images> images;
	private DisCountList disCountList;
	private Courses courses;

	public CourseInfo() {
	}

	public CourseInfo(JSONObject json) {
		// A null argument leaves every field null, including images, disCountList and courses, so
		// callers cannot assume a non-null list.
		if (json != null) {
			outline = json.optString("outline");
			fileUrl = json.optString("fileUrl");
			securityCode = json.optString("securityCode");
			isFavorite = json.optString("isFavorite");
			hasLaud = json.optString("hasLaud");
			hasTread = json.optString("hasTread");
			// With a non-null argument this list is always created, and it is empty if nothing
			// parses.
			images = new ArrayList<Images>();
			JSONArray arrayImages = json.optJSONArray("images");
			if (arrayImages != null) {
				int imagesCount = arrayImages.length();
				for (int i = 0; i < imagesCount; i++) {
					// Non-object elements are skipped.
					JSONObject itemImages = arrayImages.optJSONObject(i);
					if (itemImages != null) {
						images.add(new Images(itemImages));
					}
				}
			} else {
				// a single image may arrive as an object instead of an array
				JSONObject itemImages = json.optJSONObject("images");
				if (itemImages != null) {
					images.add(new Images(itemImages));
				}
			}
			// DisCountList is capitalised and courses is lowercase. Both are read with
			// optJSONObject, which gives null when the key is missing or holds another type.
			JSONObject jsonDisCountList = json.optJSONObject("DisCountList");
			disCountList = new DisCountList(jsonDisCountList != null ? jsonDisCountList : new JSONObject());
			JSONObject jsonCourses = json.optJSONObject("courses");
			courses = new Courses(jsonCourses != null ? jsonCourses : new JSONObject());
		}
	}

	/**
	 * @return the hasLaud
	 */
	public String getHasLaud() {
		return hasLaud;
	}

	/**
	 * @param hasLaud
	 *            the hasLaud to set
	 */
	public void setHasLaud(String hasLaud) {
		this.hasLaud = hasLaud;
	}

	/**
	 * @return the hasTread
	 */
	public String getHasTread() {
		return hasTread;
	}

	/**
	 * @param hasTread
	 *            the hasTread to set
	 */
	public void setHasTread(String hasTread) {
		this.hasTread = hasTread;
	}

	/**
	 * @return the securityCode
	 */
	public String getSecurityCode() {
		return securityCode;
	}

	/**
	 * @param securityCode
	 *            the securityCode to set
	 */
	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	/**
	 * @return the outline
	 */
	public String getOutline() {
		return outline;
	}

	/**
	 * @param outline
	 *            the outline to set
	 */
	public void setOutline(String outline) {
		this.outline = outline;
	}

	/**
	 * @return the fileUrl
	 */
	public String getFileUrl() {
		return fileUrl;
	}

	/**
	 * @param fileUrl
	 *            the fileUrl to set
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * @return the isFavorite
	 */
	public String getIsFavorite() {
		return isFavorite;
	}

	/**
	 * @param isFavorite
	 *            the isFavorite to set
	 */
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * @return the images
	 */
	public ArrayList<Images> getImages() {
		return images;
	}

	/**
	 * @param images
	 *            the images to set
	 */
	public void setImages(ArrayList<Images> images) {
		this.images = images;
	}

	/**
	 * @return the disCountList
	 */
	public DisCountList getDisCountList() {
		return disCountList;
	}

	/**
	 * @param disCountList
	 *            the disCountList to set
	 */
	public void setDisCountList(DisCountList disCountList) {
		this.disCountList = disCountList;
	}

	/**
	 * @return the courses
	 */
	public Courses getCourses() {
		return courses;
	}

	/**
	 * @param courses
	 *            the courses to set
	 */
	public void setCourses(Courses courses) {
		this.courses = courses;
	}
}
