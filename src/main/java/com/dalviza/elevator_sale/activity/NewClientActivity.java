/*
 * Runs a form screen for entering a new customer. Country, province, city and district are four
 * cascading spinners, each filled from the server by a background thread that hands the raw
 * response to a main-thread Handler, and choosing an entry in one level requests the next. Seven
 * date pickers fill date text fields as zero-padded year-month-day strings, and picking a phone
 * contact fills the contact field. On save, the form is checked, turned into one JSON object in
 * the static totalStr, and posted on another thread. Its handler then returns to MyClientActivity
 * or shows the server's message.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalviza.elevator_sale.bean.LocationSpinnerAdapter;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every click target registered in initviews comes back to this class's onClick, which tells them
 * apart by view id.
 */
public class NewClientActivity extends Activity implements View.OnClickListener {
	private ImageView clientback;
	private ImageView newclient_saveBtn;
	private ImageView addContact;
	private EditText customer_name;
	private Spinner country;
	private Spinner province;
	private Spinner city;
	private Spinner area;
	private EditText client_address;
	private EditText contact_man;
	private EditText phone;
	private EditText telephone;
	private EditText qq;
	private EditText fax;
	private EditText email;
	private EditText postcode;
	private EditText legal_person;
	private TextView start_date;
	private ImageView startdate;
	/**
	 * Calendar shared by all seven date dialogs; each case of onCreateDialog replaces it with the
	 * current time before reading year, month and day from it.
	 */
	private Calendar c = null;
	private EditText bank_name;
	private EditText bank_no;
	private EditText tax_no;
	private Spinner credit_rating;
	private EditText credit_amount;
	private EditText credit_period;
	private EditText remark;

	private TextView buslicence_start;
	private ImageView buslicencestart;
	private TextView buslicence_end;
	private ImageView buslicenceend;
	private EditText buslicence_warn;

	private TextView prolicence_start;
	private ImageView prolicencestart;
	private TextView prolicence_end;
	private ImageView prolicenceend;
	private EditText prolicence_warn;

	private TextView legtrust_start;
	private ImageView legtruststart;
	private TextView legtrust_end;
	private ImageView legtrustend;
	private EditText legtrust_warn;

	/**
	 * The JSON body built in onClick; it is static so submitrun can read it on its own thread, and
	 * it is always assigned before that thread is started.
	 */
	private static String totalStr = "";
	/**
	 * Values for Message.what: SHOW_RESPONSE carries a usable response string, SHOW_MSG carries a
	 * server message or an empty string.
	 */
	private static final int SHOW_RESPONSE = 0;
	private static final int SHOW_MSG = 1;

	/**
	 * Rows behind the location spinners, each a map with "ID" and "name"; province, city and
	 * district lists are cleared and refilled on every response, while countryList is only ever
	 * appended to.
	 */
	private ArrayList<Map<String, Object>> countryList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> provinceList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> areaList = new ArrayList<Map<String, Object>>();

	/**
	 * Position in this array equals the credit spinner's position, so creditLev can be looked up
	 * by index.
	 */
	private static final String[] creditlevel = { "无", "AAA", "AA", "A", "BBB",
			"BB", "B", "CCC", "CC", "C" };
	/**
	 * Sent as credit_rating; it stays empty until the credit spinner reports a selection.
	 */
	private String creditLev = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_newclient);

		// Views must be bound before the country request starts, because countryHandler sets an
		// adapter on the country spinner when the response arrives.
		initviews();
		new Thread(countryrun).start();
	}

	// 请求国家信息
	Runnable countryrun = new Runnable() {
		@Override
		public void run() {
			// Country is the top level, so the request uses type=1 and leaves parent_id empty.
			String sid = SESSION.sid;
			String url_country = Constants.SEVERVE_URL + "?cmd=get_city"
					+ "&type=1" + "&sid=" + sid + "&parent_id=";
			try {
				httptools.getSpinnerInfo(url_country);
				// The response text is read from httptools.str after the call returns, not from a
				// return value.
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {
					Map<String, Object> strMap = JsonToMap
							.toMap(JsonToMap.parseJson(responseStr));
					// Any response containing the text "status" is taken as a server message and
					// sent as SHOW_MSG, which countryHandler ignores; only other non-empty
					// responses are parsed as country data.
					if (responseStr.contains("status")) {
						Message message_act = MyMessage.setMessage(SHOW_MSG,
								strMap.get("message").toString());
						countryHandler.sendMessage(message_act);
					} else {
						Message message_act = MyMessage.setMessage(
								SHOW_RESPONSE, responseStr);
						countryHandler.sendMessage(message_act);
					}
				} else {
					MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 国家信息处理
	Handler countryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created on the main thread with the no-argument constructor, so this
			// runs on the main thread and may touch the spinners.
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					int countrySelect = 0;
					JSONObject jsonObject = new JSONObject(response);
					JSONArray countryArr = jsonObject.getJSONArray("country");
					for (int i = 0; i < countryArr.length(); i++) {
						JSONObject oj = countryArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("country_name"));
						// Remembers the index of the entry named 中国 so it becomes the default; if
						// no entry matches, index 0 is used.
						if (oj.getString("country_name").equals("中国"))
							countrySelect = i;
						countryList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
							NewClientActivity.this, countryList);
					country.setAdapter(adapter);
					// The new selection fires the country listener in initviews, which starts the
					// province request and so begins the cascade.
					country.setSelection(countrySelect, true);
				} catch (Exception e) {
					System.out.println("读取国家信息异常" + e);
				}
				break;
			default:
				break;
			}
		}
	};

	// 请求省份信息
	public void initProvince(String parentid) {
		// Drops the first and last character of the country ID before putting it in the URL;
		// unlike initCity and initArea there is no check for an empty ID here.
		final String parent_id = parentid.substring(1, parentid.length() - 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sid = SESSION.sid;
				String url_province = Constants.SEVERVE_URL + "?cmd=get_city"
						+ "&type=2" + "&sid=" + sid + "&parent_id=" + parent_id;
				try {
					httptools.getSpinnerInfo(url_province);
					String responseStr = httptools.str;
					if (!responseStr.equals("")) {
						Map<String, Object> strMap = JsonToMap
								.toMap(JsonToMap.parseJson(responseStr));
						if (responseStr.contains("status")) {
							Message message_act = MyMessage.setMessage(SHOW_MSG,
									strMap.get("message").toString());
							provinceHandler.sendMessage(message_act);
						} else {
							Message message_act = MyMessage.setMessage(
									SHOW_RESPONSE, responseStr);
							provinceHandler.sendMessage(message_act);
						}
					} else {
						MyMessage.setMessage(SHOW_MSG, responseStr);
					}
				} catch (Exception e) {
					System.out.println("请求省份异常" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 省份信息处理
	Handler provinceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					// Clearing first means a late or repeated response replaces the list instead
					// of appending to entries from another country.
					provinceList.clear();
					JSONObject jsonObject = new JSONObject(response);
					JSONArray provinceArr = jsonObject.getJSONArray("province");

					// 添加一个空选项
					HashMap<String, Object> emptymap = new HashMap<String, Object>();
					// The blank first row lets the user leave the level unset; its empty ID later
					// makes initCity send an empty parent_id.
					emptymap.put("ID", "");
					emptymap.put("name", "");
					provinceList.add(emptymap);

					for (int i = 0; i < provinceArr.length(); i++) {
						JSONObject oj = provinceArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("province_name"));
						provinceList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
							NewClientActivity.this, provinceList);
					// Setting the adapter selects position 0, the blank row, and the province
					// listener then requests cities for an empty ID.
					province.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("读取省份信息异常" + e);
				}
				break;
			default:
				break;
			}
		}
	};

	// 请求城市
	public void initCity(String parentid) {
		final String parent_id = parentid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blank row has ID "", which is sent as an empty parent_id; any other ID loses
				// its first and last character, for example a five-character "[123]" becomes
				// "123".
				String pid = "";
				if (!parent_id.equals(""))
					pid = parent_id.substring(1, parent_id.length() - 1);
				String sid = SESSION.sid;
				// Cities use type=3 and the province ID as parent.
				String url_city = Constants.SEVERVE_URL + "?cmd=get_city"
						+ "&type=3" + "&sid=" + sid + "&parent_id=" + pid;
				try {
					httptools.getSpinnerInfo(url_city);
					String responseStr = httptools.str;
					if (!responseStr.equals("")) {
						Map<String, Object> strMap = JsonToMap
								.toMap(JsonToMap.parseJson(responseStr));
						if (responseStr.contains("status")) {
							Message message = MyMessage.setMessage(SHOW_MSG,
									strMap.get("message").toString());
							cityHandler.sendMessage(message);
						} else {
							Message message = MyMessage.setMessage(
									SHOW_RESPONSE, responseStr);
							cityHandler.sendMessage(message);
						}
					} else {
						MyMessage.setMessage(SHOW_MSG, responseStr);
					}
				} catch (Exception e) {
					System.out.println("请求城市异常" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 城市信息处理
	Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					cityList.clear();
					JSONObject jsonObject = new JSONObject(response);
					JSONArray cityArr = jsonObject.getJSONArray("city");

					// 添加一个空选项
					HashMap<String, Object> emptymap = new HashMap<String, Object>();
					emptymap.put("ID", "");
					emptymap.put("name", "");
					cityList.add(emptymap);

					for (int i = 0; i < cityArr.length(); i++) {
						JSONObject oj = cityArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("city_name"));
						cityList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
							NewClientActivity.this, cityList);
					city.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("读取城市信息异常" + e);
				}
				break;
			// When the server answers with a message, for example for a blank province, the city
			// spinner is reset to just the blank row so no stale cities stay selectable.
			case SHOW_MSG:
				cityList.clear();

				// 添加一个空选项
				HashMap<String, Object> emptymap = new HashMap<String, Object>();
				emptymap.put("ID", "");
				emptymap.put("name", "");
				cityList.add(emptymap);

				LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
						NewClientActivity.this, cityList);
				city.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	// 请求县
	public void initArea(String parentid) {
		final String parent_id = parentid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pid = "";
				// Same rule as initCity: an empty ID stays empty, and otherwise the first and last
				// characters are removed.
				if (!parent_id.equals(""))
					pid = parent_id.substring(1, parent_id.length() - 1);
				String sid = SESSION.sid;
				// Districts use type=4, and the handler reads them from the "district" array.
				String url_area = Constants.SEVERVE_URL + "?cmd=get_city"
						+ "&type=4" + "&sid=" + sid + "&parent_id=" + pid;
				try {
					httptools.getSpinnerInfo(url_area);
					String responseStr = httptools.str;
					if (!responseStr.equals("")) {
						Map<String, Object> strMap = JsonToMap
								.toMap(JsonToMap.parseJson(responseStr));
						if (responseStr.contains("status")) {
							Message message = MyMessage.setMessage(SHOW_MSG,
									strMap.get("message").toString());
							areaHandler.sendMessage(message);
						} else {
							Message message = MyMessage.setMessage(
									SHOW_RESPONSE, responseStr);
							areaHandler.sendMessage(message);
						}
					} else {
						MyMessage.setMessage(SHOW_MSG, responseStr);
					}
				} catch (Exception e) {
					System.out.println("请求县异常" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 县信息处理
	Handler areaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					areaList.clear();
					JSONObject jsonObject = new JSONObject(response);
					JSONArray districtArr = jsonObject.getJSONArray("district");

					// 添加一个空选项
					HashMap<String, Object> emptymap = new HashMap<String, Object>();
					emptymap.put("ID", "");
					emptymap.put("name", "");
					areaList.add(emptymap);

					for (int i = 0; i < districtArr.length(); i++) {
						JSONObject oj = districtArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("district_name"));
						areaList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
							NewClientActivity.this, areaList);
					area.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("读取县信息异常" + e);
				}
				break;
			// A server message leaves only the blank row, which mirrors the city handler's
			// handling of SHOW_MSG.
			case SHOW_MSG:
				areaList.clear();

				// 添加一个空选项
				HashMap<String, Object> emptymap = new HashMap<String, Object>();
				emptymap.put("ID", "");
				emptymap.put("name", "");
				areaList.add(emptymap);

				LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
						NewClientActivity.this, areaList);
				area.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	// 整理系统自带的控件
	public void initviews() {
		// Binds every view and installs the listeners, so it must run after setContentView and
		// before any request whose handler uses a spinner.
		clientback = (ImageView) findViewById(R.id.clientback);
		newclient_saveBtn = (ImageView) findViewById(R.id.newclient_saveBtn);
		addContact = (ImageView) findViewById(R.id.addContact);
		customer_name = (EditText) findViewById(R.id.customer_name);
		country = (Spinner) findViewById(R.id.country);
		province = (Spinner) findViewById(R.id.province);
		city = (Spinner) findViewById(R.id.city);
		area = (Spinner) findViewById(R.id.area);
		client_address = (EditText) findViewById(R.id.client_address);
		contact_man = (EditText) findViewById(R.id.contact_man);
		phone = (EditText) findViewById(R.id.phone);
		telephone = (EditText) findViewById(R.id.telephone);
		qq = (EditText) findViewById(R.id.qq);
		fax = (EditText) findViewById(R.id.fax);
		email = (EditText) findViewById(R.id.email);
		postcode = (EditText) findViewById(R.id.postcode);
		clientback.setOnClickListener(this);
		newclient_saveBtn.setOnClickListener(this);

		legal_person = (EditText) findViewById(R.id.legal_person);
		start_date = (TextView) findViewById(R.id.start_date);
		startdate = (ImageView) findViewById(R.id.startdate);
		bank_name = (EditText) findViewById(R.id.bank_name);
		bank_no = (EditText) findViewById(R.id.bank_no);
		tax_no = (EditText) findViewById(R.id.tax_no);
		credit_rating = (Spinner) findViewById(R.id.credit_rating);
		credit_amount = (EditText) findViewById(R.id.credit_amount);
		credit_period = (EditText) findViewById(R.id.credit_period);
		remark = (EditText) findViewById(R.id.remark);

		buslicence_start = (TextView) findViewById(R.id.buslicence_start);
		buslicencestart = (ImageView) findViewById(R.id.buslicencestart);
		buslicence_end = (TextView) findViewById(R.id.buslicence_end);
		buslicenceend = (ImageView) findViewById(R.id.buslicenceend);
		buslicence_warn = (EditText) findViewById(R.id.buslicence_warn);

		prolicence_start = (TextView) findViewById(R.id.prolicence_start);
		prolicencestart = (ImageView) findViewById(R.id.prolicencestart);
		prolicence_end = (TextView) findViewById(R.id.prolicence_end);
		prolicenceend = (ImageView) findViewById(R.id.prolicenceend);
		prolicence_warn = (EditText) findViewById(R.id.prolicence_warn);

		legtrust_start = (TextView) findViewById(R.id.legtrust_start);
		legtruststart = (ImageView) findViewById(R.id.legtruststart);
		legtrust_end = (TextView) findViewById(R.id.legtrust_end);
		legtrustend = (ImageView) findViewById(R.id.legtrustend);
		legtrust_warn = (EditText) findViewById(R.id.legtrust_warn);

		// 信用等级的下拉实现
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, creditlevel);
		// A plain ArrayAdapter is used here because the credit levels are fixed text, not maps
		// like the location rows.
		credit_rating.setAdapter(adapter);
		credit_rating
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Keeps the chosen text in creditLev, since the save step reads this field
						// rather than the spinner.
						creditLev = creditlevel[position];
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		addContact.setOnClickListener(this);
		startdate.setOnClickListener(this);
		buslicencestart.setOnClickListener(this);
		buslicenceend.setOnClickListener(this);
		prolicencestart.setOnClickListener(this);
		prolicenceend.setOnClickListener(this);
		legtruststart.setOnClickListener(this);
		legtrustend.setOnClickListener(this);

		// Choosing a country starts the province request and empties city and district right away,
		// so names from the previous country cannot be submitted while the new data loads.
		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on the adapter's items being the HashMap rows from countryList;
				// the ID is passed to initProvince unchanged.
				@SuppressWarnings("rawtypes")
				String selectID = ((HashMap) country.getItemAtPosition(position))
						.get("ID").toString();
				initProvince(selectID);

				clearCity();
				clearArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Choosing a province requests its cities and empties the district list; the city
		// handler's new adapter then selects a row and triggers the district request.
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("rawtypes")
				String selectID = ((HashMap) province
						.getItemAtPosition(position)).get("ID").toString();
				initCity(selectID);

				clearArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("rawtypes")
				String selectID = ((HashMap) city.getItemAtPosition(position))
						.get("ID").toString();
				// The city level is the last one that starts a request; the district spinner has
				// no listener.
				initArea(selectID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Date buttons map to dialog ids 0 to 6, and onCreateDialog uses the same ids to decide
		// which text field receives the picked date.
		switch (v.getId()) {
		case R.id.clientback:
			Intent backIntent = new Intent(NewClientActivity.this,
					MyClientActivity.class);
			startActivity(backIntent);
			finish();
			break;
		case R.id.addContact:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is the one onActivityResult checks to read the picked contact's
			// display name.
			startActivityForResult(intent, 0);
			break;
		case R.id.startdate:
			// showDialog keeps the dialog it creates for each id, so onCreateDialog builds each
			// date picker only once and later clicks reuse it.
			showDialog(0);
			break;
		case R.id.buslicencestart:
			showDialog(1);
			break;
		case R.id.buslicenceend:
			showDialog(2);
			break;
		case R.id.prolicencestart:
			showDialog(3);
			break;
		case R.id.prolicenceend:
			showDialog(4);
			break;
		case R.id.legtruststart:
			showDialog(5);
			break;
		case R.id.legtrustend:
			showDialog(6);
			break;
		case R.id.newclient_saveBtn:
			// 后段提交的模板
			ArrayList<HashMap<String, Object>> customer_info = new ArrayList<HashMap<String, Object>>();

			// 客户信息的存储集合
			HashMap<String, Object> customer_map = new HashMap<String, Object>();
			// The customer name is kept in a local variable because it is validated after the map
			// is built.
			String customername = customer_name.getText().toString();
			customer_map.put("customer_name", customername);// 客户名称

			// 下拉框尚无数据时没有选中的视图
			String countryname = "";
			// Location names are read from the text of the selected row's itemname view. A spinner
			// with no rows, as after clearCity or clearArea, has no selected view, and that case
			// is stored as "".
			View countryView = country.getSelectedView();
			TextView countryTxt = countryView == null ? null
					: (TextView) countryView.findViewById(R.id.itemname);
			// A null TextView means the level is unset, so an empty name is stored and the local
			// name stays "" for the checks below.
			if (countryTxt == null) {
				customer_map.put("country_name", "");
			} else {
				countryname = countryTxt.getText().toString();
				customer_map.put("country_name", countryname);// 国家
			}

			String provincename = "";
			View provinceView = province.getSelectedView();
			TextView provinceTxt = provinceView == null ? null
					: (TextView) provinceView.findViewById(R.id.itemname);
			if (provinceTxt == null) {
				customer_map.put("province_name", "");
			} else {
				provincename = provinceTxt.getText().toString();
				customer_map.put("province_name", provincename);// 省
			}

			String cityname = "";
			View cityView = city.getSelectedView();
			TextView cityTxt = cityView == null ? null
					: (TextView) cityView.findViewById(R.id.itemname);
			if (cityTxt == null) {
				customer_map.put("city_name", "");
			} else {
				cityname = cityTxt.getText().toString();
				customer_map.put("city_name", cityname);// 城市
			}

			View areaView = area.getSelectedView();
			TextView areaTxt = areaView == null ? null
					: (TextView) areaView.findViewById(R.id.itemname);
			if (areaTxt == null) {
				customer_map.put("district_name", "");
			} else {
				String districtname = areaTxt.getText().toString();
				customer_map.put("district_name", districtname);// 区县
			}

			String client_addrstr = client_address.getText().toString();
			customer_map.put("address", client_addrstr);// 地址

			String contactname = contact_man.getText().toString();
			customer_map.put("contact", contactname);// 联系人
			customer_map.put("contact_phone", phone.getText().toString());// 工作电话
			customer_map.put("contact_mobile", telephone.getText().toString());// 移动电话
			customer_map.put("contact_qq", qq.getText().toString());// QQ号
			customer_map.put("contact_fax", fax.getText().toString());// 传真号
			customer_map.put("contact_email", email.getText().toString());// 电子邮箱
			customer_map.put("contact_zipcode", postcode.getText().toString());// 邮政编码
			customer_map.put("legal_person", legal_person.getText().toString());// 法人代表

			// Date fields hold whatever the pickers wrote, or their initial text if never picked,
			// so they are sent as plain strings without parsing.
			customer_map.put("start_date", start_date.getText().toString());// 开始日期
			customer_map.put("bank_name", bank_name.getText().toString());// 开户行
			customer_map.put("bank_no", bank_no.getText().toString());// 开户行账号
			customer_map.put("tax_no", tax_no.getText().toString());// 纳税人识别号
			// The credit rating comes from creditLev rather than from the spinner's view.
			customer_map.put("credit_rating", creditLev);// 信用等级
			customer_map.put("credit_amount", credit_amount.getText().toString());// 信用额度
			customer_map.put("credit_period", credit_period.getText().toString());// 信用期限
			customer_map.put("business_licence_start", buslicence_start
					.getText().toString());// 营业执照开始日期
			customer_map.put("business_licence_end", buslicence_end.getText()
					.toString());// 营业执照结束日期
			customer_map.put("business_licence_early_warning", buslicence_warn
					.getText().toString());// 营业执照预警提前量
			customer_map.put("production_licence_start", prolicence_start
					.getText().toString());// 生产许可证开始日期
			customer_map.put("production_licence_end", prolicence_end.getText()
					.toString());// 生产许可证结束日期
			customer_map.put("production_licence_early_warning", prolicence_warn
					.getText().toString());// 生产许可证预警提前量
			customer_map.put("legal_person_trust_start", legtrust_start
					.getText().toString());// 法人委托书开始日期
			customer_map.put("legal_person_trust_end", legtrust_end.getText()
					.toString());// 法人委托书结束日期
			customer_map.put("legal_person_trust_early_warning", legtrust_warn
					.getText().toString());// 法人委托书预警提前量

			customer_map.put("remark", remark.getText().toString());// 备注

			// The map is placed in a one-element list so Gson writes it inside an array, which the
			// replace calls below then remove.
			customer_info.add(customer_map);

			// Checks run in order: customer name, country, province and city (only when the
			// country is 中国), then contact name. Each failure shows a dialog and leaves the switch
			// with break, so nothing is sent.
			if (customername.equals("")) {
				new AlertDialog.Builder(NewClientActivity.this)
						.setTitle("提示").setMessage("客户名不能为空")
						.setPositiveButton("确定", null).show();// 提示框
				break;
			}
			if (countryname.equals("")) {
				new AlertDialog.Builder(NewClientActivity.this)
						.setTitle("提示").setMessage("国家不能为空")
						.setPositiveButton("确定", null).show();// 提示框
				break;
			}
			// Outside 中国, empty province and city names are accepted; the district is not checked
			// here.
			if (countryname.equals("中国")
					&& (provincename.equals("") || cityname.equals(""))) {
				new AlertDialog.Builder(NewClientActivity.this)
						.setTitle("提示").setMessage("省份、城市或区不能为空")
						.setPositiveButton("确定", null).show();// 提示框
				break;
			}
			if (contactname.equals("")) {
				new AlertDialog.Builder(NewClientActivity.this)
						.setTitle("提示").setMessage("联系人不能为空")
						.setPositiveButton("确定", null).show();// 提示框
				break;
			}

			try {
				// 将要提交的数据转换为json
				Gson gson = new Gson();
				HashMap<String, Object> totalMap = new HashMap<String, Object>();
				totalMap.put("customer_info", customer_info);
				// Gson writes {"customer_info":[{...}]} here.
				totalStr = gson.toJson(totalMap);// 存储的json
				// The two replacements turn the array into a bare object. For example,
				// {"customer_info":[{"a":"b"}]} becomes {"customer_info":{"a":"b"}]} and then
				// {"customer_info":{"a":"b"}}.
				totalStr = totalStr.replace("[{", "{");
				totalStr = totalStr.replace("]}", "}");

				// totalStr is fully built before the thread starts, so submitrun always reads the
				// finished string.
				new Thread(submitrun).start();
				System.out.println(totalStr);
			} catch (Exception e) {
				System.out.println("异常" + e.getStackTrace());
				break;
			}
			break;
		}
	}

	// 清除城市数据
	public void clearCity() {
		// An adapter over the empty list leaves the spinner without a selected view, so a save
		// before new data arrives sends an empty city name.
		cityList.clear();
		LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
				NewClientActivity.this, cityList);
		city.setAdapter(adapter);
	}

	// 清除区数据
	public void clearArea() {
		// Same as clearCity for the district level; it is called from both the country and
		// province listeners.
		areaList.clear();
		LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(
				NewClientActivity.this, areaList);
		area.setAdapter(adapter);
	}

	Runnable submitrun = new Runnable() {
		@Override
		public void run() {
			// The session id, command and JSON body are passed to httptools.submitPlan separately,
			// and the reply is then read from httptools.str.
			String sid = SESSION.sid;
			String cmd = "submit_customer_info";
			String data = totalStr;
			String url = Constants.SEVERVE_URL;

			try {
				httptools.submitPlan(url, cmd, sid, data);
				String responseStr = httptools.str;
				Map<String, Object> strMap = JsonToMap.toMap(JsonToMap
						.parseJson(responseStr));
				// Success needs both the text "status" and a parsed status of "200"; any other
				// reply, including one without a status, goes to the message branch with the raw
				// text.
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
				// On an exception an empty string is sent, so the handler still runs and shows a
				// failure toast.
				submitHandler.sendMessage(MyMessage.setMessage(SHOW_MSG, ""));
			}
		}
	};

	Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			// The response is parsed before the switch because only the SHOW_MSG branch reads its
			// fields.
			Map<String, Object> result = JsonToMap.toMap(JsonToMap.parseJson(response));
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					// On success this screen returns to the customer list and finishes, so the
					// Back button does not return to the filled-in form.
					Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(NewClientActivity.this,
							MyClientActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Toast.makeText(getApplication(), "保存失败", Toast.LENGTH_SHORT)
							.show();
					System.out.println("保存客户异常" + e);
				}
				break;
			case SHOW_MSG:
				// 服务器拒绝时提示其message（一元素数组去掉[]），无返回或无法解析时提示保存失败
				String reason = result.containsKey("message") ? result.get("message").toString() : "保存失败";
				// The regex keeps only what lies between an opening and a closing bracket that
				// span the whole string. For example, "[x]" becomes "x", and text without
				// surrounding brackets is shown as it is.
				Toast.makeText(getApplication(), reason.replaceAll("^\\[(.*)\\]$", "$1"), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	// 选择后回调数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that came back RESULT_OK are handled, so cancelling the contact picker
		// leaves the contact field unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				getContentResolver();
				// The picker's URI points at the chosen contact, and the query's first row holds
				// its DISPLAY_NAME, which is copied into the contact field.
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				cursor.moveToFirst();
				String contactName = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

				contact_man.setText(contactName);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/*
		 * * 点击屏幕的时候 隐藏软键盘
		 */
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a press (ACTION_DOWN) is checked; the touch is then passed on through super, so
			// the view under the finger still gets it.
			View v = getCurrentFocus();
			// The keyboard is hidden only when an EditText has focus and the press lands outside
			// it.
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow()
				.superDispatchTouchEvent(ev)) {
			return true;
		}
		// For events other than a press, the window's views get the event first, and the
		// activity's onTouchEvent runs only if none of them handles it.
		return onTouchEvent(ev);
	}

	/**
	 * Decides whether a touch is outside the focused EditText by comparing the event's coordinates
	 * with the box from getLocationInWindow plus the view's width and height.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict. For example, with left 20, top 100, width 300 and height 50,
			// a touch counts as inside only for x between 20 and 320 and y between 100 and 150,
			// exclusive, so a touch exactly on an edge hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件  
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 0 to 6 fall through the switch and return null.
		Dialog dialog = null;
		switch (id) {
		// Because each dialog is built once per id, its starting date is the day it was first
		// opened. Every case formats the date the same way and differs only in the target field.
		case 0:
			// 选择日期
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(NewClientActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The picker's month is zero-based, hence month + 1. Month and day
							// below 10 get a leading "0", so year Y, month 2 and day 5 give
							// "Y-03-05".
							start_date.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		case 1:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(NewClientActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Business licence start date; same format as the start date above.
							buslicence_start.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		case 2:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(NewClientActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Business licence end date, in the same year-month-day format.
							buslicence_end.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		case 3:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(NewClientActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Production licence start date.
							prolicence_start.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		case 4:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(NewClientActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Production licence end date.
							prolicence_end.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		case 5:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(NewClientActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Legal-person trust start date.
							legtrust_start.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		case 6:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(NewClientActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Legal-person trust end date, the last of the seven date fields.
							legtrust_end.setText(year
									+ "-"
									+ (month + 1 < 10 ? "0" + (month + 1)
											: (month + 1)) + "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth));
						}
					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		}
		return dialog;
	}

}
