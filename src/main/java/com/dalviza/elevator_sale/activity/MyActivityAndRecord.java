/*
 * Shows a fixed three-entry menu for sales activity plans, activity records and the user's
 * clients, and opens the matching screen for the entry tapped. The list and its listeners are
 * rebuilt in onStart each time the screen becomes visible. The activity registers with
 * ActivityController when created and removes itself when destroyed.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalviza.elevator_sale.service.ActivityController;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyActivityAndRecord extends Activity {
	protected static final int SHOW_RESPONSE=0;
	protected static final int SHOW_MSG=1;
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private ImageView homeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_planrecord_layout);
		ActivityController.addActivity(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		homeBtn = (ImageView) findViewById(R.id.space);
		// Clearing first keeps the menu at exactly three entries when onStart runs again after
		// returning from a sub-screen.
		list.clear();
		HashMap<String,Object> planMap= new HashMap<String, Object>();
		planMap.put("group_name","销售活动计划");
		HashMap<String,Object> recordMap= new HashMap<String, Object>();
		recordMap.put("group_name","销售活动记录");
		HashMap<String,Object> clientMap= new HashMap<String, Object>();
		clientMap.put("group_name","我的客户");

		list.add(planMap);
		list.add(recordMap);
		list.add(clientMap);

		// No map has a "record_count" key, so SimpleAdapter binds an empty string to
		// activity_count for every row.
		SimpleAdapter adapter=new SimpleAdapter(this, list, R.layout.sl_activity_item,new String[]{"group_name","record_count"},new int[]{R.id.activity_name,R.id.activity_count});
		final ListView listview=(ListView) findViewById(R.id.activityList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				// The switch goes by list position, so it depends on the order of the list.add
				// calls: 0 plan, 1 record, 2 client.
				switch (positon) {
				case 0:
					Intent planIntent = new Intent();
					planIntent.setClass(MyActivityAndRecord.this, MyPlanActivity.class);
					startActivity(planIntent);
					break;
				case 1:
					Intent recordIntent = new Intent();
					recordIntent.setClass(MyActivityAndRecord.this, MyRecordGroupActivity.class);
					startActivity(recordIntent);
					break;
				case 2:
					Intent clientIntent = new Intent();
					clientIntent.setClass(MyActivityAndRecord.this, MyClientActivity.class);
					startActivity(clientIntent);
					break;				
				default:
					break;
				}
			}
		});
		
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the MainActivity class from the elevator_main package, not the one in this
				// package, and then closes this screen.
				Intent intent = new Intent(MyActivityAndRecord.this,com.dalviza.elevator_main.MainActivity.class);
				startActivity(intent);
				MyActivityAndRecord.this.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(this);
	}
}
