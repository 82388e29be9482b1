/*
 * Shows a pending maintenance order and lets the user start or refuse it. onCreate reads order_id
 * and actionName and labels the start button. It loads the order on a worker thread and fills the
 * views through initView. Starting first asks the server to change the order's status to 20. On
 * success it forwards the launching Intent to the escalator or the general maintenance screen,
 * chosen by elevatorType, then finishes. Refusing forwards the same Intent to the refusal screen
 * without any server call.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.HashMap;

public class OrderBaoyangContentActivity extends BaseActivity {

	Intent intent;
	ListView listview;
	String order_id = null;
	/**
	 * This default is always replaced in onCreate, even by null when the extra is absent.
	 */
	String actionName = "执行";
	String order_statusName = null;
	
	HashMap<String, Object> datalist;
	/**
	 * Status-change reply. The worker thread writes it and the UI-thread runnable reads it.
	 */
	HashMap<String, Object> resp_do;

	SimpleAdapter simpledapter;
	Button btn_order_do;
	Button btn_order_refuse;

	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_order_baoyang_content);
		

		btn_order_do = (Button) this.findViewById(R.id.btn_order_do);
		btn_order_refuse = (Button) this.findViewById(R.id.btn_order_refuse);
		
		TextView txt_order_title = (TextView)findViewById(R.id.order_title);
		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});

		intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		// A null actionName leaves the layout's button text in place and keeps the refuse button
		// visible.
		actionName =   intent.getStringExtra("actionName");

		if(actionName != null){
			btn_order_do.setText(actionName);
		} 
		// An order that is being continued can no longer be refused
		if("继续".equals(actionName)){
			btn_order_refuse.setVisibility(View.GONE);
		} 

		Thread getDataThread = new Thread() {
			public void run() {
				String order_data = httpGetUtil.getOrderContent_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"),order_id);			
				// This parser's keys differ from the history screen's, for example "elevatorType"
				// rather than "elevatortype".
				datalist = jsonUtil.getMapFromJsonString_Wait_WeiBao_Content(order_data,context);
				runOnUiThread(new Runnable() {

					public void run() {

						initView(datalist);
					
					}
				});
			}
		};

		getDataThread.start();

		

		
		
		// Both buttons are live before the order arrives, which is why the start handler checks
		// datalist first.
		btn_order_do.setOnClickListener(myDoOnClickListener);
		btn_order_refuse.setOnClickListener(myRefuseOnClickListener);
	}


	public void initView(HashMap<String, Object>datalist){
		// As on the history screen, the plain elevatornumber id shows the bill number and the
		// _zhen id shows the elevator number.
		TextView txt_wb_order_elevatornumber_bill = (TextView) findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_elevatornumber = (TextView) findViewById(R.id.txt_wb_order_elevatornumber_zhen);
		TextView txt_wb_order_elevatortype = (TextView) findViewById(R.id.txt_wb_order_elevatortype);
		TextView txt_wb_order_faultPerson = (TextView) findViewById(R.id.txt_wb_order_faultPerson);
		TextView txt_wb_order_username = (TextView) findViewById(R.id.txt_wb_order_username);
		TextView txt_wb_order_useaddress = (TextView) findViewById(R.id.txt_wb_order_useaddress);
		TextView txt_wb_order_address = (TextView) findViewById(R.id.txt_wb_order_address);
		TextView txt_wb_order_faultPersonTelephone = (TextView) findViewById(R.id.txt_wb_order_faultPersonTelephone);
		TextView txt_wb_order_localdescription = (TextView) findViewById(R.id.txt_wb_order_localdescription);
		TextView txt_wb_order_maintainer = (TextView) findViewById(R.id.txt_wb_order_maintainer);
		TextView txt_wb_order_upkeepcontractnumber = (TextView) findViewById(R.id.txt_wb_order_upkeepcontractnumber);
		TextView txt_wb_order_controllerType = (TextView) findViewById(R.id.txt_wb_order_controllerType);
		TextView txt_wb_order_productiontime = (TextView) findViewById(R.id.txt_wb_order_productiontime);
		TextView txt_wb_order_ratedweight = (TextView) findViewById(R.id.txt_wb_order_ratedweight);
		TextView txt_wb_order_ratedspeed = (TextView) findViewById(R.id.txt_wb_order_ratedspeed);
		TextView txt_wb_order_floor = (TextView) findViewById(R.id.txt_wb_order_floor);
		TextView txt_wb_order_hoistingHeight = (TextView) findViewById(R.id.txt_wb_order_hoistingHeight);
		
		if(datalist != null){
			txt_wb_order_elevatornumber_bill.setText((CharSequence)datalist.get("billnumber"));
			txt_wb_order_elevatornumber.setText((CharSequence)datalist.get("elevatornumber"));
			// The same "elevatorType" entry later decides which maintenance screen the start
			// button opens.
			txt_wb_order_elevatortype.setText((CharSequence)datalist.get("elevatorType"));    
			txt_wb_order_faultPerson.setText((CharSequence)datalist.get("faultPerson"));
			txt_wb_order_username.setText((CharSequence)datalist.get("userCompany"));//使用单位
			txt_wb_order_useaddress.setText((CharSequence)datalist.get("useaddress"));//使用地址
			txt_wb_order_address.setText((CharSequence)datalist.get("address"));//安装地址
			txt_wb_order_faultPersonTelephone.setText((CharSequence)datalist.get("faultPersonTelephone"));
			txt_wb_order_localdescription.setText((CharSequence)datalist.get("localdescription"));
			txt_wb_order_maintainer.setText((CharSequence)datalist.get("maintainer"));
			txt_wb_order_upkeepcontractnumber.setText((CharSequence)datalist.get("upkeepcontractnumber"));
			txt_wb_order_controllerType.setText((CharSequence)datalist.get("controllerType"));
			txt_wb_order_productiontime.setText((CharSequence)datalist.get("productiontime"));
			txt_wb_order_ratedweight.setText((CharSequence)datalist.get("ratedweight"));
			txt_wb_order_ratedspeed.setText((CharSequence)datalist.get("ratedspeed"));
			txt_wb_order_floor.setText((CharSequence)datalist.get("floor"));
			txt_wb_order_hoistingHeight.setText((CharSequence)datalist.get("hoistingHeight"));
		}
	}

	View.OnClickListener myDoOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// 工单详情未取到时（加载中或加载失败）不知道电梯类型，不能执行
			if (datalist == null) return;

			Thread getDataThread = new Thread() {
				public void run() {
					// Sends the order id with status value 20 and blocks this worker thread until
					// the reply arrives.
					String order_data = httpGetUtil.changeOrderStatus_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"),order_id,20);
					resp_do = jsonUtil.getMapFromJsonString_do(order_data,FatherContext);
					
					runOnUiThread(new Runnable() {

						public void run() {
							// 状态修改失败时留在本页
							if (resp_do == null) return;

							// The activity's own Intent is reused, so the launch extras order_id
							// and actionName travel on together with the extras added here.
							Intent myintent = intent;
							myintent.putExtra("order_statusName","保养工单");
							// A starttime is optional. When present it also goes into the static
							// OrderInfo.startime, which other screens can read.
							if(resp_do.get("starttime") != null){
								myintent.putExtra("starttime",resp_do.get("starttime").toString());
								OrderInfo.startime = resp_do.get("starttime").toString();
							}
							// Escalators and moving walks use their own maintenance screen
							if("扶梯".equals(datalist.get("elevatorType"))||"自动人行道".equals(datalist.get("elevatorType"))){
								myintent.setClass(OrderBaoyangContentActivity.this,OrderBaoyangFuTiDoActivity.class);
							}
							else{

								myintent.setClass(OrderBaoyangContentActivity.this,OrderBaoyangDoActivity.class);
							}
							startActivity(myintent);

							// Finishing removes this page, so Back from the next screen skips it.
							finish();
						}
					});
				}
			};

			getDataThread.start();
		}
	};

	View.OnClickListener myRefuseOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Reusing the launching Intent carries order_id and actionName to the refusal screen.
			Intent myintent = intent;
			myintent.setClass(OrderBaoyangContentActivity.this,OrderWeixiuRefuseYuanActivity.class);
			startActivity(myintent);

			finish();
		}
	};
}
