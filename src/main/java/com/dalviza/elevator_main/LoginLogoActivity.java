/*
 * Runs the sign-in that LoginActivity hands off. It sends the typed credentials to the single
 * sign-on endpoint, stores the returned token, user data and three sub-system flags in MainSession
 * and UserInfo, and then logs into each enabled sub-system. All network work runs on worker
 * threads. The sales and maintenance logins run one after the other, because each thread is joined
 * before the next starts. The shared status field decides whether MainActivity opens or
 * Utils.outLogin sends the user back with an error. A cloud login thread always starts after a
 * successful single sign-on, and a separate Handler path can also fill the sales SESSION from a
 * Message.
 */
package com.dalviza.elevator_main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalviza.elevator_maint.common.util.ContextUtil;
import com.dalviza.elevator_maint.common.util.CustomerHttpClient;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.common.util.Utils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_yun.MD5Util;
import com.dalviza.elevator_yun.SID;
import com.solledor.elevator_maint.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginLogoActivity
 * @Description: 单点登录后依次登录各子系统
 */
public class LoginLogoActivity extends BaseActivity{

	/**
	 * Set to 1 by get_Session_Sl or get_Session_Wb when a sub-system login succeeds. It is read by
	 * the navigation checks, and worker threads write it.
	 */
	int status = 0;					//登陆状态 	
	Context logocontext = this;		//将contetx上下文创建绑定
	/**
	 * Holds the raw sid value from the cloud login's store map, before getLogin strips its first
	 * and last character.
	 */
	public static String yun_sidString;//云客户端登录标记
	
	private ProgressBar progressBar;	
    String userNameValue_Input;		//保存用户输入的用户名
	String passwordValue_Input;		//保存用户输入的密码
	private Button backButton;		//返回按钮

	/**
	 * @method onCreate
	 * @Description 读取输入的用户名和密码并发起单点登录
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wb_login_logo);
		 progressBar = (ProgressBar)findViewById(R.id.pgBar);
		 backButton = (Button)findViewById(R.id.btn_back);
		 
		 // Both extras come from LoginActivity, which only sends them when both are non-empty.
		 Intent intent = this.getIntent();
		 userNameValue_Input =  intent.getStringExtra("name");
		 passwordValue_Input = intent.getStringExtra("password");
		 
		// If credentials are missing, nothing is sent and the user is logged out at once.
		if(userNameValue_Input!=null&&passwordValue_Input!="")
		{
			// The login request and everything getTokenFromRep starts, including its joins, run on
			// this worker thread and not on the UI thread.
			Thread getdata = new Thread(){
				public void run() {
					HttpGetUtils httpGetUtil = new HttpGetUtils();
					String resp = httpGetUtil.Login_Dan_HttpGet(userNameValue_Input, passwordValue_Input);
					
					Log.e("单点登录返回信息","这是单点登录返回信息_4");
					
					
					try {
						if(resp!=null)
						{
							// A null reply means the server could not be reached. A malformed
							// reply raises JSONException, which is only printed, and this screen
							// stays up.
							getTokenFromRep(resp);
						}
						else
						{
							runOnUiThread(new Runnable() {
								public void run() {
									
									Toast.makeText(LoginLogoActivity.this,  "无法连接服务器，请稍后再试！",
											2000).show();
									Utils.outLogin(logocontext, "");
								}
							});
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					
					
				}
				
			};
			getdata.start();
		}
		else
		{
			Utils.outLogin(logocontext, "");
		}
		
		/**
		 * @OnClickListener
		 * @Description 返回按钮：退出登录
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
					// Back always logs out, even while a login thread is still running.
					Utils.outLogin(logocontext, "");
					
				}
		});
		
	}

	public void set_Session(){

	}
	/**
	 * Parses the single sign-on reply. On success it copies the token and user data into
	 * MainSession, then logs into sales if flag index 1 is "on" and into maintenance if index 0 is
	 * "on", and finally starts the cloud login. Example: flags off,on,x let the sales thread
	 * decide navigation. Flags on,on,x store the sales session first, then leave navigation to
	 * get_Session_Wb.
	 */
	public void getTokenFromRep(String resp) throws JSONException{			
			
		JSONObject object;
		
		object = new JSONObject(resp);
		// getBoolean throws JSONException if "success" is missing, and the exception reaches the
		// caller's catch.
		Boolean success = object.getBoolean("success");	
		if(success)
		{
			MainSession.token_dan = object.getString("token");	
			
			JSONObject info = object.getJSONObject("info");
			
			String id = info.getString("id");
			String username = info.getString("username");
			MainSession.username = username;
			MainSession.uid_dan = id;
			MainSession.password = info.getString("password");
			
			// Index 0 holds the maintenance flag, index 1 sales and index 2 trading. The key
			// "threeSysten" must keep this spelling because the reply and UserInfo use it.
			MainSession.SystemInfo[0] = info.getString("oneSystem");
			MainSession.SystemInfo[1] = info.getString("twoSystem");
			MainSession.SystemInfo[2] = info.getString("threeSysten");
			
			UserInfo userinfo = new UserInfo();
			userinfo.updateUserInfo("oneSystem", info.getString("oneSystem"));
			userinfo.updateUserInfo("twoSystem", info.getString("twoSystem"));
			userinfo.updateUserInfo("threeSysten", info.getString("threeSysten"));
			
			if("on".equals(MainSession.SystemInfo[1]))
			{
				Thread sLthread = new Thread(){
					public void run() {
						HttpGetUtils httpGetUtil = new HttpGetUtils();
						// MainSession.token_dan and uid_dan were set above, before this thread
						// started, so the request reads filled values.
						String rep_sl = httpGetUtil.Login_Sl_Da_HttpGet(MainSession.token_dan, MainSession.uid_dan);
						
						try {
							get_Session_Sl(rep_sl);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						
						Log.e("销售","登录子系统销售返回");
						// Sales opens MainActivity only when maintenance is not enabled. Otherwise
						// get_Session_Wb decides, so MainActivity opens at most once from this
						// path.
						if(status == 1 && !"on".equals(MainSession.SystemInfo[0]))
						{	
							UserInfo userInfo = new UserInfo();
							userInfo.updateUserInfo("USER_PASSWORD_FROM", passwordValue_Input);
							userInfo.updateUserInfo("USER_NUMBER_FROM", userNameValue_Input);
							Intent intent = new Intent(LoginLogoActivity.this, MainActivity.class);
							LoginLogoActivity.this.startActivity(intent);
							LoginLogoActivity.this.finish();
						}
						else if(status != 1 && !"on".equals(MainSession.SystemInfo[0]))
						{
							// 只开通销售时登录销售失败：回到登录页，不停在加载页
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(LoginLogoActivity.this, "用户名或密码错误，请重新登录！",
											1000).show();
									Utils.outLogin(logocontext, "");
								}
							});
						}
					}
				};
				sLthread.start();
				try {
					// Joining makes the sales login finish before maintenance starts. It blocks
					// only the calling worker thread.
					sLthread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if("on".equals(MainSession.SystemInfo[0]))
			{
				Thread mythread = new Thread(){
					public void run() {
						HttpGetUtils httpGetUtil = new HttpGetUtils();
						String rep_wb = httpGetUtil.Login_Wb_Da_HttpGet(MainSession.token_dan, MainSession.uid_dan);
						Log.e("维保","登录子系统维保返回");
						try {
							get_Session_Wb(rep_wb);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				mythread.start();
				try {
					mythread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The cloud login starts whenever single sign-on succeeds, whatever the sub-system
			// results, and it is not joined.
			new Thread(runnable_yun).start();
		}
		else
		{
			runOnUiThread(new Runnable() {
				public void run() {
					// Failure clears the shared HTTP client through CustomerHttpClient before
					// returning to login.
					CustomerHttpClient.setHttpClientNUll(); 
					Toast.makeText(LoginLogoActivity.this, "用户名或密码错误，请重新登录！",
							2000).show();
					Utils.outLogin(logocontext, "");
				}
			});
		}
}
	
	/**
	 * Reads the maintenance login reply. A null reply skips parsing and falls through to the
	 * status check, which then decides between MainActivity and logging out.
	 */
	public void get_Session_Wb(String resp) throws JSONException{			
		
		JSONObject object;
		String currentState = null;
		if(resp!=null)
		{
		    object = new JSONObject(resp);
			Boolean success = object.getBoolean("success");	
			if(success)
			{
				String userInfo_from = object.getString("userInfo");
				
				if (userInfo_from!=null) {
					
					JSONObject o = new JSONObject(userInfo_from);
					// 取出userInfo中的当前状态
					
					currentState = "" + o.get("currentState");
				}
				Log.d("userfo", "userinfo="+userInfo_from);
				status = 1;
				String sid = object.getString("sid");
				String uid = object.getString("uid");
				System.out.println("==========这儿是唯一的设置数据sid==============");
				MainSession.setSid_wb(object.getString("sid"));
				Log.e("登录子维保","成功登录子维保系统");
				// For a sessionId of abc, this builds "JSESSIONID=abc;Path=/".
				String cookie = "JSESSIONID="+object.getString("sessionId")+";Path=/";
				UserInfo userInfo = new UserInfo();
				userInfo.updateUserInfo("Cookie", cookie);
				userInfo.updateUserInfo("USER_TOKEN_FROM", sid);
				userInfo.updateUserInfo("USER_ID_FROM", uid);
				userInfo.updateUserInfo("currentState", currentState);
			}		
		}		
		if(status == 1)
		{	
			UserInfo userInfo = new UserInfo();
			// The typed credentials are stored under the same key names that LoginActivity reads
			// to fill its fields.
			userInfo.updateUserInfo("USER_PASSWORD_FROM", passwordValue_Input);
			userInfo.updateUserInfo("USER_NUMBER_FROM", userNameValue_Input);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
		else
		{
			runOnUiThread(new Runnable() {
				public void run() {
					
					Toast.makeText(LoginLogoActivity.this, "用户名或密码错误，请重新登录！",
							1000).show();
					Utils.outLogin(logocontext, "");
				}
			});
		}
}
	/*
	 * 登录子系统销售成功后，把sid、uid和cookie保存到SESSION
	 */
	public void get_Session_Sl(String resp) throws JSONException{			
		
		JSONObject object;
		if(resp!=null)
		{
		    object = new JSONObject(resp);
			Boolean success = object.getBoolean("success");	
			if(success)
			{
				String sid = object.getString("sid");
				String uid = object.getString("uid");
				SESSION.sid = sid;
				SESSION.uid = uid;
				String cookie = "JSESSIONID="+object.getString("sessionId")+";Path=/";
				SESSION.cookie = cookie;
				SESSION.emp_id = object.getString("emp_id");
				SESSION.region_id = object.getString("region_id");
				SESSION.branch_id = object.getString("branch_id");
				SESSION.full_name = object.getString("full_name");
				status = 1;

				System.out.println("==========销售的信息sid=====");
				
				
			}		
		}		
}
	
	
	/**
	 * Logs in to maintenance on a worker thread with a fixed account and joins that thread. If
	 * status is 1, it marks all three sub-systems "on", starts the sales and cloud login runnables
	 * and opens MainActivity. Otherwise it finishes.
	 */
	public void get_Session_ceshi(){
		
		//清除Cookie
		SharedPreferences sp = ContextUtil.getcontext().getSharedPreferences("userInfo",
       		 Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores the literal text "null" rather than removing the key.
		editor.putString("Cookie", "null");
		editor.commit(); 
			
		Thread mythread = new Thread(){
			public void run() {
				HttpGetUtils httpGetUtil = new HttpGetUtils();
				String rep_wb = null;
				rep_wb = httpGetUtil.Login_HttpGet("maint_user", "YOUR_PASSWORD");
				JsonUtils jsonUtil = new JsonUtils();
				status = jsonUtil.updateUserInfo(rep_wb, logocontext);
				Log.e("维保","登录维保返回");
				status = 1;
			}
		};

		mythread.start();
		
        try {
        	
			// Joining ensures status holds the thread's final value before the branch below reads
			// it.
			mythread.join();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if(status == 1)
		{	
			MainSession.SystemInfo[0] = "on";
			MainSession.SystemInfo[1] = "on";
			MainSession.SystemInfo[2] = "on";
			
			UserInfo userinfo = new UserInfo();
			userinfo.updateUserInfo("oneSystem", "on");
			userinfo.updateUserInfo("twoSystem", "on");
			userinfo.updateUserInfo("threeSysten", "on");
			
			new Thread(runnable).start();
			new Thread(runnable_yun).start();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		else
		{
			finish();
		}	
	}
	
	
	/****************************************************************************************************
	 * @fieldName runnable 
	 * @Description 销售运行
	 */
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
	    	
	    	String user = "sales_user";
	    	String pass = "YOUR_PASSWORD";
			   SESSION.username = user;
			   SESSION.password = pass;
				   
	         try {
	        	 
	         String ip = Constants.SEVERVE_URL;

	         String cmd = "login";

	         httptools.httptoolsLogin(ip, cmd, user, pass);
	         
	         // httptools.str is a static result shared with httptoolsLogin, and it is compared
	         // with the text "null", not with a null reference.
	         if(!httptools.str.equals("null"))
	         { 
	             String jsonStr = httptools.str;
	      	     Map<String, Object> initmap = JsonToMap.toMap(JsonToMap.parseJson(jsonStr));    	     
	      	     if (initmap.get("status").toString().equals("200")) {
	      	    	 Message message = MyMessage.setMessage(0, initmap.toString());
					 handler.sendMessage(message);  	    	 
				} else {    	    	 
					Message message = MyMessage.setMessage(1, "用户名或密码错误");
					handler.sendMessage(message);
					System.out.println("登录请求失败");
				}
	   	    }
	         else
	         {
	        	 
				 Message message = MyMessage.setMessage(1, "请求错误");
				 handler.sendMessage(message);			 
	         }
	         } catch (Exception e) {
	             e.printStackTrace();
	         }
	    }
	};
	/**
	 * @fieldName handler
	 * @Description 处理线程回复信息，得出返回的结果
	 */
	Handler handler = new Handler() {
		 public void handleMessage(Message msg) {
			 
		   	String response = (String) msg.obj;	   	
		   	switch (msg.what) {
		    // Only what=0 saves the session; error messages with what=1 fall to default and are
		    // ignored.
		    case 0:  			    	
		    	Map<String,Object> result = JsonToMap.toMap(JsonToMap.parseJson(response));
		    	saveSession(result);
		    	String s = result.get("message").toString();
		    	s = s.substring(1, s.length()-1);
			    break;
		    default:
			    break;
		    }		
		 }
	};
	/**
	 * Strips the first and last character of each value, so a value of length 5 keeps its middle
	 * 3. If any key is missing or a value is too short, the empty catch keeps the SESSION fields
	 * already written.
	 */
	private void saveSession(Map<String, Object> jsonData) {
		try {
			
			String sidString = jsonData.get("sid").toString();
			String uidString = jsonData.get("uid").toString();
			String unameString = jsonData.get("full_name").toString();
			String region_id = jsonData.get("region_id").toString();
			String branch_id = jsonData.get("branch_id").toString();
			String emp_id = jsonData.get("emp_id").toString();
			SESSION.sid = sidString.substring(1, sidString.length()-1);
			SESSION.uid = uidString.substring(1, uidString.length()-1);
			SESSION.full_name = unameString.substring(1, unameString.length()-1);
			SESSION.region_id = region_id.substring(1, region_id.length()-1);
			SESSION.branch_id = branch_id.substring(1, branch_id.length()-1);
			SESSION.emp_id = emp_id.substring(1, emp_id.length()-1);
		
		} catch (Exception e) {
		}
	}

    //云客户端登录，返回是否成功
    public  Boolean getLogin(){
    	// Performs the cloud login synchronously and returns whether a sid was obtained. Any
    	// exception along the way returns false.
    	boolean loggedIn;
    	try {
    		System.out.println("yun__llllllllllllllllllllllllllllllllllll");
	    	String url = "http://"+SID.ip+"/juli/LoginActionApp.action";
	        
            // The password and the "from" value are sent as MD5Util.MD5 digests, not as plain
            // text.
            com.dalviza.elevator_yun.httptools.httptoolsLogin(url, "userName", "yun_user", "password", MD5Util.MD5("YOUR_YUN_PASSWORD"), "from", MD5Util.MD5("android"));
            String resp = com.dalviza.elevator_yun.httptools.str;
            
            System.out.println("yun__responeeeee"+"yun__nameaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            
            // The sid is nested: the reply's "store" field is parsed again as JSON to read it.
            Map<String, Object> map = JsonToMap.toMap(JsonToMap.parseJson(resp));
            String store = map.get("store").toString();
            Map<String, Object> storeMap = JsonToMap.toMap(JsonToMap.parseJson(store));
            
            yun_sidString = storeMap.get("sid").toString();
            System.out.println("yun__00000000000000000000000000");
            String sid = yun_sidString.substring(1, yun_sidString.length()-1);
            SID.sid = sid;
            // The same trimmed sid goes to both SID.sid and the cloud module's LoginActivity.sid.
            com.dalviza.elevator_yun.LoginActivity.sid = sid;
            if (yun_sidString!=null) {
				loggedIn = true;
			}
	        else {
	        	loggedIn = false;
			}
	           
		} catch (Exception e) {
	        e.printStackTrace();
	        loggedIn= false;
		}
        return loggedIn;	
    }
    /**
     * @fieldName runnable_yun 
     * @Description 子系统云客户端登录
     */
    Runnable runnable_yun = new Runnable(){
		public void run() {
			// The result is only logged; a failed cloud login does not stop sign-in.
			Boolean loggedIn = getLogin();
            Log.e("TAG", "+++++++巨立云登录结果："+loggedIn);
		}
    }; 
}
