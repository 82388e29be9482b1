/*
 * Walks the report manager flow: a pending report is opened from a tab of 报告管理, rated, signed on
 * the signature dialog and committed, and is then looked up in the report history with the
 * customer's evaluation. The same report, opened earlier on a second screen, then tries to commit
 * again and must be refused while that screen stays open. Other tests cover a commit without a
 * signature, the score a number of stars yields, and an empty tab. The helpers are used in order:
 * openReport, then confirm, then historyDetail and commitRefused.
 */
package com.dalviza.elevator_maint.module.report_manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.module.report_history.ReportHistoryActivity;
import com.dalviza.elevator_maint.module.wait.Maint;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportMangerTest {

	/**
	 * The five rating bars; confirm sets each to 4 stars, which the score test shows gives 40, the
	 * value the history detail then shows.
	 */
	static final int[] RATINGS = {R.id.serviceAttitude, R.id.servicLevel, R.id.envAndSafe, R.id.resolveQuestion, R.id.pingjia};

	@Before
	public void setUp() {
		Run.standIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// the signature is saved as a file
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the pending report of a tab (btn_weixiu / btn_weibao / btn_jixiu) whose elevator is given. */
	@SuppressWarnings("unchecked")
	static Activity openReport(int tab, String elevator) throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 4, 0);	// 报告管理
		ReportMangerActivity manger = Run.open(Run.nextStarted());
		manger.findViewById(tab).performClick();
		ListView list = (ListView) manger.findViewById(R.id.listview_report_manger);
		// Waits until the row with this elevator number is in the list; returning k + 1 keeps a
		// first-row match at 1, and the - 1 restores the position.
		int i = Run.until(() -> {
			for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
				if (elevator.equals(((Map<String, Object>) list.getAdapter().getItem(k)).get("elevatorNumber"))) return k + 1;
			}
			return null;
		}) - 1;
		list.performItemClick(null, i, 0);
		Activity report = Run.open(Run.nextStarted());
		// The report screen fills in after it opens; waiting on the elevator number makes sure the
		// report has loaded before the caller reads or clicks.
		Run.until(() -> elevator.equals(text(report, R.id.txt_wb_order_elevatornumber)));
		return report;
	}

	/** The customer rates, writes a suggestion, signs (the signature is uploaded) and submits. */
	static void confirm(Activity report, String suggestion) throws Exception {
		// Four stars on every bar, the highest count the score test steps through.
		for (int id : RATINGS) ((RatingBar) report.findViewById(id)).setRating(4);
		((EditText) report.findViewById(R.id.suggestions)).setText(suggestion);
		report.findViewById(R.id.btn_customer_sign).performClick();
		// The signature pad is the latest dialog, opened by the sign button; tablet_ok leads to
		// the upload toast, which relies on the mounted storage set in setUp.
		Dialog pad = ShadowDialog.getLatestDialog();
		pad.findViewById(R.id.tablet_ok).performClick();
		Run.until(() -> "签名上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		report.findViewById(R.id.btn_report_do).performClick();
		// The report screen finishing is the only sign of a successful commit this helper waits
		// for.
		Run.until(report::isFinishing);
	}

	/** Signs and commits the same report again on a second screen: the server refuses it, and the screen stays open and says so. */
	static void commitRefused(Activity again) throws Exception {
		// Cleared first, since the success toast from confirm would otherwise satisfy the wait
		// below at once.
		ShadowToast.reset();
		again.findViewById(R.id.btn_customer_sign).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tablet_ok).performClick();
		Run.until(() -> "签名上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		again.findViewById(R.id.btn_report_do).performClick();
		Run.until(() -> "报告提交失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/** The committed report is in the report history of its tab, with the customer's evaluation. */
	@SuppressWarnings("unchecked")
	static Activity historyDetail(int tab, String elevator) throws Exception {
		// Opens the history screen from a fresh sign-in through an explicit Intent instead of the
		// home grid.
		ReportHistoryActivity history = Run.open(new Intent(Run.signIn("zhangwei", "123456"), ReportHistoryActivity.class));
		history.findViewById(tab).performClick();
		ListView list = (ListView) history.findViewById(R.id.listview_report_history);
		int i = Run.until(() -> {
			for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
				if (elevator.equals(((Map<String, Object>) list.getAdapter().getItem(k)).get("elevatorNumber"))) return k + 1;
			}
			return null;
		}) - 1;
		list.performItemClick(null, i, 0);
		Activity detail = Run.open(Run.nextStarted());
		Run.until(() -> elevator.equals(text(detail, R.id.txt_wb_order_elevatornumber)));	// filled in when the report arrives
		return detail;
	}

	@Test
	public void repairReportSignedAndCommittedMovesToHistory() throws Exception {
		Activity report = openReport(R.id.btn_weixiu, "DT-0002");
		assertTrue(report instanceof ReportWXContentActivity);
		assertEquals("门机皮带老化", text(report, R.id.txt_wb_order_localdescription));
		// Opened while the report is still pending, so it holds a report that confirm below will
		// commit.
		Activity again = Run.open(new Intent(report.getIntent()));	// the same report on a second screen
		Run.until(() -> "DT-0002".equals(text(again, R.id.txt_wb_order_elevatornumber)));
		confirm(report, "师傅很专业");

		Activity detail = historyDetail(R.id.btn_weixiu, "DT-0002");
		assertEquals("师傅很专业", text(detail, R.id.txt_wb_order_suggestions));
		assertEquals("40", text(detail, R.id.txt_wb_order_serviceattidute));

		commitRefused(again);	// committed once, the server refuses the second screen's commit
	}

	@Test
	public void maintenanceReportSignedAndCommittedMovesToHistory() throws Exception {
		Activity report = openReport(R.id.btn_weibao, "DT-0003");
		assertTrue(report instanceof ReportBYContentActivity);
		Activity again = Run.open(new Intent(report.getIntent()));	// the same report on a second screen
		Run.until(() -> "DT-0003".equals(text(again, R.id.txt_wb_order_elevatornumber)));
		confirm(report, "保养到位");

		assertEquals("保养到位", text(historyDetail(R.id.btn_weibao, "DT-0003"), R.id.txt_wb_order_suggestions));

		commitRefused(again);	// committed once, the server refuses the second screen's commit
	}

	@Test
	public void reportWithoutSignatureIsRefused() throws Exception {
		// Commit is pressed with no signature given; the report must stay open after the toast.
		Activity report = openReport(R.id.btn_jixiu, "DT-0001");
		report.findViewById(R.id.btn_report_do).performClick();
		Run.until(() -> "请先签名！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());
	}

	@Test
	public void moreStarsNeverGiveALowerScore() throws Exception {
		// Both screens are built directly with their lifecycle set up, not reached through the
		// list, so only the rating bars and getViewValue are exercised.
		ReportWXContentActivity wx = Robolectric.buildActivity(ReportWXContentActivity.class, new Intent().putExtra("report_id", "R0")).setup().get();
		ReportBYContentActivity by = Robolectric.buildActivity(ReportBYContentActivity.class, new Intent().putExtra("report_id", "R0")).setup().get();
		int wxLast = 0, byLast = 0;
		for (int stars = 0; stars <= 4; stars++) {
			for (int id : RATINGS) {
				((RatingBar) wx.findViewById(id)).setRating(stars);
				((RatingBar) by.findViewById(id)).setRating(stars);
			}
			// The fields are read only after getViewValue; with every bar at n stars, pingjia must
			// not drop from the previous step and must equal serviceAttitude (repair) or
			// resolveQuestion (maintenance).
			wx.getViewValue();
			by.getViewValue();
			assertTrue(wx.pingjia >= wxLast && wx.serviceAttitude == wx.pingjia);
			assertTrue(by.pingjia >= byLast && by.resolveQuestion == by.pingjia);
			wxLast = wx.pingjia;
			byLast = by.pingjia;
		}
		// After the last step at 4 stars both scores are 40, the value historyDetail shows for
		// confirm's ratings.
		assertEquals(40, wxLast);
		assertEquals(40, byLast);
	}

	@Test
	public void emptyTabStopsTheSpinner() throws Exception {
		Activity home = Run.signIn("zhaoliu", "123456");	// a new worker: nothing finished, so no reports
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 4, 0);	// 报告管理
		ReportMangerActivity manger = Run.open(Run.nextStarted());	// 维修 tab
		Run.until(() -> "列表暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the main looper's pending work so the spinner's state after the empty result is
		// final before the check.
		Maint.settle();
		assertEquals(View.GONE, manger.findViewById(R.id.progressbar).getVisibility());
	}
}
