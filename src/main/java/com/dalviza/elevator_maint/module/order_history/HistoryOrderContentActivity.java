/*
 * Shows the details of one past order picked in HistoryOrderActivity. onCreate reads the order_id
 * and category extras. A background thread then fetches the order and parses it with one of two
 * JsonUtils parsers, chosen by category. Finally it posts initView to the UI thread to fill the
 * text fields. The parsed map lives in the datalist field: the worker writes it, and the posted
 * runnable reads it.
 */
package com.dalviza.elevator_maint.module.order_history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.HashMap;
import java.util.List;

public class HistoryOrderContentActivity extends BaseActivity
{
	ListView listview;
	SimpleAdapter simpledapter;
	/**
	 * Parsed order fields by key; initView fills nothing when this is null.
	 */
	HashMap<String, Object> datalist;
	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	String order_id;
	Intent intent;
	/**
	 * Defaults to 0 when the extra is absent, which selects the same parser as codes 10 and 30.
	 */
	int category = 0;
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_order_history_content);
		listview = (ListView) this.findViewById(R.id.listview);
		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}); 
		intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		category = intent.getIntExtra("category", 0);
		// Network and parsing stay off the UI thread; only initView is posted back, because it
		// touches views.
		Thread getDataThread = new Thread()
		{
			@Override
			public void run()
			{
				String orderData = httpGetUtil
						.getOrderContent_HttpGet("http",
								userinfo.getUserInfo_String("USER_TOKEN_FROM"),
								order_id);
				// Only 20 uses the other content parser. Every other value, including the default
				// 0, goes to getMapFromJsonString_history_WeiXiu_Content.
				if (category == 20)
					datalist = jsonUtil
							.getMapFromJsonString_history_WeiBao_Content(
									orderData, context);
				else
					datalist = jsonUtil
							.getMapFromJsonString_history_WeiXiu_Content(
									orderData, context);
				// Logs the raw reply at error level on every load.
				Log.e("historycontent", " " + orderData);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						initView(datalist);
					}
				});
			}
		};

		getDataThread.start();
	}

	/**
	 * @param data
	 *            初始化listview
	 */
	public void initListView(List<HashMap<String, Object>> data)
	{
		// Binds each row's title and content keys to the two text views of wb_order_content_item,
		// replacing any earlier adapter on the list.
		simpledapter = new SimpleAdapter(this, data,
				R.layout.wb_order_content_item, new String[]
				{ "title", "content" }, new int[]
				{ R.id.item_title, R.id.item_content });
		listview.setAdapter(simpledapter);
	}

	/**
	 * @param datalist
	 *            初始化页面
	 */
	public void initView(HashMap<String, Object> datalist)
	{
		// Fourteen text views are looked up on each call and filled from keys of the parsed map.
		TextView txt_wb_order_billnumber = (TextView) this
				.findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_elevatornumber = (TextView) this
				.findViewById(R.id.txt_wb_order_elevatornumber_zhen);
		TextView txt_wb_order_elevatortype = (TextView) this
				.findViewById(R.id.txt_wb_order_elevatortype);
		TextView txt_wb_order_faultPerson = (TextView) this
				.findViewById(R.id.txt_wb_order_faultPerson);
		TextView txt_wb_order_username = (TextView) this
				.findViewById(R.id.txt_wb_order_username);
		TextView txt_wb_order_faultPersonTelephone = (TextView) this
				.findViewById(R.id.txt_wb_order_faultPersonTelephone);
		TextView txt_wb_order_localdescription = (TextView) this
				.findViewById(R.id.txt_wb_order_localdescription);
		TextView txt_wb_order_maintainer = (TextView) this
				.findViewById(R.id.txt_wb_order_maintainer);
		TextView txt_wb_order_starttime = (TextView) this
				.findViewById(R.id.txt_wb_order_starttime);
		TextView txt_wb_order_upkeepcontractnumber = (TextView) this
				.findViewById(R.id.txt_wb_order_upkeepcontractnumber);
		TextView txt_wb_order_createTime = (TextView) this
				.findViewById(R.id.txt_wb_order_createtime);
		TextView txt_wb_order_completetime = (TextView) this
				.findViewById(R.id.txt_wb_order_completetime);
		TextView txt_wb_order_faulyquality = (TextView) this
				.findViewById(R.id.txt_wb_order_faulyquality);
		TextView txt_wb_order_result = (TextView) this
				.findViewById(R.id.txt_wb_order_result);
		// A null map leaves every field with its layout text. Otherwise each value is cast to
		// CharSequence, so entries must be text or absent, and an absent key passes null to
		// setText.
		if (datalist != null)
		{
			txt_wb_order_billnumber.setText((CharSequence) datalist
					.get("billnumber"));
			txt_wb_order_elevatornumber
					.setText((CharSequence) datalist.get("elevatornumber"));
			txt_wb_order_elevatortype.setText((CharSequence) datalist
					.get("elevatortype"));
			txt_wb_order_faultPerson.setText((CharSequence) datalist
					.get("faultPerson"));
			// The username view shows the usercompany value.
			txt_wb_order_username.setText((CharSequence) datalist
					.get("usercompany"));
			txt_wb_order_faultPersonTelephone
					.setText((CharSequence) datalist.get("faultPersonTelephone"));
			txt_wb_order_localdescription
					.setText((CharSequence) datalist.get("localdescription"));
			txt_wb_order_maintainer.setText((CharSequence) datalist
					.get("maintainer"));
			txt_wb_order_starttime.setText((CharSequence) datalist
					.get("starttime"));
			txt_wb_order_upkeepcontractnumber
					.setText((CharSequence) datalist.get("upkeepcontractnumber"));
			txt_wb_order_createTime
					.setText((CharSequence) datalist.get("createTime"));
			txt_wb_order_completetime.setText((CharSequence) datalist
					.get("completetime"));
			txt_wb_order_faulyquality.setText((CharSequence) datalist
					.get("faulyquality"));
			txt_wb_order_result.setText((CharSequence) datalist.get("result"));
		}
	}
}
