/*
 * Drives the report history screen the way a signed-in worker reaches it from the home grid. One
 * test finds a rated report in the list and checks the detail fields once the report has loaded.
 * The other checks that a worker with no reports gets the empty-list toast on two tabs, and that
 * the progress bar is hidden afterwards.
 */
package com.dalviza.elevator_maint.module.report_history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.module.wait.Maint;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportHistoryTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/**
	 * Reads a TextView's current text; if the id names another kind of view, the cast throws
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ratedReportShownWithTheCustomersEvaluation() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 5, 0);	// 历史报告
		ReportHistoryActivity history = Run.open(Run.nextStarted());
		ListView list = (ListView) history.findViewById(R.id.listview_report_history);
		// Polls the adapter until row R1009 appears; k + 1 makes a match at the first row yield 1
		// rather than 0, and the - 1 below turns it back into the position.
		int i = Run.until(() -> {
			for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
				if ("R1009".equals(((Map<String, Object>) list.getAdapter().getItem(k)).get("id"))) return k + 1;
			}
			return null;
		}) - 1;
		assertEquals("已评价", ((Map<String, Object>) list.getAdapter().getItem(i)).get("statusName"));

		list.performItemClick(null, i, 0);
		// Only created here, so the test can read the fields before the rest of the lifecycle
		// runs.
		ActivityController<HistoryReportContentActivity> content = Run.create(Run.nextStarted());
		Activity detail = content.get();
		assertEquals("", text(detail, R.id.txt_wb_order_elevatornumber));	// the screen is up before the report arrives
		content.start().postCreate(null).resume().visible();
		Run.until(() -> "DT-0001".equals(text(detail, R.id.txt_wb_order_elevatornumber)));
		assertEquals("2026-10-25 10:30:00", text(detail, R.id.txt_wb_order_completetime));
		assertEquals("维修及时，服务周到", text(detail, R.id.txt_wb_order_suggestions));
		assertEquals("30", text(detail, R.id.txt_wb_order_servicelevel));
	}

	@Test
	public void emptyTabStopsTheSpinner() throws Exception {
		Activity home = Run.signIn("zhaoliu", "123456");	// a new worker: nothing finished, so no reports
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 5, 0);	// 历史报告
		ReportHistoryActivity history = Run.open(Run.nextStarted());	// 维修 tab
		Run.until(() -> "列表暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the wait below needs a new toast from the second tab, not the one already
		// shown.
		ShadowToast.reset();
		history.findViewById(R.id.btn_weibao).performClick();	// the spinner turns while the tab loads
		Run.until(() -> "列表暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		Maint.settle();
		assertEquals(View.GONE, history.findViewById(R.id.progressbar).getVisibility());
	}
}
