/*
 * Lists the maintenance plans for one chosen day beneath a month calendar. getWaitPlan fetches all
 * plans between two timestamps on a background thread into datalist. initView then keeps only the
 * entries whose planTime equals the chosen day, binds them to the list and shows a prompt when
 * nothing matches. onCreate loads the current month and the arrow buttons load the neighbouring
 * month. Tapping a day or resuming the screen only re-filters the already loaded data, with no new
 * request.
 */
package com.dalviza.elevator_maint.module.wait.plan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_main.utils.dialog.DateUtils;
import com.dalviza.elevator_maint.common.adapter.OrderPlanAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WaitPlanActivity extends BaseActivity {
	Context context=this;
	/**
	 * Holds every plan of the last fetched range and is replaced wholesale by each getWaitPlan; it
	 * is null until the first fetch finishes.
	 */
	ArrayList<HashMap<String, Object>> datalist;
	
	OrderPlanAdapter orderPlanAdapter;
	ListView listview;	   
	   
	TextView wait_plan_date;  
	/**
	 * The day whose plans are listed; it starts at DateUtils.getToday() and changes when a
	 * calendar day is tapped.
	 */
	String  downDay=DateUtils.getToday();
	   
	TextView wait_plan_prompt;  
	
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private SimpleDateFormat format;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.wb_wait_plan_activity);
        
        //初始化界面
        listview=(ListView) findViewById(R.id.listview_wait_plan);
        
        //初始化日历
    	format = new SimpleDateFormat("yyyy-MM-dd");
		 
		calendar = (CalendarView) findViewById(R.id.calendar);
		// Single selection makes the calendar listener take the branch that filters by the tapped
		// day rather than the range toast.
		calendar.setSelectMore(false); //单选   
		     
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
    	calendarCenter = (TextView) findViewById(R.id.calendarCenter);
    	calendarRight = (ImageButton) findViewById(R.id.calendarRight);

    	wait_plan_prompt=(TextView) findViewById(R.id.wait_plan_prompt);
    	wait_plan_date=(TextView) findViewById(R.id.wait_plan_date);
    				 
    	ImageButton btn_back=(ImageButton) findViewById(R.id.btn_back);
    	btn_back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					WaitPlanActivity.this.finish();//点击返回按钮关闭界面 
				}
    	});
      	
     	try {
    			Date date=format.parse(DateUtils.getToday());
    			calendar.setCalendarData(date); //初始化日历
		} catch (ParseException e) {
				e.printStackTrace();
		}
    			 
    	// Index 0 of the hyphen-split value is the year and index 1 is the month, which together
    	// make up the header text.
    	String[] ya = calendar.getYearAndmonth().split("-");
    	calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
        calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					    		
				String leftYearAndmonth = calendar.clickLeftMonth(); 
			    String[] ya = leftYearAndmonth.split("-");
			    calendarCenter.setText(ya[0] + "年" + ya[1] + "月"); 
			    // The month's first and last day are built from the parsed year and month, so
			    // moving one month refetches that month's plans.
			    getWaitPlan(DateUtils.getFirstDayOneMonth(DateUtils.format_Y_M_D_H_m_S, Integer.parseInt(ya[0]), Integer.parseInt(ya[1])), DateUtils.getEndDayOneMonth(DateUtils.format_Y_M_D_H_m_S, Integer.parseInt(ya[0]), Integer.parseInt(ya[1])));
			    
					   }
					  });
	    calendarRight.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View v) {
						   
						   String rightYearAndmonth = calendar.clickRightMonth(); 
						   String[] ya = rightYearAndmonth.split("-");
						   calendarCenter.setText(ya[0] + "年" + ya[1] + "月");                
						   getWaitPlan(DateUtils.getFirstDayOneMonth(DateUtils.format_Y_M_D_H_m_S, Integer.parseInt(ya[0]), Integer.parseInt(ya[1])), DateUtils.getEndDayOneMonth(DateUtils.format_Y_M_D_H_m_S, Integer.parseInt(ya[0]), Integer.parseInt(ya[1])));
					   }
					  });	
				      /*
				       * 日历点击事件
				       */
				    calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
					   @Override
					   public void OnItemClick(Date selectedStartDate,
							    Date selectedEndDate, Date downDate) {
						    if (calendar.isSelectMore()) {
							    Toast.makeText(
								     getApplicationContext(),
								     format.format(selectedStartDate) + "到"
										    + format.format(selectedEndDate),
								     Toast.LENGTH_SHORT).show();
						    } else {
								  
							    // Storing the tapped day lets onResume re-filter for the same day
							    // after returning from another screen.
							    downDay=format.format(downDate);
						    	initView(downDay);
						    }
					   }
				    });
				    // onResume runs right after onCreate while datalist is still null, so the
				    // prompt stays visible until this fetch posts its result.
				    getWaitPlan(DateUtils.getFirstDayNowMonth(DateUtils.format_Y_M_D_00_00_01),DateUtils.getEndDayNowMonth(DateUtils.format_Y_M_D_23_59_59));
				       
      
    }  

    @Override
    public void onResume(){
    	super.onResume();
      	 
    	initView(downDay);
    	
    }
    public void initView(String selectData){
          	  		
    	wait_plan_date.setText(selectData+"");
    	// A fresh list on every call keeps rows from a previously chosen day out of the adapter.
    	ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
    	if(datalist!=null){
       		for(int i=0;i<datalist.size();i++){
       			
				Object planTime=datalist.get(i).get("planTime");
      			// Calling equals on selectData means a missing planTime simply fails to match
      			// instead of throwing.
      			if(selectData.equals(planTime)){
      				list.add(datalist.get(i));
      			}
      		}
      			
       		String[] fromResouce = { "number", "planType","planDayNumber" }; // 此处数组指向data的关键字
      		int[] toR = { R.id.item_order_number, R.id.item_order_type, R.id.item_order_daynumber }; // 此处的数组指向你R.layout.xxx中的相应定义的控件，形如R.id.xxx
      		   
      		orderPlanAdapter=new OrderPlanAdapter(context,list, R.layout.wb_listview_item_plan, fromResouce, toR,selectData);
      		   
      		listview.setAdapter(orderPlanAdapter);
				
      		
      		// The adapter is replaced even when the result is empty, which clears the old rows;
      		// the prompt only signals whether any plan matched.
      		if(list.size()>0){
       			wait_plan_prompt.setVisibility(View.GONE);
       		}else{
       			wait_plan_prompt.setVisibility(View.VISIBLE);
       		}
    		
    	}else{
   			// Before any data has arrived, the list keeps its current adapter and only the prompt
   			// is shown.
   			wait_plan_prompt.setVisibility(View.VISIBLE);
       	 }
    }
     
    public void getWaitPlan(final String begintime,final String endtime){
  		Thread getPlan=new Thread(){
  			
			public void run(){
				HttpGetUtils httpGetUtil=new HttpGetUtils();
				UserInfo userinfo=new UserInfo();
				JsonUtils jsonUtils=new JsonUtils(); 
				String rep=httpGetUtil.getOrdersPlanList_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"), userinfo.getUserInfo_String("USER_ID_FROM"), begintime, endtime);
				  
				datalist=(ArrayList<HashMap<String, Object>>) jsonUtils.getListMapFromJsonString_Order_Plan(rep);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After each fetch the label and list reset to today, not to downDay. A
						// month change therefore shows today's plans, or none if today lies
						// outside that month, until a day is tapped.
						initView(DateUtils.getToday());
					}
				});
			}
		};
		
		getPlan.start();
    }
    
}
