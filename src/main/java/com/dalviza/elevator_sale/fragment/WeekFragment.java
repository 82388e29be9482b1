/*
 * Shows one week of sales activity plans in seven day lists, Monday through Sunday, and lets the
 * user open a plan or start a new one for a chosen day. On view creation, initView binds the views
 * and works out the seven dates of the week that holds ActPlanActivity.startDate. A worker thread
 * then requests the plan list for startDate to endDate and passes the reply to planListHandler.
 * The handler puts each plan into a day list by the weekday of its start time, and judgeListEmpty
 * gives each day either a plan adapter or a placeholder row. The day lists, dates and per-day
 * flags are static, so every instance of this fragment reads and writes the same copies.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_sale.activity.ActPlanActivity;
import com.dalviza.elevator_sale.activity.ActPlanDetailActivity;
import com.dalviza.elevator_sale.activity.NewPlanActivity;
import com.dalviza.elevator_sale.bean.PlanListWeekAdapter;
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

/**
 * 
 * @Title: WeekFragment.java
 * @Description: 周列表
 */
@SuppressLint("NewApi")
public class WeekFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Each holds one day of the shown week as yyyy-MM-dd; convertWeekByDate sets them and onClick
	 * passes them to NewPlanActivity.
	 */
	private static String monDate="",tueDate="",wedDate="",thuDate="",friDate="",satDate="",sunDate="";
	/**
	 * Per-day rows built by planListHandler. Each map carries ID, start_time, end_time, timespan,
	 * activity_type, business_type, address and customer_name, or only the placeholder key noplan
	 * when the day has no plans.
	 */
	private static ArrayList<Map<String, Object>> monlist = new ArrayList<Map<String,Object>>();
	private static ArrayList<Map<String, Object>> tuelist = new ArrayList<Map<String,Object>>();
	private static ArrayList<Map<String, Object>> wedlist = new ArrayList<Map<String,Object>>();
	private static ArrayList<Map<String, Object>> thulist = new ArrayList<Map<String,Object>>();
	private static ArrayList<Map<String, Object>> frilist = new ArrayList<Map<String,Object>>();
	private static ArrayList<Map<String, Object>> satlist = new ArrayList<Map<String,Object>>();
	private static ArrayList<Map<String, Object>> sunlist = new ArrayList<Map<String,Object>>();
	
	/**
	 * True when the matching day list holds real plans. judgeListEmpty sets it false when it
	 * inserts the placeholder row, and onItemClick ignores taps on that day while it is false.
	 */
	private static Boolean monYesNo=true,tueYesNo=true,wedYesNo=true,thuYesNo=true,friYesNo=true,satYesNo=true,sunYesNo=true;
	
	
	ActPlanActivity activity = (ActPlanActivity)getActivity();
	private LinearLayout newplan_mon,newplan_tue,newplan_wed,newplan_thu,newplan_fri,newplan_sat,newplan_sun;
	private TextView mondateTextview,tuedateTextview,weddateTextview,thudateTextview,fridateTextview,satdateTextview,sundateTextview;
	private ListView monplans_listview,tueplans_listview,wedplans_listview,thuplans_listview,friplans_listview,satplans_listview,sunplans_listview;
	
	/**
	 * Message codes: SHOW_RESPONSE carries the raw JSON text that holds a data array; SHOW_MSG
	 * carries a server message or an empty string.
	 */
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;

	/**
	 * Copied from ActPlanActivity's static fields when this fragment object is built, so
	 * runnablePlanList does not see a later change there.
	 */
	String startDate = ActPlanActivity.startDate;
	String endDate = ActPlanActivity.endDate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sl_activityplanlist_weekfrg, container,false);
		// initView must run before the thread starts, because the handler sets adapters on the
		// list views it binds. The request runs off the calling thread, and its result comes back
		// only through planListHandler.
		initView(v);
		new Thread(runnablePlanList).start();
		monplans_listview.setOnItemClickListener(this);
		tueplans_listview.setOnItemClickListener(this);
		wedplans_listview.setOnItemClickListener(this);
		thuplans_listview.setOnItemClickListener(this);
		friplans_listview.setOnItemClickListener(this);
		satplans_listview.setOnItemClickListener(this);
		sunplans_listview.setOnItemClickListener(this);
		return v;
	}
	/**
	 * All seven day lists share this listener, and parent.getId() picks the day. For a real plan,
	 * the row map's ID goes as planID to ActPlanDetailActivity, and the host activity is finished,
	 * so going back does not return to this week view.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(parent.getId()){
		case R.id.monplans_listview:
			if(monYesNo){
				Map<String,Object> monMap = (Map<String, Object>)monplans_listview.getItemAtPosition(position);
				Intent monIntent = new Intent();
		        monIntent.setClass(getActivity(), ActPlanDetailActivity.class);
		        monIntent.putExtra("planID", monMap.get("ID").toString());
		        startActivity(monIntent);
		        getActivity().finish();
			}
	        
			break;
		case R.id.tueplans_listview:
			if(tueYesNo){
				Map<String,Object> tueMap = (Map<String, Object>)tueplans_listview.getItemAtPosition(position);
		        Intent tueIntent = new Intent();
		        tueIntent.setClass(getActivity(), ActPlanDetailActivity.class);
		        tueIntent.putExtra("planID", tueMap.get("ID").toString());
		        startActivity(tueIntent);
		        getActivity().finish();
			}
			break;
		case R.id.wedplans_listview:
			if(wedYesNo){
				Map<String,Object> wedMap = (Map<String, Object>)wedplans_listview.getItemAtPosition(position);
		        Intent wedIntent = new Intent();
		        wedIntent.setClass(getActivity(), ActPlanDetailActivity.class);
		        wedIntent.putExtra("planID", wedMap.get("ID").toString());
		        startActivity(wedIntent);
		        getActivity().finish();
			}
			break;
		case R.id.thuplans_listview:
			if(thuYesNo){
				Map<String,Object> thuMap = (Map<String, Object>)thuplans_listview.getItemAtPosition(position);
		        Intent thuIntent = new Intent();
		        thuIntent.setClass(getActivity(), ActPlanDetailActivity.class);
		        thuIntent.putExtra("planID", thuMap.get("ID").toString());
		        startActivity(thuIntent);
		        getActivity().finish();
			}
			break;
		case R.id.friplans_listview:
			if(friYesNo){
				Map<String,Object> friMap = (Map<String, Object>)friplans_listview.getItemAtPosition(position);
		        Intent friIntent = new Intent();
		        friIntent.setClass(getActivity(), ActPlanDetailActivity.class);
		        friIntent.putExtra("planID", friMap.get("ID").toString());
		        startActivity(friIntent);
		        getActivity().finish();
			}
			break;
		case R.id.satplans_listview:
			if(satYesNo){
				Map<String,Object> satMap = (Map<String, Object>)satplans_listview.getItemAtPosition(position);
		        Intent satIntent = new Intent();
		        satIntent.setClass(getActivity(), ActPlanDetailActivity.class);
		        satIntent.putExtra("planID", satMap.get("ID").toString());
		        startActivity(satIntent);
		        getActivity().finish();
			}
			break;
		case R.id.sunplans_listview:
			if(sunYesNo){
				Map<String,Object> sunMap = (Map<String, Object>)sunplans_listview.getItemAtPosition(position);
		        Intent sunIntent = new Intent();
		        sunIntent.setClass(getActivity(), ActPlanDetailActivity.class);
		        sunIntent.putExtra("planID", sunMap.get("ID").toString());
		        startActivity(sunIntent);
		        getActivity().finish();
			}
			break;
		}
	}
	/**
	 * Builds the list request from the session id and the startDate/endDate range, calls
	 * httptools.saleActivityPlanList, then reads the reply from httptools.str. An empty reply and
	 * a status of 400 both go out as SHOW_MSG, and a reply containing data goes out as
	 * SHOW_RESPONSE. A non-empty reply that matches neither sends nothing, so the day lists keep
	 * what they showed before.
	 */
	Runnable runnablePlanList = new Runnable() {

		@Override
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL + "?cmd=get_sales_activity_plan_list"+
					"&sid="+sid+"&start_time="+startDate+"&end_time="+endDate;
			//发送网络请求，传参：url
			try {
				httptools.saleActivityPlanList(url);
				String responseStr = httptools.str;
				if(!responseStr.equals("")){
					Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					// The text check comes first, so the map lookup for status runs only when the
					// word status appears somewhere in the reply.
					if(responseStr.contains("status") && strMap.get("status").toString().equals("400")){
						Message message = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						planListHandler.sendMessage(message);
					}else if(responseStr.contains("data")){
						Message message = MyMessage.setMessage(SHOW_RESPONSE, responseStr);
						planListHandler.sendMessage(message);
					}
				}else{
					Message message = MyMessage.setMessage(SHOW_MSG, responseStr);
					planListHandler.sendMessage(message);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}
	};
	/**
	 * Runs the display step on the looper of the thread that created the fragment. All seven lists
	 * are cleared before either branch, so no rows from an earlier reply survive. On SHOW_MSG
	 * every day is left empty and shows the placeholder; the message text is not displayed here.
	 */
	@SuppressWarnings("rawtypes")
	Handler planListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;	// 页面已离开，不再显示（各天列表为共用的静态列表）
			String response = (String)msg.obj;
			sunlist.clear();
			satlist.clear();
			monlist.clear();
			tuelist.clear();
			wedlist.clear();
			thulist.clear();
			frilist.clear();
			//根据mgs.what来判断返回值正确还是错误
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					// 生成json对象
					JSONObject Json = new JSONObject(response);
					// 得到data对象，需要对这个对象进行解析
					JSONArray planActivityList = Json.getJSONArray("data");
					
					for (int i = 0; i < planActivityList.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject oj = planActivityList.getJSONObject(i);
						map.put("ID", oj.getString("ID"));
						map.put("start_time", oj.getString("start_time"));
						map.put("end_time", oj.getString("end_time"));
						// Characters 11 to 15 of a value shaped like yyyy-MM-dd HH:mm:ss are the
						// HH:mm part, so a start of 09:30 and an end of 11:00 give "09:30 -
						// 11:00".
						map.put("timespan", oj.getString("start_time").substring(11, 16)+" - "+
								oj.getString("end_time").substring(11, 16));
						map.put("activity_type", oj.getString("activity_type"));
						map.put("business_type", oj.getString("business_type"));
						map.put("address", oj.getString("address"));
						map.put("customer_name", oj.getString("customer_name"));
						// Only the leading yyyy-MM-dd is parsed, so the time of day is dropped.
						// The weekday comes from the calendar date in the device's default time
						// zone.
						Date start_time = parseStringtoDate(oj.getString("start_time"));
						int indexOfWeek = getWeekIndex(start_time);
						// Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so each plan
						// lands in exactly one list, kept in reply order.
						switch (indexOfWeek) {
						case Calendar.SUNDAY:
							sunlist.add(map);
							break;
						case Calendar.MONDAY:
							monlist.add(map);
							break;
						case Calendar.TUESDAY:
							tuelist.add(map);
							break;
						case Calendar.WEDNESDAY:
							wedlist.add(map);
							break;
						case Calendar.THURSDAY:
							thulist.add(map);
							break;
						case Calendar.FRIDAY:
							frilist.add(map);
							break;
						case Calendar.SATURDAY:
							satlist.add(map);
							break;
						}
					}
					judgeListEmpty(sunlist,monlist,tuelist,wedlist,thulist,frilist,satlist);
				} catch (Exception e) {
				}
				break;
			case SHOW_MSG:
				judgeListEmpty(sunlist,monlist,tuelist,wedlist,thulist,frilist,satlist);
				break;
			}
		}
		
	};
	/**
	 * For each day, an empty list gets a single noplan placeholder map, shown through
	 * SalePlanListAdapter.getnoAdapter, and its flag is cleared. A list with plans is shown
	 * through PlanListWeekAdapter and its flag is set. The parameters share names with the static
	 * lists and the handler passes those statics, so the placeholder is added to the shared lists
	 * themselves.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void judgeListEmpty(ArrayList<Map<String, Object>> sunlist,ArrayList<Map<String, Object>> monlist,
			ArrayList<Map<String, Object>> tuelist,ArrayList<Map<String, Object>> wedlist,ArrayList<Map<String, Object>> thulist,
			ArrayList<Map<String, Object>> frilist,ArrayList<Map<String, Object>> satlist){
		if(sunlist.size()==0){
			sunYesNo=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			sunlist.add(map);
			SimpleAdapter sunAdapter = SalePlanListAdapter.getnoAdapter(getActivity(), sunlist);
			sunplans_listview.setAdapter(sunAdapter);
		}else{
			sunYesNo=true;
			PlanListWeekAdapter sunAdapter = new PlanListWeekAdapter(getActivity(), sunlist);
			sunplans_listview.setAdapter(sunAdapter);
		}
		if(satlist.size()==0){
			satYesNo=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			satlist.add(map);
			SimpleAdapter satAdapter = SalePlanListAdapter.getnoAdapter(getActivity(), satlist);
			satplans_listview.setAdapter(satAdapter);
		}else{
			satYesNo=true;
			PlanListWeekAdapter satAdapter = new PlanListWeekAdapter(getActivity(), satlist);
			satplans_listview.setAdapter(satAdapter);
		}
		if(monlist.size()==0){
			monYesNo=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			monlist.add(map);
			SimpleAdapter monAdapter = SalePlanListAdapter.getnoAdapter(getActivity(), monlist);
			monplans_listview.setAdapter(monAdapter);
		}else{
			monYesNo=true;
			PlanListWeekAdapter monAdapter = new PlanListWeekAdapter(getActivity(), monlist);
			monplans_listview.setAdapter(monAdapter);
		}
		if(tuelist.size()==0){
			tueYesNo=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			tuelist.add(map);
			SimpleAdapter tueAdapter = SalePlanListAdapter.getnoAdapter(getActivity(), tuelist);
			tueplans_listview.setAdapter(tueAdapter);
		}else{
			tueYesNo=true;
			PlanListWeekAdapter tueAdapter = new PlanListWeekAdapter(getActivity(), tuelist);
			tueplans_listview.setAdapter(tueAdapter);
		}
		if(wedlist.size()==0){
			wedYesNo=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			wedlist.add(map);
			SimpleAdapter wedAdapter = SalePlanListAdapter.getnoAdapter(getActivity(), wedlist);
			wedplans_listview.setAdapter(wedAdapter);
		}else{
			wedYesNo=true;
			PlanListWeekAdapter wedAdapter = new PlanListWeekAdapter(getActivity(), wedlist);
			wedplans_listview.setAdapter(wedAdapter);
		}
		if(thulist.size()==0){
			thuYesNo=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			thulist.add(map);
			SimpleAdapter thuAdapter = SalePlanListAdapter.getnoAdapter(getActivity(), thulist);
			thuplans_listview.setAdapter(thuAdapter);
		}else{
			thuYesNo=true;
			PlanListWeekAdapter thuAdapter = new PlanListWeekAdapter(getActivity(), thulist);
			thuplans_listview.setAdapter(thuAdapter);
		}
		if(frilist.size()==0){
			friYesNo=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noplan", "今天没有计划");
			frilist.add(map);
			SimpleAdapter friAdapter = SalePlanListAdapter.getnoAdapter(getActivity(), frilist);
			friplans_listview.setAdapter(friAdapter);
		}else{
			friYesNo=true;
			PlanListWeekAdapter friAdapter = new PlanListWeekAdapter(getActivity(), frilist);
			friplans_listview.setAdapter(friAdapter);
		}
	}
	/**
	 * Returns Calendar.DAY_OF_WEEK in the default locale and time zone: 1 for Sunday through 7 for
	 * Saturday, the values planListHandler switches on.
	 */
	private int getWeekIndex(Date time){
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	/** 
     * 通过传递一个listView，手动控制ListView的高度 
     *  
     * @param listView 需要重绘高度的ListView 
     */  
    @SuppressWarnings("rawtypes")
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        @SuppressWarnings("deprecation")
		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        // Adds up each row's measured height, then adds one divider between each pair of rows.
        // Measuring with 0 specs means MeasureSpec.UNSPECIFIED, so each row takes its natural
        // size. For example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184. The
        // adapter must be a SimpleAdapter, or the cast above throws ClassCastException.
        int totalHeight = 0;  
        // listAdapter.getCount()返回数据项的数目  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   
            // Passing null as convertView makes the adapter build a fresh row each time, so no
            // recycled view's size enters the sum.
            View listItem = listAdapter.getView(i, null, listView);  
            // 计算子项View 的宽高  
            listItem.measure(0, 0);   
            // 统计所有子项的总高度  
            totalHeight += listItem.getMeasuredHeight();   
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Setting an explicit height lets the ListView show every row at once instead of scrolling
        // inside its parent.
        params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Binds the seven new-plan buttons, date labels and list views by id, and registers this
	 * fragment as the click listener for the buttons. It then fills the date labels from
	 * ActPlanActivity.startDate.
	 */
	public void initView(View v){
		newplan_mon=(LinearLayout)v.findViewById(R.id.newplan_mon);
		newplan_tue=(LinearLayout)v.findViewById(R.id.newplan_tue);
		newplan_wed=(LinearLayout)v.findViewById(R.id.newplan_wed);
		newplan_thu=(LinearLayout)v.findViewById(R.id.newplan_thu);
		newplan_fri=(LinearLayout)v.findViewById(R.id.newplan_fri);
		newplan_sat=(LinearLayout)v.findViewById(R.id.newplan_sat);
		newplan_sun=(LinearLayout)v.findViewById(R.id.newplan_sun);
		
		mondateTextview = (TextView)v.findViewById(R.id.mondateTextview);
		tuedateTextview = (TextView)v.findViewById(R.id.tuedateTextview);
		weddateTextview = (TextView)v.findViewById(R.id.weddateTextview);
		thudateTextview = (TextView)v.findViewById(R.id.thudateTextview);
		fridateTextview = (TextView)v.findViewById(R.id.fridateTextview);
		satdateTextview = (TextView)v.findViewById(R.id.satdateTextview);
		sundateTextview = (TextView)v.findViewById(R.id.sundateTextview);
		
		monplans_listview = (ListView)v.findViewById(R.id.monplans_listview);
		tueplans_listview = (ListView)v.findViewById(R.id.tueplans_listview);
		wedplans_listview = (ListView)v.findViewById(R.id.wedplans_listview);
		thuplans_listview = (ListView)v.findViewById(R.id.thuplans_listview);
		friplans_listview = (ListView)v.findViewById(R.id.friplans_listview);
		satplans_listview = (ListView)v.findViewById(R.id.satplans_listview);
		sunplans_listview = (ListView)v.findViewById(R.id.sunplans_listview);
		
		newplan_mon.setOnClickListener(this);
		newplan_tue.setOnClickListener(this);
		newplan_wed.setOnClickListener(this);
		newplan_thu.setOnClickListener(this);
		newplan_fri.setOnClickListener(this);
		newplan_sat.setOnClickListener(this);
		newplan_sun.setOnClickListener(this);
		
		Date starttime = parseStringtoDate(ActPlanActivity.startDate);
		convertWeekByDate(starttime);
	}
	/**
	 * Parses the leading yyyy-MM-dd of the text, ignoring anything after it. On ParseException it
	 * prints the error and returns null.
	 */
	public Date parseStringtoDate(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar.getInstance();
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
	 * Finds the Monday of the week that holds time and writes the seven dates from Monday to
	 * Sunday, then shows each one as MM月dd日. A Sunday is first moved back one day, so it counts as
	 * the end of the previous Monday-based week rather than the start of a new one.
	 */
	private void convertWeekByDate(Date time) {  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
        Calendar cal = Calendar.getInstance();  
        cal.setTime(time);  
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天  

        // 星期日归入前一周
        if (Calendar.SUNDAY == dayWeek) {  
            cal.add(Calendar.DAY_OF_MONTH, -1);  
        }  
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天为星期一  
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天  
        // With Monday as the first day, DAY_OF_WEEK still returns 1 for Sunday through 7 for
        // Saturday, so this adds 2 minus that value. A Wednesday (4) moves back 2 days. A Sunday,
        // already shifted to Saturday (7), moves back 5 more, landing six days before the original
        // date.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值  

        // Each add after this steps one day forward from that Monday, and Calendar rolls over
        // month and year ends.
        monDate = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        tueDate = sdf.format(cal.getTime());
    	cal.add(Calendar.DATE, 1);
        wedDate = sdf.format(cal.getTime());
    	cal.add(Calendar.DATE, 1);
        thuDate = sdf.format(cal.getTime());
    	cal.add(Calendar.DATE, 1);
        friDate = sdf.format(cal.getTime());
    	cal.add(Calendar.DATE, 1);
        satDate = sdf.format(cal.getTime());
    	cal.add(Calendar.DATE, 1);
        sunDate = sdf.format(cal.getTime());
        // substring(5, 7) is the month and substring(8) is the day of the yyyy-MM-dd string,
        // leading zeros kept.
        mondateTextview.setText(monDate.substring(5, 7)+"月"+monDate.substring(8)+"日");
        tuedateTextview.setText(tueDate.substring(5, 7)+"月"+tueDate.substring(8)+"日");
        weddateTextview.setText(wedDate.substring(5, 7)+"月"+wedDate.substring(8)+"日");
        thudateTextview.setText(thuDate.substring(5, 7)+"月"+thuDate.substring(8)+"日");
        fridateTextview.setText(friDate.substring(5, 7)+"月"+friDate.substring(8)+"日");
        satdateTextview.setText(satDate.substring(5, 7)+"月"+satDate.substring(8)+"日");
        sundateTextview.setText(sunDate.substring(5, 7)+"月"+sunDate.substring(8)+"日");
    } 
	/**
	 * Opens NewPlanActivity with the clicked column's yyyy-MM-dd date under the key date. Unlike
	 * opening a plan, this leaves the host activity open, so going back returns to this week.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.newplan_mon:
			Intent intentMon = new Intent();//跳转到新增计划
		    intentMon.setClass(getActivity(), NewPlanActivity.class);
		    intentMon.putExtra("date", monDate);
		    startActivity(intentMon);
			break;
		case R.id.newplan_tue:
			Intent intentTue = new Intent();//跳转到新增计划
		    intentTue.setClass(getActivity(), NewPlanActivity.class);
		    intentTue.putExtra("date", tueDate);
		    startActivity(intentTue);
			break;
		case R.id.newplan_wed:
			Intent intentWed = new Intent();//跳转到新增计划
		    intentWed.setClass(getActivity(), NewPlanActivity.class);
		    intentWed.putExtra("date", wedDate);
		    startActivity(intentWed);
			break;
		case R.id.newplan_thu:
			Intent intentThu = new Intent();//跳转到新增计划
		    intentThu.setClass(getActivity(), NewPlanActivity.class);
		    intentThu.putExtra("date", thuDate);
		    startActivity(intentThu);
			break;
		case R.id.newplan_fri:
			Intent intentFri= new Intent();//跳转到新增计划
		    intentFri.setClass(getActivity(), NewPlanActivity.class);
		    intentFri.putExtra("date", friDate);
		    startActivity(intentFri);
			break;
		case R.id.newplan_sat:
			Intent intentSat = new Intent();//跳转到新增计划
		    intentSat.setClass(getActivity(), NewPlanActivity.class);
		    intentSat.putExtra("date", satDate);
		    startActivity(intentSat);
			break;
		case R.id.newplan_sun:
			Intent intentSun = new Intent();//跳转到新增计划
		    intentSun.setClass(getActivity(), NewPlanActivity.class);
		    intentSun.putExtra("date", sunDate);
		    startActivity(intentSun);
			break;
		}
	}
}
