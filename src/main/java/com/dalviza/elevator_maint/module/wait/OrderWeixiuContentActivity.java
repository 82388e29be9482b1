/*
 * Shows a repair order's details and lets the user start, refuse or look up its history. onCreate
 * reads order_id and actionName from the launching intent. It loads the order on a worker thread
 * and fills the text views in initView on the UI thread. Starting sends a status change off the UI
 * thread and, on a non-null reply, forwards the launching intent with added extras to
 * OrderWeixiuDoActivity. Refusing forwards that same intent to OrderWeixiuRefuseYuanActivity;
 * history opens a fresh intent carrying only order_id.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.HashMap;

public class OrderWeixiuContentActivity extends BaseActivity {
	/**
	 * datalist holds the loaded order fields and resp_do the status-change reply; both are written
	 * on worker threads and read only inside runOnUiThread.
	 */
	HashMap<String, Object> datalist, resp_do;
	String order_id = null;
	/**
	 * Replaced in onCreate by the intent extra, which may be null; the button text changes only
	 * when it is not.
	 */
	String actionName = "执行";
	Intent intent;

	String order_statusName = null;
	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	/**
	 * Captures the activity at construction so the worker thread can pass it to the parser.
	 */
	Context context = this;
	View.OnClickListener myDoOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Thread getDataThread = new Thread() {
				@Override
				public void run() {
					JsonUtils jsonUtil = new JsonUtils();
					// Sends status code 20 for order_id with the stored user token; the call runs
					// on this worker thread.
					String orderData = httpGetUtil.changeOrderStatus_HttpGet(
							"http",
							userinfo.getUserInfo_String("USER_TOKEN_FROM"),
							order_id, 20);
					resp_do = jsonUtil.getMapFromJsonString_do(orderData,
							FatherContext);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 状态修改失败时留在本页
							if (resp_do == null) return;
							// This is the same object as the launching intent, so order_id,
							// actionName and the other original extras travel on; only the target
							// class and the added extras differ.
							Intent myintent = intent;
							myintent.putExtra("order_statusName", "维修工单");
							// starttime is forwarded, and copied to OrderInfo.startime, only when
							// the reply contains it.
							if (resp_do.get("starttime") != null) {
								myintent.putExtra(
										"starttime",
										resp_do.get("starttime").toString());
								OrderInfo.startime = resp_do.get("starttime").toString();
							}
							myintent.setClass(OrderWeixiuContentActivity.this,
									OrderWeixiuDoActivity.class);
							startActivity(myintent);
							// Finishing takes this screen off the back stack, so going back from
							// the next screen skips it.
							finish();

						}
					});
				}
			};
			getDataThread.start();

		}
	};

	View.OnClickListener myRefuseOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Reuses the launching intent as well, so the refuse screen receives all of its
			// extras.
			Intent myintent = intent;
			myintent.setClass(OrderWeixiuContentActivity.this,
					OrderWeixiuRefuseYuanActivity.class);
			startActivity(myintent);
			finish();
		}
	};
	View.OnClickListener myhistoryOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// A fresh intent, so the history list gets only order_id.
			Intent myintent = new Intent();
			myintent.putExtra("order_id", order_id);
			myintent.setClass(OrderWeixiuContentActivity.this,
					EleWXHistoryListActivity.class);
			startActivity(myintent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_order_weixiu_content);
		Button btn_order_do = (Button) findViewById(R.id.btn_order_do);
		Button btn_order_refuse = (Button) findViewById(R.id.btn_order_refuse);
		ImageView btn_order_history = (ImageView) findViewById(R.id.btn_order_history);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		actionName = intent.getStringExtra("actionName");
		if (actionName != null) {
			btn_order_do.setText(actionName);
		}
		// For the "继续" label, only the start and history actions remain.
		if ("继续".equals(actionName)) {
			btn_order_refuse.setVisibility(View.GONE);
		}

		// The request runs off the UI thread; the parsed map is applied on the UI thread.
		Thread getDataThread = new Thread() {
			@Override
			public void run() {

				String orderData = httpGetUtil.getOrderContent_HttpGet("http",
						userinfo.getUserInfo_String("USER_TOKEN_FROM"),
						order_id);
				datalist = jsonUtil.getMapFromJsonString_Order_WeiXiu_Content(
						orderData, context);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						initView(datalist);
					}
				});

			}
		};
		getDataThread.start();

		// Listeners are attached before the details arrive, so start and refuse work even while
		// loading; they depend only on order_id and intent, which are already set.
		btn_order_do.setOnClickListener(myDoOnClickListener);
		btn_order_refuse.setOnClickListener(myRefuseOnClickListener);
		btn_order_history.setOnClickListener(myhistoryOnClickListener);

	}

	public void initView(HashMap<String, Object> datalist) {
		TextView txt_wb_order_elevatornumber = (TextView) findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_elevatornumber_zhen = (TextView) findViewById(R.id.txt_wb_order_elevatornumber_zhen);
		TextView txt_wb_order_elevatortype = (TextView) findViewById(R.id.txt_wb_order_elevatortype);
		TextView txt_wb_order_faultPerson = (TextView) findViewById(R.id.txt_wb_order_faultPerson);
		TextView txt_wb_order_username = (TextView) findViewById(R.id.txt_wb_order_username);
		TextView txt_wb_order_faultPersonTelephone = (TextView) findViewById(R.id.txt_wb_order_faultPersonTelephone);
		TextView txt_wb_order_localdescription = (TextView) findViewById(R.id.txt_wb_order_localdescription);

		TextView txt_wb_order_maintainer = (TextView) findViewById(R.id.txt_wb_order_maintainer);
		TextView txt_wb_order_starttime = (TextView) findViewById(R.id.txt_wb_order_starttime);
		TextView txt_wb_order_upkeepcontractnumber = (TextView) findViewById(R.id.txt_wb_order_upkeepcontractnumber);
		// A null map leaves every view at its layout text. The keys do not follow the view names:
		// billnumber fills the elevator-number view, elevatornumber fills the _zhen view,
		// userCompany fills the username view, and createTime fills the start-time view.
		if (datalist != null) {
			txt_wb_order_elevatornumber.setText((CharSequence) datalist
					.get("billnumber"));
			txt_wb_order_elevatornumber_zhen.setText((CharSequence) datalist
					.get("elevatornumber"));
			txt_wb_order_elevatortype
					.setText((CharSequence) datalist.get("elevatortype"));
			txt_wb_order_faultPerson
					.setText((CharSequence) datalist.get("faultPerson"));
			txt_wb_order_username
					.setText((CharSequence) datalist.get("userCompany"));
			txt_wb_order_faultPersonTelephone
					.setText((CharSequence) datalist.get("faultPersonTelephone"));
			txt_wb_order_localdescription.setText((CharSequence) datalist
					.get("faultDescription"));
			txt_wb_order_maintainer
					.setText((CharSequence) datalist.get("maintainer"));
			txt_wb_order_starttime.setText((CharSequence) datalist.get("createTime"));
			txt_wb_order_upkeepcontractnumber
					.setText((CharSequence) datalist.get("upkeepcontractnumber"));

		}
	}
}
