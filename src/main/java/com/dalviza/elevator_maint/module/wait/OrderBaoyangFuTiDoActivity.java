/*
 * Runs one maintenance work order: it picks a checklist and photo/QR rules from
 * IsSelected_BaoYangOrder.BillModel, shows the items, and opens a per-item screen when one is
 * tapped. Checklist progress, the photo array and the pending-items text are kept in OrderInfo
 * under order_id, order_id+"pho" and order_id+"pend", so they survive leaving the screen. Pausing
 * sends the current state over HTTP on a worker thread and closes the screen only on success.
 * Finishing needs every item done and a non-empty pending text, then passes the collected strings
 * to OrderWBFuTiAssistsActivity.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_maint.common.adapter.ListViewIsCheckAdapter_FuTi;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.IsCanCheck_BaoYangOrder;
import com.dalviza.elevator_maint.entity.IsCanPhoto_BaoYangOrder;
import com.dalviza.elevator_maint.entity.IsSelected_BaoYangOrder;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.entity.WeBaoOrderArray;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.OrderWBFuTiAssistsActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;

public class OrderBaoyangFuTiDoActivity extends BaseActivity{

	Button btn_order_zanting, btn_order_finish;
	EditText result;
	String order_id = null;
	ListView listview_weibaocheck;

	String[] ArrayBao;
	ArrayList<String> arraylist;
	ListViewIsCheckAdapter_FuTi listViewIsCheckAdapter_futi;
	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	
	Spinner  maintainPorgrams;
	String results;
	/**
	 * Static, so it is shared by every instance of this screen; onCreate either seeds it or
	 * restores it from the stored photo record.
	 */
	public static String UrlPho[] = null;
	public int count_pho = 0;
	public int count_pho_sourt = 0;
	/**
	 * Defaults only; getValue and getValue_Finsh overwrite both before they are sent or passed on.
	 */
	String result_str = "无", check_list_str= "0,0,0,0,0";
	/**
	 * Records which BillModel branch initListView took; only 31 (half-month) turns on the photo/QR
	 * rules in the item click listener.
	 */
	int isCheck;
	String Type = null;
	
	String starttime = " ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_order_baoyang_do);
		
		order_id = getIntent().getStringExtra("order_id");
		result = (EditText) findViewById(R.id.result);
		btn_order_zanting = (Button) findViewById(R.id.btn_order_zanting);
		btn_order_finish = (Button) findViewById(R.id.btn_order_finish);
		listview_weibaocheck = (ListView) findViewById(R.id.listview);
		TextView text_starttime = (TextView) findViewById(R.id.starttime);
		TextView elevator = (TextView) findViewById(R.id.elevator);
		TextView location = (TextView) findViewById(R.id.location);
		TextView order_type = (TextView) findViewById(R.id.order_type);
		location.setText(OrderInfo.elevatorLocation);
		if (OrderInfo.equipmentNumber != null
				&& !"null".equals(OrderInfo.equipmentNumber)) {
			elevator.setText(OrderInfo.elevatorNumber + "("
					+ OrderInfo.equipmentNumber + ")");
		} else {
			elevator.setText(OrderInfo.elevatorNumber);
		}
		text_starttime.setText(OrderInfo.startime+" ");
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		
		// Must run before the order_type text is set, because it assigns Type and count_pho.
		initListView();
		
		order_type.setText(Type + "工单正在处理中");

		
		String orderString_pho = OrderInfo.getOrderWBInfo(order_id + "pho");
		// With no stored photo record, a new one is seeded using count_pho from initListView (5
		// for half-month, otherwise 0); otherwise the stored array is parsed.
		if (orderString_pho == null) {
			UrlPho =  OrderInfo.setOrderArry_Chushi(order_id + "pho",
					UrlPho, count_pho);
		}else{
			UrlPho = OrderInfo.getOrderArray(orderString_pho, OrderInfo.KEY_ORDER_ARRAY);
		}

		String orderString_pend = OrderInfo.getOrderWBInfo(order_id + "pend");
		// The stored value can be the literal text "null", which is skipped as well as a real
		// null.
		if (orderString_pend != null
				&& !"null".equals(orderString_pend)) {
			result.setText(orderString_pend);
		}
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_order_zanting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getValue();
				// The HTTP call runs off the main thread, and its outcome is posted back with
				// runOnUiThread because Toast and finish must run on the main thread.
				Thread getDataThread = new Thread() {
					@Override
					public void run() {
						// Status 30 is sent for a pause; the finish path passes 50 instead.
						String resp = httpGetUtil.hangWbOrder_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"), order_id, 30, check_list_str,
								result_str,"无","wu");
						final boolean paused = jsonUtil.isSuccess(resp);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 暂停失败时留在本页
								if (!paused) {
									Toast.makeText(getApplicationContext(), "暂停失败，请重新提交！", Toast.LENGTH_SHORT).show();
									return;
								}
								// Shared selection, check and photo state is reset only after a
								// successful pause, so the next order starts clean.
								IsSelected_BaoYangOrder.position = 0;
								IsCanCheck_BaoYangOrder.clearIsCheckArray();
								IsCanPhoto_BaoYangOrder.clearPhotoArray();
								finish();
							}
						});
					}
				};
				getDataThread.start();
			}
		});
		btn_order_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean IsFisih = getValue_Finsh();
				if (IsFisih == false) {
					Toast.makeText(getApplicationContext(), "请完成所有执行项目", Toast.LENGTH_SHORT).show();
				} else {
					// result_str was just read from the EditText by getValue_Finsh, so an empty
					// field stops the finish here.
					if (result_str.length() == 0) {
						Toast.makeText(getApplicationContext(), "未决事项输入不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// No request is made here; the assists screen receives status 50 along
						// with the checklist and pending strings.
						IsSelected_BaoYangOrder.position = 0;
						final Intent assitintent = new Intent();
						assitintent.putExtra("order_id", order_id);
						assitintent.putExtra("order_status", 50);
						assitintent.putExtra("check_list_str",check_list_str);
						assitintent.putExtra("result_str",result_str);
						assitintent.putExtra("BillModel", IsSelected_BaoYangOrder.BillModel+"");
						assitintent.setClass(OrderBaoyangFuTiDoActivity.this,OrderWBFuTiAssistsActivity.class);
						startActivity(assitintent);
						finish();
					   
						}


				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilding the adapter on every resume shows item states updated by the item screen and
		// scrolls back to the last tapped item.
		initListView();

		IsCanCheck_BaoYangOrder instance = IsCanCheck_BaoYangOrder.getInstance();
		// Cleared on each resume; the click listener sets it to true again only when item 27 of
		// the half-month list is tapped.
		instance.TwoPhoFihis = false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the pending text so that onCreate can put it back when this order is reopened.
		OrderInfo.setOrderWBInfo(order_id + "pend",
				result.getText().toString());
	}

	public void initListView() {
		WeBaoOrderArray weBaoBan = new WeBaoOrderArray();
		int BillModel = IsSelected_BaoYangOrder.BillModel;
		Log.e("执行前的BillModel", "BillModel" + BillModel);
		// Stays BanYue if BillModel matches none of the cases below.
		ArrayBao = weBaoBan.BanYue;

		switch (BillModel) {
		case 30:
			ArrayBao = weBaoBan.NianDu_FuTi;
			isCheck = 13;
			Type = "年度保";
			count_pho = 0;
			break;
		case 20:
			ArrayBao = weBaoBan.BanNian_FuTi;
			isCheck = 11;
			Type = "半年保";
			count_pho = 0;
			break;
		case 10:
			ArrayBao = weBaoBan.JiDu_FuTi;
			isCheck = 5;
			Type = "季度保";
			count_pho = 0;
			break;
		case 0:
			ArrayBao = weBaoBan.BanYue_FuTi;
			isCheck = 31;
			Type = "半月保";
			count_pho = 5;
			break;
		default:
			break;
		}

		listViewIsCheckAdapter_futi = new ListViewIsCheckAdapter_FuTi(this,
				order_id, ArrayBao);
		Log.e("============", "这是数组" + weBaoBan.BanYue);
		listview_weibaocheck.setAdapter(listViewIsCheckAdapter_futi);

		listview_weibaocheck.setOnItemClickListener(myOnItemClickListener);
		listview_weibaocheck.setSelection(IsSelected_BaoYangOrder.position);
	}

	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0,
				View arg1, int position, long arg3) {

			String QR = "0";
			String PH = "0";

			final Intent intent = new Intent();

			// Half-month maintenance: these items require photos, some also a QR scan
			if (isCheck == 31) {

				// Example: in the half-month list, tapping the first row (position 0) gives PH
				// "1", QR "1", count_pho_sourt 1 and item_number "1". Position 27 gives PH "1", QR
				// "0" and count_pho_sourt 3.
				if (position == 0 || position == 5 || position == 27
						|| position == 28) {
					PH = "1";
					switch (position) {
					case 0:
						count_pho_sourt = 1;
						break;
					case 5:
						count_pho_sourt = 2;
						break;
					case 27:
						count_pho_sourt = 3;
						IsCanCheck_BaoYangOrder instance = IsCanCheck_BaoYangOrder
								.getInstance();
						instance.TwoPhoFihis = true;
						break;
					case 28:
						count_pho_sourt = 5;
						break;
					}
					if (position == 0 || position == 28) {
						QR = "1";
					}
				}
			}

			intent.setClass(OrderBaoyangFuTiDoActivity.this,OrderBaoyangItemFuTiDoActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("item_content", ArrayBao[position]);
			// item_number is a 1-based string, while sort carries the 0-based position as an int.
			intent.putExtra("item_number", position + 1 + "");
			// Stored so that setSelection in initListView can return to this row after the item
			// screen closes.
			IsSelected_BaoYangOrder.position = position;
			intent.putExtra("QR", QR);
			intent.putExtra("PH", PH);
			intent.putExtra("sort", position);
			intent.putExtra("count_pho_sourt", count_pho_sourt);
			startActivity(intent);
		}
	};

				
	/**
	 * Refreshes result_str from the EditText and check_list_str from the stored checklist for this
	 * order, then returns whether OrderInfo reports every item finished.
	 */
	public boolean getValue_Finsh() {

			if (result.getText().toString() != null) {
				result_str = result.getText().toString();
			} 

		check_list_str = OrderInfo.getOrderWBInfo(order_id);
		
		return OrderInfo.IsAllFinished(order_id);
	}

	/**
	 * Same refresh as getValue_Finsh but without the completion check; the pause button calls it
	 * before sending.
	 */
	public void getValue() {
		if (result.getText().toString() != null) {
			result_str = result.getText().toString();
		}

		check_list_str = OrderInfo.getOrderWBInfo(order_id);
	}

	


}
