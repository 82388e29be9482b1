/*
 * Holds app-wide constants: server addresses, refresh intervals in milliseconds and label colours.
 */
package com.dalviza.elevator_maint.constant;

public class SettingInfo
{
	public static final String REFUSE_PHONE="055512340000";
	
	public static final String IP=host("203.0.113.54:50020");
	public static final String IP_Dan=host("203.0.113.54:50021");
	public static final String UpDateUrl=host("http://203.0.113.54:50021/JuLiRes/jl/version_jl.xml");
	
	public static final int UPDATE_LOGININFO_TIME = 15*60*1000;   //更新登录信息间隔 单位毫秒
    public static final int UPDATE_GPS_TIME = 5*60*1000;   //GPS上传间隔 单位毫秒
    
    //标签文字选中/未选中时的颜色
    public static final String order_content_label_text_select_color = "#3fbdac";
	public static final String order_content_label_text_noselect_color = "#999999";

	//服务器地址：系统属性 elevator.host 有值时，地址换成该主机，端口和路径不变
	public static String host(String address) {
		String host = System.getProperty("elevator.host");
		if (host == null || host.length() == 0) return address;
		return address.replaceFirst("^(https?://)?[^/:]+", "$1" + host);
	}
}
