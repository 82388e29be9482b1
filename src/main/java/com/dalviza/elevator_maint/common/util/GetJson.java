/*
 * Sends HTTP GET requests through the shared client from CustomerHttpClient and returns the
 * response body as a string, or null on failure. Methods ending in _Dan work on the "userInfo_dan"
 * preferences and the others on "userInfo". The login-style calls (getjson_Dan, getjson) save any
 * Set-Cookie value under "Cookie", and the Have_Cookie calls read that value back and send it as a
 * Cookie header, so a login call must come first for a session to carry over. Every call first
 * checks connectivity and returns null without sending anything when no network is connected; an
 * exception or a non-200 status also gives null.
 */
package com.dalviza.elevator_maint.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetJson {
	/**
	 * Every path in every method overwrites this or returns null directly, so no body carries over
	 * from one call to the next.
	 */
	private String strResult;
	private SharedPreferences sp;
	private String cookies_from=null;
	private String cookies;
	private final String TAG="*****get getJSon******";
	/**
	 * Read from ContextUtil when each instance is built, so ContextUtil must already hold a
	 * context before any GetJson is created.
	 */
	Context context = ContextUtil.getcontext();
	
	/**
	 * Sends a GET with no cookie and saves any Set-Cookie value in "userInfo_dan" before the
	 * status is checked, so the cookie is kept even when a non-200 status discards the body.
	 */
	public String getjson_Dan(String url) {
		if (!isNetworkAvailable(context)) {	
			System.out.print("网络不可用!");
			strResult=null;
		}else {
			//初始化
			sp=context.getSharedPreferences("userInfo_dan", Context.MODE_PRIVATE);
			
			HttpGet httpRequest = new HttpGet(url);
			try {
				// 取得默认的HttpClient
				HttpClient httpClient = CustomerHttpClient.getHttpClient();
				// 取得HttpResponse
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				
				// A new GetCookie per response, so its "0" fallback can't come from an earlier
				// response, and the header check below keeps that fallback from ever being stored.
				GetCookie getcookie = new GetCookie();
				//返回所获取的Cookie
				cookies_from=getcookie.getCookie(httpResponse);
				Log.e("单点登录信息", "单点登录获取的cookie_2"+cookies_from);
				
				//响应带有Cookie时才先清掉以前写入的
				if (httpResponse.getFirstHeader("Set-Cookie") != null) {
					// The old key is removed and committed before the new value is put and
					// committed; commit writes synchronously on the calling thread.
					SharedPreferences.Editor editor = sp.edit();
					editor.remove("Cookie");
					editor.commit();
					//存入新的
					editor.putString("Cookie", cookies_from);
					editor.commit();
				}
								
				// 请求和响应都成功了
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获得响应信息
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}else {
					strResult=null;
				}
			} catch (RuntimeException e) {
				// A failure in execute or while reading the entity returns null at once, without
				// touching strResult.
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return strResult;
	}
	/**
	 * Sends a GET carrying the cookie that getjson_Dan stored; unlike getjson_Dan it never updates
	 * the stored cookie, and a non-200 status returns null straight away.
	 */
	public String getJsonString_Have_Cookie_Dan(String url) {
		if (!isNetworkAvailable(context)) {	
			System.out.print("网络不可用！");
			strResult=null;
		}else {
			//初始化并获取cookie
			sp = context.getSharedPreferences("userInfo_dan", Context.MODE_PRIVATE);
			// The default "" means no sign-on login has stored a cookie yet, and the request then
			// goes out with no Cookie header.
			cookies = sp.getString("Cookie", "");
			HttpGet httpRequest = new HttpGet(url);
			//判断是否有cooKie
			if(!TextUtils.isEmpty(cookies)){
				
				httpRequest.setHeader("Cookie", cookies);
				
				Log.e(TAG,"本请求携带的cookie是-_6"+cookies);
			}
		
			 HttpResponse httpResponse;
				try {
					// 取得默认的HttpClient
					HttpClient httpClient = CustomerHttpClient.getHttpClient();
					// 取得HttpResponse
					httpResponse = httpClient.execute(httpRequest);
					Log.e("单点子系统登录返回", "返回的reponse"+httpResponse);
					
					// 请求和响应都成功了
					
					if (httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {
						// 获得响应信息
						strResult = EntityUtils.toString(httpResponse.getEntity());
						
					}else{
						Log.e("单点子系统登录返回", "单点子系统返回状态马"+httpResponse.getStatusLine().getStatusCode());
						return null;
					}
			} catch (RuntimeException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			Log.e(TAG, "本次返回值"+strResult);
			// Java accepts reading httpResponse here because the non-200 branch and both catches
			// return first, so it is always assigned.
			Log.e(TAG, "本次返回值内容"+httpResponse.toString());
		}
		
		return strResult;
	}
	/**
	 * Same flow as getjson_Dan on the "userInfo" preferences, except a new cookie simply
	 * overwrites the old one with a single commit.
	 */
	public String getjson(String url) {
		if (!isNetworkAvailable(context)) {	
			System.out.print("网络不可用！");
			strResult=null;
		}else {
			//初始化
			sp=ContextUtil.getcontext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			HttpGet httpRequest = new HttpGet(url);
			try {
				// 取得默认的HttpClient
				HttpClient httpClient = CustomerHttpClient.getHttpClient();
				// 取得HttpResponse
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				
				GetCookie getcookie = new GetCookie();
				//返回所获取的Cookie
				cookies_from=getcookie.getCookie(httpResponse);
				
				//响应带有Cookie时才存入新的
				if (httpResponse.getFirstHeader("Set-Cookie") != null) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Cookie", cookies_from);
					editor.commit();
				}
								
				// 请求和响应都成功了
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获得响应信息
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}else {
					
					strResult=null;
				}
				
			} catch (RuntimeException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return strResult;
	}

	/**
	 * Sends a GET with the cookie saved by getjson and also reads a 200 body as a JSON object,
	 * turning the result into null when "success" is false and "description" equals the re-login
	 * text, so callers treat an expired session like a failed request.
	 */
	@SuppressLint({ "WorldReadableFiles", "ShowToast" })
	public String getJsonString_Have_Cookie(String url) {
		
		if (!isNetworkAvailable(context)) {	
			strResult=null;
		}else {
			//初始化请求URL信息
			Log.e("Get_Json", "本次访问的URL"+url);
			sp=ContextUtil.getcontext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			cookies = sp.getString("Cookie", "");
			HttpGet httpRequest = new HttpGet(url);
			//判断是否有cooKie
			if(!TextUtils.isEmpty(cookies)){
				httpRequest.setHeader("Cookie", cookies);
			}
				HttpResponse httpResponse;
				try {
					// 取得默认的HttpClient
					HttpClient httpClient = CustomerHttpClient.getHttpClient();
					// 取得HttpResponse
					httpResponse = httpClient.execute(httpRequest);
					if(httpResponse!= null){
						// 请求和响应都成功了
						if (httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {
							// 获得响应信息
							strResult = EntityUtils.toString(httpResponse.getEntity());
							JSONObject json = new JSONObject(strResult);
							// A body without "success", or with success true, passes through
							// unchanged; a non-JSON body, a non-boolean "success", or a missing
							// "description" when success is false throws and ends in a catch that
							// returns null.
							if (json.has("success")) {
								// Session过期时丢弃返回结果
								if (json.getBoolean("success") == false) {
									if ("请重新登录".equals(json.getString("description"))) {
										strResult = null;
										Log.e("请求错误", "Sesion过期");
									}
								}
							}
						}else{
							strResult=null;
							Log.e("请求错误", " "+strResult);						
						}
					}else{
						strResult=null;
						Log.e("请求错误", " "+strResult);					
					}
				
			} catch (RuntimeException e) {
				// strResult may already hold the body here, for example when JSON parsing failed
				// after it was set, but null is still returned.
				Log.e("this is result", "result"+strResult);
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				Log.e("this is result", "result"+strResult);
				e.printStackTrace();
				return null;
			}
		}
		return strResult;
	}
	 /**
	  * Returns true at the first network from getAllNetworkInfo whose state is CONNECTED, printing
	  * each one's state and type along the way; a missing service or an empty list gives false.
	  */
	 public boolean isNetworkAvailable(Context ctx) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivity = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null && info.length > 0) {
					for (int i = 0; i < info.length; i++) {
						System.out.println(i + "===状态===" + info[i].getState());
						System.out.println(i + "===类型===" + info[i].getTypeName());
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			return false;
		}
}
