/*
 * Builds the home screen: it registers with ActivityController, starts UpdateLoginInfoService, and
 * opens the to-do, project, activity and profile screens from tiles. Network calls run on worker
 * threads and send their results back as Messages to Handler fields. Those handlers are created on
 * the main thread, so they can update views. runnableReadCount fills the to-do count label when
 * the screen is created. runnableMyUpcoming fetches to-do projects and quotes into myUpList, and
 * myHandler passes that list to UpcomingActivity.
 */
package com.dalviza.elevator_sale.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.ActivityController;
import com.dalviza.elevator_sale.service.UpdateLoginInfoService;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_sale.utils.NetworkUtils;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler fields below, which are inner classes
 * holding a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity{
	private ImageView personView;
	private RelativeLayout myupRelative,myproRelative,myactRelative;
	private ImageView myupImage,myproImage,myactImage; 
	private TextView myupText;
	public String personBranch;
	public String personname;
	public String personArea;
	/**
	 * Message.what codes shared by both runnables; each handler switches on them to tell parsed
	 * data from a text to toast.
	 */
	protected static final int SHOW_RESPONSE=0;
	protected static final int SHOW_MSG=1;
	/**
	 * Gains entries each time myHandler parses a SHOW_RESPONSE, with projects added before quotes.
	 */
	protected List<Map<String,Object>> myUpList = new ArrayList<Map<String,Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_mymain_layout);
		ActivityController.addActivity(this);
		Intent startServiceIntent = new Intent(this,UpdateLoginInfoService.class);
		startService(startServiceIntent);
		myupRelative = (RelativeLayout) findViewById(R.id.myupRelative);
		myupImage = (ImageView) findViewById(R.id.myupImage);
		myproRelative = (RelativeLayout) findViewById(R.id.myproRelative);
		myproImage = (ImageView) findViewById(R.id.myproImage);
		myupText = (TextView) findViewById(R.id.myupText);
		myactRelative = (RelativeLayout) findViewById(R.id.myactRelative);
		myactImage = (ImageView) findViewById(R.id.myactImage);
		// Starts the to-do count request right after the views are bound, since handlerReadCount
		// writes into myupText.
		new Thread(runnableReadCount).start();
		myupRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), UpcomingGroupActivity.class);
				startActivity(intent);
				// Each tile closes the home screen after launching its target, so Back does not
				// return here.
				finish();
			}
		});
		myproRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), ProjectActivity.class);
				startActivity(intent);
				finish();
			}
		});
		myactRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), MyActivityAndRecord.class);
				startActivity(intent);
				finish();
			}
		});
		
		personView = (ImageView) findViewById(R.id.person);
		personView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the tiles, the profile icon keeps this activity open, so Back from
				// PersonActivity comes back here.
				Intent intent = new Intent(MainActivity.this,PersonActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Chooses the action by comparing the tapped item's "ItemText" with the gridview1–4 string
	 * resources. The first two open a screen; the other two only toast their label. An item that
	 * matches none does nothing.
	 */
	AdapterView.OnItemClickListener itemonClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			HashMap<String,Object> item=(HashMap<String, Object>) adapterView.getItemAtPosition(position);
			Intent intent = new Intent();
			if(item.get("ItemText").equals(MainActivity.this.getResources().getString(R.string.gridview1))){
				intent.setClass(getApplication(), UpcomingActivity.class);
				startActivity(intent);
			}
			if(item.get("ItemText").equals(MainActivity.this.getResources().getString(R.string.gridview2))){
				intent.setClass(getApplication(), ProjectActivity.class);
				startActivity(intent);
			}
			if(item.get("ItemText").equals(MainActivity.this.getResources().getString(R.string.gridview3))){
				Toast.makeText(MainActivity.this, R.string.gridview3, Toast.LENGTH_LONG).show();
			}
			if(item.get("ItemText").equals(MainActivity.this.getResources().getString(R.string.gridview4))){
				Toast.makeText(MainActivity.this, R.string.gridview4, Toast.LENGTH_LONG).show();
			}
        }      
	};
	
	/**
	 * Runs the to-do fetch on a new thread so the HTTP call stays off the main thread.
	 */
	View.OnClickListener myUpcomingListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new Thread(runnableMyUpcoming).start();
		}
	};
	Runnable runnableMyUpcoming=new Runnable() {
		public void run() {
			String sid=SESSION.sid;
			// Drops the first and last character of the session id, so a 10-character sid is sent
			// as 8. runnableReadCount sends SESSION.sid unchanged.
			sid=sid.substring(1,sid.length()-1);
			String url=Constants.SEVERVE_URL + "?cmd=todolist&sid="+sid;
			try {
				HttpGet httpGet=Command.getHttpGet(url);
				String response=httptools.getMyupcoming(httpGet);
				// The string "500" from httptools.getMyupcoming marks a failed request, and it is
				// turned into a "请求失败" toast instead of being parsed.
				if(!response.equals("500")){
					Message message = MyMessage.setMessage(SHOW_RESPONSE, response);
					myHandler.sendMessage(message);
				}else{
					Message message = MyMessage.setMessage(SHOW_MSG, "请求失败");
					myHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String response =(String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					JSONObject result = new JSONObject (response);
					// Each array is read only when its key exists and its string form is not
					// empty. A reply with 2 projects and 1 quote adds 3 maps.
					if(result.has("projects")&&!(result.get("projects").toString().equals(""))){
						org.json.JSONArray projectList = result.getJSONArray("projects");
						for(int i =0; i< projectList.length(); i++){
							Map<String,Object> resultMap = new HashMap<String, Object>();
							JSONObject oj = projectList.getJSONObject(i);
							// The "type" tag keeps projects and quotes apart once both are merged
							// into the same list.
							resultMap.put("type", "project");
							resultMap.put("ID", oj.getString("ID"));
							resultMap.put("project_no", oj.getString("project_no"));
							resultMap.put("project_name", oj.getString("project_name"));
							resultMap.put("sale_man_name", oj.getString("sale_man_name"));
							resultMap.put("CREATETIME", oj.getString("CREATETIME"));
							System.out.println(resultMap);
							myUpList.add(resultMap);
						}
					} 
					if(result.has("quotes")&&!(result.get("quotes").toString().equals(""))){
						org.json.JSONArray quoteList = result.getJSONArray("quotes");
						for(int i =0; i< quoteList.length(); i++){
							Map<String,Object> resultMap = new HashMap<String, Object>();
							JSONObject oj = quoteList.getJSONObject(i);
							resultMap.put("type", "quote");
							resultMap.put("ID", oj.getString("ID"));
							resultMap.put("project_no", oj.getString("project_no"));
							resultMap.put("project_name", oj.getString("project_name"));
							resultMap.put("sale_man_name", oj.getString("sale_man_name"));
							resultMap.put("CREATETIME", oj.getString("CREATETIME"));
							myUpList.add(resultMap);
						}
					}
					// The whole myUpList is put into the bundle as a single element of bundlelist,
					// under the key "bundlelist".
					Bundle bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(myUpList);
					bundle.putParcelableArrayList("bundlelist", bundlelist);
					Intent intent = new Intent(MainActivity.this, UpcomingActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					System.out.println(myUpList);
				} 
				catch (Exception e) {
					System.out.println(e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(MainActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate, so ActivityController drops this screen once
		// it is destroyed.
		ActivityController.removeActivity(this);
	}

	/**
	 * 获取待办条数
	 */
	Runnable runnableReadCount=new Runnable() {
		// Requests the number of pending to-do items using the raw SESSION.sid. If the response
		// text is empty, no message is sent and the label keeps its layout text.
		public void run() {
			String sid=SESSION.sid;
			String url=Constants.SEVERVE_URL + "?cmd=get_do_cnt&sid="+sid;
			try {
				HttpGet httpGet=Command.getHttpGet(url);
				HashMap<String, Object> responseMap = NetworkUtils.doHttpGet(httpGet);
				if(!responseMap.get("response").toString().equals("")){
					Message message = MyMessage.setMessage(SHOW_RESPONSE, responseMap.get("response").toString());
					handlerReadCount.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Handler handlerReadCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response =(String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				// A reply whose "count" is 5 sets the label to "我的待办(5)". If "count" is missing,
				// the toString call throws, the exception is printed and the label is unchanged.
				Map reciveMap = JsonToMap.toMap(JsonToMap.parseJson(response));
				try {
					String count = reciveMap.get("count").toString();
					myupText.setText("我的待办("+count+")");
				}catch ( Exception e) {
					System.out.println(e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
