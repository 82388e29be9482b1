/*
 * Reports whether the system's list of running services holds one whose component class name
 * equals the given string. The loop stops at the first match, and an empty list gives false.
 */
package com.dalviza.elevator_maint.common.util.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	/**
	 * 判断服务是否正在运行
	 * 
	 * @param context
	 * @param className 服务的类名
	 * @return 正在运行时为true
	 */
	public static boolean isServiceRun(Context context, String className) {
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			if (className.equals(serviceList.get(i).service.getClassName())) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}
}
