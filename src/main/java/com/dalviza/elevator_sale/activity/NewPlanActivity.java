/*
 * Lets the user fill in and submit a new visit plan for a customer. On create it binds the form,
 * pre-fills the dates from the "date" extra or the clock, and starts a worker thread that fetches
 * three code tables; handlers on the main thread turn each reply into a spinner adapter. The
 * customer, related projects and the three person roles are chosen on other screens started with
 * REQUESTCODE. Those screens answer with distinct result codes, and their lists come back through
 * static fields of SalePlanData. Saving validates the form, serializes it with Gson into the
 * static totalStr, and a second thread posts it while submitHandler reports the result.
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
 * 新建巡访计划
 */
public class NewPlanActivity extends Activity implements View.OnClickListener {

	/**
	 * Every picker screen here is started with this request code, so onActivityResult tells the
	 * answers apart by resultCode: 2 customer, 3 projects, 4 participants, 5 notified people, 6
	 * approver. The contacts picker uses request code 0 instead.
	 */
	private static final int REQUESTCODE = 1;
	/**
	 * Message.what for a usable reply: the code-table handlers build a spinner from it, and
	 * submitHandler treats it as a successful save.
	 */
	private static final int SHOW_RESPONSE = 0;
	/**
	 * Message.what for a server message or a failure: the code-table handlers ignore it, and
	 * submitHandler shows a failure toast.
	 */
	private static final int SHOW_MSG = 1;
	// 保存新建巡访计划的JSON字符串
	private static String totalStr = "";

	// 存放检索到的类型
	private ArrayList<Map<String, Object>> activityTypeList = new ArrayList<Map<String, Object>>();
	/**
	 * Filled by businesstypeHandler with one map per code row, holding "ID" and "code_name". Rows
	 * are appended on every reply and nothing here clears the list.
	 */
	private ArrayList<Map<String, Object>> businessTypeList = new ArrayList<Map<String, Object>>();
	/**
	 * Filled the same way by transportationHandler for the transportation spinner.
	 */
	private ArrayList<Map<String, Object>> transportationList = new ArrayList<Map<String, Object>>();

	/**
	 * The three spinners stay without an adapter until their handler runs. The save branch reads
	 * the text of the itemname view in the selected row, so an unloaded spinner yields an empty
	 * value.
	 */
	private Spinner nactivity_type = null;
	private Spinner nbusiness_type = null;
	private Spinner ntransportation = null;
	private Button newplan_cancelBtn = null;
	private Button newplan_saveBtn = null;
	private Button naddrelatepros = null;
	private ImageView addclient = null;
	private ImageView ndatepicker_start = null;
	private ImageView ntimepicker_start = null;
	private ImageView ndatepicker_end = null;
	private ImageView ntimepicker_end = null;
	private TextView selectdate_start = null;
	private TextView selecttime_start = null;
	private TextView selectdate_end = null;
	private TextView selecttime_end = null;
	/**
	 * Holds the chosen customer's id, which is sent as customer_id and must not be empty on save.
	 * ncustomer_name only displays the name.
	 */
	private TextView ncustomer_id = null;
	private TextView nrelateitem_count = null;
	private TextView ncustomer_name = null;
	/**
	 * Displays SESSION.full_name, while the plan itself sends SESSION.uid as sale_man_id.
	 */
	private TextView nsale_man_id = null;
	private TextView ncreate_time = null;
	private TextView ncreate_person = null;
	private TextView nendfinish_time = null;
	private TextView nendfinish_person = null;
	/**
	 * Filled by typing, or from the contacts picker, which writes the picked contact's display
	 * name here.
	 */
	private EditText nvisit_people = null;
	private ImageView nvisit_people_contact = null;
	private EditText nactivity_address = null;
	private EditText naccommodations_days = null;
	private EditText nentertainment_amount = null;
	private EditText nactivity_memo = null;
	private EditText nactivity_target = null;

	// 参与人、知会人、审批人的+号按钮
	private ImageView addjoin_man = null;
	private ImageView addnotify_man = null;
	private ImageView addapprove_man = null;

	// 三个LinearLayout动态添加参与人、知会人、审批人
	private LinearLayout joinlayout = null;
	/**
	 * Each of these layouts holds one Button per selected person and is rebuilt from scratch
	 * whenever the matching picker returns.
	 */
	private LinearLayout notifylayout = null;
	private LinearLayout approvelayout = null;

	// 关联项目ListView
	private MyListView listview = null;
	// 关联项目id
	private ArrayList<String> project_ids = new ArrayList<String>();
	// 上次界面的日期
	private String passDate = "";
	// 查出关联项目的数据,用于界面展示
	private ArrayList<Map<String, Object>> projectList = new ArrayList<Map<String, Object>>();
	// 参与人
	private ArrayList<Map<String, Object>> joinPersonList = new ArrayList<Map<String, Object>>();
	// 知会人
	private ArrayList<Map<String, Object>> notifyPersonList = new ArrayList<Map<String, Object>>();
	// 审批人
	private ArrayList<Map<String, Object>> approvePersonList = new ArrayList<Map<String, Object>>();

	// 参与人、知会人、审批人员列表id
	private ArrayList<String> joinperson_ids = new ArrayList<String>();
	/**
	 * These id lists are the selection state. They are passed to the picker screens so earlier
	 * choices show as checked, and on save each id becomes one activity_person entry with its
	 * reference_type.
	 */
	private ArrayList<String> notifyperson_ids = new ArrayList<String>();
	private ArrayList<String> approveperson_ids = new ArrayList<String>();
	// 以下静态ArrayList存交通工具、参与人、知会人、审批人的名字和ID
	private static ArrayList<String> transportNameList = new ArrayList<String>();
	private static ArrayList<String> transportIdList = new ArrayList<String>();
	private static ArrayList<String> joinNameList = new ArrayList<String>();
	private static ArrayList<String> joinIdList = new ArrayList<String>();
	private static ArrayList<String> notifyNameList = new ArrayList<String>();
	private static ArrayList<String> notifyIdList = new ArrayList<String>();
	private static ArrayList<String> approveNameList = new ArrayList<String>();
	private static ArrayList<String> approveIdList = new ArrayList<String>();
	// 当前时间
	private Calendar c = null;
	Date todayDate = new Date();

	// *********************************************************************
	// 功能: Activity 调用Create() 启动线程,从系统代码表中获取各项类型值
	// 参数: 无
	// *********************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_newactivityplan);

		// 获得从上次页面传过来的日期
		Intent intent = getIntent();
		// Read before initviews, because fillDateAndTime (called from initviews) branches on
		// passDate. An empty string means no date was handed over.
		passDate = intent.getStringExtra("date");

		initviews();
		// Started only after the views are bound, because the handlers it messages set adapters on
		// the spinners; the network calls stay off the main thread.
		new Thread(activitytyperun).start();

	}

	// *********************************************************************
	// 功能: 初始化页面组件
	// 参数: 无
	// *********************************************************************
	public void initviews() {
		nactivity_type = (Spinner) findViewById(R.id.nactivity_type);
		nbusiness_type = (Spinner) findViewById(R.id.nbusiness_type);
		ntransportation = (Spinner) findViewById(R.id.ntransportation);
		naddrelatepros = (Button) findViewById(R.id.naddrelatepros);
		newplan_cancelBtn = (Button) findViewById(R.id.newplan_cancelBtn);
		newplan_saveBtn = (Button) findViewById(R.id.newplan_saveBtn);
		addclient = (ImageView) findViewById(R.id.addclient);
		ncustomer_id = (TextView) findViewById(R.id.ncustomer_id);
		ncustomer_name = (TextView) findViewById(R.id.ncustomer_name);
		nvisit_people = (EditText) findViewById(R.id.nvisit_people);
		nvisit_people_contact = (ImageView) findViewById(R.id.nvisit_people_contact);
		nactivity_address = (EditText) findViewById(R.id.nactivity_address);
		naccommodations_days = (EditText) findViewById(R.id.naccommodations_days);
		nentertainment_amount = (EditText) findViewById(R.id.nentertainment_amount);
		nactivity_memo = (EditText) findViewById(R.id.nactivity_memo);
		nactivity_target = (EditText) findViewById(R.id.nactivity_target);
		nrelateitem_count = (TextView) findViewById(R.id.nrelateitem_count);
		// MyListView shows the related projects; its adapter is replaced each time the project
		// screen returns.
		listview = (MyListView) findViewById(R.id.nrelateitem_listview);
		ndatepicker_start = (ImageView) findViewById(R.id.ndatepicker_start);
		selectdate_start = (TextView) findViewById(R.id.selectdate_start);
		ntimepicker_start = (ImageView) findViewById(R.id.ntimepicker_start);
		selecttime_start = (TextView) findViewById(R.id.selecttime_start);
		ndatepicker_end = (ImageView) findViewById(R.id.ndatepicker_end);
		selectdate_end = (TextView) findViewById(R.id.selectdate_end);
		ntimepicker_end = (ImageView) findViewById(R.id.ntimepicker_end);
		selecttime_end = (TextView) findViewById(R.id.selecttime_end);
		nsale_man_id = (TextView) findViewById(R.id.nsale_man_id);

		ncreate_time = (TextView) findViewById(R.id.ncreate_time);
		nendfinish_time = (TextView) findViewById(R.id.nendfinish_time);
		ncreate_person = (TextView) findViewById(R.id.ncreate_person);
		nendfinish_person = (TextView) findViewById(R.id.nendfinish_person);

		joinlayout = (LinearLayout) findViewById(R.id.joinlayout);
		notifylayout = (LinearLayout) findViewById(R.id.notifylayout);
		approvelayout = (LinearLayout) findViewById(R.id.approvelayout);

		addjoin_man = (ImageView) findViewById(R.id.addjoin_man);
		addnotify_man = (ImageView) findViewById(R.id.addnotify_man);
		addapprove_man = (ImageView) findViewById(R.id.addapprove_man);

		// This activity is the single click listener for all controls, and onClick dispatches on
		// the view id.
		naddrelatepros.setOnClickListener(this);
		nvisit_people_contact.setOnClickListener(this);
		newplan_cancelBtn.setOnClickListener(this);
		newplan_saveBtn.setOnClickListener(this);
		addclient.setOnClickListener(this);

		ndatepicker_start.setOnClickListener(this);
		ntimepicker_start.setOnClickListener(this);
		ndatepicker_end.setOnClickListener(this);
		ntimepicker_end.setOnClickListener(this);
		addjoin_man.setOnClickListener(this);
		addnotify_man.setOnClickListener(this);
		addapprove_man.setOnClickListener(this);

		// Must come after the date, time and creator TextViews are bound, since it writes into
		// them.
		fillDateAndTime();

		nsale_man_id.setText(SESSION.full_name);

	}

	// 设置简单适配器的布局高度，以适应关联项目ListView
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();
		// The adapter must be a SimpleAdapter or the cast above throws. With no adapter set yet,
		// the height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is inflated fresh (no convertView) purely for measuring. measure(0, 0)
			// passes UNSPECIFIED specs, so the row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			// 测量获取listItem的高度
			listItem.measure(0, 0);
			// 累加listItem高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// Example: three rows of 60 px with a 1 px divider give 60*3 + 1*2 = 182 px. The list then
		// shows every row without scrolling inside its scrolling parent.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listview的布局高度等于所有listitem总高度加上分割线高度
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		// Assigning the params again requests a new layout with the fixed height.
		listView.setLayoutParams(params);
	}

	// *********************************************************************
	// 功能: 界面功能界面跳转
	// 参数: 界面上View
	// *********************************************************************
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each picker is started for a result and answers in onActivityResult; the ids passed in
		// the extras let it preselect the current choices.
		case R.id.naddrelatepros:
			// 启动关联项目界面
			Intent intent_project = new Intent();
			intent_project.setClass(NewPlanActivity.this, RelateProjectActivity.class);
			Bundle bundle = new Bundle();
			// The current project ids go to the project screen as "oldIDs". The list is rebuilt in
			// onActivityResult when that screen answers with result code 3.
			bundle.putStringArrayList("oldIDs", project_ids);
			intent_project.putExtras(bundle);
			startActivityForResult(intent_project, REQUESTCODE);
			break;
		case R.id.addclient:
			// 启动客户界面
			Intent intent = new Intent();
			// The customer screen answers with result code 2 and the extras customerName and
			// customer_id.
			intent.setClass(NewPlanActivity.this, ClientActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		// 启动参与人界面
		case R.id.addjoin_man:
			// 点击+号，启动参与人界面
			Intent intent_join = new Intent();
			intent_join.setClass(NewPlanActivity.this,
					JoinPersonPlanActivity.class);
			// 将参与人ID传入参与人界面,参与人界面使用这个数组进行多选checkbox钩选
			Bundle bundle_join = new Bundle();
			bundle_join.putStringArrayList("joinIdList", joinperson_ids);
			intent_join.putExtras(bundle_join);
			startActivityForResult(intent_join, REQUESTCODE);
			break;
		// 启动知会人界面
		case R.id.addnotify_man:
			// 点击+号，启动通知人界面
			Intent intent_notify = new Intent();
			intent_notify
					.setClass(NewPlanActivity.this, NotifyPersonActivity.class);
			// 将知会人ID传入知会人界面,知会人界面使用这个数组进行多选checkbox钩选
			Bundle bundle_notify = new Bundle();
			bundle_notify.putStringArrayList("notifyIdList", notifyperson_ids);
			intent_notify.putExtras(bundle_notify);
			startActivityForResult(intent_notify, REQUESTCODE);
			break;
		// 启动审批人界面
		case R.id.addapprove_man:
			// 点击+号，启动审批人界面
			Intent intent_approve = new Intent();
			intent_approve.setClass(NewPlanActivity.this,
					ApprovePersonActivity.class);
			// 将审批人ID传入审批人界面,审批人界面使用这个数组进行单选radio钩选
			Bundle bundle_approve = new Bundle();
			bundle_approve.putStringArrayList("approveIdList",
					approveperson_ids);
			intent_approve.putExtras(bundle_approve);
			startActivityForResult(intent_approve, REQUESTCODE);
			break;
		case R.id.nvisit_people_contact:
			// The system contacts picker answers with RESULT_OK under request code 0. Only the
			// display name is copied into nvisit_people, not a phone number.
			Intent intent_contact = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent_contact, 0);
			break;

		// Dialog ids 0 to 3 match the cases of onCreateDialog. showDialog builds each dialog once
		// and then reuses that instance, so later openings show the dialog's previous state rather
		// than re-reading the clock.
		case R.id.ndatepicker_start:
			// 启动开始日期选取框
			showDialog(0);
			break;
		case R.id.ntimepicker_start:
			// 启动开始时间选取框
			showDialog(1);
			break;
		case R.id.ndatepicker_end:
			// 启动结束日期选取框
			showDialog(2);
			break;
		case R.id.ntimepicker_end:
			// 启动结束时间选取框
			showDialog(3);
			break;
		case R.id.newplan_saveBtn:

			// 保存操作 调用线程,发送httppost
			ArrayList<HashMap<String, Object>> activity_plan = new ArrayList<HashMap<String, Object>>();
			// The whole form is read before any check runs. A failed check simply returns,
			// dropping these maps, so nothing is sent until every check passes.
			HashMap<String, Object> activity_map = new HashMap<String, Object>();
			activity_map.put("customer_id", ncustomer_id.getText().toString());

			TextView activityTypeTxt = (TextView) (nactivity_type.getSelectedView() == null ? new TextView(this) : nactivity_type
					.getSelectedView().findViewById(R.id.itemname));	// 类型列表未加载时为空，下面提示不能为空
			activity_map.put("activity_type", activityTypeTxt.getText()
					.toString());
			activity_map.put("first_contact", nvisit_people.getText()
					.toString());

			TextView businessTypeTxt = (TextView) (nbusiness_type.getSelectedView() == null ? new TextView(this) : nbusiness_type
					.getSelectedView().findViewById(R.id.itemname));	// 类型列表未加载时为空，下面提示不能为空
			activity_map.put("business_type", businessTypeTxt.getText()
					.toString());

			// Date and time are joined with a space into the fixed-width "yyyy-MM-dd HH:mm" form
			// that fillDateAndTime and the picker callbacks write. The end-after-start check
			// relies on that form.
			String start_time = selectdate_start.getText().toString() + " "
					+ selecttime_start.getText().toString();
			activity_map.put("start_time", start_time);
			String end_time = selectdate_end.getText().toString() + " "
					+ selecttime_end.getText().toString();
			activity_map.put("end_time", end_time);

			activity_map.put("address", nactivity_address.getText().toString());

			TextView transportTxt = (TextView) (ntransportation.getSelectedView() == null ? new TextView(this) : ntransportation
					.getSelectedView().findViewById(R.id.itemname));	// 类型列表未加载时为空，下面提示不能为空
			activity_map.put("transportation", transportTxt.getText()
					.toString());

			activity_map.put("accommodations_days", naccommodations_days
					.getText().toString());
			activity_map.put("entertainment_amount", nentertainment_amount
					.getText().toString());
			activity_map.put("activity_memo", nactivity_memo.getText()
					.toString());
			activity_map
					.put("activity_target", nactivity_target.getText().toString());
			// The sales person is identified by the session uid, not by the displayed full name.
			activity_map.put("sale_man_id", SESSION.uid);

			// The plan is wrapped in a one-element list, so sales_activity_plan serializes as a
			// JSON array holding a single object.
			activity_plan.add(activity_map);

			ArrayList<HashMap<String, Object>> project_info = new ArrayList<HashMap<String, Object>>();
			// 遍历关联项目的ID，加入map
			if (project_ids != null) {
				for (int i = 0; i < project_ids.size(); i++) {
					HashMap<String, Object> project_map = new HashMap<String, Object>();
					project_map.put("project_id", project_ids.get(i));
					project_info.add(project_map);
				}
			}

			// 审批人person1_map
			ArrayList<HashMap<String, Object>> activity_person = new ArrayList<HashMap<String, Object>>();
			// reference_type 3 marks approvers. Only participants and notified people are checked
			// against SESSION.emp_id below; approvers are not.
			if (approveperson_ids != null) {
				for (int i = 0; i < approveperson_ids.size(); i++) {
					HashMap<String, Object> person1_map = new HashMap<String, Object>();
					person1_map.put("reference_type", 3);
					person1_map.put("reference_person_id",
							approveperson_ids.get(i));
					activity_person.add(person1_map);
				}
			}
			// 参与人person2_map
			if (joinperson_ids != null) {
				for (int i = 0; i < joinperson_ids.size(); i++) {
					HashMap<String, Object> person2_map = new HashMap<String, Object>();
					// reference_type 1 marks participants.
					person2_map.put("reference_type", 1);
					person2_map.put("reference_person_id",
							joinperson_ids.get(i));
					// If the logged-in employee is among the participants, the save stops here
					// with a dialog. The field checks further down are not reached.
					if (joinperson_ids.get(i).equals(SESSION.emp_id)) {
						new AlertDialog.Builder(NewPlanActivity.this)
								.setTitle("提示")
								.setMessage("活动参与人不能含有项目跟踪人")
								.setPositiveButton("确定",
										null).show();
						return;
					}
					activity_person.add(person2_map);
				}
			}
			// 知会人person3_map
			if (notifyperson_ids != null) {
				for (int i = 0; i < notifyperson_ids.size(); i++) {
					HashMap<String, Object> person3_map = new HashMap<String, Object>();
					// reference_type 2 marks notified people.
					person3_map.put("reference_type", 2);
					person3_map.put("reference_person_id",
							notifyperson_ids.get(i));
					if (notifyperson_ids.get(i).equals(SESSION.emp_id)) {
						new AlertDialog.Builder(NewPlanActivity.this)
								.setTitle("提示")
								.setMessage("活动知会人不能含有项目跟踪人")
								.setPositiveButton("确定",
										null).show();
						return;
					}
					activity_person.add(person3_map);
				}
			}
			// 判断参与人里不能有人出现在通知人列表里
			boolean compareFlag = false;
			// A nested scan for any id present in both lists. Example: participants [p1, p2] and
			// notified [p3, p2] set the flag when p2 matches in the inner loop, and the outer
			// break then leaves at once.
			if(joinperson_ids != null&& notifyperson_ids != null ){
				for(String joinperrson : joinperson_ids){
					for(String noifyperson :notifyperson_ids){
						if(joinperrson.equals(noifyperson) ){
							compareFlag=true;
							break;
						}
					}
					if(compareFlag){
						break;
					}
				}
			}
			
			if(compareFlag){
				new AlertDialog.Builder(NewPlanActivity.this)
				.setTitle("提示")
				.setMessage("参与人和知会人不能重复")
				.setPositiveButton("确定",
						null).show();
				return;
			}

			// 增加必填项验证
			if (ncustomer_id.getText().toString().equals("")) {
				// 客户不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("客户不能为空").setPositiveButton("确定", null)
						.show();
				return;
			} else if (activityTypeTxt.getText().toString().equals("")) {
				// 活动类型不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("活动类型不能为空").setPositiveButton("确定", null)
						.show();
				return;
			} else if (nvisit_people.getText().toString().equals("")) {
				// 受访人不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("受访人不能为空").setPositiveButton("确定", null)
						.show();
				return;
			} else if (businessTypeTxt.getText().toString().equals("")) {
				// 业务类型不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("业务类型不能为空").setPositiveButton("确定", null)
						.show();
				return;
			} else if (start_time.compareTo(end_time) >= 0) {
				// 结束时间必须大于开始时间
				new AlertDialog.Builder(NewPlanActivity.this)
						.setTitle("提示").setMessage("结束时间必须大于开始时间")
						.setPositiveButton("确定", null).show();
				// The plain string comparison is chronological because both values are zero-padded
				// "yyyy-MM-dd HH:mm". With equal dates, "09:00" against "10:30" first differs at
				// the hour digit, '0' < '1', so the start is earlier. Equal strings give 0 and are
				// rejected, so the end must be strictly later.
				return;

			} else if (nactivity_address.getText().toString().equals("")) {
				// 活动地址不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("活动地点不能为空")
						.setPositiveButton("确定", null).show();
				return;

			} else if (transportTxt.getText().toString().equals("")) {
				// 交通工具不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("交通工具不能为空").setPositiveButton("确定", null)
						.show();
				return;

			} else if (naccommodations_days.getText().toString().equals("")) {
				// 住宿天数不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("住宿天数不能为空").setPositiveButton("确定", null)
						.show();
				return;

			} else if (nentertainment_amount.getText().toString().equals("")) {
				// 招待费不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("招待费不能为空").setPositiveButton("确定", null)
						.show();
				return;
			} else if (nactivity_memo.getText().toString().equals("")) {
				// 活动内容不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("活动内容不能为空")
						.setPositiveButton("确定", null).show();
				return;

			} else if (nactivity_target.getText().toString().equals("")) {
				// 达成目标不能为空
				new AlertDialog.Builder(NewPlanActivity.this).setTitle("提示")
						.setMessage("达成目标不能为空")
						.setPositiveButton("确定", null).show();
				return;

			}

			try {
				Gson gson = new Gson();
				// Produces one JSON object with the keys sales_activity_plan, project_info and
				// activity_person, each holding the list built above.
				HashMap<String, Object> totalMap = new HashMap<String, Object>();
				totalMap.put("sales_activity_plan", activity_plan);
				totalMap.put("project_info", project_info);
				totalMap.put("activity_person", activity_person);
				// Stored in the static field because submitrun reads it on its own thread. It is
				// assigned before that thread starts, which makes the value visible there.
				totalStr = gson.toJson(totalMap);

				// 引用submitrun，启动线程发送JSON
				new Thread(submitrun).start();
				System.out.println(totalStr);
			} catch (Exception e) {
				System.out.println("异常" + e.getStackTrace());
			}

			break;
		case R.id.newplan_cancelBtn:
			// 回到上次界面
			NewPlanActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 功能：Activity跳转的回调
	 * 带传出参数的Activity跳转
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is 0, so RESULT_OK and the custom result codes 2 to 6 all pass this
		// guard. A cancelled picker leaves the form unchanged.
		if (resultCode != RESULT_CANCELED) {
			// 选择联系人
			if (resultCode == RESULT_OK) {
				// Request code 0 belongs only to the contacts picker started in onClick.
				switch (requestCode) {
				case 0:
					getContentResolver();

					Uri contactData = data.getData();

					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					// The returned URI names a single contact. Its first row is read, and the
					// DISPLAY_NAME column is copied into nvisit_people.
					cursor.moveToFirst();

					String contactstring = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

					nvisit_people.setText(contactstring);

					break;

				default:
					break;
				}
			}

			// 选择客户
			if (resultCode == 2) {
				// The customer screen returns its choice as intent extras, not through
				// SalePlanData.
				if (requestCode == REQUESTCODE) {
					String customer_name = data.getStringExtra("customerName")
							.toString();
					ncustomer_id.setText(data.getStringExtra("customer_id")
							.toString());
					ncustomer_name.setText(customer_name);
				}

			}
			// 关联项目
			else if (resultCode == 3) {
				if (requestCode == REQUESTCODE) {
					// The ids are cleared and rebuilt from the shared SalePlanData.projectlist,
					// which the project screen fills before returning. Every row must carry
					// project_id or toString throws.
					project_ids.clear();
					// 获得关联项目返回的参数
					projectList = SalePlanData.projectlist;

					for (int i = 0; i < projectList.size(); i++) {
						project_ids.add(projectList.get(i).get("project_id")
								.toString());
					}
					// Example: three returned projects set the label to "已关联3个项目".
					nrelateitem_count.setText("已关联" + projectList.size()
							+ "个项目");

					// SimpleAdapter binds project_name, project_progress and project_status from
					// each map to the matching TextViews of the sl_relateitems row.
					SimpleAdapter listAdapter = new SimpleAdapter(
							NewPlanActivity.this, projectList,
							R.layout.sl_relateitems, new String[] {
									"project_name", "project_progress",
									"project_status" }, new int[] {
									R.id.project_name, R.id.project_progress,
									R.id.project_status });
					// 将适配器填充进MyListView
					listview.setAdapter(listAdapter);

				}
			}
			// 参与人编辑界面
			else if (resultCode == 4) {
				if (requestCode == REQUESTCODE) {
					// 动态清空
					joinlayout.removeAllViews();
					// id数组保存目的是当再打开一个人员列表时可赋值checkbox钩选
					joinperson_ids.clear();
					// 获得人员列表选择结果
					joinPersonList = SalePlanData.joinpersonlist;
					// Each map must hold reference_person_id and reference_person_name. The
					// buttons only display the names and have no click listener.
					for (int i = 0; i < joinPersonList.size(); i++) {
						// 添加参与人员ID
						joinperson_ids.add(joinPersonList.get(i)
								.get("reference_person_id").toString());
						// 添加人员动态按钮
						Button button = new Button(NewPlanActivity.this);
						button.setText(joinPersonList.get(i)
								.get("reference_person_name").toString());
						joinlayout.addView(button);
					}
				}
			}
			// 知会人编辑界面
			else if (resultCode == 5) {
				if (requestCode == REQUESTCODE) {
					// 动态清空
					notifylayout.removeAllViews();
					// id数组保存目的是当再打开一个人员列表时可赋值checkbox钩选
					notifyperson_ids.clear();
					// 获得人员列表选择结果
					notifyPersonList = SalePlanData.notifypersonlist;
					for (int i = 0; i < notifyPersonList.size(); i++) {
						// 添加通知人员ID
						notifyperson_ids.add(notifyPersonList.get(i)
								.get("reference_person_id").toString());
						// 添加人员动态按钮
						Button button = new Button(NewPlanActivity.this);
						button.setText(notifyPersonList.get(i)
								.get("reference_person_name").toString());
						notifylayout.addView(button);
					}
				}
			}
			// 审批人编辑界面
			else if (resultCode == 6) {
				if (requestCode == REQUESTCODE) {
					// 动态清空
					approvelayout.removeAllViews();
					// id数组保存目的是当再打开一个人员列表时可赋值radio钩选
					approveperson_ids.clear();
					approvePersonList = SalePlanData.approvepersonlist;
					for (int i = 0; i < approvePersonList.size(); i++) {
						// 添加审批人员ID
						approveperson_ids.add(approvePersonList.get(i)
								.get("reference_person_id").toString());
						// 添加人员动态按钮
						Button button = new Button(NewPlanActivity.this);
						button.setText(approvePersonList.get(i)
								.get("reference_person_name").toString());
						approvelayout.addView(button);
					}
				}
			}
		}
	}

	// 定义启动时间Dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog for ids 0 to 3. Each case opens at the current date or time and
		// writes the picked value back in the zero-padded form that the save check compares.
		Dialog dialog = null;
		switch (id) {
		// 开始日期
		case 0:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are zero-based, hence month + 1. Example: month 2
							// and day 5 become "-03-05" after the year.
							selectdate_start.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}

					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		// 开始时间
		case 1:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Example: hour 9 and minute 5 become "09:05". The final true selects
							// the 24-hour picker, so hours run from 0 to 23.
							selecttime_start.setText((hourOfDay < 10 ? "0"
									+ hourOfDay : hourOfDay)
									+ ":"
									+ (minute < 10 ? "0" + minute : minute));

						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					true);
			break;
		// 结束日期
		case 2:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							selectdate_end.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}

					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		// 结束时间
		case 3:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							selecttime_end.setText((hourOfDay < 10 ? "0"
									+ hourOfDay : hourOfDay)
									+ ":"
									+ (minute < 10 ? "0" + minute : minute));
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					true);
			break;

		default:
			break;
		}
		// Ids outside 0 to 3 return null, so no dialog is shown for them.
		return dialog;

	}

	// 默认显示当前系统时间、日期
	public void fillDateAndTime() {
		Date date = new Date();
		// Formats the clock as "yyyy-MM-dd HH:mm". substring(0, 10) is the date, and substring(11)
		// skips the space to give "HH:mm".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String dateFormat = sdf.format(cal.getTime());
		// With no passed date, start and end both get the current date and time. With a passed
		// date, both dates take it, the start time is fixed at 09:00, and the end time is the
		// current time.
		if (passDate.equals("")) {
			selectdate_start.setText(dateFormat.substring(0, 10));
			selecttime_start.setText(dateFormat.substring(11));
			selectdate_end.setText(dateFormat.substring(0, 10));
			selecttime_end.setText(dateFormat.substring(11));
			ncreate_time.setText(dateFormat);
		} else {
			selectdate_start.setText(passDate);
			selecttime_start.setText("09:00");
			selectdate_end.setText(passDate);
			selecttime_end.setText(dateFormat.substring(11));
			ncreate_time.setText("11:00");
		}

		// The creator and finisher both show the session user's full name.
		ncreate_person.setText(SESSION.full_name);
		nendfinish_time.setText(dateFormat);
		nendfinish_person.setText(SESSION.full_name);

	}

	// 下面是监听软键盘以外的地方触发的隐藏键盘事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On finger-down, the keyboard is hidden when the focused view is an EditText and the
		// touch lands outside it. The event then continues through the normal activity dispatch.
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
		// Events the window does not consume reach the activity's own onTouchEvent.
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only for a focused EditText whose on-window bounds do not contain the touch.
	 * Because the comparisons are strict, a touch exactly on an edge counts as outside. Null or
	 * non-EditText focus returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// getLocationInWindow fills l with the view's left and top in window coordinates; the
			// width and height then give the right and bottom edges.
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// *********************************************************************
	// 功能: 启动线程,从系统代码表中获取各项类型值
	// 参数: 无
	// *********************************************************************
	// 线程
	Runnable activitytyperun = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread and fetches the code tables one after another: type 7 feeds
			// the activity type spinner, type 8 the business type spinner, and type 9 the
			// transportation spinner.
			String sid = SESSION.sid;
			// 引用httptools的getSpinnerInfo方法获取json串，并转为map
			String url_activitytype = Constants.SEVERVE_URL + "?cmd=get_code&sid="
					+ sid + "&type=7";
			try {
				Map<String, Object> strMap1;
				// getSpinnerInfo leaves its reply in the static httptools.str, which is read right
				// after the call.
				httptools.getSpinnerInfo(url_activitytype);
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {

					strMap1 = JsonToMap.toMap(JsonToMap.parseJson(responseStr));

					// A reply that contains "status" is treated as a server message and sent as
					// SHOW_MSG, which the handler ignores. Any other reply is passed on as raw
					// JSON for the spinner.
					if (responseStr.contains("status")) {
						Message message_act = MyMessage.setMessage(SHOW_MSG,
								strMap1.get("message").toString());
						activitytypeHandler.sendMessage(message_act);
					} else {
						Message message_act = MyMessage.setMessage(
								SHOW_RESPONSE, responseStr);
						activitytypeHandler.sendMessage(message_act);
					}
				} else {
					// For an empty reply a message is built but never sent. The spinner keeps no
					// adapter, so the save check for that type reports it as empty.
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}

			} catch (Exception e) {
				// Each table has its own try block, so a failure in one still lets the following
				// tables load.
				e.printStackTrace();
			}

			// Same request shape as above with type 8; the reply goes to businesstypeHandler.
			String url_client = Constants.SEVERVE_URL + "?cmd=get_code&sid="
					+ sid + "&type=8";
			try {
				Map<String, Object> strMap2;
				httptools.getSpinnerInfo(url_client);
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {

					strMap2 = JsonToMap.toMap(JsonToMap.parseJson(responseStr));

					if (responseStr.contains("status")) {
						Message msg_business = MyMessage.setMessage(SHOW_MSG,
								strMap2.get("message").toString());
						businesstypeHandler.sendMessage(msg_business);
					} else {
						Message msg_business = MyMessage.setMessage(
								SHOW_RESPONSE, responseStr);
						businesstypeHandler.sendMessage(msg_business);
					}
				} else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Same request shape with type 9; the reply goes to transportationHandler.
			String url_trans = Constants.SEVERVE_URL + "?cmd=get_code&sid="
					+ sid + "&type=9";
			try {
				Map<String, Object> strMap3;
				httptools.getSpinnerInfo(url_trans);
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {

					strMap3 = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					if (responseStr.contains("status")) {
						Message message_trans = MyMessage.setMessage(SHOW_MSG,
								strMap3.get("message").toString());
						transportationHandler.sendMessage(message_trans);
					} else {
						Message message_trans = MyMessage.setMessage(
								SHOW_RESPONSE, responseStr);
						transportationHandler.sendMessage(message_trans);
					}
				} else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 活动类型handler
	Handler activitytypeHandler = new Handler() {

		// Runs on the main thread, because the Handler was created while the activity was being
		// constructed there. Only that thread may touch the spinner.
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_MSG:

				break;
			case SHOW_RESPONSE:
				try {
					// Expects {"code":[{"ID":..., "code_name":...}, ...]}. Each entry becomes a
					// map appended to activityTypeList, and a new adapter is set so the spinner
					// shows the whole list.
					JSONObject codeJson = new JSONObject(response);
					JSONArray activityType = codeJson.getJSONArray("code");
					for (int i = 0; i < activityType.length(); i++) {
						JSONObject oj = activityType.getJSONObject(i);
						HashMap<String, Object> typemap = new HashMap<String, Object>();
						typemap.put("ID", oj.getString("ID"));
						typemap.put("code_name", oj.getString("code_name"));
						activityTypeList.add(typemap);
					}
					ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(
							NewPlanActivity.this, activityTypeList);
					nactivity_type.setAdapter(adapter);
				} catch (Exception e) {
					// A malformed reply is printed, and the spinner keeps whatever adapter it had.
					System.out.println("异常" + e);
				}

				break;

			}
		}

	};

	// 业务类型线程
	Runnable businesstyperun = new Runnable() {

		@Override
		public void run() {
			String sid = SESSION.sid;
			// 引用httptools的getSpinnerInfo方法获取json串，并转为map
			String url = Constants.SEVERVE_URL + "?cmd=get_code&sid="
					+ sid + "&type=8";
			try {
				Map<String, Object> strMap;
				httptools.getSpinnerInfo(url);
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {

					strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));

					if (responseStr.contains("status")) {
						Message message = MyMessage.setMessage(SHOW_MSG,
								strMap.get("message").toString());
						businesstypeHandler.sendMessage(message);
					} else {
						Message message = MyMessage.setMessage(SHOW_RESPONSE,
								responseStr);
						businesstypeHandler.sendMessage(message);
					}
				} else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// 业务类型handler
	Handler businesstypeHandler = new Handler() {

		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_MSG:

				break;
			case SHOW_RESPONSE:
				try {
					// Same reply shape as the activity types; rows are appended to
					// businessTypeList before the new adapter is set.
					JSONObject codeJson = new JSONObject(response);
					JSONArray businessType = codeJson.getJSONArray("code");
					for (int i = 0; i < businessType.length(); i++) {
						JSONObject oj = businessType.getJSONObject(i);
						HashMap<String, Object> typemap = new HashMap<String, Object>();
						typemap.put("ID", oj.getString("ID"));
						typemap.put("code_name", oj.getString("code_name"));
						businessTypeList.add(typemap);
					}

					// 新Adapter
					ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(
							NewPlanActivity.this, businessTypeList);

					nbusiness_type.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("异常" + e);
				}

				break;

			}
		}

	};

	// 交通工具线程
	Runnable transportationrun = new Runnable() {

		@Override
		public void run() {
			String sid = SESSION.sid;
			// 引用httptools的getSpinnerInfo方法获取json串，并转为map
			String url = Constants.SEVERVE_URL + "?cmd=get_code&sid="
					+ sid + "&type=9";
			try {
				Map<String, Object> strMap;
				httptools.getSpinnerInfo(url);
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {

					strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					if (responseStr.contains("status")) {
						Message message = MyMessage.setMessage(SHOW_MSG,
								strMap.get("message").toString());
						transportationHandler.sendMessage(message);
					} else {
						Message message = MyMessage.setMessage(SHOW_RESPONSE,
								responseStr);
						transportationHandler.sendMessage(message);
					}
				} else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 交通工具handler
	Handler transportationHandler = new Handler() {

		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_MSG:

				break;
			case SHOW_RESPONSE:
				try {
					// Same reply shape again; rows are appended to transportationList, which backs
					// the transportation spinner.
					JSONObject codeJson = new JSONObject(response);
					JSONArray transportation = codeJson.getJSONArray("code");
					for (int i = 0; i < transportation.length(); i++) {
						JSONObject oj = transportation.getJSONObject(i);
						HashMap<String, Object> typemap = new HashMap<String, Object>();
						typemap.put("ID", oj.getString("ID"));
						typemap.put("code_name", oj.getString("code_name"));
						transportationList.add(typemap);
					}
					ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(
							NewPlanActivity.this, transportationList);
					ntransportation.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("异常" + e);
				}

				break;

			}
		}

	};

	// 提交线程
	Runnable submitrun = new Runnable() {

		@Override
		public void run() {
			String sid = SESSION.sid;
			String cmd = "submit_sales_activity_plan";
			// The JSON built by the save branch, posted under cmd submit_sales_activity_plan
			// together with the session id.
			String data = totalStr;
			String url = Constants.SEVERVE_URL;

			try {
				Map<String, Object> strMap;

				httptools.submitPlan(url, cmd, sid, data);
				String responseStr = httptools.str;
				strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
				// Success requires both a "status" key and a status value of "200". Any other
				// reply, including one without a status, is reported as SHOW_MSG.
				if (responseStr.contains("status")
						&& strMap.get("status").toString().equals("200")) {
					Message message = MyMessage.setMessage(SHOW_RESPONSE,
							responseStr);
					submitHandler.sendMessage(message);
				} else {
					Message message = MyMessage.setMessage(SHOW_MSG,
							responseStr);
					submitHandler.sendMessage(message);
				}
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
				// On any exception, including a network or parse failure, an empty SHOW_MSG still
				// reaches the handler, so the user always gets the failure toast.
				submitHandler.sendMessage(MyMessage.setMessage(SHOW_MSG, ""));
			}
		}
	};

	// 提交handler
	Handler submitHandler = new Handler() {

		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			// The parsed result is discarded; the outcome is decided only by msg.what.
			JsonToMap.toMap(JsonToMap.parseJson(response));
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					Toast.makeText(NewPlanActivity.this.getApplication(),
							"保存成功", Toast.LENGTH_SHORT).show();
					// Finishing returns to the calling screen only after a successful save. On
					// failure the form stays filled, and the user can tap save again.
					NewPlanActivity.this.finish();
				} catch (Exception e) {
					Toast.makeText(NewPlanActivity.this.getApplication(),
							"保存失败", Toast.LENGTH_SHORT).show();
					System.out.println("异常" + e);
				}

				break;

			case SHOW_MSG:
				// Covers both a rejected reply and an exception in submitrun; no server message is
				// shown to the user.
				Toast.makeText(NewPlanActivity.this.getApplication(),
						"保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

}
