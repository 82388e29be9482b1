/*
 * Shows a list of past orders in three tabs keyed by the category codes 10, 20 and 30, and opens a
 * detail screen for a tapped row. onCreate marks tab 10 as selected and starts a myThread for it.
 * Each tab click hides the list, shows the progress bar, recolours the three buttons, records the
 * new category and starts another myThread. Each thread fetches and parses the list off the UI
 * thread, then hands it to initListView on the UI thread. The activity field category is shared
 * state: it drops stale replies and picks which detail activity a row opens.
 */
package com.dalviza.elevator_maint.module.order_history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrderActivity extends BaseActivity
{
	Button btn_jixiu, btn_weibao, btn_weixiu;
	ProgressBar progressbar;
	ListView listview;
	/**
	 * Latest parsed list; assigned only on the UI thread by a posted runnable and then read by
	 * initListView.
	 */
	List<HashMap<String, Object>> datalist;
	/**
	 * The item click listener reads rows back from this adapter by position, so it has to be the
	 * adapter currently attached to the list.
	 */
	SimpleAdapter simpledapter;
	// 10 维修, 20 维保, 30 急修
	int category = 10;
	/**
	 * Lets the worker thread hand the activity to the JSON parser as a Context.
	 */
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_order_history_main);

		listview = (ListView) this.findViewById(R.id.listview_history);
		btn_weixiu = (Button) this.findViewById(R.id.btn_weixiu);
		btn_weibao = (Button) this.findViewById(R.id.btn_weibao);
		btn_jixiu = (Button) this.findViewById(R.id.btn_jixiu);
		progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Tab 10 starts selected, matching the initial category of 10, so the first reply passes
		// the check in myThread.
		btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
		// 初始化数据在线程里面开始
		myThread getDataThread_weixiu = new myThread(10);
		getDataThread_weixiu.start();
		// One listener serves all three tabs and tells them apart by the clicked view.
		btn_weixiu.setOnClickListener(myOnClickListener);
		btn_weibao.setOnClickListener(myOnClickListener);
		btn_jixiu.setOnClickListener(myOnClickListener);
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener()
	{
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v)
		{
			// The three branches differ only in code and colours. A click on any tab, even the one
			// already shown, reloads it. For example, tapping tab 20 while 10 is loading sets
			// category to 20, so the later reply for 10 is dropped.
			if (v == btn_weixiu)
			{
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				myThread getDataThread_weixiu = new myThread(10);
				category = 10;
				getDataThread_weixiu.start();

			}
			if (v == btn_weibao)
			{
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				myThread getDataThread_weibao = new myThread(20);
				category = 20;
				getDataThread_weibao.start();
			}
			if (v == btn_jixiu)
			{
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				myThread getDataThread_jixiu = new myThread(30);
				category = 30;
				getDataThread_jixiu.start();

			}
		}
	};

	/**
	 * Loads one category's list. Its own category field shadows the activity's, so the reply can
	 * be checked against the tab selected when it lands.
	 */
	class myThread extends Thread
	{
		private int category;

		public myThread(int category_from)
		{
			category = category_from;
		}

		@Override
		public void run()
		{
			HttpGetUtils httpGetUtil = new HttpGetUtils();
			JsonUtils jsonUtil = new JsonUtils();
			UserInfo userinfo = new UserInfo();

			// Blocking network call, which is why it runs on this worker thread. The token and
			// user id come from stored user info, and category selects which orders are requested.
			String orderData = httpGetUtil.getOrdersList_HttpGet("http",
					userinfo.getUserInfo_String("USER_TOKEN_FROM"),
					userinfo.getUserInfo_String("USER_ID_FROM"),
					31,
					51, category);

			final List<HashMap<String, Object>> list = jsonUtil.getMapFromJsonString(orderData, context);

			// Views may only be touched on the UI thread, so building the adapter is posted there.
			// A reply for a tab that is no longer selected is dropped there, so a slower earlier
			// request cannot replace the list of the tab shown.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (category != HistoryOrderActivity.this.category) return;
					datalist = list;
					initListView();
				}
			});
		}
	}

	/**
	 * On null or empty data the progress bar is hidden and the list is left as it is: hidden after a
	 * tab switch, with any earlier adapter still attached.
	 */
	public void initListView()
	{
		if (datalist != null && !datalist.isEmpty())
		{
			simpledapter = new SimpleAdapter(this, datalist,
					R.layout.wb_listview_item,
					new String[]
					{ "elevatorNumber", "completetime", "elevatorLocation" },
					new int[]
					{ R.id.item_title, R.id.item_statts, R.id.item_location });

			listview.setAdapter(simpledapter);
			listview.setOnItemClickListener(myItemClickListener);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);

		} else
		{
			progressbar.setVisibility(View.GONE);
		}
	}

	// listview的事件监听
	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Uses the activity's current category, which matches the rows on screen because
			// replies for other tabs are dropped. Code 20 opens HistoryOrderWbContentActivity,
			// while 10 and 30 open HistoryOrderContentActivity. The row's "id" value and the
			// category travel as extras.
			if (category == 20)
			{
				@SuppressWarnings("unchecked")
				Map<String, String> map = (HashMap<String, String>) simpledapter
						.getItem(position);
				Intent intent = new Intent(HistoryOrderActivity.this,
						HistoryOrderWbContentActivity.class);
				intent.putExtra("order_id", map.get("id"));
				intent.putExtra("category", category);
				startActivity(intent);
			} else
			{
				@SuppressWarnings("unchecked")
				Map<String, String> map = (HashMap<String, String>) simpledapter
						.getItem(position);
				Intent intent = new Intent(HistoryOrderActivity.this,
						HistoryOrderContentActivity.class);
				intent.putExtra("order_id", map.get("id"));
				intent.putExtra("category", category);
				startActivity(intent);
			}

		}

	};
}
