package com.dalviza.elevator_maint.common.util;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostJson {
	
	String resp;

	public String postJson(String url, List<?> params_list) {
		
		 try { 
	            //设置请求的参数
	            @SuppressWarnings("unchecked")
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity((List<NameValuePair>)params_list);
	            //根据url建立HttpPost对象
	            HttpPost httppost = new HttpPost(url);
	            //设置请求参数
	            httppost.setEntity(requestHttpEntity);
	            //获得HttpClient对象
	            HttpClient httpClient = new DefaultHttpClient();
	            //发送请求，并得到响应
	            HttpResponse response = httpClient.execute(httppost);
	            resp = EntityUtils.toString(response.getEntity());
	        } catch (Exception e) {
	            e.printStackTrace();  
	        }
	        
	        return resp;

	}
}
