/*
 * Shows the logged-in username and offers three actions. Back closes this screen, and change opens
 * ChangePasswordActivity. Sign-out reports the away status and returns to the login screen. away
 * runs its request on its own thread, so LoginActivity starts at once without waiting for the
 * status result.
 */
package com.dalviza.elevator_maint.module.employee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalviza.elevator_main.LoginActivity;
import com.dalviza.elevator_main.MainSession;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

public class EmployeeInforActivity extends BaseActivity{
	EditText name;
	EditText password;
	/**
	 * Created with FatherContext during field initialisation, before onCreate runs, and keeps that
	 * context for every later call.
	 */
	AttendanceActivity attendanceActivity = new AttendanceActivity(FatherContext);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_employee_inform);
		name = (EditText)this.findViewById(R.id.et_name_update);
				
		ImageButton btn_back = (ImageButton)this.findViewById(R.id.btn_back);//返回主界面
		Button btn_change = (Button)this.findViewById(R.id.btn_change);//修改密码
		Button btn_signout = (Button)this.findViewById(R.id.btn_signout);//注销
		
		// Read-only display of the session username.
		name.setText(MainSession.username);
		btn_signout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				attendanceActivity.away();
				
				Intent intent2 = (new Intent(EmployeeInforActivity.this,
					LoginActivity.class))
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent2);
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmployeeInforActivity.this.finish();
			}
		});
		
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EmployeeInforActivity.this, ChangePasswordActivity.class);
				EmployeeInforActivity.this.startActivity(intent);
			}
		});
	}

}
