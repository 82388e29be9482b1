/*
 * Statistics screen tests: sign in, tap the seventh maintenance tile, tap the statistics button on
 * the screen that opens, and wait until the line chart has data. The month buttons mm_4 to mm_6
 * show counts for the month they name, with mm_6 the current month. The chart holds one data set
 * per category, oldest month first. The second test detaches and reattaches the page fragment to
 * check that the new view fills its chart again.
 */
package com.dalviza.elevator_maint.module.data_statistics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dalviza.Run;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 维保页第7格：历史记录 → 统计, once the months are in. */
	static StatisticsActivity statistics() throws Exception {
		GridView tiles = (GridView) Run.signIn("zhangwei", "123456").findViewById(R.id.main_gridview);
		tiles.performItemClick(null, 6, 6);	// 维保页第7格：历史记录
		Activity hub = Run.open(Run.nextStarted());
		hub.findViewById(R.id.btn_history_main_statistics).performClick();
		Activity statistics = Run.open(Run.nextStarted());
		assertEquals(StatisticsActivity.class, statistics.getClass());
		// Chart data appearing is the sign that the months have arrived from the server; counts
		// read earlier would be empty.
		Run.until(() -> ((LineChart) statistics.findViewById(R.id.tongji_view)).getData() != null);
		return (StatisticsActivity) statistics;
	}

	@Test
	public void monthsCountedFromFinishedOrders() throws Exception {
		Activity statistics = statistics();

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so the label is the month plus one, for example 12月 in
		// December.
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", text(statistics, R.id.mm_6));
		// zhangwei's seeded finished orders: last month one of each category, the month before one repair (rated 40)
		statistics.findViewById(R.id.mm_5).performClick();	// last month
		assertEquals("1", text(statistics, R.id.wxcount));
		assertEquals("1", text(statistics, R.id.jxcount));
		assertEquals("1", text(statistics, R.id.wbcount));
		assertEquals("3.0", text(statistics, R.id.byCostTime));	// half-month maintenance 09:00 to 12:00
		statistics.findViewById(R.id.mm_4).performClick();	// the month before
		assertEquals("1", text(statistics, R.id.wxcount));
		assertEquals("1", text(statistics, R.id.good));

		// the chart: total, repair, maintenance, emergency per month, oldest first
		LineData chart = ((LineChart) statistics.findViewById(R.id.tongji_view)).getData();
		assertEquals("全部工单", chart.getDataSets().get(0).getLabel());
		// Index 4 matches mm_5, last month, with its three finished orders, and index 3 matches
		// mm_4, with the single repair.
		assertEquals(3f, chart.getDataSets().get(0).getYVals().get(4).getVal(), 0f);
		assertEquals(1f, chart.getDataSets().get(0).getYVals().get(3).getVal(), 0f);
	}

	@Test
	public void pageShownAgainAfterItsViewIsMadeAgain() throws Exception {
		StatisticsActivity statistics = statistics();
		FragmentManager pages = statistics.getSupportFragmentManager();
		// what the pager does with a page that leaves and comes back: its view goes and is made again
		pages.beginTransaction().detach(statistics.fragment_Mo).commit();
		pages.executePendingTransactions();
		pages.beginTransaction().attach(statistics.fragment_Mo).commit();
		pages.executePendingTransactions();
		// The reattached view is a new one, so the test waits again for the new chart's data.
		Run.until(() -> ((LineChart) statistics.findViewById(R.id.tongji_view)).getData() != null);
		statistics.findViewById(R.id.mm_5).performClick();	// last month
		assertEquals("1", text(statistics, R.id.jxcount));
	}
}
