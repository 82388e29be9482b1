/*
 * Shows the details of one past repair order. onCreate takes the order_id extra from the launching
 * Intent and starts a worker thread. The thread fetches the order with the stored user token,
 * parses the reply into a key-value map, and posts initView to the UI thread, because views may
 * only be changed there. initView copies ten named entries into text views. If the map is null,
 * the layout's default text stays in place.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.HashMap;

public class EleWXHistoryContentActivity extends BaseActivity {

	
	/**
	 * The launching Intent, kept so its order_id extra can be read after it is fetched.
	 */
	Intent intent;
	String order_id = null;
	/**
	 * The parsed order. The worker thread writes it and the UI-thread runnable reads it, so it is
	 * null until the load finishes.
	 */
	HashMap<String, Object> datalist;
	
	SimpleAdapter simpledapter;

	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	/**
	 * Passed to the JSON parser, which receives the activity as its Context.
	 */
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_order_history_content);

		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});

		intent = getIntent();
		// Null when the extra is absent, and a null is passed to the request unchanged.
		order_id = intent.getStringExtra("order_id");
		

		// Load the order; the views are filled on the UI thread when it arrives
		Thread getDataThread = new Thread() {
			public void run() {
				// The network call blocks only this worker thread. Android rejects network calls
				// made on the main thread.
				String order_data = httpGetUtil.getOrderContent_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"),order_id);			
				datalist = jsonUtil.getMapFromJsonString_history_WeiXiu_Content(order_data,context);
				// View updates must happen on the UI thread, so the parsed map is handed over
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView(datalist);
					}
				});
			}
		};

		getDataThread.start();
	}
	
	public void initView(HashMap<String, Object>datalist){
		// The view with id txt_wb_order_elevatornumber shows the bill number, and the one with the
		// _zhen id shows the elevator number.
		TextView txt_wb_order_elevatornumber_bill = (TextView) findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_elevatornumber = (TextView) findViewById(R.id.txt_wb_order_elevatornumber_zhen);
		TextView txt_wb_order_elevatortype = (TextView) findViewById(R.id.txt_wb_order_elevatortype);
		TextView txt_wb_order_faultPerson = (TextView) findViewById(R.id.txt_wb_order_faultPerson);
		TextView txt_wb_order_username = (TextView) findViewById(R.id.txt_wb_order_username);
		TextView txt_wb_order_faultPersonTelephone = (TextView) findViewById(R.id.txt_wb_order_faultPersonTelephone);
		TextView txt_wb_order_localdescription = (TextView) findViewById(R.id.txt_wb_order_localdescription);
		TextView txt_wb_order_maintainer = (TextView) findViewById(R.id.txt_wb_order_maintainer);
		TextView txt_wb_order_starttime = (TextView) findViewById(R.id.txt_wb_order_starttime);
		TextView txt_wb_order_upkeepcontractnumber = (TextView) findViewById(R.id.txt_wb_order_upkeepcontractnumber);
		// A null map leaves every view unchanged. A missing key passes null to setText, and a
		// value that is not a CharSequence throws ClassCastException at the cast.
		if(datalist != null){
			txt_wb_order_elevatornumber_bill.setText((CharSequence)datalist.get("billnumber"));
			txt_wb_order_elevatornumber.setText((CharSequence)datalist.get("elevatornumber"));
			txt_wb_order_elevatortype.setText((CharSequence)datalist.get("elevatortype"));
			txt_wb_order_faultPerson.setText((CharSequence)datalist.get("faultPerson"));
			// The "usercompany" entry is shown in the view with the username id.
			txt_wb_order_username.setText((CharSequence)datalist.get("usercompany"));
			txt_wb_order_faultPersonTelephone.setText((CharSequence)datalist.get("faultPersonTelephone"));
			txt_wb_order_localdescription.setText((CharSequence)datalist.get("localdescription"));
			txt_wb_order_maintainer.setText((CharSequence)datalist.get("maintainer"));
			txt_wb_order_starttime.setText((CharSequence)datalist.get("starttime"));
			txt_wb_order_upkeepcontractnumber.setText((CharSequence)datalist.get("upkeepcontractnumber"));

		}
	}
}
