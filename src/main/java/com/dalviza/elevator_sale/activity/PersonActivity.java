/*
 * Shows the signed-in user's profile: the name comes straight from SESSION, while the region and
 * branch names are fetched on background threads. Each network call runs in a Runnable on a new
 * Thread and posts a Message to a Handler; its what is SHOW_RESPONSE or SHOW_MSG and its obj is
 * the text. The Handler parses the JSON and touches views on the main thread. Logout calls the
 * server, sets Constants.logoutFlag and opens the login screen. myHandler turns a to-do reply into
 * a list of maps for UpcomingActivity, and the activity registers with ActivityController in
 * onCreate and unregisters in onDestroy.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_sale.utils.NetworkUtils;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonActivity extends Activity {
	
	private TextView personname;

	private TextView personArea;

	private TextView personBranch;
	private Button logoutBtn;
	private Button modifyPwdBtn;
	private TextView personname1;
	private ImageView backBtn;
	
	/**
	 * Values of Message.what shared by every runnable and handler here: SHOW_RESPONSE carries a
	 * server reply to parse, and SHOW_MSG carries text, possibly empty, for a toast or a fixed
	 * notice.
	 */
	protected static final int SHOW_RESPONSE = 0; 
	protected static final int SHOW_MSG = 1;

	/**
	 * Filled by myHandler and never cleared, so entries from successive to-do replies accumulate;
	 * it is passed, wrapped, to UpcomingActivity.
	 */
	protected List<Map<String, Object>> myUpList = new ArrayList<Map<String, Object>>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_person_layout);
		ActivityController.addActivity(this);

		logoutBtn = (Button)findViewById(R.id.logoutBtn);
		modifyPwdBtn = (Button)findViewById(R.id.modifyPwd);
		backBtn = (ImageView)findViewById(R.id.backBtn);

		personname = (TextView)findViewById(R.id.personname);
		personname1 = (TextView)findViewById(R.id.personname1);
		personArea = (TextView)findViewById(R.id.personArea);
		personBranch = (TextView)findViewById(R.id.personBranch);


		// The two lookups run at the same time and each reports to its own Handler, so region and
		// branch may appear in either order, and a failure in one leaves the other unaffected.
		new Thread(runnableReadRegion).start(); //读取用户基本信息
		new Thread(runnableReadBranch).start(); //读取用户基本信息

		personname.setText(SESSION.full_name);
		personname1.setText("  "+SESSION.full_name);
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();}
		});
		logoutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The click only starts a thread so the network call stays off the main thread;
				// the result comes back through logOutHandler.
				new Thread(runnableLogout).start();
			}
		});
		modifyPwdBtn.setOnClickListener(modifyPwdListener);
		

	}

	OnClickListener modifyPwdListener = new OnClickListener() {
		// 修改密码
		public void onClick(View v) {
			new Thread(runnableModifyPwd).start();
		}
	};

	Runnable runnableModifyPwd = new Runnable() {
		// 修改密码Thread
		@Override
		public void run() {
			Intent intent = new Intent(PersonActivity.this,
					ModifyPwdActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(this);
		
	}
	
	Runnable runnableLogout = new Runnable() {
		// 注销Thread
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL;
			String param = "cmd=logout&sid="+sid;
			String totalurl = Constants.URL + "GetDataAction";
			try {
				httptools.httptoolsLogout(totalurl,url,param);
				// The reply's data field is itself JSON text in quoted, escaped form. Trimming the
				// first and last character and deleting every backslash turns, for example, a
				// quoted {\"status\":\"200\"} into {"status":"200"} before it is parsed again; any
				// backslash inside a value is removed too.
				String data = JsonToMap.toMap(JsonToMap.parseJson(httptools.str)).get("data").toString();
				Map<String,Object> mapResponse = JsonToMap.toMap(JsonToMap.parseJson(
						data.substring(1,data.length()-1).replace("\\", "")
								));
				System.out.println(mapResponse);
				// Status is compared as text, so "200" passes; a missing status key throws and
				// lands in the catch below, which only prints the stack trace.
				if(mapResponse.get("status").toString().equals("200")){   //第1步：判断状态码
					Message message = MyMessage.setMessage(SHOW_RESPONSE, mapResponse.toString());
					// The toast and the call to ActivityController.finishAll happen later on the
					// main thread, while the login screen is started from this worker thread right
					// after the message is posted.
					logOutHandler.sendMessage(message);
					Intent intent = new Intent(PersonActivity.this,com.dalviza.elevator_main.LoginActivity.class);
					
					// With CLEAR_TOP, if the login activity is already in the task, the activities
					// above it are finished instead of a new copy being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					Constants.logoutFlag = true;
					startActivity(intent);
				}else{
					Message message = MyMessage.setMessage(SHOW_MSG, mapResponse.toString());
					logOutHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the to-do list from a JSON reply. Entries under "projects" and "quotes" become maps
	 * tagged with type project or quote, each with the same five string fields; an absent key, or
	 * a value whose text is empty, skips that group.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String response = (String)msg.obj;
			switch(msg.what){
			case SHOW_RESPONSE:
				try {
					JSONObject result = new JSONObject(response); // 第2步：解析JSon数据
					if(result.has("projects")){
						if(!result.get("projects").toString().equals("")){
							JSONArray projectList = result.getJSONArray("projects");
							// getString throws if any of the five fields is missing, which ends
							// the whole parse in the catch; maps added before that point stay in
							// myUpList.
							for (int i = 0; i < projectList.length(); i++) {

								HashMap<String, Object> resultMap = new HashMap<String, Object>();
								JSONObject oj = projectList.getJSONObject(i);

								resultMap.put("type", "project");
								resultMap.put("ID", oj.getString("ID"));
								resultMap.put("project_no", oj.getString("project_no"));
								resultMap.put("project_name", oj.getString("project_name"));
								resultMap.put("sale_man_name", oj.getString("sale_man_name"));
								resultMap.put("CREATETIME", oj.getString("CREATETIME"));
								System.out.println(resultMap);
								myUpList.add(resultMap);
							}}}
					if(result.has("quotes")){
						if(!result.get("quotes").toString().equals("")){
							JSONArray quoteList = result.getJSONArray("quotes");
							for (int i = 0; i < quoteList.length(); i++) {
								HashMap<String, Object> resultMap = new HashMap<String, Object>();

								JSONObject oj = quoteList.getJSONObject(i);
								resultMap.put("type", "quote");
								resultMap.put("ID", oj.getString("ID"));
								resultMap.put("project_no", oj.getString("project_no"));
								resultMap.put("project_name", oj.getString("project_name"));
								resultMap.put("sale_man_name", oj.getString("sale_man_name"));
								resultMap.put("CREATETIME", oj.getString("CREATETIME"));

								myUpList.add(resultMap);

							}}}

					Bundle bundle = new Bundle();
					// The list of maps is wrapped as element 0 of a raw ArrayList so it fits
					// putParcelableArrayList; ProapprovalActivity reads the same key back with
					// get(0).
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(myUpList);

					bundle.putParcelableArrayList("bundlelist",bundlelist);
					Intent intent = new Intent(PersonActivity.this,
							UpcomingActivity.class);
					intent.putExtras(bundle);

					PersonActivity.this.startActivity(intent);
					System.out.println(myUpList);

				}catch(Exception e){
					System.out.println(e);
				}

				break;
			case SHOW_MSG:
				Toast.makeText(PersonActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};
	Handler logOutHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			String response = (String)msg.obj;
			switch(msg.what){
			case SHOW_RESPONSE:
				// 1、解析json
				Map<String,Object> result = JsonToMap.toMap(JsonToMap.parseJson(response));
				// Drops the first and last character of the message text, so a value held as "ok"
				// with its quotes is displayed as ok.
				String message = result.get("message").toString().substring(1, result.get("message").toString().length()-1);
				Toast.makeText(PersonActivity.this, message, Toast.LENGTH_SHORT).show();
				ActivityController.finishAll();//关闭所有页面
			
				break;
			case SHOW_MSG:
				Toast.makeText(PersonActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	Runnable runnableReadRegion = new Runnable() {
		// 读取用户信息的Thread
		@Override
		public void run() {
			String sid = SESSION.sid;
			String regionid = SESSION.region_id.toString();
			// The session id and region id go straight into the query string; an empty reply is
			// reported as SHOW_MSG rather than parsed.
			String url = Constants.SEVERVE_URL + "?cmd=get_region_info&sid="+sid+"&id="+regionid;
			try {
				HttpGet httpGet = Command.getHttpGet(url);
				HashMap<String, Object> responseMap = NetworkUtils.doHttpGet(httpGet);
				if(!responseMap.get("response").toString().equals("")){
					Message message = MyMessage.setMessage(SHOW_RESPONSE, responseMap.get("response").toString());
					handlerReadRegion.sendMessage(message);
				}else{
					Message message = MyMessage.setMessage(SHOW_MSG , "");
					handlerReadRegion.sendMessage(message);

			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		};
		/**
		 * Runs on the main thread because the Handler is created while the activity is
		 * constructed, which is why it, and not the worker thread, updates personArea.
		 */
		Handler handlerReadRegion = new Handler(){
			// 设置屏幕显示用户信息
			@Override
			public void handleMessage(Message msg) {
				String response = (String)msg.obj;
				switch(msg.what){
				case SHOW_RESPONSE:
					// 1、解析json
					Map map = JsonToMap.toMap(JsonToMap.parseJson(response));
					try {
						String str = map.get("region_name").toString();
						// Strips one character from each end of region_name; a missing key, or a
						// value too short to trim, throws and is only printed, leaving personArea
						// unchanged.
						str = str.substring(1, str.length()-1);
						personArea.setText("  "+str);

					} catch (Exception e) {
						System.out.println(e);
						
					}
					
					break;
				case SHOW_MSG:
					Toast.makeText(PersonActivity.this, "未读到数据", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};	
		Runnable runnableReadBranch = new Runnable() {
			// 读取用户信息的Thread
			@Override
			public void run() {
				String sid = SESSION.sid;
				String branchid = SESSION.branch_id.toString();
				// Same flow as the region lookup, but with cmd get_branch_info and the session
				// branch id, reporting to handlerReadBranch.
				String url = Constants.SEVERVE_URL + "?cmd=get_branch_info&sid="+sid+"&id="+branchid;
				try {
					HttpGet httpGet = Command.getHttpGet(url);
					HashMap<String, Object> responseMap = NetworkUtils.doHttpGet(httpGet);
					if(!responseMap.get("response").toString().equals("")){
						Message message = MyMessage.setMessage(SHOW_RESPONSE, responseMap.get("response").toString());
						handlerReadBranch.sendMessage(message);
					}else{
						Message message = MyMessage.setMessage(SHOW_MSG , "");
						handlerReadBranch.sendMessage(message);

				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			};
			Handler handlerReadBranch = new Handler(){
				// 设置屏幕显示用户信息
				@Override
				public void handleMessage(Message msg) {
					String response = (String)msg.obj;
					switch(msg.what){
					case SHOW_RESPONSE:
						// 1、解析json
						Map map = JsonToMap.toMap(JsonToMap.parseJson(response));
						try {
							// Same trimming as for region_name: one character comes off each end
							// before the two-space prefix is added.
							String str = map.get("branch_name").toString();
							str = str.substring(1, str.length()-1);
							personBranch.setText("  "+str);

						} catch (Exception e) {
							System.out.println(e);
							
						}
						break;
					case SHOW_MSG:
						Toast.makeText(PersonActivity.this, "未读到数据", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			};	
}
