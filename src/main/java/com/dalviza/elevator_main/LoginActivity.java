/*
 * Shows the login form and, when a network is available, first runs an update check through
 * UpdateManager. If the ISCHECK flag in the private "userInfo" preferences is set, it fills the
 * fields from the stored USER_NUMBER_FROM and USER_PASSWORD_FROM values. A click with both fields
 * filled passes them to LoginLogoActivity as the "name" and "password" extras and closes this
 * form, so the actual sign-in happens there. The checkbox only writes ISCHECK; this class never
 * writes the credential keys it reads back.
 */
package com.dalviza.elevator_main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.dalviza.elevator_maint.common.util.HttpUtils;
import com.dalviza.elevator_maint.common.util.Utils;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.io.IOException;

/**
 * @ClassName: LoginActivity
 * @Description: 绘制登陆界面
 */
public class LoginActivity extends BaseActivity{

	private EditText userName_Edit;		//用户名输入框
	private EditText password_Edit;		//密码输入框
	private CheckBox rem_pw;			//记住密码复选框
	private Button btn_login;			//登陆按钮
	private CheckBox auto_login;		//自动登录
	private SharedPreferences sp;		//用户配置信息文件


	String user_id = null;				//用户ID	
	String Login_Resp_Json_string=null;
	String user_name_from = null;
	String token_from = null;
	String cookie = null;
	
	private String userNameValue_Input;			//保存用户输入的用户名
	private String passwordValue_Input;			//保存用户输入的密码
	

	/**
	 * @method onCreate
	 * @Description 创建 登陆界面时候调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wb_activity_login);
		// Must be assigned before the ISCHECK check below, because that check and the checkbox
		// listener both use this preferences object.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName_Edit = (EditText) findViewById(R.id.et_zh);	//用户名
		password_Edit = (EditText) findViewById(R.id.et_mima);	//密码
		rem_pw = (CheckBox) findViewById(R.id.cb_mima);			//记住密码
		btn_login = (Button) findViewById(R.id.btn_login);		//登陆按钮
		if(HttpUtils.isNetworkAvailable()){
			UpdateManager manager = new UpdateManager(this);
            // 检查软件更新
			try 
			{
				// Each listed failure from the update check is only printed, so the login form
				// still comes up.
				manager.checkUpdate();
			} 	
			catch (Resources.NotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		//判断记住密码多选框的状态
		if (sp.getBoolean("ISCHECK", false)) {
			//设置默认是记录密码状态
			rem_pw.setChecked(true);
			// The empty-string defaults leave a field blank rather than null when a key was never
			// saved.
			userName_Edit.setText(sp.getString("USER_NUMBER_FROM", ""));
			password_Edit.setText(sp.getString("USER_PASSWORD_FROM", ""));
		}
		/**
		 * @OnclickListener
		 * @Description "登陆"按钮的点击处理
		 */
		btn_login.setOnClickListener(new View.OnClickListener() {
			private long lastClick=0;
			@Override
			public void onClick(View v) {
				// A tap that Utils.isFastDoubleClick reports as too soon after the previous one is
				// ignored, so a double tap cannot open two sign-in screens.
				if(Utils.isFastDoubleClick())
				{
					System.out.print("重复点击");
				}
				else
				{
				userNameValue_Input = userName_Edit.getText().toString();
				passwordValue_Input = password_Edit.getText().toString();

				// Both fields must be non-empty, but whitespace-only input passes this check.
				if (userNameValue_Input.length()>0&&passwordValue_Input.length()>0) {
					Intent intent = new Intent(LoginActivity.this, LoginLogoActivity.class);
					intent.putExtra("name", userNameValue_Input);
					intent.putExtra("password", passwordValue_Input);
					startActivity(intent);
					// Finishing closes this form once the sign-in screen is started.
					finish();
				} else {
					runOnUiThread(new Runnable(){
					      public void run() {
					    	  Toast.makeText(LoginActivity.this, "用户名或密码不能为空！", 2000).show();
					      }
					 }); 					
				}
			}
		  }
		});
		
	    /**
	     * @Description "记住密码"按钮事件处理事件
	     */
		rem_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rem_pw.isChecked()) {
					System.out.println("记住密码已选中");
					// The listener is attached after the prefill, so the setChecked(true) in
					// onCreate does not trigger this write. commit() writes synchronously, so the
					// flag is stored before the next launch reads it.
					sp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					System.out.println("记住密码没有选中");
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});
	}

}
