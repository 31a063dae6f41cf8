// Small replacement for afinal (net.tsz.afinal, not served by any reachable repository): file downloads over Apache HttpClient.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class FinalHttp {
	private static final int TIMEOUT = 10000;
	private static final String CHARSET = "utf-8";

	private final DefaultHttpClient httpClient;
	private final HttpContext httpContext;

	public FinalHttp() {
		httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		httpContext = new BasicHttpContext();
	}

	/**
	 * Downloads url into the file target on a background thread. A partly downloaded target is
	 * continued where it stopped. The returned handler stops the download.
	 */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(httpClient, httpContext, callback, CHARSET);
		return handler.download(url, target, true);
	}
}
