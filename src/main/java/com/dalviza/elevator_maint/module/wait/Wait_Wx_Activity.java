/*
 * Shows the user's order list fetched from the server, with a back button that closes the screen.
 * Every onResume hides the list, shows the progress bar and starts a myThread worker. The worker
 * fetches the orders, parses them into datalist and posts initListView to the UI thread, which
 * binds the adapter and swaps the progress bar for the list. Tapping a row opens a follow-up
 * screen chosen by the row's status.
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
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wait_Wx_Activity extends BaseActivity{
	Context context=this;
	ListView listview;
	
	List<HashMap<String, Object>> datalist;
	SimpleAdapter simpledapter;
	
	ProgressBar progressbar;
	private final String TAG="get  waitOreder";
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.wb_wait_wx_main); 
	   
    	//初始化界面
    	listview=(ListView) findViewById(R.id.listview_wait);
    	ImageButton btn_back=(ImageButton) findViewById(R.id.btn_back);
    	progressbar=(ProgressBar) findViewById(R.id.progressbar);
    	
    	btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Wait_Wx_Activity.this.finish();//点击返回按钮关闭界面  
				
			}
    		
    	});
    	
    	listview.setOnItemClickListener(myItemClickListener);
    }  
    @Override
    public void onResume(){
    	super.onResume();
    	
    	// Hiding the list first keeps old rows out of sight while the reload runs; only
    	// initListView shows it again.
    	listview.setVisibility(View.GONE);
    	progressbar.setVisibility(View.VISIBLE);
    	
    	myThread getDataThread_weixiu=new myThread(10);
		getDataThread_weixiu.start();
    }
    public void initListView(){
		// With no rows, the progress bar is hidden but the list stays hidden from onResume, so
		// neither is visible.
		if (datalist == null || datalist.isEmpty()) {
			progressbar.setVisibility(View.GONE);
		} else {
			simpledapter = new OrderListAdapter(this,(ArrayList<HashMap<String, Object>>) datalist, R.layout.wb_listview_item,   
					new String[] { "elevatorNumber", "statusName","elevatorLocation" },   
					new int[] {  R.id.item_title,R.id.item_statts, R.id.item_location });
			listview.setAdapter(simpledapter);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			
		}
	}
	AdapterView.OnItemClickListener myItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Display fields come from the adapter's item, while the elevator value is read from
			// datalist at the same position.
			Map<String, String> map = (HashMap<String, String>) simpledapter.getItem(position);
			Intent intent = new Intent();
			String statusName=map.get("statusName");
			String elevator=(String) datalist.get(position).get("elevator");
			
			intent.putExtra("elevator", elevator);
			
			// The three checks compare against distinct strings, so at most one sets the target.
			// In-progress orders open OrderWeixiuDoActivity directly. Pending and paused orders
			// open OrderWeixiuContentActivity with an actionName of execute or continue.
			if(statusName.equals("处理中")){
				
				intent.setClass(Wait_Wx_Activity.this, OrderWeixiuDoActivity.class);	
			}
			if(statusName.equals("待接受")){
				intent.setClass(Wait_Wx_Activity.this, OrderWeixiuContentActivity.class);
				intent.putExtra("actionName", "执行");	
			}
			if(statusName.equals("已暂停")){
				intent.setClass(Wait_Wx_Activity.this, OrderWeixiuContentActivity.class);
				intent.putExtra("actionName", "继续");	
			}
			// 其他状态的工单不打开任何页面
			if (intent.getComponent() == null) return;

			// Unmatched statuses have already returned, so these static OrderInfo fields are
			// overwritten only when a screen actually opens.
			OrderInfo.elevatorNumber=map.get("elevatorNumber");
			OrderInfo.elevatorLocation=map.get("elevatorLocation");
			// A missing startime key becomes the text "null " here, because string concatenation
			// renders null that way.
			OrderInfo.startime=map.get("startime")+" ";
			
			intent.putExtra("order_id", map.get("id"));
			
			startActivity(intent);
		}
		
	};


	/*
	 * 请求订单数据
	 */
	class myThread extends Thread{
		private int category;
		public myThread(int category_from){
			category=category_from;
		}
		public void run(){
			HttpGetUtils httpGetUtil=new HttpGetUtils();
			JsonUtils jsonUtil=new JsonUtils();
			UserInfo userinfo=new UserInfo();
			// This blocking request runs on the worker thread, and datalist is filled before the
			// UI update is posted.
			String orderData=httpGetUtil.getOrdersList_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"), userinfo.getUserInfo_String("USER_ID_FROM"), 9, 39, category);
			datalist=jsonUtil.getMapFromJsonString(orderData,context);
			
			// Views may only be touched on the UI thread, so the list refresh is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initListView();
				}
			});
		}
	};
}
