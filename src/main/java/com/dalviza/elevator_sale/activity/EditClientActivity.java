/*
 * Lets the user edit an existing customer record and save it to the server. onCreate parses the
 * customer JSON passed in the Intent into clientInfo, fills the form from it, and starts a worker
 * thread that loads the country list. Choosing a country, province or city loads the next level on
 * its own thread; the reply goes back through a Handler on the UI thread, which rebuilds that
 * spinner and, the first time, selects the customer's old value. Saving gathers every field into
 * one JSON string in the static totalStr, checks the required fields, and sends it from the
 * submitrun thread. submitHandler then shows the result.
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
import android.provider.ContactsContract.PhoneLookup;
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
import com.google.gson.reflect.TypeToken;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditClientActivity extends Activity implements View.OnClickListener {
	private ImageView clientback,editclient_saveBtn;
	private ImageView addContact;
	/**
	 * Holds the JSON built by the save click; it is written on the UI thread just before
	 * submitrun's thread starts, and submitrun reads it there. Being static, it is shared by every
	 * instance of this activity.
	 */
	private static String totalStr = "";
	private EditText customer_name, client_address, contact_man, phone,
			telephone, qq, fax, email, postcode, legal_person, bank_name,
			bank_no, tax_no, credit_amount, credit_period,
			buslicence_warn, prolicence_warn, legtrust_warn, remark;
	private Spinner credit_rating;
	private Spinner province, city, area,  country;
	private TextView prolicence_end,prolicence_start,buslicence_end,buslicence_start,
			legtrust_end,legtrust_start, start_date;
	private ImageView buslicencestart,buslicenceend,
	prolicencestart, prolicenceend,legtruststart,legtrustend, startdate;
	/**
	 * Reset to the current time each time a date dialog is created, so a picker opens on the date
	 * of its first showing.
	 */
	private Calendar c = null;
	/**
	 * Spinner positions map directly to these strings: the selected index is stored as creditLev,
	 * and initCommonData looks up the saved rating here by text. Index 0 is the no-rating entry,
	 * so it is also the fallback.
	 */
	private static final String[] creditlevel = { "无", "AAA", "AA", "A", "BBB",
			"BB", "B", "CCC", "CC", "C" };
	
	/**
	 * These flags make the saved province, city or district get selected only on the first
	 * successful load of that level. After that, a reloaded list is left on its blank first row.
	 * provinceFlag is set after any first load; cityFlag and areaFlag are set only once a match
	 * has actually been selected.
	 */
	private Boolean provinceFlag = false;
	private Boolean cityFlag = false;
	private Boolean areaFlag = false;
	/**
	 * Each list backs the LocationSpinnerAdapter of the matching spinner, so a row's index is its
	 * spinner position. Every entry has an "ID" and a "name" key. The province, city and area
	 * lists start with a blank row whose values are empty strings; the country list has none.
	 */
	private ArrayList<Map<String, Object>> countryList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> provinceList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> areaList = new ArrayList<Map<String, Object>>();

	/**
	 * The order matters: clientInfo must be filled before initCommonData reads it, and the views
	 * must exist before the location thread's reply reaches initcountryHandler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_editclient);
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");
		clientStr = intent.getStringExtra("clientInfo");
		
		//解析前一页面传入的客户信息
		Gson gson = new Gson();
		// Gson parses into a plain Map, so JSON numbers come back as Double; a stored 5000 later
		// shows as "5000.0" when initCommonData calls toString on it.
		Map<String, Object> map = gson.fromJson(clientStr,
				new TypeToken<Map<String, Object>>() {
				}.getType());
		// Copies every parsed entry into clientInfo, which later code reads for both the form text
		// and the old location names.
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String p = iterator.next();
			clientInfo.put(p, map.get(p));
		}

		initviews();
		initCommonData();
		// Loads the country list off the UI thread; the cascade of province, city and area loads
		// starts from the country spinner's selection listener once the adapter is set.
		new Thread(locationrun).start();	//初始化国家

	}
	
	/**
	 * Holds the text of the selected credit rating, for example "AA" at position 2; it is updated
	 * by the credit_rating listener and sent as credit_rating.
	 */
	private String creditLev = "";	//信用等级code
	private String ID = "";
	private String clientStr = "";	//页面传入的客户信息
	/**
	 * Key-to-value copy of the incoming customer JSON. Every key that initCommonData or the
	 * location handlers read must be present, since each value is read with toString.
	 */
	private Map<String, Object> clientInfo = new HashMap<String, Object>();
//设置下拉框的默认选项
	public static void setSpinnerItemSelectedByValue(
			ArrayList<Map<String, Object>> list, Spinner spinner, String value) {
		spinner.getAdapter();
		// Selects the first row whose "code_name" text equals value and stops there. The list
		// indexes must line up with the spinner positions, and value must not be null. If nothing
		// matches, the selection stays as it was.
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.get(i).get("code_name").toString())) {
				spinner.setSelection(i, true);
				break;
			}
		}
	}

	/**
	 * Binds all form views, fills the credit spinner from creditlevel, and registers this activity
	 * as the click listener for the back, save, contact and date buttons. It also wires the three
	 * location listeners that cascade country to province to city to area.
	 */
	public void initviews() {
		clientback = (ImageView) findViewById(R.id.clientback);
		editclient_saveBtn = (ImageView) findViewById(R.id.editclient_saveBtn);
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
		buslicence_end = (TextView)findViewById(R.id.buslicence_end);
		buslicenceend = (ImageView)findViewById(R.id.buslicenceend);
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

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, creditlevel);
		credit_rating.setAdapter(adapter);
		credit_rating
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position indexes creditlevel directly, because the adapter was built
						// from that same array.
						creditLev = creditlevel[position];
					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		addContact.setOnClickListener(this);
		clientback.setOnClickListener(this);
		editclient_saveBtn.setOnClickListener(this);
		startdate.setOnClickListener(this);
		buslicencestart.setOnClickListener(this);
		buslicenceend.setOnClickListener(this);
		prolicencestart.setOnClickListener(this);
		prolicenceend.setOnClickListener(this);
		legtruststart.setOnClickListener(this);
		legtrustend.setOnClickListener(this);
		
	// A new country loads its provinces and empties the city and area spinners at once. Without
	// those clears, cities from the old country could still be shown and saved while the new
	// province list is loading.
	country.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				String selectID = ((HashMap<String,Object>)country.getItemAtPosition(position)).get("ID").toString();
				initProvince(selectID);
				clearCity();
				clearArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// A new province reloads cities and empties the area spinner. The blank first row has ID
		// "", which initCity accepts.
		province.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				String selectID = ((HashMap<String,Object>)province.getItemAtPosition(position)).get("ID").toString();
				initCity(selectID);
				clearArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// Selecting a city, including its blank row, requests that city's districts through
		// initArea.
		city.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				String selectID = ((HashMap<String,Object>)city.getItemAtPosition(position)).get("ID").toString();
				initArea(selectID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
	}

	/**
	 * Routes clicks by view id. Date buttons open managed dialogs 0 to 6, built in onCreateDialog.
	 */
	public void onClick(View v) {
			switch (v.getId()) {
			// Returns to the detail screen for the same customer ID and ends this activity, so
			// pressing back afterwards does not return to the form.
			case R.id.clientback:
				 Intent backIntent = new
				 Intent(EditClientActivity.this,ClientDetailActivity.class);
				 backIntent.putExtra("ID", ID);
				 EditClientActivity.this.startActivity(backIntent);
				 this.finish();
				break;
			case R.id.editclient_saveBtn:
				// The map is wrapped in a one-element list here; the square brackets are stripped
				// again after serialisation, before the string is sent.
				ArrayList<HashMap<String, Object>> customer_info = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> customer_map = new HashMap<String, Object>();
				// The record ID is sent wrapped in braces, for example ID abc becomes "{abc}".
				customer_map.put("ID", "{" + ID + "}");
				
				String customername = customer_name.getText().toString();
				customer_map.put("customer_name", customername);
				
				// Location names are taken from the text of the selected item view's itemname
				// TextView, not from the lists. A spinner emptied by clearCity or clearArea has no
				// selected view, so its name is sent as an empty string.
				TextView countryTxt = country.getSelectedView() == null ? null : (TextView) country.getSelectedView().findViewById(R.id.itemname);
				String countryname = "";
				if(countryTxt == null){
					customer_map.put("country_name", "");
				}else{
					countryname = countryTxt.getText().toString();
					customer_map.put("country_name", countryname);
				}
				TextView provinceTxt = province.getSelectedView() == null ? null : (TextView) province.getSelectedView().findViewById(R.id.itemname);
				String provincename = "";
				if(provinceTxt == null){
					customer_map.put("province_name", "");
				}else{
					provincename = provinceTxt.getText().toString();
					customer_map.put("province_name", provincename);
				}
				TextView cityTxt = city.getSelectedView() == null ? null : (TextView) city.getSelectedView().findViewById(R.id.itemname);
				String cityname = "";
				if(cityTxt == null){
					customer_map.put("city_name", "");
				}else{
					cityname = cityTxt.getText().toString();
					customer_map.put("city_name", cityname);
				}
				TextView areaTxt = area.getSelectedView() == null ? null : (TextView) area.getSelectedView().findViewById(R.id.itemname);
				if(areaTxt == null){
					customer_map.put("district_name", "");
				}else{
					String districtname = areaTxt.getText().toString();
					customer_map.put("district_name", districtname);
				}
		
				customer_map.put("address", client_address.getText().toString());
				String contactname = contact_man.getText().toString();
				customer_map.put("contact", contactname);
				customer_map.put("contact_phone", phone.getText().toString());
				customer_map.put("contact_mobile", telephone.getText().toString());
				customer_map.put("contact_qq", qq.getText().toString());
				customer_map.put("contact_fax", fax.getText().toString());
				customer_map.put("contact_email", email.getText().toString());
				customer_map.put("contact_zipcode", postcode.getText().toString());
				customer_map.put("legal_person", legal_person.getText().toString());
				customer_map.put("start_date", start_date.getText().toString());
				customer_map.put("bank_name", bank_name.getText().toString());
				customer_map.put("bank_no", bank_no.getText().toString());
				customer_map.put("tax_no", tax_no.getText().toString());
				customer_map.put("credit_rating", creditLev);
				customer_map.put("credit_amount", credit_amount.getText().toString());
				customer_map.put("credit_period", credit_period.getText().toString());

				customer_map.put("business_licence_start", buslicence_start.getText().toString());
				customer_map.put("business_licence_end", buslicence_end.getText().toString());
				customer_map.put("business_licence_early_warning", buslicence_warn.getText().toString());
				customer_map.put("production_licence_start", prolicence_start.getText().toString());
				customer_map.put("production_licence_end", prolicence_end.getText().toString());
				customer_map.put("production_licence_early_warning", prolicence_warn.getText().toString());
				customer_map.put("legal_person_trust_start", legtrust_start.getText().toString());
				customer_map.put("legal_person_trust_end", legtrust_end.getText().toString());
				customer_map.put("legal_person_trust_early_warning", legtrust_warn.getText().toString());
				customer_map.put("remark", remark.getText().toString());	
				// Validation runs only after the map is complete. Each failure shows an alert and
				// breaks out of the switch, so nothing is submitted. The checks run in order:
				// customer name, country, province and city when the country is 中国, then contact.
				customer_info.add(customer_map);
				
				if (customername.equals("")) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("客户名不能为空")
							.setPositiveButton("确定", null).show();
					break;
				}
				if (countryname.equals("")) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("国家不能为空")
							.setPositiveButton("确定", null).show();
					break;
				}
				// Only this country makes province and city required. The district is not checked
				// here even though it is collected.
				if (countryname.equals("中国")) {
					if (provincename.equals("") || cityname.equals("")) {
						new AlertDialog.Builder(this).setTitle("提示")
								.setMessage("省份、城市或区不能为空")
								.setPositiveButton("确定", null).show();
						break;
					}
				}
				if (contactname.equals("")) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("联系人不能为空")
							.setPositiveButton("确定", null).show();
					break;
				}
				try {
					Gson gson = new Gson();
					Map<String, Object> totalMap = new HashMap<String, Object>();
					totalMap.put("customer_info", customer_info);
					totalStr = gson.toJson(totalMap);
					// Gson output {"customer_info":[{...}]} becomes {"customer_info":{...}}, so
					// the server receives a single object instead of a one-element array.
					totalStr = totalStr.replace("[{", "{");
					totalStr = totalStr.replace("]}", "}");
					// The save thread sends totalStr as it stands now. A second tap before the
					// reply arrives overwrites it and starts another submit.
					new Thread(submitrun).start();
					System.out.println(totalStr);
				} catch (Exception e) {
					System.out.println("异常" + e.getStackTrace());
				}
				break;
			// Opens the system contact picker with request code 0; onActivityResult copies the
			// picked name into the contact field.
			case R.id.addContact:
				Intent contatctTntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contatctTntent, 0);
				break;
			// showDialog caches the dialog for each id, so onCreateDialog builds each of the seven
			// pickers only once per activity.
			case R.id.startdate:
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
			default:
				break;
			}
	}
//	添加联系人回调函数，获取选中联系人的信息
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择联系人操作：
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker leaves the contact field unchanged. Only request code 0 with
		// RESULT_OK is handled.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				getContentResolver();
				Uri uri = data.getData();
				// managedQuery ties the cursor to the activity lifecycle. The first row of the
				// picked contact's Uri supplies the display name.
				Cursor cursor = managedQuery(uri, null, null, null, null);
				cursor.moveToFirst(); // 光标移到开始位置
				int nameFieldColumnIndex = cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME);
				String contact = cursor.getString(nameFieldColumnIndex);
				contact_man.setText(contact);
				break;
			}
		}
	}

	/**
	 * Fills every form field from clientInfo. Each key must exist or toString throws, and that
	 * would stop onCreate before the location thread starts.
	 */
	public void initCommonData() {
		customer_name.setText(clientInfo.get("customer_name").toString());
		client_address.setText(clientInfo.get("address").toString());
		contact_man.setText(clientInfo.get("contact").toString());
		phone.setText(clientInfo.get("contact_phone").toString());
		telephone.setText(clientInfo.get("contact_mobile").toString());
		qq.setText(clientInfo.get("contact_qq").toString());
		fax.setText(clientInfo.get("contact_fax").toString());
		email.setText(clientInfo.get("contact_email").toString());
		postcode.setText(clientInfo.get("contact_zipcode").toString());
		legal_person.setText(clientInfo.get("legal_person").toString());
		start_date.setText(clientInfo.get("start_date").toString());
		bank_name.setText(clientInfo.get("bank_name").toString());
		bank_no.setText(clientInfo.get("bank_no").toString());
		tax_no.setText(clientInfo.get("tax_no").toString());
		//选中客户原有的信用等级
		int position = 0;
		// The loop does not break, so the last matching index wins. If no rating matches, position
		// stays 0, the no-rating entry.
		for (int i = 0; i < creditlevel.length; i++) {
			if (creditlevel[i].equals(clientInfo.get("credit_rating").toString())) {
				position = i;
			}
		}
		credit_rating.setSelection(position, true);
		credit_amount.setText(clientInfo.get("credit_amount").toString());
		credit_period.setText(clientInfo.get("credit_period").toString());
		buslicence_start.setText(clientInfo.get("business_licence_start").toString());
		buslicence_end.setText(clientInfo.get("business_licence_end").toString());
		buslicence_warn.setText(clientInfo.get("business_licence_early_warning").toString());
		prolicence_start.setText(clientInfo.get("production_licence_start").toString());
		prolicence_end.setText(clientInfo.get("production_licence_end").toString());
		prolicence_warn.setText(clientInfo.get("production_licence_early_warning").toString());
		legtrust_start.setText(clientInfo.get("legal_person_trust_start").toString());
		legtrust_end.setText(clientInfo.get("legal_person_trust_end").toString());
		legtrust_warn.setText(clientInfo.get("legal_person_trust_warn").toString());
		remark.setText(clientInfo.get("remark").toString());
	}

	/**
	 * Runs on a worker thread and reports back to submitHandler: what 0 when the reply's status is
	 * "200", what 1 with the raw reply otherwise. An exception is only printed, so no message is
	 * sent and the user sees no toast.
	 */
	Runnable submitrun = new Runnable() {	//提交数据
		@Override
		public void run() {

			String sid = SESSION.sid;
			String cmd = "submit_customer_info";
			String data = totalStr;
			String url = Constants.SEVERVE_URL;
			try {
				// The reply is read from httptools.str after submitPlan returns, so it depends on
				// that call having finished and stored its result there.
				httptools.submitPlan(url, cmd, sid, data);
				String responseStr = httptools.str;
				Map<String, Object> strMap = JsonToMap.toMap(JsonToMap
						.parseJson(responseStr));
				// The contains check comes first, so strMap.get("status") is called only when the
				// reply text includes "status".
				if (responseStr.contains("status")
						&& strMap.get("status").toString().equals("200")) {
					Message message = MyMessage.setMessage(0, responseStr);
					submitHandler.sendMessage(message);

				} else {
					Message message = MyMessage.setMessage(1, responseStr);
					submitHandler.sendMessage(message);
				}
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created on the UI thread when the activity is built, so it binds to the main looper and can
	 * touch views and start activities.
	 */
	Handler submitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			JsonToMap.toMap(JsonToMap.parseJson(response));
			switch (msg.what) {
			case 0:
				try {
					Toast.makeText(EditClientActivity.this.getApplication(),
							"保存成功", Toast.LENGTH_SHORT).show();
					 // On success it opens the customer list with this ID and finishes, so the
					 // edit form is not left on the back stack.
					 Intent intent = new Intent(EditClientActivity.this,MyClientActivity.class);
					 intent.putExtra("ID", ID);
					 EditClientActivity.this.startActivity(intent);
					 finish();	//返回到客户列表页面
				} catch (Exception e) {
					Toast.makeText(EditClientActivity.this.getApplication(),
							"保存失败", Toast.LENGTH_SHORT).show();
					System.out.println("保存客户异常" + e);
				}
				break;
			case 1:
				Toast.makeText(EditClientActivity.this.getApplication(),
						"保存失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Requests the country level (type=1) with an empty parent_id. A reply containing "status"
	 * counts as an error and is sent with what 1; the country handler only acts on what 0, so
	 * errors leave the spinner empty. An empty reply sends nothing.
	 */
	Runnable locationrun = new Runnable() {	//从服务器获取国家列表信息
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url_country = Constants.SEVERVE_URL + "?cmd=get_city&type=1&sid=" + sid + "&parent_id=";
			try {

				httptools.getSpinnerInfo(url_country);
				String responseStr = httptools.str;
				if(!responseStr.equals("")){
					Map<String, Object> strMap = JsonToMap.toMap(JsonToMap
							.parseJson(responseStr));
					if (responseStr.contains("status")) {
						Message message_country = MyMessage.setMessage(1,
								strMap.get("message").toString());
						initcountryHandler.sendMessage(message_country);
					} else {
						Message message_country = MyMessage.setMessage(0, responseStr);
						initcountryHandler.sendMessage(message_country);
					}
				}else{
					@SuppressWarnings("unused")
					Message message_country = MyMessage.setMessage(1, responseStr);
				}
				

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds countryList from the reply's "country" array and attaches it to the spinner. The
	 * spinner's selection listener then starts the province load for whichever country ends up
	 * selected.
	 */
	Handler initcountryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					// Because the country list has no blank row, index 0 is a real country.
					// Leaving countrySelect at 0 simply keeps the first country, which the spinner
					// selects by default anyway.
					int countrySelect = 0;
					
					String oldcountry = clientInfo.get("country_name").toString();
					JSONObject oj_main = new JSONObject(response);
					JSONArray countryArr = oj_main.getJSONArray("country");
					for (int i = 0; i < countryArr.length(); i++) {
						JSONObject oj = countryArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("country_name"));
						
						// The saved country is matched by name. If names repeat, the last match
						// wins.
						if(oj.getString("country_name").equals(oldcountry)){
							countrySelect = i;
							
						}
						
						countryList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, countryList);
					country.setAdapter(adapter);
					if(countrySelect != 0){
						country.setSelection(countrySelect, true);
					}
					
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
	 * The ID must be at least two characters, because the first and last are dropped, for example
	 * "{12}" becomes "12". The request for provinces (type=2) then runs on its own thread.
	 */
	public void initProvince(String parentid){
		final String parent_id = parentid.substring(1, parentid.length() - 1);
		new Thread(new Runnable(){

			@Override
			public void run() {
				String sid = SESSION.sid;
				String url_province = Constants.SEVERVE_URL + "?cmd=get_city&type=2&sid="+sid+"&parent_id="+parent_id;
				try {
					httptools.getSpinnerInfo(url_province);
					String responseStr = httptools.str;
					if(!responseStr.equals("")){
						Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
									if (responseStr.contains("status")) {
										Message message_act = MyMessage.setMessage(1,
												strMap.get("message").toString());
										provinceHandler.sendMessage(message_act);
									} else {
										Message message_act = MyMessage.setMessage(0,
												responseStr);
										provinceHandler.sendMessage(message_act);
									}
					}else{
						@SuppressWarnings("unused")
						Message message_act = MyMessage.setMessage(1,
								responseStr);
					}

							
					
				} catch (Exception e) {
					System.out.println("请求省份异常"+e.toString());
					e.printStackTrace();
				}
			}
			
		}).start();
	}
	/**
	 * Rebuilds provinceList on each reply: a blank row first, then one row per entry in the
	 * reply's "province" array. So reply index i becomes spinner position i+1.
	 */
	Handler provinceHandler = new Handler() {//返回获取省份列表
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					provinceList.clear();
					int provinceSelect = -1;
					String oldprovince = clientInfo.get("province_name").toString();
					JSONObject oj_main = new JSONObject(response);
					JSONArray provinceArr = oj_main.getJSONArray("province");
					HashMap<String, Object> emptymap = new HashMap<String, Object>();
					emptymap.put("ID", "");
					emptymap.put("name", "");
					provinceList.add(emptymap);
					for (int i = 0; i < provinceArr.length(); i++) {
						JSONObject oj = provinceArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("province_name"));
						
						if(oj.getString("province_name").equals(oldprovince)){
							// Example: the saved province at array index 2 becomes spinner
							// position 3, because the blank row sits at 0.
							provinceSelect = i+1;
							oj.getString("ID");
						}
						provinceList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, provinceList);
					province.setAdapter(adapter);
					//拉取省份需要特选
					System.out.println(provinceFlag.equals(false) && provinceSelect != -1);
					// The saved province is selected only during the first load. Later country
					// changes show the blank row, so the user picks again.
					if (provinceFlag.equals(false) && provinceSelect != -1) {
						province.setSelection(provinceSelect, true);
					}
					
					// Set even when no match was found. A country change therefore never reapplies
					// the old province.
					provinceFlag = true;
				} catch (Exception e) {
					System.out.println("读取省份信息异常" + e);

				}
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Requests cities (type=3) on a worker thread. An empty ID from the blank province row is sent
	 * as an empty parent_id; any other ID has its first and last characters stripped.
	 */
	public void initCity(String parentid){
		final String parent_id = parentid;
		new Thread(new Runnable(){

			@Override
			public void run() {
				String pid = "";
				if(!parent_id.equals("")){
					pid = parent_id.substring(1,parent_id.length()-1);
				}
				
				String sid = SESSION.sid;
				String url_city = Constants.SEVERVE_URL + "?cmd=get_city&type=3&sid="+sid+"&parent_id="+pid;
				try {
					httptools.getSpinnerInfo(url_city);
					String responseStr = httptools.str;
					if(!responseStr.equals("")){
						Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
						if (responseStr.contains("status")) {
							Message message = MyMessage.setMessage(1,
									strMap.get("message").toString());
							cityHandler.sendMessage(message);
						} else {
							Message message = MyMessage.setMessage(0, responseStr);
							cityHandler.sendMessage(message);
						}	
					}else{
						@SuppressWarnings("unused")
						Message message = MyMessage.setMessage(1, responseStr);
					}
									
							
					
				} catch (Exception e) {
					System.out.println("请求城市异常"+e.toString());
					e.printStackTrace();
				}
			}
			
		}).start();
	}
	/**
	 * Same layout as the province handler: a blank row at 0 and reply rows shifted by one. This
	 * handler also handles what 1: any reply containing "status" resets the city spinner to the
	 * single blank row.
	 */
	Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					cityList.clear();
					int citySelect = -1;
					String oldcity = clientInfo.get("city_name").toString();
					JSONObject oj_main = new JSONObject(response);
					JSONArray cityArr = oj_main.getJSONArray("city");
					HashMap<String, Object> emptymap = new HashMap<String, Object>();
					emptymap.put("ID", "");
					emptymap.put("name", "");
					cityList.add(emptymap);
					for (int i = 0; i < cityArr.length(); i++) {
						JSONObject oj = cityArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("city_name"));
						
						if(oj.getString("city_name").equals(oldcity)){
							citySelect = i+1;
						}
						cityList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, cityList);
					city.setAdapter(adapter);
					// cityFlag is set only when a match is selected, so each load retries the
					// saved city until one matches.
					if (cityFlag.equals(false) && citySelect != -1) {
						city.setSelection(citySelect, true);
						cityFlag = true;
					}

					
				} catch (Exception e) {
					System.out.println("读取城市信息异常" + e);

				}
				break;
			case 1:
				cityList.clear();
				HashMap<String, Object> emptymap = new HashMap<String, Object>();
				emptymap.put("ID", "");
				emptymap.put("name", "");
				cityList.add(emptymap);
				LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, cityList);
				city.setAdapter(adapter);

				break;
			default:
				break;
			}

		}
	};
	/**
	 * Requests districts (type=4) for the chosen city, stripping the braces from the ID the same
	 * way initCity does.
	 */
	public void initArea(String parentid){
		final String parent_id = parentid;
		new Thread(new Runnable(){

			@Override
			public void run() {
				String pid = "";
				if(!parent_id.equals("")){
					pid = parent_id.substring(1,parent_id.length()-1);
				}
				
				String sid = SESSION.sid;
				String url_area = Constants.SEVERVE_URL + "?cmd=get_city&type=4&sid="+sid+"&parent_id="+pid;
				try {
					httptools.getSpinnerInfo(url_area);
					String responseStr = httptools.str;
					if(!responseStr.equals("")){
						Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
						if (responseStr.contains("status")) {
							Message message = MyMessage.setMessage(1,
									strMap.get("message").toString());
							areaHandler.sendMessage(message);
						} else {
							Message message = MyMessage.setMessage(0, responseStr);
							areaHandler.sendMessage(message);
						}	
					}else{
						@SuppressWarnings("unused")
						Message message = MyMessage.setMessage(1, responseStr);
					}
									
							
					
				} catch (Exception e) {
					System.out.println("请求县异常"+e.toString());
					e.printStackTrace();
				}
			}
			
		}).start();
	}
	
	/**
	 * Builds areaList from the reply's "district" array behind a blank row; a "status" reply (what
	 * 1) leaves only the blank row.
	 */
	Handler areaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					areaList.clear();
					int areaSelect = -1;
					String oldarea = clientInfo.get("district_name").toString();
					JSONObject oj_main = new JSONObject(response);
					JSONArray districtArr = oj_main.getJSONArray("district");
					HashMap<String, Object> emptymap = new HashMap<String, Object>();
					emptymap.put("ID", "");
					emptymap.put("name", "");
					areaList.add(emptymap);
					for (int i = 0; i < districtArr.length(); i++) {
						JSONObject oj = districtArr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("name", oj.getString("district_name"));
						
						if(oj.getString("district_name").equals(oldarea)){
							areaSelect = i+1;
							
						}
						areaList.add(map);
					}
					LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, areaList);
					area.setAdapter(adapter);
					// As with cities, the saved district is selected once, on the first load that
					// contains it.
					if (areaFlag.equals(false) && areaSelect != -1) {
						area.setSelection(areaSelect, true);
						areaFlag = true;
					}
					
				} catch (Exception e) {
					System.out.println("读取县信息异常" + e);

				}
				break;
			case 1:
				areaList.clear();
				HashMap<String, Object> emptymap = new HashMap<String, Object>();
				emptymap.put("ID", "");
				emptymap.put("name", "");
				areaList.add(emptymap);
				LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, areaList);
				area.setAdapter(adapter);

				break;
			default:
				break;
				
			}

		}
	};
	
	/**
	 * Empties the list and gives the spinner a new adapter over it. The spinner then has no
	 * selected view, and the save step sends an empty city name.
	 */
	public void clearCity(){
		cityList.clear();
		LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, cityList);
		city.setAdapter(adapter);
	}
	/**
	 * Empties the district spinner the same way, so a stale district is not saved under a new
	 * country or province.
	 */
	public void clearArea(){
		areaList.clear();
		LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(EditClientActivity.this, areaList);
		area.setAdapter(adapter);
	}
	//退出键盘	
		public boolean dispatchTouchEvent(MotionEvent ev) 
		{ 
			// On each touch down, hides the soft keyboard if the touch lands outside the focused
			// EditText, then dispatches normally so the touched view still gets the event.
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{       
				View v = getCurrentFocus();       
				if (isShouldHideInput(v, ev)) 
				{   
					InputMethodManager imm = (InputMethodManager) 	getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
					{	
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
					}
				}      
				return super.dispatchTouchEvent(ev);
			}
		  
			// 必不可少，否则所有的组件都不会有TouchEvent了    
			if (getWindow().superDispatchTouchEvent(ev))
			{       
				// Other actions take the same path as the default dispatch: window views first,
				// then the activity's onTouchEvent.
				return true;   
			}   
			return onTouchEvent(ev);
		}
		
		/**
		 * Returns true only when the focused view is an EditText and the touch lies outside its
		 * on-screen bounds. If there is no focus or a non-EditText view has focus, it returns
		 * false.
		 */
		public boolean isShouldHideInput(View v, MotionEvent event) 
		{    
			if (v != null && (v instanceof EditText)) 
			{    
				// The EditText's window position is compared with the raw event coordinates. The
				// inequalities are strict, so a touch exactly on an edge counts as outside.
				// Example: left 100 and width 200 give right 300; x 150 is inside and keeps the
				// keyboard.
				int[] leftTop = { 0, 0 };    
				// 获取输入框当前的location位置   
				v.getLocationInWindow(leftTop);    
				int left = leftTop[0];   
				int top = leftTop[1];    
				int bottom = top + v.getHeight();   
				int right = left + v.getWidth();   
				if (event.getX() > left && event.getX() < right 
						&& event.getY() > top && event.getY() < bottom) 
				{       
					// 保留点击EditText的事件   
					return false;  
					}  
					else 
					{    
						return true;    
					}   
				} 
				return false;
			}
	/**
	 * Builds the date picker for each showDialog id: 0 is the start date, 1 and 2 the business
	 * licence, 3 and 4 the production licence, 5 and 6 the legal-person trust start and end. Each
	 * writes a zero-padded date into its TextView.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The picker's month is zero-based, so 1 is added before padding.
							// Example: year Y, month 2, day 5 gives "Y-03-05".
							start_date.setText(year
									+ "-"
									+ ((month + 1) < 10 ? ("0" + (month + 1))
											: (month + 1))
									+ "-"
									+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
											: dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		case 1:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							buslicence_start.setText(year
									+ "-"
									+ ((month + 1) < 10 ? ("0" + (month + 1))
											: (month + 1))
									+ "-"
									+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
											: dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		case 2:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							buslicence_end.setText(year
									+ "-"
									+ ((month + 1) < 10 ? ("0" + (month + 1))
											: (month + 1))
									+ "-"
									+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
											: dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		case 3:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							prolicence_start.setText(year
									+ "-"
									+ ((month + 1) < 10 ? ("0" + (month + 1))
											: (month + 1))
									+ "-"
									+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
											: dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		case 4:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							prolicence_end.setText(year
									+ "-"
									+ ((month + 1) < 10 ? ("0" + (month + 1))
											: (month + 1))
									+ "-"
									+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
											: dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		case 5:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							legtrust_start.setText(year
									+ "-"
									+ ((month + 1) < 10 ? ("0" + (month + 1))
											: (month + 1))
									+ "-"
									+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
											: dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		case 6:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							legtrust_end.setText(year
									+ "-"
									+ ((month + 1) < 10 ? ("0" + (month + 1))
											: (month + 1))
									+ "-"
									+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
											: dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		}

		// Returns null for an id outside 0 to 6, so no dialog is shown.
		return dialog;
	}
}
