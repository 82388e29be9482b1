/*
 * Shows the details of one sales activity plan, fetched from the server by the plan id passed in
 * the starting Intent. Each onStart binds the views and runs plandetailrun on a new thread, which
 * sends the raw JSON, or a message to show, to planDetailHandler on the main thread. The handler
 * fills the text fields, the related-project list, the participant and notify names and one button
 * per approver, and keeps the parsed rows in the five list fields. The edit button hands those
 * same list objects to SalePlanData before opening EditPlanActivity.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.MyLinearLayout;
import com.dalviza.elevator_sale.bean.MyListView;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SalePlanData;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActPlanDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * What code for planDetailHandler: msg.obj holds the full JSON response string to render.
	 */
	protected static final int SHOW_RESPONSE = 0;
	private TextView ractivity_type, rcustomer_name, rvisit_people,
			rrelateitem_count, rbusiness_type, rstarttime, rendtime, raddress,
			rtransportation, raccommodations_days, rentertainment_amount,
			ractivity_target, ractivity_memo, rsale_man, rparticipate_man,
			rnotify_man, rcreate_time, rcreate_person, rendfinish_time,
			rendfinish_person;
	/**
	 * What code for planDetailHandler: msg.obj holds text shown as a short Toast.
	 */
	protected static final int SHOW_MSG = 1;
	private MyLinearLayout dynamiclayout;
	private ImageView editplan, back;
	private Button rtooglebutton;
	private MyListView listview;
	/**
	 * Plan id sent to the server; onCreate sets it from the "planID" extra with its first and last
	 * characters removed.
	 */
	private String ID = "";
	/**
	 * These five lists are cleared and refilled on every successful response, and onClick shares
	 * the same objects through SalePlanData.
	 */
	private ArrayList<Map<String, Object>> saleslist = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> projectlist = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> joinpersonlist = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> notifypersonlist = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> approvepersonlist = new ArrayList<Map<String, Object>>();
	private static final int REQUESTCODE = 1;

	// 以下这个方法处理查询返回结果到主线程对UI进行处理的
	Handler planDetailHandler = new Handler() {
		// Runs on the main thread, so the views can be touched here; both message codes carry a
		// String in msg.obj.
		public void handleMessage(Message msg) {
			// 获取子线程传过来的值
			String response = (String) msg.obj;
			switch (msg.what) {
			// 返回结果
			case SHOW_RESPONSE:
				try {
					JSONArray salesactivity = null;
					JSONArray projectinfo = null;
					JSONArray activityperson = null;
					// Each of the three arrays is optional; a missing key leaves its variable null
					// and that section falls back to empty.
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("sales_activity"))
						salesactivity = jsonObject
								.getJSONArray("sales_activity");
					if (jsonObject.has("project_info"))
						projectinfo = jsonObject.getJSONArray("project_info");
					if (jsonObject.has("activity_person"))
						activityperson = jsonObject
								.getJSONArray("activity_person");
					// 如果这个list集合中存在元素则清空集合

					saleslist.clear();
					if (salesactivity != null) {
						for (int i = 0; i < salesactivity.length(); i++) {
							HashMap<String, Object> salesmap = new HashMap<String, Object>();
							JSONObject oj = salesactivity.getJSONObject(i);
							// The text views are overwritten on each pass, so with several
							// sales_activity elements the screen shows the last one while
							// saleslist keeps all of them.
							ractivity_type.setText(oj.getString("activity_type"));
							rcustomer_name.setText(oj
									.getString("customer_name"));
							rvisit_people.setText(oj.getString("first_contact"));
							rbusiness_type.setText(oj
									.getString("business_type"));
							rstarttime.setText(oj.getString("start_time"));
							rendtime.setText(oj.getString("end_time"));
							raddress.setText(oj.getString("address"));
							rtransportation.setText(oj
									.getString("transportation"));
							raccommodations_days.setText(oj
									.getString("accommodations_days"));
							rentertainment_amount.setText(oj
									.getString("entertainment_amount"));
							ractivity_target.setText(oj
									.getString("activity_target"));
							ractivity_memo
									.setText(oj.getString("activity_memo"));
							rsale_man.setText(oj.getString("sales_man_name"));
							rcreate_time.setText(oj.getString("CREATETIME"));
							rcreate_person
									.setText(oj.getString("CREATEUSERNAME"));
							rendfinish_time.setText(oj
									.getString("LASTRECORDTIME"));
							rendfinish_person.setText(oj
									.getString("LASTRECORDUSERNAME"));
							salesmap.put("ID", oj.getString("ID"));
							salesmap.put("customer_id",
									oj.getString("customer_id"));
							salesmap.put("customer_name",
									oj.getString("customer_name"));
							salesmap.put("activity_type",
									oj.getString("activity_type"));
							salesmap.put("business_type",
									oj.getString("business_type"));
							salesmap.put("first_contact",
									oj.getString("first_contact"));
							salesmap.put("address", oj.getString("address"));
							salesmap.put("transportation",
									oj.getString("transportation"));
							salesmap.put("accommodations_days",
									oj.getString("accommodations_days"));
							salesmap.put("entertainment_amount",
									oj.getString("entertainment_amount"));
							salesmap.put("activity_memo",
									oj.getString("activity_memo"));
							salesmap.put("activity_target",
									oj.getString("activity_target"));
							salesmap.put("sales_man_name",
									oj.getString("sales_man_name"));
							salesmap.put("start_time",
									oj.getString("start_time"));
							salesmap.put("end_time", oj.getString("end_time"));
							salesmap.put("CREATETIME",
									oj.getString("CREATETIME"));
							salesmap.put("LASTRECORDTIME",
									oj.getString("LASTRECORDTIME"));
							salesmap.put("CREATEUSERNAME",
									oj.getString("CREATEUSERNAME"));
							salesmap.put("LASTRECORDUSERNAME",
									oj.getString("LASTRECORDUSERNAME"));
							saleslist.add(salesmap);
						}
					}
					// listview显示部分
					projectlist.clear();
					if (projectinfo != null) {
						rrelateitem_count
								.setText("关联" + projectinfo.length() + "个项目");
						for (int i = 0; i < projectinfo.length(); i++) {
							HashMap<String, Object> projectmap = new HashMap<String, Object>();
							JSONObject oj = projectinfo.getJSONObject(i);
							projectmap.put("project_id",
									oj.getString("project_id"));
							projectmap.put("project_name",
									oj.getString("project_name"));
							projectmap.put("project_status",
									oj.getString("project_status"));
							projectmap.put("project_progress",
									oj.getString("project_progress"));
							projectlist.add(projectmap);

						}
					} else {
						rrelateitem_count.setText("关联0个项目");
					}
					// The adapter maps the keys project_name, project_progress and project_status
					// of each projectlist map to the same-named view ids in sl_relateitems.
					listview.removeAllViewsInLayout();
					SimpleAdapter adapter = new SimpleAdapter(ActPlanDetailActivity.this,
							projectlist, R.layout.sl_relateitems, new String[] {
									"project_name", "project_progress",
									"project_status" }, new int[] {
									R.id.project_name, R.id.project_progress,
									R.id.project_status });
					// 为listview装载适配器
					listview.setAdapter(adapter);
					// Must run after setAdapter, because it reads the adapter back from the list
					// to measure the rows.
					setListViewHeightBasedOnChildren(listview);
					// 图标显示部分
					String joinNames = "";
					String notifyNames = "";
					String approveNames = "";
					// 如果joinpersonlist这个list集合中存在元素则清空集合
					joinpersonlist.clear();
					notifypersonlist.clear();
					approvepersonlist.clear();
					// reference_type "1" is a participant, "2" a notify person and "3" an
					// approver; rows with any other value are read but kept in no list.
					if (activityperson != null) {
						for (int j = 0; j < activityperson.length(); j++) {
							HashMap<String, Object> personmap = new HashMap<String, Object>();
							JSONObject oj = activityperson.getJSONObject(j);
							String reference_type = oj
									.getString("reference_type");
							personmap.put("reference_type", reference_type);
							personmap.put("reference_person_id",
									oj.getString("reference_person_id"));
							personmap.put("reference_person_name",
									oj.getString("reference_person_name"));
						
							if (reference_type.equals("1")) {
								// Names are joined with a trailing space each, e.g. two
								// participants A and B give "A B ".
								joinNames += oj.getString(
										"reference_person_name")
										+ " ";
								joinpersonlist.add(personmap);
							}

							if (reference_type.equals("2")) {
								notifyNames += oj.getString(
										"reference_person_name")
										+ " ";
								notifypersonlist.add(personmap);
							}

							if (reference_type.equals("3")) {
								approveNames += oj.getString(
										"reference_person_name")
										+ " ";
								approvepersonlist.add(personmap);
							}
						}
					}
					rparticipate_man.setText(joinNames);
					rnotify_man.setText(notifyNames);
					// 动态添加图标
					dynamiclayout.removeAllViewsInLayout();
					// 以下为动态控制会签人员
					for (int i = 0; i < approvepersonlist.size(); i++) {
						Button button = new Button(getApplication());
						button.setText(approvepersonlist.get(i)
								.get("reference_person_name").toString());
						button.setBackgroundResource(R.drawable.sl_btnbackground);
						dynamiclayout.addView(button);
					}
					break;
				} catch (Exception e) {
					// Any JSON error or missing key ends rendering here, leaving the fields
					// already set and the rest showing their earlier content.
					System.out.println("异常" + e);
				}
				break;
			case SHOW_MSG:
				// Shows either the server's message for a failed request or the local
				// fetch-failure text.
				Toast.makeText(ActPlanDetailActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_activityplandetail);
		// Removes one character from each end of the extra, e.g. "'17'" becomes "17"; the id must
		// be at least two characters long.
		ID = getIntent().getStringExtra("planID");
		ID = ID.substring(1, ID.length() - 1);
	}

	/**
	 * Runs off the main thread because it performs the network request; onStart starts a new
	 * thread with it each time.
	 */
	Runnable plandetailrun = new Runnable() {
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL + "?cmd=get_sales_activity_plan_info&sid="
					+ sid + "&id=" + ID;
			try {
				// The response is read from the static httptools.str after this call returns, so
				// the call has to complete before str is read.
				httptools.saleActivityPlanDetail(url);
				String str = httptools.str;
				if (!str.equals("")) {
					JSONObject jsonobj = JsonToMap.parseJson(str);
					Map<String, Object> map = JsonToMap.toMap(jsonobj);
					// A failure is detected only when the raw text contains both "400" and
					// "操作失败."; then the parsed "message" field is shown instead of rendering.
					if (str.contains("400") && str.contains("操作失败.")) {
						Message msg = MyMessage.setMessage(SHOW_MSG, map.get("message").toString());
						planDetailHandler.sendMessage(msg);
					}else {
						Message msg = MyMessage.setMessage(SHOW_RESPONSE, str);
						planDetailHandler.sendMessage(msg);
					}
				} else {
					// 提示请求数据失败
					Message msg = MyMessage.setMessage(SHOW_MSG, "获取数据失败");
					planDetailHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Exceptions here send no message, so the screen keeps whatever it showed before.
				e.printStackTrace();
			}
		}
	};

	/**
	 * 控件初始化
	 */
	public void initView() {
		// Called from onStart before the fetch thread starts, so every field the handler writes is
		// bound before a response can arrive.
		ractivity_type = (TextView) findViewById(R.id.ractivity_type);
		rcustomer_name = (TextView) findViewById(R.id.rcustomer_name);
		rvisit_people = (TextView) findViewById(R.id.rvisit_people);
		rrelateitem_count = (TextView) findViewById(R.id.rrelateitem_count);
		listview = (MyListView) findViewById(R.id.rrelateitem_listview);
		rbusiness_type = (TextView) findViewById(R.id.rbusiness_type);
		rstarttime = (TextView) findViewById(R.id.rstarttime);
		rendtime = (TextView) findViewById(R.id.rendtime);
		raddress = (TextView) findViewById(R.id.raddress);
		rtransportation = (TextView) findViewById(R.id.rtransportation);
		raccommodations_days = (TextView) findViewById(R.id.raccommodations_days);
		rentertainment_amount = (TextView) findViewById(R.id.rentertainment_amount);
		ractivity_target = (TextView) findViewById(R.id.ractivity_target);
		ractivity_memo = (TextView) findViewById(R.id.ractivity_memo);
		rsale_man = (TextView) findViewById(R.id.rsale_man);
		rparticipate_man = (TextView) findViewById(R.id.rparticipate_man);
		rnotify_man = (TextView) findViewById(R.id.rnotify_man);
		dynamiclayout = (MyLinearLayout) findViewById(R.id.dynamiclayout);
		rcreate_time = (TextView) findViewById(R.id.rcreate_time);
		rendfinish_time = (TextView) findViewById(R.id.rendfinish_time);
		rcreate_person = (TextView) findViewById(R.id.rcreate_person);
		rendfinish_person = (TextView) findViewById(R.id.rendfinish_person);

		editplan = (ImageView) findViewById(R.id.editplan);
		rtooglebutton = (Button) findViewById(R.id.rtooglebutton);
		back = (ImageView) findViewById(R.id.back);
		// 设置编辑按钮开始编辑
		editplan.setOnClickListener(this);
		rtooglebutton.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Sizes the list to show every row at once instead of scrolling inside its parent, as used
	 * after each project refresh.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built fresh from the adapter and measured with unspecified sizes (0, 0),
			// so its natural height is summed.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// E.g. 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px; with no rows the sum
		// is 0 and the divider term is the divider height times −1.
		params.height = totalHeight // 所有子项的高度
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// The editplan and rtooglebutton branches rely on the handler having filled the lists;
		// pressed before a response, they find empty lists.
		switch (v.getId()) {
		case R.id.back:
			// Opens the plan list screen explicitly and closes this one, rather than only popping
			// back.
			Intent intentBack = new Intent(ActPlanDetailActivity.this,
					ActPlanActivity.class);
			startActivity(intentBack);
			finish();
			break;
		case R.id.editplan:
			// These assign references, not copies, so a later refresh here clears and refills the
			// same lists that EditPlanActivity reads.
			SalePlanData.approvepersonlist = approvepersonlist;
			SalePlanData.joinpersonlist = joinpersonlist;
			SalePlanData.notifypersonlist = notifypersonlist;
			SalePlanData.projectlist = projectlist;
			SalePlanData.saleslist = saleslist;
			Intent intent = new Intent(ActPlanDetailActivity.this, EditPlanActivity.class);
			startActivity(intent);
			break;

		case R.id.rtooglebutton:
			// Toggles the project list between GONE and VISIBLE and swaps the arrow drawable to
			// match; any other visibility state is left unchanged.
			if (listview.getVisibility() == View.GONE) {
				listview.setVisibility(View.VISIBLE);
				rtooglebutton.setBackgroundResource(R.drawable.sl_paixu_up);
			} else {
				if (listview.getVisibility() == View.VISIBLE) {
					listview.setVisibility(View.GONE);
					rtooglebutton.setBackgroundResource(R.drawable.sl_paixu_down);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Views are rebound and the plan fetched again on every start, so returning from
		// EditPlanActivity shows the current server data.
		initView();
		new Thread(plandetailrun).start();
	}

}
