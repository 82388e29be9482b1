package com.dalviza.elevator_maint.constant;

public class SettingInfo
{
	public static final String REFUSE_PHONE="055512340000";
	
	public static final String IP="203.0.113.54:50020";
	public static final String IP_Dan="203.0.113.54:50021";
	public static final String UpDateUrl="http://203.0.113.54:50021/JuLiRes/jl/version_jl.xml";
	
	public static final int UPDATE_LOGININFO_TIME = 15*60*1000;   //更新登录信息间隔 单位毫秒
    public static final int UPDATE_GPS_TIME = 5*60*1000;   //GPS上传间隔 单位毫秒
    
    //标签文字选中/未选中时的颜色
    public static final String order_content_label_text_select_color = "#3fbdac";
	public static final String order_content_label_text_noselect_color = "#999999";
}
