/*
 * Lists the user's past reports in categories 10, 20 and 30, chosen with three buttons, and opens
 * HistoryReportContentActivity for a tapped row. Each switch hides the list, shows the progress
 * bar, recolours the buttons and starts a myThread. That thread fetches and parses the list off
 * the UI thread, then posts the result back. The activity's category field records the latest
 * choice, so a late result from an older request is dropped. initview builds the adapter from
 * datalist, and the item listener reads rows back from that adapter.
 */
package com.dalviza.elevator_maint.module.report_history;

import android.annotation.SuppressLint;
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

/**
 * 报修历史
 */
public class ReportHistoryActivity extends BaseActivity {
	ListView listview;
	Button btn_weixiu, btn_weibao,btn_jixiu;
	List<HashMap<String, Object>> datalist;
	SimpleAdapter simpledapter;
	ProgressBar progressbar;
	/**
	 * Written by the button handler and read by the posted Runnable, both on the UI thread. Its
	 * starting value matches the category fetched first in onCreate.
	 */
	int category = 10;// 当前报告类别：维修10，保养20，急修30；

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_report_history_main);

		listview=(ListView) findViewById(R.id.listview_report_history);
		btn_weixiu=(Button) findViewById(R.id.btn_weixiu);
		btn_weibao=(Button) findViewById(R.id.btn_weibao);
		btn_jixiu=(Button) findViewById(R.id.btn_jixiu);
		progressbar=(ProgressBar) findViewById(R.id.progressbar);

		// 关闭本页面
		final ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportHistoryActivity.this.finish();
			}
		});
		
		// The first load highlights and fetches category 10, matching the field's starting value.
		// The other two buttons keep their layout colours.
		btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
		myThread getDataThread_weixiu = new myThread(10);
		getDataThread_weixiu.start();
		
		// One listener serves all three buttons and tells them apart by comparing view identity.
		btn_weixiu.setOnClickListener(myOnClickListener);
		btn_weibao.setOnClickListener(myOnClickListener);
		btn_jixiu.setOnClickListener(myOnClickListener);

	}

	/**
	 * 用布局文件初始化view
	 */
	public void initview() {
		if (datalist != null) {
			if (!datalist.isEmpty()) {
				// Row i shows the elevatorNumber, completetime and elevatorLocation values of
				// datalist item i. A new adapter replaces the old one on every successful load.
				simpledapter = new SimpleAdapter(this, datalist,
						R.layout.wb_listview_item, new String[] {
								"elevatorNumber", "completetime",
								"elevatorLocation" }, new int[] {
								R.id.item_title, R.id.item_statts,
								R.id.item_location });
				listview.setAdapter(simpledapter);
				listview.setOnItemClickListener(myItemClickListener);
				progressbar.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
		if (datalist == null || datalist.isEmpty()) {
			// 暂无报告或请求失败：取消等待转盘，列表保持隐藏；
			progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * 单击事件
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View view) {
			// The three branches differ only in which button is highlighted and which category is
			// set. Setting category before starting the thread matters: if 20 is tapped and then
			// 30, the category-20 result arrives while the field holds 30 and is discarded.
			if (view == btn_weixiu) {
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				
				category = 10;
				myThread getDataThread_weixiu = new myThread(10);
				getDataThread_weixiu.start();
			}
			if (view == btn_weibao) {
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				
				category = 20;
				myThread getDataThread_weibao = new myThread(20);
				getDataThread_weibao.start();
			}
			if (view == btn_jixiu) {
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				
				category = 30;
				myThread getDataThread_jixiu = new myThread(30);
				getDataThread_jixiu.start();
			}
		}
	};

	// 内部类：子线程 获取报备数据
	class myThread extends Thread {
		/**
		 * This field shadows the activity's category. Inside run the bare name means this thread's
		 * category, while ReportHistoryActivity.this.category means the current selection.
		 */
		private int category;

		public myThread(int category_from) { // 构造函数
			category = category_from;
		}

		public void run() {
			// 获取数据
			HttpGetUtils httpGetUtil = new HttpGetUtils();
			JsonUtils jsonUtil = new JsonUtils();
			UserInfo userinfo = new UserInfo();
			String orderData = httpGetUtil.getDataFromApi_Report_List(
					"http",
					userinfo.getUserInfo_String("USER_TOKEN_FROM"),
					userinfo.getUserInfo_String("USER_ID_FROM"), 20,category);
			// Declared final so the posted Runnable can capture it.
			final List<HashMap<String, Object>> list = jsonUtil.getMapFromJsonString_Report_List(orderData,
					FatherContext);
			// Both the check and the assignment run on the UI thread, so the comparison sees the
			// latest tap.
			runOnUiThread(new Runnable() {
				public void run() {
					// 只显示当前所选类别的报告，先发后到的旧请求结果丢弃
					if (category != ReportHistoryActivity.this.category) return;
					datalist = list;
					initview();
				}
			});
		}
	}

	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) { // position 是被选中的那一行的位置
			// The item is the row map the parser produced, so its id value must be a String. It is
			// passed as a String extra, and a value of another type throws ClassCastException
			// here.
			@SuppressWarnings("unchecked")
			Map<String, String> map = (HashMap<String, String>) simpledapter
					.getItem(position);
			Intent intent = new Intent();
			intent.setClass(ReportHistoryActivity.this,
					HistoryReportContentActivity.class);
			// Read back as report_id by HistoryReportContentActivity. A row without an id sends
			// null.
			intent.putExtra("report_id", map.get("id"));
			ReportHistoryActivity.this.startActivity(intent);
		}
	};

}
