package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.ActRecordDetailActivity;
import com.dalviza.elevator_sale.activity.ClientRelativeActtivityList;
import com.dalviza.elevator_sale.activity.ImagePagerActivity;
import com.dalviza.elevator_sale.activity.MyResponsibleListActivity;
import com.dalviza.elevator_sale.bean.XListView;
import com.dalviza.elevator_sale.common.Constants;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** Home (sales page) → activities menu → records: the groups of the seller; returns the group screen. */
	static Activity groups(String user) throws Exception {
		Activity home = Run.signIn(user, "123456");
		home.findViewById(R.id.myactRelative).performClick();
		Activity menu = Run.open(Run.nextStarted());
		click((ListView) menu.findViewById(R.id.activityList), 1);
		Activity groups = Run.open(Run.nextStarted());
		ListView list = (ListView) groups.findViewById(R.id.activityList);
		Run.until(() -> list.getAdapter() != null);
		return groups;
	}

	/** A group's record list, opened from the groups screen, once its first page is shown. */
	static MyResponsibleListActivity list(String user, int group) throws Exception {
		Activity groups = groups(user);
		click((ListView) groups.findViewById(R.id.activityList), group);
		MyResponsibleListActivity list = Run.open(Run.nextStarted());
		Run.until(() -> rows(list).size() > 0);
		return list;
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The rows a record list shows: "customer start time", top first. */
	static List<String> rows(Activity activity) {
		XListView list = (XListView) activity.findViewById(R.id.xListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map) rows.add(((Map<?, ?>) item).get("customer_name") + " " + ((Map<?, ?>) item).get("start_time"));
		}
		return rows;
	}

	/** Taps the "load more" footer of a record list. */
	static void loadMore(Activity activity) {
		ListAdapter adapter = ((XListView) activity.findViewById(R.id.xListView)).getAdapter();
		adapter.getView(adapter.getCount() - 1, null, null).performClick();
	}

	@Test
	public void groupsListAndDetailFromHome() throws Exception {
		Activity groups = groups("zhangwei");
		String texts = Run.texts(((ListView) groups.findViewById(R.id.activityList)).getAdapter().getView(0, null, null));
		assertEquals("我负责的活动记录 | 7 |", texts);

		click((ListView) groups.findViewById(R.id.activityList), 0);
		Intent intent = Run.nextStarted();
		assertEquals("get_sales_activity_owner_list", intent.getStringExtra("cmd"));
		MyResponsibleListActivity list = Run.open(intent);
		Run.until(() -> rows(list).size() == 5);
		assertEquals("浦东商务楼 2026-12-10 09:00:00", rows(list).get(0));
		assertEquals("浦东商务楼 2026-12-03 18:00:00", rows(list).get(4));

		XListView xlist = (XListView) list.findViewById(R.id.xListView);
		click(xlist, 1);
		Intent detailIntent = Run.nextStarted();
		assertEquals("R007", detailIntent.getStringExtra("ID"));
		Activity detail = Run.open(detailIntent);
		Run.until(() -> "合同条款沟通".equals(((TextView) detail.findViewById(R.id.ractivity_memo)).getText().toString()));
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.rsale_man)).getText().toString());
		assertEquals("李娜 ", ((TextView) detail.findViewById(R.id.rnotify_man)).getText().toString());
	}

	@Test
	public void pagingByTimeEndsWithNoMore() throws Exception {
		MyResponsibleListActivity list = list("zhangwei", 0);
		Run.until(() -> rows(list).size() == 5);

		loadMore(list);
		Run.until(() -> rows(list).size() == 7);
		assertEquals("浦东商务楼 2026-12-01 09:00:00", rows(list).get(6));
		assertEquals(View.GONE, list.findViewById(R.id.noMore).getVisibility());

		loadMore(list);
		Run.until(() -> list.findViewById(R.id.noMore).getVisibility() == View.VISIBLE);
		assertEquals(7, rows(list).size());

		list.findViewById(R.id.searchrecord).performClick();	// a reload (empty search) shows the first page, which can load more again
		Run.until(() -> rows(list).size() == 5);
		assertEquals(View.GONE, list.findViewById(R.id.noMore).getVisibility());
		loadMore(list);
		Run.until(() -> rows(list).size() == 7);

		XListView xlist = (XListView) list.findViewById(R.id.xListView);
		View hint = list.findViewById(R.id.xlistview_header_hint_textview);
		TextView time = (TextView) list.findViewById(R.id.xlistview_header_time);
		time.setText("");	// loading more set it: cleared, it tells that the pull refreshed
		assertFalse(hint.getGlobalVisibleRect(new Rect()));	// the pull-down header takes no room until pulled
		xlist.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 400; y += 50) xlist.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hint.getGlobalVisibleRect(new Rect()));
		xlist.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));	// released: refresh, nothing newer than the top row
		Run.until(() -> "刚刚".equals(time.getText().toString()));
		assertEquals(7, rows(list).size());
	}

	@Test
	public void searchFiltersTheGroup() throws Exception {
		MyResponsibleListActivity list = list("zhangwei", 3);
		((TextView) list.findViewById(R.id.searchtext)).setText("苏州");
		list.findViewById(R.id.searchrecord).performClick();
		Run.until(() -> rows(list).size() == 2);
		assertEquals("[苏州园区管委会 2026-12-08 15:00:00, 苏州园区管委会 2026-12-04 14:00:00]",
				rows(list).toString());
	}

	@Test
	public void photoOpensThePager() throws Exception {
		Run.signIn("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActRecordDetailActivity.class);
		intent.putExtra("ID", "R001");
		intent.putExtra("cmd", "get_sales_activity_owner_list");
		intent.putExtra("sales_man_id", "");
		Activity detail = Run.open(intent);
		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.imagegridview);
		Run.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(Constants.IMAGE_URL + "small_r001_2.jpg", grid.getAdapter().getItem(1));
		assertEquals("关联1个项目", ((TextView) detail.findViewById(R.id.rrelateitem_count)).getText().toString());

		grid.performItemClick(null, 1, 1);
		Intent pagerIntent = Run.nextStarted();
		assertEquals(1, pagerIntent.getIntExtra("image_index", 0));
		ImagePagerActivity pager = Run.open(pagerIntent);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		Run.until(() -> {	// the pictures, loaded from the stand-in
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (!(((ImageView) pages.getChildAt(i).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable)) return false;
			}
			return pages.getChildCount() == 2;
		});
	}

	@Test
	public void detailShowsTheServersRefusal() throws Exception {
		MyResponsibleListActivity list = list("zhangwei", 0);
		click((ListView) list.findViewById(R.id.xListView), 1);
		Intent intent = Run.nextStarted();
		PersonTest.endSession();
		Run.open(intent);
		Run.until(() -> "操作失败.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list position of the row with this start time. */
	static int position(Activity activity, String startTime) {
		ListAdapter adapter = ((XListView) activity.findViewById(R.id.xListView)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Map && startTime.equals(((Map<?, ?>) item).get("start_time"))) return i;
		}
		throw new AssertionError("no row " + startTime);
	}

	/** Taps the swipe menu (delete) of the row with this start time. */
	static void delete(Activity activity, String startTime) {
		ListAdapter adapter = ((XListView) activity.findViewById(R.id.xListView)).getAdapter();
		adapter.getView(position(activity, startTime), null, null).findViewById(R.id.ll_menu).performClick();
	}

	/** The detail a row of a record list opens. */
	static Activity detail(Activity activity, String startTime) throws Exception {
		click((ListView) activity.findViewById(R.id.xListView), position(activity, startTime));
		return Run.open(Run.nextStarted());
	}

	@Test
	public void editOnlyOwnRecordsOfAll() throws Exception {
		MyResponsibleListActivity all = list("lina", 3);
		assertEquals(View.VISIBLE, detail(all, "2026-12-06 10:00:00").findViewById(R.id.editrecord).getVisibility());
		assertEquals(View.GONE, detail(all, "2026-12-10 09:00:00").findViewById(R.id.editrecord).getVisibility());	// zhangwei's
	}

	/** Every row of a group's list: its first page and each page loaded after it. */
	static List<String> allRows(String user, int group) throws Exception {
		MyResponsibleListActivity list = list(user, group);
		while (list.findViewById(R.id.noMore).getVisibility() != View.VISIBLE) {
			int n = rows(list).size();
			loadMore(list);
			Run.until(() -> rows(list).size() > n || list.findViewById(R.id.noMore).getVisibility() == View.VISIBLE);
		}
		return rows(list);
	}

	/** On a short screen 安居置业 is below the first rows: scrolled to, its row is a reused view, and its delete removes that record. */
	@Test
	@Config(qualifiers = "h250dp")
	public void deleteAfterScrollingRemovesTheRowShown() throws Exception {
		List<String> before = allRows("lina", 3);
		MyResponsibleListActivity all = list("lina", 3);
		XListView xlist = (XListView) all.findViewById(R.id.xListView);
		int position = position(all, "2026-12-09 16:00:00");
		assertTrue(position > xlist.getLastVisiblePosition());
		while (xlist.getLastVisiblePosition() < position) {	// scrolled as a finger does: rows leaving the top are reused below
			xlist.scrollListBy(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View row = xlist.getChildAt(position - xlist.getFirstVisiblePosition());
		assertEquals("安居置业", ((TextView) row.findViewById(R.id.clientname)).getText().toString());
		row.findViewById(R.id.ll_menu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

		before.remove("安居置业 2026-12-09 16:00:00");
		assertEquals(before, allRows("lina", 3));
	}

	static String lastDialogMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void deleteOnlyOwnRecords() throws Exception {
		MyResponsibleListActivity own = list("lina", 0);
		int n = rows(own).size();
		delete(own, "2026-12-11 09:00:00");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(n - 1, rows(own).size());
		assertEquals(n - 1, rows(list("lina", 0)).size());

		MyResponsibleListActivity all = list("lina", 3);	// zhangwei's record that notifies lina
		delete(all, "2026-12-10 09:00:00");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("不可以删除！", lastDialogMessage());

		MyResponsibleListActivity joined = list("lina", 1);
		delete(joined, "2026-12-01 09:00:00");
		assertEquals("不能删除", lastDialogMessage());
		assertEquals(1, rows(joined).size());
	}

	@Test
	public void aRefusedSearchEmptiesTheListItShows() throws Exception {
		MyResponsibleListActivity list = list("lina", 0);
		View xlist = list.findViewById(R.id.xListView);
		String customer = rows(list).get(0).split(" ")[0];
		assertTrue(Run.texts(xlist).contains(customer));
		PlansTest.endSession();
		list.findViewById(R.id.searchrecord).performClick();
		Run.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).size());
		Run.until(() -> !Run.texts(xlist).contains(customer));	// the rows shown go too
	}

	@Test
	public void aSearchKeepsTheRowsShownUntilItsReplyArrives() throws Exception {
		Run.signIn("lina", "123456");
		Activity list = Run.open(new Intent(RuntimeEnvironment.getApplication(), ClientRelativeActtivityList.class)
				.putExtra("cmd", "get_sales_activity_in_list"));
		Run.until(() -> rows(list).size() > 0);
		int n = rows(list).size();
		list.findViewById(R.id.searchrecord).performClick();
		Thread.sleep(300);	// the search runs meanwhile; its reply waits for the main looper
		assertEquals(n, rows(list).size());
		Run.until(() -> true);
		assertEquals(n, rows(list).size());
	}
}
