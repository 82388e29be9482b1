/*
 * Shows the user's project list as a server web page inside a WebView and lets that page send SMS
 * reminders through a JavaScript bridge. onCreate builds the page URL from the SESSION fields,
 * loads it, and exposes this activity to page scripts as "my". The add button switches the WebView
 * to the new-project page. When the page calls sendMessage with a non-empty id, the id is stored
 * in the static msmid and runnableSms reports it to the server on a worker thread, then hands the
 * outcome to handler for a toast on the UI thread. Back presses step through WebView history
 * before leaving the activity.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_main.MainActivity;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.List;
import java.util.Map;

public class ProjectActivity extends Activity {
	private  ImageView addProjectBtn;
	private ImageView homeBtn;
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	private WebView webView;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_myproject_layout);
		// Registers with ActivityController; onDestroy removes it again, so the two calls must
		// stay paired.
		ActivityController.addActivity(this);
		addProjectBtn =(ImageView) findViewById(R.id.addprojectbtn);
		homeBtn=(ImageView) findViewById(R.id.space);
		webView=(WebView) findViewById(R.id.myupWebview);
		WebSettings settings = webView.getSettings(); 
		settings.setJavaScriptEnabled(true);   //设定支持Javascript
		settings.setJavaScriptCanOpenWindowsAutomatically(true); 
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached pages are used whenever present, even if stale; the random query parameter added
		// below gives each list load a URL that matches no earlier cache entry.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);	
		webView.setWebViewClient(new WebViewClient()
		{
			  @Override  
		        public boolean shouldOverrideUrlLoading(WebView view, String url)  
		        {  
		            // 只有本应用服务器的页面在这里打开（页面能调用短信接口），别的网址交给系统浏览器
		            if (url.startsWith(Constants.URL)) {
		                view.loadUrl(url);  
		            } else {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		            }
		            return true;  
		        }// 防止加载本应用网页时调起系统浏览器 
			  // When a form page is reloaded, the POST data is resent automatically instead of
			  // being dropped.
			  public void onFormResubmission(WebView view, Message dontResend, Message resend) {  
		            resend.sendToTarget();  
		        }
		});
		
		// Math.random() lies in [0,1), so this yields 100000..999999; for example 0.5 gives
		// (4.5+1)*100000 = 550000.
		int random = (int)((Math.random() * 9 + 1) * 100000);
		String sid=SESSION.sid;
		String uid=SESSION.uid;
		String region_id=SESSION.region_id;
		String branch_id=SESSION.branch_id;
		String emp_id=SESSION.emp_id;
		String full_name=SESSION.full_name;		
		// Session fields are passed to the page as query parameters; the new-project URL below
		// uses the same fields without random.
		String params = "sid="+sid+"&uid="+uid+"&emp_id="+emp_id+"&region_id="+region_id+"&branch_id="+branch_id+"&full_name="+full_name+"&random="+random;
		String url =     Constants.URL + "myproject/myproList.jsp?"  + params;

		webView.loadUrl(url);		
		// sendMessage is the only method here marked @JavascriptInterface, so it is what page
		// scripts reach through "my".
		webView.addJavascriptInterface(this,"my"); 		//作用：可以调用apk	
		homeBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
					Intent intent  = new Intent(ProjectActivity.this, MainActivity.class);
					startActivity(intent);					
					// finish() drops this screen so the main screen does not sit on top of it in
					// the back stack.
					finish();
			}
		});
		
		addProjectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String params="sid="+SESSION.sid+"&uid="+SESSION.uid+"&emp_id="+SESSION.emp_id+"&region_id="+SESSION.region_id+"&branch_id="+SESSION.branch_id+"&full_name="+SESSION.full_name;
				String url=Constants.URL + "myproject/newProject.jsp?" + params;
				webView.loadUrl(url);	
			}
		});	
	}
	
	/**
	 * Sends the SMS from the device, then, if msm_id is non-empty, stores it in msmid and starts
	 * runnableSms to report it to the server; an empty msm_id skips the server report.
	 */
	@JavascriptInterface 
	public void sendMessage(String mobile, String message,String msm_id){
		SmsManager smsManager = SmsManager.getDefault();
		List contents;
		// A single SMS carries at most 70 UCS-2 characters, so longer text is split with
		// divideMessage and sent part by part, with a toast for every part; for example a
		// 150-character message gives three parts and three toasts.
		if(message.length() > 70){
			contents = smsManager.divideMessage(message);
			for(Object sms : contents){
				smsManager.sendTextMessage(mobile, null, (String)sms, null, null);
				Toast.makeText(getApplicationContext(), "催单成功", Toast.LENGTH_SHORT).show();
			}
		} else{
			smsManager.sendTextMessage(mobile, null, message, null, null);
			Toast.makeText(getApplicationContext(), "催单成功", Toast.LENGTH_SHORT).show();
		}
		if(msm_id.equals("")==false){
			msmid=msm_id;
			new Thread(runnableSms).start();
		}	
	}
	
	//接收到发送完短信的信息
	protected static String msmid="";
	Runnable runnableSms =new Runnable() {
		@Override
		public void run() {
			// Posts cmd=msm_done with the id and sid to GetDataAction; the reply is read back from
			// the static httptools.str.
			String url=Constants.SEVERVE_URL;
			String param="cmd=msm_done&msm_id="+msmid+"&sid="+SESSION.sid;
			try {
				String totalurl=Constants.URL + "GetDataAction";
				httptools.httptoolsSms(totalurl, url, param);
				String str=httptools.str;
				// The literal text "null" in the reply is treated as a failed request.
				if(!str.equals("null"))
				{
					str=JsonToMap.toMap(JsonToMap.parseJson(str)).get("data").toString();
					// The "data" value is handled as a string: dropping its first and last
					// characters and every backslash turns it into a JSON object, which is then
					// parsed again.
					str=str.substring(1,str.length()-1).replace("\\","");
					Map<String,Object> sidMap=JsonToMap.toMap(JsonToMap.parseJson(str));
					System.out.println(sidMap);
					// Status "200" goes to SHOW_RESPONSE; any other status shows the map's text as
					// a toast.
					if(sidMap.get("status").toString().equals("200"))
					{
						Message message=MyMessage.setMessage(SHOW_RESPONSE, sidMap.toString());
						handler.sendMessage(message);
					}
					else
					{
						Message message=MyMessage.setMessage(SHOW_MSG, sidMap.toString());
						handler.sendMessage(message);
					}
				}
				else
				{
					Message message=MyMessage.setMessage(SHOW_MSG, "短信发送服务器失败");
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	};
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may show toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				Map<String, Object> phoneMap = JsonToMap.toMap(JsonToMap.parseJson(response));
				String msg1 = phoneMap.get("message").toString();
				msg1 = msg1.substring(1,msg1.length()-1);         //去掉arraylist的[]这个字符
				System.out.println(msg1); 
				Toast.makeText(ProjectActivity.this, "短信发送服务器成功", Toast.LENGTH_SHORT).show();
				break;
			case SHOW_MSG:
				Toast.makeText(ProjectActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};	

    /**
     * 监听返回--是否退出程序
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Starts true, so every key other than back is reported as consumed.
    	boolean isExit = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (webView.canGoBack()) {
    			System.out.println("当前url:"+webView.getUrl());
    			webView.goBack(); // goBack()表示返回WebView的上一页面
    			System.out.println("回退url:"+webView.getUrl());
    		} else {			
    			// With no WebView history left, the default back handling runs, which finishes the
    			// activity.
    			isExit=super.onKeyDown(keyCode, event);
    		}
           
        }
		return isExit;        
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(this);
	}
}
