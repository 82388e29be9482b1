/*
 * Lets a worker fill in a repair work order and then either pause it or move it on. It shows the
 * elevator number, location and start time from OrderInfo's static fields, reads three text
 * inputs, and takes a fault cause from whichever of four radio rows was last tapped. The *_str
 * fields are the shared state: each starts as "未填写", and getValue() and the radio listeners
 * overwrite them. Both buttons call getValue() before reading them. Pausing sends them to the
 * server on a background thread and closes the page only if JsonUtils reports success. Advancing
 * needs all three texts non-empty and passes them as extras to OrderAssistsActivity.
 */
package com.dalviza.elevator_maint.module.wait;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.OrderAssistsActivity;
import com.solledor.elevator_maint.R;

/**
 * 维修工单处理界面
 * 
 * */
public class OrderWeixiuDoActivity extends BaseActivity{

	EditText localdescription;
	EditText makesteps;
	Spinner faultquality;  //故障原因（spinner）
	EditText result;
	Button btn_order_zanting;	//“暂停”按钮
	Button btn_order_finish;	//“下一步”按钮

	//四个radio选项
	RelativeLayout relat_wb_wait_order_do_radio_1;
	RelativeLayout relat_wb_wait_order_do_radio_2;
	RelativeLayout relat_wb_wait_order_do_radio_3;
	RelativeLayout relat_wb_wait_order_do_radio_4;
	//radio显示状态对应图片
	ImageView relat_wb_wait_order_do_radio_1_img;
	ImageView relat_wb_wait_order_do_radio_2_img;
	ImageView relat_wb_wait_order_do_radio_3_img;
	ImageView relat_wb_wait_order_do_radio_4_img;
	
	String results;
	String makestepss;
	String faultqualitys;
	String localdescriptions;
	
	String starttime = " ";
    String order_id = null;
    
    /**
     * Used from the pause thread rather than on the UI thread.
     */
    HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	/**
	 * Supplies the request token through getUserInfo_String("USER_TOKEN_FROM").
	 */
	UserInfo userinfo = new UserInfo();
	
	//用于spinner
	private ArrayAdapter<String> adapter;
	//故障原因选项
	String[] array_spinner = {"调整不到位", "顾客使用不当", "部件问题", "其他问题"};
	
	//默认输入内容
	String localDescription_str = "未填写";
	/**
	 * getValue() overwrites these defaults only for non-empty inputs, so a blank field is sent as
	 * "未填写". faultQuality_str changes only when a radio row is tapped.
	 */
	String makesteps_str = "未填写";
	String faultQuality_str = "未填写";
	String result_str = "未填写";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_wait_order_weixiu_do);

		Intent intent = getIntent();
        // Stays null if the starting intent carried no "order_id"; it is forwarded unchanged to
        // both the pause request and the next screen.
        order_id = intent.getStringExtra("order_id");
        
        localdescription = (EditText) findViewById(R.id.localdescription);
        makesteps = (EditText) findViewById(R.id.makesteps);
        faultquality = (Spinner) findViewById(R.id.faultquality);
        result = (EditText) findViewById(R.id.result);

        intent.getStringExtra("elevator");
        TextView text_starttime = (TextView) findViewById(R.id.starttime);
        
        //获取电梯位置，设置选中的电梯位置显示
		TextView elevator = (TextView) this
				.findViewById(R.id.elevator);
		TextView location = (TextView) this.findViewById(R.id.location);

		// These static fields are written by the screen that opened this one, as Wait_By_Activity
		// does just before starting a detail page, so they reflect the last tapped order.
		location.setText(OrderInfo.elevatorLocation);
		elevator.setText(OrderInfo.elevatorNumber);

        text_starttime.setText(OrderInfo.startime);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);	//后退箭头
		btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		//暂停按钮
		btn_order_zanting = (Button) findViewById(R.id.btn_order_zanting);
		
		//“下一步”按钮（实为显示填写完成情况的按钮）
		btn_order_finish = (Button) findViewById(R.id.btn_order_finish);
		
		//用于故障原因显示的spinner初始化
		adapter = new ArrayAdapter<String>(OrderWeixiuDoActivity.this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
		faultquality.setAdapter(adapter);
		
		//设置暂停按钮监听器
		btn_order_zanting.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// The result of getValue() is ignored here, so a pause is allowed with incomplete
				// input. For example, with only the description typed as "门不关", the request sends
				// "门不关", then "未填写" for the steps and result, plus whatever fault cause is set.
				getValue();
				
				// The HTTP call runs off the main thread, because Android rejects network access
				// on the UI thread.
				Thread getDataThread = new Thread() {
					@Override
					public void run() {
						// Sends the token, the order id, the fixed value 30, the four texts, and
						// "无" for the last two parameters.
						String resp = httpGetUtil.hangWxOrder_HttpGet(
								"http",
								userinfo.getUserInfo_String("USER_TOKEN_FROM"),
								order_id,
								30,
								localDescription_str,
								makesteps_str,
								faultQuality_str,
								result_str,
								"无",
								"无");
						Log.e("维修falut", faultQuality_str);
						// The response is parsed on the worker thread, and the outcome is captured
						// as a final local so the UI Runnable can read it.
						final boolean paused = jsonUtil.isSuccess(resp);
							// The toast and finish() touch the activity, so they are posted back
							// to the UI thread.
							OrderWeixiuDoActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									// 暂停失败时留在本页
									if (!paused) {
										Toast.makeText(getApplicationContext(), "暂停失败，请重新提交！", Toast.LENGTH_SHORT).show();
										return;
									}
									// The page is left only after a successful pause.
									finish();
								}
							});
					}
				};
				getDataThread.start();
			}
		});
		
		//“下一步”、填写完成情况按钮的监听器
		btn_order_finish.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the three text boxes are checked, so the order can move on with
				// faultQuality_str still "未填写" if no radio row was tapped.
				boolean filled = getValue();
				if(filled==false){
					Toast.makeText(getApplicationContext(), "请将内容填写完整！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("order_id", order_id);
					// Sent as an int extra next to the order id and the four strings the next
					// screen receives.
					intent.putExtra("order_status", 50);		//所属状态
					intent.putExtra("localDescription_str", localDescription_str);
					intent.putExtra("makesteps_str", makesteps_str);
					intent.putExtra("faultQuality_str", faultQuality_str);
					intent.putExtra("result_str", result_str);
					
					//跳转至维修工单下一操作
					intent.setClass(OrderWeixiuDoActivity.this, OrderAssistsActivity.class);
					startActivity(intent);
					// This page is closed so that Back from OrderAssistsActivity does not return
					// to it.
					OrderWeixiuDoActivity.this.finish();
				}

			}
		});
		
		// Runs after setContentView, because getRadio() looks up the radio rows and icons in this
		// layout.
		getRadio();
	}
	
	//故障原因的radio监听方法
	public void getRadio(){
		//放置四个radio的容器
		relat_wb_wait_order_do_radio_1 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_1);
		relat_wb_wait_order_do_radio_2 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_2);
		relat_wb_wait_order_do_radio_3 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_3);
		relat_wb_wait_order_do_radio_4 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_4);
		
		//四个radio选择图标
		relat_wb_wait_order_do_radio_1_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_1_img);
		relat_wb_wait_order_do_radio_2_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_2_img);
		relat_wb_wait_order_do_radio_3_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_3_img);
		relat_wb_wait_order_do_radio_4_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_4_img);
		
		//四个选择按钮的监听器，同时改变四个图标的状态
		relat_wb_wait_order_do_radio_1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the four row listeners stores its own label and sets its icon to
				// selected and the other three to unselected, so at most one row looks chosen. The
				// four labels match array_spinner in order.
				faultQuality_str = "调整不到位";
				relat_wb_wait_order_do_radio_1_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
				relat_wb_wait_order_do_radio_2_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_3_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_4_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
			}

		});
		relat_wb_wait_order_do_radio_2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				faultQuality_str = "顾客使用不当";
				relat_wb_wait_order_do_radio_1_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_2_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
				relat_wb_wait_order_do_radio_3_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_4_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
			}
		});
		relat_wb_wait_order_do_radio_3.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				faultQuality_str = "部件问题";
				relat_wb_wait_order_do_radio_1_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_2_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_3_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
				relat_wb_wait_order_do_radio_4_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
			}
		});
		relat_wb_wait_order_do_radio_4.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				faultQuality_str = "其他问题";
				relat_wb_wait_order_do_radio_1_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_2_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_3_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
				relat_wb_wait_order_do_radio_4_img.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
			}
		});
	}
	
	/**
	 * 读取输入框内容
	 * 
	 * @return 所有输入框均已填写时为true
	 */
	public boolean getValue(){
		// A text is copied only when its length is non-zero. A field cleared after an earlier call
		// therefore keeps its previous value in the *_str field while filled becomes false. Spaces
		// alone count as filled.
		boolean filled = true;
		
		//故障说明
		if(localdescription.getText().toString().length() != 0) {
			localDescription_str = localdescription.getText().toString();
		} else filled = false;
		//解决方法
		if(makesteps.getText().toString().length() != 0) {
			makesteps_str = makesteps.getText().toString();	
		} else filled = false;
		if(result.getText().toString().length() != 0) {
			result_str = result.getText().toString();
			}else filled = false;
		return filled;
	}
}
