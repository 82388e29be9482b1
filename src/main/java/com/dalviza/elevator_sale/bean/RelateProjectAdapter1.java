/*
 * SimpleAdapter-style list with CheckBoxes. from[i] names the map key bound to view id to[i]. The
 * constructor turns any Boolean found under those keys into the initial checked state per
 * position, and getView binds text views from the map and check boxes from that state map. The
 * public constructor stores its map in the static isSelected, while subclasses pass in their own
 * static map.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带CheckBox的列表适配器，用法同SimpleAdapter：from里的值显示到to里的控件，
 * 对应CheckBox的值（Boolean）是初始勾选状态。行的tag是ViewHolder（cb为该CheckBox）
 * （交通工具的适配器也用这个类）
 */
public class RelateProjectAdapter1 extends BaseAdapter {
	// 记录CheckBox的选中状况，key为位置
	public static Map<Integer, Boolean> isSelected;
	/**
	 * This instance's state map, keyed by position. It is the same object as the static field the
	 * constructor published it in.
	 */
	private Map<Integer, Boolean> selected;
	private List<? extends Map<String, Object>> list;
	private Context mContext;
	private int resource;
	private String[] from;
	private int[] to;

	public RelateProjectAdapter1(Context context, List<? extends Map<String, Object>> list,
			int resource, String[] from, int[] to) {
		// The state map is created here and published in isSelected in one step. TransportAdapter
		// uses the protected constructor instead, so it leaves this static untouched.
		this(context, list, resource, from, to, isSelected = new HashMap<Integer, Boolean>());
	}

	/**
	 * @param selected 子类自己的isSelected
	 */
	protected RelateProjectAdapter1(Context context, List<? extends Map<String, Object>> list,
			int resource, String[] from, int[] to, Map<Integer, Boolean> selected) {
		this.mContext = context;
		this.list = list;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.selected = selected;
		// 按数据里的Boolean值（如item_cb）初始勾选
		for (int i = 0; i < list.size(); i++) {
			boolean checked = false;
			for (String key : from) {
				Object value = list.get(i).get(key);
				if (value instanceof Boolean) {
					checked = (Boolean) value;
				}
			}
			selected.put(i, checked);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// from must have at least as many entries as to, because from[i] is read for each to[i].
		for (int i = 0; i < to.length; i++) {
			// Views are found by id on every bind. The holder only remembers the last CheckBox
			// bound.
			View v = convertView.findViewById(to[i]);
			Object value = map.get(from[i]);
			// CheckBox is tested first because CheckBox is itself a TextView; with the order
			// reversed, the box would be given text instead of its checked state.
			if (v instanceof CheckBox) {
				holder.cb = (CheckBox) v;
				holder.cb.setChecked(Boolean.TRUE.equals(selected.get(position)));
			} else if (v instanceof TextView) {
				((TextView) v).setText(value == null ? "" : value.toString());
			}
		}
		return convertView;
	}
}
