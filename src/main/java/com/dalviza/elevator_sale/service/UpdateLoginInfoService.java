/*
 * Background service that logs in again at a fixed interval with the username and password held in
 * SESSION, and stores the returned sid in SESSION.sid. onCreate schedules the first run after
 * PERIODIC_EVENT_TIMEOUT, and the task reschedules itself after each run. onDestroy removes the
 * pending task, so the cycle stops with the service.
 */
package com.dalviza.elevator_sale.service;

import java.util.Map;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_sale.utils.LogUtil;

/**
 * 定时用登录时的用户名和密码重新登录销售系统，更新SESSION中的sid
 */
public class UpdateLoginInfoService extends Service {
	private static final String TAG = "UpdateLoginInfoService";
	private Handler mPeriodicEventHandler;
	/**
	 * This value is passed to postDelayed, so it is in milliseconds.
	 */
	private final int PERIODIC_EVENT_TIMEOUT = SettingInfo.UPDATE_LOGININFO_TIME;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The Handler is created in onCreate, so the periodic task runs on the main thread;
		// updateLoginInfo moves the network call itself to a worker thread.
		mPeriodicEventHandler = new Handler();
		mPeriodicEventHandler.postDelayed(doPeriodicTask, PERIODIC_EVENT_TIMEOUT);
	}

	@Override
	public void onDestroy() {
		mPeriodicEventHandler.removeCallbacks(doPeriodicTask);
		super.onDestroy();
	}

	private Runnable doPeriodicTask = new Runnable() {
		@Override
		public void run() {
			updateLoginInfo();
			LogUtil.d(TAG, "=====这是更新销售登录信息定时任务");
			mPeriodicEventHandler.postDelayed(doPeriodicTask, PERIODIC_EVENT_TIMEOUT);
		}
	};

	/* 重新登录，成功后保存新的sid */
	public void updateLoginInfo() {
		final String userName = SESSION.username;
		final String password = SESSION.password;
		if (userName == null || password == null) {
			// Nothing is sent until both credentials are set.
			return;
		}
		new Thread() {
			public void run() {
				try {
					httptools.httptoolsLogin(Constants.SEVERVE_URL, "login", userName, password);
					// httptools hands back its result through the static str, which holds the text
					// "null" when the login request failed.
					String response = httptools.str;
					if (!response.equals("null")) {
						Map<String, Object> map = JsonToMap.toMap(JsonToMap.parseJson(response));
						if (map.get("status").toString().equals("200")) {
							String sidString = map.get("sid").toString();
							// When sid is a one-element JSON array, JsonToMap turns it into a List
							// whose text is wrapped in brackets. Dropping the first and last
							// characters turns [abc] into abc.
							SESSION.sid = sidString.substring(1, sidString.length() - 1);
						}
					}
				} catch (Exception e) {
					// Any failure is only logged and leaves the old sid in place, including a
					// missing status or sid key, whose toString call throws.
					LogUtil.w(TAG, "重新登录异常：" + e);
				}
			}
		}.start();
	}
}
