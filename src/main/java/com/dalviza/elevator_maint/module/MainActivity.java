/*
 * Menu screen with a back button and three buttons that open the report history, order history and
 * statistics screens through one shared click listener.
 */
package com.dalviza.elevator_maint.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dalviza.elevator_maint.module.data_statistics.StatisticsActivity;
import com.dalviza.elevator_maint.module.order_history.HistoryOrderActivity;
import com.dalviza.elevator_maint.module.report_history.ReportHistoryActivity;
import com.solledor.elevator_maint.R;

/**
 * 维保历史记录：历史报告、历史工单、工作量统计（维保页第7格进入）
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_history_main);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_history_main_report).setOnClickListener(myOnClickListener);
		findViewById(R.id.btn_history_main_order).setOnClickListener(myOnClickListener);
		findViewById(R.id.btn_history_main_statistics).setOnClickListener(myOnClickListener);
	}

	/**
	 * This is a field initializer, so it is already assigned when onCreate attaches it to the
	 * buttons. It tells the buttons apart by view id: any id other than the report and order
	 * buttons, including the statistics button, falls through to StatisticsActivity.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v.getId() == R.id.btn_history_main_report) {
				intent.setClass(MainActivity.this, ReportHistoryActivity.class);
			} else if (v.getId() == R.id.btn_history_main_order) {
				intent.setClass(MainActivity.this, HistoryOrderActivity.class);
			} else {
				intent.setClass(MainActivity.this, StatisticsActivity.class);
			}
			startActivity(intent);
		}
	};
}
