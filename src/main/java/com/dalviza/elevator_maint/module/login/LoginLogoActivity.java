/*
 * Loading screen that performs the login with the name and password extras from LoginActivity.
 * When a name is present and the password is not empty, a worker thread calls Login_HttpGet and
 * passes the response to JsonUtils.updateUserInfo. A return of 1 counts as success: the password
 * is saved under USER_PASSWORD_FROM, MainActivity starts and this screen finishes. Any other
 * return shows a failure toast and finishes. Missing input finishes at once with a prompt.
 */
package com.dalviza.elevator_maint.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalviza.elevator_main.MainActivity;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.common.util.ToastUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

/*
 * 登录加载界面
 */

public class LoginLogoActivity extends BaseActivity {

	private ProgressBar progressBar;
	private Button backButton;
	Context context = this;
	String userNameValue_Input;
	String passwordValue_Input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_login_logo);
		progressBar = (ProgressBar) this.findViewById(R.id.pgBar);
		backButton = (Button) this.findViewById(R.id.btn_back);
		
		Intent intent = getIntent();
		userNameValue_Input = intent.getStringExtra("name");
		passwordValue_Input=intent.getStringExtra("password");

		// 2.填写了登录信息时在后台线程登录
		if (userNameValue_Input != null && !"".equals(passwordValue_Input)) {
			Thread getdata = new Thread() {
				public void run() {
					// 登录的方法
					HttpGetUtils httpGetUtil = new HttpGetUtils();
					JsonUtils jsonUtil = new JsonUtils();
					String resp = httpGetUtil.Login_HttpGet(userNameValue_Input,passwordValue_Input);
					Log.e("登录信息", "这是登录信息" + resp);
					
					// The raw response and this activity's context go to updateUserInfo, and every
					// result other than 1 is reported as a wrong password.
					if (jsonUtil.updateUserInfo(resp, context) == 1)// 判断返回值是否为1
					{
						UserInfo userInfo = new UserInfo();
						// Saved only after a successful login, so a failed attempt leaves any
						// stored password untouched.
						userInfo.updateUserInfo("USER_PASSWORD_FROM", passwordValue_Input);
						// 3.进入MainActivity
						Intent intent = new Intent(LoginLogoActivity.this,MainActivity.class);// 转入主页面
						startActivity(intent);
						// Finishing removes the loading screen, so back from MainActivity does not
						// return to it.
						finish();
					} else {
						ToastUtils.showToast_Now("登录失败,密码有误", context);
						finish();
					}
				}
			};
			getdata.start();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "请正确填写登录信息！",Toast.LENGTH_SHORT).show();
			finish();
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
