/*
 * Lists the user's reports in three categories, chosen with three buttons. onResume selects
 * category 10 and loads it. Each button highlights itself, hides the list behind the progress bar,
 * records the category and starts a myThread. myThread fetches and parses the list, then installs
 * it on the UI thread only if its category still matches the activity's field. Tapping a row opens
 * ReportWXContentActivity for categories 10 and 30, or ReportBYContentActivity for 20, passing the
 * row's "id" as "report_id".
 */
package com.dalviza.elevator_maint.module.report_manger;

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

import com.dalviza.elevator_maint.common.adapter.OrderListAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportMangerActivity extends BaseActivity {

	Button btn_weixiu, btn_weibao, btn_jixiu;
	ListView listview;
	ProgressBar progressbar;

	List<HashMap<String, Object>> datalist;
	SimpleAdapter simpledapter;

	/**
	 * Shared between the button handlers, the row listener, which picks the detail screen from it,
	 * and each myThread, which compares against it before showing results.
	 */
	int category = 10;// 当前报告类别：维修10，保养20，急修30；

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_report_manger_main);
		// 组件初始化；
		listview = (ListView) findViewById(R.id.listview_report_manger);
		btn_weixiu = (Button) findViewById(R.id.btn_weixiu);
		btn_weibao = (Button) findViewById(R.id.btn_weibao);
		btn_jixiu = (Button) findViewById(R.id.btn_jixiu);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		btn_weixiu.setOnClickListener(myOnClickListener);
		btn_weibao.setOnClickListener(myOnClickListener);
		btn_jixiu.setOnClickListener(myOnClickListener);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		// 取消按钮的响应事件；
		btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}

	/**
	 * Runs again every time the screen returns to the front, for example after leaving a report
	 * detail, so the list always falls back to category 10 and reloads it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
		btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
		btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
		category = 10;
		myThread getDataThread_weixiu = new myThread(10);
		getDataThread_weixiu.start();
	}

	// 按钮点击事件；
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View arg0) {
			// 维修报告按钮事件；
			if (arg0 == btn_weixiu) {
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));

				// 开启线程，直接完成转圈圈，动态加载数据；
				myThread getDataThread_weixiu = new myThread(10);
				category = 10;
				getDataThread_weixiu.start();
			}
			// 维保报告按钮事件；
			if (arg0 == btn_weibao) {
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				// 开启线程，直接完成转圈圈，动态加载数据；
				myThread getDataThread_weibao = new myThread(20);
				category = 20;
				getDataThread_weibao.start();
			}
			// 急修报告按钮事件；
			if (arg0 == btn_jixiu) {
				listview.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				btn_weixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_weibao.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_noselect_color));
				btn_jixiu.setTextColor(Color.parseColor(SettingInfo.order_content_label_text_select_color));
				// 开启线程，直接完成转圈圈，动态加载数据；
				myThread getDataThread_jixiu = new myThread(30);
				category = 30;
				getDataThread_jixiu.start();
			}

		}
	};

	// listview监听器
	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The adapter item is the row's map from the parsed list; its "id" entry identifies
			// the report to open.
			Map<String, String> map = (HashMap<String, String>) simpledapter
					.getItem(position);
			// 跳转到报告详细；
			Intent intent = new Intent();
			if (category == 10)
				intent.setClass(ReportMangerActivity.this,
						ReportWXContentActivity.class);
			if (category == 20)
				intent.setClass(ReportMangerActivity.this,
						ReportBYContentActivity.class);
			// 急修跳转到维修报告页面；
			if (category == 30)
				intent.setClass(ReportMangerActivity.this,
						ReportWXContentActivity.class);

			// If the row has no "id", the extra is null and the detail screen's fetch receives
			// null.
			intent.putExtra("report_id", map.get("id"));
			startActivity(intent);

		}
	};

	class myThread extends Thread {
		/**
		 * Shadows the activity's field of the same name; the check on the UI thread uses
		 * ReportMangerActivity.this.category to reach the outer one.
		 */
		private int category = 10;

		public myThread(int category_from) {
			category = category_from;
		}

		public void run() {
			HttpGetUtils httpGetUtil = new HttpGetUtils();
			JsonUtils jsonUtil = new JsonUtils();
			UserInfo userinfo = new UserInfo();

			// Sends the user token and user id read from UserInfo, with this thread's category as
			// the last argument.
			String orderData = httpGetUtil.getDataFromApi_Report_List("http",
					userinfo.getUserInfo_String("USER_TOKEN_FROM"),
					userinfo.getUserInfo_String("USER_ID_FROM"), 10, category);// category取值：维修报告10，保养报告20，急修报告30；
			final List<HashMap<String, Object>> list = jsonUtil.getMapFromJsonString_Report_List(orderData,
					FatherContext);

			// For example, tapping 20 and then 10 starts two threads. If the 20 response arrives
			// last, 20 != 10, so it is dropped and the category 10 list stays.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 只显示当前所选类别的报告，先发后到的旧请求结果丢弃
					if (category != ReportMangerActivity.this.category) return;
					datalist = list;
					initview();
				}
			});
		}
	}

	/**
	 * Hides the list behind the progress bar, then installs an OrderListAdapter that maps
	 * elevatorNumber, statusName and elevatorLocation into each row, and reveals the list. On a
	 * null or empty result the old adapter stays attached but the list remains hidden, and only
	 * the progress bar is cleared.
	 */
	public void initview() {
		progressbar.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		if (datalist != null && !datalist.isEmpty()) {
			// 修改适配器，输入结果；
			simpledapter = new OrderListAdapter(this, (ArrayList) datalist,
					R.layout.wb_listview_item, new String[] { "elevatorNumber",
							"statusName", "elevatorLocation" }, new int[] {
							R.id.item_title, R.id.item_statts,
							R.id.item_location });
			listview.setAdapter(simpledapter);
			listview.setOnItemClickListener(myItemClickListener);
			// 取消等待转盘，显示主页面；
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			// 暂无报告或请求失败：取消等待转盘，列表保持隐藏；
			progressbar.setVisibility(View.GONE);
		}
	}
}
