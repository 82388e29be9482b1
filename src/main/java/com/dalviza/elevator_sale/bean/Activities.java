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
    
    static Runnable runnable = new Runnable(){
        @Override
        public void run() {
       
       String url = Constants.SEVERVE_URL + "?cmd=sales_activity_plan_group&sid="+SESSION.sid;
	   String str = "cmd=sales_activity_plan_group&sid="+SESSION.sid; 
	  try { 
	         httptools.saleActivityPlanGroup(url);
	         String responseStr = httptools.str;  
		     Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));  
		  if(strMap.get("status").toString().equals("400")){
			     
		  }else if(strMap.get("status").toString().equals("400")){
			      
		  }
	      }catch (Exception e) {
	    	    e.printStackTrace();
	        }
	}
};

    
    public static List<Map<String, Object>> getProjectList() {
	    new Thread(runnable).start();
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String,Object> map1 = new HashMap<String, Object>();
		map1.put("activity_name", "我的销售活动计划");
		map1.put("activity_count", 3);
		map1.put("activity_image", R.drawable.sl_arrow);
		Map<String,Object> map2 = new HashMap<String, Object>();
		map2.put("activity_name", "我的销售活动记录");
		map2.put("activity_image", R.drawable.sl_arrow);
		Map<String,Object> map3 = new HashMap<String, Object>();
		map3.put("activity_name", "新建销售活动");
		map3.put("activity_image", R.drawable.sl_arrow);
		Map<String,Object> map4 = new HashMap<String, Object>();
		map4.put("activity_name", "新建客户");
		map4.put("activity_image", R.drawable.sl_arrow);
		
		list.add(map1);
		list.add(map2);
		list.add(map3);
		list.add(map4);
	    return list;
	
    }
    
}
