/*
 * Subclasses afinal's HttpHandler with no added behavior, passing client, context, callback and
 * encoding unchanged to the parent constructor.
 */
package com.zalrovik.mycourse;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class myHttpHandler extends HttpHandler{

	public myHttpHandler(AbstractHttpClient client, HttpContext context,
			AjaxCallBack<?> callback, String encoding) {
		super(client, context, callback, encoding);
	}

}
