/*
 * Shows a server history event list page in a WebView under a back button. The page is addressed
 * by SID.ip and SID.sid. onCreate builds the URL and installs the touch handling. It then sets up
 * the WebView and a client that hides the progress bar when the page finishes, and loads the page.
 */
package com.dalviza.elevator_yun;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.solledor.elevator_maint.R;

public class Activity_ShiJian_3 extends Activity {

    WebView myWebView;
    /**
     * The URL is built again in onCreate, so it uses the SID values current at each creation
     * rather than those present at class load.
     */
    static String str = "http://" + SID.ip + "/juli/event/history_event_list.jsp?sid=" + SID.sid;
    ProgressBar bar;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jy_f3);
        str = "http://" + SID.ip + "/juli/event/history_event_list.jsp?sid=" + SID.sid;
        
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Activity_ShiJian_3.this.finish();
            }
        });

        myWebView = (WebView) findViewById(R.id.webview3);  

        // On a move the parent is told not to intercept, so dragging scrolls the page. A cancel
        // restores interception. Returning false keeps normal WebView handling.
        myWebView.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					Activity_ShiJian_3.this.myWebView.requestDisallowInterceptTouchEvent(true); 
					
					break;
				
				case MotionEvent.ACTION_CANCEL:
					Activity_ShiJian_3.this.myWebView.requestDisallowInterceptTouchEvent(false); 
					break;
				}
				return false;
			}
        	
        });
        WebSettings settings = myWebView.getSettings();  
       
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        
        // This LOAD_NO_CACHE mode replaces the LOAD_CACHE_ELSE_NETWORK set above, so the page is
        // always loaded without the cache.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.setWebChromeClient(new WebChromeClient());
        
        bar = (ProgressBar) findViewById(R.id.pro3);       
        // Once the page finishes loading, the progress bar is hidden and the WebView is shown.
        myWebView.setWebViewClient(new WebViewClient() {   
        	public void onPageFinished(final WebView view, String url) { 
        		bar.setVisibility(View.INVISIBLE);               
        		
        		myWebView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);    
        	
        	}    
        });
        myWebView.loadUrl(str);
    }

    public void refreshData() {
    }

}
