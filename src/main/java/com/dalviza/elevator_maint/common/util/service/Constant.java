package com.dalviza.elevator_maint.common.util.service;

import com.dalviza.elevator_maint.constant.SettingInfo;

public final class Constant {
	//更新服务发出消息的返回值
	public static final int LOCATION_GPS = 61;
	public static final int LOCATION_NETWORK = 161;
	public static final int LOCATION_NETWORK_EXCEPTION = 63;//网络异常，请求网络不成功！
	public static final int LOCATION_NETWORK_CONNECT_FAIL = 68;//网络连接失败！
	public static final int CHECK_NETWORK_CONNECT_FLAG = 100;
	
	public static final String UPLOAD_GPS_URL = SettingInfo.host("http://192.168.2.105:8089/eplds/locationServlet");
	
	public static final int UPLOAD_LOACTION_SUCCESS = 1;//1表示成功
	public static final int UPLOAD_LOACTION_FAIL = 0;
	
	public static final int NOTIFICATIO_NETWORK_NOT_OPEN = 1;//1表示网络没有打开状态
	public static final int NOTIFICATIO_GPS_NOT_OPEN = 2;//2表示网络打开了， 但是GPS没有打开

	public static final int BOOT_START_SERVICE = 1;//开机启动Service
	public static final int HANDLER_START_SERVICE = 2;//手动启动Service
}
