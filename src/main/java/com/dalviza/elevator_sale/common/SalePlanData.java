/*
 * Static, app-wide lists of row maps for sales plans, projects, and the join, notify and approve
 * person pickers. Each list is created once at class load and never replaced here, so its contents
 * last until a caller changes them.
 */
package com.dalviza.elevator_sale.common;

import java.util.ArrayList;
import java.util.Map;

public class SalePlanData {
	
	public static ArrayList<Map<String, Object>> saleslist= new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> projectlist = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> joinpersonlist = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> notifypersonlist = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> approvepersonlist = new ArrayList<Map<String, Object>>();
}
