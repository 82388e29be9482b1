/*
 * Turns the server's JSON replies for the elevator maintenance app into HashMaps and lists of
 * HashMaps keyed by field name, using org.json. Most methods follow one path. A null reply raises
 * a "cannot connect" toast through ToastUtils. A reply whose "success" is false raises one of two
 * toasts, chosen by its "description". A true one has its "data" copied key by key, often with " "
 * standing in for an absent key. Some methods also write shared state: login fields and
 * "elevatorid" go through UserInfo.updateUserInfo, and the pending maintenance detail sets the
 * static IsSelected_BaoYangOrder.BillModel. Every method catches JSONException itself, so callers
 * get whatever was built before the error, or null.
 */
package com.dalviza.elevator_maint.common.util;

import android.content.Context;
import android.util.Log;

import com.dalviza.elevator_maint.entity.IsSelected_BaoYangOrder;
import com.dalviza.elevator_maint.entity.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parse methods keep their results in locals and return new maps or lists on every call; the
 * only instance field any of them reads is usercompany.
 */
public class JsonUtils {
	
	/**
	 * Read once, as the value put under "content" by getMapFromJsonString_Wait_WeiBao_Content.
	 */
	private String usercompany;

	String billnumber = " ";// 工单号
	String starttime = " ";
	String elevatortype = " ";// 电梯型号
	String username = " ";// 用户客户
	String upkeepcontractnumber = " ";// 保养合同号
	String maintainer = " ";// 维修人员
	String faultDescription = " ";// 故障描述
	String faultPerson = " ";// 故障联系人
	String faultPersonTelephone = " ";// 故障电话

	String userompany = " ";// 用户单位
	String address = " ";// 电梯安装地址
	String phone = " ";// 电话
	String contact = " ";// 电梯联系人
	String mobile = " ";// 手机
	String controllerttype = " ";// 控制柜
	String elevatornumber = " ";// 合同编号
	String maintainname = " ";// 维修公司
	String productiontime = " ";// 出产时间
	String ratedweight = " ";// 额定载重量
	String ratedspeed = " ";// 额定速度
	String floor = " ";// 层站数
	String hoistingHeight = " ";// 起升高度
	String useaddress = " ";// 电梯使用地方
	String maintainProperty = " ";// 维保责任属性
	String checkstatus = " ";// 检验状态
	String result = " ";// 结果
	String completetime = " ";
	
	/*********************************** 登录信息item *************************************************/
	public int updateUserInfo(String jsonString, Context cont)
	{
		// The result depends on success alone. On a true flag, the session id ("sid" directly
		// under data) and the name, id and number under data.info are saved through UserInfo under
		// the four USER_*_FROM keys.
		boolean success = false;
		UserInfo userInfo = new UserInfo();
		String token_from;
		String user_name_from;
		String user_id;
		String user_number_from;
		// A null reply is treated as no network: it only toasts, changes no UserInfo value and
		// returns 0.
		if (jsonString != null) {
			try {
				JSONObject jsonobject = new JSONObject(jsonString);
				// success is read first and stays false if reading it throws, so a malformed response
				// returns 0.
				success = jsonobject.getBoolean("success");
				if (success) 
				{
					// getJSONObject and getString throw when a key is absent rather than returning
					// null, and that throw is what sends a partial reply to the catch.
					JSONObject data = jsonobject.getJSONObject("data");
					JSONObject info = data.getJSONObject("info");
					token_from = data.getString("sid");
					user_name_from = info.getString("name");
					user_id = info.getString("id");
					user_number_from = info.getString("number");
 
					// The four values are stored one after another. If any of the reads above
					// throws, none of them is stored, but success is already true and 1 is still
					// returned.
					userInfo.updateUserInfo("USER_NAME_FROM",
							user_name_from);
					userInfo.updateUserInfo("USER_NUMBER_FROM",
							user_number_from);
					userInfo.updateUserInfo("USER_TOKEN_FROM",
							token_from);
					userInfo.updateUserInfo("USER_ID_FROM", user_id);
				} else {
					// The description is turned into text with "" +, so a numeric or nested value
					// still compares as a string; if the key is absent, descrip stays null.
					String descrip = null;
					if (jsonobject.has("description")) {
						descrip = "" + jsonobject.get("description");
					}
					// With the literal first, the comparison cannot throw when descrip is null.
					// Only the exact text "请重新登录" picks the expired-key toast; anything else,
					// including no description, gets the generic retry toast.
					if ("请重新登录".equals(descrip)) {
						ToastUtils.showToast_Now("登录秘钥过期，请退出重新登录！",cont);
					}else {
						ToastUtils.showToast_Now("网络连接失败请退出重新登录！",cont);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else 
		{
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
		}
		return success?1:0;
	}



	/*********************************** 工单列表 *************************************************/
	public List<HashMap<String, Object>> getMapFromJsonString(String jsonString,Context cont)
	{
		// Of the three lists only data_list_map is returned; the other two are merged into it
		// after the loop. It is null for a null reply and empty when success is false or the array
		// is empty. If a JSONException stops the loop, it keeps the orders added so far but none
		// of the grouped ones.
		List<HashMap<String, Object>> data_list_map = new ArrayList<HashMap<String, Object>>();//待接受
		List<HashMap<String, Object>> data_list_map_handle = new ArrayList<HashMap<String, Object>>();//处理中
		List<HashMap<String, Object>> data_list_map_pause = new ArrayList<HashMap<String, Object>>();//暂停
		// Only this branch yields null; every other outcome returns a list, possibly empty.
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
			data_list_map = null;
		} else {
			try {
				JSONObject order_list_object = new JSONObject(jsonString);
				boolean success = order_list_object.getBoolean("success");
				if (success) 
				{		
					JSONObject data = order_list_object.getJSONObject("data");
					// The orders sit at data.content, one level deeper than in
					// getMapFromJsonString_history, which reads data itself as the array.
					JSONArray order_list_content_array = data.getJSONArray("content");
					if (order_list_content_array != null) 
					{
						if (order_list_content_array.length() > 0) {
							for (int i = 0; i < order_list_content_array.length(); i++) 
							{
								JSONObject object = order_list_content_array.getJSONObject(i);//工单
								HashMap<String, Object> orderMap = new HashMap<String, Object>();
								if (object.has("elevator")) 
								{
									orderMap.put("elevator", object.getString("elevator"));
									if (object.getString("elevator") != null) 
									{
										// The elevator text must hold at least one "/", because
										// str[1] is read: "E01/Hall" gives elevatorNumber "E01"
										// and elevatorLocation "Hall". Without a slash, str has
										// one element and the index throws
										// ArrayIndexOutOfBoundsException, which the JSONException
										// catch does not handle. Text after a second slash is left
										// out of the location.
										String[] str = object.getString("elevator").split("/");
										orderMap.put("elevatorNumber", str[0]);//电梯编号
										orderMap.put("elevatorLocation", str[1]);//位置
									}
								}
								if (object.has("completetime")) 
								{
									orderMap.put("completetime", object.getString("completetime"));//处理时间
								}
								if (object.has("id")) 
								{
									orderMap.put("id", object.getString("id"));//工单ID
								}
								// category and status are stored as Integer objects, while
								// billmode below is stored as a String, so code reading these maps
								// must cast to match.
								if (object.has("category")) {
									orderMap.put("category", object.getInt("category"));
								}
								if (object.has("status")) {
									orderMap.put("status", object.getInt("status"));
								}
								if (object.has("billmode")) {
									// The reply key "billmode" is stored under "BillModel". A
									// missing key gives "0", so every finished order map carries
									// this entry.
									orderMap.put("BillModel", object.getInt("billmode") + "");
									Log.e("BIllModel", "BIllModel"+ object.getInt("billmode"));
								}else {
									Log.e("BIllModel", "空值");
									orderMap.put("BillModel", "0");
								}
								// This runs after the split above, so a top-level elevatorNumber
								// replaces the number taken from the elevator text.
								if (object.has("elevatorNumber")) {
									orderMap.put("elevatorNumber",object.getString("elevatorNumber"));
								}
								// The reply key is spelled "startime". When it is absent, the
								// current time is formatted with hh, a 12-hour field with no AM/PM
								// marker, so 14:05:09 shows as 02:05:09, and a trailing space is
								// appended.
								if (object.has("startime")) {// 工单开始时间
									orderMap.put("startime",object.getString("startime"));
								} else {
									orderMap.put(
											"startime",
											new SimpleDateFormat(
													"yyyy-MM-dd hh:mm:ss")
													.format(new Date()) + " ");
								}
								if (object.has("elevatorType")) {
									orderMap.put("elevatorType",
											object.getString("elevatorType"));// 电梯型号
								} else {
									orderMap.put("elevatorType", " ");
								}

								// An absent equipmentNumber falls back to "000000", so the entry
								// exists in every finished map.
								if (object.has("equipmentNumber")) {
									if (object.getString("equipmentNumber") == null) {
										orderMap.put("equipmentNumber", "000000");// 电梯编号
									} else {
										orderMap.put("equipmentNumber",object.getString("equipmentNumber"));// 电梯编号
									}
								} else {
									orderMap.put("equipmentNumber", "000000");// 电梯编号
								}

								// The server's "待接收" is rewritten to "待接受" so the status tests
								// below compare against one spelling; an order with no statusName
								// becomes "空".
								if (object.has("statusName")) {// 处理状态
									if (object.getString("statusName").equals("待接收")) {
										orderMap.put("statusName", "待接受");
									} else {
										orderMap.put("statusName",
												object.getString("statusName"));
									}
								} else {
									orderMap.put("statusName", "空");
								}
								// "待接受" and "空" go straight into the returned list, "处理中" and
								// "已暂停" are held back to be appended after the loop, and any other
								// status (finished orders in the history list) goes straight in too.
								if ("待接受".equals(orderMap.get("statusName"))) 
								{
									data_list_map.add(orderMap);
								}
									if ("处理中".equals(orderMap.get("statusName"))) 
									{
										 data_list_map_handle.add(orderMap);
								}
									if ("已暂停".equals(orderMap.get("statusName"))) 
									{
										 data_list_map_pause.add(orderMap);
								}
									if ("空".equals(orderMap.get("statusName"))) 
									{
										 data_list_map.add(orderMap);
								}
									// 其他状态（历史工单：已完成等）也列出
									if (!"待接受".equals(orderMap.get("statusName")) && !"处理中".equals(orderMap.get("statusName"))
											&& !"已暂停".equals(orderMap.get("statusName")) && !"空".equals(orderMap.get("statusName")))
									{
										 data_list_map.add(orderMap);
									}
							}
							// A single marker map with statusName "分组" is built and inserted
							// before each non-empty group, so the same object can appear twice.
							// With two pending, one in-progress and one paused order the result is
							// [pending, pending, marker, in-progress, marker, paused], six
							// entries; with no in-progress or paused orders no marker is added.
							HashMap<String, Object> orderMap = new HashMap<String, Object>();
							orderMap.put("statusName", "分组");
							if (data_list_map_handle.size()!=0) 
							{
								data_list_map.add(orderMap);
								data_list_map.addAll(data_list_map_handle);
							}
							if (data_list_map_pause.size()!=0) 
							{
								data_list_map.add(orderMap);
								data_list_map.addAll(data_list_map_pause);
							}
						} else {
							// An empty array gives a toast and returns the empty list, not null.
							ToastUtils.showToast_Now("工单列表暂无数据！",cont);
						}
					}
				} else {
					// On a false flag the method toasts and returns the empty list, whereas
					// getMapFromJsonString_history returns null in the same case.
					String descrip = null;
					if (order_list_object.has("description")) {
						descrip = "" + order_list_object.get("description");
					}
					if ("请重新登录".equals(descrip)) {
						ToastUtils.showToast_Now("登录秘钥过期，请退出重新登录！",cont);
					}else {
						ToastUtils.showToast_Now("网络连接失败请退出重新登录！",cont);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data_list_map;
	}
	
	
	
	/*********************************** 计划列表 *************************************************/
	public List<HashMap<String, Object>> getListMapFromJsonString_Order_Plan(String jsonstring)
	{
		// Returns null for a null reply, a reply without "success", a false "success", no "data"
		// key, or a JSON error raised before data is reached; otherwise it returns a list with one
		// map per plan. It takes no Context and shows no toasts.
		List<HashMap<String,Object>> datalist = null;
		if (jsonstring == null) 
		{
		}else 
		{
			try
			{
				JSONObject dataJson = new JSONObject(jsonstring);
				if (!dataJson.has("success")) 
				{
					return null;
				}
				// success is cast to Boolean directly, so a non-boolean value such as the string
				// "true" throws ClassCastException, which the JSONException catch does not handle.
				if (!((Boolean)dataJson.get("success"))) 
				{//sucess为false则退出
					return null;
				}
				if (dataJson.has("data")) //计划列表数据
				{
					  // The list is created before the array is read, so a JSONException while
					  // reading entries falls through to the final return with the plans parsed so
					  // far.
					  datalist=new ArrayList<HashMap<String, Object>>(); 
				      // Here data is a bare array of plans, not an object wrapping one.
				      JSONArray jsonArray=dataJson.getJSONArray("data");
				      if (jsonArray==null) 
				      {
					  }else
					  {
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							HashMap<String, Object> hashMap=new HashMap<String, Object>();
							JSONObject contentJson = jsonArray.getJSONObject(i);
							// Values are stored as the raw types that get returns (Integer, String
							// and so on), except planType, which is turned into a String.
							if (contentJson.has("number"))//计划工单号
							   hashMap.put("number", contentJson.get("number"));
							if (contentJson.has("planType"))//工单类型
								hashMap.put("planType", contentJson.get("planType")+"");
							if (contentJson.has("planTime"))//工单开始时间
							   hashMap.put("planTime", contentJson.get("planTime"));
							if (contentJson.has("id"))//工单ID
								hashMap.put("id",contentJson.get("id"));
							if (contentJson.has("content"))//内容
								hashMap.put("content",contentJson.get("content"));
							if (contentJson.has("planEndTime"))//工单结束时间
								hashMap.put("planEndTime",contentJson.get("planEndTime"));
							// 计划天数（含首尾两天）
							if (contentJson.has("planTime") && contentJson.has("planEndTime")) 
							{
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								try {
									Date beginDate =sdf.parse(contentJson.getString("planTime"));
									Date endDate = sdf.parse(contentJson.getString("planEndTime"));
									long date_tian = (endDate.getTime()-beginDate.getTime()+86400000L)/86400000L;
									hashMap.put("planDayNumber", date_tian+"");
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							datalist.add(hashMap);
						}
				    }  
				    // With data present the list is returned here; an array with no entries gives
				    // an empty list.
				    return datalist;
			  }
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return datalist;
	}
	
	


	/*********************************** 待报修工单 *************************************************/
	public HashMap<String, Object> getMapFromJsonString_Order_WeiXiu_Content(String jsonString,Context cont) 
	{
		// Stays null unless success is true. Once the map exists, a JSONException partway returns
		// it with the fields filled so far.
		HashMap<String, Object> orderMap = null;
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
		} else {
			try {
				JSONObject order_object = new JSONObject(jsonString);
				boolean success = order_object.getBoolean("success");
				if (success) {
					JSONObject order_data_object = order_object.getJSONObject("data");
					if (order_data_object != null) {
						orderMap = new HashMap<String, Object>();
						if (order_data_object.has("billnumber")) {// 工单号
							orderMap.put("billnumber",order_data_object.getString("billnumber"));
						} else
							orderMap.put("billnumber", " ");

						if (order_data_object.has("elevatornumber")) {// 设备号
							orderMap.put("elevatornumber",order_data_object.getString("elevatornumber"));
						} else {
							orderMap.put("elevatornumber", " ");
						}
						if (order_data_object.has("startime")) {// 工单开始时间
							// The reply's "startime" is stored under "starttime". When it is
							// absent, the current time fills it, formatted with the 12-hour hh
							// field and, unlike the order list, with no trailing space.
							orderMap.put("starttime",order_data_object.getString("startime"));
						} else {
							orderMap.put(
									"starttime",
									new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
											.format(new Date()));
						}
						if (order_data_object.has("createTime")) {// 工单创建时间
							orderMap.put("createTime",order_data_object.getString("createTime"));
						} else {
							orderMap.put("createTime", " ");
						}
						if (order_data_object.has("elevatortype")) {// 电梯型号
							orderMap.put("elevatortype",order_data_object.getString("elevatortype"));
						} else {
							orderMap.put("elevatortype", " ");
						}
						// userCompany gets no entry at all when the key is absent; only a present
						// but empty value becomes " ".
						if (order_data_object.has("userCompany"))// 用户单位 userCompany
						{
							if (order_data_object.getString("userCompany") != null
									&& !"".equals(order_data_object.getString("userCompany"))) {
								orderMap.put("userCompany",order_data_object.getString("userCompany"));
							} else {
								orderMap.put("userCompany", " ");
							}
						}
						if (order_data_object.has("upkeepcontractnumber"))// 保养合同号
						{
							orderMap.put("upkeepcontractnumber",order_data_object.getString("upkeepcontractnumber"));
						} else {
							// The absent-value placeholder here is two spaces, not one.
							orderMap.put("upkeepcontractnumber", "  ");
						}

						if (order_data_object.has("maintainer")) {// 维保人员
							orderMap.put("maintainer",order_data_object.getString("maintainer"));
						} else {
							orderMap.put("maintainer", " ");
						}
						if (order_data_object.has("faultDescription")) {// 故障描述
							orderMap.put("faultDescription",order_data_object.getString("faultDescription"));
						} else {
							orderMap.put("faultDescription", " ");
						}
						if (order_data_object.has("faultPerson")) {// 故障联系人
							orderMap.put("faultPerson",order_data_object.getString("faultPerson"));
						} else {
							orderMap.put("faultPerson", " ");
						}
						if (order_data_object.has("faultPersonTelephone"))// 故障联系人电话
						{
							orderMap.put("faultPersonTelephone",order_data_object.getString("faultPersonTelephone"));
						} else {
							orderMap.put("faultPersonTelephone", " ");
						}
						if (order_data_object.has("faulyquality")) {// 故障质量
							orderMap.put("faulyquality",order_data_object.getString("faulyquality"));
						} else {
							orderMap.put("faulyquality", " ");
						}
						if (order_data_object.has("maintenancePerson")) {// 维修人员
							orderMap.put("maintenancePerson",order_data_object.getString("maintenancePerson"));
						} else {
							orderMap.put("maintenancePerson", " ");
						}
						// elevatorid goes to UserInfo, not into the returned map. A missing id
						// only logs and leaves any elevatorid stored earlier unchanged.
						if (order_data_object.has("elevatorid"))// 传电梯ID
						{
							UserInfo userinfo = new UserInfo();
							userinfo.updateUserInfo("elevatorid",order_data_object.getString("elevatorid"));

						} else {
							Log.e("elevatorid", "空值");
						}
					}
				} else {
					String descrip = null;
					if (order_object.has("description")) {
						descrip = "" + order_object.get("description");
					}
					if ("请重新登录".equals(descrip)) {
						ToastUtils.showToast_Now("登录秘钥过期，请退出重新登录！",cont);
					}else {
						ToastUtils.showToast_Now("网络连接失败请退出重新登录！",cont);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return orderMap;
	}


	/*********************************** 待保养工单 *************************************************/
	public HashMap<String, Object> getMapFromJsonString_Wait_WeiBao_Content(String jsonString,Context cont) 
	{
		List<HashMap<String, Object>> orderMap = new ArrayList<HashMap<String, Object>>();
		// map stays null on a null reply and on either failure toast. Once success is true it is
		// created before any field is read, so a JSONException partway returns a partial map.
		HashMap<String, Object> map = null;
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
		} else {
			try {
				JSONObject order_object = new JSONObject(jsonString);
				boolean success = order_object.getBoolean("success");
				JSONObject order_data_object = null;
				if (success) {
					// If success is true but data is missing, getJSONObject throws and map is
					// still null when returned.
					order_data_object = order_object.getJSONObject("data");
				} else {
					String descrip = null;
					if (order_object.has("description")) {
						descrip = "" + order_object.get("description");
					}
					if ("请重新登录".equals(descrip)) {
						ToastUtils.showToast_Now("登录秘钥过期，请退出重新登录！",cont);
						return map;
					}
					ToastUtils.showToast_Now("网络连接失败请退出重新登录！",cont);
					return map;
				}
				map = new HashMap<String, Object>();
				// "content" carries the instance field usercompany, not a value from this reply.
				map.put("content", usercompany);
				// Unlike the pending repair detail, absent keys here get no entry, except
				// starttime and maintenancePerson, which are filled either way.
				if (order_data_object.has("billnumber")) {// 工单号
					map.put("billnumber",order_data_object.getString("billnumber"));
				}
				if (order_data_object.has("elevatortype")) {// 电梯型号
					// The reply's "elevatortype" is stored as "elevatorType", a different casing
					// from the "elevatortype" key in the repair detail maps.
					map.put("elevatorType",order_data_object.getString("elevatortype"));
				}
				if (order_data_object.has("upkeepcontractnumber"))// 保养合同号
				{
					map.put("upkeepcontractnumber",order_data_object.getString("upkeepcontractnumber"));
				}
				if (order_data_object.has("userCompany"))// 用户单位
				{
					map.put("userCompany",order_data_object.getString("userCompany"));
				}
				if (order_data_object.has("address"))// 电梯地址
				{
					map.put("address", order_data_object.getString("address"));
				}
				if (order_data_object.has("phone"))// 用户电话
				{
					map.put("phone", order_data_object.getString("phone"));
				}
				if (order_data_object.has("contact"))// 联系人
				{
					map.put("contact", order_data_object.getString("contact"));
				}
				if (order_data_object.has("mobile"))// 用户电话
				{
					map.put("mobile", order_data_object.getString("mobile"));
				}
				if (order_data_object.has("controllerType"))// 控制柜类型
				{
					map.put("controllerType",order_data_object.getString("controllerType"));
				}
				if (order_data_object.has("elevatornumber"))// 合同编号
				{
					map.put("elevatornumber",order_data_object.getString("elevatornumber"));
				}
				if (order_data_object.has("maintainer"))// 维修公司
				{
					map.put("maintainer", order_data_object.getString("maintainer"));
				}
				if (order_data_object.has("productiontime"))// 出产时间
				{
					map.put("productiontime",order_data_object.getString("productiontime"));
				}
				if (order_data_object.has("ratedweight"))// 额定载质量
				{
					map.put("ratedweight", order_data_object.getString("ratedweight"));
				}
				if (order_data_object.has("ratedspeed"))// 额定载速度
				{
					map.put("ratedspeed", order_data_object.getString("ratedspeed"));
				}
				if (order_data_object.has("floor"))// 层站门
				{
					map.put("floor", order_data_object.getString("floor"));
				}
				if (order_data_object.has("hoistingHeight"))// 提升高度
				{
					map.put("hoistingHeight",order_data_object.getString("hoistingHeight"));
				}
				if (order_data_object.has("useaddress"))// 使用地址
				{
					map.put("useaddress", order_data_object.getString("useaddress"));
				}
				if (order_data_object.has("maintainProperty"))// 维保属性
				{
					map.put("maintainProperty",order_data_object.getString("maintainProperty"));
				}
				if (order_data_object.has("checkstatus"))// 检验状态
				{
					map.put("checkstatus", order_data_object.getString("checkstatus"));
				}
				if (order_data_object.has("billModel"))// 保养计费形式
				{
					// billModel is written to a static field of IsSelected_BaoYangOrder rather
					// than to the map, so every caller sees it. When the key is absent, the field
					// keeps whatever value an earlier reply set.
					IsSelected_BaoYangOrder.BillModel=order_data_object.getInt("billModel");
				}else {
					Log.e("BIllModel", "空值");
				}
				if (order_data_object.has("startime"))// 电梯开始时间
				{
					map.put("starttime", order_data_object.getString("startime"));
				} else {
					// Fallback is the current time in the same 12-hour hh format as the other
					// detail methods.
					map.put("starttime",new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
				}
				if (order_data_object.has("maintenancePerson")) {// 维保人员
					map.put("maintenancePerson",order_data_object.getString("maintenancePerson"));
				} else {
					map.put("maintenancePerson", " ");
				}
				if (order_data_object.has("elevatorid"))// 传电梯ID
				{
					UserInfo userinfo = new UserInfo();
					userinfo.updateUserInfo("elevatorid",order_data_object.getString("elevatorid"));

				} else {
					Log.e("elevatorid", "空值");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The full reply is logged after parsing, including when a JSONException was caught,
			// but not when the method returned early on a false success.
			Log.e("weibao", "weibao详情" + jsonString);
		}
		return map;
	}

	/*********************************** 历史工单维修详情 *************************************************/
	public HashMap<String, Object> getMapFromJsonString_history_WeiXiu_Content(String jsonString,Context cont) 
	{
		// Null for a null reply, for a false success (both toast first), and when data is missing,
		// because getJSONObject throws before the map is made.
		HashMap<String, Object> orderMap = null;
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
		} else {
			try {
				JSONObject order_object = new JSONObject(jsonString);
				boolean success = order_object.getBoolean("success");
				JSONObject order_data_object = null;
				if (success) {
					order_data_object = order_object.getJSONObject("data");

				} else {
					String descrip = null;
					if (order_object.has("description")) {
						descrip = "" + order_object.get("description");
					}
					if ("请重新登录".equals(descrip)) {
						ToastUtils.showToast_Now("登录秘钥过期，请退出重新登录！",cont);
						return null;
					} else {
						ToastUtils.showToast_Now("网络连接失败请退出重新登录！",cont);
						return null;
					}
				}
				if (order_data_object != null) {
					orderMap = new HashMap<String, Object>();
					if (order_data_object.has("billnumber")) {
						orderMap.put("billnumber",order_data_object.getString("billnumber"));
					} else {
						orderMap.put("billnumber", " ");
					}

					if (order_data_object.has("elevatornumber")) {
						orderMap.put("elevatornumber",order_data_object.getString("elevatornumber"));
					} else {
						orderMap.put("elevatornumber", " ");
					}
					// This reply uses the "starttime" spelling and falls back to " " rather than
					// the current time.
					if (order_data_object.has("starttime")) {
						orderMap.put("starttime",order_data_object.getString("starttime"));
					} else {
						orderMap.put("starttime", " ");
					}
					if (order_data_object.has("createTime")) {
						orderMap.put("createTime",order_data_object.getString("createTime"));
					} else {
						orderMap.put("createTime", " ");
					}
					if (order_data_object.has("completetime")) {
						orderMap.put("completetime",order_data_object.getString("completetime"));
					} else {
						orderMap.put("completetime", " ");
					}
					if (order_data_object.has("elevatortype")) {// 电梯型号
						orderMap.put("elevatortype",order_data_object.getString("elevatortype"));
					} else {
						orderMap.put("elevatortype", " ");
					}
					// username is added only when present; a present but empty value becomes " ".
					if (order_data_object.has("username"))// 用户名称
					{
						if (order_data_object.getString("username") != null
								&& !"".equals(order_data_object.getString("username"))) {
							orderMap.put("username",order_data_object.getString("username"));
						} else {
							orderMap.put("username", " ");
						}
					}
					if (order_data_object.has("upkeepcontractnumber"))// 保养合同号
					{
						orderMap.put("upkeepcontractnumber",order_data_object.getString("upkeepcontractnumber"));
					} else {
						// A missing upkeepcontractnumber becomes "00-00-00-00" here, while the
						// pending repair detail uses two spaces.
						orderMap.put("upkeepcontractnumber", "00-00-00-00");
					}

					if (order_data_object.has("result")) {// 结果内容
						orderMap.put("result", order_data_object.getString("result"));
					} else {
						orderMap.put("result", " ");
					}
					// This detail uses the lowercase key "usercompany", unlike "userCompany" in
					// the pending details; an absent value gives " ".
					if (order_data_object.has("usercompany"))// 用户单位
					{
						orderMap.put("usercompany",order_data_object.getString("usercompany"));
					} else {
						orderMap.put("usercompany", " ");
					}

					if (order_data_object.has("localdescription")) {// 现场描述
						orderMap.put("localdescription",order_data_object.getString("localdescription"));
					} else {
						orderMap.put("localdescription", " ");
					}
					if (order_data_object.has("maintainer")) {// 维保人员
						orderMap.put("maintainer",order_data_object.getString("maintainer"));
					} else {
						orderMap.put("maintainer", " ");
					}
					if (order_data_object.has("faultDescription")) {// 故障描述
						orderMap.put("faultDescription",order_data_object.getString("faultDescription"));
					} else {
						orderMap.put("faultDescription", " ");
					}
					if (order_data_object.has("faultPerson")) {// 故障联系人
						orderMap.put("faultPerson",order_data_object.getString("faultPerson"));
					} else {
						orderMap.put("faultPerson", " ");
					}
					if (order_data_object.has("faultPersonTelephone")) {// 故障联系人电话
						orderMap.put("faultPersonTelephone",order_data_object.getString("faultPersonTelephone"));
					} else {
						orderMap.put("faultPersonTelephone", " ");
					}
					if (order_data_object.has("faulyquality")) {// 故障质量
						orderMap.put("faulyquality",order_data_object.getString("faulyquality"));
					} else {
						orderMap.put("faulyquality", " ");
					}
					if (order_data_object.has("maintenancePerson")) {// 维修人员
						orderMap.put("maintenancePerson",order_data_object.getString("maintenancePerson"));
					} else {
						orderMap.put("maintenancePerson", " ");
					}
					// As in the pending details, the id is stored through UserInfo and kept out of
					// the map.
					if (order_data_object.has("elevatorid")) {// 传电梯ID
						UserInfo userinfo = new UserInfo();
						userinfo.updateUserInfo("elevatorid",order_data_object.getString("elevatorid"));

					} else {
						Log.e("elevatorid", "空值");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return orderMap;
	}
	
	

	/*********************************** 历史工单保养详情 *************************************************/
	public HashMap<String, Object> getMapFromJsonString_history_WeiBao_Content(String jsonString,Context cont) 
	{
		// Same flow as the repair history detail. Here "usercompany" is added only when present,
		// an empty value becoming " ", and the map has no username or localdescription entries.
		HashMap<String, Object> orderMap = null;
		if (jsonString == null) 
		{
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
		} else 
		{
			try 
			{
				JSONObject order_object = new JSONObject(jsonString);
				boolean success = order_object.getBoolean("success");
				JSONObject order_data_object=null;
				if (success) {
					order_data_object = order_object.getJSONObject("data");
				} else 
				{
					String descrip = null;
					if (order_object.has("description")) 
					{
						descrip = "" + order_object.get("description");
					}
					if ("请重新登录".equals(descrip)) 
					{
						ToastUtils.showToast_Now("登录秘钥过期，请退出重新登录！",cont);
						return null;
					} else 
					{
						ToastUtils.showToast_Now("网络连接失败请退出重新登录！",cont);
						return null;
					}
				}
				if (order_data_object!=null) 
				{
						orderMap = new HashMap<String, Object>();
					if (order_data_object.has("billnumber")) {
						orderMap.put("billnumber",order_data_object.getString("billnumber"));
					}else {
						orderMap.put("billnumber", " ");
					}
					
					if (order_data_object.has("elevatornumber")) {
						orderMap.put("elevatornumber",order_data_object.getString("elevatornumber"));
					}else {
						orderMap.put("elevatornumber", " ");
					}
					if (order_data_object.has("starttime")) {
						orderMap.put("starttime",order_data_object.getString("starttime"));
					} else {
						orderMap.put("starttime", " ");
					}
					if (order_data_object.has("createTime")) {
						orderMap.put("createTime",order_data_object.getString("createTime"));
					} else {
						orderMap.put("createTime", " ");
					}
					if (order_data_object.has("completetime")) {
						orderMap.put("completetime",order_data_object.getString("completetime"));
					} else {
						orderMap.put("completetime", " ");
					}
					if (order_data_object.has("elevatortype")) {// 电梯型号
						orderMap.put("elevatortype",order_data_object.getString("elevatortype"));
					} else {
						orderMap.put("elevatortype", " ");
					}
					if (order_data_object.has("usercompany"))// 用户单位
					{
						if (order_data_object.getString("usercompany") != null
								&& !"".equals(order_data_object.getString("usercompany"))) {
							orderMap.put("usercompany",order_data_object.getString("usercompany"));
						}else {
							orderMap.put("usercompany", " ");
						}
					}
					if (order_data_object.has("upkeepcontractnumber"))// 保养合同号
					{
						orderMap.put("upkeepcontractnumber",order_data_object.getString("upkeepcontractnumber"));
					} else {
						orderMap.put("upkeepcontractnumber", "00-00-00-00");
					}

					if (order_data_object.has("result")) {// 结果内容
						orderMap.put("result", order_data_object.getString("result"));
					}else {
						orderMap.put("result", " ");
					}
					
					if (order_data_object.has("maintainer")) {// 维保人员
						orderMap.put("maintainer", order_data_object.getString("maintainer"));
					}else {
						orderMap.put("maintainer", " ");
					}
					if (order_data_object.has("faultDescription")) {// 故障描述
						orderMap.put("faultDescription",order_data_object.getString("faultDescription"));
					}else {
						orderMap.put("faultDescription", " ");
					}
					if (order_data_object.has("faultPerson")) {// 故障联系人
						orderMap.put("faultPerson", order_data_object.getString("faultPerson"));
					}else {
						orderMap.put("faultPerson", " ");
					}
					if (order_data_object.has("faultPersonTelephone"))// 故障联系人电话
					{
						orderMap.put("faultPersonTelephone",order_data_object.getString("faultPersonTelephone"));
					}else {
						orderMap.put("faultPersonTelephone", " ");
					}
					if (order_data_object.has("faulyquality")) {// 故障质量
						orderMap.put("faulyquality",order_data_object.getString("faulyquality"));
					}else {
						orderMap.put("faulyquality", " ");
					}
					if (order_data_object.has("maintenancePerson")) {// 维修人员
						orderMap.put("maintenancePerson",order_data_object.getString("maintenancePerson"));
					}else {
						orderMap.put("maintenancePerson", " ");
					}
				                
					if (order_data_object.has("elevatorid"))//传电梯ID
					{
						UserInfo userinfo = new UserInfo();
						userinfo.updateUserInfo("elevatorid",
								order_data_object.getString("elevatorid"));
						// Logs the id just stored; getString is called again and reads the same
						// value.
						Log.e("elevatorid","elevatorid"+order_data_object.getString("elevatorid"));

					}else {
							Log.e("elevatorid", "空值");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return orderMap;
	}
	
	
	/*********************************** 历史工单 *************************************************/
	public List<HashMap<String, Object>> getMapFromJsonString_history(String jsonString,Context cont) 
	{
		// Null for a null reply or a false success, each with a toast; a JSONException returns the
		// orders added before it.
		List<HashMap<String, Object>> data_list_map = new ArrayList<HashMap<String, Object>>();
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
			data_list_map = null;
		} else {
			try {
				JSONObject order_list_object = new JSONObject(jsonString);
				boolean success = order_list_object.getBoolean("success");
				if (success) {
					// Here "data" is itself the array of orders.
					JSONArray order_list_content_array = order_list_object.getJSONArray("data");
					if (order_list_content_array != null) 
					{
							for (int i = 0; i < order_list_content_array.length(); i++) 
							{
								JSONObject object = order_list_content_array.getJSONObject(i);
								HashMap<String, Object> orderMap = new HashMap<String, Object>();
								if (object.has("elevator"))
								{
									orderMap.put("elevator", object.getString("elevator"));
									// String.split takes a regular expression, and " | " is an
									// alternation of a space with a space, so the text is split on
									// every single space. "E01 | Hall" gives ["E01", "|", "Hall"],
									// so str[0] is the number and str[2] is the word after the
									// bar. Fewer than two spaces leaves str too short, and the
									// index throws ArrayIndexOutOfBoundsException, which is not
									// caught here. A location with its own spaces keeps only its
									// first word.
									String str[]=object.getString("elevator").split(" | ");
									Log.e("History"," "+object.getString("elevator"));
									orderMap.put("elevatorNumber",str[0]);
									orderMap.put("elevatorLocation",str[2]);
									Log.e("History"," "+str[0]);
									Log.e("History"," "+str[1]);
									Log.e("History"," "+str[2]);
								}
								if (object.has("completetime")) {
									orderMap.put("completetime",object.getString("completetime"));
								}
								// id and category are read without a has check; a missing one
								// throws, ending the loop with the earlier orders kept.
								orderMap.put("id",object.getString("id"));
								orderMap.put("category",object.getInt("category"));
								if (object.has("statusName")) {// 状态
									orderMap.put("statusName",object.getString("statusName"));
								}
								data_list_map.add(orderMap);
							}
					} else {
						ToastUtils.showToast_Now("列表暂无数据！",cont);
					}
				} else 
				{
					String descrip =null;//错误描述
					if (order_list_object.has("description")) {
						descrip = ""+order_list_object.get("description");
					}
					if ("请重新登录".equals(descrip)) {
						ToastUtils.showToast_Now("登录秘钥过期，请退出重新登录！",cont);
					}else {
						ToastUtils.showToast_Now("网络连接失败请退出重新登录！",cont);
					}
					data_list_map = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data_list_map;
	}
	
	
	/*********************************** 处理中返回信息 *************************************************/
	public HashMap<String, Object> getMapFromJsonString_do(String jsonString,Context cont)
	{
		// Holds at most the "starttime" entry. Null for a null reply (with a toast), for a false
		// success, which here shows no toast, and for a JSON error before the map is made.
		HashMap<String, Object> orderMap = null;
		if (jsonString == null) 
		{
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
		} else {
			try {
				JSONObject order_object = new JSONObject(jsonString);
				boolean success = order_object.getBoolean("success");
				JSONObject order_data_object = null;
				if (success) {
					order_data_object = order_object.getJSONObject("data");

					if (order_data_object != null) {
						if (order_data_object.has("starttime")) {// 开始时间
							orderMap = new HashMap<String, Object>();
							orderMap.put("starttime",order_data_object.getString("starttime"));

						}else
						{
							orderMap = new HashMap<String, Object>();
							// A missing starttime gives two spaces.
							orderMap.put("starttime", "  ");
						}
					}
				} 
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orderMap;
	}
	
	/*********************************** 提交、暂停等是否成功（无返回或无法解析为失败） *************************************************/
	public boolean isSuccess(String jsonString)
	{
		try {
			// A null reply short-circuits to false before parsing; invalid JSON, or a success that
			// is missing or cannot be read as a boolean, throws and is turned into false.
			return jsonString != null && new JSONObject(jsonString).getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
		
		
	
	/*********************************** 保修日报列表*************************************************/
	public List<HashMap<String, Object>> getMapFromJsonString_Report_List(String jsonString,Context cont) {
		// No success flag is checked, and data.content must be present. The catch is empty, so a
		// malformed reply returns silently with whatever rows were added; null comes back only for
		// a null reply.
		List<HashMap<String, Object>> data_list_map = new ArrayList<HashMap<String, Object>>();
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
			data_list_map = null;
		} else {
			try {
				JSONObject order_list_object = new JSONObject(jsonString);
				Log.e("it is hitory data",jsonString+" ");
				JSONObject data = order_list_object.getJSONObject("data");
				JSONArray order_list_content_array = data.getJSONArray("content");
				if (order_list_content_array != null) 
				{
					if(order_list_content_array.length()>0)
					{
						for (int i = 0; i < order_list_content_array.length(); i++) {
							JSONObject object = order_list_content_array.getJSONObject(i);
							HashMap<String, Object> orderMap = new HashMap<String, Object>();
							if (object.has("elevator")) {
								orderMap.put("elevator",object.getString("elevator"));
								// Same "/" rule as the order list: str[1] needs at least one slash
								// in the elevator text.
								String str[]=object.getString("elevator").split("/");
								orderMap.put("elevatorNumber",str[0]);
								orderMap.put("elevatorLocation",str[1]);
							}
							if (object.has("completetime")) {
								orderMap.put("completetime",object.getString("completetime"));
							}
							if (object.has("id")) {
								orderMap.put("id",object.getString("id"));
							}
							if (object.has("statusName")) {// 状态
								orderMap.put("statusName",object.getString("statusName"));
							}
							// category and status are stored as Integer, matching the order list
							// maps.
							if (object.has("category")) {// 类型
								orderMap.put("category",object.getInt("category"));
							}
							if (object.has("status")) {
								orderMap.put("status",object.getInt("status"));
							}
							
							data_list_map.add(orderMap);
	
						}
					}else {
						// This uses the three-argument toast overload, with 1000 as its extra
						// argument; the empty list is returned.
						ToastUtils.showToast_Now("列表暂无数据！",cont,1000);

					}
					
				} else {
					HashMap<String, Object> orderMap = new HashMap<String, Object>();
					orderMap.put("elevator", "暂无数据！");
					data_list_map.add(orderMap);
					ToastUtils.showToast_Now("列表暂无数据！",cont,1000);
				}

			} catch (JSONException e) {
			}
		}

		return data_list_map;
	}

	/************************ 维修日报查看 **************************/
	public HashMap<String, Object> getMapFromJsonString_Report_WeiXiu_Content(String jsonString,Context cont) {
		// Starts as an empty map, so the result is null only for a null reply; no success flag is
		// checked. elevatornumber, starttime and company are read with throwing getters. A missing
		// elevatornumber returns an empty map; a missing company returns the entries added before
		// it.
		HashMap<String, Object> orderMap = new HashMap<String, Object>();
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
			orderMap = null;
		} else {
			try {
				JSONObject object = new JSONObject(jsonString);
				JSONObject order_data_object = object.getJSONObject("data");

				// Fields after company are added only when present, with no placeholder.
				if (order_data_object != null) {
					orderMap.put("elevatornumber",order_data_object.getString("elevatornumber"));
					orderMap.put("starttime",order_data_object.getString("starttime"));
					if (order_data_object.has("completetime")) {
						orderMap.put("completetime",order_data_object.getString("completetime"));
					}
					if (order_data_object.has("maintenancename")) {
						orderMap.put("maintenancename",order_data_object.getString("maintenancename"));
					}
					orderMap.put("company",order_data_object.getString("company"));
					if (order_data_object.has("localdescription")) {
						orderMap.put("localdescription",order_data_object.getString("localdescription"));
					}
					if (order_data_object.has("faultQuality")) {
						orderMap.put("faultQuality",order_data_object.getString("faultQuality"));
					}
					if (order_data_object.has("result")) {
						orderMap.put("result", order_data_object.getString("result"));
					}
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return orderMap;

	}

	/************************ 维修日报历史查看 **************************/
	public HashMap<String, Object> getMapFromJsonString_Report_WeiXiu_History_Content(String jsonString,Context cont) {
		// When data parses, every one of the 14 keys gets an entry, with " " standing in for any
		// absent one. A missing data key throws and returns the empty map.
		HashMap<String, Object> orderMap = new HashMap<String, Object>();
		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
			orderMap = null;
		} else {
			try {
				JSONObject object = new JSONObject(jsonString);

				JSONObject order_data_object = object.getJSONObject("data");

				if (order_data_object != null) {
					if (order_data_object.has("elevatornumber")) {
						orderMap.put("elevatornumber",order_data_object.getString("elevatornumber"));
					} else
					{
						orderMap.put("elevatornumber"," ");
					}
					if (order_data_object.has("starttime")) {
						orderMap.put("starttime",order_data_object.getString("starttime"));
					} else
					{
						orderMap.put("starttime"," ");
					}
					if (order_data_object.has("completetime")) {
						orderMap.put("completetime",order_data_object.getString("completetime"));
					} else
					{
						orderMap.put("completetime"," ");
					}
					if (order_data_object.has("maintenancename")) {
						orderMap.put("maintenancename",order_data_object.getString("maintenancename"));
					} else
					{
						orderMap.put("maintenancename"," ");
					}
					if (order_data_object.has("company")) {
						orderMap.put("company",order_data_object.getString("company"));
					} else
					{
						orderMap.put("company"," ");
					}
					if (order_data_object.has("localdescription")) {
						orderMap.put("localdescription",order_data_object.getString("localdescription"));
					} else
					{
						orderMap.put("localdescription"," ");
					}
					if (order_data_object.has("faultQuality")) {
						orderMap.put("faultQuality",order_data_object.getString("faultQuality"));
					} else
					{
						orderMap.put("faultQuality"," ");
					}
					if (order_data_object.has("result")) {
						orderMap.put("result", order_data_object.getString("result"));
					} else
					{
						orderMap.put("result"," ");
					}
					if (order_data_object.has("resolvequestion")) {
						orderMap.put("resolvequestion", order_data_object.getString("resolvequestion"));
					} else
					{
						orderMap.put("resolvequestion"," ");
					}
					if (order_data_object.has("envandsafe")) {
						orderMap.put("envandsafe", order_data_object.getString("envandsafe"));
					} else
					{
						orderMap.put("envandsafe"," ");
					}
					if (order_data_object.has("servicelevel")) {
						orderMap.put("servicelevel", order_data_object.getString("servicelevel"));
					} else
					{
						orderMap.put("servicelevel"," ");
					}
					if (order_data_object.has("serviceattidute")) {
						orderMap.put("serviceattidute", order_data_object.getString("serviceattidute"));
					} else
					{
						orderMap.put("serviceattidute"," ");
					}
					if (order_data_object.has("reporttime")) {
						orderMap.put("reporttime", order_data_object.getString("reporttime"));
					} else
					{
						orderMap.put("reporttime"," ");
					}
					if (order_data_object.has("suggestions")) {
						orderMap.put("suggestions", order_data_object.getString("suggestions"));
					} else
					{
						orderMap.put("suggestions"," ");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return orderMap;
	}

	/************************ 保养日报查看 **************************/
	public List<HashMap<String, Object>> getMapFromJsonString_Report_WeiBao_Content(String jsonString,Context cont) {

		// Builds eight display rows in a fixed order, each a map of a Chinese "title" and the
		// matching "content". Every value is read with a throwing getter, so a missing key ends
		// the list there: without "completetime", only the first three rows are returned. A
		// missing data key returns an empty list, and a null reply returns null.
		List<HashMap<String, Object>> data_list_map = new ArrayList<HashMap<String, Object>>();

		if (jsonString == null) {
			ToastUtils.showToast_Now("连接服务器失败，请检查网络！",cont);
			data_list_map = null;
		} else {
			try {
				JSONObject object = new JSONObject(jsonString);
				JSONObject order_data_object = object.getJSONObject("data");

				if (order_data_object != null) {
					HashMap<String, Object> orderMap = new HashMap<String, Object>();
					orderMap.put("title", "电梯合同号");
					orderMap.put("content", order_data_object.getString("elevatornumber"));
					data_list_map.add(orderMap);
					HashMap<String, Object> orderMap1 = new HashMap<String, Object>();
					orderMap1.put("title", "保养合同号");
					orderMap1.put("content", order_data_object.getString("upkeepcontractnumber"));
					data_list_map.add(orderMap1);
					HashMap<String, Object> orderMap2 = new HashMap<String, Object>();
					orderMap2.put("title", "开始时间");
					orderMap2.put("content", order_data_object.getString("starttime"));
					data_list_map.add(orderMap2);
					HashMap<String, Object> orderMap3 = new HashMap<String, Object>();
					orderMap3.put("title", "完成时间");
					orderMap3.put("content", order_data_object.getString("completetime"));
					data_list_map.add(orderMap3);
					HashMap<String, Object> orderMap4 = new HashMap<String, Object>();
					orderMap4.put("title", "维修人员");
					orderMap4.put("content", order_data_object.getString("maintenancename"));
					data_list_map.add(orderMap4);
					HashMap<String, Object> orderMap5 = new HashMap<String, Object>();
					orderMap5.put("title", "维保单位");
					orderMap5.put("content", order_data_object.getString("company"));
					data_list_map.add(orderMap5);
					HashMap<String, Object> orderMap6 = new HashMap<String, Object>();
					orderMap6.put("title", "未决事宜");
					orderMap6.put("content", order_data_object.getString("result"));
					data_list_map.add(orderMap6);
					HashMap<String, Object> orderMap7 = new HashMap<String, Object>();
					orderMap7.put("title", "后续维修工单");
					orderMap7.put("content", order_data_object.getString("afterbill"));
					data_list_map.add(orderMap7);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data_list_map;

	}

}
