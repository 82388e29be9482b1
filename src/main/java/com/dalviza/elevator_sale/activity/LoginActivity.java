/*
 * Logs the user in and fills the session data the other screens use. onCreate restores remembered
 * credentials unless a logout just happened. A tap with both fields filled starts a background
 * request via httptools. A status of "200" saves or clears the remembered credentials and posts
 * the response map to the handler. The handler copies sid, uid, name, region, branch and employee
 * ID into SESSION, then opens MainActivity. Every other outcome shows a toast.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_sale.utils.LogUtil;
import com.solledor.elevator_maint.R;

import java.util.Map;

/*
 * 登录activity
 */
public class LoginActivity extends Activity {

	public static final String TAG = "julisale";
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Hold the raw string forms of the response values before stripping; saveSession derives the
	 * SESSION fields from them.
	 */
	public static String sidString = null, uidString = null, unameString = null,
						 region_id = null, branch_id = null, emp_id = null;
	private EditText userNameText;
	private EditText passwordText;
	private Button loginBtn;
	private static ProgressBar bar;
	private CheckBox remeberPwdBox;
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_activity_login);
		// 登记到Activity管理
		ActivityController.addActivity(this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		userNameText = (EditText) findViewById(R.id.userName);
		userNameText.setCompoundDrawablePadding(15);
		passwordText = (EditText) findViewById(R.id.password);
		passwordText.setCompoundDrawablePadding(15);
		loginBtn = (Button) findViewById(R.id.btnLogin);
		remeberPwdBox = (CheckBox) findViewById(R.id.remeberPwd);
		
		// The box starts checked whatever the saved preference says.
		remeberPwdBox.setChecked(true);
		boolean isRemember = pref.getBoolean("remember_password", false);
		if (isRemember) {
			String userName = pref.getString("userName", "");
			String password = pref.getString("password", "");
			userNameText.setText(userName);
			passwordText.setText(password);
			remeberPwdBox.setChecked(true);
		}
		bar = (ProgressBar) findViewById(R.id.proBar);
		bar.setVisibility(View.GONE);
		// 退出时，清除登录框密码信息
		if (Constants.logoutFlag) {
			userNameText.setText("");
			passwordText.setText("");

		}
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = userNameText.getText().toString();
				String password = passwordText.getText().toString();

				// Both fields must be non-empty; otherwise no request is made.
				if (!userName.equals("") && !password.equals("")) {
					bar.setVisibility(View.VISIBLE);
					new Thread(runnable).start();
				} else {
					Toast.makeText(LoginActivity.this, "用户名或密码为空 ",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/* 请求网络信息线程 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String userName = userNameText.getText().toString();
			String password = passwordText.getText().toString();
			// SESSION receives the typed credentials before the request, even if the login then
			// fails.
			SESSION.username = userName;
			SESSION.password = password;
			try {
				String url = Constants.SEVERVE_URL;
				String cmd = "login";
				httptools.httptoolsLogin(url, cmd, userName, password);
				// httptools.str is compared with the literal text "null", not with a null
				// reference.
				if (!httptools.str.equals("null")) {
				
				Map<String, Object> initmap = JsonToMap.toMap(JsonToMap
						.parseJson(httptools.str));
				// Only status "200" counts as success; any other status shows the
				// wrong-credentials message.
				if (initmap.get("status").toString().equals("200")) {
					// 登录请求成功，获取SESSION信息
					editor = pref.edit();
					if (remeberPwdBox.isChecked()) {
						editor.putBoolean("remember_password", true);
						editor.putString("userName", userName);
						editor.putString("password", password);
					} else {
						// clear() empties the whole default preference file, not only the three
						// remembered keys.
						editor.clear();
					}
					editor.commit();

					// The map travels as its toString() form and is parsed again in the handler.
					Message message = MyMessage.setMessage(SHOW_RESPONSE,
							initmap.toString());
					handler.sendMessage(message);
				} else {
					Message message = MyMessage.setMessage(SHOW_MSG, "用户名或密码错误");
					handler.sendMessage(message);
					System.out.println("登录请求失败");
				}
			}else
				{
					Message message = MyMessage.setMessage(SHOW_MSG, "请求错误");
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				// Exceptions are only printed, no message reaches the handler, and the progress
				// bar stays visible.
				e.printStackTrace();
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;

			switch (msg.what) {
			case SHOW_RESPONSE:
				bar.setVisibility(View.GONE);
				Map<String, Object> result = JsonToMap.toMap(JsonToMap
						.parseJson(response));
				saveSession(result);
				String msg1 = result.get("message").toString();
				// Drops the first and last character. For example, a string form of length 6 keeps
				// indexes 1 to 4.
				msg1 = msg1.substring(1, msg1.length() - 1);
				Toast.makeText(LoginActivity.this, msg1, Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing keeps Back in MainActivity from returning to this screen.
				LoginActivity.this.finish();
				break;

			case SHOW_MSG:
				bar.setVisibility(View.GONE);
				Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT)
						.show();
				break;		

			default:
				break;
			}
		}
	};

	/* 保存SESSION数据 */
	private void saveSession(Map<String, Object> jsonData) {
		try {
			// A missing key throws here, and the exception is logged below. SESSION fields after
			// that point keep their earlier values.
			sidString = jsonData.get("sid").toString();
			uidString = jsonData.get("uid").toString();
			unameString = jsonData.get("full_name").toString();
			region_id = jsonData.get("region_id").toString();
			branch_id = jsonData.get("branch_id").toString();
			emp_id = jsonData.get("emp_id").toString();

			// Applies the same first-and-last-character stripping to each value.
			SESSION.sid = sidString.substring(1, sidString.length() - 1);
			SESSION.uid = uidString.substring(1, uidString.length() - 1);
			SESSION.full_name = unameString.substring(1,
					unameString.length() - 1);
			SESSION.region_id = region_id.substring(1, region_id.length() - 1);
			SESSION.branch_id = branch_id.substring(1, branch_id.length() - 1);
			SESSION.emp_id = emp_id.substring(1, emp_id.length() - 1);

		} catch (Exception e) {
			LogUtil.d(TAG, "异常：" + e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches ActivityController.addActivity in onCreate.
		ActivityController.removeActivity(this);
	}

}
