/*
 * Stores per-order state in the orderInfo preferences file, one entry per order id. Each value is
 * a list of items joined by KEY_ORDER_ARRAY, a comma, with VALUE_FALSE "0" and VALUE_TRUE "1" as
 * states. setOrderArry_Chushi writes the starting all-"0" list, and setOrderWBInfo_One reads,
 * splits, changes one item and writes the list back. IsAllFinished checks that no item is still
 * "0". The current elevator fields are plain static values kept in memory only.
 */
package com.dalviza.elevator_maint.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalviza.elevator_maint.common.util.ContextUtil;

public class OrderInfo {
	static SharedPreferences sp;
	// 各种选择状态的键值对
	public static String KEY_ORDER_ARRAY = ",";
	public static String VALUE_FALSE = "0";
	public static String VALUE_TRUE = "1";

	/**
	 * 选电梯工单信息
	 */
	// 当前选的电梯
	public static String elevatorNumber = null;
	public static String startime = null;
	// 当前电梯位置
	public static String elevatorLocation = null;
	// 当前设备号
	public static String equipmentNumber = null;

	/**
	 * 清除工单信息
	 */
	@SuppressLint("UseSparseArrays")
	public static void clearIsSelected() {
		// elevatorLocation is not reset here.
		elevatorNumber = null;
		startime = null;
		equipmentNumber = null;
	}

	/**
	 * sp存储
	 * 
	 * @param order_id
	 * @param value_arry
	 */
	public static void setOrderWBInfo(String order_id, String value_arry) {
		sp = ContextUtil.getcontext().getSharedPreferences("orderInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		System.out.println("保存到本地的维保工单内容,order_id:"+order_id+"内容"+value_arry);
		editor.putString(order_id, value_arry);
		// commit writes synchronously, so a following getOrderWBInfo sees the new value.
		editor.commit();
	}

	/**
	 * 维保单获取信息sp
	 * 
	 * @param order_id
	 * @return
	 */
	public static String getOrderWBInfo(String order_id) {
		sp = ContextUtil.getcontext().getSharedPreferences("orderInfo",
				Context.MODE_PRIVATE);
		System.out.println("从本地获取的维保工单内容,order_id:"+order_id+"内容"+sp.getString(order_id, null));
		// Null when the order id has no entry.
		return sp.getString(order_id, null);
	}

	/**
	 * 设置sp某一个 更新存储
	 * 
	 * @param order_id
	 * @param count
	 * @param value_arry
	 */
	public static void setOrderWBInfo_One(String order_id, int count,
			String value_arry) {
		String str = getOrderWBInfo(order_id);
		String[] arry;
		// Nothing is written when the order has no stored list, and a count outside the list
		// throws ArrayIndexOutOfBoundsException. E.g. "0,0,0" with count 1 and "1" becomes
		// "0,1,0".
		if (str != null) {
			arry = getOrderArray(str, KEY_ORDER_ARRAY);
			arry[count] = value_arry;
			str = getOrderString(arry);
			setOrderWBInfo(order_id, str);
		}
	}

	/**
	 * 删除工单信息
	 * 
	 * @param order_id
	 */
	public static void deleteOrder_info(String order_id) {
		sp = ContextUtil.getcontext().getSharedPreferences("orderInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(order_id);
		editor.commit();
	}

	/**
	 * str转array
	 * 
	 * @param str
	 * @param str_key
	 * @return
	 */
	public static String[] getOrderArray(String str, String str_key) {
		String[] orderarry = null;
		if (str != null) {
			// String.split drops trailing empty items, so a list ending in an empty value reads
			// back shorter.
			orderarry = str.split(KEY_ORDER_ARRAY);
		}
		return orderarry;
	}

	/**
	 * array转str
	 * 
	 * @param orderArray
	 * @return
	 */
	public static String getOrderString(String[] orderArray) {
		String orderString = null;
		// An empty array gives null; e.g. {"0","1"} gives "0,1".
		if (orderArray.length > 0) {
			for (int i = 0; i < orderArray.length; i++) {
				if (orderString == null)
					orderString = orderArray[i];
				else
					orderString += KEY_ORDER_ARRAY + orderArray[i];
			}
			return orderString;
		}
		return orderString;
	}

	/**
	 * 工单内容array数组 被全值false处理
	 * 
	 * @param order_id
	 * @param arry
	 * @param num
	 * @return
	 */
	public static String[] setOrderArry_Chushi(String order_id, String[] arry,
			int num) {
		// E.g. num 3 stores "0,0,0" and returns that array.
		String[] states = new String[num];
		for (int i = 0; i < num; i++) {
			states[i] = VALUE_FALSE;
		}
		// 进行转换为str存储
		String str = getOrderString(states);
		setOrderWBInfo(order_id, str);
		return states;
	}

	/**
	 * 判断是否全部完毕
	 * 
	 * @param order_id
	 * @return
	 */
	public static boolean IsAllFinished(String order_id) {
		String str = getOrderWBInfo(order_id);
		if (str != null) {
			// 说明有内容
			String[] arry = getOrderArray(str, "key");
			for (int i = 0; i < arry.length; i++) {
				// Any value other than "0" counts as done, so "1,1,0" gives false and "1,1" gives
				// true; an order with no entry gives false.
				if ("0".equals(arry[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
