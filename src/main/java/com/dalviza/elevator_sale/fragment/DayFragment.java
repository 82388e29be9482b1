/*
 * Shows one day's sales activity plans. onCreateView labels the date and weekday from
 * ActPlanActivity's start date, then starts a background thread that requests the plan list for
 * startDate to endDate. The thread passes the raw reply to planListHandler, which runs on the
 * thread that created the fragment, rebuilds list from the JSON and calls judgeListEmpty to choose
 * either the plan adapter or a single no-plan row. The static planYesNo flag set there decides
 * whether tapping a row opens ActPlanDetailActivity.
 */
package com.dalviza.elevator_sale.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_sale.activity.ActPlanActivity;
import com.dalviza.elevator_sale.activity.ActPlanDetailActivity;
import com.dalviza.elevator_sale.bean.PlanListDayAdapter;
import com.dalviza.elevator_sale.bean.SalePlanListAdapter;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DayFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView currentday_listview;
	private TextView currentdateTextview;
	private TextView currentweekTextview;
	ActPlanActivity activity =(ActPlanActivity) getActivity();
	ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Both dates are copied from ActPlanActivity's static fields when the fragment object is
	 * constructed, so later changes to those statics do not affect this instance's request.
	 */
	String startDate = ActPlanActivity.startDate1;
	String endDate = ActPlanActivity.endDate1;
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	/**
	 * Static, so every DayFragment instance shares it and the latest judgeListEmpty call decides
	 * its value.
	 */
	private static Boolean planYesNo = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sl_activityplanlist_dayfrg, container, false);
		initView(v);
		// The request runs on its own thread because the HTTP call blocks, and its result comes
		// back through planListHandler.
		new Thread(runnablePlanList).start();
		currentday_listview.setOnItemClickListener(this);
		return v;
	}
	public void initView(View v){
		currentday_listview = (ListView)v.findViewById(R.id.currentday_listview);
		currentweekTextview =(TextView) v.findViewById(R.id.currentweekTextview);
		currentdateTextview = (TextView) v.findViewById(R.id.currentdateTextview);
		// The header shows the first day of the requested range, and startDate1 must be in
		// yyyy-MM-dd form.
		Date starttime = parseStringtoDate(ActPlanActivity.startDate1);
		convertWeekByDate(starttime);
	}

	/**
	 * 判断列表
	 * @param list
	 */
	public void judgeListEmpty(ArrayList<Map<String, Object>> list){
		// An empty list gets one placeholder map keyed "noplan", so the no-plan layout shows a
		// single row. planYesNo goes false, so that row does not open any plan.
		if(list.size() == 0){
			planYesNo = false;
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			list.add(map);
			SimpleAdapter adapter = SalePlanListAdapter.getnoAdapter(getActivity(),list);
			currentday_listview.setAdapter(adapter);
		}else{
			planYesNo = true;
			PlanListDayAdapter adapter = new PlanListDayAdapter(getActivity(),list);
			currentday_listview.setAdapter(adapter);
		}
	}
	
	/**
	 * 线程发送计划列表请求到后台
	 */
	Runnable runnablePlanList = new Runnable() {
		
		@Override
		public void run() {
			String sid = SESSION.sid;
			// The command, the session id and the date range all go in the query string of
			// SEVERVE_URL.
			String url = Constants.SEVERVE_URL +"?cmd="+"get_sales_activity_plan_list"+"&sid="+sid+"&start_time="+startDate+"&end_time="+endDate;
			String response = "";
			Message message = null;
			try {
				httptools.saleActivityPlanList(url);
				// saleActivityPlanList leaves its reply in the static field httptools.str, which
				// is read right after the call returns.
				response = httptools.str;
				if(!response.equals("")){
					Map<String,Object> strmap = JsonToMap.toMap(JsonToMap.parseJson(response));
					// A reply with status 400 sends SHOW_MSG, and a reply containing "data" sends
					// its whole text as SHOW_RESPONSE. Any other non-empty reply sends nothing, so
					// the list stays as it was.
					if (response.contains("status") && strmap.get("status").toString().equals("400")) {
						message = MyMessage.setMessage(SHOW_MSG, strmap.get("message").toString());
						planListHandler.sendMessage(message);
					} else if (response.contains("data")) {
						message = MyMessage.setMessage(SHOW_RESPONSE, response);
						planListHandler.sendMessage(message);
					}
				}else{
					// An empty reply is also sent as SHOW_MSG, which the handler shows as the
					// no-plan row.
					message = MyMessage.setMessage(SHOW_MSG, response);
					planListHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Handler planListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;	// 页面已离开，不再显示
			String response = (String) msg.obj;
			// Clearing first means SHOW_MSG always ends with an empty list, so judgeListEmpty
			// shows the no-plan row whatever text the message carried.
			list.clear();
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					 JSONArray planActivityList = new JSONObject(response).getJSONArray("data");
				     for(int i=0;i<planActivityList.length();i++){
			           	Map<String,Object> map = new HashMap<String, Object>();
			           	JSONObject oj = planActivityList.getJSONObject(i);
			           	map.put("ID", oj.getString("ID"));
			           	// Times are read as "yyyy-MM-dd HH:mm:ss" strings, and characters 11 to 15
			           	// keep only HH:mm.
			           	map.put("start_time", oj.getString("start_time").substring(11, 16));
			           	map.put("end_time", oj.getString("end_time").substring(11, 16));
			           	map.put("activity_type", oj.getString("activity_type"));
			           	map.put("business_type", oj.getString("business_type"));
			  	       	map.put("address", oj.getString("address"));
			           	map.put("customer_name", oj.getString("customer_name"));
				     	list.add(map);
					}
					judgeListEmpty(list);
				} catch (Exception e) {}
				break;
			case SHOW_MSG:
				judgeListEmpty(list);
				break;
			}
		}
	};

	/**
	 * Returns null after logging the ParseException when the text does not match yyyy-MM-dd.
	 */
	public Date parseStringtoDate(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        Date starttime = null;
		try {
			starttime = formatter.parse(time);
		} catch (ParseException e) {
			System.out.println("转换String to date异常"+e);
			e.printStackTrace();
		}
		return starttime;
	}
	
	/**
	 * 根据获取到的日期，加上对应的星期赋值到控件上
	 * @param time
	 */
	@SuppressLint("SimpleDateFormat")
	private void convertWeekByDate(Date time) {  
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	    Calendar cal = Calendar.getInstance();  
	    cal.setTime(time);  
	    String sdftime = sdf.format(cal.getTime());
	    // Slices the yyyy-MM-dd text at fixed positions: characters 0-3 are the year, 5-6 the
	    // month and 8 onward the day, each followed by its Chinese unit character.
	    String dateFormat = sdftime.substring(0,4)+"年"+sdftime.substring(5,7)+"月"+sdftime.substring(8)+"日";
	    currentdateTextview.setText(dateFormat);
	    int dayofWeek = cal.get(Calendar.DAY_OF_WEEK);
	    switch (dayofWeek) {
	    case Calendar.SUNDAY:
	    	currentweekTextview.setText("星期日");
	    	break;
	    case Calendar.MONDAY:
	    	currentweekTextview.setText("星期一");
	    	break;
	    case Calendar.TUESDAY:
	    	currentweekTextview.setText("星期二");
	    	break;
	    case Calendar.WEDNESDAY:
	    	currentweekTextview.setText("星期三");
	    	break;
	    case Calendar.THURSDAY:
	    	currentweekTextview.setText("星期四");
	    	break;
	    case Calendar.FRIDAY:
	    	currentweekTextview.setText("星期五");
	    	break;
	    case Calendar.SATURDAY:
	    	currentweekTextview.setText("星期六");	    	
	    	break;
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only real plan rows open details, since the placeholder row has no "ID" key. The row's
		// ID goes to ActPlanDetailActivity as the "planID" extra, and then the host activity is
		// finished.
		if(planYesNo){
			@SuppressWarnings("unchecked")
			HashMap<String,Object> map  = (HashMap<String, Object>) currentday_listview.getItemAtPosition(position);
			Intent intent =  new Intent();
			intent.setClass(getActivity(), ActPlanDetailActivity.class);
			intent.putExtra("planID",map.get("ID").toString());
			startActivity(intent);
			getActivity().finish();
		}
	}
}
