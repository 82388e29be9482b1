/*
 * Shows the SMS screen and carries a password-change request. modifyPwdListener starts
 * runnablemodifyPwd on a worker thread, which checks the two new-password values, sends a
 * changepwd GET with the session id, posts the outcome to handler and starts LoginActivity.
 * handler shows the message as a toast with its first and last characters removed, and on a reply
 * finishes every activity registered with ActivityController. The activity registers itself in
 * onCreate and unregisters in onDestroy.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_sale.utils.NetworkUtils;
import com.solledor.elevator_maint.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

public class SmsActivity extends Activity{
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_sms_layout);

		/* 把每个activity都添加到list集合中，方便最后关闭程序 */
		ActivityController.addActivity(this);
	}
	
	/**
	 * Each click starts a new worker thread.
	 */
	View.OnClickListener modifyPwdListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {			
			new Thread(runnablemodifyPwd).start();
		}		
	};
	
	/**
	 * message and result belong to this one Runnable instance, so every run overwrites them.
	 */
	Runnable runnablemodifyPwd = new Runnable(){
		Message message;
		HashMap<String, Object> result;
		@Override
		public void run() {			
			String sid = SESSION.sid;
			String oldpwd = ""; // 以前的密码
			String newpwd = "";// 修改的密码
			String newpwd1 = "";// 重新输入修改的密码
			// The values are appended to the query without URL encoding.
			String url = Constants.SEVERVE_URL + "?cmd=changepwd&sid=" + sid + "&old_pwd="+ oldpwd + "&pwd=" + newpwd;

			// A mismatch posts SHOW_MSG and makes no network call.
			if (newpwd.equals(newpwd1)) {
				HttpGet httpGet = Command.getHttpGet(url);
				result = NetworkUtils.doHttpGet(httpGet);
				// A non-empty "response" counts as a reply; otherwise the map's "message" entry is
				// shown.
				if (!result.get("response").toString().equals("")) {
					message = MyMessage.setMessage(SHOW_RESPONSE, result.get("response").toString());
					handler.sendMessage(message);
					// 转入登录界面
					Intent intent = new Intent(SmsActivity.this,LoginActivity.class);
					// CLEAR_TOP removes any activities above an existing LoginActivity in the
					// task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					message = MyMessage.setMessage(SHOW_MSG, result.get("message").toString());
					handler.sendMessage(message);
					System.out.println("修改密码失败");
				}
			} else {// 输入两次密码不一致
				message = MyMessage.setMessage(SHOW_MSG,
						" 两次输入密码不一致 ");
				handler.sendMessage(message);
			}
		}		
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				Map<String, Object> strMap1 = JsonToMap.toMap(JsonToMap.parseJson(response));
				try {
					String str = strMap1.get("message").toString();
					// Drops the first and last characters, so a value of length n shows n−2
					// characters; a value shorter than 2 throws and is caught below.
					str = str.substring(1, str.length() - 1);
					Toast.makeText(SmsActivity.this, str, Toast.LENGTH_SHORT).show();
					// Closes every registered activity, this one included.
					ActivityController.finishAll();	
					System.out.println(response);
				} catch (Exception e) {
					System.out.println(e);
				}
				break;
			case SHOW_MSG:
				// Same trimming outside any try; the mismatch text " 两次输入密码不一致 " loses exactly its
				// leading and trailing spaces.
				msg.obj = msg.obj.toString().substring(1,msg.obj.toString().length() - 1);
				Toast.makeText(SmsActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
        /* 把activity从list集合中移除 */
		ActivityController.removeActivity(this);
		
	}
}
