/*
 * Tests the repair orders under 我的待办 → 维修: the grouping of the list and its count badge, starting
 * an order and finishing it with assistants, pausing, refusing, the elevator's repair history, and
 * the list emptying when the last order goes. Several tests open a second activity from the same
 * intent before the first one acts, then repeat the action there and check that a refusal toast
 * appears and the screen stays open. Results are checked on screen and through Maint.bill, and
 * each test builds on fixed order ids such as 2001, 2004 and 2006.
 */
package com.dalviza.elevator_maint.module.wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.module.OrderAssistsActivity;
import com.dalviza.elevator_maint.module.order_history.HistoryOrderContentActivity;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepairOrdersTest {

	@Before
	public void setUp() {
		// Runs before every test; all the ids and names asserted below depend on it.
		Run.standIn();
	}

	/** 我的待办 → 维修: the list of the worker's open repair orders. */
	static ListView repairList() throws Exception {
		WaitActivity wait = (WaitActivity) Maint.tile(1);
		wait.findViewById(R.id.btn_weixiu_wait).performClick();
		Wait_Wx_Activity list = Maint.next();
		ListView view = (ListView) list.findViewById(R.id.listview_wait);
		Run.until(() -> view.getAdapter() != null && view.getVisibility() == View.VISIBLE);
		return view;
	}

	@Test
	public void pendingCountIsTheRepairListAndHeadersOpenNothing() throws Exception {
		WaitActivity wait = (WaitActivity) Maint.tile(1);
		TextView count = (TextView) wait.findViewById(R.id.count_weixiu);
		// The badge is checked only once it is visible, which happens after the orders have
		// loaded.
		Run.until(() -> count.getVisibility() == View.VISIBLE);
		wait.findViewById(R.id.btn_weixiu_wait).performClick();
		Wait_Wx_Activity screen = Maint.next();
		ListView list = (ListView) screen.findViewById(R.id.listview_wait);
		Run.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);

		// 待接受 first, then a header and 处理中, then a header and 已暂停
		List<HashMap<String, Object>> rows = Maint.rows(list);
		StringBuilder order = new StringBuilder();
		int orders = 0;
		for (HashMap<String, Object> row : rows) {
			String status = (String) row.get("statusName");
			// Appends a status only when it differs from the one last appended, so runs collapse:
			// rows 待接受, 待接受, 分组, 处理中 give "待接受,分组,处理中".
			if (order.length() == 0 || !order.toString().endsWith(status)) order.append(order.length() == 0 ? "" : ",").append(status);
			// Header rows are not counted, so orders is the number of real orders the badge must
			// show.
			if (!"分组".equals(status)) orders++;
		}
		assertEquals("待接受,分组,处理中,分组,已暂停", order.toString());
		assertEquals(String.valueOf(orders), count.getText().toString());

		Maint.tapRow(list, Maint.find(list, "statusName", "分组"));
		// A header row starts no activity when tapped.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void startRepairOrderAndFinishWithAssistants() throws Exception {
		ListView list = repairList();
		Maint.tapRow(list, Maint.find(list, "id", "2001"));
		OrderWeixiuContentActivity detail = Maint.next();
		TextView company = (TextView) detail.findViewById(R.id.txt_wb_order_username);
		// The detail fills in after it opens, so the company name is the sign that the order has
		// loaded.
		Run.until(() -> "建国大厦物业".equals(company.getText().toString()));
		assertEquals("执行", ((TextView) detail.findViewById(R.id.btn_order_do)).getText().toString());

		detail.findViewById(R.id.btn_order_do).performClick();
		OrderWeixiuDoActivity work = Maint.next();
		// Pressing 执行 already moves the order to 处理中 on the server, before the report is filled
		// in.
		assertEquals("处理中", Maint.bill("2001").getString("statusName"));
		assertEquals("DT-1001", ((TextView) work.findViewById(R.id.elevator)).getText().toString());
		((EditText) work.findViewById(R.id.localdescription)).setText("门机皮带 老化");
		((EditText) work.findViewById(R.id.makesteps)).setText("更换皮带");
		// This radio choice is stored as faulyquality 部件问题, as the check below shows.
		work.findViewById(R.id.relat_wb_wait_order_do_radio_3).performClick();
		((EditText) work.findViewById(R.id.result)).setText("运行正常");
		work.findViewById(R.id.btn_order_finish).performClick();

		OrderAssistsActivity assists = Maint.next();
		// Opened before the first submit, so it still offers to finish the order after the order
		// has been completed.
		Activity again = Run.open(new Intent(assists.getIntent()));	// the same order on a second screen
		((EditText) assists.findViewById(R.id.assist)).setText("李四");
		assists.findViewById(R.id.btn_order_assist_submit).performClick();
		// A successful submit closes the assists screen; the test waits for that before reading
		// the toast.
		Run.until(assists::isFinishing);
		assertEquals("报告提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", Maint.bill("2001").getString("statusName"));
		assertEquals("门机皮带 老化|部件问题|李四", Maint.bill("2001").getString("localdescription") + "|"
				+ Maint.bill("2001").getString("faulyquality") + "|" + Maint.bill("2001").getString("assists"));
		// Once finished, the order is missing from the first id listing and present in the second.
		assertFalse(Maint.billIds(9, 39, 10).contains("2001 "));
		assertTrue(Maint.billIds(31, 51, 10).contains("2001 "));

		// finished once, the server refuses to finish it again: the second screen stays and says so
		again.findViewById(R.id.btn_order_assist_submit).performClick();
		// The refusal arrives asynchronously, so the test waits for the toast and does not read it
		// at once.
		Run.until(() -> "报告提交失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void pauseRepairOrderMovesItToPaused() throws Exception {
		ListView list = repairList();
		Maint.tapRow(list, Maint.find(list, "id", "2006"));
		OrderWeixiuDoActivity work = Maint.next();
		// A second screen on the same order, opened before the first pause so it can try the pause
		// again.
		OrderWeixiuDoActivity other = Run.open(new Intent(work.getIntent()));	// the same order on a second screen
		work.findViewById(R.id.btn_order_zanting).performClick();
		// A successful pause closes the work screen.
		Run.until(work::isFinishing);
		assertEquals("已暂停", Maint.bill("2006").getString("statusName"));

		// paused once, the server refuses to pause it again: the second screen stays and says so
		other.findViewById(R.id.btn_order_zanting).performClick();
		Run.until(() -> "暂停失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(other.isFinishing());

		// 已暂停 opens the detail with 继续 and no refusal
		ListView again = repairList();
		Maint.tapRow(again, Maint.find(again, "id", "2006"));
		OrderWeixiuContentActivity detail = Maint.next();
		assertEquals("继续", ((TextView) detail.findViewById(R.id.btn_order_do)).getText().toString());
		// A paused order cannot be refused from its detail screen.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_order_refuse).getVisibility());
	}

	@Test
	public void orderTakenAwayIsNotStarted() throws Exception {
		ListView list = repairList();
		Maint.tapRow(list, Maint.find(list, "id", "1006"));
		OrderWeixiuContentActivity detail = Maint.next();
		// The elevator number marks that the detail has loaded before the start is attempted.
		Run.until(() -> "DT-1002".equals(((TextView) detail.findViewById(R.id.txt_wb_order_elevatornumber_zhen)).getText().toString()));

		Maint.startRefused(detail, "1006");
	}

	@Test
	public void refusedOrderLeavesTheListWithItsReason() throws Exception {
		ListView list = repairList();
		Maint.tapRow(list, Maint.find(list, "id", "2004"));
		OrderWeixiuContentActivity detail = Maint.next();
		detail.findViewById(R.id.btn_order_refuse).performClick();
		OrderWeixiuRefuseYuanActivity refuse = Maint.next();
		((EditText) refuse.findViewById(R.id.result)).setText("不在 我的 片区 & 请改派");
		refuse.findViewById(R.id.btn_order_refuse_submit).performClick();
		Run.until(refuse::isFinishing);

		// The reason is stored as typed, spaces and & included.
		assertEquals("不在 我的 片区 & 请改派", Maint.bill("2004").getString("refuseReason"));
		ListView again = repairList();
		// A refused order is gone from a freshly loaded list, so find returns -1.
		assertEquals(-1, Maint.find(again, "id", "2004"));
	}

	@Test
	public void elevatorRepairHistoryOpensItsDetail() throws Exception {
		ListView list = repairList();
		Maint.tapRow(list, Maint.find(list, "id", "2007"));
		OrderWeixiuContentActivity detail = Maint.next();
		Run.until(() -> "DT-1001".equals(((TextView) detail.findViewById(R.id.txt_wb_order_elevatornumber_zhen)).getText().toString()));
		detail.findViewById(R.id.btn_order_history).performClick();
		// Run.create gives a controller not yet started, which lets the test see the screen before
		// its data arrives.
		ActivityController<EleWXHistoryListActivity> history = Run.create(Run.nextStarted());
		ListView rows = (ListView) history.get().findViewById(R.id.listview);
		assertNull(rows.getAdapter());	// the screen is up before the history arrives
		// Finishing the lifecycle is what leads to the history arriving, so the adapter is awaited
		// only after this.
		history.start().postCreate(null).resume().visible();
		Run.until(() -> rows.getAdapter() != null);
		// The first history row belongs to the elevator of order 2007.
		assertEquals("DT-1001", Maint.rows(rows).get(0).get("elevatorNumber"));
		Maint.tapRow(rows, Maint.find(rows, "id", "2005"));
		Intent open = Run.nextStarted();
		assertEquals(HistoryOrderContentActivity.class.getName(), open.getComponent().getClassName());
		// A history row opens the order's detail, passing its id as order_id.
		assertEquals("2005", open.getStringExtra("order_id"));
	}

	@Test
	public void historyOrderDetailFillsInWhenTheOrderArrives() throws Exception {
		Activity home = Run.signIn("wangqiang", "123456");
		// Created straight from an intent with order_id, without going through the list.
		ActivityController<EleWXHistoryContentActivity> detail = Run.create(new Intent(home, EleWXHistoryContentActivity.class).putExtra("order_id", "2005"));
		TextView number = (TextView) detail.get().findViewById(R.id.txt_wb_order_elevatornumber_zhen);
		assertEquals("", number.getText().toString());	// the screen is up before the order arrives
		detail.start().postCreate(null).resume().visible();
		Run.until(() -> "DT-1001".equals(number.getText().toString()));
		// The order number view is filled from the same loaded order as the elevator number.
		assertEquals("WX20261101005", ((TextView) detail.get().findViewById(R.id.txt_wb_order_elevatornumber)).getText().toString());
	}

	@Test
	public void lastRepairOrderGoneHidesTheCountAndEmptiesTheList() throws Exception {
		Activity home = Run.signIn("zhaolei", "123456");	// one repair order to receive
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 1, 1);
		ActivityController<WaitActivity> wait = Robolectric.buildActivity(WaitActivity.class, Run.nextStarted()).setup();
		TextView count = (TextView) wait.get().findViewById(R.id.count_weixiu);
		// zhaolei has one repair order, so the badge must show 1.
		Run.until(() -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));
		wait.get().findViewById(R.id.btn_weixiu_wait).performClick();
		// A controller again, so the list can be resumed after the refusal.
		ActivityController<Wait_Wx_Activity> repairs = Robolectric.buildActivity(Wait_Wx_Activity.class, Run.nextStarted()).setup();
		ListView list = (ListView) repairs.get().findViewById(R.id.listview_wait);
		Run.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		Maint.tapRow(list, Maint.find(list, "id", "3001"));
		OrderWeixiuContentActivity detail = Maint.next();
		detail.findViewById(R.id.btn_order_refuse).performClick();
		OrderWeixiuRefuseYuanActivity refuse = Maint.next();
		((EditText) refuse.findViewById(R.id.result)).setText("不在我的片区");
		refuse.findViewById(R.id.btn_order_refuse_submit).performClick();
		Run.until(refuse::isFinishing);

		repairs.pause().resume();	// back on the list: nothing left, the loading ends
		// Resuming reloads the list; the progress bar going away marks the end of that load, and
		// only then is the empty list checked.
		Run.until(() -> repairs.get().findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals(View.GONE, list.getVisibility());
		wait.pause().resume();	// back on 我的待办: no repair count
		// Resuming 我的待办 reloads the count, and with no orders left the badge is hidden.
		Run.until(() -> count.getVisibility() == View.GONE);
	}
}
