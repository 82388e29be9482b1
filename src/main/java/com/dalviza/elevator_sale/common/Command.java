/*
 * Builds Apache HttpClient requests for the sales service. The POST builders fall back to
 * Constants.SEVERVE_URL when the URL is empty or null, encode the given pairs as a UTF-8 form
 * body, and set 25000 ms socket and connection timeouts. getHttpPostWithCmd does the same, and
 * also puts the command in the query string under Params.PARAMS_CMD.
 */
package com.dalviza.elevator_sale.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class Command {
	public static HttpPost getHttpPost(List<NameValuePair> nvps) {
		return getHttpPost(null, nvps);
	}
	
	public static HttpPost getHttpPost(String url) {
		return getHttpPost(url, null);
	}
	
	public static HttpPost getHttpPost(String url, List<NameValuePair> nvps) {
		if (TextUtils.isEmpty(url)) {
			url = Constants.SEVERVE_URL;
		}
		HttpPost httpost = new HttpPost(url);
		// Copying into a new list lets a null nvps produce an empty form body instead of failing.
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (nvps != null) {
			data.addAll(nvps);
		}
		try {
			httpost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpost.getParams().setParameter("http.socket.timeout", 25000);
		httpost.getParams().setParameter("http.connection.timeout", 25000);
		return httpost;
	}
	
	public static HttpPost getHttpPostWithCmd(String url,String cmd,List<NameValuePair> nvps) {
		if (TextUtils.isEmpty(url)) {
			url = Constants.SEVERVE_URL;
		}
		// The cmd value is appended as given, so cmd "x" yields url?cmd=x.
		HttpPost httpost = new HttpPost(url+"?"+Params.PARAMS_CMD+"="+cmd);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (nvps != null) {
			data.addAll(nvps);
		}
		try {
			httpost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpost.getParams().setParameter("http.socket.timeout", 25000);
		httpost.getParams().setParameter("http.connection.timeout", 25000);
		return httpost;
	}

	public static HttpGet getHttpGet(String url) {
		return new HttpGet(url);
	}

}
