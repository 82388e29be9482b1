/*
 * Adapter for picking participants: it hands ApprovePersonAdapter the participant row layout, the
 * name, id and CheckBox view ids, and a new checked-state map that is also published in the static
 * isSelected.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;

import com.solledor.elevator_maint.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参与人选择列表适配器
 */
public class JoinPersonAdapter extends ApprovePersonAdapter {
	// 记录CheckBox的选中状况，key为位置
	public static Map<Integer, Boolean> isSelected;

	/**
	 * The assignment inside the argument list runs on every construction, so the static isSelected
	 * always refers to the map of the most recently built adapter.
	 */
	public JoinPersonAdapter(Context context, List<PersonSortModel> list) {
		super(context, list, isSelected = new HashMap<Integer, Boolean>(),
				R.layout.sl_joinperson_item, R.id.joinpname, R.id.joinpid, R.id.join_cb);
	}
}
