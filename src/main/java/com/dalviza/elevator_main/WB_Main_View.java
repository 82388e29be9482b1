/*
 * Builds the maintenance home screen: a seven-cell grid menu and an employee-info button, each
 * opening its own activity or dialog. The constructor only inflates the layout, so onCreate must
 * be called afterwards to bind views, build the menu and start three worker threads. Each thread
 * fetches the order count for one category (10, 20 or 30), stores it in a shared field and posts a
 * refresh to the grid. The grid shows categories 10 plus 20 on the second cell and category 30 on
 * the third.
 */
package com.dalviza.elevator_main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dalviza.elevator_main.utils.dialog.AttDialog;
import com.dalviza.elevator_maint.common.adapter.MainGrideViewAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.employee.AttendanceActivity;
import com.dalviza.elevator_maint.module.employee.EmployeeInforActivity;
import com.dalviza.elevator_maint.module.order_history.HistoryOrderActivity;
import com.dalviza.elevator_maint.module.order_quick.OrderQuickActivity;
import com.dalviza.elevator_maint.module.report_history.ReportHistoryActivity;
import com.dalviza.elevator_maint.module.report_manger.ReportMangerActivity;
import com.dalviza.elevator_maint.module.wait.WaitActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WB_Main_View extends View {
	Context context;
	View view;
	GridView gridview;
	Button Btn_employee_infor;
	/**
	 * Per-category order counts, written by the worker threads and read in the refresh each thread
	 * posts to the grid; they stay at 0 until a request returns.
	 */
	int count_weixiu=0;
	int count_baoyang=0;
	int count_jixiu=0;


	public WB_Main_View(Context context) {
		super(context);
		this.context=context;
		view = LayoutInflater.from(context).inflate(R.layout.m_activity_wb_main, null);
	}

	public View getView(){
		return view;
	}

	/**
	 * This is not an Activity callback: the owner must call it after construction and before the
	 * grid is used, since gridview stays null until then.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// 初始化 控件
		gridview = (GridView) view.findViewById(R.id.main_gridview);
		Btn_employee_infor = (Button) view.findViewById(R.id.btn_employee_infor);
		Log.e("", "这是新的IP203.0.113.11:50020");

		// 线程 取得三类工单数
		myThread_GetCount getCountThread_weixiu = new myThread_GetCount(10);
		myThread_GetCount getCountThread_baoyang = new myThread_GetCount(20);
		myThread_GetCount getCountThread_jixiu = new myThread_GetCount(30);
		getCountThread_weixiu.start();
		getCountThread_baoyang.start();
		getCountThread_jixiu.start();

		// 项目标题 等等的保存
		/** 支持MyGridview多个圖標和文字 **/
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
		 
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.wb_icon_daiban);// 图像资源的ID
		map.put("ItemText", "我的出勤");
		map.put("Count", 0);
		meumList.add(map);
		
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.wb_icon_myproject);// 图像资源的ID
		map1.put("ItemText", "我的待办");
		// The threads have only just started, so these fields usually still read 0 here; the real
		// values arrive through the refresh in myThread_GetCount.
		map1.put("Count", count_weixiu+count_baoyang);
		meumList.add(map1);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.wb_icon_order_quick);// 图像资源的ID
		map2.put("ItemText", "急修工单");
		map2.put("Count", count_jixiu);
		meumList.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.wb_icon_order_hisotry);// 图像资源的ID
		map3.put("ItemText", "历史工单");
		map3.put("Count", 0);
		meumList.add(map3);
		
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.wb_icon_report_manager);// 图像资源的ID
		map4.put("ItemText", "报告管理");
		map4.put("Count", 0);
		meumList.add(map4);
		
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", R.drawable.wb_icon_report_history);// 图像资源的ID
		map5.put("ItemText", "历史报告");
		map5.put("Count", 0);
		meumList.add(map5);

		
		// The seventh cell carries only an image, with no text or count; tapping it opens
		// MainActivity.
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemImage", R.drawable.wb_dot);// 图像资源的ID
		meumList.add(map6);

		// 新建适配器
		MainGrideViewAdapter saItem = new MainGrideViewAdapter(context, meumList, R.layout.wb_main_item, 
				new String[]{"ItemImage", "ItemText"}, new int[]{R.id.ItemImage, R.id.ItemText});
		// 配置适配器
		gridview.setAdapter(saItem);

		// 添加Item点击监听
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,// The AdapterView
														// where the click
														// happened
					View view,// The view within the AdapterView that was
								// clicked
					int position,// The position of the view in the adapter
					long id// The row id of the item that was clicked
			) {
				// Positions are zero-based, so adding 1 matches the item numbers in meumList
				// order: tapping the third cell (position 2) gives case 3 and opens
				// OrderQuickActivity. Reordering meumList requires reordering these cases.
				switch (position + 1) {
				case 1: {
					new AttDialog(context, R.style.dialog_m_attend).show();
				}
					break;
				case 2: {
					Intent intent = new Intent();
					intent.setClass(context, WaitActivity.class);
					context.startActivity(intent);
				}
					break;
				case 3: {
					Intent intent = new Intent();
					intent.setClass(context, OrderQuickActivity.class);
					context.startActivity(intent);
				}
					break;
				case 4: {
					Intent intent = new Intent();
					intent.setClass(context, HistoryOrderActivity.class);
					context.startActivity(intent);
				}
					break;
				case 5: {
					Intent intent = new Intent();
					intent.setClass(context, ReportMangerActivity.class);
					context.startActivity(intent);
				}
					break;
				case 6: {
					Intent intent = new Intent();
					intent.setClass(context, ReportHistoryActivity.class);
					context.startActivity(intent);
				}
					break;
				case 7: {
					Intent intent = new Intent();
					intent.setClass(context, com.dalviza.elevator_maint.module.MainActivity.class);
					context.startActivity(intent);
				}
					break;
				}

			}
		});

		// 设置员工信息
		Btn_employee_infor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context,EmployeeInforActivity.class);
				context.startActivity(intent);		
			}
		});
	}

	// 线程-----------按类别取得工单数
	class myThread_GetCount extends Thread {
		/**
		 * Category code sent with the request: 10 and 20 feed the to-do cell and 30 the third
		 * cell; for any other code the fetched count is discarded.
		 */
		private int category;

		public myThread_GetCount(int category_from) {
			category = category_from;
		}

		public void run() {
			HttpGetUtils httpGetUtil = new HttpGetUtils();
			UserInfo userinfo = new UserInfo();
			// Blocks this worker thread on the HTTP request, using the token and user id stored in
			// UserInfo.
			int orderCount = httpGetUtil.getOrdersCount_HttpGet("http", userinfo
					.getUserInfo_String("USER_TOKEN_FROM"), userinfo
					.getUserInfo_String("USER_ID_FROM"), category);
			if (category == 10) {
				count_weixiu = orderCount;
			}
			if (category == 20) {
				count_baoyang = orderCount;
			}
			if (category == 30) {
				count_jixiu = orderCount;
			}
			// 取得后在界面线程更新待办数和急修数
			gridview.post(new Runnable() {
				@SuppressWarnings("unchecked")
				public void run() {
					((HashMap<String, Object>) gridview.getAdapter().getItem(1)).put("Count", count_weixiu+count_baoyang);
					((HashMap<String, Object>) gridview.getAdapter().getItem(2)).put("Count", count_jixiu);
					((MainGrideViewAdapter) gridview.getAdapter()).notifyDataSetChanged();
				}
			});
		}
	}

}
