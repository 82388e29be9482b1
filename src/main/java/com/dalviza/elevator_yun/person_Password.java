/*
 * Change-password screen: the confirm button starts a worker thread that MD5-hashes both password
 * fields, sends them through httptools.httptoolsPassword and posts a Boolean result to the
 * Handler. That Handler, created with the activity on the main thread, parses the JSON in
 * httptools.str and, when success is 1, shows a toast and closes the screen.
 */
package com.dalviza.elevator_yun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.Map;

	public class person_Password extends Activity {
    private EditText oldPssword;//旧密码
    private EditText newPassword;//新密码
    private Button b_ok;//确定
    
    Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:				
				// A false result skips the parse; with true, success must read as 1 for the toast
				// and finish, otherwise the screen stays open. Control then falls through into
				// case 1, which only breaks.
				if((Boolean)msg.obj){
					Map<String,Object> map=JsonToMap.toMap(JsonToMap.parseJson(httptools.str));
					System.out.println(map);
					 String str=map.get("success").toString();
					 int success =	Integer.valueOf(str);
					 if(success==1){
						 Toast.makeText(person_Password.this, "\u7035\u55d9\u721c\u6dc7\ue1bd\u657c\u93b4\u612c\u59db", Toast.LENGTH_SHORT).show();
						 person_Password.this.finish();
					 }						
				}			
			case 1:						
				break;
			}
		};
	};
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// obtainMessage ties the message to handler, and what 0 selects the result branch.
			Message message = handler.obtainMessage();		
			message.obj = ModifyPassWord();
			message.what = 0;
			handler.sendMessage(message);			
		}
	};
	boolean modifySucceeded=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_pw);
		oldPssword = (EditText)findViewById(R.id.oldPassword);
		newPassword = (EditText)findViewById(R.id.newPassword);
		
		b_ok=(Button)findViewById(R.id.b_ok);
		b_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(runnable).start();
				 
			}
		 });
	
	}
	 
	 //网络请求,修改密码
	 private Boolean ModifyPassWord() {

			String url=SettingInfo.host("http://server.example/sys/user/user!doNotNeedSecurity_updateCurrentPwd.do");
			
			String oldKey="oldPwd";
			String oldPwd=oldPssword.getText().toString();
			String oldPwdMd5=MD5Util.MD5(oldPwd);
			
			String newKey="newPwd";
			String newPwd=newPassword.getText().toString();
			String newPwdMd5=MD5Util.MD5(newPwd);
			httptools.httptoolsPassword(url, oldKey,oldPwdMd5,newKey,newPwdMd5);
		    // A non-null httptools.str yields modifySucceeded, which nothing here sets to anything
		    // but true; null yields false, so the handler skips parsing.
		    if(httptools.str!=null){
			  System.out.println("asdjkhklahskudbjbewiycbjlkuigvbyu"+httptools.str);
			  return modifySucceeded;
				} else {
					return false;
				}
			}
}
