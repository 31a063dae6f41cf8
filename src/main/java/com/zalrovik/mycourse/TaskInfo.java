/*
 * Holds one download task's identity (id, name, URL, course and chapter codes), its status and
 * progress, the target file, and the FinalHttp client and running HttpHandler for its request. It
 * is a plain bean: each field has a getter and setter that store and return it unchanged, with no
 * checks.
 */
package com.zalrovik.mycourse;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

/**
 * 下载任务：一行 DownloadList 记录在下载队列中的样子
 */
public class TaskInfo {
	private int taskId;
	private String taskName;
	private String urlpath;
	private String chapter;
	private String coursecode;
	// waiting, starting, running, finish
	private String status;
	/**
	 * No range is enforced here; any int given to the setter is stored as is.
	 */
	private int progress;
	/**
	 * The local file this task is tied to; nothing here creates, opens or checks it.
	 */
	private File file;
	// AfinalMydownloadService 的下载工具和正在运行的请求
	private FinalHttp finalHttp;
	private HttpHandler<File> myHttpHandler;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getUrlpath() {
		return urlpath;
	}

	public void setUrlpath(String urlpath) {
		this.urlpath = urlpath;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getCoursecode() {
		return coursecode;
	}

	public void setCoursecode(String coursecode) {
		this.coursecode = coursecode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public FinalHttp getFinalHttp() {
		return finalHttp;
	}

	public void setFinalHttp(FinalHttp finalHttp) {
		this.finalHttp = finalHttp;
	}

	public HttpHandler<File> getMyHttpHandler() {
		return myHttpHandler;
	}

	public void setMyHttpHandler(HttpHandler<File> myHttpHandler) {
		this.myHttpHandler = myHttpHandler;
	}
}
