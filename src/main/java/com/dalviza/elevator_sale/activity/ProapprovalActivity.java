/*
 * Receives the to-do list built by PersonActivity through the "bundlelist" extra and wires a back
 * button and a home button that returns to LoginActivity. It also holds the worker-thread pattern
 * used on the profile screen: Runnables fetch with an HttpGet on a new Thread and pass the reply
 * to a main-thread Handler as a Message, whose what is SHOW_RESPONSE or SHOW_MSG, for parsing and
 * toasts. One pair fetches the to-do list and the other logs out, and the activity registers with
 * ActivityController on create and unregisters on destroy.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_sale.utils.LogUtil;
import com.dalviza.elevator_sale.utils.NetworkUtils;
import com.solledor.elevator_maint.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProapprovalActivity extends Activity {
	
	private Button backBtn;
	private Button homeBtn;
	
	protected static final int SHOW_RESPONSE = 0; 
	protected static final int SHOW_MSG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_proapproval_layout);
		ActivityController.addActivity(this);
		backBtn = (Button) findViewById(R.id.backBtn);
		homeBtn = (Button) findViewById(R.id.space);
		
		//获取上一个页面传进来的参数
		Bundle bundle = this.getIntent().getExtras();
		// Expects the shape PersonActivity builds: a parcelable list under "bundlelist" whose
		// element 0 is the list of to-do maps. The loop only prints each map's ID.
		List<Map<String, Object>> lists=(List<Map<String, Object>>) bundle.getParcelableArrayList("bundlelist").get(0);
		for(Map<String, Object> m:lists){
			 System.out.println(m.get("ID"));
		 }

		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {finish();}     
			
			
		});
		
		homeBtn.setOnClickListener(new OnClickListener() {
			
			//点击事件
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProapprovalActivity.this,
						LoginActivity.class);
				// CLEAR_TOP finishes the activities above an existing LoginActivity in the task
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ProapprovalActivity.this.startActivity(intent);
				
			}
		});
	}

	View.OnClickListener myUpcomingListener = new OnClickListener() {
		// 查看我的待办
		@Override
		public void onClick(View v) {
			// 向服务器发送消息，并返回消息
			new Thread(runnableMyUpcoming).start();
		}
	};

	/**
	 * Started by myUpcomingListener on its own thread; the result reaches myHandler as a Message.
	 */
	Runnable runnableMyUpcoming = new Runnable() {
		// 查看我的待办辑
		@Override
		public void run() {
			String sid = SESSION.sid;
			// Removes one character from each end of the stored session id, so an id held with
			// surrounding quotes is sent bare; the logout request below sends SESSION.sid
			// unchanged.
			sid = sid.substring(1, sid.length()-1);
			String url = Constants.SEVERVE_URL + "?cmd=todolist&sid=" + sid;
			try {
				HttpGet httpGet = Command.getHttpGet(url);
				String  response = httptools.getMyupcoming(httpGet);
        		// The helper's reply counts as a failure only when it is exactly the text "500";
        		// any other text goes to myHandler to be parsed.
        		if(!response.equals("500")){
        			//如果返回是正常的，解析返回数据
        			Message message = MyMessage.setMessage(SHOW_RESPONSE , response);
        			myHandler.sendMessage(message);
        			Intent intent = new Intent(ProapprovalActivity.this,
							ProapprovalActivity.class);
        		}
        		else{
        			//如果返回是异常，解析异常数据
        			Message message = MyMessage.setMessage(SHOW_MSG , "请求失败");
        			myHandler.sendMessage(message);
        			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable runnableLogout = new Runnable() {
		// 注销Thread
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL + "?cmd=logout&sid=" + sid;
			try {
				HttpGet httpGet = Command.getHttpGet(url);
				HashMap<String, Object> responseMap = NetworkUtils
						.doHttpGet(httpGet);
				// 第1步：判断状态码
				if (!responseMap.get("response").toString().equals("")) {
					Message message = MyMessage.setMessage(SHOW_RESPONSE,
							responseMap.get("response").toString());
					logOutHandler.sendMessage(message);
					Intent intent = new Intent(ProapprovalActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ProapprovalActivity.this.startActivity(intent);
				} else {
					Message message = MyMessage.setMessage(SHOW_MSG, responseMap
							.get("message").toString());
					logOutHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Parses a to-do reply and logs each project and quote ID, together with its project number,
	 * under the myUpcomingTest tag.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String response = (String)msg.obj;
			switch(msg.what){
			case SHOW_RESPONSE:
				try {
					HashMap<String, Object> resultMap = new HashMap<String, Object>();

					// Unlike the profile screen's parser, the keys are read without has() checks:
					// if either "projects" or "quotes" is absent or is not an array, getJSONArray
					// throws and neither loop runs.
					JSONObject result = new JSONObject(response);
					JSONArray projectList = result.getJSONArray("projects");
					JSONArray quoteList = result.getJSONArray("quotes");
					
					for (int i = 0; i < projectList.length(); i++) {
						JSONObject oj = projectList.getJSONObject(i);
						resultMap.put("type", "project");
						resultMap.put("ID", oj.getString("ID"));
						resultMap.put("project_no", oj.getString("project_no"));
						resultMap.put("project_name", oj.getString("project_name"));
						resultMap.put("sale_man_name", oj.getString("sale_man_name"));
						resultMap.put("CREATETIME", oj.getString("CREATETIME"));
						
						LogUtil.d("myUpcomingTest", oj.getString("ID")+"——"+oj.getString("project_no"));
						
					}
					for (int i = 0; i < quoteList.length(); i++) {
						JSONObject oj = quoteList.getJSONObject(i);
						resultMap.put("type", "quote");
						resultMap.put("ID", oj.getString("ID"));
						resultMap.put("project_no", oj.getString("project_no"));
						resultMap.put("project_name", oj.getString("project_name"));
						resultMap.put("sale_man_name", oj.getString("sale_man_name"));
						resultMap.put("CREATETIME", oj.getString("CREATETIME"));
						
						LogUtil.d("myUpcomingTest", oj.getString("ID")+"——"+oj.getString("project_no"));
						}
					
					
				}catch(Exception e){
					System.out.println(e);
				}
				
				break;
			case SHOW_MSG:
				Toast.makeText(ProapprovalActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			
			}
		}  
    	
    };
	Handler logOutHandler = new Handler() {

		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				// 1、解析json
				Map<String, Object> result = JsonToMap.toMap(JsonToMap
						.parseJson(response));
				// The message is shown exactly as JsonToMap returns it, without trimming its first
				// and last character.
				Toast.makeText(ProapprovalActivity.this,
						result.get("message").toString(),
						Toast.LENGTH_SHORT).show();
				// 关闭所有页面
				ActivityController.finishAll();
				break;
			case SHOW_MSG:
				Toast.makeText(ProapprovalActivity.this, response, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		ActivityController.removeActivity(this);
		
	}
	
	

	
}
