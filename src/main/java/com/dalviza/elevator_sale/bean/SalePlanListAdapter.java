/*
 * Static factory methods that build Android SimpleAdapters for the sales plan lists, each binding
 * fixed map keys to text views in a fixed row layout. The caller supplies the context and a list
 * of maps; SimpleAdapter keeps that list and reads each row's values by key when the row is drawn.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.solledor.elevator_maint.R;

import java.util.List;
import java.util.Map;

/**
 * 销售活动计划列表适配类
 */
public class SalePlanListAdapter {
	/**
	 * 构造函数
	 */
	public SalePlanListAdapter() {
		super();
	}

	/**
	 * 获取周一到周日销售活动计划列表适配类
	 * 
	 * @param context
	 * @param data
	 * @return
	 */

	public static SimpleAdapter getAdapter(Context context, List<Map<String, Object>> data) {
		// The key array and the view id array are parallel: the i-th key fills the i-th view, so
		// "timespan" goes to R.id.timespan and "ID" to R.id.project_id. Both arrays must keep the
		// same length and order.
		return new SimpleAdapter(context, data, R.layout.sl_weekplansitems, new String[] { "activity_type",
				"customer_name", "business_type", "address", "timespan", "ID" }, new int[] {
				R.id.saleactivitytype, R.id.clientname, R.id.businesstype, R.id.address, R.id.timespan, R.id.project_id });
	}

	/**
	 * 获取今明后一天销售活动计划列表适配类
	 * 
	 * @param context
	 * @param data
	 * @return
	 */

	public static SimpleAdapter getAdapterByDay(Context context, List<Map<String, Object>> data) {

		// Seven keys map onto seven views of the day layout; the time keys read here are
		// start_time and end_time, the same names RecordListAdapter reads.
		return new SimpleAdapter(context, data, R.layout.sl_dayplansitems, new String[] { "activity_type",
				"customer_name", "business_type", "address", "start_time", "end_time",
				"ID" }, new int[] { R.id.saleactivitytype, R.id.clientname, R.id.businesstype, R.id.address, R.id.starttime,
				R.id.endtime, R.id.project_id });
	}


	public static SimpleAdapter getnoAdapter(Context context, List<Map<String, Object>> data) {

		// Binds only the noplan key to the noplan view of its own layout, so each map needs to
		// hold just that one value.
		return new SimpleAdapter(context, data, R.layout.sl_noplansitems, new String[] { "noplan" }, new int[] { R.id.noplan });
	}

}
