/*
 * Shows server monitoring pages in one WebView, with a spinner that chooses the page. onCreate
 * first fills the spinner, then configures the WebView and loads the "my favorite" page. Selecting
 * a spinner entry rewrites the static URL and calls loadPage to reload the WebView. The last entry
 * opens Mp4Avtivity instead. The WebView, the progress bar and the URL are static, so the static
 * loadPage works on whichever views the most recent onCreate stored.
 */
package com.dalviza.elevator_yun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Activity_JianKong_1 extends Activity {
	/**
	 * This is static so the static loadPage can reach it. It is replaced each time onCreate runs.
	 */
	static WebView myWebView;
	static String str="http://"+SID.ip+"/juli/elevator/my_favorite.jsp?sid="+SID.sid;
	private Spinner spinner;
	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;
	static ProgressBar bar;
	MotionEvent ev=null;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.jy_f1);
			// Rebuilding the URL here uses the SID values current at creation, not those present
			// at class load.
			str="http://"+SID.ip+"/juli/elevator/my_favorite.jsp?sid="+SID.sid;
			

            spinner=(Spinner) findViewById(R.id.spinner1);
            
            // This must run after spinner is assigned, because OneSpinner sets the adapter and
            // listener on it.
            OneSpinner();
            ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Activity_JianKong_1.this.finish();
                }
            });

            myWebView = (WebView) findViewById(R.id.webview);  
            
            
            myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // setWebChromeClient is called again further down with a plain WebChromeClient, and
            // that later call replaces this progress-logging client.
            myWebView.setWebChromeClient(new WebChromeClient() {   
                public void onProgressChanged(WebView view, int progress) {   
                	if(progress==100){
                   System.out.println("asddddddddddasd");
                	}else{
                		System.out.println("llllllllllllllllllllll");
                	}
                }   
            });   
            
            bar = (ProgressBar) findViewById(R.id.pro1);   
            // After each page load the progress bar is hidden and the WebView is made visible.
            myWebView.setWebViewClient(new WebViewClient() {   
            	public void onPageFinished(final WebView view, String url) { 
            		bar.setVisibility(View.INVISIBLE);               
            		
            		myWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);    
            }   
                
            });   
            
            // During a drag the parent is asked not to intercept, so the page scrolls. A cancel
            // hands interception back. Returning false leaves the event to the WebView.
            myWebView.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					Activity_JianKong_1.myWebView.requestDisallowInterceptTouchEvent(true); 
					
					break;
				
				case MotionEvent.ACTION_CANCEL:
					Activity_JianKong_1.myWebView.requestDisallowInterceptTouchEvent(false); 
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
            
            
            System.out.println(str);
            myWebView.loadUrl(str);
		}
		
		/**
		 * Installs a fresh finish handler and loads whatever str currently holds. Callers assign
		 * str before calling it.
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
		// This destroys the static WebView that this instance stored, releasing it with the
		// activity.
		myWebView.destroy(); 
		} 
		/**
		 * Fills the spinner with six labels. The index of each label is the position handled in
		 * onItemSelected, so the list order and the position checks must change together.
		 */
		public void OneSpinner(){
			data_list = new ArrayList<String>();
			data_list.add("我关注的电梯");
			data_list.add("实时数据监测");
			data_list.add("实时故障监测");
			data_list.add("实时检修监测");
			data_list.add("电梯信息列表");
			data_list.add("电梯视频监控");

		    arr_adapter= new ArrayAdapter<String>(this, R.layout.jy_kkk111, data_list);
		    arr_adapter.setDropDownViewResource(R.layout.jy_kkk);
		    spinner.setAdapter(arr_adapter);
		    

		    spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


		            spinner.getSelectedItem().toString();
		            System.out.println(position);
		            parent.setVisibility(View.VISIBLE);
		            if(position==1){
		            	str="http://"+SID.ip+"/juli/monitor/data_monitor.jsp?sid="+SID.sid;
		            	
		            	loadPage();
		            	
		            }
		            if(position==0){
		            	str="http://"+SID.ip+"/juli/elevator/my_favorite.jsp?sid="+SID.sid;
		            	loadPage();
		            }
		            if(position==2){
		            	str="http://"+SID.ip+"/juli/monitor/fail_monitor.jsp?sid="+SID.sid;
		            	loadPage();
		            }
		            if(position==3){
		            	str="http://"+SID.ip+"/juli/monitor/check_monitor.jsp?sid="+SID.sid;
		            	loadPage();
		            }
		            if(position==4){
		            	str="http://"+SID.ip+"/juli/elevator/elevInfo_list.jsp?sid="+SID.sid;
		            	loadPage();
		            }
		            // Position 5 does not change the WebView. It starts Mp4Avtivity instead.
		            if(position==5){
		            	Intent intent = new Intent(Activity_JianKong_1.this, Mp4Avtivity.class);
		            	startActivity(intent);
		            }

		        }
		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		        }

		    });
		}
		
}
