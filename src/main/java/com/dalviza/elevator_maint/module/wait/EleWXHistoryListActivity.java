/*
 * Lists the repair history of an elevator and opens the order the user taps. A worker thread
 * fetches the history for the elevatorid held in UserInfo, parses it into a list of row maps, and
 * builds the adapter on the UI thread. A tap reads that row's "id" entry and opens
 * HistoryOrderContentActivity with it and a fixed category of 10.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalviza.elevator_maint.common.adapter.OrderListAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.order_history.HistoryOrderContentActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EleWXHistoryListActivity extends BaseActivity {

	
	Intent intent;
	String elevatorid = null;
	/**
	 * Rows parsed on the worker thread and handed to initListView on the UI thread.
	 */
	List<HashMap<String, Object>> datalist;
	ListView listview;
	SimpleAdapter simpledapter;

	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_ele_wx_history_list);

		listview = (ListView) this.findViewById(R.id.listview);

		
		
		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);

		intent = getIntent();

		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});
		// Load the elevator's repair history; the list is filled on the UI thread when it arrives
		Thread getDataThread = new Thread() {
			public void run() {
				// The elevator id comes from stored user info, not from the launching Intent.
				String order_data = httpGetUtil.getEleWXHistory_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"),userinfo.getUserInfo_String("elevatorid"));
				Log.e("电梯维修历史","这是电梯维修历史"+order_data);
				datalist = jsonUtil.getMapFromJsonString_history(
						order_data,context);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initListView(datalist);
					}
				});
			}
		};

		getDataThread.start();
	}
	
	public void initListView(List<HashMap<String, Object>>datalist) {
		// A null or empty result leaves the list blank, with no adapter and no click listener.
		if(datalist != null && !datalist.isEmpty()){
	    	// The cast needs the parser to return an ArrayList. Each row's elevatorNumber,
	    	// statusName and elevatorLocation entries fill the title, status and location views.
	    	simpledapter = new OrderListAdapter(this, (ArrayList<HashMap<String, Object>>)datalist, R.layout.wb_listview_item,
                    new String[]{"elevatorNumber", "statusName", "elevatorLocation"},
                    new int[]{R.id.item_title, R.id.item_statts, R.id.item_location});
            listview.setAdapter(simpledapter);
            // The listener is attached only after simpledapter is assigned, so the click handler
            // never sees it null.
            listview.setOnItemClickListener(myItemClickListener);
        }
	}
	
	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            @SuppressWarnings("rawtypes")
			Map map = (HashMap) simpledapter.getItem(position);
            Intent intent = new Intent(EleWXHistoryListActivity.this, HistoryOrderContentActivity.class);
            // The order id is read from the row's "id" key, and a value that is not a String fails
            // the cast.
            intent.putExtra("order_id", (String)map.get("id"));
            intent.putExtra("category",10);
            
            startActivity(intent);

        }
    };
}
