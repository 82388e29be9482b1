/*
 * Shows the details of one past report. onCreate reads the report_id extra and starts a worker
 * thread, which fetches the report with the stored user token and parses it into a map. The map is
 * stored in datalist and passed through runOnUiThread to initView, which fills thirteen TextViews
 * by key. initView looks views up in the layout set by setContentView, so it must run after
 * onCreate has set it.
 */
package com.dalviza.elevator_maint.module.report_history;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.HashMap;

/**
 * 历史报修内容显示
 */
public class HistoryReportContentActivity extends BaseActivity {

	/**
	 * Parsed report keyed by field name. It is null until the worker thread assigns the parser's
	 * result, and it stays null if the parser returns null.
	 */
	HashMap<String, Object> datalist;
	Intent intent;
	/**
	 * Set from the launching Intent, where ReportHistoryActivity stores the tapped row's id value.
	 * If the extra is absent it stays null and is passed to the request as null.
	 */
	String report_id=null;
	/**
	 * These helpers are created with the activity and used only from the worker thread started in
	 * onCreate.
	 */
	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	
	// 初始化
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_history_report_content);

		final ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryReportContentActivity.this.finish();
			}
		});

		intent = getIntent();
		report_id= intent.getStringExtra("report_id");
		// The fetch and parse run off the main thread. Views may only be touched on the UI thread,
		// which is why initView is posted back with runOnUiThread.
		Thread getDataThread = new Thread() {
			@Override
			public void run() {
				String orderData = httpGetUtil.getReportContent_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"),report_id);
				// Concatenating a space makes the logged message a non-null string even when
				// orderData is null.
				Log.e("历史报告",orderData+" ");
				HistoryReportContentActivity.this.datalist= jsonUtil.getMapFromJsonString_Report_WeiXiu_History_Content(orderData, FatherContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView(HistoryReportContentActivity.this.datalist);
					}
				});
			}
		};
		getDataThread.start();
	}
	
	/**
	 * Each value is cast to CharSequence, so anything the parser stores under these keys must be a
	 * String or another CharSequence, or a ClassCastException is thrown. A missing key yields
	 * null, which TextView.setText shows as empty text.
	 */
	public void initView(HashMap<String, Object> datalist){
		TextView txt_wb_order_elevatornumber = (TextView) findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_starttime = (TextView) findViewById(R.id.txt_wb_order_starttime);
		TextView txt_wb_order_completetime = (TextView) findViewById(R.id.txt_wb_order_completetime);
		TextView txt_wb_order_maintenancename = (TextView) findViewById(R.id.txt_wb_order_maintenancename);
		TextView txt_wb_order_company = (TextView) findViewById(R.id.txt_wb_order_company);
		TextView txt_wb_order_localdescription = (TextView) findViewById(R.id.txt_wb_order_localdescription);
		TextView txt_wb_order_faultQuality = (TextView) findViewById(R.id.txt_wb_order_faultQuality);
		TextView txt_wb_order_result = (TextView) findViewById(R.id.txt_wb_order_result);
		TextView txt_wb_order_envandsafe = (TextView) findViewById(R.id.txt_wb_order_envandsafe);
		TextView txt_wb_order_resolvequestion = (TextView) findViewById(R.id.txt_wb_order_resolvequestion);
		TextView txt_wb_order_servicelevel = (TextView) findViewById(R.id.txt_wb_order_servicelevel);
		TextView txt_wb_order_serviceattidute = (TextView) findViewById(R.id.txt_wb_order_serviceattidute);
		TextView txt_wb_order_suggestions = (TextView) findViewById(R.id.txt_wb_order_suggestions);

		// With no parsed data, every field keeps the text it has in the layout.
		if(datalist!=null){
			txt_wb_order_elevatornumber.setText((CharSequence) datalist.get("elevatornumber"));
			txt_wb_order_starttime.setText((CharSequence) datalist.get("starttime"));
			txt_wb_order_completetime.setText((CharSequence) datalist.get("completetime"));
			txt_wb_order_maintenancename.setText((CharSequence) datalist.get("maintenancename"));
			txt_wb_order_company.setText((CharSequence) datalist.get("company"));
			txt_wb_order_localdescription.setText((CharSequence) datalist.get("localdescription"));
			txt_wb_order_faultQuality.setText((CharSequence) datalist.get("faultQuality"));
			txt_wb_order_result.setText((CharSequence) datalist.get("result"));
			txt_wb_order_envandsafe.setText((CharSequence) datalist.get("envandsafe"));
			txt_wb_order_resolvequestion.setText((CharSequence) datalist.get("resolvequestion"));
			txt_wb_order_servicelevel.setText((CharSequence) datalist.get("servicelevel"));
			txt_wb_order_serviceattidute.setText((CharSequence) datalist.get("serviceattidute"));
			txt_wb_order_suggestions.setText((CharSequence) datalist.get("suggestions"));
		}
	}
}
