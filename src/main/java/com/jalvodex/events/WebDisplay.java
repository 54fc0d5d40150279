package com.jalvodex.events;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Loads extra "link" in a WebView, JavaScript on, links followed inside the view. */
public class WebDisplay extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(link());
	}

	protected String link() {
		return getIntent().getStringExtra("link");
	}
}
