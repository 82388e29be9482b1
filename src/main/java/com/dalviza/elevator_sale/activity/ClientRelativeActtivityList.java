/*
 * Shows a pull-to-refresh list of sales activity records from the server, where the intent's "cmd"
 * extra picks both the list requested and the title shown. Requests run on background threads that
 * read the shared httptools.str response and post message codes to one of two Handlers, which
 * parse the JSON "data" array into maps in mylist on the UI thread. initData replaces the whole
 * list on every onStart and on each search. loadData adds to it by start time: onRefresh asks for
 * "down" from the first row's time, and onLoadMore asks for "up" from the last row's. Tapping a
 * row opens ActRecordDetailActivity with that row's ID, cmd and salesperson id.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.ClearEditText;
import com.dalviza.elevator_sale.bean.RecordListAdapter;
import com.dalviza.elevator_sale.bean.XListView;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 客户相关的拜访记录列表
 */
public class ClientRelativeActtivityList  extends Activity implements XListView.IXListViewListener{
	private XListView mListView;
	/**
	 * 标识，插入到头部还是尾部
	 */
	private int insertFlag = 1;//1插入到头部，0插入尾部
	RecordListAdapter recordadapter;
	private ImageView backBtn,searchrecord;
	private ClearEditText searchtext;
	private TextView title_text;
	/**
	 * Taken from the intent and reused in every request URL; it also decides whether rows get
	 * "sales_man_id" and is stored in each row for the detail screen. onCreate calls equals on it
	 * directly, so the intent must supply it.
	 */
	private String cmd = ""; 
	/**
	 * Empty until the search button is pressed; it is URL-encoded into every list request, so
	 * refresh and load-more stay filtered by the last search.
	 */
	private String q = "";
	/**
	 * Backs recordadapter; each map holds the record fields as strings plus "cmd", and the first
	 * and last rows supply the start times used for paging.
	 */
	private ArrayList<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉窗口标题  
		setContentView(R.layout.sl_freshlist_layout);
		cmd = this.getIntent().getStringExtra("cmd");
		
		mListView = (XListView)findViewById(R.id.xListView);
		backBtn = (ImageView)findViewById(R.id.space);
		searchrecord = (ImageView)findViewById(R.id.searchrecord);
		title_text = (TextView)findViewById(R.id.title_text);
		searchtext = (ClearEditText)findViewById(R.id.searchtext);
		
		// Any other cmd value leaves the layout's own title text in place.
		if(cmd.equals("get_sales_activity_in_list")){
			title_text.setText("我参与的列表");
		}else if(cmd.equals("get_sales_activity_notice_list")){
			title_text.setText("被知会的列表");
		}else if(cmd.equals("get_sales_activity_list_all")){
			title_text.setText("全部列表");
		}
		
		mListView.setPullLoadEnable(true);
		recordadapter = new RecordListAdapter(this,mylist);
		mListView.setAdapter(recordadapter);
		mListView.setXListViewListener(this);
		
		searchrecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search reruns the full first-page load and replaces the list rather than
				// paging within it.
				q = searchtext.getText().toString();
				initData();
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon,
					long id) {
				Map<String, Object> map = (Map<String, Object>) mListView
						.getItemAtPosition(positon);

				Intent intent = new Intent();
				intent.setClass(ClientRelativeActtivityList.this, ActRecordDetailActivity.class);

				// The stored ID loses its first and last character before being passed on, so it
				// needs at least two characters; a 5-character ID passes on its middle 3.
				String ID = map.get("ID").toString();
				intent.putExtra("ID", ID.substring(1, ID.length() - 1));
				intent.putExtra("cmd", map.get("cmd").toString());
				// Only rows built for "get_sales_activity_list_all" carry "sales_man_id"; other
				// rows pass an empty string, so the extra is always set.
				if(map.containsKey("sales_man_id")){
					intent.putExtra("sales_man_id", map.get("sales_man_id").toString());
				}else{
					intent.putExtra("sales_man_id", "");
				}
				startActivity(intent);
			}
		});
	}
	/**初始化数据**/
	private void initData() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				//获取系统当前时间
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
				java.util.Calendar cal = java.util.Calendar.getInstance();
				cal.setTime(date);
				sdf.format(cal.getTime());

				String sid = SESSION.sid;
				// No start_time or direction is sent, so this asks for the first page; only q is
				// encoded, while cmd and sid are inserted as they are.
				String initurl = Constants.SEVERVE_URL+"?cmd=" + cmd
						+ "&sid=" + sid + "&q=" + encodeParam(q);
				try {

					// The result is not returned but left in the static httptools.str, which is
					// read straight after.
					httptools.saleActivityRecordList(initurl);
					String initresponse = httptools.str;

					Map<String, Object> initMap = JsonToMap
							.toMap(JsonToMap.parseJson(initresponse));
					// A "status" of 400 becomes code 1 (failure toast), a response containing
					// "data" becomes code 0, and an empty one becomes code 2, which falls to
					// inithandler's default branch; any other response sends nothing.
					if (initresponse.contains("status")
							&& (initMap.get("status").toString().equals("400"))) {
						Message message = MyMessage.setMessage(1,
								initMap.get("message").toString());
						inithandler.sendMessage(message);
					} else if (initresponse.contains("data")) {

						Message message = MyMessage.setMessage(0, initresponse);
						inithandler.sendMessage(message);
					} else if (initresponse.equals("")) {
						Message message = MyMessage.setMessage(2,"");
						inithandler.sendMessage(message);
					}
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
			}
		}).start();
	}

	// 初始化加载数据
	private Handler inithandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonobject = new JSONObject(response);
					JSONArray recordList = jsonobject.getJSONArray("data");
					mylist.clear();	// 在界面线程里换掉列表内容，随后换上新的适配器
					for (int i = 0; i < recordList.length(); i++) {
						HashMap<String,Object> map = new HashMap<String,Object>();
						JSONObject oj = recordList.getJSONObject(i);
						// Every field is read with getString, so a record missing one of these
						// keys throws, and the catch leaves mylist holding only the rows parsed
						// before it.
						map.put("ID", oj.getString("ID"));
						map.put("start_time", oj.getString("start_time"));
						map.put("end_time", oj.getString("end_time"));
						map.put("activity_type", oj.getString("activity_type"));
						map.put("business_type", oj.getString("business_type"));
						map.put("address", oj.getString("address"));
						map.put("customer_name", oj.getString("customer_name"));
						if(cmd.equals("get_sales_activity_list_all")){
							map.put("sales_man_id", oj.getString("sales_man_id"));
						}
						map.put("cmd", cmd);
						mylist.add(map);
					}
					// A new adapter is installed over the same mylist rather than notifying the
					// old one.
					recordadapter = new RecordListAdapter(ClientRelativeActtivityList.this,mylist);
					mListView.setAdapter(recordadapter);

				} catch (Exception e) {
					System.out.println("异常：" + e);
				}
				break;
			case 1:
				Toast.makeText(ClientRelativeActtivityList.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};
	
	@Override
	public void onStart() {
		// Because this runs on every onStart, coming back from the detail screen reloads the first
		// page and drops any rows added by paging.
		super.onStart();
		// 初始化数据
		initData();
	}
	/**
	 * down加载下拉加载
	 * @param what(0:下拉刷新，1加载更多)
	 * 
	 * */
	private void loadData(int what) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				String start_time1,start_time2;
				// With no rows there is no time to page from, so both anchors are the current time
				// in the "yyyy-MM-ddHH:mm:ss" form, which has no space between date and time.
				if(mylist.size()==0){
					insertFlag = 0;
					//获取系统当前时间
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
					java.util.Calendar cal = java.util.Calendar.getInstance();
					cal.setTime(date);
					start_time1 = sdf.format(cal.getTime());
					start_time2 = sdf.format(cal.getTime());
				}else{
					insertFlag = 1;
					// Spaces are removed from stored start times so they match the same form as
					// the generated ones; the first row anchors a refresh and the last row anchors
					// a load-more.
					start_time1 = mylist.get(0).get("start_time").toString().replace(" ", "");
					start_time2 = mylist.get(mylist.size()-1).get("start_time").toString().replace(" ", "");
				}
				String sid = SESSION.sid;
				// Both URLs are built but only one is sent: what 0 sends the "down" one and any
				// other value sends the "up" one. The start times are not URL-encoded.
				String refreshurl = Constants.SEVERVE_URL+"?cmd=" + cmd
						+ "&sid=" + sid + "&start_time="
						+ start_time1 + "&direction=down" + "&q=" + encodeParam(q);
				String loadurl = Constants.SEVERVE_URL+"?cmd=" + cmd
						+ "&sid=" + sid + "&start_time="
						+ start_time2 + "&direction=up" + "&q=" + encodeParam(q);
				try {
					if (what == 0) {
						httptools.saleActivityRecordList(refreshurl);
						String downresponse = httptools.str;
						// These checks run in this order, so an empty body gives code 3 (just stop
						// the spinners) and any body containing "status" gives code 2 with its
						// message, even if it also contains "data".
						if (downresponse.equals("")) {
							Message message = MyMessage.setMessage(3,"");
							handler.sendMessage(message);
						} else if (downresponse.contains("status")) {
							Map<String, Object> initMap = JsonToMap
									.toMap(JsonToMap.parseJson(downresponse));
							Message message = MyMessage.setMessage(2,
									initMap.get("message").toString());
							handler.sendMessage(message);
						} else if (downresponse.contains("data")) {
							Message message = MyMessage.setMessage(0, downresponse);
							handler.sendMessage(message);
						}
					} else {
						httptools.saleActivityRecordList(loadurl);
						String upresponse = httptools.str;
						if (upresponse.equals("")) {
							Message message = MyMessage.setMessage(3,"");
							handler.sendMessage(message);
						} else if (upresponse.contains("status")) {
							Map<String, Object> initMap = JsonToMap
									.toMap(JsonToMap.parseJson(upresponse));
							Message message = MyMessage.setMessage(2,
									initMap.get("message").toString());
							handler.sendMessage(message);
						} else if (upresponse.contains("data")) {
							Message message = MyMessage.setMessage(1, upresponse);
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
			}
		}).start();
	}

	/**
	 * Receives loadData's results on the UI thread; every handled code calls onLoad so the pull
	 * header and load footer stop.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonobject = new JSONObject(response);
					JSONArray recordList = jsonobject.getJSONArray("data");
					for (int i = 0; i < recordList.length(); i++) {
						HashMap<String,Object> map = new HashMap<String,Object>();
						JSONObject oj = recordList.getJSONObject(i);
						map.put("ID", oj.getString("ID"));
						map.put("start_time", oj.getString("start_time"));
						map.put("end_time", oj.getString("end_time"));
						map.put("activity_type", oj.getString("activity_type"));
						map.put("business_type", oj.getString("business_type"));
						map.put("address", oj.getString("address"));
						map.put("customer_name", oj.getString("customer_name"));
						if(cmd.equals("get_sales_activity_list_all")){
							map.put("sales_man_id", oj.getString("sales_man_id"));
						}
						map.put("cmd", cmd);
						// With insertFlag 1 each record goes to index 0 in turn, so a response of
						// A then B ends up as B, A at the top; with 0 they are appended in
						// response order.
						if (insertFlag == 1) {
							mylist.add(0, map);
						} else {
							mylist.add(map);
						}
					}
					// recordadapter always wraps mylist, including after inithandler replaces it,
					// so notifying it shows the new rows.
					recordadapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					System.out.println("异常：" + e);
				}
				break;
			case 1: {
				try {
					JSONObject jsonobject = new JSONObject(response);
					JSONArray recordList = jsonobject.getJSONArray("data");
					for (int i = 0; i < recordList.length(); i++) {
						HashMap<String,Object> map = new HashMap<String,Object>();
						JSONObject oj = recordList.getJSONObject(i);
						map.put("ID", oj.getString("ID"));
						map.put("start_time", oj.getString("start_time"));
						map.put("end_time", oj.getString("end_time"));
						map.put("activity_type", oj.getString("activity_type"));
						map.put("business_type", oj.getString("business_type"));
						map.put("address", oj.getString("address"));
						map.put("customer_name", oj.getString("customer_name"));
						if(cmd.equals("get_sales_activity_list_all")){
							map.put("sales_man_id", oj.getString("sales_man_id"));
						}
						map.put("cmd", cmd);
						// Load-more results are always appended after the current last row.
						mylist.add(map);
					}
					recordadapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					System.out.println("异常：" + e);
				}
				break;
			}
			case 2:
				// msg.obj holds the server's message here, but the toast shows fixed text instead.
				onLoad();
				Toast.makeText(ClientRelativeActtivityList.this, "网络错误，获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				onLoad();
				break;
			case 4:
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onLoadMore() {
		loadData(1);
	}
	@Override
	public void onRefresh() {
		loadData(0);
	}
	//停止加载
	private void onLoad() {
		// Both animations are stopped whichever one was running, and the shown refresh time is set
		// to a fixed label.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Encodes the text for use as a query value, so a space becomes "+"; UTF-8 is a standard
	 * charset, so the fallback to the raw text is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
}
