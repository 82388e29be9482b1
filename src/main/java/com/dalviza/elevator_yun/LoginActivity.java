/*
 * Runs the login screen: it fills the name, password and address fields from a private preferences
 * file, saves them on each attempt, and sends the credentials to the server at SID.ip on a worker
 * thread. The outcome goes into isLogin and reaches handler as message 0 on the UI thread, which
 * hides the progress bar and opens MainActivity or shows a failure toast. On success the session
 * id lands in the static sid, which other screens read when building page addresses.
 */
package com.dalviza.elevator_yun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class LoginActivity extends Activity {
	static ProgressBar bar;
	static String ip;
	static String name;
	static String password;
	public static String sidString;
	/**
	 * The sid string with its first and last characters removed; set only when getLogin parses a
	 * response.
	 */
	public static String sid;
	public static boolean isLogin = false;
    static String YES = "yes";
    static String NO = "no";
	EditText etip;
	private Button loginButton;
	private EditText passwordEdit;
	CheckBox savePasswordCB;
	private EditText txtfrom;
	private EditText usernameEdit;
	
	private String isMemory = "";
	/**
	 * Name of the preferences file holding the keys name, password, ip and isMemory written by
	 * remenber.
	 */
	private String FILE = "saveUserNamePwd";
	private SharedPreferences sp = null;

	// 接收消息并且去更新UI线程上的控件内容
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; obj is the Boolean from getLogin. Both outcomes save the
			// current fields, and success also finishes this activity so Back from MainActivity
			// does not return here.
			switch (msg.what) {
			case 0:
				bar.setVisibility(View.GONE);
				if ((Boolean) msg.obj) {
					name = usernameEdit.getText().toString();
					password = passwordEdit.getText().toString();
					ip = etip.getText().toString();
					remenber();
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(getApplication(),
							MainActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				} else {
					name = usernameEdit.getText().toString();
					
					password = passwordEdit.getText().toString();
					
					ip = etip.getText().toString();
					remenber();
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the thread started by loginListener so the network call stays off the UI
			// thread; the result reaches the views only through handler.
			isLogin = getLogin();
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = isLogin;
			handler.sendMessage(message);
		}
	};

	View.OnClickListener loginListener = new View.OnClickListener() {
		public void onClick(View v) {
			System.out.println(SID.ip+"111111111111");
			name = usernameEdit.getText().toString();
			System.out.println(name);
			password = passwordEdit.getText().toString();
			ip = etip.getText().toString();
			remenber();
			bar.setVisibility(View.VISIBLE);
			// Cleared before each attempt so values left by an earlier attempt are not read as
			// this one's result.
			sidString = null;
			httptools.str = null;
			// 从服务器获取数据（联网操作做成一个新的线程） oncreate（）尽可能简单
			// 执行run（）
			new Thread(runnable).start();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_jy_activity_login);

		savePasswordCB = (CheckBox) findViewById(R.id.savePasswordCB);
		// The box always starts checked, so saved values are loaded into the fields and the else
		// branch never runs from onCreate; getString falls back to the field's current text when a
		// key is missing, as on first run.
		savePasswordCB.setChecked(true);
		usernameEdit = (EditText) findViewById(R.id.txtUname);
		usernameEdit.setCompoundDrawablePadding(15);
		passwordEdit = (EditText) findViewById(R.id.txtUpwd);
		passwordEdit.setCompoundDrawablePadding(15);
		txtfrom = (EditText) findViewById(R.id.txtfrom);
		bar = (ProgressBar) findViewById(R.id.pro3);
		bar.setVisibility(View.GONE);
		etip = (EditText) findViewById(R.id.etip1111);
		etip.setVisibility(View.GONE);
		etip.setCompoundDrawablePadding(15);
		loginButton = (Button) findViewById(R.id.btnLogin);
		/*** 用记住我记住用户名和密码 ***/
		sp = getSharedPreferences(FILE, MODE_PRIVATE);
		isMemory = sp.getString("isMemory", NO);
		if (savePasswordCB.isChecked()){
			name = sp.getString("name", usernameEdit.getText().toString());
			password = sp.getString("password", passwordEdit.getText().toString());
			ip = sp.getString("ip", etip.getText().toString());
			usernameEdit.setText(name);
			passwordEdit.setText(password);
			etip.setText(ip);
        }
		else if (!savePasswordCB.isChecked()){
			usernameEdit.setText("");
			passwordEdit.setText("");
			etip.setText("");
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, usernameEdit.getText().toString());
		editor.putString(password, passwordEdit.getText().toString());
		editor.putString(ip, etip.getText().toString());
		editor.commit();
		
        
		loginButton.setOnClickListener(loginListener);
	}
		
	private boolean getlo(){
		// Returns true whatever happens; exceptions from httpClinet.httpClient are only printed.
		try {
			httpClinet.httpClient();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	// 和服务器进行网络连接，登录并取得 sid
	private Boolean getLogin() {
		// Sends the plain user name plus MD5Util.MD5 of the password and of the from field through
		// httptools.httptoolsLogin, then reads the reply from httptools.str. The reply is JSON
		// whose store value is itself JSON holding sid; any exception, such as a missing store or
		// sid key making toString run on null, ends in false.
		try {
			String userName ="userName";
			String user=usernameEdit.getText().toString();
			String passwordKey ="password";
			String passwordMd5=MD5Util.MD5(passwordEdit.getText().toString());
			String from ="from";
			System.out.println("llllllllllllllllllllllllllllllllllll");
			String fromMd5=MD5Util.MD5(txtfrom.getText().toString());
			String url="http://"+SID.ip+"/juli/LoginActionApp.action";
			httptools.httptoolsLogin(url,userName,user,passwordKey,passwordMd5,from,fromMd5);
            String response = httptools.str;
            Map<String, Object> map = JsonToMap.toMap(JsonToMap.parseJson(response));
            String store=map.get("store").toString();
            Map<String, Object> storeMap = JsonToMap.toMap(JsonToMap.parseJson(store));
            sidString = storeMap.get("sid").toString();
            // Drops the first and last character: a seven-character value such as xabcdex becomes
            // abcde. A value shorter than two characters makes substring throw, which the catch
            // turns into false.
            sid = sidString.substring(1,sidString.length()-1);
            if (sidString != null) {
            	return true;
			} else {
				Toast.makeText(LoginActivity.this,"请检查网络设置！", Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/*** 记住我 ***/
	public void remenber(){
		// Checked: all three fields and isMemory yes are written. Unchecked: only isMemory no is
		// written, so earlier saved values stay in the file. sp is fetched again if still null;
		// commit writes synchronously.
		if (savePasswordCB.isChecked()) {
        	if (sp == null) {
        		sp =getSharedPreferences(FILE, MODE_PRIVATE);
        		
        	}
        	SharedPreferences.Editor edit = sp.edit(); 
            edit.putString("name", usernameEdit.getText().toString());
            edit.putString("password", passwordEdit.getText().toString());
            edit.putString("ip", etip.getText().toString());
            edit.putString("isMemory", YES);
            System.out.println("hrrr");
            edit.commit();
        }
		else if (!savePasswordCB.isChecked()) {
			if (sp == null) {
        		sp =getSharedPreferences(FILE, MODE_PRIVATE);
        	}
        	SharedPreferences.Editor edit = sp.edit();  
            edit.putString("isMemory", NO);
            edit.commit();
		}
	}
}
