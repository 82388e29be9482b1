/*
 * Receives location fixes and uploads the latitude and longitude with the user's stored id, at
 * most once per SettingInfo.UPDATE_GPS_TIME milliseconds.
 */
package com.dalviza.elevator_yun;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_maint.entity.UserInfo;

/**
 * 定位监听：收到位置后上传到维保服务器（间隔 SettingInfo.UPDATE_GPS_TIME）
 */
public class MyLocationListener implements BDLocationListener {
	/**
	 * Static, so the time limit is shared by every listener instance; starting at 0 means the
	 * first fix always uploads.
	 */
	private static long lastUploadTime = 0;

	@Override
	public void onReceiveLocation(BDLocation location) {
		long now = System.currentTimeMillis();
		if (now - lastUploadTime < SettingInfo.UPDATE_GPS_TIME) {
			// Fixes that arrive within the interval are dropped, not queued.
			return;
		}
		lastUploadTime = now;
		final double lat = location.getLatitude();
		final double lng = location.getLongitude();
		// The upload runs on a new thread, which keeps the network call off the callback's thread.
		new Thread() {
			public void run() {
				UserInfo userinfo = new UserInfo();
				HttpGetUtils httpGetUtil = new HttpGetUtils();
				String resp = httpGetUtil.updateGps_HttpGet(userinfo.getUserInfo_String("USER_ID_FROM"), lat, lng);
				Log.e("GPS", "上传位置返回：" + resp);
			}
		}.start();
	}
}
