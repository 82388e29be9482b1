/*
 * Shows one customer's details, fetched by the "ID" extra, and hands them to the edit screen.
 * onCreate reads ID and binds the TextViews, then starts clientrun on a background thread.
 * clientrun requests Get_customer_info and posts the raw JSON or an error text to clientHandler on
 * the main thread. The handler fills each TextView from the "customer_info" array and mirrors
 * every value into clientInfo. The edit button serializes clientInfo with Gson into a bundle for
 * EditClientActivity. dispatchTouchEvent hides the soft keyboard when a touch lands outside the
 * focused text view.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
  * 说明 : 我的客户详情界面</br>
  **/
public class ClientDetailActivity extends Activity implements View.OnClickListener{
	//我的客户，查看客户详情中控件
	private TextView customer_name,country,province,city,area;
	private TextView client_address,contact_man,phone,telephone,qq;
	private TextView fax,email,postcode,legal_person,start_date;
	private TextView bank_name,bank_no,tax_no,credit_rating,credit_amount;
	private TextView credit_period,remark;
	private TextView buslicence_start,buslicence_end,buslicence_warn,prolicence_start;
	private TextView prolicence_end,prolicence_warn,legtrust_start,legtrust_end,legtrust_warn;
	private ImageView clientback,client_edit;
	/**
	 * Keys are mostly the server's JSON field names plus "ID". The one exception is
	 * "legal_person_trust_early_warning", which is stored as "legal_person_trust_warn". Stays
	 * empty until SHOW_RESPONSE has been handled.
	 */
	private Map<String,Object> clientInfo=new HashMap<String, Object>();//存储客户详情界面,第“2”个界面中信息	
	
	private static final int SHOW_RESPONSE=0;//获取我的客户返回json成功常量
	private static final int SHOW_MSG=1;//获取我的客户返回json异常常量

	/**
	 * Taken from the "ID" extra. It is sent in the request URL and again to the edit screen.
	 */
	private String ID;//用于从我的客户界面接收过来信息	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏头部
		setContentView(R.layout.sl_clientdetail);
		Intent clientIntent=this.getIntent();
		ID=clientIntent.getStringExtra("ID");
		initviews();
		//开启线程查询客户详细信息(第“2”个界面中数据)
		new Thread(clientrun).start();	
	}
	/**
	 * 初始化控件
	 */
	public void initviews(){
		//初始化我的客户详情
		clientback=(ImageView)findViewById(R.id.clientback);
		
		client_edit=(ImageView)findViewById(R.id.client_edit);
		customer_name=(TextView)findViewById(R.id.customer_name);
		country=(TextView)findViewById(R.id.country);
		province=(TextView)findViewById(R.id.province);
		city=(TextView)findViewById(R.id.city);
		area=(TextView)findViewById(R.id.area);
		
		client_address=(TextView)findViewById(R.id.client_address);
		contact_man=(TextView)findViewById(R.id.contact_man);
		phone=(TextView)findViewById(R.id.phone);
		telephone=(TextView)findViewById(R.id.telephone);
		qq=(TextView)findViewById(R.id.qq);
		
		fax=(TextView)findViewById(R.id.fax);
		email=(TextView)findViewById(R.id.email);
		postcode=(TextView)findViewById(R.id.postcode);
		legal_person=(TextView)findViewById(R.id.legal_person);
		start_date=(TextView)findViewById(R.id.start_date);
		bank_name=(TextView)findViewById(R.id.bank_name);
		
		bank_no=(TextView)findViewById(R.id.bank_no);
		tax_no=(TextView)findViewById(R.id.tax_no);
		credit_rating=(TextView)findViewById(R.id.credit_rating);
		remark=(TextView)findViewById(R.id.remark);
		
		credit_amount=(TextView)findViewById(R.id.credit_amount);
		credit_period=(TextView)findViewById(R.id.credit_period);
		buslicence_start=(TextView)findViewById(R.id.buslicence_start);
		buslicence_end=(TextView)findViewById(R.id.buslicence_end);
		buslicence_warn=(TextView)findViewById(R.id.buslicence_warn);
		
		prolicence_start=(TextView)findViewById(R.id.prolicence_start);
		prolicence_end=(TextView)findViewById(R.id.prolicence_end);
		prolicence_warn=(TextView)findViewById(R.id.prolicence_warn);
		legtrust_start=(TextView)findViewById(R.id.legtrust_start);
		legtrust_end=(TextView)findViewById(R.id.legtrust_end);
		legtrust_warn=(TextView)findViewById(R.id.legtrust_warn);
		
		clientback.setOnClickListener(this);
		client_edit.setOnClickListener(this);
	}
	/**
	 * 查询客户详情信息
	 */
	Runnable clientrun=new Runnable() {
		@Override
		public void run() {
			String sid=SESSION.sid;			
			// sid comes from the shared SESSION, and ID is appended as is. A null ID becomes the
			// text "null" in the query.
			String clientUrl=Constants.SEVERVE_URL+"?cmd=Get_customer_info&sid="+sid+"&ID="+ID;			
			try {
				//请求客户详情信息
				httptools.getSpinnerInfo(clientUrl);
				// The reply is read from the static field httptools.str after getSpinnerInfo
				// returns.
				String str=httptools.str;
				if(!str.equals("")){
					Map<String,Object> strMap=JsonToMap.toMap(JsonToMap.parseJson(str));
					// Any reply containing "status" is treated as an error and its "message" value
					// is extracted. Every other non-empty reply is forwarded whole as success.
					if(str.contains("status")){
						String relogin=strMap.get("message").toString();//获取请求未成功时json中的错误信息
						android.os.Message message_act=MyMessage.setMessage(SHOW_MSG, relogin);
						clientHandler.sendMessage(message_act);
					}else{
						android.os.Message message_act=MyMessage.setMessage(SHOW_RESPONSE, str);
						clientHandler.sendMessage(message_act);
					}
				}else{
					android.os.Message message_act=MyMessage.setMessage(SHOW_MSG, str);//其他处理
				}
			} catch (Exception e) {
				// Failures are only printed, so the screen keeps its empty fields.
				System.out.println("请求客户详情信息异常"+e);
				e.printStackTrace();
			}
		}
	};
	/**
	 * 处理查询客户详情信息json
	 */
	android.os.Handler clientHandler=new android.os.Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			String JsonStr=(String)msg.obj;
			// Only SHOW_RESPONSE has a case, so SHOW_MSG messages sent by clientrun arrive here
			// and do nothing.
			switch(msg.what){
			case SHOW_RESPONSE:		
				//json解析
				try {
				  //所有信息
					JSONObject jsonObject=new JSONObject(JsonStr);
					JSONArray customerArray=jsonObject.getJSONArray("customer_info");
					// Every element writes to the same TextViews and keys, so with several
					// elements the last one wins. An empty array leaves the views blank and
					// clientInfo empty.
					for(int i=0;i<customerArray.length();i++){
						JSONObject oj=customerArray.getJSONObject(i);
						//序列化的字段
						clientInfo.put("ID", ID);
						//基本信息
						customer_name.setText(oj.getString("customer_name"));
						clientInfo.put("customer_name", oj.getString("customer_name"));
						
						country.setText(oj.getString("country_name"));
						clientInfo.put("country_name", oj.getString("country_name"));
						
						province.setText(oj.getString("province_name"));
						clientInfo.put("province_name", oj.getString("province_name"));
						
						city.setText(oj.getString("city_name"));
						clientInfo.put("city_name", oj.getString("city_name"));
						
						area.setText(oj.getString("district_name"));
						clientInfo.put("district_name", oj.getString("district_name"));
						//联系信息
						client_address.setText(oj.getString("address"));
						clientInfo.put("address", oj.getString("address"));
						
						contact_man.setText(oj.getString("contact"));
						clientInfo.put("contact", oj.getString("contact"));
						
						phone.setText(oj.getString("contact_phone"));
						clientInfo.put("contact_phone", oj.getString("contact_phone"));
						
						telephone.setText(oj.getString("contact_mobile"));
						clientInfo.put("contact_mobile", oj.getString("contact_mobile"));
						
						qq.setText(oj.getString("contact_qq"));
						clientInfo.put("contact_qq", oj.getString("contact_qq"));
						
						fax.setText(oj.getString("contact_fax"));
						clientInfo.put("contact_fax", oj.getString("contact_fax"));
						
						email.setText(oj.getString("contact_email"));
						clientInfo.put("contact_email", oj.getString("contact_email"));
						
						postcode.setText(oj.getString("contact_zipcode"));
						clientInfo.put("contact_zipcode", oj.getString("contact_zipcode"));
						//财务信息
						legal_person.setText(oj.getString("legal_person"));
						clientInfo.put("legal_person", oj.getString("legal_person"));
						
						start_date.setText(oj.getString("start_date"));
						clientInfo.put("start_date", oj.getString("start_date"));
						
						bank_name.setText(oj.getString("bank_name"));
						clientInfo.put("bank_name", oj.getString("bank_name"));
						
						bank_no.setText(oj.getString("bank_no"));
						clientInfo.put("bank_no", oj.getString("bank_no"));
						
						tax_no.setText(oj.getString("tax_no"));
						clientInfo.put("tax_no", oj.getString("tax_no"));
						
						credit_rating.setText(oj.getString("credit_rating"));
						clientInfo.put("credit_rating", oj.getString("credit_rating"));
						
						//监控信息
						credit_amount.setText(oj.getString("credit_amount"));
						clientInfo.put("credit_amount", oj.getString("credit_amount"));
						
						credit_period.setText(oj.getString("credit_period"));
						clientInfo.put("credit_period", oj.getString("credit_period"));
						
						buslicence_start.setText(oj.getString("business_licence_start"));
						clientInfo.put("business_licence_start", oj.getString("business_licence_start"));
						
						buslicence_end.setText(oj.getString("business_licence_end"));
						clientInfo.put("business_licence_end", oj.getString("business_licence_end"));
						
						buslicence_warn.setText(oj.getString("business_licence_early_warning"));
						clientInfo.put("business_licence_early_warning", oj.getString("business_licence_early_warning"));
						
						prolicence_start.setText(oj.getString("production_licence_start"));
						clientInfo.put("production_licence_start", oj.getString("production_licence_start"));
						
						prolicence_end.setText(oj.getString("production_licence_end"));
						clientInfo.put("production_licence_end", oj.getString("production_licence_end"));
						
						prolicence_warn.setText(oj.getString("production_licence_early_warning"));
						clientInfo.put("production_licence_early_warning", oj.getString("production_licence_early_warning"));
						
						legtrust_start.setText(oj.getString("legal_person_trust_start"));
						clientInfo.put("legal_person_trust_start", oj.getString("legal_person_trust_start"));
						
						legtrust_end.setText(oj.getString("legal_person_trust_end"));
						clientInfo.put("legal_person_trust_end", oj.getString("legal_person_trust_end"));
						
						legtrust_warn.setText(oj.getString("legal_person_trust_early_warning"));
						// Stored under a shorter key than the JSON field it comes from, so a
						// reader of clientInfo must use "legal_person_trust_warn".
						clientInfo.put("legal_person_trust_warn", oj.getString("legal_person_trust_early_warning"));
						//其他信息
						remark.setText(oj.getString("remark"));
						clientInfo.put("remark", oj.getString("remark"));
					}					
				} catch (Exception e) {
					System.out.println("读取客户详情信息异常"+e);
				}
				break;
			}
		}
	};
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.clientback:
			// Going back starts a new MyClientActivity and finishes this one, rather than
			// returning to an existing screen.
			Intent backIntent=new Intent(this,MyClientActivity.class);
			startActivity(backIntent);
			finish();
			break;
		case R.id.client_edit://跳转到修改客户详情界面
			Intent intent=new Intent();
			intent.setClass(this, EditClientActivity.class);
			Bundle bundle=new Bundle();
			//将客户信息传递到修改客户界面
			Gson gson=new Gson();
			// If the user taps before the data arrives, clientInfo is still empty and serializes
			// to "{}".
			String jsonStr=gson.toJson(clientInfo);
			bundle.putString("clientInfo",jsonStr);
			bundle.putString("ID", ID);//传ID到修改客户界面用于修改返回客户详情界面刷新数据
			intent.putExtras(bundle);
			startActivity(intent);
			// This screen is finished, so the edit screen cannot return here. ID travels
			// separately so that screen can request fresh details itself.
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Only delegates to the superclass; no result code is acted on here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 隐藏输入法外层方法
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动）
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a touch-down checks the focused view and may hide the keyboard before normal
			// dispatch.
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here, because isShouldHideInput returns false for null.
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
	 * 获取InputMethodManager，隐藏软键盘 核心代码
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Any TextView counts, EditText included. Example: a view at (100,200) sized 300×50 spans
		// x 100–400 and y 200–250. A touch at (150,220) is inside and returns false, while
		// (50,220) returns true. Points exactly on an edge count as outside because the
		// comparisons are strict.
		if (v != null && (v instanceof TextView)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// With no focused text view the keyboard is left alone.
		return false;
	}
}
