/*
 * Runs HTTP requests through one shared, lazily created Apache HttpClient. It returns either the
 * raw body or a map with the keys "response" and "message". getHttpClient builds the pooled client
 * on its first call, and every request method then reuses it. The map-returning GET and POST
 * methods read the body as JSON. They copy the body out only when the JSON "status" is "200".
 * Every other outcome leaves the default entries in the map.
 */
package com.dalviza.elevator_sale.utils;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.dalviza.elevator_sale.common.Constants;


public class NetworkUtils {
	public static final String TAG=Constants.APP_TAG;
	/**
	 * Holds the single client shared by all requests. It stays null until getHttpClient first runs
	 * initHttpclient.
	 */
	public static DefaultHttpClient httpClient = null;

	/**
	 * Returns the raw response body for HTTP 200. On any other status, or on an IOException, it
	 * returns an empty string.
	 */
	public static String doHttpPostText(HttpPost post) {
		String response = "";
		try {
			HttpClient client = getHttpClient();
			HttpResponse httpResponse = client.execute(post);
			int StatusCode = httpResponse.getStatusLine().getStatusCode();
			if (StatusCode == HttpStatus.SC_OK) {
				response = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.d(TAG, response);
				
				LogUtil.d(TAG, "post请求200");
			} else {
				// Aborting the request releases its pooled connection, because the entity is never
				// consumed on this path.
				post.abort();
				LogUtil.w(TAG,
						"getStatusCode()=" + StatusCode);
			}
		} catch (IOException e) {
			post.abort();
			Log.e(TAG, "doHttpPost", e);
		}
		return response;
	}
	public static  HashMap<String, Object> doHttpPost(HttpPost post) {
		
		
		HashMap<String, Object> responseMap = new HashMap<String, Object>();
		// These defaults are what callers get on a non-200 HTTP status, on an IOException, or when
		// the JSON status is neither "200" nor "400".
		responseMap.put("response", "");
		responseMap.put("message", "访问异常");
		
		
		try {
			HttpClient client = getHttpClient();
			HttpResponse httpResponse = client.execute(post);
			int StatusCode = httpResponse.getStatusLine().getStatusCode();
			if (StatusCode == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(httpResponse.getEntity());
				// JsonToMap turns the body into a map. Only its "status" and "message" entries are
				// read.
				Map<String, Object> map = JsonToMap.toMap(JsonToMap.parseJson(response));
				String status = map.get("status").toString();
				if (status.equals("200")) {
					LogUtil.d(TAG, response);
					responseMap.put("response", response);
					responseMap.put("message", map.get("message"));
				}else if (status.equals("400")) {
					responseMap.put("response", "");
					responseMap.put("message", map.get("message"));
				}
			} else {
				post.abort();
				LogUtil.w(TAG,
						"getStatusCode()=" + StatusCode);
			}
		} catch (IOException e) {
			post.abort();
			Log.e(TAG, "doHttpPost"+e);
		}
		return responseMap;
	}

	/**
	 * Mirrors doHttpPost for GET requests and builds the result map the same way.
	 */
	public static HashMap<String, Object> doHttpGet(HttpGet get) {
		HashMap<String, Object> responseMap = new HashMap<String, Object>();
		responseMap.put("response", "");
		responseMap.put("message", "访问异常");
		try {
			HttpClient client = getHttpClient();
			HttpResponse httpResponse = client.execute(get);
			int StatusCode = httpResponse.getStatusLine().getStatusCode();
			if (StatusCode == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(httpResponse.getEntity());
				
				
				Map<String, Object> map = JsonToMap.toMap(JsonToMap.parseJson(response));
				String status = map.get("status").toString();
				if (status.equals("200")) {
					LogUtil.d(TAG, response);
					responseMap.put("response", response);
					responseMap.put("message", map.get("message"));
				}else if (status.equals("400")) {
					responseMap.put("response", "");
					responseMap.put("message", map.get("message"));
				}
			} else {
				get.abort();
				LogUtil.w(TAG,
						"getStatusCode()=" + StatusCode);
			}
		} catch (IOException e) {
			get.abort();
			Log.e(TAG, "doHttpGet"+e);
		}
		return responseMap;
	}

	/**
	 * Configures the pool to wait up to 25 s for a free connection, with at most 10 connections
	 * per route and 10 in total. The read timeout is 18 s, the connect timeout is 20 s, and HTTP
	 * and HTTPS are registered on ports 80 and 443.
	 */
	private static synchronized void initHttpclient() {

		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 25000);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(httpParams, 10);

		HttpConnectionParams.setSoTimeout(httpParams, 18000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe connection manager is what lets the one static client serve requests
		// from several threads at once.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		httpClient = new DefaultHttpClient(cm, httpParams);
	}

	/**
	 * Creates the client on the first call and returns that same instance on every later call.
	 */
	public static DefaultHttpClient getHttpClient() {
		if (null == httpClient) {
			initHttpclient();
			return httpClient;
		}
		return httpClient;
	}
	
}
