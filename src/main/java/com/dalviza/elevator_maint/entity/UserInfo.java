/*
 * Reads and writes string and int values in the userInfo preferences file, opening it again on
 * each call through ContextUtil's context. deleteCookie also empties the separate userInfo_dan
 * file.
 */
package com.dalviza.elevator_maint.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalviza.elevator_maint.common.util.ContextUtil;

public class UserInfo {

	SharedPreferences sp;

	public void updateUserInfo(String key, String value) {
		sp = ContextUtil.getcontext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The key is removed and committed before the new value is committed, so after the call it
		// holds exactly value; commit writes synchronously.
		editor.remove(key);
		editor.commit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取数据
	 * 
	 * @param keystr
	 * @return
	 */
	public String getUserInfo_String(String keystr) {
		sp = ContextUtil.getcontext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// A missing key gives an empty string rather than null.
		return sp.getString(keystr, "");
	}

	/**
	 * 获取数据
	 * 
	 * @param keystr
	 * @return
	 */
	public int getUserInfo_int(String keystr) {
		sp = ContextUtil.getcontext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Values written by updateUserInfo are strings, so reading one of those keys here throws
		// ClassCastException; a missing key gives 0.
		return sp.getInt(keystr, 0);
	}

	/**
	 * 清除全部用户信息
	 * 
	 * @param keyName
	 */
	public void deleteUser_info(String keyName) {
		sp = ContextUtil.getcontext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 退出登录前，清除cookie
	 * 
	 */
	public static void deleteCookie() {
		Context context=ContextUtil.getcontext();
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("Cookie");
		editor.commit();

		editor = context.getSharedPreferences(
				"userInfo_dan", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

}
