package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingGroupActivity extends Activity {
	
	private ImageView homeBtn;
	/**
	 * Rows parsed from the last successful response, each holding cmd, group_name and
	 * record_count; the click listener reads it by position, so it must stay the same object the
	 * adapter displays.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * What codes for upcomingGroupHandler: SHOW_RESPONSE carries the full JSON body, SHOW_MSG
	 * carries text to toast.
	 */
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	//待办事项
	Runnable runnableUpcomingGroup = new Runnable()
	{   
		@Override
		public void run() 
		{   
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL + "?cmd=todogroup&sid="+sid;
			try {
				httptools.saleActivityRecordGroup(url);
				String responseStr = httptools.str;
				// The body is parsed before any branch is chosen, so a body that is not JSON
				// throws here and no message is sent.
				Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
				  // The contains check short-circuits first, so strMap.get("status") is only
				  // dereferenced when the body mentions a status at all.
				  if(responseStr.contains("status")&&strMap.get("status").toString().equals("400"))
					   {
					    Message message = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						upcomingGroupHandler.sendMessage(message);
					   } else if(responseStr.contains("data")){
					    Message message = MyMessage.setMessage(SHOW_RESPONSE, responseStr);
						upcomingGroupHandler.sendMessage(message);
				     }
			    } catch (Exception e) {
				           e.printStackTrace();
					} 
		}
	};
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views and show toasts.
	 */
	Handler upcomingGroupHandler = new Handler(){
     public void handleMessage(Message msg) { 
    		
			String response =  (String)msg.obj;
			    switch(msg.what)
			   {
			    case SHOW_RESPONSE:
			    	
			    	// Cleared first because onStart refetches on every return to the screen;
			    	// without this, rows would repeat.
			    	list.clear();
			    	try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray upcomingGroupList = jsonObject.getJSONArray("data");
				  		for(int i=0;i < upcomingGroupList.length();i++){
				  			HashMap<String,Object> map = new HashMap<String,Object>();
				  			JSONObject oj = upcomingGroupList.getJSONObject(i);
				  			map.put("cmd", oj.getString("cmd"));
				  			map.put("group_name", oj.getString("group_name"));
				  			map.put("record_count", oj.getString("record_count"));
				  			
				  			list.add(map);
				  		}
			    		// Only group_name and record_count are drawn (into activity_name and
			    		// activity_count); cmd stays in the row map for the click handler.
			    		SimpleAdapter adapter = new SimpleAdapter (
		            			 UpcomingGroupActivity.this,list,R.layout.sl_activity_item,new String[] { "group_name","record_count" },new int[] { R.id.activity_name,R.id.activity_count });
		            ListView listview=(ListView) findViewById(R.id.upgroupList);
		            listview.setAdapter(adapter); 	
		            
		            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int positon, long id) {
							// Both branches start UpcomingActivity with the tapped row's cmd, so
							// the target screen decides what to list from that extra.
							if(list.get(positon).get("cmd").equals("todolist_projects")){
								Intent intent = new Intent();
				            	intent.setClass(UpcomingGroupActivity.this,UpcomingActivity.class);
				            	intent.putExtra("cmd", list.get(positon).get("cmd").toString());
				            	startActivity(intent);
							} else {
							    Intent intent = new Intent();
				            	intent.setClass(UpcomingGroupActivity.this,UpcomingActivity.class);
				            	intent.putExtra("cmd", list.get(positon).get("cmd").toString());
				            	startActivity(intent);
						   }
						}
		            	
		            });
			    	} catch (Exception e) {
						// A missing key or bad array is only printed; if it fails before
						// setAdapter, the ListView keeps its previous adapter.
						System.out.println(e);
					}
			        break;
			    case SHOW_MSG:
			    	Toast.makeText(UpcomingGroupActivity.this, response, Toast.LENGTH_SHORT).show();
			        break;
			    default:
			    	 break;
			            }
     	};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_upcomgroup_layout);
		// Registered here and removed in onDestroy so ActivityController can track every open
		// screen.
		ActivityController.addActivity(this);
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		homeBtn =(ImageView)findViewById(R.id.space);
		// The fetch starts before the click listener is set; this is harmless because the reply is
		// handled on the main thread only after onStart returns.
		new Thread(runnableUpcomingGroup).start();
 
        homeBtn.setOnClickListener(new View.OnClickListener() {
     	
     	   public void onClick(View v) {
     		   // Going home starts MainActivity and finishes this screen, so it is not left on the
     		   // back stack.
     		   Intent intent = new Intent(UpcomingGroupActivity.this,com.dalviza.elevator_main.MainActivity.class);
	                startActivity(intent);	
	                finish();
		       }
		   });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(this);
	}
}
