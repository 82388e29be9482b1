/*
 * Keeps the running Application in a static field when it is created, so getcontext returns null
 * until onCreate has run.
 */
package com.dalviza.elevator_maint.common.util;

import android.app.Application;
import android.content.Context;

/**
 * 应用的Application，提供全局Context（在AndroidManifest.xml的application中声明）
 */
public class ContextUtil extends Application {

	private static ContextUtil instance;

	public static Context getcontext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
