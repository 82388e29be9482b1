/*
 * Builds fixed sample data for the sales plan lists. Each method returns a new ArrayList of three
 * HashMaps, keyed the way the list adapters read them. The week version holds one timespan string
 * per row; the day version splits the time into starttime and endtime and adds activity_memo.
 * Nothing is cached, so callers may change the returned list freely.
 */
package com.dalviza.elevator_sale.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售活动计划列表数据源
 */
public class SalePlanList {
	/**
	 * 构造函数
	 */
	public SalePlanList() {
		super();
	}

	/**
	 * 周一到周日销售活动计划
	 * 
	 * @return
	 */
	public static List<Map<String, Object>> getPlanListByweek() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("activity_type", "拜访 ");
		map1.put("customer_name", "李明 ");
		map1.put("business_type", "新市场拓展");
		map1.put("address", "示例省示例市示例区示例路1号示例大楼");
		// These keys match the ones SalePlanListAdapter.getAdapter binds, so this list can be
		// passed to it directly.
		map1.put("timespan", "09:00 - 12:00");
		// All three rows carry the same ID, so ID does not single out a row in this data.
		map1.put("ID", "{310D0F82-DD3C-49B9-A7F7-DC1E36D23AC9}");

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("activity_type", "拜访 ");
		map2.put("customer_name", "李明 ");
		map2.put("business_type", "新市场拓展");
		map2.put("address", "示例省示例市示例区示例路1号示例大楼");
		map2.put("timespan", "09:00 - 12:00");
		map2.put("ID", "{310D0F82-DD3C-49B9-A7F7-DC1E36D23AC9}");

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("activity_type", "拜访 ");
		map3.put("customer_name", "李明 ");
		map3.put("business_type", "新市场拓展");
		map3.put("address", "示例省示例市示例区示例路1号示例大楼");
		map3.put("timespan", "09:00 - 12:00");
		map3.put("ID", "{310D0F82-DD3C-49B9-A7F7-DC1E36D23AC9}");

		// The three maps are separate objects even though their contents are identical, and they
		// are added in the order built.
		list.add(map1);
		list.add(map2);
		list.add(map3);

		return list;
	}

	/**
	 * 今明后一天销售活动计划
	 * 
	 * @return
	 */
	public static List<Map<String, Object>> getPlanListByDay() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("activity_type", "拜访 ");
		map1.put("customer_name", "李明 ");
		map1.put("business_type", "新市场拓展");
		map1.put("address", "示例省示例市示例区示例路1号示例大楼");
		map1.put("activity_memo", "活动内容");
		// Times are kept as separate HH:mm strings, e.g. 09:00 and 12:00 for the first row.
		map1.put("starttime", "09:00");
		map1.put("endtime", "12:00");
		map1.put("ID", "{310D0F82-DD3C-49B9-A7F7-DC1E36D23AC9}");

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("activity_type", "拜访 ");
		map2.put("customer_name", "李明 ");
		map2.put("business_type", "新市场拓展");
		map2.put("address", "示例省示例市示例区示例路1号示例大楼");
		map2.put("activity_memo", "活动内容1");
		map2.put("starttime", "12:00");
		map2.put("endtime", "13:00");
		map2.put("ID", "{310D0F82-DD3C-49B9-A7F7-DC1E36D23AC9}");

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("activity_type", "拜访 ");
		map3.put("customer_name", "李明 ");
		map3.put("business_type", "新市场拓展");
		map3.put("address", "示例省示例市示例区示例路1号示例大楼");
		map3.put("activity_memo", "活动内容2");
		map3.put("starttime", "15:00");
		map3.put("endtime", "18:00");
		map3.put("ID", "{310D0F82-DD3C-49B9-A7F7-DC1E36D23AC9}");

		// Rows end up ordered by start time: 09:00, 12:00, 15:00.
		list.add(map1);
		list.add(map2);
		list.add(map3);

		return list;
	}
}
