/*
 * Builds the request URLs for the elevator maintenance server and sends them through GetJson,
 * returning the raw response string (null on any failure) or, for a few calls, a value read from
 * it. IP_Dan is the sign-on host, reached through the _Dan GetJson methods and their
 * "userInfo_dan" cookie, while IP serves the maintenance, work-bill and report API through getjson
 * and getJsonString_Have_Cookie and their "userInfo" cookie. Login_Dan_HttpGet and Login_HttpGet
 * store the session cookie, so each must succeed before the other calls of its family can send
 * one. Most free-text values are URL-encoded as UTF-8, while tokens, ids and numbers are appended
 * as given, and each call creates its own GetJson.
 */
package com.dalviza.elevator_maint.common.util;

import android.util.Log;

import com.dalviza.elevator_maint.constant.SettingInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUtils {
	// 单点登录IP地址
	public final String IP_Dan = SettingInfo.host("203.0.113.54:50021");
	// 维保、外保登录IP地址
	public final static String IP = SettingInfo.host("203.0.113.54:50020");
	
//测试历史记录
	public String getRep_CeShi(String url,String token,String user_id) {
		// Asks for user_id's maintenance plans without beginTime or endTime, then logs the reply
		// with today's date as yyyy-MM-dd and returns the reply unchanged.
		GetJson getJson = new GetJson();
		 String Url ="http://"+IP+"/api/maintenancePlan/ios/findPlanById?sid="+token+"&id="+user_id;
		 String resp = getJson.getJsonString_Have_Cookie(Url);
		 SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
	   	 String date=dateformat.format(new Date());
		 Log.e("测试的返回信息", "resp"+resp+"测试日期"+date);
		 return resp;
	}
	
	/*****************************************************************************/
	// 单点登录后台API接口
	public String Login_Dan_HttpGet(String user_name, String user_password) {
		GetJson getJson = new GetJson();
		String resp = null;
		String Url = null;
		Log.e("测试账户", "用户名：" + user_name);
		// UTF-8 is a charset every Java platform must support, so this catch is not expected to
		// run.
		try {
			Url = "http://" + IP_Dan + "/system/login?username="
					+URLEncoder.encode(user_name, "utf-8") + "&password=" + URLEncoder.encode(user_password, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// getjson_Dan stores the sign-on cookie that Login_Wb_Da_HttpGet, Login_Sl_Da_HttpGet and
		// getChange_password later send.
		resp = getJson.getjson_Dan(Url);
		// Only the base path is logged, without the encoded credentials.
		Log.e("单点登录的信息", "单点登录Url地址_3" + "http://" + IP_Dan + "/system/login");
		return resp;
	}
	// 维保DA跳转
	public String Login_Wb_Da_HttpGet(String token, String uid) {
		// token and uid go into the URL unencoded, so they must already be URL-safe; the stored
		// sign-on cookie goes with the request.
		GetJson getJson = new GetJson();
		String Url = "http://" + IP_Dan + "/system/maintenanceLogin?token="
				+ token + "&uid=" + uid;
		Log.e("单点维保登录", "这是在通过单点登录维保子系统,url=_4"+Url);
		return getJson.getJsonString_Have_Cookie_Dan(Url);
	}
	// 外保DA跳转
		public String Login_Sl_Da_HttpGet(String token, String uid ) {
			GetJson getJson = new GetJson();
			String Url = "http://" + IP_Dan + "/system/saleLogin?token="
					+ token + "&uid=" + uid;
			return getJson.getJsonString_Have_Cookie_Dan(Url);
		 }
		// 修改密码
		public Boolean getChange_password(String url,String username,String opwd,String npwd) {
			// Returns true only when the reply parses as JSON with "success" true; a null or
			// non-JSON reply, or a missing or non-boolean "success", leaves false. username is
			// appended unencoded while both passwords are encoded.
			GetJson getJson = new GetJson();
			String Url = null;
			try {
				Url = "http://" + IP_Dan + "/alterPassword?username=" + username+ "&opwd=" + URLEncoder.encode(opwd, "utf-8")+"&npwd=" + URLEncoder.encode(npwd, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String resp = getJson.getJsonString_Have_Cookie_Dan(Url);
			boolean IsOk = false;
			if (resp != null) {
				try {
					IsOk = new JSONObject(resp).getBoolean("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("修改密码的返回信息", "resp"+resp);
			return IsOk;
	    }
	
	/******************************************************************************/

	// HTTP GET登录
	 public String Login_HttpGet(String user_name, String user_password) {
		 // getjson saves the maintenance cookie in "userInfo", which every
		 // getJsonString_Have_Cookie call in this class then sends.
		 GetJson getJson = new GetJson();
		 String Url = null;
		 try {
			 Url ="http://"+IP+"/api/maintenance/ios/login?number="+URLEncoder.encode(user_name, "utf-8")+"&password="+URLEncoder.encode(user_password, "utf-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
		 }
		 return getJson.getjson(Url);
	    }

	// 上传更新GPS
	 public String updateGps_HttpGet(String user_id,double lat1,double lng1) {
		 GetJson getJson = new GetJson();
		 // Doubles become text through concatenation, so 31.5 gives "31.5", and a very small value
		 // such as 0.00001 gives exponent form "1.0E-5".
		 String lat=lat1+"";
		 String lng=lng1+"";
		 String Url ="http://"+IP+"/api/maintenance/ios/changeLatAndLng?id="+user_id+"&lat="+lat+"&lng="+lng;
		 return getJson.getJsonString_Have_Cookie(Url);
	    }
	//获取版本更新地址
	 public String GetVersion_HttpGet(String number) {
		 GetJson getJson= new GetJson();
		 // Uses getjson, not a cookie-carrying call, so no stored cookie is sent; any Set-Cookie
		 // in the reply replaces the stored maintenance cookie.
		 String Url = "http://"+IP+"/api/appVersion/ios/getNewAppVersion?number="+number;
		 return getJson.getjson(Url);
		 
	
	 }
	//获取订单数量
	public int getOrdersCount_HttpGet(String url,String token,String user_id,int category) {
		 GetJson getJson = new GetJson();
		 String Url ="http://"+IP+"/api/workBill/ios/getUndoWorkBills?sid="+token+"&id="+user_id+"&category="+category;
		 String resp = getJson.getJsonString_Have_Cookie(Url);
		 // Stays 0 when the request fails, the body is not JSON, or "data" is absent or not
		 // readable as an int; for example {"data":3} gives 3.
		 int result = 0;
		 if (resp!=null) {
		 
		 	try {
		 		JSONObject myJsonObject = new JSONObject(resp);
		 		if (myJsonObject.has("data")) {
		 			result = myJsonObject.getInt("data");
		 		}
		 	} catch (JSONException e) { 
		 		e.printStackTrace();
		 	}
		 }
		 return result;
	 }
	//获取订单列表
	 @SuppressWarnings("finally")
	public String getOrdersList_HttpGet(String url,String token,String user_id,int status1,int status2,int category) {
		 GetJson getJson = new GetJson();
		 String Url ="http://"+IP+"/api/workBill/ios/getBillByStatusAndCategory?sid="+token+"&id="+user_id+"&status1="+status1+"&status2="+status2+"&category="+category;
		 String resp = getJson.getJsonString_Have_Cookie(Url);
		 Log.e("order", "orderList"+resp);
		 return resp;
	 }
	//根据order_id获取订单内容
	 public String getOrderContent_HttpGet(String url,String token,String order_id) {
		 GetJson getJson = new GetJson();
		 String Url="http://"+IP+"/api/workBill/ios/getBillById?sid="+token+"&id="+order_id;
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	//获取保养计划列表
	public String getOrdersPlanList_HttpGet(String url,String token,String user_id,String beginTime,String endTime) {
		 String resp = null;
		 GetJson getJson = new GetJson();
		 String Url = null;
			try {
				// Only the two time strings are encoded; the request itself is sent on the return
				// line, after the date log.
				Url = "http://"+IP+"/api/maintenancePlan/ios/findPlanById?sid="
						+token+"&id="+user_id+"&beginTime="+URLEncoder.encode(beginTime, "utf-8")+"&endTime="+URLEncoder.encode(endTime, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		 SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
		 String date=dateformat.format(new Date());
		 Log.e("测试的返回信息", "resp"+resp+"测试日期"+date);
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
    //提交保养计划
	 public static String  PushOrdersPlanBeiZhu_HttpGet(String url,String token,String plan_id,String content) {
		 // Static and built only from the static IP, so it needs no instance; content is
		 // URL-encoded.
		 GetJson getJson = new GetJson();
		 String Url = null;
		 try {
			 Url ="http://"+IP+"/api/maintenancePlan/ios/savePlanContent?sid="+token+"&id="+plan_id+"&content="+URLEncoder.encode(content, "utf-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
		 }
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	//数据统计
	 public String getDataStatistics_HttpGet(String user_id,int type) {
		 GetJson getJson = new GetJson();
		 String Url = "http://"+IP+"/api/static/ios/billStatistic?personnelId="+user_id+"&type="+type;
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	 
	//获取电梯维修历史记录
	 public String getEleWXHistory_HttpGet(String url,String token,String order_id) {
		 GetJson getJson = new GetJson();
		 // Repair and inspection history differ only in the fixed category value, 10 here and 30
		 // in getEleJXHistory_HttpGet; both log the full URL.
		 String Url="http://"+IP+"/api/workBill/ios/getElevatorHistoryBills?sid="+token+"&id="+order_id+"&category="+10;
		 String resp = getJson.getJsonString_Have_Cookie(Url);
		 Log.e("电梯维修历史", "URL"+Url);
		 return resp;
	 }
	//获取电梯检修历史记录
	 public String getEleJXHistory_HttpGet(String url,String token,String order_id) {
		 GetJson getJson = new GetJson();
		 String Url="http://"+IP+"/api/workBill/ios/getElevatorHistoryBills?sid="+token+"&id="+order_id+"&category="+30;
		 String resp = getJson.getJsonString_Have_Cookie(Url);
		 Log.e("电梯维修历史", "URL"+Url);
		 return resp;
	 }

	/*******************************************************************************************************/
	// 执行工单
	 public String changeOrderStatus_HttpGet(String url,String token,String order_id,int status) {
		 GetJson getJson = new GetJson();
		 String Url = "http://"+IP+"/api/workBill/ios/implementBill?sid="+token+"&id="+order_id+"&status="+status;
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	//拒绝工单
	 public String refuseOrder_HttpGet(String url,String token,String order_id,String refuseReason) {
		 GetJson getJson =new GetJson();
		 String Url = null;
		 try {
			 // URLEncoder turns a space into '+', so a reason of "no access" is sent as
			 // "no+access".
			 Url = "http://"+IP+"/api/workBill/ios/refuseBill?sid="+token+"&id="+order_id+"&refuseReason="+URLEncoder.encode(refuseReason, "utf-8");
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
		 }
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	//挂起维修工单
	public String hangWxOrder_HttpGet(String url,String token,String order_id,int status,String localDescription,
			 String makesteps,String faultQuality,String result,String assist,String picPath) {
		 GetJson getJson = new GetJson();
		 String Url = null;
		 try {
			 // The text fields are UTF-8 encoded but picPath is appended as given, so it must
			 // already be URL-safe; the assist argument goes out under the name "assists".
			 Url = "http://"+IP+"/api/workBill/ios/hangWXBill?sid="+token+"&id="+order_id+"&status="+status
					 +"&localDescription="+URLEncoder.encode(localDescription, "utf-8")
					 +"&makesteps="+URLEncoder.encode(makesteps, "utf-8")
					 +"&faultQuality="+URLEncoder.encode(faultQuality, "utf-8")
					 +"&result="+URLEncoder.encode(result, "utf-8")
					 +"&assists="+URLEncoder.encode(assist, "utf-8")
					 +"&picPath="+picPath;
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		 Log.e("挂起的UR", Url);
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	//挂起检修工单
	public String hangJXOrder_HttpGet(String url,String token,String order_id,int status,String localDescription,
			 String makesteps,String faultQuality,String result,String picPath) {
		 GetJson getJson = new GetJson();
		 String Url = null;
				try {
					// Same request shape as hangWxOrder_HttpGet on the hangJXBill path, except
					// "assists" is a fixed value rather than a caller argument.
					Url = "http://"+IP+"/api/workBill/ios/hangJXBill?sid="+token+"&id="+order_id+"&status="+status
							 +"&localDescription="+URLEncoder.encode(localDescription, "utf-8")
							 +"&makesteps="+URLEncoder.encode(makesteps, "utf-8")
							 +"&faultQuality="+URLEncoder.encode(faultQuality, "utf-8")
							 +"&result="+URLEncoder.encode(result, "utf-8")
							 +"&assists="+"空"
							 +"&picPath="+picPath;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.e("挂起的UR", Url);
				return getJson.getJsonString_Have_Cookie(Url);
	 }
	//挂起外包工单
	public String hangWbOrder_HttpGet(String url,String token,String order_id,
			 int status,String maintainPorgrams,String result,String assit,String picPath) {
		 GetJson getJson =new GetJson();
		 String  Url = null;
		try {
			// Unlike the repair and inspection variants, picPath is encoded here too; the
			// maintainPorgrams argument goes out as "maintainPrograms".
			Url = "http://"+IP+"/api/workBill/ios/hangWBBill?sid="+token+"&id="+order_id+"&status="+status
					+"&maintainPrograms="+URLEncoder.encode(maintainPorgrams, "utf-8")
					+"&result="+URLEncoder.encode(result, "utf-8")
					+"&assists="+URLEncoder.encode(assit, "utf-8")
					+"&picPath="+URLEncoder.encode(picPath, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("挂起的UR", Url);
		return getJson.getJsonString_Have_Cookie(Url);
		}
	/*********************************************************************************************************/
	//调用Api获取条件报告列表
	 public String getDataFromApi_Report_List(String url,String token,String user_id,int status,int category) {
		 String Url ="http://"+IP+"/api/report/ios/getReportByStatusAndCategory?sid="+token+"&id="+user_id+"&reportStatus="+status+"&reportCategory="+category;
		 GetJson getJson = new GetJson();
		 Log.e("HTTP", " "+Url);
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	//根据report_id，从Api获取条件报告内容
	 public String getReportContent_HttpGet(String url,String token,String order_id) {
		 GetJson getJson =new GetJson();
		 String Url ="http://"+IP+"/api/report/ios/getReportById?sid="+token+"&id="+order_id;
		 return getJson.getJsonString_Have_Cookie(Url);
	 }
	// 提交报告
	 public String ReportSubmit_HttpGet(String url,String token,String report_id,int serviceAttitude,int servicLevel,int envAndSafe,
			int resolveQuestion,String suggestions,String sign,Date reportTime,String picPath,int generalEvaluate) {
		 GetJson getJson =new GetJson();
		 getNowDate();
		 String Url = null;
			try {
				// Only suggestions is encoded; the rating ints are appended directly and picPath
				// as given.
				Url = "http://"+IP+"/api/report/ios/commitReport?sid="+token+"&id="+report_id
						+"&serviceAttitude="+serviceAttitude+"&servicLevel="+servicLevel+"&envAndSafe="+envAndSafe
						+"&resolveQuestion="+resolveQuestion+"&suggestions="+URLEncoder.encode(suggestions, "utf-8")
						+"&picPath="+picPath+"&generalEvaluate="+generalEvaluate;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.e("提交报告的UR", Url);
			return getJson.getJsonString_Have_Cookie(Url);
	 }
	 public Date getNowDate(){  
		   Date  currentTime=new Date();  
		   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		   String  dateString   =   formatter.format(currentTime);  
		   ParsePosition   pos   =   new   ParsePosition(8);  
		   return formatter.parse(dateString,   pos);  
	  } 
}
