/*
 * Keeps a static list of open activities so that finishAll can close all of them at once.
 * Activities add themselves with addActivity and take themselves out with removeActivity.
 */
package com.dalviza.elevator_sale.service;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/* 管理打开的Activity，注销/改密码后一起关闭 */
public class ActivityController {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Looping over a copy keeps the loop intact if the list changes while activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
