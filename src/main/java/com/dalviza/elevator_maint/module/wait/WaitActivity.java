/*
 * Menu of pending work with three buttons that open the repair list, the maintenance list and the
 * plan screen. Two badges show how many repair and maintenance orders are waiting. Every onResume
 * starts two myThread_GetCount threads, one for category 10 and one for 20. Each fetches its count
 * over HTTP and posts it to the matching badge on the UI thread, so the counts refresh whenever
 * the user returns from a list.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.wait.plan.WaitPlanActivity;
import com.solledor.elevator_maint.R;

/**
 * 代办菜单选择界面（三种工单）
 * 
 * */
public class WaitActivity extends BaseActivity {

	private final String TAG = "get  waitOreder";
	
	int category=10;			//10维修 20保养
	
	TextView count_weixiu;
	TextView count_baoyang;	

	Button btn_weixiu;		//维修工单按钮
	Button btn_weibao;		//保养工单按钮
	Button btn_plan;		//计划按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_main);

		//"维修"按钮
		btn_weixiu = (Button) findViewById(R.id.btn_weixiu_wait);
		//”保养“按钮
		btn_weibao = (Button) findViewById(R.id.btn_weibao_wait);
		//”检测计划“按钮
		btn_plan = (Button) findViewById(R.id.btn_wait_plan);

		//维修工单数量显示
		count_weixiu = (TextView) findViewById(R.id.count_weixiu);
		//保养工单数量显示
		count_baoyang = (TextView) findViewById(R.id.count_baoyang);

		//左上角退出箭头
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		//点击以上三个按钮（维修、保养、计划）的监听器
		btn_weixiu.setOnClickListener(myOnClickListener);
		btn_weibao.setOnClickListener(myOnClickListener);
		btn_plan.setOnClickListener(myOnClickListener);
		
	}
	
	@Override
    public void onResume(){
        super.onResume();
        
        //创建获取维修、保养工单数量的线程对象
        myThread_GetCount getCountThread_weixiu = new myThread_GetCount(10);
        myThread_GetCount getCountThread_baoyang = new myThread_GetCount(20);
        //启动线程
        getCountThread_weixiu.start();
        getCountThread_baoyang.start();
        
    }
	
	//三个按钮的监听器
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		// One Intent is shared by all clicks. setClass replaces its target each time, and no
		// extras are ever added.
		Intent intent = new Intent();

		@Override
		public void onClick(View view) {

			//维修按钮的监听器
			if (view == btn_weixiu) {
				intent.setClass(WaitActivity.this, Wait_Wx_Activity.class);
				startActivity(intent);
			}

			//保养按钮的监听器
			if (view == btn_weibao) {
				intent.setClass(WaitActivity.this, Wait_By_Activity.class);
				startActivity(intent);
			}

			//计划按钮的监听器
			if (view == btn_plan) {
				intent.setClass(WaitActivity.this, WaitPlanActivity.class);
				startActivity(intent);
			}
		}
	};
	
	class myThread_GetCount extends Thread {
		//类型 10维修 20保养
        private int category;
        
        /**
         * This category belongs to the thread and hides WaitActivity's own field of the same name.
         */
        public myThread_GetCount(int category_from) {
        	category = category_from;
        }
        
        /**
         * Creates its own HttpGetUtils and UserInfo, and sends the token, user id and category to
         * getOrdersCount_HttpGet on this worker thread.
         */
        @Override
        public void run() {
			// 构建HttpGetUtil对象用于服务器间的通信
			HttpGetUtils httpGetUtil = new HttpGetUtils();

			// 构建UserInfo对象用于存取用户信息
			UserInfo userinfo = new UserInfo();

			// 获取该类型工单的数量
			final int orderCount = httpGetUtil.getOrdersCount_HttpGet(
					"http", userinfo.getUserInfo_String("USER_TOKEN_FROM"),
					userinfo.getUserInfo_String("USER_ID_FROM"), category);

			// 在UI线程更新界面
            runOnUiThread(new Runnable() {

                @Override
                public void run() {				
                	// The category picks which badge to update; any value other than 10 or 20
                	// changes nothing.
                	if(category==10){
                		count_weixiu.setText(orderCount+"");
                		// A zero count hides the badge. For example, 0 gives GONE, while 3 shows
                		// "3".
                		count_weixiu.setVisibility(orderCount!=0 ? View.VISIBLE : View.GONE);
                	}
                	if(category==20){
                		count_baoyang.setText(orderCount+"");
                		count_baoyang.setVisibility(orderCount!=0 ? View.VISIBLE : View.GONE);
                	}
                    
                }
            });       
        }
    }
}
