/*
 * Feeds a Spinner from a list of maps. getView shows each map's "name" and "ID" entries in one
 * reused row layout, and getItem returns the whole map, so the caller can read the ID of the
 * selected entry.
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
 * 国家/省/市/区县下拉框适配器：显示name，getItem返回该项的Map（含ID）
 */
public class LocationSpinnerAdapter extends BaseAdapter {
	private ArrayList<Map<String, Object>> list;
	private Context mContext;

	public LocationSpinnerAdapter(Context context, ArrayList<Map<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row position is used as the id, because the maps carry no numeric key of their own.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView is re-filled on every call, and both views are looked up again each
	 * time.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sl_spinnereitems, parent, false);
		}
		Map<String, Object> map = list.get(position);
		TextView itemname = (TextView) convertView.findViewById(R.id.itemname);
		TextView itemid = (TextView) convertView.findViewById(R.id.itemid);
		// Each map must hold non-null "name" and "ID" entries, or toString throws here.
		itemname.setText(map.get("name").toString());
		itemid.setText(map.get("ID").toString());
		return convertView;
	}
}
