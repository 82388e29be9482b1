/*
 * A fragment that shows the server's "my favorite" page in a WebView. The URL combines SID.ip with
 * LoginActivity.sid. onCreateView inflates the layout, configures the WebView and its touch and
 * finish handlers, and loads the page. The WebView, progress bar and URL are static. That lets the
 * static loadPage reload whatever str holds on the views stored by the most recent onCreateView.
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





@SuppressLint("NewApi")
public class Fragment_1 extends Fragment{
	/**
	 * This is static so loadPage can use it. It points to the view from the latest onCreateView.
	 */
	static WebView myWebView;
	/**
	 * The session id here comes from LoginActivity.sid, not SID.sid. The URL is rebuilt in
	 * onCreateView so it uses the values current when the view is created.
	 */
	static String str="http://"+SID.ip+"/juli/elevator/my_favorite.jsp?sid="+LoginActivity.sid;	
	static ProgressBar bar;
	MotionEvent ev=null;
		@Override
		public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){       
            View view=inflater.inflate(R.layout.jy_f1, container,false);
            myWebView =   (WebView) view.findViewById(R.id.webview);  
            myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // A plain WebChromeClient is set further down, and that later call replaces this
            // logging client.
            myWebView.setWebChromeClient(new WebChromeClient() {   
                public void onProgressChanged(WebView view, int progress) {   
                	if(progress==100){
                   System.out.println("asddddddddddasd");
                	}else{
                		System.out.println("llllllllllllllllllllll");
                	}
                }   
            });   
            
            bar = (ProgressBar) view.findViewById(R.id.pro1);   
            // When a page finishes, the progress bar is hidden and the WebView is made visible.
            myWebView.setWebViewClient(new WebViewClient() {   
            	public void onPageFinished(final WebView view, String url) { 
            		bar.setVisibility(View.INVISIBLE);               
            		
            		myWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);    
            }   
                
            });   
            
            // While dragging, the parent is kept from intercepting touches, so the page scrolls. A
            // cancel releases this. Returning false lets the WebView handle the event.
            myWebView.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					Fragment_1.myWebView.requestDisallowInterceptTouchEvent(true); 
					
					break;
				
				case MotionEvent.ACTION_CANCEL:
					Fragment_1.myWebView.requestDisallowInterceptTouchEvent(false); 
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
            
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            
            // This LOAD_NO_CACHE mode replaces the cache mode set a few lines above.
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.setWebChromeClient(new WebChromeClient());
            
            
            str="http://"+SID.ip+"/juli/elevator/my_favorite.jsp?sid="+LoginActivity.sid;
            System.out.println(str);
            myWebView.loadUrl(str);
            return view;
            
		}

		/**
		 * Reattaches the finish handler and loads the current str. Callers set str first.
		 */
		public static void loadPage(){ 
		             myWebView.setWebViewClient(new WebViewClient() {   
		            	public void onPageFinished(final WebView view, String url) { 
		            		bar.setVisibility(View.INVISIBLE);               
		            		
		            		myWebView.setVisibility(View.VISIBLE);
		                super.onPageFinished(view, url);    
		            }   
		                
		            }); 
		             myWebView.loadUrl(str);
				}


		@Override 
		public void onDestroy() { 
		super.onDestroy(); 
		// Destroys the static WebView when the fragment is destroyed.
		myWebView.destroy(); 
		}


}
