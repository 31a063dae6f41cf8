/*
 * Runs one web-service request on its own thread. run() sends the stored request type, header
 * flag, parameters and org id through one WebServiceEngine shared by all senders, then posts the
 * callback carrying the result to the handler.
 */
package com.zalrovik.http.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class AsyncSender extends Thread {

	String Tag = "AsyncSender";
	private ReqParam requset;
	private Handler handler;
	private WebServiceEngine.CallbackRunnable callback;
	private Map<String, Object> map;
	private Boolean HttpHead;

	private static WebServiceEngine wsClient = new WebServiceEngine();

	private String orgCeinID;

	public AsyncSender(Context context, final ReqParam req,
			Boolean same,
			Map<String, Object> map, final Handler handler,
			final WebServiceEngine.CallbackRunnable callback, String orgCeinID) {
		this.requset = req;
		this.handler = handler;
		this.callback = callback;
		this.map = map;
		this.HttpHead = same;
		this.orgCeinID = orgCeinID;
	}

	public void run() {
		// Locking on an interned string literal makes all senders run their requests one at a
		// time.
		synchronized ("aa") {

			try {
				RespResult resp = wsClient.getResultForString(requset.getReqType(),
						HttpHead, map, orgCeinID);
				callback.setResponse(resp);
				handler.post(callback);
			} catch (Exception e1) {
				e1.printStackTrace();
				callback.setResponse(null);
				handler.post(callback);
			}
		}
	}
}
