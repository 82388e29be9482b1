/*
 * Login form that collects an account and password and hands them to LoginLogoActivity, which
 * performs the actual login. A private SharedPreferences file named userInfo holds the
 * remember-password flag ISCHECK. When the flag is true, the form is prefilled from
 * USER_NUMBER_FROM and USER_PASSWORD_FROM. The checkbox listener rewrites ISCHECK on every change.
 * The login button passes the raw field text along as the name and password extras.
 */
package com.dalviza.elevator_maint.module.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

public class LoginActivity extends BaseActivity {
	private EditText userName_Edit;
	private EditText password_Edit;
	private Button btn_login;
	private ImageButton btnQuit;
	private String userNameValue_Input;
	private String passwordValue_Input;
	String user_id = null;
	String Login_Resp_Json_string = null;
	String user_name_from = null;
	private String user_number_from;
	String token_from = null;
	String cookie = null;
	private CheckBox rem_pw, auto_login;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_activity_login);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);// 4.保存登录信息的sp
		userName_Edit = (EditText) this.findViewById(R.id.et_zh);
		password_Edit = (EditText) this.findViewById(R.id.et_mima);
		rem_pw = (CheckBox) this.findViewById(R.id.cb_mima);// 5.先找到记住密码复选框
		btn_login = (Button) this.findViewById(R.id.btn_login);
		btnQuit = (ImageButton) this.findViewById(R.id.img_btn);
		// 7.已经记住密码时回填账号和密码
		if (sp.getBoolean("ISCHECK", false)) {
			rem_pw.setChecked(true);
			userName_Edit.setText(sp.getString("USER_NUMBER_FROM", ""));
			password_Edit.setText(sp.getString("USER_PASSWORD_FROM", ""));
		}
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNameValue_Input = userName_Edit.getText().toString();
				passwordValue_Input = password_Edit.getText().toString();
				if (userNameValue_Input != null
						&& passwordValue_Input != null) {
					Intent intent = new Intent(LoginActivity.this,
							LoginLogoActivity.class);
					// Values are passed exactly as typed, including empty text; LoginLogoActivity
					// rejects an empty password.
					intent.putExtra("name", userNameValue_Input);
					intent.putExtra("password", passwordValue_Input);
					startActivity(intent);
				}
			}
		});
		// Only the flag is stored here. The account and password themselves are read from the same
		// file on the next launch.
		rem_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 判断记住密码多选框的状态
				if (rem_pw.isChecked()) {
					System.out.println("记住密码已选中");
					// commit writes synchronously, so the flag is on disk before the listener
					// returns.
					sp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					System.out.println("记住密码没有选中");
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});

		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
