/*
 * Shows the user's pending maintenance orders and opens the right follow-up page for a tapped one.
 * onResume shows the progress bar, hides the list and starts myThread(20). That thread fetches the
 * order list, parses it into datalist with JsonUtils, and has initListView bind an
 * OrderListAdapter on the UI thread. Tapping a row picks the next activity from statusName and
 * elevatorType. It then copies the elevator details into OrderInfo's static fields and sets
 * IsSelected_BaoYangOrder.BillModel before starting that activity.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.dalviza.elevator_maint.common.adapter.OrderListAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.IsSelected_BaoYangOrder;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代办工单的二级菜单——保养记录列表
 * 
 * */
public class Wait_By_Activity extends BaseActivity {

	private final String TAG = "get  waitOreder";
	SimpleAdapter simpledapter;
	Context context = this;
	/**
	 * Written by the worker thread, then read on the UI thread by initListView and the item click
	 * listener, which indexes it by the same position as the adapter.
	 */
	List<HashMap<String,Object>> datalist;
	ListView listview;

	ProgressBar progressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_by_main);

		listview = (ListView) findViewById(R.id.listview_wait);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		// 左上角退出箭头
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		// 监听列表某一项点击事件
		listview.setOnItemClickListener(myItemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		progressbar.setVisibility(View.VISIBLE);
		// The list stays hidden until initListView binds fresh data, so old rows cannot be tapped
		// while loading.
		listview.setVisibility(View.GONE);

		// 创建获取保养工单列表的线程对象
		myThread getDataThread_baoyang = new myThread(20);
		// 启动线程
		getDataThread_baoyang.start();
	}
	
	// listview的监听器，每个对象点击进去是不同的
		AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Each adapter item is a map from the parsed JSON, and its values are read as
				// Strings.
				Map<String, String> map = (HashMap<String, String>) simpledapter
						.getItem(position);
				Intent intent = new Intent();

				String statusName = map.get("statusName");
				// For "处理中", "扶梯" and "自动人行道" open OrderBaoyangFuTiDoActivity and any other type
				// opens OrderBaoyangDoActivity. Prefixing "" turns a null type into "null", so
				// equals returns false instead of throwing.
				if (statusName.equals("处理中")) {
					// 获取梯种类，根据不同梯种类跳转不同的界面 如果是扶梯和自动人行道
					if ("扶梯".equals("" + datalist.get(
							position).get("elevatorType"))
							|| "自动人行道".equals("" + datalist
									.get(position)
									.get("elevatorType"))) {
						intent.setClass(Wait_By_Activity.this,
								OrderBaoyangFuTiDoActivity.class);
					} else
						intent.setClass(Wait_By_Activity.this,
								OrderBaoyangDoActivity.class);

				}
				// "待接受" and "已暂停" open the same content page and differ only in the actionName
				// extra, "执行" or "继续".
				if (statusName.equals("待接受")) {
					intent.setClass(Wait_By_Activity.this,
							OrderBaoyangContentActivity.class);
					intent.putExtra("actionName", "执行");

				}
				if (statusName.equals("已暂停")) {
					intent.setClass(Wait_By_Activity.this,
							OrderBaoyangContentActivity.class);
					intent.putExtra("actionName", "继续");
				}
				// 其他状态的工单不打开任何页面
				if (intent.getComponent() == null) return;
				// 保存电梯信息，在后面的页面要显示的。
				OrderInfo.elevatorNumber = map.get("elevatorNumber");

				// These statics are overwritten on every row tap and are read by later pages, for
				// example OrderWeixiuDoActivity's header.
				OrderInfo.elevatorLocation = map.get("elevatorLocation");
				// A trailing space is appended; a missing key becomes "null " through string
				// concatenation.
				OrderInfo.startime = map.get("startime") + " ";

				OrderInfo.equipmentNumber = map.get("equipmentNumber");

				// The order id goes as an extra, while BillModel is parsed with Integer.parseInt
				// and stored statically. A missing or non-numeric BillModel throws
				// NumberFormatException before the page starts.
				intent.putExtra("order_id", map.get("id"));

				// 传递BillModel值。
				IsSelected_BaoYangOrder.BillModel = Integer.parseInt(map
						.get("BillModel"));

				// 跳转到对应界面
				startActivity(intent);

			}

		};
	
	class myThread extends Thread {
		//类型 10维修 20保养
        private int category;
        
        public myThread(int category_from) {
        	category = category_from;
        }
        
        /**
         * Sends the token, user id, the fixed values 9 and 39 and the category to
         * getOrdersList_HttpGet on this worker thread.
         */
        @Override
        public void run() {
			// 构建HttpGetUtil对象用于服务器间的通信
			HttpGetUtils httpGetUtil = new HttpGetUtils();
			// 构建JsonUtils对象用于解析返回的JSON
			JsonUtils jsonUtil = new JsonUtils();
			// 构建UserInfo对象用于存取用户信息
			UserInfo userinfo = new UserInfo();

			// 访问http库
			String orderData = httpGetUtil.getOrdersList_HttpGet(
					"http", userinfo.getUserInfo_String("USER_TOKEN_FROM"),
					userinfo.getUserInfo_String("USER_ID_FROM"),
					9,
					39,
					category);

			// 通过json文件，得到/res/layout/listview_item中各内容的实际内容
			datalist = jsonUtil.getMapFromJsonString(
					orderData, context);
			
			// 在UI线程更新界面
            runOnUiThread(new Runnable() {

                @Override
                public void run() {				
                    // initListView touches views, so it is posted to the UI thread after datalist
                    // is assigned.
                    initListView();
                    
                }
            });       
        }
    }
	
	public void initListView(){
        // With no data, only the progress bar is hidden and the list stays GONE, so the screen
        // shows neither.
        if (datalist == null || datalist.isEmpty()) {
            progressbar.setVisibility(View.GONE);
            return  ;
        }
         // The cast requires getMapFromJsonString to return an ArrayList, otherwise it throws
         // ClassCastException. The three keys bind in order to the title, status and location
         // views of wb_listview_item.
         simpledapter = new OrderListAdapter(
                this, (ArrayList<HashMap<String, Object>>) datalist,// 需要绑定的数据
                R.layout.wb_listview_item,// 每一行的布局
                // 动态数组中的数据源的键对应到定义布局的View中
                new String[] { "elevatorNumber", "statusName",
                        "elevatorLocation" }, new int[] { R.id.item_title,
                        R.id.item_statts, R.id.item_location });
        listview.setAdapter(simpledapter);//为ListView绑定适配器
        progressbar.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }
}
