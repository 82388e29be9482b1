/*
 * Transport picker: a RelateProjectAdapter1 whose checked-state map is kept in this class's own
 * static isSelected, apart from the base class's static.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交通工具选择列表适配器（带CheckBox，用法同SimpleAdapter）
 */
public class TransportAdapter extends RelateProjectAdapter1 {
	// 记录CheckBox的选中状况，key为位置
	public static Map<Integer, Boolean> isSelected;

	public TransportAdapter(Context context, List<HashMap<String, Object>> list,
			int resource, String[] from, int[] to) {
		// Every construction replaces TransportAdapter.isSelected with the new adapter's map.
		super(context, list, resource, from, to, isSelected = new HashMap<Integer, Boolean>());
	}
}
