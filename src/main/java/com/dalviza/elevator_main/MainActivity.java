/*
 * Builds the home screen as a swipeable pager with one page for each subsystem that
 * MainSession.SystemInfo marks "on", added in the order sales, maintenance, trade center. addPage
 * appends each page's view, title, bottom-button icon pair, label and indicator dot to parallel
 * lists, so a list position equals the pager position. selectPage reads those lists to restyle the
 * title, dots and buttons whenever the pager changes page. The maintenance page also carries an
 * attendance button, and updateImage sets its icon and label from the stored currentState.
 */
package com.dalviza.elevator_main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_main.utils.dialog.AttDialog;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.employee.EmployeeInforActivity;
import com.dalviza.elevator_yun.Activity_DangAn_4;
import com.dalviza.elevator_yun.Activity_JianKong_1;
import com.dalviza.elevator_yun.Activity_ShiJian_3;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MainActivity
 * @Description: 单点登录后的主界面：账号开通的每个子系统（销售、维保、交易中心）一页
 */
public class MainActivity extends BaseActivity {

	private TextView title;					//标题
	private ViewPager viewPager;			//子系统页面
	private LinearLayout dotLayout;			//页面指示点
	/**
	 * Parallel lists filled only by addPage: index i in each one describes the same page, and that
	 * index is also its pager position.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private List<Integer> pageTitles = new ArrayList<Integer>();
	private List<ImageView> pageImgs = new ArrayList<ImageView>();		//底部按钮图标
	private List<TextView> pageTxts = new ArrayList<TextView>();		//底部按钮文字
	private List<int[]> pageIcons = new ArrayList<int[]>();			//底部按钮图标[未选中,选中]
	private List<ImageView> dots = new ArrayList<ImageView>();

	private WB_Main_View wbMainView;		//维保页
	/**
	 * Stays null when the maintenance subsystem is off; updateImage returns early in that case.
	 */
	private ImageButton imgbtn_attend;		//考勤状态按钮
	private TextView txt_attend;			//考勤状态文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_main);
		title = (TextView) findViewById(R.id.m_main_title);
		viewPager = (ViewPager) findViewById(R.id.m_main_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.m_main_dot);

		//子系统开通信息：登录时保存在MainSession和userInfo中
		UserInfo userinfo = new UserInfo();
		// Index i of MainSession.SystemInfo pairs with systemKeys[i], and the checks below read 0
		// as maintenance, 1 as sales and 2 as trade center. Only null slots are refilled from the
		// stored user info, so values already in the session are kept.
		String[] systemKeys = { "oneSystem", "twoSystem", "threeSysten" };
		for (int i = 0; i < systemKeys.length; i++) {
			if (MainSession.SystemInfo[i] == null) {
				MainSession.SystemInfo[i] = userinfo.getUserInfo_String(systemKeys[i]);
			}
		}

		//销售
		if ("on".equals(MainSession.SystemInfo[1])) {
			SL_Main_View slMainView = new SL_Main_View(this);
			addPage(slMainView.getView(), R.string.m_main_btn_sl, R.id.line_btn_m_main_sl,
					R.id.line_btn_m_main_sl_img, R.id.line_btn_m_main_sl_txt,
					R.drawable.icon_btn_bg_main_sl, R.drawable.icon_btn_bg_main_sl_selected);
		} else {
			// A switched-off subsystem only hides its bottom button; no page, dot or list entry is
			// made for it.
			findViewById(R.id.line_btn_m_main_sl).setVisibility(View.GONE);
		}

		//维保
		if ("on".equals(MainSession.SystemInfo[0])) {
			wbMainView = new WB_Main_View(this);
			// WB_Main_View gets the saved state before its view is taken, and the attendance
			// controls are looked up inside that view rather than in the activity layout.
			wbMainView.onCreate(savedInstanceState);
			View wbView = wbMainView.getView();
			imgbtn_attend = (ImageButton) wbView.findViewById(R.id.imgbtn_main_wb_attend);
			txt_attend = (TextView) wbView.findViewById(R.id.txt_main_wb_attend);
			imgbtn_attend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AttDialog(MainActivity.this, R.style.dialog_m_attend).show();
				}
			});
			addPage(wbView, R.string.m_main_btn_wb, R.id.line_btn_m_main_wb,
					R.id.line_btn_m_main_wb_img, R.id.line_btn_m_main_wb_txt,
					R.drawable.icon_btn_bg_main_wb, R.drawable.icon_btn_bg_main_wb_selected);
			// Runs after imgbtn_attend and txt_attend are assigned, so the current attendance
			// state shows at once.
			updateImage();
		} else {
			findViewById(R.id.line_btn_m_main_wb).setVisibility(View.GONE);
		}

		//交易中心（巨立云）
		if ("on".equals(MainSession.SystemInfo[2])) {
			addPage(initJyView(), R.string.m_main_btn_jy, R.id.line_btn_m_main_jy,
					R.id.line_btn_m_main_jy_img, R.id.line_btn_m_main_jy_txt,
					R.drawable.icon_btn_bg_main_jy, R.drawable.icon_btn_bg_main_jy_selected);
		} else {
			findViewById(R.id.line_btn_m_main_jy).setVisibility(View.GONE);
		}

		//我的：员工信息
		findViewById(R.id.line_btn_m_main_my).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, EmployeeInforActivity.class);
				startActivity(intent);
			}
		});

		// The adapter hands out the prebuilt views from pageViews, and isViewFromObject matches by
		// identity because instantiateItem returns the view itself as its key.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// With at most three pages, a limit of 2 keeps every page attached, so no page is
		// destroyed and rebuilt when the user swipes.
		viewPager.setOffscreenPageLimit(2);	//三个子系统页面都保留
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		// Styles the first page at start, because onPageSelected does not fire for the initial
		// position; with no subsystem on, it shows the app name instead.
		selectPage(0);
	}

	/**
	 * 添加一个子系统页面和它的底部按钮
	 */
	private void addPage(View page, int titleId, int btnId, int imgId, int txtId, int icon, int iconSelected) {
		// index is read before the page is added, so the button's listener jumps to the position
		// this page takes in the pager.
		final int index = pageViews.size();
		pageViews.add(page);
		pageTitles.add(titleId);
		// The bottom-button views come from the activity layout, not from the page view.
		pageImgs.add((ImageView) findViewById(imgId));
		pageTxts.add((TextView) findViewById(txtId));
		pageIcons.add(new int[] { icon, iconSelected });
		findViewById(btnId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		});
		ImageView dot = new ImageView(this);
		dot.setImageResource(R.drawable.m_icon_view_dot);
		dot.setPadding(5, 0, 5, 0);
		dotLayout.addView(dot);
		dots.add(dot);
	}

	/**
	 * 选中页面：标题、指示点、底部按钮
	 */
	private void selectPage(int position) {
		// Covers selectPage(0) when no subsystem is on: the title falls back to the app name and
		// nothing else is styled.
		if (position >= pageViews.size()) {
			title.setText(R.string.app_name);
			return;
		}
		title.setText(pageTitles.get(position));
		for (int i = 0; i < pageViews.size(); i++) {
			boolean selected = i == position;
			dots.get(i).setImageResource(selected ? R.drawable.m_icon_view_dot_select : R.drawable.m_icon_view_dot);
			// pageIcons holds {unselected, selected}, so the current page picks index 1 and every
			// other page picks index 0.
			pageImgs.get(i).setImageResource(pageIcons.get(i)[selected ? 1 : 0]);
			pageTxts.get(i).setTextColor(getResources().getColor(
					selected ? R.color.color_font_main_label_selected : R.color.color_font_main_label_noselected));
		}
	}

	/**
	 * 交易中心页：监控、事件、档案
	 */
	private View initJyView() {
		View jyView = LayoutInflater.from(this).inflate(R.layout.m_activity_jy_main, null);
		GridView gridview = (GridView) jyView.findViewById(R.id.m_jy_gridview);
		List<Map<String, Object>> meumList = new ArrayList<Map<String, Object>>();
		int[] images = { R.drawable.icon_bg_btn_main_jy_jiankong, R.drawable.icon_bg_btn_main_jy_guanli,
				R.drawable.icon_bg_btn_main_jy_dangan };
		// texts and images line up by index, and grid positions 0, 1 and 2 open the monitoring,
		// event and archive screens in the switch below.
		String[] texts = { "监控管理", "事件管理", "档案管理" };
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", images[i]);
			map.put("ItemText", texts[i]);
			meumList.add(map);
		}
		gridview.setAdapter(new SimpleAdapter(this, meumList, R.layout.wb_main_item,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText }));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:
					intent.setClass(MainActivity.this, Activity_JianKong_1.class);
					break;
				case 1:
					intent.setClass(MainActivity.this, Activity_ShiJian_3.class);
					break;
				// Any position beyond 1 opens the archive screen.
				default:
					intent.setClass(MainActivity.this, Activity_DangAn_4.class);
					break;
				}
				startActivity(intent);
			}
		});
		return jyView;
	}

	/**
	 * 按保存的考勤状态（currentState：10签到、20待命、30离线）更新维保页的考勤按钮；
	 * 考勤线程中调用，切换到UI线程执行
	 */
	public void updateImage() {
		// Posted to the UI thread because callers may run on another thread; the null check covers
		// the case where the maintenance page was never built.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (imgbtn_attend == null) {
					return;
				}
				// Reads the saved state again on every call: "10" shows online, "20" shows
				// standby, and anything else, including null, shows the clock-in look.
				String currentState = new UserInfo().getUserInfo_String("currentState");
				if ("10".equals(currentState)) {
					imgbtn_attend.setImageResource(R.drawable.icon_btn_main_wb_attend_zaixian);
					txt_attend.setText("在线");
					txt_attend.setTextColor(getResources().getColor(R.color.color_font_main_wb_attend_zaixian));
				} else if ("20".equals(currentState)) {
					imgbtn_attend.setImageResource(R.drawable.icon_btn_main_wb_attend_daiming);
					txt_attend.setText("待命");
					txt_attend.setTextColor(getResources().getColor(R.color.color_font_main_wb_attend_daiming));
				} else {
					imgbtn_attend.setImageResource(R.drawable.icon_btn_main_wb_attend_daka);
					txt_attend.setText("打卡");
					txt_attend.setTextColor(getResources().getColor(R.color.color_font_main_wb_attend_daka));
				}
			}
		});
	}
}
