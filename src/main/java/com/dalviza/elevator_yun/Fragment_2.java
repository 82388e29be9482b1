/*
 * Fragment that shows a maintenance information web page in a WebView. onCreateView sets up touch
 * handling and browser settings, then loads a URL built from SID.ip and LoginActivity.sid, so both
 * must be set before the fragment's view is created.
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

import com.solledor.elevator_maint.R;

/**
 * 维保管理（第2页）：电梯维保信息网页
 */
public class Fragment_2 extends Fragment {
	/**
	 * Static, so it keeps the last URL loaded by any instance.
	 */
	static String str;
	WebView myWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jy_f2, container, false);
		myWebView = (WebView) view.findViewById(R.id.webview2);
		myWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// During a move the WebView asks its parents not to intercept, so an enclosing
					// scroller does not take over scrolling inside the page. Cancel hands
					// interception back.
					myWebView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					myWebView.requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Returning false lets the WebView handle the event itself as well.
				return false;
			}
		});
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// LOAD_NO_CACHE fetches every resource from the network on each load.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The WebView is made visible only once a page has finished loading.
				myWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});

		str = "http://" + SID.ip + "/juli/maintenance/maintInfo_list.jsp?sid=" + LoginActivity.sid;
		myWebView.loadUrl(str);
		return view;
	}
}
