package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.LogUtil;
import com.solledor.elevator_maint.R;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingActivity extends Activity {

	private ImageView backBtn;
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	private WebView webView;
	private String cmd;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_upcoming_layout);
		
		ActivityController.addActivity(this);
		
		// May be null, in which case string concatenation puts the text "null" into the URL.
		cmd = getIntent().getStringExtra("cmd");
		backBtn = (ImageView) findViewById(R.id.space);
		webView = (WebView) this.findViewById(R.id.myupWebview);// 得到页面的webview控件

		final WebSettings settings = webView.getSettings();// 获得设置，以便更改其中的某些属性
		settings.setJavaScriptEnabled(true);// 设置可以支持javascript脚本	
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		settings.setAllowFileAccess(true);// 允许访问文件
		settings.setSupportZoom(true); // 设置Webview能否支持放大、缩小 	
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口		
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy, even an expired one, before going to the
		// network.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		
		webView.loadUrl(Constants.URL + "myupcoming/myupList.jsp?sid="+ SESSION.sid + "&cmd=" + cmd);
		System.out.println(Constants.URL + "/myupcoming/myupList.jsp?cmd=" + cmd);		
			
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image finishes directly, skipping the WebView history that the back key
				// honours.
				UpcomingActivity.this.finish();
			}
		});
	}
	
	/**
	 * Back with history goes one page back and consumes the key; back with no history, or any
	 * other key, gets the default handling, which for back finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//重写此方法使WebView可以返回上一网页
		boolean returnValue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
            	webView.goBack();
                returnValue = true;
            } else {
                returnValue = super.onKeyDown(keyCode, event);
            }
        }else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
	}
	
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:		
				try {					
					JSONObject oj;
					HashMap<String,Object> resultMap = new HashMap<String,Object>();
					JSONObject result = new JSONObject(response);
					// Both arrays are required; a missing key throws and is caught below.
					JSONArray projectList = result.getJSONArray("projects");
					JSONArray quoteList = result.getJSONArray("quotes");
					// Every entry writes the same keys into one map, so afterwards it holds only
					// the last entry read (the last quote if any, else the last project), with
					// "type" telling which.
					for (int i = 0; i < projectList.length(); i++) {
						oj = projectList.getJSONObject(i);						
						resultMap.put("type", "project");
						resultMap.put("ID", oj.getString("ID"));
						resultMap.put("project_no", oj.getString("project_no"));
						resultMap.put("project_name", oj.getString("project_name"));
						resultMap.put("sale_man_name", oj.getString("sale_man_name"));
						resultMap.put("CREATETIME", oj.getString("CREATETIME"));
						LogUtil.d("myUpcomingTest", ""+oj.getString("ID")+"——"+oj.getString("project_no"));
					}
					
					for (int i = 0; i < quoteList.length(); i++) {
						oj = quoteList.getJSONObject(i);						
						resultMap.put("type", "quote");
						resultMap.put("ID", oj.getString("ID"));
						resultMap.put("project_no", oj.getString("project_no"));
						resultMap.put("project_name", oj.getString("project_name"));
						resultMap.put("sale_man_name", oj.getString("sale_man_name"));
						resultMap.put("CREATETIME", oj.getString("CREATETIME"));	
						LogUtil.d("myUpcomingTest", ""+oj.getString("ID")+"——"+oj.getString("project_no"));
					}
				} catch (Exception e) {
					System.out.println(e);
				}
				break;
			case SHOW_MSG:	
				// Shows the text as posted, with no trimming.
				Toast.makeText(UpcomingActivity.this, response,Toast.LENGTH_SHORT).show();
				break;
			
			}
		}
	};
	
	View.OnClickListener myUpcomingListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {			
			new Thread(runnableMyUpcoming).start();
		}
		
	};
	
	Runnable runnableMyUpcoming = new Runnable(){HttpGet httpGet;String response;

		Message message;
		

		@Override
		public void run() {
			String sid = SESSION.sid; 
			// Drops the first and last characters of the session id; this is outside the try, so
			// an id shorter than 2 throws out of run.
			sid = sid.substring(1, sid.length() - 1);
			String url = Constants.SEVERVE_URL + "?cmd=todolist&sid=" +sid;
			
			try {
				httpGet = Command.getHttpGet(url);
				response = httptools.getMyupcoming(httpGet);
				// Only the exact text "500" counts as failure; any other reply, even an empty one,
				// is posted as SHOW_RESPONSE.
				if (!response.equals("500")) {
					message = MyMessage.setMessage(SHOW_RESPONSE, response);
					myHandler.sendMessage(message);
					Intent intent = new Intent(UpcomingActivity.this, UpcomingActivity.class);
				}else{
					message = MyMessage.setMessage(SHOW_MSG, "请求失败");
					myHandler.sendMessage(message);
				}
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// Pairs with addActivity so finishAll no longer reaches a destroyed activity.
		super.onDestroy();
        /* 把activity从list集合中移除 */
		ActivityController.removeActivity(this);
		
	}
	
}
