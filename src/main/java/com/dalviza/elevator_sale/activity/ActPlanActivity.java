/*
 * Shows activity plans in a fragment container that switches between a week fragment and a day
 * fragment, with previous and next buttons that move the range shown. The range is kept as
 * "yyyy-MM-dd" strings in static fields. onStart works out the Monday-to-Sunday week and the
 * single day around todayDate, resets to week mode and installs a WeekFragment. Each page click
 * first shifts those strings by 7 days or by 1 day, according to showflag, and only then replaces
 * the container with a new fragment of the current kind.
 */
package com.dalviza.elevator_sale.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dalviza.elevator_sale.fragment.DayFragment;
import com.dalviza.elevator_sale.fragment.WeekFragment;
import com.dalviza.elevator_sale.service.ActivityController;
import com.solledor.elevator_maint.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 计划分页显示，可以在周视图和天视图之间切换
 * 显示的日期可以通过上下翻页进行变化
 */
public class ActPlanActivity extends Activity implements View.OnClickListener{
	/**
	 * Chooses both which fragment the page buttons rebuild and whether paging moves by a week or
	 * by a day; onStart resets it to 0.
	 */
	public static int showflag = 0; // 0.周视图 1.天视图
	/**
	 * Incremented by backOneWeek each time both date strings parse; nothing in this class reads
	 * it, decrements it or resets it.
	 */
	public static int weekprevflag = 0;

	/**
	 * Incremented by backOneDay each time the day string parses, in the same way as weekprevflag.
	 */
	public static int dayprevflag = 0;
	/**
	 * Static, so these values outlive any one instance of the activity; onStart recomputes all of
	 * them except the two counters.
	 */
	public static Date basicStartDate = null;
	public static Date basicCurrentDate = null;
	/**
	 * As set by getStartandEndDate, these are a Monday and the Sunday six days later; week paging
	 * shifts both by 7, so that span is kept.
	 */
	public static String startDate = ""; // 周视图起始日期
	public static String endDate = ""; // 周视图结束日期
	/**
	 * backOneDay and nextOneDay set endDate1 equal to startDate1 after each shift, so both always
	 * name the same day.
	 */
	public static String startDate1 = ""; // 天视图日期
	public static String endDate1 = ""; // 天视图日期


	private Button weekButton; // 周视图按钮
	private Button dayButton; // 天视图按钮
	private ImageView prevPage; // 上一页
	private ImageView nextPage; // 下一页
	private ImageView addplanbtn; // 添加计划按钮
	private ImageView back; // 返回按钮
	private ListView listview;
	private ScrollView scrollview;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Captured when the instance is built, so every onStart recomputes the range from this moment
	 * rather than from the current clock.
	 */
	Date todayDate = new Date();
	
	/**
	 * Only binds views and listeners; the dates and the first fragment are set in onStart, which
	 * runs after this and again each time the activity returns to view.
	 */
	protected void onCreate(Bundle savedInstanceState) { // 实例化控件，注册监听器
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_activityplanlist);

		weekButton = (Button) findViewById(R.id.weekbutton);
		dayButton = (Button) findViewById(R.id.daybutton);
		back = (ImageView) findViewById(R.id.back);
		prevPage = (ImageView) findViewById(R.id.prev_page);
		nextPage = (ImageView) findViewById(R.id.next_page);
		addplanbtn = (ImageView) findViewById(R.id.addplanbtn);
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		// 注册普通监听器
		weekButton.setOnClickListener(this);
		dayButton.setOnClickListener(this);
		prevPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		addplanbtn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Uses replace rather than add, so the repeated onStart calls leave one fragment in the
	 * container instead of stacking them.
	 */
	@SuppressLint("NewApi")
	private void initFragment(){
		FragmentManager fragmentManager = this.getFragmentManager();
		fragmentManager.findFragmentById(R.id.plansfragment);
		Fragment contentFragment = new WeekFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.plansfragment, contentFragment);
		transaction.commit();
	}

	public void onClick(View v){
		
		FragmentManager fragmentManager = this.getFragmentManager();
		fragmentManager.findFragmentById(R.id.plansfragment);
		Fragment contentFragment = null;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A transaction is begun for every click, but it is only committed in the branches that
		// swap the fragment.
		switch(v.getId()){
		case R.id.weekbutton:
			showflag = 0;
			weekButton.setBackgroundResource(R.drawable.sl_btnbackground);
			dayButton.setBackgroundResource(R.drawable.sl_btnno);
			contentFragment = new WeekFragment();
			transaction.replace(R.id.plansfragment, contentFragment);
			transaction.commit();
			break;
		case R.id.daybutton:
			showflag = 1;
			weekButton.setBackgroundResource(R.drawable.sl_btnno);
			dayButton.setBackgroundResource(R.drawable.sl_btnbackground);
			contentFragment = new DayFragment();
			transaction.replace(R.id.plansfragment, contentFragment);
			transaction.commit();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.prev_page:
			// The date strings are shifted before the new fragment is created, so the fragment is
			// built after the range has changed.
			if(showflag==0){
				backOneWeek(startDate, endDate);
				contentFragment = new WeekFragment();
				transaction.replace(R.id.plansfragment, contentFragment);
				transaction.commit();
			}
			else{
				backOneDay(startDate1);
				contentFragment = new DayFragment();
				transaction.replace(R.id.plansfragment, contentFragment);
				transaction.commit();
			}
			break;
		case R.id.next_page:
			if(showflag==0){
				nextOneWeek(startDate, endDate);
				contentFragment = new WeekFragment();
				transaction.replace(R.id.plansfragment, contentFragment);
				transaction.commit();
			}
			else{
				nextOneDay(startDate1);
				contentFragment = new DayFragment();
				transaction.replace(R.id.plansfragment, contentFragment);
				transaction.commit();
			}
			break;
		case R.id.addplanbtn:
			Intent intent = new Intent(ActPlanActivity.this, NewPlanActivity.class);
			// An empty "date" extra is passed, so the new-plan screen gets no preset day from
			// here.
			intent.putExtra("date", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the day fields to time itself and the week fields to the Monday-to-Sunday week that
	 * contains it.
	 */
	private void getStartandEndDate(Date time){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();// 获得当前日期

		cal.setTime(time);
		basicCurrentDate = time;
		startDate1 = sdf.format(cal.getTime());
		endDate1 = startDate1;
		
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
		// With Monday as the first day, Sunday (value 1) would give 2 - 1 = +1, the following
		// Monday; stepping back to Saturday first keeps Sunday in the week that it ends.
		if (Calendar.SUNDAY == dayWeek) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// For example, a Wednesday (4) moves by 2 - 4 = -2 to Monday, and a Sunday that has become
		// Saturday (7) moves by 2 - 7 = -5 to the Monday before it.
		cal.add(Calendar.DAY_OF_MONTH, cal.getFirstDayOfWeek() - day);
		String imptimeBegin = sdf.format(cal.getTime());
		basicStartDate = cal.getTime();
		startDate = imptimeBegin;
		
		cal.add(Calendar.DAY_OF_MONTH, 6);
		endDate = sdf.format(cal.getTime());
	}

	/**
	 * Parses both strings and moves each back 7 days through Calendar, which handles month and
	 * year crossings; on a ParseException the fields and the counter are left unchanged.
	 */
	public void backOneWeek(String startStr, String endStr){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		Date starttime;
		Date endtime;
		try {
			starttime = formatter.parse(startStr);
			endtime = formatter.parse(endStr);
			if(starttime != null){
				cal.setTime(starttime);
				cal.add(Calendar.DAY_OF_MONTH, -7);
				startDate = formatter.format(cal.getTime());
				cal.setTime(endtime);
				cal.add(Calendar.DAY_OF_MONTH, -7);
				endDate = formatter.format(cal.getTime());
			}
			weekprevflag++;
		} catch (ParseException e) {
			System.out.println("\u7481\u2033\u579d\u9352\u6944\u3003\u93b8\u590a\u61c6\u7f08\u5a5a\u3009\u5bee\u509a\u7236" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of backOneWeek, moving both strings 7 days later; it has no counter.
	 */
	public void nextOneWeek(String startStr, String endStr){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		formatter.format(basicStartDate);
		Date starttime;
		Date endtime;
		try {
			starttime = formatter.parse(startStr);
			endtime = formatter.parse(endStr);
			cal.setTime(starttime);
			// This moves the week forward by 7 days. The next-page button calls it.
			cal.add(Calendar.DAY_OF_MONTH, 7);
			startDate = formatter.format(cal.getTime());

			cal.setTime(endtime);
			cal.add(Calendar.DAY_OF_MONTH, 7);
			endDate = formatter.format(cal.getTime());

		} catch (ParseException e) {
			System.out.println("\u7481\u2033\u579d\u9352\u6944\u3003\u93b8\u590a\u61c6\u7f08\u5a5a\u3009\u5bee\u509a\u7236" + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the day string back one day through Calendar, so the first of a month becomes the last
	 * day of the month before it.
	 */
	public void backOneDay(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		Date starttime;
		try {
			starttime = formatter.parse(time);
			if(starttime != null){
				cal.setTime(starttime);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				startDate1 = formatter.format(cal.getTime());
				endDate1 = startDate1;
			}
			dayprevflag++;
		} catch (ParseException e) {
			System.out.println("\u7481\u2033\u579d\u9352\u6944\u3003\u93b8\u590b\u68e9\u7f08\u5a5a\u3009\u5bee\u509a\u7236" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Moves the day string one day later; on a ParseException startDate1 and endDate1 keep their
	 * old values.
	 */
	public void nextOneDay(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		formatter.format(basicCurrentDate);
		Date starttime;
		try {
			starttime = formatter.parse(time);
			cal.setTime(starttime);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			startDate1 = formatter.format(cal.getTime());
			endDate1 = startDate1;
		} catch (ParseException e) {
			System.out.println("\u7481\u2033\u579d\u9352\u6944\u3003\u93b8\u590b\u68e9\u7f08\u5a5a\u3009\u5bee\u509a\u7236" + e);
			e.printStackTrace();
		}
	}
	
	// 按下任意键时关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called before the default key handling, so the activity closes for the back
		// key and for every other key alike.
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the ActivityController registry when it is torn down.
		ActivityController.removeActivity(this);
	}
	
	@Override
    public void onStart() {
        super.onStart();
    	// Recomputing here discards any paging from an earlier visit, so each return to the screen
    	// starts again at today's week in week view.
    	getStartandEndDate(todayDate); // 初始化起止日期
    	showflag = 0; // 显示周视图，翻页也按周
    	initFragment();  // 添加Fragment到界面上
    	weekButton.setBackgroundResource(R.drawable.sl_btnbackground);
		dayButton.setBackgroundResource(R.drawable.sl_btnno);
    }

}
