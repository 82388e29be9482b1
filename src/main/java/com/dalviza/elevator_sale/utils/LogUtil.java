/*
 * Wraps android.util.Log so that nothing is written unless Constants.DEBUG_MODE is true. d and w
 * take a tag, while e and i always log under Constants.APP_TAG.
 */
package com.dalviza.elevator_sale.utils;

import android.util.Log;

import com.dalviza.elevator_sale.common.Constants;

/* 日志工具，Constants.DEBUG_MODE 为 false 时不输出 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (Constants.DEBUG_MODE) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (Constants.DEBUG_MODE) {
			Log.w(tag, msg);
		}
	}

	public static void e(String msg) {
		if (Constants.DEBUG_MODE) {
			Log.e(Constants.APP_TAG, msg);
		}
	}

	public static void i(String msg) {
		if (Constants.DEBUG_MODE) {
			Log.i(Constants.APP_TAG, msg);
		}
	}
}
