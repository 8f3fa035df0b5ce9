package com.fenvarix.friendssalongp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenvarix.friendssalongp.header.Header;

/**
 * One web page inside the app, under a header with its title (SpaHome.loadUrlInWebView).
 */
public class WebPage extends Activity {

	/**
	 * These are read only in onCreate; SpaHome.loadUrlInWebView sets them before it starts the
	 * screen.
	 */
	public static String title, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, title);
		((WebView) findViewById(R.id.webview)).loadUrl(url);
	}
}
