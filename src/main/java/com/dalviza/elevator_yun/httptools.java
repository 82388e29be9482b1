/*
 * Sends form-encoded POST requests and leaves the response body of the most recent request in the
 * static str, which is null unless the server answered 200. Each public method builds its
 * parameter list and hands it to post. post attaches the remembered session cookie from SID.cook
 * and, after a 200 reply, replaces SID.cook with any jsessionid cookie the server set. Calls block
 * and share str and SID.cook, so a caller must read str before the next request starts.
 */
package com.dalviza.elevator_yun;

import com.dalviza.elevator_maint.constant.SettingInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 巨立云网络请求：POST表单参数，服务器返回的文本放在 str 中（失败为null）。
 * 登录后服务器的会话Cookie（JSESSIONID）记在 SID.cook，以后的请求都带上它。
 */
public class httptools {
	public static String str;

	//电梯搜索地址
	private static final String SEARCH_URL = SettingInfo.host("http://elevator-server.example/monitor/map/map!searchElev.do");

	//登录：userName、password、from
	public static void httptoolsLogin(String url, String k1, String v1, String k2, String v2, String k3, String v3) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(k1, v1));
		params.add(new BasicNameValuePair(k2, v2));
		params.add(new BasicNameValuePair(k3, v3));
		post(url, params);
	}

	//地图可见区域内的电梯：区域取自Map的东北角、西南角坐标
	public static void httptoolsArea(String url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The four corner values are read from Map at the moment of the call, so Map has to be
		// updated first.
		params.add(new BasicNameValuePair("neLat", String.valueOf(Map.neLatitede)));
		params.add(new BasicNameValuePair("neLng", String.valueOf(Map.neLongitude)));
		params.add(new BasicNameValuePair("swLat", String.valueOf(Map.swLatitede)));
		params.add(new BasicNameValuePair("swLng", String.valueOf(Map.swLongitude)));
		post(url, params);
	}

	//两个参数的请求（修改密码）
	public static void httptoolsPassword(String url, String k1, String v1, String k2, String v2) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(k1, v1));
		params.add(new BasicNameValuePair(k2, v2));
		post(url, params);
	}

	//按地图页输入的文字搜索电梯
	public static void httptoolsSearch() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("keyword", Map.sercherString));
		post(SEARCH_URL, params);
	}

	private static void post(String url, List<NameValuePair> params) {
		// Cleared first so that a failed or non-200 request never leaves the previous request's
		// body in str.
		str = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// A new, empty store is made for each request and holds only cookies from this response,
		// which is why the session cookie is copied out to SID.cook below.
		CookieStore cookieStore = new BasicCookieStore();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			if (SID.cook != null) {
				// Sent as a raw header because the per-request store is empty and cannot carry it.
				httpPost.addHeader("Cookie", SID.cook.getName() + "=" + SID.cook.getValue());
			}
			HttpResponse response = httpclient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(response.getEntity(), "UTF-8");
				for (Cookie cookie : cookieStore.getCookies()) {
					// The name match ignores case, and if several cookies match, the last one
					// wins.
					if (cookie.getName().equalsIgnoreCase("jsessionid")) {
						SID.cook = cookie;
					}
				}
			} else {
				System.out.println("httptools " + url + " " + response.getStatusLine().getStatusCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including IOException, so the connection is always closed; the
			// client is never reused.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
