/*
 * Sends the sales system's HTTP requests and hands back the response text. Every request goes
 * through execute, which returns the body only on status 200. Each public method then either
 * returns that text or stores it in the shared static str, with its own value for failure. Because
 * the next request overwrites str, a caller must read it right after its own call returns.
 */
package com.dalviza.elevator_sale.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.utils.LogUtil;
import com.dalviza.elevator_sale.utils.NetworkUtils;

/**
 * 销售系统网络请求工具：请求结果（服务器返回的文本）放在 str 中，
 * 登录和短信请求失败时 str 为 "null"，其它请求失败时为 ""
 */
public class httptools {
	public static final String TAG = "httptools";
	/**
	 * Holds the result of the last completed request, whichever method sent it.
	 */
	public static String str = "";

	/* 执行请求，返回200时的文本，否则返回null */
	private static String execute(HttpRequestBase request) {
		try {
			// The client comes from NetworkUtils; only the status and body are read here.
			HttpResponse httpResponse = NetworkUtils.getHttpClient().execute(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				LogUtil.d(TAG, response);
				return response;
			} else {
				// Aborting ends the request without reading the body of the non-200 reply.
				request.abort();
				LogUtil.w(TAG, "getStatusCode()=" + statusCode);
			}
		} catch (IOException e) {
			request.abort();
			LogUtil.w(TAG, request.getURI() + " " + e);
		}
		// Both a non-200 status and an I/O failure end here, so callers cannot tell the two apart.
		return null;
	}

	/* GET 完整的url（含查询参数），结果放在 str 中，失败为 "" */
	private static void get(String url) {
		String response = execute(Command.getHttpGet(url));
		// Failure becomes "" here, unlike the "null" used by login and SMS, so callers must check
		// for the empty text.
		str = response == null ? "" : response;
	}

	/* 登录：POST url?cmd=login，表单参数 username、password */
	public static void httptoolsLogin(String url, String cmd, String user, String pass) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("username", user));
		nvps.add(new BasicNameValuePair("password", pass));
		String response = execute(Command.getHttpPostWithCmd(url, cmd, nvps));
		// A failed login leaves the four-character text "null", which UpdateLoginInfoService
		// checks before parsing.
		str = response == null ? "null" : response;
	}

	/* 我的待办：返回服务器文本，失败返回 "500" */
	public static String getMyupcoming(HttpGet httpGet) {
		String response = execute(httpGet);
		// Unlike the other methods, this one returns its result and leaves str untouched.
		return response == null ? "500" : response;
	}

	/* 下拉框、人员、客户等查询 */
	public static void getSpinnerInfo(String url) {
		get(url);
	}

	/* 销售活动计划分组 */
	public static void saleActivityPlanGroup(String url) {
		get(url);
	}

	/* 销售活动计划列表 */
	public static void saleActivityPlanList(String url) {
		get(url);
	}

	/* 销售活动计划/记录详情 */
	public static void saleActivityPlanDetail(String url) {
		get(url);
	}

	/* 销售活动记录分组、待办分组 */
	public static void saleActivityRecordGroup(String url) {
		get(url);
	}

	/* 销售活动记录列表 */
	public static void saleActivityRecordList(String url) {
		get(url);
	}

	/* 删除销售活动计划/记录 */
	public static void deleteActivityPlan(String url) {
		get(url);
	}

	/* 提交：POST url?cmd=cmd，表单参数 sid、data（JSON文本） */
	public static void submitPlan(String url, String cmd, String sid, String data) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sid", sid));
		nvps.add(new BasicNameValuePair("data", data));
		String response = execute(Command.getHttpPostWithCmd(url, cmd, nvps));
		str = response == null ? "" : response;
	}

	/* 经代理 totalurl 转发：POST 表单参数 url、param，返回 {"data": 转发结果} */
	private static String proxy(String totalurl, String url, String param) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("url", url));
		nvps.add(new BasicNameValuePair("param", param));
		// Unlike login and submit, this post carries no cmd. The target url and its param travel
		// as form fields to totalurl.
		HttpPost post = Command.getHttpPost(totalurl, nvps);
		return execute(post);
	}

	/* 注销 */
	public static void httptoolsLogout(String totalurl, String url, String param) {
		String response = proxy(totalurl, url, param);
		str = response == null ? "" : response;
	}

	/* 短信已发送 */
	public static void httptoolsSms(String totalurl, String url, String param) {
		String response = proxy(totalurl, url, param);
		// This is the same proxy call as logout, but a failure is reported as "null" instead of
		// "".
		str = response == null ? "null" : response;
	}
}
