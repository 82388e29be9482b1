/*
 * Shows a web page in a WebView whose address is read from the static str field when the activity
 * is created, with a button that finishes the screen. The field has to be set before the activity
 * starts, because onCreate reads it once and passes whatever it holds to loadUrl. JavaScript, DOM
 * storage, database, file access and zoom are enabled, and caching is off. The WebView is made
 * visible when a page finishes and is destroyed in onDestroy.
 */
package com.dalviza.elevator_yun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.solledor.elevator_maint.R;

/**
 * 地图上点选电梯后的电梯详细信息网页（地址由 Map 放在 str 中）
 */
public class WebViewq extends Activity {
	/**
	 * Read only in onCreate, so a value set after the screen has opened takes effect only on the
	 * next launch.
	 */
	static String str;
	Button backButton;
	WebView myWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_jiankong);
		backButton = (Button) findViewById(R.id.btnback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		myWebView = (WebView) findViewById(R.id.webview666);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				myWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
		myWebView.loadUrl(str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myWebView.destroy();
	}
}
