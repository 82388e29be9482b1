/*
 * Keeps process-wide static state from single sign-on: the token, user id and name, password,
 * maintenance sid and the on/off flags of the three sub-systems. LoginLogoActivity fills it during
 * login, and other code reads it by class name.
 */
package com.dalviza.elevator_main;

/**
 * 这里保存单点登录下的存储的session信息
 * 
 * @ClassName: MainSession
 */
public class MainSession
{
	public static String username = null;
    // 对于单点信息的 存储
	
	public static String token_dan = null;
	public static String uid_dan = null;
	
	
	// 对于维保业务的 存储
	public static String token_wb = null;
	
	
	
	
	// 对于销售业务的 存储
	public static String token_sl = null;
	
	
	// 对于交易业务的 存储
	public static String token_jy = null;
	

	// 这里是维保 单点登录设置的 值
	public static String sessionid_wb = null;
	/**
	 * Kept private so reads and writes go through getSid_wb and setSid_wb, which print each
	 * access.
	 */
	private static String sid_wb = null;
	
	public static String password = null;
	
	//[维保、销售、交易中心]是否启用
	public static String[] SystemInfo = new String [3];
	
	// 维保、销售、交易中心 对应的用户的uid
	public static String[] SystemUserUid = new String [3];
	
	
	
	public static String getSid_wb() {
		System.out.println("+++++++++++++当前wb_sid的值");
		return sid_wb;
	}

	public static void setSid_wb(String sid_wb) {
		MainSession.sid_wb = sid_wb;
		System.out.println("+++++++++++++正在修改wb_sid的值");
	}


	/**
	 * Counts only entries exactly equal to "on"; null or other text does not count. For example,
	 * {"on","off",null} gives 1, so the result always lies between 0 and 3.
	 */
	public static int getSystemInfoCount(){
		int systemCount = 0;
		for (int i = 0; i < 3; i++) 
		{
			if ("on".equals(SystemInfo[i])) 
			{
				systemCount ++;
			}
		}
		return systemCount;
	}
}
