/*
 * Keeps the login state fresh while the service runs. A Handler fires a runnable every 15 minutes;
 * it reads the saved user number and password and, on a worker thread, repeats the single sign-on
 * login and then the maintenance login. getTokenFromRep copies the token, user id and system
 * switches into MainSession and the userInfo preferences, and get_Session_Wb stores the
 * maintenance sid, uid, cookie and currentState. The sign-on step must finish first, because the
 * maintenance login reads MainSession.token_dan and uid_dan.
 */
package com.dalviza.elevator_maint.common.util.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalviza.elevator_main.MainSession;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLoginInfoService extends BaseService {
	
	public UpdateLoginInfoService() {
		context = this;
	}
	UserInfo  userInfo;
	Context context;
	private Handler mPeriodicEventHandler;
	/**
	 * 900000 ms. It has the same value as SettingInfo.UPDATE_LOGININFO_TIME but is defined
	 * separately, so changing one does not change the other.
	 */
	private final int PERIODIC_EVENT_TIMEOUT=15*60*1000;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		mPeriodicEventHandler = new Handler();
		// The first refresh runs one full interval after start, not at once.
		mPeriodicEventHandler.postDelayed(doPeriodicTask, PERIODIC_EVENT_TIMEOUT);
	}
	
	@Override
	public void onDestroy() 
	{
		// Removes the pending post so the self-rescheduling chain stops; without it the runnable
		// would keep firing after the service is gone.
		mPeriodicEventHandler.removeCallbacks(doPeriodicTask);
		super.onDestroy();
	}
	
	private Runnable doPeriodicTask = new Runnable() {
		@Override
		public void run() 
		{
			updateUserInfo();
			Log.e("========", "=====这是更新登录信息定时任务");
			// Re-posting on each run is what makes the task periodic; updateUserInfo returns at
			// once because its network work runs on its own thread.
			mPeriodicEventHandler.postDelayed(doPeriodicTask, PERIODIC_EVENT_TIMEOUT);
		}
	};
	
    public void updateUserInfo()
    {
    	userInfo = new UserInfo();
		// Missing keys come back as an empty string, not null, so the login request is still sent.
		String USER_NUMBER_FROM=userInfo.getUserInfo_String("USER_NUMBER_FROM");
		String USER_PASSWORD_FROM=userInfo.getUserInfo_String("USER_PASSWORD_FROM");
		Thread getdata = new Thread(){
			public void run() {
				HttpGetUtils httpGetUtil = new HttpGetUtils();
				String resp = httpGetUtil.Login_Dan_HttpGet( USER_NUMBER_FROM, USER_PASSWORD_FROM);
				Log.e("单点登录返回信息", "这是单点登录返回信息_4");
				try {
					getTokenFromRep(resp);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				
				// If the sign-on failed or gave no response, MainSession still holds the previous
				// token and uid, and those are sent.
				String rep_wb = httpGetUtil.Login_Wb_Da_HttpGet(MainSession.token_dan,MainSession.uid_dan);
				try {
					get_Session_Wb(rep_wb);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			};
		};
		getdata.start();
    }

	public void getTokenFromRep(String resp) throws JSONException {
		// 网络不通时没有返回
		if (resp == null) return;
		// getBoolean and the getString calls throw JSONException when a key is missing, which ends
		// the method before later fields are written.
		JSONObject object = new JSONObject(resp);
		Boolean success = object.getBoolean("success");
		if (success) {
			MainSession.token_dan = object.getString("token");
			JSONObject info = object.getJSONObject("info");
			String id = info.getString("id");
			String username = info.getString("username");
			
			MainSession.username = username;
			MainSession.uid_dan = id;
			MainSession.password = info.getString("password");
			
			MainSession.SystemInfo[0] = info.getString("oneSystem");
			MainSession.SystemInfo[1] = info.getString("twoSystem");
			MainSession.SystemInfo[2] = info.getString("threeSysten");
			
			UserInfo userinfo = new UserInfo();
			userinfo.updateUserInfo("oneSystem", info.getString("oneSystem"));
			userinfo.updateUserInfo("twoSystem", info.getString("twoSystem"));
			userinfo.updateUserInfo("threeSysten", info.getString("threeSysten"));
			
			// When the first system switch is "on", join blocks until the other thread has stored
			// the maintenance session, so this method returns only afterwards.
			if("on".equals(MainSession.SystemInfo[0])){
				Thread mythread = new Thread() {
					public void run() {
						HttpGetUtils httpGetUtil = new HttpGetUtils();
						String rep_wb = httpGetUtil.Login_Wb_Da_HttpGet(
								MainSession.token_dan,MainSession.uid_dan);
						Log.e("维保", "登录子系统维保返回");
						try {
							get_Session_Wb(rep_wb);
						} catch (JSONException e1) {
							e1.printStackTrace();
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
		}
	}
	
	public void get_Session_Wb(String resp) throws JSONException {
		String currentState=null;
		if (resp != null) {
			JSONObject object = new JSONObject(resp);
			Boolean success = object.getBoolean("success");
			if (success) {
				String userInfo_from=object.getString("userInfo");
				if(userInfo_from!=null){
					JSONObject o = new JSONObject(userInfo_from);
					// Concatenating with "" turns any JSON value type into text.
					currentState=o.get("currentState")+"";
				}
				Log.d("userfo", "userinfo=" + userInfo_from);
				String sid = object.getString("sid");
				String uid = object.getString("uid");
				System.out
						.println("==========这儿是唯一的设置数据sid==============");
				MainSession.setSid_wb(object.getString("sid"));
				
				Log.e("登录子维保", "成功登录子维保系统sid");

				// E.g. sessionId abc gives JSESSIONID=abc;Path=/.
				String cookie = "JSESSIONID=" + object.getString("sessionId")
						+ ";Path=/";
				UserInfo userInfo=new UserInfo();
				userInfo.updateUserInfo("Cookie", cookie);
				userInfo.updateUserInfo("USER_TOKEN_FROM", sid);
				userInfo.updateUserInfo("USER_ID_FROM", uid);
				userInfo.updateUserInfo("currentState", currentState);
			}
		}
	}
}
