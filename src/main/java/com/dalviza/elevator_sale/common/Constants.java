/*
 * Holds app-wide flags and service endpoints. Every endpoint string is passed through
 * SettingInfo.host once, when the class loads, and Command uses SEVERVE_URL as its default target
 * when no URL is given.
 */
package com.dalviza.elevator_sale.common;

import com.dalviza.elevator_maint.constant.SettingInfo;

public class Constants {
	public final static boolean DEBUG_MODE = true;
	public final static String APP_TAG = "julisale";
	public static final String MAIN_TAG = "main";
	
	public static final String SEVERVE_URL = SettingInfo.host("http://203.0.113.10:10030/service.json");
	
	public static final String HTTP_SCHEME = "http";
	public static final String HTTP_HOST = SettingInfo.host("203.0.113.10:10030");
	public static final String HTTP_PORT = "80";
	public static final String HTTP_PATH = "/service.json";
	
	public static final String HTTP_CAR_DATA_ROOT = SettingInfo.host("http://203.0.113.10:10030");
	
	public static final String UploadImage = SettingInfo.host("http://203.0.113.10:10030/service/upload/picture");
	
	public static final String IMAGE_URL = SettingInfo.host("http://203.0.113.10:10030/service/picture/show?file_name=");
	public static final String URL = SettingInfo.host("http://203.0.113.11/saletest/");
	/**
	 * The only mutable member: a static flag that any code can set or read.
	 */
	public static boolean logoutFlag = false;
}
