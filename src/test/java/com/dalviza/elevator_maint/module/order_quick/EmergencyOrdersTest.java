/*
 * Emergency order tests, run with external storage reported as mounted so that photos can be saved
 * under the storage directory. They open the emergency order list, pick rows by order id through
 * Maint, and follow the start, photo, finish, pause and history screens. Afterwards they read the
 * order back as JSON with Maint.bill. Waits use Run.until because every list, detail and
 * submission is fetched or sent off the main thread.
 */
package com.dalviza.elevator_maint.module.order_quick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.module.OrderAssistsActivity;
import com.dalviza.elevator_maint.module.order_history.HistoryOrderContentActivity;
import com.dalviza.elevator_maint.module.wait.Maint;
import com.solledor.elevator_maint.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EmergencyOrdersTest {

	@Before
	public void setUp() {
		Run.standIn();
		// Set before every test, because the photo test reads the taken picture back from the
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Home tile 急修工单: the worker's open emergency orders. */
	static ListView quickList() throws Exception {
		OrderQuickActivity screen = (OrderQuickActivity) Maint.tile(2);
		ListView list = (ListView) screen.findViewById(R.id.listview_quick);
		// An adapter together with a visible list means the rows have arrived and the list has
		// been shown.
		Run.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void startEmergencyOrderWithPhotoAndFinish() throws Exception {
		ListView list = quickList();
		Maint.tapRow(list, Maint.find(list, "id", "2201"));
		OrderQuickContentActivity detail = Maint.next();
		TextView company = (TextView) detail.findViewById(R.id.txt_wb_order_username);
		Run.until(() -> "建国大厦物业".equals(company.getText().toString()));

		detail.findViewById(R.id.btn_order_do).performClick();
		OrderQuickDoActivity work = Maint.next();
		work.findViewById(R.id.btn_imgv_wb_quick_photo).performClick();
		Maint.photo(work);
		Run.until(() -> "图片上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// listFiles()[0] is taken as the photo just saved, which holds only while the folder
		// contains that one file.
		byte[] taken = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "juli/image").listFiles()[0].toPath());

		((EditText) work.findViewById(R.id.localdescription)).setText("困人 已解救");
		((EditText) work.findViewById(R.id.makesteps)).setText("复位安全回路");
		((EditText) work.findViewById(R.id.result)).setText("恢复运行");
		work.findViewById(R.id.btn_order_finish).performClick();
		OrderAssistsActivity assists = Maint.next();
		assists.findViewById(R.id.btn_order_assist_submit).performClick();
		// The assists screen finishing marks the end of the submission; only after that is the
		// order read back.
		Run.until(assists::isFinishing);

		JSONObject bill = Maint.bill("2201");
		assertEquals("已完成", bill.getString("statusName"));
		assertEquals("困人 已解救", bill.getString("localdescription"));
		// The order's picPath is opened as a URL, and its content must equal the bytes of the
		// saved file.
		try (InputStream in = new URL(bill.getString("picPath")).openStream()) {
			assertArrayEquals(taken, readAll(in));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read blocks for at least one byte and returns -1 at the end of the stream, so the > 0
		// test stops only at the end.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Test
	public void pauseEmergencyOrderReturnsToTheList() throws Exception {
		ListView list = quickList();
		Maint.tapRow(list, Maint.find(list, "id", "2202"));
		OrderQuickDoActivity work = Maint.next();
		OrderQuickDoActivity again = Run.open(new Intent(work.getIntent()));	// the same order on a second screen
		work.findViewById(R.id.btn_order_zanting).performClick();
		Intent back = Run.nextStarted();
		assertEquals(OrderQuickActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("已暂停", Maint.bill("2202").getString("statusName"));

		// paused once, the server refuses to pause it again: the second screen stays and says so
		again.findViewById(R.id.btn_order_zanting).performClick();
		Run.until(() -> "暂停失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void orderTakenAwayIsNotStartedAndLeavesTheList() throws Exception {
		GridView tiles = (GridView) Run.signIn("zhaoliu", "123456").findViewById(R.id.main_gridview);
		tiles.performItemClick(null, 2, 2);	// 急修工单: the new worker's one open emergency order
		// A controller is used instead of Run.open so that the list can be paused while the detail
		// is open and resumed later, as going back would do.
		ActivityController<OrderQuickActivity> screen = Robolectric.buildActivity(OrderQuickActivity.class, Run.nextStarted()).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.listview_quick);
		Run.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		Maint.tapRow(list, Maint.find(list, "id", "1010"));
		screen.pause();
		OrderQuickContentActivity detail = Maint.next();
		Run.until(() -> "DT-0001".equals(((TextView) detail.findViewById(R.id.txt_wb_order_elevatornumber_zhen)).getText().toString()));

		Maint.startRefused(detail, "1010");

		detail.finish();	// back to the list, which reloads: no open order is left
		// Resume is what reloads the list. After the empty-list toast, the elevator number must be
		// absent from every visible text.
		screen.resume();
		Run.until(() -> "工单列表暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		Maint.settle();
		assertEquals(View.GONE, screen.get().findViewById(R.id.progressbar).getVisibility());
		assertFalse(Run.texts(screen.get().getWindow().getDecorView()).contains("DT-0001"));
	}

	@Test
	public void elevatorEmergencyHistoryOpensItsDetail() throws Exception {
		ListView list = quickList();
		Maint.tapRow(list, Maint.find(list, "id", "2204"));
		OrderQuickContentActivity detail = Maint.next();
		Run.until(() -> "DT-1001".equals(((TextView) detail.findViewById(R.id.txt_wb_order_elevatornumber_zhen)).getText().toString()));
		detail.findViewById(R.id.btn_order_history).performClick();
		// Run.create stops after onCreate, so the adapter can be checked as empty before the main
		// looper runs anything; the following lines drive the rest of the lifecycle.
		ActivityController<EleJXHistoryListActivity> history = Run.create(Run.nextStarted());
		ListView rows = (ListView) history.get().findViewById(R.id.listview);
		assertNull(rows.getAdapter());	// the screen is up before the history arrives
		history.start().postCreate(null).resume().visible();
		Run.until(() -> rows.getAdapter() != null);
		// Checked first so that a missing row fails here with a clear assertion instead of in the
		// tap.
		assertTrue(Maint.find(rows, "id", "2203") >= 0);
		Maint.tapRow(rows, Maint.find(rows, "id", "2203"));
		Intent open = Run.nextStarted();
		assertEquals(HistoryOrderContentActivity.class.getName(), open.getComponent().getClassName());
		// The history row passes its id on as the order_id extra.
		assertEquals("2203", open.getStringExtra("order_id"));
	}
}
