/*
 * Static, app-wide holders for sale record screens: map lists for sales, projects and the join and
 * notify persons, plus string lists for small, large and pending-upload images. Each is created
 * once at class load and keeps its contents until a caller changes it.
 */
package com.dalviza.elevator_sale.common;

import java.util.ArrayList;
import java.util.Map;

public class SaleRecordData {
	public static ArrayList<Map<String, Object>> saleslist= new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> projectlist = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> joinpersonlist = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> notifypersonlist = new ArrayList<Map<String, Object>>();
	public static ArrayList<String> smallimagelist = new ArrayList<String>();
	public static ArrayList<String> largeimagelist = new ArrayList<String>();
	public static ArrayList<String> uploadimagelist = new ArrayList<String>();
}
