/*
 * Holds one lazily built Apache HttpClient for the whole app, so all requests share its connection
 * pool and cookie store until setHttpClientNUll drops it.
 */
package com.dalviza.elevator_maint.common.util;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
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

/**
 * 全局共用的HttpClient（多线程安全），各次请求共用同一个Cookie
 */
public class CustomerHttpClient {

	private static HttpClient customerHttpClient;

	private CustomerHttpClient() {
	}

	/**
	 * synchronized so that concurrent first calls build only one client; the pooled
	 * ThreadSafeClientConnManager lets several threads send requests through it at the same time.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// 从连接池取连接的超时
			ConnManagerParams.setTimeout(params, 10000);
			// Allows at most 10 pooled connections to one host and 20 overall; a request that
			// waits longer than 10 s for a free connection fails.
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
			ConnManagerParams.setMaxTotalConnections(params, 20);
			// 连接超时、读取超时
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			// Allows 10 s to connect and 20 s of socket inactivity while reading.
			HttpConnectionParams.setSoTimeout(params, 20000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Registers the default port for each scheme; https uses the platform's default SSL
			// socket factory.
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}

	/**
	 * 丢弃当前的HttpClient（连同其Cookie），下次请求时重新创建
	 */
	public static synchronized void setHttpClientNUll() {
		// The old connection manager is not shut down, and callers still holding the old client
		// keep using it.
		customerHttpClient = null;
	}
}
