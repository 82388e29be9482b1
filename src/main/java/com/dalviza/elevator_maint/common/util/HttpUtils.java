/*
 * Static version of GetJson.isNetworkAvailable: true at the first CONNECTED network from
 * getAllNetworkInfo, false when the service or list is missing or empty.
 */
package com.dalviza.elevator_maint.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtils {
	/**
	 * Read once when the class is first loaded, so ContextUtil must already hold a context by
	 * then.
	 */
	static Context context= ContextUtil.getcontext();
	 public static  boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) context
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
