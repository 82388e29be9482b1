/*
 * An activity that shows a video page from the server at SID.ip in a web view, under a caption
 * taken from the static txt4 and with a back button that finishes it. Both txt4 and str are
 * static, so the caller sets them before starting the activity. The page address survives
 * recreation and is cleared only when the activity really finishes.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solledor.elevator_maint.R;

public class Fragment_mp4 extends Activity {
	/**
	 * Read once in onCreate, so it must be assigned before the activity starts.
	 */
	static String txt4;
	/**
	 * Computed once at class load; after a finishing onDestroy it holds an empty string until
	 * assigned again.
	 */
	static String str = "http://" + SID.ip
			+ "/juli/monitor/video.jsp";
	Button backButton;
	ProgressBar bar;
	WebView myWebView;
	TextView textView4;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_f2_mp4);
        textView4=(TextView)findViewById(R.id.txt4);
        textView4.setText(txt4);
		backButton = (Button) findViewById(R.id.btnback33);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		myWebView = (WebView) findViewById(R.id.webview2_mp4);
		myWebView.setHorizontalScrollBarEnabled(false);//水平不显示
		myWebView.setHorizontalScrollbarOverlay(false);//水平不显示
		myWebView.setVerticalScrollBarEnabled(false); //垂直不显示
		myWebView.setVerticalScrollbarOverlay(false);
		myWebView.setScrollbarFadingEnabled(false);
		myWebView.getSettings().setBuiltInZoomControls(false);//去除放大缩小按钮显示

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Overrides the cache mode set above, so the page is fetched from the network.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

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
		// Called after super.onDestroy to free the web view's resources; the view must not be used
		// afterwards.
		myWebView.destroy();
		if (isFinishing()) str = "";	// 旋转等重建时保留地址
	}
}
