/*
 * A fragment that shows the server's history event list in a WebView. The URL combines SID.ip with
 * LoginActivity.sid. onCreateView inflates the layout and applies the touch handling and WebView
 * settings. It installs a client that hides the progress bar when the page finishes, then loads
 * the page and returns the inflated view.
 */
package com.dalviza.elevator_yun;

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

public class Fragment_3 extends Fragment {

    WebView myWebView;
    /**
     * The URL is rebuilt in onCreateView, so each new view uses the current SID.ip and
     * LoginActivity.sid.
     */
    static String str = "http://" + SID.ip + "/juli/event/history_event_list.jsp?sid=" + LoginActivity.sid;
    ProgressBar bar;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {   
    	View view=inflater.inflate(R.layout.jy_f3, container,false);

        myWebView = (WebView) view.findViewById(R.id.webview3);  

        // During a move the parent is told not to intercept, so the page scrolls. A cancel undoes
        // this. Returning false keeps the WebView's own handling.
        myWebView.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					Fragment_3.this.myWebView.requestDisallowInterceptTouchEvent(true); 
					
					break;
				
				case MotionEvent.ACTION_CANCEL:
					Fragment_3.this.myWebView.requestDisallowInterceptTouchEvent(false); 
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
        
        // LOAD_NO_CACHE replaces the cache mode set above, so every load goes to the network.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.setWebChromeClient(new WebChromeClient());
        
        bar = (ProgressBar) view.findViewById(R.id.pro3);       
        
        // After the page loads, the progress bar is hidden and the WebView is shown.
        myWebView.setWebViewClient(new WebViewClient() {   
        	public void onPageFinished(final WebView view, String url) { 
        		bar.setVisibility(View.INVISIBLE);               
        		
        		myWebView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);    
        	
        	}    
        });

        str = "http://" + SID.ip + "/juli/event/history_event_list.jsp?sid=" + LoginActivity.sid;
        myWebView.loadUrl(str);
        
		return view;
    }

    public void refreshData() {
    }

}
