/*
 * Static helpers around a NanoHTTPD instance. A failed start is only logged, so executeInstance
 * gives the caller no sign of whether the server is listening.
 */
package com.zalrovik.mycloudclassroom.proxy;

import android.util.Log;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * 启动和停止本地服务。服务在自己的后台（守护）线程里运行，executeInstance 立即返回。
 */
public class ServerRunner {
	private static final String TAG = "ServerRunner";

	public static void executeInstance(NanoHTTPD server) {
		try {
			// The true argument makes NanoHTTPD run its threads as daemons, so they don't keep the
			// process alive.
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			Log.i(TAG, "Server started on " + server.getHostname() + ":" + server.getListeningPort());
		} catch (IOException e) {
			Log.e(TAG, "Couldn't start server: " + e);
		}
	}

	public static void stopServer(NanoHTTPD server) {
		server.stop();
		Log.i(TAG, "Server stopped");
	}
}
