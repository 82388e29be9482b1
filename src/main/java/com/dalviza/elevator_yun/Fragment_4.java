/*
 * Shows a server page listing archive files in a web view, with a progress bar that stays up until
 * loading ends. The address is built from SID.ip and the session id that LoginActivity stores in
 * sid, so login must succeed before this view is created. A touch listener keeps drags inside the
 * page instead of letting ancestor views take them.
 */
package com.dalviza.elevator_yun;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solledor.elevator_maint.R;

public class Fragment_4 extends Fragment {
	/**
	 * Built once when the class loads, from whatever SID.ip and LoginActivity.sid hold at that
	 * moment; onCreateView rebuilds it just before loading, so a sid obtained later is still used.
	 */
	static String str = "http://" + SID.ip
			+ "/juli/archives/fileInfo_list.jsp?sid="
			+ LoginActivity.sid;
	ProgressBar bar;
	WebView myWebView;

	@SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.jy_f4, container, false);
		myWebView = (WebView) view.findViewById(R.id.webview4);
		myWebView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// While a finger moves, ancestors may not intercept, so drags scroll the page
					// instead of the surrounding container; returning false below still lets the
					// web view handle every event itself.
					myWebView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					myWebView.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}

		});
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Set after LOAD_CACHE_ELSE_NETWORK, so this mode is the one in force and pages come from
		// the network.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebChromeClient(new WebChromeClient());
		// 进度显示
		bar = (ProgressBar) view.findViewById(R.id.pro4);

		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs when a page load ends; the bar is hidden and the page revealed together.
				bar.setVisibility(View.INVISIBLE);
				myWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});

		str = "http://" + SID.ip + "/juli/archives/fileInfo_list.jsp?sid=" + LoginActivity.sid;
		myWebView.loadUrl(str);
		return view;
		
	}

	public void refreshData() {
		
	}
}
