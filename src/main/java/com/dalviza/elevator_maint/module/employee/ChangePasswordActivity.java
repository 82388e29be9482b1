/*
 * Lets the logged-in user change their password. onCreate wires a back button that closes the
 * screen and a change button handled by myChangeOnClickListener. The listener gets the new
 * password from getValue, which returns it only when both new-password fields match. On a worker
 * thread it then sends the session username with the old and new passwords through
 * getChange_password. The boolean result goes into IsChange and is read back on the UI thread:
 * success shows a toast and closes the screen, and failure shows a failure toast.
 */
package com.dalviza.elevator_maint.module.employee;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalviza.elevator_main.MainSession;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

public class ChangePasswordActivity extends BaseActivity {
	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();
	EditText password,password_again,password_old_input;
	Button btn_change_password;
	String password_str;
	String password_again_str;
	String password_old;
	/**
	 * Written by the worker thread and read inside the runnable that the thread posts to the UI
	 * thread afterwards; it starts out false.
	 */
	Boolean IsChange = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_change_password);
		getIntent();
		password = (EditText)this.findViewById(R.id.password);
		
		password_again = (EditText)this.findViewById(R.id.password_again);
		password_old_input = (EditText)this.findViewById(R.id.password_old_input);
		ImageButton btn_back = (ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
		
		btn_change_password = (Button)this.findViewById(R.id.btn_change_password);
		btn_change_password.setOnClickListener(myChangeOnClickListener);
	}

	View.OnClickListener myChangeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String password_re = getValue();
			// Null means the two new entries differ, so nothing is sent and no message is shown.
			if(password_re!=null)
			{
					final Thread myThread = new Thread(){
					public void run(){
					    HttpGetUtils httpGetsUtils = new HttpGetUtils();
						// password_old was filled in by getValue just before this thread started.
						IsChange = httpGetsUtils.getChange_password("http", MainSession.username,password_old, password_re);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(IsChange == true)
								{
									Toast.makeText(getApplicationContext(), "修改成功！" ,Toast.LENGTH_SHORT).show();	
									ChangePasswordActivity.this.finish();
								}else{
									Toast.makeText(getApplicationContext(), "修改失败！" ,Toast.LENGTH_SHORT).show();
								}
							}
						});
					};
				};
				myThread.start();
		
		
			}
		}
		
	};
	
	/**
	 * Also copies all three fields into password_str, password_again_str and password_old as a
	 * side effect that the worker thread relies on.
	 */
	public String getValue()
	{
		String value = null;
		if(password.getText().toString()!=null&&password_again.getText().toString()!=null&&password_old_input.getText().toString()!=null)
		{
			password_str = password.getText().toString();
			password_again_str = password_again.getText().toString();
			password_old = password_old_input.getText().toString();
			// Only the two new entries are compared, so two empty fields pass as an empty new
			// password. For example, abc and abc return abc, while abc and abd return null.
			if(password_str.equals(password_again_str))
			{
				value = password_str;
			}
		}
		return value;
		}
	
}
