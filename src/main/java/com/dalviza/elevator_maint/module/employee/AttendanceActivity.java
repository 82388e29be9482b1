/*
 * Sends the maintenance worker's attendance status to the server and mirrors it locally. The
 * constructor reads the stored user id and the session token once. check, stand and away each
 * start a background thread that calls postAttendanceForApi with status 10, 20 or 30. When the
 * server's description reads the success text, that code is saved under currentState, a toast is
 * posted to the UI thread and a MainActivity context refreshes its image; check also starts
 * PushGpsInfoService. The context must be an Activity, because every success path casts it to one.
 */
package com.dalviza.elevator_maint.module.employee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalviza.elevator_main.MainActivity;
import com.dalviza.elevator_main.MainSession;
import com.dalviza.elevator_maint.common.util.GetJson;
import com.dalviza.elevator_maint.common.util.ToastUtils;
import com.dalviza.elevator_maint.common.util.service.Constant;
import com.dalviza.elevator_maint.common.util.service.PushGpsInfoService;
import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_maint.entity.UserInfo;

import org.json.JSONObject;

public class AttendanceActivity {
	
	/**
	 * Taken from the stored USER_ID_FROM entry at construction and sent as the id parameter of
	 * every status request.
	 */
	String user_id;
	Context context;
	private static final String TAG = "*******wangming__Attendance*****";
	String str;
	String strResult;
	String token;
	UserInfo userinfo = new UserInfo();
	
	public AttendanceActivity(Context context){
		this.context=context;
		 this.user_id = userinfo.getUserInfo_String("USER_ID_FROM");
		 System.out.println("==========这儿是考勤获取数据的展示==============");
		 // Read once here, so check, stand and away all send this same session value.
		 token = MainSession.getSid_wb();
	}
	
//	签到
	public void check()
	{
		new Thread() {
			public void run() {
				// Status 10 is the check-in code; the same number is saved as currentState on
				// success.
				strResult = postAttendanceForApi(" ",token,user_id,10);
				// Only an exact match with the success text counts, so any other description
				// leaves the local state alone and shows no message.
				if("成功".equals(strResult))
				{
					userinfo.updateUserInfo("currentState", "10");
					// 签到后手动启动定位服务，定时上传位置
					Intent gpsIntent = new Intent(context, PushGpsInfoService.class);
					// The starting mode extra tells PushGpsInfoService how to handle this start
					// request.
					gpsIntent.putExtra("startingMode", Constant.HANDLER_START_SERVICE);
					context.startService(gpsIntent);
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "签到成功！", 1000).show();
						}
					});
					if (context instanceof MainActivity) ((MainActivity)context).updateImage();
				}
				// Null covers no response, a response without a description key and one that
				// failed to parse. Any other non-success text falls through without a message.
				if (strResult == null) {
					ToastUtils.showToast_Now("连接服务器失败，请检查网络！", context);
					return;
				}
			};
		}.start();
	}
	
//	待命
	public void stand()
	{
		new Thread(){
			public void run() {
				// Status 20 is the stand-by code, saved as currentState on success.
				strResult = postAttendanceForApi(" ",token,user_id,20);
				if("成功".equals(strResult))
				{
					userinfo.updateUserInfo("currentState", "20");
					if (context instanceof MainActivity) ((MainActivity)context).updateImage();
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "待命成功！", 1000).show();
						}
					});
				}
				if (strResult == null) {
					ToastUtils.showToast_Now("连接服务器失败，请检查网络！", context);
					return;
				}
			};
		}.start();
	}
	
//	离线
	public void away()
	{
		new Thread(){
			public void run() {
				// Status 30 is the offline code; EmployeeInforActivity sends it on sign-out.
				strResult = postAttendanceForApi(" ",token,user_id,30);
				if("成功".equals(strResult))
				{
					userinfo.updateUserInfo("currentState", "30");
					if (context instanceof MainActivity) ((MainActivity)context).updateImage();
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "离线成功！", 1000).show();
						}
					});
				}
				if (strResult == null) {
					ToastUtils.showToast_Now("连接服务器失败，请检查网络！", context);
					return;
				}
			};
		}.start();
	}
	
	/**
	 * Casts without a check, so this needs a MainActivity context.
	 */
	public void back()
	{
		((MainActivity)context).updateImage();
	}
	
	//考勤
	public String postAttendanceForApi(String url,String sid,String masId,int state)
	{
		GetJson getJson = new GetJson();
		String requestUrl =null;
		String resp_attend =null;
		String response =null;
		// The device type is sent as the fixed value 2 on every request.
		String type = "2";
		UserInfo userinfo = new UserInfo();
		String udid = userinfo.getUserInfo_String("uuid");
		// A missing stored uuid is sent as the literal text false.
		if(udid == null){
			udid = "false";
		}
		
		//考勤
		requestUrl=SettingInfo.host("http://203.0.113.10:50020/api/maintenance/ios/changeStatus")+"?sid="+sid+"&id="+masId+"&status="+state+"&uuid="+udid+"&deviceType="+type;
		// 日志中隐藏sid
		Log.e(TAG,requestUrl.replaceFirst("sid=[^&]*", "sid=***"));
		// A null response skips parsing, and the method then returns null.
		response = getJson.getJsonString_Have_Cookie(requestUrl);
		//解析已经设置好的json格式的字符串，转换成jsonObject，从而根据key的名字解析数据
		try {
			if(response != null ){
				JSONObject jsonObject = new JSONObject(response);
				// For example, {"description":"成功"} returns 成功, while a body without that key
				// returns null. Parse errors are caught and also leave the result null.
				if(jsonObject.has("description"))
					resp_attend = jsonObject.getString("description");
			}
		} catch (Exception e) {	
		}
		Log.e(TAG, "考勤返回值"); 
		Log.e(TAG, "这是出勤的到的返回值"+response);
		return resp_attend;
	}

}
