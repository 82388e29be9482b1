package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.ActPlanActivity;
import com.dalviza.elevator_sale.activity.ActPlanDetailActivity;
import com.dalviza.elevator_sale.activity.MyActivityAndRecord;
import com.dalviza.elevator_sale.activity.MyPlanActivity;
import com.dalviza.elevator_sale.activity.NewPlanActivity;
import com.dalviza.elevator_sale.bean.PlanListWeekAdapter;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.utils.NetworkUtils;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** Signs in and goes home → sales page → activity menu → plans; returns the plan groups screen. */
	static Activity planGroups(String user) throws Exception {
		Activity home = Run.signIn(user, "123456");
		home.findViewById(R.id.myactRelative).performClick();
		Activity menu = Run.open(Run.nextStarted());
		assertTrue(menu instanceof MyActivityAndRecord);
		ListView list = (ListView) menu.findViewById(R.id.activityList);
		list.performItemClick(null, 0, 0);
		Activity groups = Run.open(Run.nextStarted());
		assertTrue(groups instanceof MyPlanActivity);
		ListView groupList = (ListView) groups.findViewById(R.id.activityList);
		Run.until(() -> groupList.getAdapter() != null);
		return groups;
	}

	/** The calendar (week view) from the plan groups, once its Monday list is loaded. */
	static Activity calendar(String user) throws Exception {
		Activity groups = planGroups(user);
		((ListView) groups.findViewById(R.id.activityList)).performItemClick(null, 0, 0);
		Activity cal = Run.open(Run.nextStarted());
		assertTrue(cal instanceof ActPlanActivity);
		Run.until(() -> ((ListView) cal.findViewById(R.id.monplans_listview)).getAdapter() != null);
		return cal;
	}

	static final String NONE = "今天没有计划 |";

	static String day(Activity a, int listId) {
		return Run.texts(a.findViewById(listId));
	}

	@Test
	public void planGroupsListThePlansAndNewPlan() throws Exception {
		Activity groups = planGroups("lina");
		ListView list = (ListView) groups.findViewById(R.id.activityList);
		assertEquals("我的销售活动计划 | 4 | 新建销售活动计划 |", Run.texts(list));
		list.performItemClick(null, 1, 1);
		Intent intent = Run.nextStarted();
		assertEquals(NewPlanActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("", intent.getStringExtra("date"));
	}

	@Test
	public void weekShowsTheSellersPlansOfMondayToSundayAndPagesByWeek() throws Exception {
		Activity cal = calendar("lina");
		assertTrue(day(cal, R.id.monplans_listview).contains("西湖商场"));
		assertTrue(day(cal, R.id.wedplans_listview).contains("滨江酒店 | 维保业务 | 杭州市滨江区江南大道88号 | 14:00 - 16:30"));
		assertTrue(day(cal, R.id.sunplans_listview).contains("安居置业"));
		assertEquals(NONE, day(cal, R.id.tueplans_listview));
		assertFalse(Run.texts(cal.getWindow().getDecorView()).contains("宁波港物流"));	// next Monday
		LocalDate monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
		assertEquals(String.format("%02d月%02d日", monday.getMonthValue(), monday.getDayOfMonth()),
				((TextView) cal.findViewById(R.id.mondateTextview)).getText().toString());

		cal.findViewById(R.id.next_page).performClick();
		Run.until(() -> day(cal, R.id.monplans_listview).contains("宁波港物流"));
		assertEquals(NONE, day(cal, R.id.sunplans_listview));
		cal.findViewById(R.id.prev_page).performClick();
		Run.until(() -> day(cal, R.id.monplans_listview).contains("西湖商场"));
	}

	@Test
	public void dayViewPagesByDay() throws Exception {
		Activity cal = calendar("lina");
		cal.findViewById(R.id.daybutton).performClick();
		for (int i = LocalDate.now().getDayOfWeek().getValue(); i > 1; i--) {
			Run.until(() -> cal.findViewById(R.id.currentday_listview) != null
					&& ((ListView) cal.findViewById(R.id.currentday_listview)).getAdapter() != null);
			cal.findViewById(R.id.prev_page).performClick();
		}
		Run.until(() -> day(cal, R.id.currentday_listview).contains("西湖商场"));
		assertEquals("星期一", ((TextView) cal.findViewById(R.id.currentweekTextview)).getText().toString());
		cal.findViewById(R.id.next_page).performClick();
		Run.until(() -> NONE.equals(day(cal, R.id.currentday_listview)));
		assertEquals("星期二", ((TextView) cal.findViewById(R.id.currentweekTextview)).getText().toString());

		// 天视图的计划详情返回后：周视图，翻页按周
		cal.findViewById(R.id.prev_page).performClick();
		Run.until(() -> day(cal, R.id.currentday_listview).contains("西湖商场"));
		((ListView) cal.findViewById(R.id.currentday_listview)).performItemClick(null, 0, 0);
		Activity detail = Run.open(Run.nextStarted());
		detail.findViewById(R.id.back).performClick();
		Activity week = Run.open(Run.nextStarted());
		Run.until(() -> day(week, R.id.monplans_listview).contains("西湖商场"));
		week.findViewById(R.id.next_page).performClick();
		Run.until(() -> day(week, R.id.monplans_listview).contains("宁波港物流"));
	}

	/** The sales session ends on the server (logged out elsewhere): its requests are refused from now on. */
	static void endSession() throws Exception {
		NetworkUtils.doHttpGet(Command.getHttpGet(Constants.SEVERVE_URL + "?cmd=logout&sid=" + SESSION.sid));
	}

	/** Pages twice at once: the first new page is left before its reply arrives, the second shows. */
	static void pageTwiceAtOnce(Activity cal, int listId) throws Exception {
		cal.findViewById(R.id.next_page).performClick();
		cal.findViewById(R.id.next_page).performClick();
		Run.until(() -> cal.findViewById(listId) != null && ((ListView) cal.findViewById(listId)).getAdapter() != null);
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();	// the left page's reply comes in too
	}

	@Test
	public void aPageLeftBeforeItsReplyArrivesIsNotFilled() throws Exception {
		Activity cal = calendar("lina");
		cal.findViewById(R.id.daybutton).performClick();
		Run.until(() -> cal.findViewById(R.id.currentday_listview) != null
				&& ((ListView) cal.findViewById(R.id.currentday_listview)).getAdapter() != null);
		endSession();
		pageTwiceAtOnce(cal, R.id.currentday_listview);
		assertEquals(NONE, day(cal, R.id.currentday_listview));

		cal.findViewById(R.id.weekbutton).performClick();
		Run.until(() -> cal.findViewById(R.id.monplans_listview) != null
				&& ((ListView) cal.findViewById(R.id.monplans_listview)).getAdapter() != null);
		pageTwiceAtOnce(cal, R.id.monplans_listview);
		assertEquals(NONE, day(cal, R.id.monplans_listview));
	}

	@Test
	public void swipeDeleteRemovesThePlan() throws Exception {
		Activity cal = calendar("zhangwei");
		ListView thu = (ListView) cal.findViewById(R.id.thuplans_listview);
		assertTrue(thu.getAdapter() instanceof PlanListWeekAdapter);
		assertTrue(day(cal, R.id.thuplans_listview).contains("徐汇住宅"));
		thu.getAdapter().getView(0, null, thu).findViewById(R.id.deleteplan).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认删除计划吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("", day(cal, R.id.thuplans_listview));	// the row goes at once
		Activity again = calendar("zhangwei");
		assertEquals(NONE, day(again, R.id.thuplans_listview));
	}

	@Test
	public void planDetailShowsProjectsAndPersons() throws Exception {
		Activity cal = calendar("lina");
		ListView mon = (ListView) cal.findViewById(R.id.monplans_listview);
		mon.performItemClick(null, 0, 0);
		Intent intent = Run.nextStarted();
		assertEquals("{A1B2C3D4-0001-4000-8000-000000000001}", intent.getStringExtra("planID"));
		Activity detail = Run.open(intent);
		assertTrue(detail instanceof ActPlanDetailActivity);
		Run.until(() -> "关联1个项目".equals(((TextView) detail.findViewById(R.id.rrelateitem_count)).getText().toString()));
		assertEquals("客户拜访", ((TextView) detail.findViewById(R.id.ractivity_type)).getText().toString());
		assertEquals("西湖商场", ((TextView) detail.findViewById(R.id.rcustomer_name)).getText().toString());
		assertEquals("西湖商场扶梯更新 | 30% | 跟踪中 |", Run.texts(detail.findViewById(R.id.rrelateitem_listview)));
		assertEquals("陈刚 ", ((TextView) detail.findViewById(R.id.rparticipate_man)).getText().toString());
		assertEquals("赵敏 ", ((TextView) detail.findViewById(R.id.rnotify_man)).getText().toString());
		assertEquals("王芳 |", Run.texts(detail.findViewById(R.id.dynamiclayout)));
		assertEquals("李娜", ((TextView) detail.findViewById(R.id.rsale_man)).getText().toString());
	}

	@Test
	public void planDetailShowsTheServersRefusal() throws Exception {
		Activity cal = calendar("lina");
		((ListView) cal.findViewById(R.id.monplans_listview)).performItemClick(null, 0, 0);
		Intent intent = Run.nextStarted();
		PersonTest.endSession();
		Run.open(intent);
		Run.until(() -> "操作失败.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
