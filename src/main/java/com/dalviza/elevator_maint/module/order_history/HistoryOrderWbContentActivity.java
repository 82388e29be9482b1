/*
 * Shows the details of one past order from the category 20 tab, which HistoryOrderActivity opens
 * with the order_id and category extras. The flow matches HistoryOrderContentActivity: a
 * background thread fetches and parses the order, then posts initView to the UI thread. This
 * screen uses the wb_order_history_wb_content layout, and initView fills nine fields. It leaves
 * out the fault person, telephone, location description, quality and result fields.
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

/**
 * 维保历史工单详情
 */
public class HistoryOrderWbContentActivity extends BaseActivity
{
	ListView listview;
	SimpleAdapter simpledapter;
	/**
	 * Parsed order map, written by the worker thread and read by the runnable it posts.
	 */
	HashMap<String, Object> datalist;
	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	String order_id;
	Intent intent;
	int category = 0;
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_order_history_wb_content);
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
		// With the extra sent by the list screen, category is 20, so the branch below picks
		// getMapFromJsonString_history_WeiBao_Content. Without the extra, 0 falls to the other
		// parser.
		category = intent.getIntExtra("category", 0);
		Thread getDataThread = new Thread()
		{
			@Override
			public void run()
			{
				// Same order-content request as the other detail screen; only the parser choice
				// and the shown fields differ.
				String orderData = httpGetUtil
						.getOrderContent_HttpGet("http",
								userinfo.getUserInfo_String("USER_TOKEN_FROM"),
								order_id);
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
		// Replaces the list's adapter with one binding each row's title and content keys to the
		// item's two text views.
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
		TextView txt_wb_order_billnumber = (TextView) this
				.findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_elevatornumber = (TextView) this
				.findViewById(R.id.txt_wb_order_elevatornumber_zhen);
		TextView txt_wb_order_elevatortype = (TextView) this
				.findViewById(R.id.txt_wb_order_elevatortype);
		TextView txt_wb_order_username = (TextView) this
				.findViewById(R.id.txt_wb_order_username);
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

		// When the map is null, the fields keep their layout text. Each value present must be a
		// CharSequence for the cast to succeed, and an absent key passes null to setText.
		if (datalist != null)
		{
			txt_wb_order_billnumber.setText((CharSequence) datalist
					.get("billnumber"));
			txt_wb_order_elevatornumber
					.setText((CharSequence) datalist.get("elevatornumber"));
			txt_wb_order_elevatortype.setText((CharSequence) datalist
					.get("elevatortype"));
			// The usercompany value feeds the username view.
			txt_wb_order_username.setText((CharSequence) datalist
					.get("usercompany"));
			txt_wb_order_maintainer.setText((CharSequence) datalist
					.get("maintainer"));
			txt_wb_order_starttime.setText((CharSequence) datalist
					.get("starttime"));
			txt_wb_order_upkeepcontractnumber
					.setText((CharSequence) datalist.get("upkeepcontractnumber"));
			txt_wb_order_createTime
					.setText((CharSequence) datalist.get("createTime"));
			txt_wb_order_completetime.setText((CharSequence) datalist.get("completetime"));
		}
	}
}
