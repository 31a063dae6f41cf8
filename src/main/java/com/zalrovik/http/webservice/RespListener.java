/*
 * Callback contract that receives a completed RespResult.
 */
package com.zalrovik.http.webservice;

public interface RespListener {
	public void OnDataRecv(RespResult resp);
}
