/*
 * Loads an existing sales activity plan from the shared SalePlanData lists into an edit form and
 * posts the edited plan back to the server as one JSON payload. On creation the screen binds its
 * views and fills the text fields and the project, participant, notify and approver sections from
 * SalePlanData. It also starts a worker thread that fetches three code lists; each list reaches
 * the UI thread through its own Handler, which installs a spinner adapter and reselects the plan's
 * stored value. Picker screens answer through onActivityResult, where the result code decides
 * which section to rebuild. Saving validates on the UI thread, stores the JSON in a static field,
 * and a second worker thread submits it, with submitHandler reporting the outcome.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalviza.elevator_sale.bean.ActivitySpinnerAdapter;
import com.dalviza.elevator_sale.bean.MyListView;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SalePlanData;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every tappable view registered in initviews is routed
 * into the single onClick switch on view id.
 */
public class EditPlanActivity extends Activity implements View.OnClickListener {
	private EditText eaccommodations_days, eentertainment_amount,
			eactivity_memo, eactivity_target, eactivity_address;
	private Spinner eactivity_type, ebusiness_type, etransportation;
	private Button eaddrelatepros, editplan_cancelBtn, editplan_saveBtn;
	private TextView evisit_people, ecustomer_id, ecustomer_name,
			erelateitem_count, esale_manname;
	private TextView selectdate_start, selecttime_start, selectdate_end,
			selecttime_end;
	private ImageView addclient,edatepicker_start, etimepicker_start,
			edatepicker_end, etimepicker_end, addjoin_man,
			evisit_people_contact, addnotify_man, addapprove_man;
	private MyListView listview;
	private TextView eendfinish_time, eendfinish_person, ecreate_time,
			ecreate_person;
	private LinearLayout joinlayout, notifylayout, approvelayout;
	/**
	 * Request code shared by all in-app picker screens. The contacts picker uses 0 instead, and
	 * onActivityResult tells the two apart by this value.
	 */
	private static final int REQUESTCODE = 1;
	/**
	 * Values of Message.what. SHOW_RESPONSE carries a raw JSON body to parse; SHOW_MSG carries an
	 * error text or an empty string.
	 */
	private static final int SHOW_RESPONSE = 0;
	private static final int SHOW_MSG = 1;
	/**
	 * The four id lists are the working copies sent on save and handed to the picker screens. Each
	 * init method clears and refills its own list from SalePlanData.
	 */
	private ArrayList<String> project_ids = new ArrayList<String>();// 自动计划所关联的项目集合
	private ArrayList<String> joinperson_ids = new ArrayList<String>();// 参与人员id
	private ArrayList<String> notifyperson_ids = new ArrayList<String>();// 知会人员id
	private ArrayList<String> approveperson_ids = new ArrayList<String>();// 审批人员id
	private ArrayList<Map<String, Object>> activityTypeList = new ArrayList<Map<String, Object>>();// 活动类型
	private ArrayList<Map<String, Object>> businessTypeList = new ArrayList<Map<String, Object>>();// 客户类型
	private ArrayList<Map<String, Object>> transportationList = new ArrayList<Map<String, Object>>();// 交通方式
	private ArrayList<Map<String, Object>> projectList = new ArrayList<Map<String, Object>>();// 关联项目列表
	private ArrayList<Map<String, Object>> joinPersonList = new ArrayList<Map<String, Object>>();// 参与人员列表
	private ArrayList<Map<String, Object>> notifyPersonList = new ArrayList<Map<String, Object>>();// 知会人员列表
	private ArrayList<Map<String, Object>> approvePersonList = new ArrayList<Map<String, Object>>();// 审批人员列表
	/**
	 * Reassigned to a fresh Calendar.getInstance() in each onCreateDialog case, so a picker opens
	 * at the current date or time rather than the plan's value.
	 */
	private Calendar c = null;
	Date todayDate = new Date();
	/**
	 * Static so the submit Runnable, which runs on another thread, can read the JSON built in
	 * onClick. It is written before that thread is started, and Thread.start makes the write
	 * visible to the new thread.
	 */
	private static String totalStr = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_editactivityplan);
		// initviews must run first, because every later step writes to the view fields it assigns.
		initviews();
		// The code-list requests run off the UI thread. Their Handlers deliver results on the UI
		// thread only after onCreate has returned, so the spinners are still empty while the init
		// calls below run.
		new Thread(activitytyperun).start();
		initCommonData();
		initRelateProject();
		initJoinperson();
		initNotifyperson();
		initApproveperson();
	}

	// 通过值设置下拉框默认选中项 list 数据集合 value 被设置的值
	public static void setSpinnerItemSelectedByValue(
			ArrayList<Map<String, Object>> list, Spinner spinner, String value) {
		// Selects the first position whose "code_name" equals value. Positions line up because the
		// handlers build the spinner's adapter from the same list. When nothing matches, the
		// spinner keeps its default selection.
		spinner.getAdapter();
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.get(i).get("code_name").toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	/**
	 * Binds every view field from sl_editactivityplan and registers this activity as click
	 * listener for the buttons and icons. The list view and the text fields get no listener. Each
	 * id must exist in the layout, or findViewById returns null and the later setOnClickListener
	 * call fails.
	 */
	public void initviews() {
		eactivity_type = (Spinner) findViewById(R.id.eactivity_type);
		ebusiness_type = (Spinner) findViewById(R.id.ebusiness_type);
		etransportation = (Spinner) findViewById(R.id.etransportation);

		evisit_people = (TextView) findViewById(R.id.evisit_people);

		eaddrelatepros = (Button) findViewById(R.id.eaddrelatepros);
		editplan_cancelBtn = (Button) findViewById(R.id.editplan_cancelBtn);
		editplan_saveBtn = (Button) findViewById(R.id.editplan_saveBtn);
		addclient = (ImageView) findViewById(R.id.addclient);
		ecustomer_id = (TextView) findViewById(R.id.ecustomer_id);
		ecustomer_name = (TextView) findViewById(R.id.ecustomer_name);
		erelateitem_count = (TextView) findViewById(R.id.erelateitem_count);

		listview = (MyListView) findViewById(R.id.erelateitem_listview);

		edatepicker_start = (ImageView) findViewById(R.id.edatepicker_start);
		selectdate_start = (TextView) findViewById(R.id.selectdate_start);
		etimepicker_start = (ImageView) findViewById(R.id.etimepicker_start);
		selecttime_start = (TextView) findViewById(R.id.selecttime_start);
		edatepicker_end = (ImageView) findViewById(R.id.edatepicker_end);
		selectdate_end = (TextView) findViewById(R.id.selectdate_end);
		etimepicker_end = (ImageView) findViewById(R.id.etimepicker_end);
		selecttime_end = (TextView) findViewById(R.id.selecttime_end);
		eactivity_address = (EditText) findViewById(R.id.eactivity_address);
		eaccommodations_days = (EditText) findViewById(R.id.eaccommodations_days);
		eentertainment_amount = (EditText) findViewById(R.id.eentertainment_amount);
		eactivity_memo = (EditText) findViewById(R.id.eactivity_memo);
		eactivity_target = (EditText) findViewById(R.id.eactivity_target);
		esale_manname = (TextView) findViewById(R.id.esale_manname);

		joinlayout = (LinearLayout) findViewById(R.id.joinlayout);
		notifylayout = (LinearLayout) findViewById(R.id.notifylayout);
		approvelayout = (LinearLayout) findViewById(R.id.approvelayout);

		ecreate_time = (TextView) findViewById(R.id.ecreate_time);
		eendfinish_time = (TextView) findViewById(R.id.eendfinish_time);
		ecreate_person = (TextView) findViewById(R.id.ecreate_person);
		eendfinish_person = (TextView) findViewById(R.id.eendfinish_person);

		addjoin_man = (ImageView) findViewById(R.id.addjoin_man);
		evisit_people_contact = (ImageView) findViewById(R.id.evisit_people_contact);
		addnotify_man = (ImageView) findViewById(R.id.addnotify_man);
		addapprove_man = (ImageView) findViewById(R.id.addapprove_man);
		eaddrelatepros.setOnClickListener(this);
		evisit_people_contact.setOnClickListener(this);

		editplan_cancelBtn.setOnClickListener(this);
		editplan_saveBtn.setOnClickListener(this);
		addclient.setOnClickListener(this);
		edatepicker_start.setOnClickListener(this);
		etimepicker_start.setOnClickListener(this);
		edatepicker_end.setOnClickListener(this);
		etimepicker_end.setOnClickListener(this);
		addjoin_man.setOnClickListener(this);
		addnotify_man.setOnClickListener(this);
		addapprove_man.setOnClickListener(this);
	}

	/**
	 * 动态设置listview的高度
	 *
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Measures each row with an unspecified spec and sums the heights, so the list can be laid
		// out at full height. The cast requires the SimpleAdapter that initRelateProject installs.
		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// Dividers sit only between rows. For example, three rows of 60 px with a 2 px divider
		// give 180 + 2 × 2 = 184 px.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 子项总高度加上子项间分隔符占用的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// Save reads every field into the payload maps first and validates afterwards. Each
		// failing check shows an alert and leaves, either by break out of the switch or by return.
		// Both have the same effect, because nothing follows the switch.
		switch (v.getId()) {

		case R.id.editplan_saveBtn:
			String start_time = "";
			String end_time = "";

			ArrayList<HashMap<String, Object>> activity_plan = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> activity_map = new HashMap<String, Object>();
			// The plan ID comes from the first saleslist entry. Without that entry there is
			// nothing to update, so the save stops before any field is read.
			if (SalePlanData.saleslist.size() == 0) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage(
								"计划ID不能为空，点击取消重新编辑")
						.setPositiveButton("确定", null).show();
				break;
			}

			activity_map.put("ID", SalePlanData.saleslist.get(0).get("ID")
					.toString());
			activity_map.put("customer_id", ecustomer_id.getText().toString());
			TextView activityTypeTxt = (TextView) (eactivity_type.getSelectedView() == null ? new TextView(this) : eactivity_type
					.getSelectedView().findViewById(R.id.itemname));	// 类型列表未加载时为空，下面提示不能为空
			// The payload takes the text shown in the selected row's itemname view, not an ID from
			// the type list that the handlers filled.
			activity_map.put("activity_type", activityTypeTxt.getText().toString());
			activity_map.put("first_contact", evisit_people.getText()
					.toString());
			TextView businessTypeTxt = (TextView) (ebusiness_type.getSelectedView() == null ? new TextView(this) : ebusiness_type
					.getSelectedView().findViewById(R.id.itemname));	// 类型列表未加载时为空，下面提示不能为空
			activity_map.put("business_type", businessTypeTxt.getText().toString());
			// Date and time text are joined with one space into the "yyyy-MM-dd HH:mm" shape that
			// the pickers and initCommonData produce. The same shape is compared as strings in the
			// time check below.
			start_time = selectdate_start.getText().toString() + " "
					+ selecttime_start.getText().toString();
			activity_map.put("start_time", start_time);
			end_time = selectdate_end.getText().toString() + " "
					+ selecttime_end.getText().toString();
			activity_map.put("end_time", end_time);
			activity_map.put("address", eactivity_address.getText().toString());
			TextView transportTxt = (TextView) (etransportation.getSelectedView() == null ? new TextView(this) : etransportation
					.getSelectedView().findViewById(R.id.itemname));	// 类型列表未加载时为空，下面提示不能为空
			activity_map.put("transportation", transportTxt.getText().toString());
			activity_map.put("accommodations_days", eaccommodations_days
					.getText().toString());
			activity_map.put("entertainment_amount", eentertainment_amount
					.getText().toString());
			activity_map.put("activity_memo", eactivity_memo.getText()
					.toString());
			activity_map.put("activity_target", eactivity_target.getText()
					.toString());
			// The salesperson sent is always the logged-in session user, not the one stored on the
			// plan.
			activity_map.put("sale_man_id", SESSION.uid);

			activity_plan.add(activity_map);

			// Each related project becomes {"project_id": id}. An empty id list still yields an
			// empty array under its key.
			ArrayList<HashMap<String, Object>> project_info = new ArrayList<HashMap<String, Object>>();
			if (project_ids != null) {
				for (int i = 0; i < project_ids.size(); i++) {
					HashMap<String, Object> project_map = new HashMap<String, Object>();
					project_map.put("project_id", project_ids.get(i));
					project_info.add(project_map);
				}
			}
			// All three roles share one activity_person array and are told apart by
			// reference_type. Approvers get 3, participants 1 and notify persons 2, inserted in
			// that order.
			ArrayList<HashMap<String, Object>> activity_person = new ArrayList<HashMap<String, Object>>();
			if (approveperson_ids != null) {
				for (int i = 0; i < approveperson_ids.size(); i++) {
					HashMap<String, Object> person1_map = new HashMap<String, Object>();
					person1_map.put("reference_type", 3);
					person1_map.put("reference_person_id", approveperson_ids.get(i));
					activity_person.add(person1_map);
				}
			}
			if (joinperson_ids != null) {
				for (int i = 0; i < joinperson_ids.size(); i++) {
					HashMap<String, Object> person2_map = new HashMap<String, Object>();
					person2_map.put("reference_type", 1);
					person2_map.put("reference_person_id", joinperson_ids.get(i));
					// A participant equal to SESSION.emp_id aborts the whole save. The maps built
					// so far are local and are simply dropped. The notify loop below applies the
					// same rule.
					if (joinperson_ids.get(i).equals(SESSION.emp_id)) {
						new AlertDialog.Builder(this)
								.setTitle("提示")
								.setMessage("活动参与人不能含有项目跟踪人")
								.setPositiveButton("确定", null).show();
						return;
					}
					activity_person.add(person2_map);
				}
			}
			if (notifyperson_ids != null) {
				for (int i = 0; i < notifyperson_ids.size(); i++) {
					HashMap<String, Object> person3_map = new HashMap<String, Object>();
					person3_map.put("reference_type", 2);
					person3_map.put("reference_person_id", notifyperson_ids.get(i));
					if (notifyperson_ids.get(i).equals(SESSION.emp_id)) {
						new AlertDialog.Builder(this)
								.setTitle("提示")
								.setMessage("活动知会人不能含有项目跟踪人")
								.setPositiveButton("确定", null).show();
						return;
					}
					activity_person.add(person3_map);
				}
			}
			// Every participant is checked against every notify person, and any id found in both
			// lists blocks the save.
			if ((joinperson_ids != null) && (notifyperson_ids != null))
				for (String joinperrson : joinperson_ids) {
					for (String noifyperson : notifyperson_ids) {
						if (joinperrson.equals(noifyperson)) {
							new AlertDialog.Builder(this)
									.setTitle("提示")
									.setMessage("参与人和知会人不能重复")
									.setPositiveButton("确定", null).show();
							return;
						}
					}
				}
			// Required-field checks run in form order and stop at the first empty field, so each
			// tap shows at most one alert.
			if (ecustomer_id.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("客户不能为空").setPositiveButton("确定", null)
						.show();
				break;
			} else if (activityTypeTxt.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("活动类型不能为空")
						.setPositiveButton("确定", null).show();
				break;
			} else if (evisit_people.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("受访人不能为空").setPositiveButton("确定", null)
						.show();
				break;
			} else if (businessTypeTxt.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("业务类型不能为空")
						.setPositiveButton("确定", null).show();
				break;
			} else if (start_time.compareTo(end_time) >= 0) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("结束时间必须大于开始时间")
						.setPositiveButton("确定", null).show();
				break;
			} else if (eactivity_address.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("活动地点不能为空")
						.setPositiveButton("确定", null).show();
				break;
			} else if (transportTxt.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("交通工具不能为空")
						.setPositiveButton("确定", null).show();
				break;
			} else if (eaccommodations_days.getText().toString()
					.equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("住宿天数不能为空")
						.setPositiveButton("确定", null).show();
				break;
			} else if (eentertainment_amount.getText().toString()
					.equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("招待费不能为空").setPositiveButton("确定", null)
						.show();
				break;
			} else if (eactivity_memo.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("活动内容不能为空")
						.setPositiveButton("确定", null).show();
				break;
			} else if (eactivity_target.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("达成目标不能为空")
						.setPositiveButton("确定", null).show();
				break;

			}

			else {
				// The payload shape is {"sales_activity_plan":[{...}], "project_info":[...],
				// "activity_person":[...]}, with key order left to HashMap. The request runs on a
				// new thread, so this handler returns at once and the result arrives through
				// submitHandler.
				try {
					Gson gson = new Gson();
					HashMap<String, Object> totalMap = new HashMap<String, Object>();
					totalMap.put("sales_activity_plan", activity_plan);
					totalMap.put("project_info", project_info);
					totalMap.put("activity_person", activity_person);
					totalStr = gson.toJson(totalMap);
					new Thread(submitrun).start();
				} catch (Exception e) {
					System.out.println("编辑销售计划异常" + e.getStackTrace());
				}
			}
			break;
		case R.id.editplan_cancelBtn:
			finish();
			break;
		// The customer picker shares REQUESTCODE. onActivityResult recognises its reply by result
		// code 2.
		case R.id.addclient:
			Intent intent = new Intent();
			intent.setClass(this, ClientActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		// The current project ids travel under "oldIDs". A reply with result code 3 rebuilds the
		// section from SalePlanData.projectlist.
		case R.id.eaddrelatepros:
			Intent intent_project = new Intent();
			intent_project.setClass(this, RelateProjectActivity.class);
			Bundle bundle_project = new Bundle();
			bundle_project.putStringArrayList("oldIDs", project_ids);
			intent_project.putExtras(bundle_project);
			startActivityForResult(intent_project, REQUESTCODE);
			break;

		// Ids 0 to 3 are the dialog ids that onCreateDialog handles: start date, start time, end
		// date and end time.
		case R.id.edatepicker_start:
			showDialog(0);
			break;
		case R.id.etimepicker_start:
			showDialog(1);
			break;
		case R.id.edatepicker_end:
			showDialog(2);
			break;
		case R.id.etimepicker_end:
			showDialog(3);
			break;
		// The current participant ids travel under "joinIdList". A reply with result code 4 reruns
		// initJoinperson.
		case R.id.addjoin_man:
			Intent intent_join = new Intent();
			intent_join.setClass(this, JoinPersonPlanActivity.class);
			Bundle bundle_join = new Bundle();
			bundle_join.putStringArrayList("joinIdList", joinperson_ids);
			intent_join.putExtras(bundle_join);
			startActivityForResult(intent_join, REQUESTCODE);
			break;
		// The current notify ids travel under "notifyIdList". A reply with result code 5 reruns
		// initNotifyperson.
		case R.id.addnotify_man:
			Intent intent_notify = new Intent();
			intent_notify.setClass(this, NotifyPersonActivity.class);
			Bundle bundle_notify = new Bundle();
			bundle_notify.putStringArrayList("notifyIdList", notifyperson_ids);
			intent_notify.putExtras(bundle_notify);
			startActivityForResult(intent_notify, REQUESTCODE);
			break;
		// The current approver ids travel under "approveIdList". A reply with result code 6 reruns
		// initApproveperson.
		case R.id.addapprove_man:
			Intent intent_approve = new Intent();
			intent_approve.setClass(this, ApprovePersonActivity.class);
			Bundle bundle_approve = new Bundle();
			bundle_approve
					.putStringArrayList("approveIdList", approveperson_ids);
			intent_approve.putExtras(bundle_approve);
			startActivityForResult(intent_approve, REQUESTCODE);
			break;
		// The system contacts picker uses request code 0, which onActivityResult handles apart
		// from REQUESTCODE.
		case R.id.evisit_people_contact:
			Intent intent_contact = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent_contact, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the contacts picker answers with the standard RESULT_OK. The in-app screens answer
		// with custom result codes 2 to 6, each naming the section to reload. A canceled result
		// changes nothing.
		if (resultCode != RESULT_CANCELED) {
			String contactName;
			switch (resultCode) {
			case (RESULT_OK):
				switch (requestCode) {
				case 0:
					this.getContentResolver();
					// Reads the first row of the picked contact and copies its display name into
					// the visitor field. The cursor comes from managedQuery, so the activity
					// manages its lifecycle.
					Uri contactData = data.getData();
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					cursor.moveToFirst();
					contactName = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					evisit_people.setText(contactName);

					break;
				}
			}

			// Result 2 carries the customerName and customer_id extras. Both labels are set
			// together, so the id checked on save matches the name shown.
			if (resultCode == 2) {
				if (requestCode == REQUESTCODE) {
					String customerName = data.getStringExtra("customerName")
							.toString();
					String customerId = data.getStringExtra("customer_id");
					ecustomer_name.setText(customerName);
					ecustomer_id.setText(customerId);
				}
			} else if (resultCode == 3) {
				if (requestCode == REQUESTCODE) {
					// Results 3 to 6 carry no extras here. Each only re-reads its SalePlanData
					// list, so that list must already hold the picker's choice when the result
					// arrives.
					initRelateProject();
				}
			} else if (resultCode == 4) {
				if (requestCode == REQUESTCODE) {
					initJoinperson();
				}
			} else if (resultCode == 5) {
				if (requestCode == REQUESTCODE) {
					initNotifyperson();

				}
			} else if (resultCode == 6) {
				if (requestCode == REQUESTCODE) {
					initApproveperson();

				}

			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity calls this once per id on the first showDialog and reuses the dialog after
		// that. The initial date or time is therefore taken when that picker first opens.
		Dialog dialog = null;
		switch (id) {
		case 0:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// The month arrives 0-based and is shifted before padding. For example, month
					// 2 and day 7 become "03" and "07", which keeps the text fixed-width.
					selectdate_start.setText(year
							+ "-"
							+ (month + 1 < 10 ? "0" + (month + 1)
									: (month + 1)) + "-"
							+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));

				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					// Hours and minutes are zero-padded in 24-hour form; for example, 9 and 5 give
					// "09:05". This keeps the joined start and end strings comparable as text.
					selecttime_start.setText((hourOfDay < 10 ? "0" + hourOfDay
							: hourOfDay)
							+ ":"
							+ (minute < 10 ? "0" + minute : minute));

				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			break;
		case 2:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					selectdate_end.setText(year
							+ "-"
							+ (month + 1 < 10 ? "0" + (month + 1)
									: (month + 1)) + "-"
							+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));

				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case 3:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					selecttime_end.setText((hourOfDay < 10 ? "0" + hourOfDay
							: hourOfDay)
							+ ":"
							+ (minute < 10 ? "0" + minute : minute));

				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			break;

		}

		return dialog;
	}

	// 初始化头部基础信息
	public void initCommonData() {
			// Fills the header and form from the first saleslist entry. start_time and end_time
			// must be at least 16 characters in "yyyy-MM-dd HH:mm" form: characters 0 to 9 give
			// the date and 11 to 15 the time, skipping the separator at index 10. Shorter text
			// makes substring throw.
			if (SalePlanData.saleslist.size() > 0) {
				ecustomer_name.setText(SalePlanData.saleslist.get(0)
						.get("customer_name").toString());
				ecustomer_id.setText(SalePlanData.saleslist.get(0)
						.get("customer_id").toString());
				evisit_people.setText(SalePlanData.saleslist.get(0)
						.get("first_contact").toString());
				String start_time = SalePlanData.saleslist.get(0)
						.get("start_time").toString();
				selectdate_start.setText(start_time.substring(0, 10));
				selecttime_start.setText(start_time.substring(11, 16));
				String end_time = SalePlanData.saleslist.get(0).get("end_time")
						.toString();
				selectdate_end.setText(end_time.substring(0, 10));
				selecttime_end.setText(end_time.substring(11, 16));
				eactivity_address.setText(SalePlanData.saleslist.get(0)
						.get("address").toString());
				eaccommodations_days.setText(SalePlanData.saleslist.get(0)
						.get("accommodations_days").toString());
				eentertainment_amount.setText(SalePlanData.saleslist.get(0)
						.get("entertainment_amount").toString());
				eactivity_memo.setText(SalePlanData.saleslist.get(0)
						.get("activity_memo").toString());
				eactivity_target.setText(SalePlanData.saleslist.get(0)
						.get("activity_target").toString());
				esale_manname.setText(SalePlanData.saleslist.get(0)
						.get("sales_man_name").toString());
				ecreate_time.setText(SalePlanData.saleslist.get(0)
						.get("CREATETIME").toString());
				ecreate_person.setText(SalePlanData.saleslist.get(0)
						.get("CREATEUSERNAME").toString());
			}
			// The finish time and person always show the current moment and the logged-in user,
			// whatever the plan holds. They are display only and are not put into the save
			// payload.
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			String dateFormat = sdf.format(cal.getTime());
			eendfinish_time.setText(dateFormat);
			eendfinish_person.setText(SESSION.full_name);
	}

	public void initRelateProject() {
		// After the assignment, projectList is the same list object as SalePlanData.projectlist,
		// so the rows show whatever that list holds at call time. The ids are rebuilt from its
		// project_id values, and the count label is written only when at least one project exists.
		project_ids.clear();
		projectList = SalePlanData.projectlist;
		SimpleAdapter adapter = new SimpleAdapter(this, projectList,
				R.layout.sl_relateitems, new String[] { "project_name",
						"project_progress", "project_status" }, new int[] {
						R.id.project_name, R.id.project_progress,
						R.id.project_status });
		if (projectList.size() > 0) {
			for (int i = 0; i < projectList.size(); i++) {
				project_ids.add(projectList.get(i).get("project_id").toString());
			}
			erelateitem_count.setText("已关联" + projectList.size() + "个项目");
			adapter = new SimpleAdapter(this, projectList,
					R.layout.sl_relateitems, new String[] { "project_name",
							"project_progress", "project_status" }, new int[] {
							R.id.project_name, R.id.project_progress,
							R.id.project_status });
		}
		listview.setAdapter(adapter);
	}

	public void initJoinperson() {
		// Each participant becomes a plain Button showing reference_person_name, added in list
		// order, and the buttons have no listener. The parallel id list is what save and the
		// picker use.
		joinlayout.removeAllViews();
		joinperson_ids.clear();
		joinPersonList.clear();
		joinPersonList = SalePlanData.joinpersonlist;
		for (int i = 0; i < joinPersonList.size(); i++) {
			joinperson_ids.add(joinPersonList.get(i).get("reference_person_id")
					.toString());
			Button button = new Button(this);
			button.setText(joinPersonList.get(i).get("reference_person_name")
					.toString());
			joinlayout.addView(button);
		}
	}

	public void initNotifyperson() {
		// Same pattern for notify persons. It fills notifyperson_ids, which save sends with
		// reference_type 2.
		notifylayout.removeAllViews();
		notifyperson_ids.clear();
		notifyPersonList.clear();
		notifyPersonList = SalePlanData.notifypersonlist;
		for (int i = 0; i < notifyPersonList.size(); i++) {
			notifyperson_ids.add(notifyPersonList.get(i)
					.get("reference_person_id").toString());
			Button button = new Button(this);
			button.setText(notifyPersonList.get(i).get("reference_person_name")
					.toString());
			notifylayout.addView(button);
		}
	}

	public void initApproveperson() {
		// Same pattern for approvers. It fills approveperson_ids, which save sends first, with
		// reference_type 3.
		approvelayout.removeAllViews();
		approveperson_ids.clear();
		approvePersonList.clear();
		approvePersonList = SalePlanData.approvepersonlist;
		for (int i = 0; i < approvePersonList.size(); i++) {

			approveperson_ids.add(approvePersonList.get(i)
					.get("reference_person_id").toString());
			Button button = new Button(this);
			button.setText(approvePersonList.get(i)
					.get("reference_person_name").toString());
			approvelayout.addView(button);
		}
	}

	/**
	 * Fetches three code lists in sequence on one worker thread. Each request goes through
	 * httptools.getSpinnerInfo and then reads httptools.str. A failure in one request is caught
	 * and printed, and the next request still runs. The results go to activitytypeHandler,
	 * businesstypeHandler and transportationHandler in that order.
	 */
	Runnable activitytyperun = new Runnable() {// 活动类型
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url_activitytype = Constants.SEVERVE_URL
					+ "?cmd=get_code&sid=" + sid + "&type=" + 7;
			String responseStr;
			Map<String, Object> strMap;
			Message message_act;
			try {
				httptools.getSpinnerInfo(url_activitytype);
				responseStr = httptools.str;
				// A body containing the text "status" anywhere is treated as an error reply, and
				// only its "message" field is forwarded. Any other non-empty body is forwarded
				// whole as SHOW_RESPONSE. For an empty body the message that is built is never
				// sent, so the spinner stays empty.
				if (!responseStr.equals("")) {
					strMap = JsonToMap.toMap(JsonToMap
							.parseJson(responseStr));
					if (responseStr.contains("status")) {
						message_act = MyMessage.setMessage(SHOW_MSG,
								strMap.get("message").toString());
						activitytypeHandler.sendMessage(message_act);
					} else {
						message_act = MyMessage.setMessage(SHOW_RESPONSE,
								responseStr);
						activitytypeHandler.sendMessage(message_act);
					}

				} else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// code=8 客户类型
			String url_client = Constants.SEVERVE_URL
					+ "?cmd=get_code&sid=" + sid + "&type=" + 8;
			try {
				httptools.getSpinnerInfo(url_client);
				responseStr = httptools.str;
				if (!responseStr.equals("")) {
					strMap = JsonToMap.toMap(JsonToMap
							.parseJson(responseStr));
					if (responseStr.contains("status")) {
						Message msg_business = MyMessage.setMessage(
								SHOW_MSG,
								strMap.get("message").toString());
						businesstypeHandler.sendMessage(msg_business);
					} else {
						Message msg_business = MyMessage.setMessage(
								SHOW_RESPONSE, responseStr);
						businesstypeHandler.sendMessage(msg_business);
					}
				}

				else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// code=9 ，交通方式，
			String url_trans = Constants.SEVERVE_URL
					+ "?cmd=get_code&sid=" + sid + "&type=" + 9;
			try {
				httptools.getSpinnerInfo(url_trans);
				responseStr = httptools.str;
				if (!responseStr.equals("")) {
					strMap = JsonToMap.toMap(JsonToMap
							.parseJson(responseStr));
					if (responseStr.contains("status")) {
						message_act = MyMessage.setMessage(SHOW_MSG,
								strMap.get("message").toString());
						transportationHandler.sendMessage(message_act);
					} else {
						message_act = MyMessage.setMessage(SHOW_RESPONSE,
								responseStr);
						transportationHandler.sendMessage(message_act);
					}

				} else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	Handler activitytypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Runs on the UI thread because the Handler is created with the activity. Only
			// SHOW_RESPONSE does anything; SHOW_MSG falls to default.
			String response = (String) msg.obj;

			switch (msg.what) {
			case SHOW_RESPONSE:

				try {
					// The stored value is read first, so an empty saleslist throws here before any
					// row is added, and the catch only prints it.
					String oldActivityType = SalePlanData.saleslist.get(0).get("activity_type").toString();
					
					// Expects a body of the form {"code":[{"ID":...,"code_name":...}, ...]}. Rows
					// are appended to activityTypeList, the adapter is set, and the plan's old
					// activity_type is reselected by name.
					JSONObject jo = new JSONObject(response);
					JSONArray activityType = jo.getJSONArray("code");
					for (int i = 0; i < activityType.length(); i++) {
						JSONObject oj = activityType.getJSONObject(i);
						HashMap<String, Object> typemap = new HashMap<String, Object>();
						typemap.put("ID", oj.getString("ID"));
						typemap.put("code_name", oj.getString("code_name"));
						activityTypeList.add(typemap);
					}
					ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(
							getApplicationContext(), activityTypeList);
					eactivity_type.setAdapter(adapter);
					
				//赋值原来下拉框的值
					EditPlanActivity.setSpinnerItemSelectedByValue(activityTypeList,
							eactivity_type, oldActivityType);
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Fetches only the customer type list, with the same reply handling as the matching block in
	 * activitytyperun, and hands it to businesstypeHandler.
	 */
	Runnable businesstyperun = new Runnable() {
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL
					+ "?cmd=get_code&sid=" + sid + "&type=" + 8;
			try {
				httptools.getSpinnerInfo(url);
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {
					Map<String, Object> strMap = JsonToMap.toMap(JsonToMap
							.parseJson(responseStr));
					if (responseStr.contains("status")) {
						Message message = MyMessage.setMessage(
								SHOW_MSG,
								strMap.get("message").toString());
						businesstypeHandler.sendMessage(message);
					} else {
						Message message = MyMessage.setMessage(
								SHOW_RESPONSE, responseStr);
						businesstypeHandler.sendMessage(message);
					}
				}

				else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same parsing as activitytypeHandler, applied to the business type spinner and the plan's
	 * stored business_type value.
	 */
	Handler businesstypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String response = (String) msg.obj;

			switch (msg.what) {
			case SHOW_RESPONSE:

				try {
					String oldBusinessType = SalePlanData.saleslist.get(0).get("business_type").toString();
					JSONObject jo = new JSONObject(response);
					JSONArray businessType = jo.getJSONArray("code");
					for (int i = 0; i < businessType.length(); i++) {
						JSONObject oj = businessType.getJSONObject(i);
						HashMap<String, Object> typemap = new HashMap<String, Object>();
						typemap.put("ID", oj.getString("ID"));
						typemap.put("code_name", oj.getString("code_name"));
						businessTypeList.add(typemap);
					}
					ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(
							getApplicationContext(), businessTypeList);
					ebusiness_type.setAdapter(adapter);
					
					//赋值原来下拉框的值
					EditPlanActivity.setSpinnerItemSelectedByValue(businessTypeList,
							ebusiness_type, oldBusinessType);
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Fetches only the transportation list, with the same reply handling as the last block of
	 * activitytyperun, and hands it to transportationHandler.
	 */
	Runnable transportationrun = new Runnable() {
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL
					+ "?cmd=get_code&sid=" + sid + "&type=" + 9;
			try {
				httptools.getSpinnerInfo(url);
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {
					Map<String, Object> strMap = JsonToMap.toMap(JsonToMap
							.parseJson(responseStr));
					if (responseStr.contains("status")) {
						Message message = MyMessage.setMessage(
								SHOW_MSG,
								strMap.get("message").toString());
						transportationHandler.sendMessage(message);
					} else {
						Message message = MyMessage.setMessage(
								SHOW_RESPONSE, responseStr);
						transportationHandler.sendMessage(message);
					}
				}

				else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same parsing as activitytypeHandler, applied to the transportation spinner and the plan's
	 * stored transportation value.
	 */
	Handler transportationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String response = (String) msg.obj;

			switch (msg.what) {
			case SHOW_RESPONSE:

				try {
					String oldTransportation = SalePlanData.saleslist.get(0).get("transportation").toString();
					JSONObject jo = new JSONObject(response);
					JSONArray transport = jo.getJSONArray("code");
					for (int i = 0; i < transport.length(); i++) {
						JSONObject oj = transport.getJSONObject(i);
						HashMap<String, Object> typemap = new HashMap<String, Object>();
						typemap.put("ID", oj.getString("ID"));
						typemap.put("code_name", oj.getString("code_name"));
						transportationList.add(typemap);
					}
					ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(
							getApplicationContext(), transportationList);
					etransportation.setAdapter(adapter);
					
					//赋值原来下拉框的值
					EditPlanActivity.setSpinnerItemSelectedByValue(transportationList,
							etransportation, oldTransportation);
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the JSON in totalStr with the plan-submit command and the session id. Only a reply
	 * whose status field is "200" counts as success. Any other reply, or an exception, reaches
	 * submitHandler as SHOW_MSG, and the exception case carries an empty body.
	 */
	Runnable submitrun = new Runnable() {// 提交销售计划
		@Override
		public void run() {
			String sid = SESSION.sid;
			String cmd = "submit_sales_activity_plan";
			String data = totalStr;
			String url = Constants.SEVERVE_URL;
			try {
				httptools.submitPlan(url, cmd, sid, data);
				String responseStr = httptools.str;
				Map<String, Object> strMap = JsonToMap.toMap(JsonToMap
						.parseJson(responseStr));
				// Because && short-circuits, the status lookup runs only when the text "status"
				// occurs somewhere in the body.
				if (responseStr.contains("status")
						&& strMap.get("status").toString().equals("200")) {
					Message message = MyMessage.setMessage(
							SHOW_RESPONSE, responseStr);
					submitHandler.sendMessage(message);
				} else {
					Message message = MyMessage.setMessage(SHOW_MSG,
							responseStr);
					submitHandler.sendMessage(message);
				}
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
				submitHandler.sendMessage(MyMessage.setMessage(SHOW_MSG, ""));
			}
		}
	};
	Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// On success it shows a toast and closes the screen with finish. On failure it only
			// shows a toast and keeps the form open with its values.
			String response = (String) msg.obj;
			JsonToMap.toMap(JsonToMap.parseJson(response));
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(getApplication(), "保存失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, hides the soft keyboard when the focused view is an EditText and
		// the touch falls outside it. The event is then still dispatched normally, so the touched
		// view receives it. Other actions go straight to the window, and reach onTouchEvent only
		// if the window did not consume them.
		boolean result = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			result = super.dispatchTouchEvent(ev);
		} else {
			result = getWindow().superDispatchTouchEvent(ev) ? true
					: onTouchEvent(ev);
		}
		return result;
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {

		// Compares the touch point with the focused EditText's box in window coordinates. The
		// tests are strict, so borders count as outside. For example, a box at left 20 and top
		// 100, 200 wide and 50 high, spans x 20 to 220 and y 100 to 150, so a touch at (220, 120)
		// returns true. A null or non-EditText focus returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
