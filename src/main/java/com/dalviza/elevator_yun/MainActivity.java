/*
 * Hosts a four-tab screen: a ViewPager of four fragments with clickable tab labels, icon strips
 * and a sliding underline, plus one spinner whose entries are rebuilt for each tab and which point
 * that tab's fragment at a server page built from SID.ip and LoginActivity.sid. A DrawerLayout
 * adds a left menu that scales and shifts the content as it slides. onCreate wires these in a
 * fixed order, because the page listener reads listPosition from InitWidth and listTab from
 * InitTextView, and the drawer listener needs mDrawerLayout from initView. currIndex is the state
 * shared across calls, tracking which tab the underline currently sits under.
 */
package com.dalviza.elevator_yun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solledor.elevator_maint.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
	private ImageView l1, l2, l3, l4;
	private ViewPager mPager;
	/**
	 * Keeps the fragment instances themselves so the spinner handlers can reach tabs 2 to 4 by
	 * index 1 to 3 and call their myWebView.
	 */
	private ArrayList<Fragment> fragmentsList;
	private ImageView ivBottomLine;
	private TextView t1, t2, t3, t4;
	private DrawerLayout mDrawerLayout;
	/**
	 * Index of the tab the underline and highlighted label belong to; onPageSelected reads it as
	 * the animation start and then overwrites it.
	 */
	private int currIndex = 0;
	/**
	 * Left x offsets of the underline per tab, filled once by InitWidth; onPageSelected indexes it
	 * with page numbers 0 to 3.
	 */
	private List<Integer> listPosition = new ArrayList<Integer>();
	/**
	 * Tab labels in page order, so onPageSelected can recolour the old and new tab by index.
	 */
	private List<TextView> listTab = new ArrayList<TextView>();

	LinearLayout layout1, layout2, layout3, layout4;
	TextView textView;
	private Button p1,map;
	private Spinner spinner;
	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jy_activity_main);
		p1 = (Button) findViewById(R.id.p1);
		map = (Button) findViewById(R.id.map);
		l1 = (ImageView)findViewById(R.id.im1);
		l2 = (ImageView)findViewById(R.id.im2);
		l3 = (ImageView)findViewById(R.id.im3);
		l4 = (ImageView)findViewById(R.id.im4);
		layout1 = (LinearLayout)findViewById(R.id.lt111);
		layout2 = (LinearLayout)findViewById(R.id.tl222);
		layout3 = (LinearLayout)findViewById(R.id.lt333);
		layout4 = (LinearLayout)findViewById(R.id.lt444);
		
		textView = (TextView)findViewById(R.id.textview_one);
		spinner = (Spinner) findViewById(R.id.spinner1);
		// Starts with the first tab's icon and strip in their selected look, matching the pager's
		// initial page 0.
		l1.setBackground(getResources().getDrawable(R.drawable.jy_jkgl));
		layout1.setBackground(getResources().getDrawable(R.color.white));
		
		// Builds the first tab's spinner entries before any tab is clicked; a tab click later
		// replaces them.
		OneSpinner();
		
		map.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Map.class);
				startActivity(intent);
				// Finishing here means Back from the map screen does not return to this activity.
				finish();
			}
		});
		// InitWidth must run before InitViewPager, and initView before initEvents, since the later
		// calls use what the earlier ones set.
		InitWidth();
		initView();
		initEvents();
		InitTextView();
		InitViewPager();
		
		p1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
				// The right drawer stays locked closed except after this button opens the menu;
				// onDrawerClosed locks it again.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.RIGHT);
				p1.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Does what p1's click handler does, but leaves p1 visible.
	 */
	public void OpenRightMenu(View v) {
		mDrawerLayout.openDrawer(Gravity.LEFT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.RIGHT);
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				// Branch chosen by the drawer view's tag, so each drawer view needs one; any tag
				// but "LEFT" takes the right-side path.
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;
					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					// Pushes content right by up to 1.5 menu widths: with a 400 px menu at full
					// open that is 600 px, at half open 300 px.
					ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth()
							* (1 - scale) * 1.5f);
					// Pivot on the left edge, vertical middle, so the shrinking content stays
					// anchored next to the menu.
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				} else {
					// For the right drawer the content moves left by exactly the revealed menu
					// width and shrinks toward its right edge.
					ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}
			@Override
			public void onDrawerOpened(View drawerView) {
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				// Restores the button p1's handler hid and re-locks the right drawer, returning to
				// the state initView sets.
				p1.setVisibility(View.VISIBLE);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED
						,Gravity.RIGHT	);
			}
		});
	}

	private void initView() {
		p1.setVisibility(View.VISIBLE);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Only the right drawer is locked; the left one keeps its default mode.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.tv_tab_1);
		t2 = (TextView) findViewById(R.id.tv_tab_2);
		t3 = (TextView) findViewById(R.id.tv_tab_3);
		t4 = (TextView) findViewById(R.id.tv_tab_4);
		// Each listener carries its tab's page index, which MyOnClickListener uses for the pager
		// and for picking the spinner set.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		listTab.add(t1);
		listTab.add(t2);
		listTab.add(t3);
		listTab.add(t4);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Stops parent views from stealing the drag while it moves and releases that hold
				// on cancel.
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mPager.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					mPager.requestDisallowInterceptTouchEvent(false);
					break;

				}
				// Returning true consumes every touch, so the pager's own touch handling never
				// sees them and pages change through tab clicks.
				return true;

			}
		});
		fragmentsList = new ArrayList<Fragment>();
		Fragment fragment_1 = new Fragment_1();
		Fragment fragment_2 = new Fragment_2();
		Fragment fragment_3 = new Fragment_3();
		Fragment fragment_4 = new Fragment_4();
		fragmentsList.add(fragment_1);
		fragmentsList.add(fragment_2);
		fragmentsList.add(fragment_3);
		fragmentsList.add(fragment_4);

		// getItem hands back the prebuilt instances in order, so page n is always fragmentsList
		// entry n.
		mPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentsList.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return fragmentsList.get(arg0);
			}
		});
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg) {
				// Slides the underline between the two stored offsets; on a 1080 px screen going
				// from tab 0 to tab 2 moves it from 0 to 540 px.
				Animation animation = new TranslateAnimation(
						listPosition.get(currIndex), listPosition.get(arg), 0,0);
				listTab.get(currIndex).setTextColor(getResources().getColor(R.color.black));
				listTab.get(arg).setTextColor(getResources().getColor(R.color.backgroud_g));
				currIndex = arg;
				// Fill-after keeps the line at its end position, since the animation does not move
				// the view itself.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

			/**
			 * Position 0 to 4 picks a page for Fragment_1 through its static str and loadPage;
			 * position 5 opens the video activity and closes this one. The order of data_list
			 * entries must match these index checks.
			 */
			public void OneSpinner() {
		data_list = new ArrayList<String>();
		data_list.add("我关注的电梯");
		data_list.add("实时数据监测");
		data_list.add("实时故障监测");
		data_list.add("实时检修监测");
		data_list.add("电梯信息列表");
		data_list.add("电梯视频监控");
		arr_adapter= new ArrayAdapter<String>(this, R.layout.jy_kkk111, data_list);
		arr_adapter.setDropDownViewResource(R.layout.jy_kkk);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
		    @Override  
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
		    	
		        spinner.getSelectedItem().toString();
		        System.out.println(arg2);
		        arg0.setVisibility(View.VISIBLE);
		        if(arg2==1){
		        	// The session id from LoginActivity is sent as the sid query parameter on
		        	// every page request.
		        	Fragment_1.str="http://"+SID.ip+"/juli/monitor/data_monitor.jsp?sid="+LoginActivity.sid;
		        	Fragment_1.loadPage();
		        }
		        if(arg2==0){
		        	Fragment_1.str="http://"+SID.ip+"/juli/elevator/my_favorite.jsp?sid="+LoginActivity.sid;
		        	Fragment_1.loadPage();
		        }
		        if(arg2==2){
		        	Fragment_1.str="http://"+SID.ip+"/juli/monitor/fail_monitor.jsp?sid="+LoginActivity.sid;
		        	Fragment_1.loadPage();
		        }
		        if(arg2==3){
		        	Fragment_1.str="http://"+SID.ip+"/juli/monitor/check_monitor.jsp?sid="+LoginActivity.sid;
		        	Fragment_1.loadPage();
		        }
		        if(arg2==4){
		        	Fragment_1.str="http://"+SID.ip+"/juli/elevator/elevInfo_list.jsp?sid="+LoginActivity.sid;
		        	Fragment_1.loadPage();
		        }
		        if(arg2==5){
		    		Intent intent = new Intent(MainActivity.this, Mp4Avtivity.class);
		    		startActivity(intent);
		    		finish();
		        }
		        
		        
		    }  
		    @Override  
		    public void onNothingSelected(AdapterView<?> arg0) {} 
		});
	}
	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		// Only delegates, so key handling is the default.
		return super.onKeyDown(code, event);
	}

	/**
	 * Sets the second tab's spinner; each choice stores a page address in Fragment_2.str and loads
	 * it in the fragment held at index 1.
	 */
	public void TwoSpinner() {
		data_list = new ArrayList<String>();
		data_list.add("电梯维保信息");
		data_list.add("电梯站点信息");
		data_list.add("维保班组管理");
		arr_adapter= new ArrayAdapter<String>(this, R.layout.jy_kkk111, data_list);
		arr_adapter.setDropDownViewResource(R.layout.jy_kkk);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
		    @Override  
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
		        if(arg2==0){
		        	Fragment_2.str="http://"+SID.ip+"/juli/maintenance/maintInfo_list.jsp?sid="+LoginActivity.sid;
		        }
		        if(arg2==1){
		        	Fragment_2.str="http://"+SID.ip+"/juli/maintenance/site_list.jsp?sid="+LoginActivity.sid;
		        }
		        if(arg2==2){
		        	Fragment_2.str="http://"+SID.ip+"/juli/maintenance/team_list.jsp?sid="+LoginActivity.sid;
		        }
		        ((Fragment_2) fragmentsList.get(1)).myWebView.loadUrl(Fragment_2.str);
		    } 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * A single entry, so position 0 is the only one that loads a page, into the fragment at index
	 * 2.
	 */
	public void ThreeSpinner() {
		data_list = new ArrayList<String>();
		data_list.add("历史事件");
		arr_adapter= new ArrayAdapter<String>(this, R.layout.jy_kkk111, data_list);
		arr_adapter.setDropDownViewResource(R.layout.jy_kkk);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
		    @Override  
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
		    	
		        spinner.getSelectedItem().toString();
		        System.out.println(arg2);
		        arg0.setVisibility(View.VISIBLE);
		        if(arg2==0){
		        	Fragment_3.str="http://"+SID.ip+"/juli/event/history_event_list.jsp?sid="+LoginActivity.sid;
		        	((Fragment_3) fragmentsList.get(2)).myWebView.loadUrl(Fragment_3.str);
		        }
		    } 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	/**
	 * A single entry, so position 0 is the only one that loads a page, into the fragment at index
	 * 3.
	 */
	public void FourSpinner() {
		data_list = new ArrayList<String>();
		data_list.add("档案管理");
		arr_adapter= new ArrayAdapter<String>(this, R.layout.jy_kkk111, data_list);
		arr_adapter.setDropDownViewResource(R.layout.jy_kkk);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
		    @Override  
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
		        if(arg2==0){
		        	Fragment_4.str="http://"+SID.ip+"/juli/archives/fileInfo_list.jsp?sid="+LoginActivity.sid;
		        	((Fragment_4) fragmentsList.get(3)).myWebView.loadUrl(Fragment_4.str);
		        }
		    } 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Splits the screen width into four equal tab slots; with 1080 px the list becomes 0, 270,
		// 540, 810, 1080.
		int screenW = dm.widthPixels;
		listPosition.add(0);
		int position_1 = screenW / 4;
		listPosition.add(position_1);
		listPosition.add(position_1 * 2);
		listPosition.add(position_1 * 3);
		listPosition.add(position_1 * 4);
	}

	/**
	 * Tab click handler: switches the page without a smooth scroll, gives only the clicked tab the
	 * selected icon and white strip, and rebuilds the spinner for that tab.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;
		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// A page change here also fires onPageSelected, which moves the underline and
			// recolours the labels.
			mPager.setCurrentItem(index,false);
			if(index==0){
				// The map button only shows on the first tab and is hidden on every other tab.
				map.setVisibility(View.VISIBLE);
				OneSpinner();
				l1.setBackground(getResources().getDrawable(R.drawable.jy_jkgl));
				layout1.setBackground(getResources().getDrawable(R.color.white));
				
			}
			else{
				l1.setBackground(getResources().getDrawable(R.drawable.jy_jkglm));
				layout1.setBackground(getResources().getDrawable(R.color.lightwhite));
				map.setVisibility(View.INVISIBLE);
			}
			if(index==1){
				
				l2.setBackground(getResources().getDrawable(R.drawable.jy_wbgll));
				layout2.setBackground(getResources().getDrawable(R.color.white));
				TwoSpinner();
			}
			else{
				l2.setBackground(getResources().getDrawable(R.drawable.jy_wbgl));
				layout2.setBackground(getResources().getDrawable(R.color.lightwhite));
			}
			
			if(index==2){
				l3.setBackground(getResources().getDrawable(R.drawable.jy_sjgll));
				layout3.setBackground(getResources().getDrawable(R.color.white));
				ThreeSpinner();
			}
			else{
				l3.setBackground(getResources().getDrawable(R.drawable.jy_sjgl));
				layout3.setBackground(getResources().getDrawable(R.color.lightwhite));
			}
			
			if(index==3){
				l4.setBackground(getResources().getDrawable(R.drawable.jy_dagll));
				layout4.setBackground(getResources().getDrawable(R.color.white));
				FourSpinner();
			}else{
				l4.setBackground(getResources().getDrawable(R.drawable.jy_dagl));
				layout4.setBackground(getResources().getDrawable(R.color.lightwhite));
			}
		}
	};
}
