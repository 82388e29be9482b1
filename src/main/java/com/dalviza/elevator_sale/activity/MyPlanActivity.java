/*
 * Shows the sales activity plan groups returned by the server, followed by a fixed row for
 * creating a new plan. Tapping a row routes by that row's "cmd" value. onCreate registers the
 * screen with ActivityController, and onDestroy removes it. onStart binds the views, starts
 * runnablePlanGroup on a background thread and installs the click listeners. The thread posts the
 * raw JSON or an error text to planGroupHandler, which rebuilds list and the adapter on the main
 * thread. Because the fetch sits in onStart, the groups are reloaded every time the screen becomes
 * visible again.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class MyPlanActivity extends Activity {
	private ImageView homeBtn;
	private ListView listview;
	/**
	 * The rows backing the adapter. Click positions index straight into this list, so it must stay
	 * in the same order as the displayed rows.
	 */
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG= 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sl_activityplan_layout);
		ActivityController.addActivity(this);	
	}
	Runnable runnablePlanGroup=new Runnable() {
		@Override
		public void run() {
			String sid=SESSION.sid;
			System.out.println("========="+"这是销售我的代办的sid===========");
			String url=Constants.SEVERVE_URL + "?cmd=sales_activity_plan_group&sid="+sid;
			try {
				httptools.saleActivityPlanGroup(url);
				// The response is read from the static httptools.str that saleActivityPlanGroup
				// fills.
				final String strres=httptools.str;
				JSONObject jsonObject = JsonToMap.parseJson(strres);
				Map<String, Object> returnMap = JsonToMap.toMap(jsonObject);
				// It is an error only when the text contains "status" and the status value is
				// "400". Otherwise a response containing "data" is forwarded, and anything else
				// sends no message and leaves the list as it was.
				if(strres.contains("status")&&returnMap.get("status").toString().equals("400")){
					Message message=MyMessage.setMessage(SHOW_MSG, returnMap.get("message").toString());
					planGroupHandler.sendMessage(message);
				}else if(strres.contains("data")){
					Message message=MyMessage.setMessage(SHOW_RESPONSE, strres);
					planGroupHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	android.os.Handler planGroupHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String response=(String) msg.obj ;
			switch (msg.what) {
			case SHOW_RESPONSE:
				// Cleared first because onStart refetches on each return to this screen, and
				// appending again would duplicate rows.
				list.clear();
				try {
					JSONArray planGroupList=new JSONObject(response).getJSONArray("data");
					for(int i=0;i<planGroupList.length();i++){
						Map<String, Object> typemap=new HashMap<String, Object>();
						JSONObject oj=planGroupList.getJSONObject(i);
						typemap.put("cmd", oj.getString("cmd"));
						typemap.put("group_name", oj.getString("group_name"));
						typemap.put("record_count",oj.getString("record_count"));
						list.add(typemap);
					}
					// The create-plan row is always appended last with an empty count. Its "cmd"
					// value is the one the click handler checks to open NewPlanActivity.
					Map<String, Object> typemap=new HashMap<String, Object>();
					typemap.put("cmd", "new_sale_activity_plan");
					typemap.put("group_name", "新建销售活动计划");
					typemap.put("record_count","");
					list.add(typemap);
					// Each row binds "group_name" and "record_count" to the two text views of
					// sl_activity_item.
					SimpleAdapter adapterList=new SimpleAdapter(MyPlanActivity.this, list, R.layout.sl_activity_item, new String[]{"group_name","record_count"}, new int[] { R.id.activity_name,R.id.activity_count});
					listview.setAdapter(adapterList);
				} catch (Exception e) {
					System.out.println(e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(MyPlanActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	protected void onStart() {
		super.onStart();
		homeBtn = (ImageView) findViewById(R.id.space);
		listview=(ListView)findViewById(R.id.activityList);
		// The fetch runs on every onStart, and the listener below is set again each time,
		// replacing the previous one.
		new Thread(runnablePlanGroup).start();
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon,long id) {
				// Routes by the row's "cmd". Rows for "get_sales_activity_list" and any cmd not
				// listed here start nothing.
				if(list.get(positon).get("cmd").equals("get_sales_activity_plan_list")){
					Intent actplanIntent=new Intent();
					actplanIntent.setClass(MyPlanActivity.this, ActPlanActivity.class);
					startActivity(actplanIntent);
				}else if(list.get(positon).get("cmd").equals("get_sales_activity_list")){	
				}else if(list.get(positon).get("cmd").equals("get_customer_list")){
					Intent intent=new Intent();
					intent.setClass(MyPlanActivity.this, MyClientActivity.class);
					startActivity(intent);
				}else if(list.get(positon).get("cmd").equals("new_sale_activity_plan")){	
					Intent intent=new Intent();
					intent.setClass(MyPlanActivity.this, NewPlanActivity.class);
					// NewPlanActivity is always started with a "date" extra set.
					intent.putExtra("date", "");
					startActivity(intent);
				}
			}
		});
		homeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(this);
	}
}
