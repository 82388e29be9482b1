package com.dalviza.elevator_maint.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalviza.elevator_main.LoginActivity;
import com.dalviza.elevator_maint.entity.UserInfo;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 清除登录信息, 跳转到登录界面
	 */
	@SuppressLint("ShowToast")
	public static void outLogin(Context context, String message) {
		UserInfo.deleteCookie();
		
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	private static long lastClickTime;

	
	/**
	 * 防止连续点击提交
	 */
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    long timeD = time - lastClickTime;
	    if ( 0 < timeD && timeD < 3000) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
}
