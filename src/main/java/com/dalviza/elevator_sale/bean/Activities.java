/*
 * Holds a named menu entry with an image resource, and builds the fixed entries of the
 * sales-activity menu. getProjectList starts a background request for the
 * "sales_activity_plan_group" command and returns at once, without waiting for that request. It
 * then builds four rows keyed by activity_name and activity_image. Only the plan row also carries
 * an activity_count.
 */
package com.dalviza.elevator_sale.bean;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activities {
    private String name;
    private int imageId;
    
    public Activities(String name, int imageId) {
	super();
	this.name = name;
	this.imageId = imageId;
    }
    
    public String getName() {
        return name;
    }
    public int getImageId() {
        return imageId;
    }
    
    /**
     * Static and shared, so every getProjectList call starts another thread running this same
     * request with the current SESSION.sid.
     */
    static Runnable runnable = new Runnable(){
        @Override
        public void run() {
       
       String url = Constants.SEVERVE_URL + "?cmd=sales_activity_plan_group&sid="+SESSION.sid;
	   String str = "cmd=sales_activity_plan_group&sid="+SESSION.sid; 
	  try { 
	         httptools.saleActivityPlanGroup(url);
	         String responseStr = httptools.str;  
		     // Parsing happens inside the try, so a missing or non-JSON body is only printed.
		     Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));  
		  if(strMap.get("status").toString().equals("400")){
			     
		  }else if(strMap.get("status").toString().equals("400")){
			      
		  }
	      }catch (Exception e) {
	    	    e.printStackTrace();
	        }
	}
};

    
    /**
     * Returns a new list on each call, in the order plan, record, new activity, new client;
     * callers may index rows by that order.
     */
    public static List<Map<String, Object>> getProjectList() {
	    new Thread(runnable).start();
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String,Object> planEntry = new HashMap<String, Object>();
		planEntry.put("activity_name", "我的销售活动计划");
		// The count 3 is a fixed value and does not come from the request started above.
		planEntry.put("activity_count", 3);
		planEntry.put("activity_image", R.drawable.sl_arrow);
		Map<String,Object> recordEntry = new HashMap<String, Object>();
		recordEntry.put("activity_name", "我的销售活动记录");
		recordEntry.put("activity_image", R.drawable.sl_arrow);
		Map<String,Object> newActivityEntry = new HashMap<String, Object>();
		newActivityEntry.put("activity_name", "新建销售活动");
		newActivityEntry.put("activity_image", R.drawable.sl_arrow);
		Map<String,Object> newClientEntry = new HashMap<String, Object>();
		newClientEntry.put("activity_name", "新建客户");
		newClientEntry.put("activity_image", R.drawable.sl_arrow);
		
		list.add(planEntry);
		list.add(recordEntry);
		list.add(newActivityEntry);
		list.add(newClientEntry);
	    return list;
	
    }
    
}
