/*
 * Spinner adapter over a list of maps. Each row is a single inflated text view showing the entry's
 * "code_name" value, and rows passed back as convertView are reused.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 活动类型、业务类型、交通工具下拉框的适配器，显示代码表的code_name
 */
public class ActivitySpinnerAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument and keeps that argument by
	 * reference.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context mContext = null;

	public ActivitySpinnerAdapter(Context context,
			ArrayList<Map<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sl_spinnereitems, null);
		}
		TextView itemname = (TextView) convertView.findViewById(R.id.itemname);
		// An entry without "code_name" makes toString() throw a NullPointerException.
		itemname.setText(list.get(position).get("code_name").toString());
		return convertView;
	}
}
