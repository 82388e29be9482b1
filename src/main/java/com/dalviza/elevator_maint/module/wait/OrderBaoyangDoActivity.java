/*
 * Runs one maintenance work order from a checklist. The static IsSelected_BaoYangOrder.BillModel
 * picks one of four item arrays, which are shown through ListViewIsCheckAdapter. Tapping an item
 * opens OrderBaoyangItemDoActivity with flags for QR scanning and photos. Pause sends the
 * checklist state and pending-matters text to the server on a worker thread. Finish checks that
 * every item is done and then hands over to OrderWBAssistsActivity. State is shared through
 * statics (IsSelected_BaoYangOrder, IsCanCheck_BaoYangOrder, IsCanPhoto_BaoYangOrder, UrlPho) and
 * through OrderInfo entries keyed by order_id, order_id+"pho" and order_id+"pend".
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

import com.dalviza.elevator_maint.common.adapter.ListViewIsCheckAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.IsCanCheck_BaoYangOrder;
import com.dalviza.elevator_maint.entity.IsCanPhoto_BaoYangOrder;
import com.dalviza.elevator_maint.entity.IsSelected_BaoYangOrder;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.entity.WeBaoOrderArray;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.OrderWBAssistsActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;

/**
 * 保养工单执行界面
 */
public class OrderBaoyangDoActivity extends BaseActivity {
	ListViewIsCheckAdapter listViewIsCheckAdapter; // 保养项的listview适配器
	Button btn_order_zanting, btn_order_finish; // 暂停，完成工单
	ListView listview_weibaocheck; // 保养项listview
	Spinner maintainPorgrams;

	String order_id = null, starttime = " "; // 工单入库id，开始的时间

	HttpGetUtils httpGetUtil = new HttpGetUtils(); // 连接网络的工具

	EditText result; // 未尽事项填写框
	String results;

	JsonUtils jsonUtil = new JsonUtils(); // 数据工具类

	UserInfo userinfo = new UserInfo(); // 用户登陆信息

	ArrayList<String> arraylist; // 定义一个数组

    /**
     * Static, so the item screens see the same photo array; it is loaded or created in onCreate
     * per order.
     */
    public static String[] UrlPho; //图片数组
	/**
	 * Set by initListView from the bill model (5, 2, 3 or 1) and passed when the photo array is
	 * first created.
	 */
	public int count_pho = 0;//必选拍照的item总数
	/**
	 * 1-based ordinal of the tapped photo item among the photo items, sent to the item screen; it
	 * is not reset, so items without photos carry the last value.
	 */
	public int count_pho_sourt = 0;//点击的象限之前必选拍照的item总计
	String result_str = "无";// 默认未尽事项为无
	/**
	 * Replaced by the stored OrderInfo entry for order_id in getValue and getValue_Finsh before it
	 * is sent.
	 */
	String check_list_str = "0,0,0,0,0";//点检项状态
	String[] ArrayBao; // 切换半月保等

	/**
	 * Tag set by initListView (28, 13, 14 or 16) that onItemClick compares to choose which
	 * positions require photos.
	 */
	int isCheck;//判断是否能够点击

	String Type=null;//区分是半月保和年度保


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_order_baoyang_do);

		// 接收工单入库id
		order_id = getIntent().getStringExtra("order_id");
		// 绑定内件
		result = (EditText) findViewById(R.id.result);
		// 控件绑定
		btn_order_zanting = (Button) findViewById(R.id.btn_order_zanting);
		btn_order_finish = (Button) findViewById(R.id.btn_order_finish);
		listview_weibaocheck = (ListView) findViewById(R.id.listview);// 绑定listview
		TextView text_starttime = (TextView) findViewById(R.id.starttime);// 绑定开始入库时间
		TextView elevator = (TextView) findViewById(R.id.elevator);// 绑定梯号
		TextView location = (TextView) findViewById(R.id.location);// 设备地址
		TextView order_type= (TextView) findViewById(R.id.order_type);//工单类型

		// 得到全局变量里存的地址信息
		location.setText(OrderInfo.elevatorLocation);

		// 设置梯号
		if (OrderInfo.equipmentNumber == null || "null".equals(OrderInfo.equipmentNumber)) {
			elevator.setText(OrderInfo.elevatorNumber);
		} else {
			elevator.setText(OrderInfo.elevatorNumber + "(" + OrderInfo.equipmentNumber + ")");
		}

		// 设置开始时间
		text_starttime.setText(OrderInfo.startime + " ");
		// 设置返回
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        //初始化listview
		initListView();
        // Type is only set inside initListView, so this line must stay after that call or it would
        // show "null".
        order_type.setText(Type+"工单正在处理中");

		//初始化图片数组(如果图片数据为空，就赋予新的空间给他)
		String orderString_pho = OrderInfo
				.getOrderWBInfo(order_id + "pho");
		// No stored photo data for this order yet, so a new array is created using the count_pho
		// that initListView just set.
		if (orderString_pho == null) {
			UrlPho = OrderInfo.setOrderArry_Chushi(order_id
					+ "pho", UrlPho, count_pho);
		} else {
			// 将数据转换成数组
			UrlPho = OrderInfo.getOrderArray(orderString_pho,
					OrderInfo.KEY_ORDER_ARRAY);
		}

		//初始化未尽事项输入框
		String orderString_pend = OrderInfo.getOrderWBInfo(order_id
				+ "pend");
		// 判断是否是第一次输入
		if (orderString_pho != null && !"null".equals(orderString_pho)) {
			result.setText(orderString_pend);
		}

		/**
		 * 返回按钮的监听事件，点击完成的操作
		 */
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		/**
		 * 暂停按钮的监听事件，点击完成的操作
		 */
		btn_order_zanting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 第一步先获取界面的值
				getValue();
				// 第二部将数据发送服务器的操作
				Thread getDataThread = new Thread() {@Override
					public void run() {
						// 创建一个http请求
						String resp = httpGetUtil.hangWbOrder_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"), order_id,
								30,check_list_str, result_str,"无" ,"wu");
						// Evaluated on the worker thread; only the boolean is passed to the UI
						// thread, where the Toast and finish must run.
						final boolean paused = jsonUtil.isSuccess(resp);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 暂停失败时留在本页
								if (!paused) {
									Toast.makeText(getApplicationContext(), "暂停失败，请重新提交！", Toast.LENGTH_SHORT).show();
									return;
								}
								//对listview恢复默认
								IsSelected_BaoYangOrder.position = 0;
								IsCanCheck_BaoYangOrder.clearIsCheckArray();
								IsCanPhoto_BaoYangOrder.clearPhotoArray();
								OrderBaoyangDoActivity.this.finish();
							}
						});
					}
				};
                getDataThread.start();
			}
		});

		/**
		 * 完成按钮的监听事件，点击完成的操作
		 */
		btn_order_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				//获得未尽事项和判断执行项目是否完成
				 boolean IsFisih=getValue_Finsh();
				 // Completeness is checked before the text, so an unfinished checklist reports
				 // that first even when the text box is also empty.
				 if (IsFisih==false){
					 Toast.makeText(getApplicationContext(), "请完成所有执行项目", Toast.LENGTH_SHORT)
							 .show();
				 } else if(result_str.length() == 0){
					 Toast.makeText(getApplicationContext(), "未决事项输入不能为空", Toast.LENGTH_SHORT)
							 .show();
				 }else{
					 // The selection is reset before leaving; check_list_str and result_str come
					 // from getValue_Finsh above.
					 IsSelected_BaoYangOrder.position = 0;
					 Intent assitintent = new Intent();
					 assitintent.putExtra("order_id", order_id);
					 assitintent.putExtra("order_status", 50);
					 assitintent.putExtra("check_list_str", check_list_str);
					 assitintent.putExtra("result_str", result_str);
					 assitintent.setClass(OrderBaoyangDoActivity.this, OrderWBAssistsActivity.class);
					 startActivity(assitintent);
					 OrderBaoyangDoActivity.this.finish();

				 }

			}
		});

	}

	/**
	 * listview的点击监听
	 */
	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
         String QR="0"; //是否需要扫二维码
		 String PH="0";//是否需要拍照
			// 跳转界面
			Intent intent = new Intent();
			//半月保下的点击拍照
			if (isCheck==28){
				// Half-month model: positions 0, 7, 12 and 26 need photos, giving ordinals 1, 2, 3
				// and 5; e.g. tapping position 7 sends PH "1", QR "0", count_pho_sourt 2 and
				// item_number "8".
				if (position==0||position==7||position==12||position==26){
					PH="1";
					switch (position){
						case 0:
							count_pho_sourt=1;
							break;
						case 7:
							count_pho_sourt=2;
							break;
						case 12:
							count_pho_sourt=3;
							IsCanCheck_BaoYangOrder.getInstance();
							// Only position 12 raises this flag; onResume clears it again when
							// this screen returns to the foreground.
							IsCanCheck_BaoYangOrder.TwoPhoFihis=true;
							break;
						case 26:
							count_pho_sourt=5;
							break;
					}
					//判断是否需要二维码
					if (position==0||position==26){
						QR="1";
					}
				}
			}
			//季度保判断
			if (isCheck==13){
				if (position==4||position==8){
					PH="1";
					switch (position){
						case 4:
							count_pho_sourt=1;
							break;
						case 8:
							count_pho_sourt=2;
							break;
					}

				}
			}
			//半年保判断
			if (isCheck==14){
				if (position==4||position==5||position==8){
					PH="1";
					switch (position){
						case 4:
							count_pho_sourt=1;
							break;
						case 5:
							count_pho_sourt=2;
							break;
						case 8:
							count_pho_sourt=3;
							break;
					}

				}
			}
			//年度保判断
			if (isCheck==16){
				if (position==9){
					PH="1";
					switch (position){
						case 9:
							count_pho_sourt=1;
							break;
					}

				}
			}
			intent.setClass(OrderBaoyangDoActivity.this, OrderBaoyangItemDoActivity.class);
			intent.putExtra("order_id", order_id);
			// position indexes ArrayBao directly because the adapter was built from that same
			// array in initListView.
			intent.putExtra("item_content", ArrayBao[position]);
			intent.putExtra("item_number", (position + 1) + "");
			// Stored so that initListView can scroll back to this item when the screen resumes.
			IsSelected_BaoYangOrder.position = position;
			//是否需要二维码扫描和拍照
			intent.putExtra("QR",QR);
			intent.putExtra("PH",PH);
			intent.putExtra("sort",position);
			intent.putExtra("count_pho_sourt",count_pho_sourt);
			startActivity(intent);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 对listview重新建立adpater，防止数据掉用错误
		initListView();
        //恢复保养项是否可以点击的state
		IsCanCheck_BaoYangOrder .getInstance();
		IsCanCheck_BaoYangOrder.TwoPhoFihis=false;
	}

    /**
     * 保存未尽事项输入框的内容
     */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the pending-matters text under order_id+"pend"; onCreate reads this key back when
		// the order is reopened.
		OrderInfo.setOrderWBInfo(order_id + "pend", result.getText()
				.toString());
	}

	/**
	 * 对listview初始化
	 */
	public void initListView() {
		WeBaoOrderArray weBaoBan=new WeBaoOrderArray();
		// 将数据绑定给adapter，并实例化listviewadapter
		int BillModel=IsSelected_BaoYangOrder.BillModel;
		Log.e("执行前的BillModel", "BillModel" + BillModel);
		// Default array; a BillModel outside 0/10/20/30 keeps BanYue but leaves isCheck, Type and
		// count_pho at their previous values.
		ArrayBao=weBaoBan.BanYue;
		switch (BillModel){
			case 0:
				ArrayBao = weBaoBan.BanYue;
				isCheck=28;
				Type="半月保";
				count_pho=5;
				break;
			case 10:
				ArrayBao = weBaoBan.JiDu;
				isCheck=13;
				Type="季度保";
				count_pho=2;
				break;
			case 20:
				ArrayBao = weBaoBan.BanNian;
				isCheck=14;
				Type="半年保";
				count_pho=3;
				break;
			case 30:
				ArrayBao = weBaoBan.NianDu;
				isCheck=16;
				Type="年度保";
				count_pho=1;
				break;
		}

		// A new adapter is built on every call, so it reads the current order state each time.
		listViewIsCheckAdapter = new ListViewIsCheckAdapter(this, order_id, ArrayBao);
		Log.e("============", "这是数组" + weBaoBan.BanYue);
		// 设置listview的adapter
		listview_weibaocheck.setAdapter(listViewIsCheckAdapter);
		listview_weibaocheck.setOnItemClickListener(myOnItemClickListener);
		// 当listview数据发生改变时，跳转到选中效果的位置
		listview_weibaocheck.setSelection(IsSelected_BaoYangOrder.position);
	}

	/**
	 * Same reads as getValue, plus it returns OrderInfo's judgement of whether all items for
	 * order_id are done.
	 */
	public boolean getValue_Finsh() {
		//获取到文本框的值
		if (result.getText().toString() != null) {
			result_str = result.getText().toString();
		}
		check_list_str=OrderInfo.getOrderWBInfo(order_id);
		return OrderInfo.IsAllFinished(order_id);
	}
	/**
	 * 获取点检项数据
	 */

	public void getValue() {
		//获取到文本框的值
		if (result.getText().toString() != null) {
			result_str = result.getText().toString();
		}
		check_list_str=OrderInfo.getOrderWBInfo(order_id);
	}

}
