/*
 * History order tests: sign in, open the fourth maintenance tile, and check the repair and
 * maintenance tabs and their detail screens, each loaded by a background request and waited for
 * with Run.until. The last test calls the two detail parsers in JsonUtils directly on one JSON
 * string. It checks the fields they fill, including a fixed contract number when the JSON has
 * none.
 */
package com.dalviza.elevator_maint.module.order_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.module.wait.Maint;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's row maps once rows arrive. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> row(ListView list, int i) throws Exception {
		// Waits until the list has more than i rows, so getItem(i) never reads past the end.
		Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
		return (Map<String, Object>) list.getAdapter().getItem(i);
	}

	@Test
	public void finishedOrdersListedWithTheirDetails() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 3, 0);	// 历史工单
		HistoryOrderActivity history = Run.open(Run.nextStarted());
		ListView list = (ListView) history.findViewById(R.id.listview_history);
		Map<String, Object> repair = row(list, 0);
		assertEquals("DT-0002", repair.get("elevatorNumber"));
		assertEquals("2026-11-20 11:00:00", repair.get("completetime"));

		list.performItemClick(null, 0, 0);
		Activity detail = Run.open(Run.nextStarted());
		assertTrue(detail instanceof HistoryOrderContentActivity);
		Run.until(() -> "电梯恢复正常运行".equals(text(detail, R.id.txt_wb_order_result)));
		assertEquals("HT-2026-012", text(detail, R.id.txt_wb_order_upkeepcontractnumber));

		// Switching tabs reloads the same ListView, so the wait polls row 0 until it holds the
		// maintenance order.
		history.findViewById(R.id.btn_weibao).performClick();
		Run.until(() -> "DT-0003".equals(row(list, 0).get("elevatorNumber")));
		list.performItemClick(null, 0, 0);
		Intent wb = Run.nextStarted();
		assertEquals(HistoryOrderWbContentActivity.class.getName(), wb.getComponent().getClassName());
		Activity wbDetail = Run.open(wb);
		Run.until(() -> "2026-11-15 08:00:00".equals(text(wbDetail, R.id.txt_wb_order_createtime)));
		assertEquals("2026-11-15 12:00:00", text(wbDetail, R.id.txt_wb_order_completetime));
	}

	@Test
	public void noFinishedOrdersStopsTheSpinner() throws Exception {
		Activity home = Run.signIn("zhaoliu", "123456");	// a new worker: no repair orders at all
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 3, 0);	// 历史工单
		HistoryOrderActivity history = Run.open(Run.nextStarted());
		// The repair tab is selected when the screen opens, so the empty-list toast comes without
		// a tap; the reset makes the second wait see only the toast from tapping it again.
		Run.until(() -> "工单列表暂无数据！".equals(ShadowToast.getTextOfLatestToast()));	// 维修 tab
		ShadowToast.reset();
		history.findViewById(R.id.btn_weixiu).performClick();	// 维修 again
		Run.until(() -> "工单列表暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		Maint.settle();
		assertEquals(View.GONE, history.findViewById(R.id.progressbar).getVisibility());
	}

	@Test
	public void historyDetailParsersFillContractNumberAndCreateTime() throws Exception {
		// Built without setup, so onCreate never runs; the activity is only passed to the parsers
		// as an argument.
		Activity a = Robolectric.buildActivity(HistoryOrderActivity.class).get();
		String bill = "{\"success\":true,\"data\":{\"elevatornumber\":\"DT-9\",\"starttime\":\"2026-11-01 08:00:00\",\"createTime\":\"2026-10-30 08:00:00\"}}";
		JsonUtils json = new JsonUtils();
		for (HashMap<String, Object> m : new HashMap[] {json.getMapFromJsonString_history_WeiXiu_Content(bill, a),
				json.getMapFromJsonString_history_WeiBao_Content(bill, a)}) {
			// The JSON has no contract number, so both parsers fill the fixed value, while
			// starttime and createTime are copied through unchanged.
			assertEquals("00-00-00-00", m.get("upkeepcontractnumber"));
			assertEquals("2026-11-01 08:00:00", m.get("starttime"));
			assertEquals("2026-10-30 08:00:00", m.get("createTime"));
		}
	}
}
