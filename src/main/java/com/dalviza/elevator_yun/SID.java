/*
 * Static session cookie, session id and server addresses shared across screens.
 */
package com.dalviza.elevator_yun;

import com.dalviza.elevator_main.LoginLogoActivity;
import com.dalviza.elevator_maint.constant.SettingInfo;

import org.apache.http.cookie.Cookie;

//记录登录的信息（SessionId)
public class SID {
   /**
    * Captured once when SID is first loaded; later changes to yun_sidString are not seen.
    */
   public static String sid = LoginLogoActivity.yun_sidString;
 public static  Cookie cook;
 public static String ip=SettingInfo.host("203.0.113.54");
 public static String mainip="10.10.64.21:8080";
}
