/*
 * Hosts the statistics screen: onCreate hides the title bar, sets the layout, wires the back
 * button in getById and then fills the ViewPager in init. The pager takes its pages from
 * FragmentAdapter over fragmentList, and the back button closes the activity with finish.
 */
package com.dalviza.elevator_maint.module.data_statistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends FragmentActivity {

	ViewPager pagerStatistics;
	List<Fragment> fragmentList;
	ImageButton btn_back;
	
	Fragment_Mo fragment_Mo;
	Fragment_Ye fragment_Ye;

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_history_statistics);
		getById();
		init();
	}

	public void getById() {
		pagerStatistics = (ViewPager) findViewById(R.id.id_page_statistics);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(myOnClickListenr);

	}

	public void init() {
		// 将要分页显示的View装入数组中
		fragment_Mo = new Fragment_Mo();
		fragment_Ye = new Fragment_Ye();
		fragmentList = new ArrayList<Fragment>();
		// Only fragment_Mo is added, so the pager holds a single page; fragment_Ye is built but
		// not shown.
		fragmentList.add(fragment_Mo);
		// 创建PagerAdapter

		FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		// 为ViewPager添加Adapter
		pagerStatistics.setAdapter(mFragmentAdapter);

		// 显示第一个Tab页
		pagerStatistics.setCurrentItem(0);
	}

	ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int agr0) {
			Log.d("TAG", "--------changed:" + agr0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	};
	
	View.OnClickListener myOnClickListenr = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// btn_back is the only view this listener is set on, so the check always matches here.
			if(v==btn_back){
				finish();
			}
		}
	};
}
