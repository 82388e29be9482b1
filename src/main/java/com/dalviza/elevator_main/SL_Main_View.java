/*
 * Builds the sales home screen from an inflated layout: it starts a login-info service, wires four
 * tiles to open other activities, and fetches the to-do count on a background thread. Background
 * Runnables make the HTTP requests and hand the response string to one of two Handlers. The
 * Handlers run on the thread that called initView and either update the to-do label or turn the
 * to-do list JSON into maps for UpcomingActivity. Both Runnables read the session id from
 * SESSION.sid, and the Handlers tell outcomes apart by the SHOW_RESPONSE and SHOW_MSG codes.
 */
package com.dalviza.elevator_main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_maint.common.util.service.UpdateLoginInfoService;
import com.dalviza.elevator_sale.activity.MyActivityAndRecord;
import com.dalviza.elevator_sale.activity.PersonActivity;
import com.dalviza.elevator_sale.activity.ProjectActivity;
import com.dalviza.elevator_sale.activity.UpcomingActivity;
import com.dalviza.elevator_sale.activity.UpcomingGroupActivity;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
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

public class SL_Main_View extends View {
	
	private LayoutInflater inflater;
	private View linearLayout;
	private RelativeLayout myupRelative, myproRelative, myactRelative;
	private ImageView myupImage, myproImage, myactImage;
	private TextView myupText;
	private Context context;
    
    /**
     * Message codes shared by both Handlers: SHOW_RESPONSE carries a response body in msg.obj, and
     * SHOW_MSG carries text to show as a toast.
     */
    protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	
	/**
	 * Rows parsed from the to-do list response, one map per project or quote, told apart by the
	 * "type" key and filled on the thread that runs myHandler.
	 */
	protected List<Map<String,Object>> myUpList =  new ArrayList<Map<String,Object>>();
	
	Handler myHandler;//定义消息处理
	Handler handlerReadCount;//定义消息处理
	private ImageView personView;
	public String personname;
	public String personArea;
	public String personBranch;


	/**
	 * The constructor builds everything through initView, so the layout, listeners and count
	 * request all exist as soon as the object does.
	 */
	public SL_Main_View(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Returns the inflated layout rather than this View, which draws nothing itself; callers add
	 * the returned view to their own hierarchy.
	 */
	public View getView(){
		return linearLayout;
	}
	
	public void initView(){
		inflater = LayoutInflater.from(context);
		linearLayout = inflater.inflate(R.layout.m_sl_main_layout, null);
		
		
		// Runs every time initView runs; starting a service that is already running delivers
		// another start request to it rather than creating a second instance.
		Intent UpdateLoginService = new Intent(context, UpdateLoginInfoService.class);
        context.startService(UpdateLoginService);
        
		
		myupRelative = (RelativeLayout) linearLayout.findViewById(R.id.myupRelative);
		myupImage = (ImageView) linearLayout.findViewById(R.id.myupImage);
		myproRelative = (RelativeLayout) linearLayout.findViewById(R.id.myproRelative);
		myproImage = (ImageView) linearLayout.findViewById(R.id.myproImage);
		myupText = (TextView) linearLayout.findViewById(R.id.myupText);
		myactRelative = (RelativeLayout) linearLayout.findViewById(R.id.myactRelative);
		myactImage = (ImageView) linearLayout.findViewById(R.id.myactImage);
		personView = (ImageView) linearLayout.findViewById(R.id.person);
		
		// Field initializers run before the constructor body, so runnableReadCount already exists
		// here; the count request runs off the calling thread and its answer comes back through
		// handlerReadCount.
		new Thread(runnableReadCount).start();
		
		myupRelative.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, UpcomingGroupActivity.class);
				context.startActivity(intent);
			}			
		});
			
		myproRelative.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ProjectActivity.class);
				context.startActivity(intent);
			}			
		});

		myactRelative.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MyActivityAndRecord.class);
				context.startActivity(intent);
			}			
		});

		//个人信息
		personView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonActivity.class);
				context.startActivity(intent);
			}
		});

		
		
		
		
		//点击我的待办响应并传值
		final ArrayList<Map<String,Object>> bundlelist = new ArrayList<Map<String,Object>>();
		
		
		OnClickListener myupListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击联网获取待办列表
				new Thread(runnableMyUpcoming).start();	
			}
			
		};
		
		
        //定义消息处理
		myHandler = new Handler(){
			// The Handler is created without a Looper, so it is bound to the thread that ran
			// initView, and its messages are handled there, where views may be touched and
			// activities started.
			public void handleMessage(Message msg){
				String response = (String) msg.obj;
				switch (msg.what){
				//显示返回结果
				case SHOW_RESPONSE:
					
					try {
						JSONObject responseJSON = new JSONObject(response);
						// A key that is absent, or whose value prints as an empty string, is
						// skipped. Any other value must be a JSON array of objects carrying all
						// five fields, or the thrown JSONException aborts the whole parse and no
						// activity starts.
						if(responseJSON.has("projects")&&!responseJSON.get("projects").toString().equals("")){
							JSONArray PJArr = responseJSON.getJSONArray("projects");
							for(int i=0;i<PJArr.length();i++){
								HashMap<String, Object> resultMap = new HashMap<String, Object>();
								JSONObject oj = PJArr.getJSONObject(i);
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
						if(responseJSON.has("quotes")&&!responseJSON.get("quotes").toString().equals("")){
							JSONArray LIArr = responseJSON.getJSONArray("quotes");
							for(int j=0;j<LIArr.length();j++){
							HashMap<String, Object> resultMap = new HashMap<String, Object>();
							JSONObject oj = LIArr.getJSONObject(j);
							// Quote rows use the same keys as project rows, so the consumer of the
							// list tells them apart only by "type".
							resultMap.put("type", "quote");
							resultMap.put("ID", oj.getString("ID"));
							resultMap.put("project_no", oj.getString("project_no"));
							resultMap.put("project_name", oj.getString("project_name"));
							resultMap.put("sale_man_name", oj.getString("sale_man_name"));
							resultMap.put("CREATETIME", oj.getString("CREATETIME"));
							
							myUpList.add(resultMap);
							}
						}
						
						//将获取到的List打包传值
						Bundle bundle = new Bundle();  
						// The extra holds a single element, the whole myUpList, so the receiver
						// must unwrap one level: an answer with 2 projects and 1 quote gives a
						// bundle list of size 1 whose element holds 3 maps.
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(myUpList);
						bundle.putParcelableArrayList("bundlelist", bundlelist);
						
				        Intent intent = new Intent(context, UpcomingActivity.class);
				        intent.putExtras(bundle);
				        context.startActivity(intent);
				        
				        //测试
				        System.out.println(myUpList);
						
					} catch (Exception e) {
						System.out.println(e);
					}	
					break;
					
				//返回请求失败
				case SHOW_MSG:
					// Shows the failure text sent by runnableMyUpcoming.
					Toast.makeText(context,response, Toast.LENGTH_SHORT).show();;
					break;
				}
			}
		};
			
		
		//处理获取到的待办数
		handlerReadCount = new Handler(){
			// Runs on the thread that created it, like myHandler, so it may set the label text
			// directly.
			public void handleMessage(Message msg){
				//获取返回的值
				String response = (String) msg.obj;
				
				String countString;
				switch (msg.what){
					//显示返回结果
					case SHOW_RESPONSE:
						// The body must hold a "count" entry; if it is missing, get returns null
						// and toString throws, which is caught so the label keeps its previous
						// text. For a count of 3 the label reads 我的待办(3).
						Map map = JsonToMap.toMap(JsonToMap.parseJson(response));
						try {
					    	countString = map.get("count").toString();
							myupText.setText("我的待办"+"("+countString+")");
						} catch (Exception e) {
							System.out.println(e);
						}	
						break;
					//返回请求失败
					case SHOW_MSG:
						// runnableReadCount never sends SHOW_MSG, so this branch runs only for
						// messages posted by some other sender.
						Toast.makeText(context,"", Toast.LENGTH_SHORT).show();;
						break;
				}
			}
		};
	}
	
	
	//定义Runnable示例
	Runnable runnableReadCount = new Runnable() {
		@Override
		public void run() {
			// Sends SESSION.sid unchanged, unlike runnableMyUpcoming, which strips its first and
			// last characters.
			String sid = SESSION.sid;
	        String url = Constants.SEVERVE_URL+"?cmd=get_do_cnt&sid="+sid;
	        HttpGet httpGet;
	        try {
	        	httpGet = Command.getHttpGet(url);
				HashMap<String, Object> result = NetworkUtils.doHttpGet(httpGet);
				// An empty response sends no message, so the label keeps its current text; a
				// request exception is only printed, with the same effect.
				if(!result.get("response").toString().equals("")){
					Message msg = MyMessage.setMessage(SHOW_RESPONSE, result.get("response").toString());
					handlerReadCount.sendMessage(msg); // 将Message对象发送给主线程
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	//点击响应事件中定义Runnable实例
	Runnable runnableMyUpcoming = new Runnable() {
		
		@Override
		public void run() {
			String sid = SESSION.sid;
			// Drops the first and last characters, so xabcx becomes abc; this runs before the try
			// block, so sid must be non-null and at least two characters long.
			String trimmedSid = sid.substring(1, sid.length()-1);
	        String url = Constants.SEVERVE_URL+"?cmd=todolist&sid="+trimmedSid;
	        HttpGet httpGet;
	        try {
	        	httpGet = Command.getHttpGet(url);
	        	String response = httptools.getMyupcoming(httpGet);
		        // The literal "500" from httptools.getMyupcoming marks a failed request; any other
		        // string is treated as the JSON body and parsed by myHandler.
		        if (!response.equals("500")) {  
		        	Message msg = MyMessage.setMessage(SHOW_RESPONSE, response);
		        	myHandler.sendMessage(msg); // 将Message对象发送给主线程
		        }else {
		        	Message msg = MyMessage.setMessage(SHOW_MSG, "请求失败");
					myHandler.sendMessage(msg); // 将Message对象发送给主线程
		        }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }	
		}
	};
	

}
