/*
 * Shows the page named by the "url" extra in a full-window WebView with JavaScript enabled.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class ResourceDetailURL extends Activity {

	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(data.getString("url"));
		setContentView(webview);
	}
}
