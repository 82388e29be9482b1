/*
 * Shows the sales activity record groups returned by the server, followed by a fixed row for
 * creating a new record. onCreate registers the screen with ActivityController, and onDestroy
 * removes it. onStart wires the back button and starts runnableRecordGroup on a background thread,
 * which posts either the raw JSON or an error text to recordGroupHandler. On the main thread the
 * handler rebuilds list, then looks up the ListView and sets both its adapter and its click
 * listener. Taps therefore do nothing until the first successful response arrives, and every
 * onStart reloads the groups.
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

public class MyRecordGroupActivity extends Activity {
	private ImageView backBtn;
	/**
	 * The rows backing the adapter. The click handler indexes this list by position, so it must
	 * match the displayed order.
	 */
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG= 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sl_activityrecord_layout);
		ActivityController.addActivity(this);
	}
	Runnable runnableRecordGroup=new Runnable() {
		@Override
		public void run() {
			String sid=SESSION.sid;
			String url=Constants.SEVERVE_URL + "?cmd=sales_activity_group&sid="+sid;
			try {
				httptools.saleActivityRecordGroup(url);
				// The response is read from the static httptools.str that saleActivityRecordGroup
				// fills.
				final String strres=httptools.str;
				JSONObject jsonObject = JsonToMap.parseJson(strres);
				Map<String, Object> returnMap = JsonToMap.toMap(jsonObject);
				// Only a response containing "status" whose status value is "400" is toasted as an
				// error. One containing "data" is forwarded, and any other response posts nothing.
				if(strres.contains("status")&&returnMap.get("status").toString().equals("400")){
					Message message=MyMessage.setMessage(SHOW_MSG, returnMap.get("message").toString());
					recordGroupHandler.sendMessage(message);
				}else if(strres.contains("data")){
					Message message=MyMessage.setMessage(SHOW_RESPONSE, strres);
					recordGroupHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	android.os.Handler recordGroupHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String response=(String) msg.obj ;
			switch (msg.what) {
			case SHOW_RESPONSE:
				// Cleared because each onStart refetches, and appending again would repeat every
				// group.
				list.clear();
				try {
					JSONArray recordGroupList=new JSONObject(response).getJSONArray("data");
					for(int i=0;i<recordGroupList.length();i++){
						Map<String, Object> typemap=new HashMap<String, Object>();
						JSONObject oj=recordGroupList.getJSONObject(i);
						typemap.put("cmd", oj.getString("cmd"));
						typemap.put("group_name", oj.getString("group_name"));
						typemap.put("record_count",oj.getString("record_count"));
						list.add(typemap);
					}
					// The create-record row is always appended last with an empty count. The click
					// handler recognises it by the cmd "new_sale_activity_record".
					Map<String, Object> typemap=new HashMap<String, Object>();
					typemap.put("cmd", "new_sale_activity_record");
					typemap.put("group_name", "新建销售活动记录");
					typemap.put("record_count","");
					list.add(typemap);
					SimpleAdapter adapterList=new SimpleAdapter(MyRecordGroupActivity.this, list, R.layout.sl_activity_item, new String[]{"group_name","record_count"}, new int[] { R.id.activity_name,R.id.activity_count});
					// The ListView is looked up on each response rather than kept in a field, and
					// its adapter and listener are replaced every time.
					ListView listview=(ListView)findViewById(R.id.activityList);
					listview.setAdapter(adapterList);
					listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int positon,long id) {
							// The create row opens NewRecordActivity. Every other row opens
							// MyResponsibleListActivity and passes that row's own "cmd" under the
							// "cmd" extra.
							if(list.get(positon).get("cmd").equals("new_sale_activity_record")){
								Intent responsibleIntent=new Intent();
								responsibleIntent.setClass(MyRecordGroupActivity.this, NewRecordActivity.class);
								startActivity(responsibleIntent);
							}else{
								Intent responsibleIntent=new Intent();
								responsibleIntent.setClass(MyRecordGroupActivity.this, MyResponsibleListActivity.class);
								responsibleIntent.putExtra("cmd",list.get(positon).get("cmd").toString());
								startActivity(responsibleIntent);
							}
						}
					});
				} catch (Exception e) {
					System.out.println(e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(MyRecordGroupActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	protected void onStart() {
		super.onStart();
		backBtn = (ImageView) findViewById(R.id.space);
		// Unlike the list view, the back button is wired here, so it works even before or without
		// a server response.
		new Thread(runnableRecordGroup).start();
		backBtn.setOnClickListener(new OnClickListener() {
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
