/*
 * Shows a pull-to-refresh list of sales activity records, with a keyword search box. The server
 * command comes from the launching intent's "cmd" extra. Network calls run on plain background
 * threads that read the response from httptools.str and post coded Messages. inithandler replaces
 * the whole list with a first page, while handler adds newer records at the head on pull-down or
 * older ones at the tail on pull-up, both on the main thread over mylist, the list the adapter
 * shows. Tapping a row opens ActRecordDetailActivity, and touching outside a focused EditText
 * hides the keyboard.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.ClearEditText;
import com.dalviza.elevator_sale.bean.RecordListAdapter2;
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

public class MyResponsibleListActivity extends Activity implements XListView.IXListViewListener {
	private ImageView backBtn,addrecordbtn,searchrecord;
	private XListView mListView;
	/**
	 * When 1, handler inserts each incoming record at index 0; loadData sets it to 0 first and
	 * back to 1 only for a refresh.
	 */
	private int insertFlag = 1;
	/**
	 * Server command from the intent; it picks the title, goes into every request URL and is
	 * copied into every row map.
	 */
	private String cmd = "";
	/**
	 * Current search keyword, sent as the q parameter on first-page and paging requests alike; it
	 * changes only when the search button is tapped.
	 */
	private String q = "";
	/**
	 * Backing list shared with the adapter; each row map holds the JSON fields of one record plus
	 * cmd.
	 */
	private ArrayList<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
	private ClearEditText searchtext;
	
	RecordListAdapter2 recordadapter;
	private TextView title_text,noMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sl_freshlist_layout);
		cmd = getIntent().getStringExtra("cmd");
		mListView = (XListView) findViewById(R.id.xListView);
		backBtn = (ImageView) findViewById(R.id.space);
		searchrecord = (ImageView) findViewById(R.id.searchrecord);
		addrecordbtn = (ImageView) findViewById(R.id.addrecordbtn);
		title_text = (TextView) findViewById(R.id.title_text);
		noMore = (TextView) findViewById(R.id.noMore);
		searchtext = (ClearEditText) findViewById(R.id.searchtext);
		// Any other cmd value leaves the layout's own title text in place.
		if(cmd.equals("get_sales_activity_in_list")){
			title_text.setText("我参与的列表");
		}else if(cmd.equals("get_sales_activity_notice_list")){
			title_text.setText("被知会的列表");
		}else if(cmd.equals("get_sales_activity_list_all")){
			title_text.setText("全部列表");
		}
		mListView.setPullLoadEnable(true);
		recordadapter = new RecordListAdapter2(MyResponsibleListActivity.this,mylist);
		mListView.setAdapter(recordadapter);
		mListView.setXListViewListener(this);
		searchrecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first page is reloaded from the server with the new keyword, replacing the
				// whole list rather than filtering it locally.
				q = searchtext.getText().toString();
				initData();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		addrecordbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyResponsibleListActivity.this, NewRecordActivity.class);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) mListView.getItemAtPosition(positon);
				Intent intent = new Intent();
				intent.setClass(MyResponsibleListActivity.this, ActRecordDetailActivity.class);
				String ID = map.get("ID").toString();
				
				// Drops the first and last characters of the stored ID, so a five-character value
				// such as "x123y" is passed on as "123"; an ID shorter than two characters makes
				// substring throw.
				intent.putExtra("ID", ID.substring(1, ID.length()-1));
				intent.putExtra("cmd", map.get("cmd").toString());
				// Only rows built for get_sales_activity_list_all carry sales_man_id, so every
				// other list sends an empty string.
				if(map.containsKey("sales_man_id")){
					intent.putExtra("sales_man_id", map.get("sales_man_id").toString());
				}else{
					intent.putExtra("sales_man_id", "");
				}
				startActivity(intent);
			}
		});
	}
	/**
	 * Fetches the first page for cmd and q and reports through inithandler: what 0 carries the raw
	 * JSON, 1 the server message of a status 400 reply, 2 an empty response. A reply with neither
	 * a 400 status nor a data key sends no message.
	 */
	private void initData() {
		new Thread(new Runnable() {
			public void run() {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				String st = sdf.format(cal.getTime());

				String sid = SESSION.sid;
				String myurl = Constants.SEVERVE_URL + "?cmd=" + cmd + "&sid=" + sid + "&q=" + encodeParam(q);
				try {
					httptools.saleActivityRecordList(myurl);
					String responseStr = httptools.str;
					if (!responseStr.equals("")) {
						JSONObject json = JsonToMap.parseJson(responseStr);
						Map<String, Object> strMap = JsonToMap.toMap(json);
						// The contains check runs first, so strMap.get("status") is read only when
						// the text mentions status.
						if (responseStr.contains("status") && strMap.get("status").toString().equals("400")) {
							Message message = MyMessage.setMessage(1, strMap.get("message").toString());
							inithandler.sendMessage(message);
						} else if (responseStr.contains("data")) {
							Message message = MyMessage.setMessage(0, responseStr);
							inithandler.sendMessage(message);
						}
					} else if (responseStr.equals("")) {
						Message message = MyMessage.setMessage(2, "");
						inithandler.sendMessage(message);
					}
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
			};
		}).start();
	}

	/**
	 * A what of 0 is a pull-down refresh that asks from the first row's start_time with
	 * direction=down and reports 0, 2 or 3 to handler. Any other value is a pull-up that asks from
	 * the last row's start_time with direction=up and reports 1, 2 or 4.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				String start_time1 = "";
				String start_time2 = "";

				insertFlag = 0;
				// With an empty list both anchors are the current time, formatted with no space
				// between date and time.
				if (mylist.size() == 0) {
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					start_time1 = sdf.format(cal.getTime());
					start_time2 = sdf.format(cal.getTime());
				} else if (mylist.size() > 0) {
					// Spaces are stripped so a stored start_time has the same spaceless shape as
					// the pattern above; row 0 anchors the refresh and the last row anchors
					// paging.
					start_time1 = mylist.get(0).get("start_time").toString().replace(" ", "");
					start_time2 = mylist.get(mylist.size() - 1).get("start_time").toString().replace(" ", "");
				}

				String sid = SESSION.sid;
				String refreshUrl = Constants.SEVERVE_URL + "?cmd=" + cmd + "&sid=" + sid + "&start_time=" + encodeParam(start_time1)
						+ "&direction=down" + "&q=" + encodeParam(q);
				String loadUrl = Constants.SEVERVE_URL + "?cmd=" + cmd + "&sid=" + sid + "&start_time=" + encodeParam(start_time2)
						+ "&direction=up" + "&q=" + encodeParam(q);
				try {
					if (what == 0) {
						insertFlag = 1;
						httptools.saleActivityRecordList(refreshUrl);
						String responseStr = httptools.str;
						if (responseStr.equals("")) {
							Message message = MyMessage.setMessage(3, "");
							handler.sendMessage(message);
						} else {
							// Any reply that mentions status is handled as an error and its
							// message shown, whatever the status value.
							if (responseStr.contains("status")) {
								JSONObject json = JsonToMap.parseJson(responseStr);
								Map<String, Object> strMap = JsonToMap.toMap(json);
								Message message = MyMessage.setMessage(2, strMap.get("message").toString());
								handler.sendMessage(message);
							} else if (responseStr.contains("data")) {
								Message message = MyMessage.setMessage(0, responseStr);
								handler.sendMessage(message);
							}
						}
					} else {
						httptools.saleActivityRecordList(loadUrl);
						String responseStr = httptools.str;
						if (responseStr.equals("")) {
							Message message = MyMessage.setMessage(4, "");
							handler.sendMessage(message);
						} else {
							if (responseStr.contains("status")) {
								JSONObject json = JsonToMap.parseJson(responseStr);
								Map<String, Object> strMap = JsonToMap.toMap(json);
								Message message = MyMessage.setMessage(2, strMap.get("message").toString());
								handler.sendMessage(message);
							} else if (responseStr.contains("data")) {
								Message message = MyMessage.setMessage(1, responseStr);
								handler.sendMessage(message);
							}
						}
					}
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
			};
		}).start();
	}

	/**
	 * Null becomes an empty parameter, and a space becomes a plus sign, so "a b" is sent as "a+b".
	 * UTF-8 is always supported, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so coming back from NewRecordActivity or a
		// detail screen reloads the first page and drops rows paged in earlier.
		initData();
	}

	@Override
	public void onLoadMore() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * Ends both XListView indicators and labels the last refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private Handler inithandler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			// Cleared for every message code, so a failed or empty reply leaves an empty list on
			// screen.
			mylist.clear();
			switch (msg.what) {
				case 0:
					try {
						JSONObject jsonData = new JSONObject(response);
						JSONArray recordList = jsonData.getJSONArray("data");
						for (int i = 0; i < recordList.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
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
							mylist.add(map);
						}
						// A fresh adapter over the same list; hiding noMore and re-enabling
						// pull-up undoes an earlier end-of-data state set by handler case 4.
						recordadapter = new RecordListAdapter2(MyResponsibleListActivity.this, mylist);
						mListView.setAdapter(recordadapter);
						// 重新加载了第一页，之后还能再加载更多
						noMore.setVisibility(View.GONE);
						mListView.setPullLoadEnable(true);
					} catch (Exception e) {
						System.out.println("异常：" + e);
					}
					break;
				case 1:
					// The toast text is fixed; the server message carried in msg.obj is not shown.
					recordadapter.updateListView(mylist);
					Toast.makeText(MyResponsibleListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(MyResponsibleListActivity.this, "没有相关活动", Toast.LENGTH_SHORT).show();
					recordadapter = new RecordListAdapter2(MyResponsibleListActivity.this, mylist);
					mListView.setAdapter(recordadapter);
					break;
				default:
					break;
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
				case 0:
					try {
						JSONObject jsonData = new JSONObject(response);
						JSONArray recordList = jsonData.getJSONArray("data");
						for (int i = 0; i < recordList.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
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
							// Inserting each item at index 0 reverses the batch: with the list [X]
							// and a reply [A, B], A gives [A, X] and then B gives [B, A, X].
							if (insertFlag == 1) {
								mylist.add(0, map);
							} else {
								mylist.add(map);
							}
						}
						recordadapter.updateListView(mylist);
						onLoad();
					} catch (Exception e) {
						System.out.println("异常：" + e);
					}
					break;
				case 1:
					try {
						JSONObject jsonData = new JSONObject(response);
						JSONArray recordList = jsonData.getJSONArray("data");
						for (int i = 0; i < recordList.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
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
							// Paged records are appended at the tail in reply order.
							mylist.add(map);
						}
						recordadapter.updateListView(mylist);
						onLoad();
					} catch (Exception e) {
						System.out.println("异常：" + e);
					}
					break;
				case 2:
					onLoad();
					Toast.makeText(MyResponsibleListActivity.this, "网络错误，获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				// An empty refresh reply only stops the indicators and leaves the list unchanged.
				case 3:
					onLoad();

					break;
				// An empty paging reply marks the end: noMore shows and pull-up stays off until
				// inithandler case 0 loads a first page again.
				case 4:
					noMore.setVisibility(View.VISIBLE);
					mListView.setPullLoadEnable(false);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press decides whether to hide the keyboard; the event is still dispatched
		// normally, so the touched view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its bounds
	 * in the window; a null or non-EditText focus gives false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Strict comparisons count the edges as outside: for left 0 and width 100, x 50 keeps
			// the keyboard open while x 100 hides it.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
