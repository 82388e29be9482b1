/*
 * Collects a reason for refusing a work order and submits it. Tapping "完成" copies the text box
 * into result_str. A background thread then calls refuseOrder_HttpGet with the user token, order
 * id and that text, and afterwards posts finish() to the UI thread. The call's return value is not
 * read, so the page closes once the call returns.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

/**
 * 拒绝工单原因
 * 
 * */
public class OrderWeixiuRefuseYuanActivity extends BaseActivity{

	EditText result;
	Button btn_order_refuse_submit;

	String result_str = "未填写";
    String order_id = null;
    
    HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_order_weixiu_refuse_why);

		Intent intent = getIntent();
        // May be null if the caller supplied no "order_id"; it is passed as-is to the refuse
        // request.
        order_id = intent.getStringExtra("order_id");
        
        result = (EditText) findViewById(R.id.result);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);	//后退箭头
		btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		//“完成”按钮
		btn_order_refuse_submit = (Button) findViewById(R.id.btn_order_refuse_submit);
		
		//设置“完成”按钮监听器
		btn_order_refuse_submit.setOnClickListener(myRefuseOnClickListener);
	}
	
	//点击“完成”的响应事件
	View.OnClickListener myRefuseOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The text is read on the UI thread before the worker starts, so the request carries
			// what is on screen at the moment of the tap.
			getValue();
			Thread getDataThread = new Thread() {
				@Override
				public void run() {
					// Network access runs on this worker thread, because Android forbids it on the
					// UI thread.
					httpGetUtil.refuseOrder_HttpGet(
							"http",
							userinfo.getUserInfo_String("USER_TOKEN_FROM"),
							order_id,
							result_str);
					
						OrderWeixiuRefuseYuanActivity.this.runOnUiThread(new Runnable() {
							public void run() {						
								// finish() is posted to the UI thread only after the request call
								// has returned.
								finish();
							}
						});
				}
			};
			getDataThread.start();
		}
	};

	/**
	 * 获取用户输入的结果内容
	 */
	public void getValue(){
		if(result.getText().toString() != null) result_str = result.getText().toString();
	}
}
