/*
 * Returns the value of a response's first Set-Cookie header, or "0" when the response has none.
 */
package com.dalviza.elevator_maint.common.util;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpMessage;

public class GetCookie {
	private String cookie="0";
	HttpMessage httprep = null;
	public String getCookie(HttpMessage response){
		httprep = response;
		/**获取Cookie**/
		Header CookieHeader = httprep.getFirstHeader("Set-Cookie");
		if (CookieHeader != null) {
			cookie=CookieHeader.getValue();
			Log.e("Cookie", "Cookie=_1"+cookie);
		}else {
			Log.e("Cookie", "Cookie=_1,CookieHeader是空");
			
		}
		return cookie;
	}
}
