/*
 * Exercises the maintenance-order flow for a worker: the open orders under 我的待办 → 保养, the order
 * detail and its 执行 button, and the checklist work screen whose row count follows the bill's
 * model. It also covers the item screen, where rows are done by QR scan, photo or 完成, and the
 * finish step through the assistants screen. Results are checked on screen through toasts and
 * dialogs, and on the server by reading the bill back with Maint.bill. Several tests first open
 * the same order on a second screen, so that once the order is finished or paused, a further pause
 * or submit must be refused and that screen kept open.
 */
package com.dalviza.elevator_maint.module.wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.entity.IsCanCheck_BaoYangOrder;
import com.dalviza.elevator_maint.module.OrderWBAssistsActivity;
import com.dalviza.elevator_maint.module.OrderWBFuTiAssistsActivity;
import com.solledor.elevator_maint.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceOrdersTest {

	@Before
	public void setUp() {
		Run.standIn();
		// Mounted storage lets taken photos be saved; one test unmounts it to check the failure
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 我的待办 → 保养: the worker's open maintenance orders. */
	static ListView maintenanceList() throws Exception {
		WaitActivity wait = (WaitActivity) Maint.tile(1);
		wait.findViewById(R.id.btn_weibao_wait).performClick();
		Wait_By_Activity screen = Maint.next();
		ListView list = (ListView) screen.findViewById(R.id.listview_wait);
		// The list is usable only once its adapter is set and it is shown; an empty result keeps
		// it hidden, as noMaintenanceOrdersEndsTheLoading checks.
		Run.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void noMaintenanceOrdersEndsTheLoading() throws Exception {
		Activity home = Run.signIn("zhaolei", "123456");	// no maintenance orders
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 1, 1);
		WaitActivity wait = Maint.next();
		wait.findViewById(R.id.btn_weibao_wait).performClick();
		Wait_By_Activity screen = Maint.next();
		Run.until(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals(View.GONE, screen.findViewById(R.id.listview_wait).getVisibility());
	}

	/** Opens an order of the list: its work screen, through the detail and 继续/执行 when it is not in progress. */
	static Activity work(ListView list, String id) throws Exception {
		// The id must be in the list: with -1 from find, tapRow gets no row and throws.
		Maint.tapRow(list, Maint.find(list, "id", id));
		Activity next = Maint.next();
		// An order already in progress opens its work screen directly, so that screen is returned
		// as is.
		if (!(next instanceof OrderBaoyangContentActivity)) return next;
		TextView number = (TextView) next.findViewById(R.id.txt_wb_order_elevatornumber);
		// The detail fills in after opening; the elevator number starting with BY marks that the
		// order has loaded before 执行 is pressed.
		Run.until(() -> number.getText().toString().startsWith("BY"));
		next.findViewById(R.id.btn_order_do).performClick();
		return Maint.next();
	}

	static String title(Activity work) {
		return ((TextView) work.findViewById(R.id.order_type)).getText().toString();
	}

	static ListView rows(Activity work) {
		return (ListView) work.findViewById(R.id.listview);
	}

	/**
	 * Accepts the latest alert, such as 匹配成功 after a good scan or the prompt between two photos,
	 * and lets the looper run the result.
	 */
	static void positive() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Maint.settle();
	}

	/** Does one checklist row on its item screen: scan where asked, photos where asked, else 完成. */
	static void doRow(Activity work, int position, String code, int photos) throws Exception {
		Maint.tapRow(rows(work), position);
		Activity item = Maint.next();
		// Scan rows unlock the photo through the match dialog; photo-only rows open the camera
		// from the image; other rows need only 完成.
		if (code != null) {
			item.findViewById(R.id.btn_qr).performClick();
			Maint.scan(item, code);
			positive();	// 匹配成功，请点击拍照
		} else if (photos > 0) {
			item.findViewById(R.id.img).performClick();
		}
		// Each photo after the first waits for a prompt dialog: with 2 photos the order is image
		// click, photo, accept, photo.
		for (int i = 0; i < photos; i++) {
			if (i > 0) positive();	// 需要拍2张
			Maint.photo(item);
		}
		// Rows with photos finish on their last photo; only rows without any are finished by
		// tapping 完成.
		if (photos == 0) Maint.tap(item.findViewById(R.id.btn_finish));
		Run.until(item::isFinishing);
	}

	@Test
	public void liftOrderStartsWorksEveryRowAndFinishesWithPhotos() throws Exception {
		ListView list = maintenanceList();
		Maint.tapRow(list, Maint.find(list, "id", "2101"));
		OrderBaoyangContentActivity detail = Maint.next();
		TextView type = (TextView) detail.findViewById(R.id.txt_wb_order_elevatortype);
		Run.until(() -> "曳引式乘客电梯".equals(type.getText().toString()));
		assertEquals("18/18/18", ((TextView) detail.findViewById(R.id.txt_wb_order_floor)).getText().toString());
		detail.findViewById(R.id.btn_order_do).performClick();

		OrderBaoyangDoActivity work = Maint.next();
		// Opened on the work screen's intent before any row is done, so it still shows the order
		// in progress after the order is finished.
		Activity again = Run.open(new Intent(work.getIntent()));	// the same order on a second screen
		assertEquals("半月保工单正在处理中", title(work));
		assertEquals(28, rows(work).getAdapter().getCount());
		for (int row = 0; row < 28; row++) {
			// Rows 0 and 26 need a scan of this elevator's code, each with a different second
			// part; rows 0, 7 and 26 take one photo and row 12 two, five photos in all, the count
			// checked in picPath below.
			String code = row == 0 ? "31101001,2" : row == 26 ? "31101001,3" : null;
			doRow(work, row, code, row == 12 ? 2 : row == 0 || row == 7 || row == 26 ? 1 : 0);
		}
		((EditText) work.findViewById(R.id.result)).setText("无");
		work.findViewById(R.id.btn_order_finish).performClick();

		OrderWBAssistsActivity assists = Maint.next();
		((EditText) assists.findViewById(R.id.assist)).setText("李四");
		assists.findViewById(R.id.btn_order_assist_submit).performClick();
		Run.until(assists::isFinishing);
		assertEquals("报告提交成功！", ShadowToast.getTextOfLatestToast());
		JSONObject bill = Maint.bill("2101");
		assertEquals("已完成", bill.getString("statusName"));
		// Every one of the 28 rows is recorded and none as 0; the commas added around the list let
		// the first and last entries match ,0, too.
		assertEquals(28, bill.getString("maintainPrograms").split(",").length);
		assertFalse(("," + bill.getString("maintainPrograms") + ",").contains(",0,"));
		assertEquals(5, bill.getString("picPath").split(",").length);

		// finished, the server refuses to pause it: the second screen stays and says so
		again.findViewById(R.id.btn_order_zanting).performClick();
		Run.until(() -> "暂停失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void orderTakenAwayIsNotStarted() throws Exception {
		GridView tiles = (GridView) Run.signIn("zhaoliu", "123456").findViewById(R.id.main_gridview);	// a new worker
		tiles.performItemClick(null, 1, 1);	// 我的待办
		WaitActivity wait = Maint.next();
		wait.findViewById(R.id.btn_weibao_wait).performClick();
		Wait_By_Activity screen = Maint.next();
		ListView list = (ListView) screen.findViewById(R.id.listview_wait);
		Run.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		Maint.tapRow(list, Maint.find(list, "id", "1011"));
		OrderBaoyangContentActivity detail = Maint.next();
		Run.until(() -> "DT-0002".equals(((TextView) detail.findViewById(R.id.txt_wb_order_elevatornumber_zhen)).getText().toString()));

		Maint.startRefused(detail, "1011");
	}

	@Test
	public void checklistFollowsTheBillModel() throws Exception {
		ListView list = maintenanceList();
		// Each triple is bill id, the model shown in the title, and its checklist row count.
		String[][] expected = {{"2102", "季度保", "13"}, {"2103", "半年保", "14"}, {"2104", "年度保", "16"}, {"2105", "半月保", "28"}};
		for (String[] e : expected) {
			// All four are opened from the same list; each call taps a row of the still-open
			// waiting screen.
			Activity work = work(list, e[0]);
			assertEquals(e[1] + "工单正在处理中", title(work));
			assertEquals(Integer.parseInt(e[2]), rows(work).getAdapter().getCount());
		}
	}

	@Test
	public void scanRowStaysUndoneWithoutScanAndPhotoAndRefusesOtherCodes() throws Exception {
		OrderBaoyangDoActivity work = (OrderBaoyangDoActivity) work(maintenanceList(), "2105");
		Maint.tapRow(rows(work), 0);
		OrderBaoyangItemDoActivity item = Maint.next();
		assertEquals(View.VISIBLE, item.findViewById(R.id.btn_qr).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.img).getVisibility());
		// Without a scan the row cannot be finished; the item screen stays open.
		Maint.tap(item.findViewById(R.id.btn_finish));
		assertFalse(item.isFinishing());

		item.findViewById(R.id.btn_qr).performClick();
		Maint.scan(item, "31101002,2");	// another elevator's machine room
		// A code of another elevator names the expected elevator number; the same elevator with a
		// different second part names 机房 instead.
		assertEquals("匹配失败，请到_31101001_电梯扫描", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		item.findViewById(R.id.btn_qr).performClick();
		Maint.scan(item, "31101001,3");	// this elevator, but the pit
		assertEquals("匹配失败，请到_机房_扫描", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		item.finish();

		// Reopened after the failed scans, the photo button is still hidden, so no rejected code
		// unlocked it.
		Maint.tapRow(rows(work), 0);
		assertEquals(View.GONE, Maint.next().findViewById(R.id.img).getVisibility());
		((EditText) work.findViewById(R.id.result)).setText("无");
		work.findViewById(R.id.btn_order_finish).performClick();
		// With row 0 undone, finishing is refused with a toast and no next screen is started.
		assertEquals("请完成所有执行项目", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void codeWithAnEqualsSignThatIsNotBase64IsRefused() throws Exception {
		Maint.tapRow(rows(work(maintenanceList(), "2105")), 0);
		Activity item = Maint.next();
		item.findViewById(R.id.btn_qr).performClick();
		// A code of the form name=value is refused with the same message as another elevator's
		// code, for the lift order and the walkway order (row 28) alike.
		Maint.scan(item, "elevator=31101002");
		assertEquals("匹配失败，请到_31101001_电梯扫描", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Maint.tapRow(rows(work(maintenanceList(), "2107")), 28);
		Activity walkway = Maint.next();
		walkway.findViewById(R.id.btn_qr).performClick();
		Maint.scan(walkway, "elevator=33101005");
		assertEquals("匹配失败，请到_33101004_电梯扫描", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void photoThatCannotBeSavedLeavesTheRowUndone() throws Exception {
		// Unmounted storage makes saving the photo fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Maint.tapRow(rows(work(maintenanceList(), "2105")), 7);
		Activity item = Maint.next();
		item.findViewById(R.id.img).performClick();
		Maint.photo(item);
		assertEquals("照片缓存失败，请重新拍照！", ShadowToast.getTextOfLatestToast());
		// isCheckArray is static and indexed by row position, so it shows directly whether row 7
		// was marked done.
		assertFalse(IsCanCheck_BaoYangOrder.isCheckArray[7]);

		Maint.tapRow(rows(work(maintenanceList(), "2107")), 28);
		Activity walkway = Maint.next();
		walkway.findViewById(R.id.btn_qr).performClick();
		Maint.scan(walkway, "33101004,3");
		positive();	// 匹配成功，请点击拍照
		Maint.photo(walkway);
		assertEquals("照片缓存失败，请重新拍照！", ShadowToast.getTextOfLatestToast());
		assertFalse(IsCanCheck_BaoYangOrder.isCheckArray[28]);
	}

	@Test
	public void escalatorOrderWorksItsListAndFinishesWithAssistants() throws Exception {
		Activity work = work(maintenanceList(), "2106");
		// Escalator orders open a different work screen, here with a 5-row list.
		assertTrue(work instanceof OrderBaoyangFuTiDoActivity);
		assertEquals("季度保工单正在处理中", title(work));
		assertEquals(5, rows(work).getAdapter().getCount());
		for (int row = 0; row < 5; row++) doRow(work, row, null, 0);
		((EditText) work.findViewById(R.id.result)).setText("扶手带 待更换");
		work.findViewById(R.id.btn_order_finish).performClick();

		OrderWBFuTiAssistsActivity assists = Maint.next();
		// Opened on the assists screen's intent so it can submit again after the first submit has
		// finished the order.
		Activity again = Run.open(new Intent(assists.getIntent()));	// the same order on a second screen
		assists.findViewById(R.id.btn_order_assist_submit).performClick();
		Run.until(assists::isFinishing);
		JSONObject bill = Maint.bill("2106");
		assertEquals("已完成", bill.getString("statusName"));
		// Five rows each recorded as 1, and the result text stored as typed.
		assertEquals("1,1,1,1,1|扶手带 待更换", bill.getString("maintainPrograms") + "|" + bill.getString("result"));

		// finished once, the server refuses to finish it again: the second screen stays and says so
		again.findViewById(R.id.btn_order_assist_submit).performClick();
		Run.until(() -> "报告提交失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void walkwayPitScanUnlocksThePhotoUntilTheOrderIsPaused() throws Exception {
		ListView list = maintenanceList();
		Activity work = work(list, "2107");
		assertTrue(work instanceof OrderBaoyangFuTiDoActivity);
		Activity other = Run.open(new Intent(work.getIntent()));	// the same order on a second screen
		// The walkway order has 31 rows; row 28 is the one the pit scan unlocks.
		assertEquals(31, rows(work).getAdapter().getCount());
		Maint.tapRow(rows(work), 28);
		Activity item = Maint.next();
		item.findViewById(R.id.btn_qr).performClick();
		Maint.scan(item, "33101004,3");
		assertEquals("匹配成功，请点击拍照", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		item.finish();
		Maint.tapRow(rows(work), 28);
		// Reopened, the row still shows the photo button, so a successful scan persists while the
		// order stays in progress.
		assertEquals(View.VISIBLE, Maint.next().findViewById(R.id.img).getVisibility());

		work.findViewById(R.id.btn_order_zanting).performClick();
		Run.until(work::isFinishing);
		assertEquals("已暂停", Maint.bill("2107").getString("statusName"));
		other.findViewById(R.id.btn_order_zanting).performClick();	// paused once, the server refuses it again
		Run.until(() -> "暂停失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(other.isFinishing());
		Activity again = work(maintenanceList(), "2107");
		Maint.tapRow(rows(again), 28);
		// After the pause and a restart from the list, row 28 has the photo button hidden again,
		// so the scan must be repeated.
		assertEquals(View.GONE, Maint.next().findViewById(R.id.img).getVisibility());
	}
}
