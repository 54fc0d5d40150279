/*
 * Renders the HTML string a caller passes in a WebView that fills the screen; with a null base
 * URL, relative paths in it resolve against no site.
 */
package com.jalvodex.events;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the HTML in extra "content". */
public class AbstractOfflineView extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8", null);
	}
}
