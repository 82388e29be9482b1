/*
 * Changes the user's password. A click starts runnablemodifyPwd on a worker thread, which checks
 * the two new-password fields and sends a changepwd GET with the encoded old and new passwords. It
 * then posts the outcome to handler on the main thread. When the server replies, the login screen
 * is started and handler shows the server's message, then closes every activity tracked by
 * ActivityController.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_sale.utils.NetworkUtils;
import com.solledor.elevator_maint.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

public class ModifyPwdActivity extends Activity {
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	private EditText oldPwdText ;
	private EditText newPwdText ;
	private EditText newPwd1Text ;
	private Button modifyPwdBtn ;
	private ImageView backBtn ;
	private Button homeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_modifypwd_layout);
		ActivityController.addActivity(this);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		oldPwdText =(EditText) findViewById(R.id.oldPwd);
		newPwdText=(EditText) findViewById(R.id.newPwd);
		newPwd1Text=(EditText) findViewById(R.id.newPwd1);
		modifyPwdBtn=(Button) findViewById(R.id.modifybtn);
		modifyPwdBtn.setOnClickListener(modifyPwdListener);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyPwdActivity.this.finish();
			}
		});
	}
	
	View.OnClickListener modifyPwdListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			new Thread(runnablemodifyPwd).start();
		}
	};
	
	Runnable runnablemodifyPwd=new Runnable() {

		@Override
		public void run() {
			String sid=SESSION.sid;
			String oldpwd=oldPwdText.getText().toString();
			String newpwd=newPwdText.getText().toString();
			String newpwd1=newPwd1Text.getText().toString();
			// The URL is built before the checks, but it is sent only when both new-password
			// entries are non-empty and equal.
			String url =Constants.SEVERVE_URL + "?cmd=changepwd&sid="+sid+"&old_pwd="+encodeParam(oldpwd)+"&pwd="+encodeParam(newpwd) ;
			// The empty check runs first, so two empty fields report "新密码不能为空" and not a mismatch.
			if(newpwd.equals("")||newpwd1.equals("")){
				Message message = MyMessage.setMessage(SHOW_MSG, " 新密码不能为空 ");
				handler.sendMessage(message);
			}
			else if(newpwd.equals(newpwd1)) {
				HttpGet httpget = Command.getHttpGet(url);
				HashMap<String,Object> responseMap = NetworkUtils.doHttpGet(httpget);
				if(!responseMap.get("response").toString().equals("")){
					Message message = MyMessage.setMessage(SHOW_RESPONSE, responseMap.get("response").toString());
					handler.sendMessage(message);
					// CLEAR_TOP removes activities above an existing LoginActivity in the task, so
					// the user lands on the login screen after the change.
					Intent intent = new Intent(ModifyPwdActivity.this,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					// An empty "response" is treated as failure, and the map's "message" entry is
					// shown instead.
					Message message = MyMessage.setMessage(SHOW_MSG, responseMap.get("message").toString());
					handler.sendMessage(message);
					System.out.println("修改密码失败");
				}
			}
			else{
				Message message = MyMessage.setMessage(SHOW_MSG, " 两次输入密码不一致 ");
				handler.sendMessage(message);
			}
		}
	};

	// URL-encodes a query parameter value so special characters cannot alter the request
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				Map reciveMap = JsonToMap.toMap(JsonToMap.parseJson(response));
				try {
					String msg1 = reciveMap.get("message").toString();
					// Drops the first and last character of the server's message before showing
					// it.
					msg1 = msg1.substring(1, msg1.length()-1);
					Toast.makeText(ModifyPwdActivity.this, msg1, Toast.LENGTH_SHORT).show();
					ActivityController.finishAll();
					System.out.println(response);
				}catch (Exception e) {
					System.out.println(e);
				}
				break;
			case SHOW_MSG:
				String message = (String) msg.obj;
				// Every SHOW_MSG text loses its first and last character. The local prompts are
				// padded with a space at each end, so " 两次输入密码不一致 " is shown without the spaces.
				Toast.makeText(ModifyPwdActivity.this, message.substring(1, message.length()-1), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from ActivityController's list, the counterpart of addActivity in
		// onCreate.
		ActivityController.removeActivity(this);
	}

}
