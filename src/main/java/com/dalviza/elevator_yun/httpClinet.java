/*
 * Performs a blocking GET on the login URL resolved by SettingInfo.host and collects any cookies
 * the server sets into a fresh store. On HTTP 200 it looks for a cookie named jsessionid in any
 * letter case and stores it in the shared SID.cook. Any other status, or no matching cookie,
 * leaves SID.cook unchanged.
 */
package com.dalviza.elevator_yun;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import com.dalviza.elevator_maint.constant.SettingInfo;

public class httpClinet {
	public static void httpClient() throws ClientProtocolException, IOException{
		
		 DefaultHttpClient httpclient = new DefaultHttpClient();
		 HttpGet httpget=new HttpGet(SettingInfo.host("http://server.example/sys/user/user!login.do"));
		 HttpContext localContext = new BasicHttpContext();
		 CookieStore cookieStore = new BasicCookieStore();
		 // Binding the store to the context is what lets cookies set by the response be read back
		 // after execute.
		 localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		 
		 HttpResponse response=httpclient.execute(httpget,localContext);
		 if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
 		{
	 		   if(isLoginSuccess()){
	 			   System.out.println("asfddfdadafadfda");
	 			   List<Cookie> cookies =cookieStore.getCookies();
	 			if (!cookies.isEmpty()) {
	 				// walk the cookies from last to first, keeping the session cookie
	 				int i=cookies.size();
	 				// Every match overwrites SID.cook and the walk ends at index 0, so the first
	 				// match in list order wins: with matches at indexes 0 and 2, index 2 is stored
	 				// first, then replaced by index 0.
	 				while(i>0){
	 					Cookie cookie=cookies.get(i-1);
	 					if(cookie.getName().equalsIgnoreCase("jsessionid"))
	 					{
	 						SID.cook=cookie;
	 					}
	 					i--;
	 				}
	 			}
			   }
		 }
		
	}
	 private static boolean isLoginSuccess() {
		return true;
		}
		private  void hello(){
			System.out.println("heelo!");	
			}

}
