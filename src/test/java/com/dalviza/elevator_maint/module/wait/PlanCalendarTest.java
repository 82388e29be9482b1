/*
 * Exercises the maintenance plan calendar reached from 我的待办: setUp opens it and waits for the
 * first plan list, month steps the arrows to a month, day taps a calendar cell worked out from the
 * grid layout, and shown and row read the laid-out plan rows. Every month change waits until the
 * list holds a new adapter, so a later tap or read never sees the old month's rows. note works on
 * whichever alert dialog opened last, so it must follow the click that opened it.
 */
package com.dalviza.elevator_maint.module.wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.module.wait.plan.CalendarView;
import com.dalviza.elevator_maint.module.wait.plan.WaitPlanActivity;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PlanCalendarTest {

	/**
	 * Set in setUp and shared by every helper; list is the plan list whose adapter is swapped each
	 * time a month loads.
	 */
	WaitPlanActivity plans;
	ListView list;

	@Before
	public void setUp() throws Exception {
		Run.standIn();
		WaitActivity wait = (WaitActivity) Maint.tile(1);
		wait.findViewById(R.id.btn_wait_plan).performClick();
		plans = Maint.next();
		list = (ListView) plans.findViewById(R.id.listview_wait_plan);
		// Helpers read the list's children, so nothing can run before the first month's plans have
		// produced an adapter.
		Run.until(() -> list.getAdapter() != null);
	}

	/** Steps the calendar with its arrows to a month, waiting for each month's plans. */
	void month(int year, int month) throws Exception {
		Calendar now = Calendar.getInstance();
		// Months from today to the target, less the months from today to the shown month, with
		// Calendar.MONTH being zero-based. If today is in 2026-11 and the calendar shows 2026年11月,
		// then for 2027-01 this is 12 + 0 - 10 = 2 minus 0, so two right-arrow clicks.
		int steps = (year - now.get(Calendar.YEAR)) * 12 + month - 1 - now.get(Calendar.MONTH);
		String shown = ((TextView) plans.findViewById(R.id.calendarCenter)).getText().toString();
		// Reads the year from characters 0–4 and the month from 5–7 of the "YYYY年MM月" header, so
		// the count also holds when an earlier test left the calendar on another month.
		steps -= (Integer.parseInt(shown.substring(0, 4)) - now.get(Calendar.YEAR)) * 12 + Integer.parseInt(shown.substring(5, 7)) - 1 - now.get(Calendar.MONTH);
		for (; steps != 0; steps -= Integer.signum(steps)) {
			// The adapter object held before the click; a new month's load replaces it, so the
			// wait compares references and does not rely on row content.
			Adapter before = list.getAdapter();
			plans.findViewById(steps > 0 ? R.id.calendarRight : R.id.calendarLeft).performClick();
			Run.until(() -> list.getAdapter() != before);
		}
		assertEquals(String.format("%d年%02d月", year, month), ((TextView) plans.findViewById(R.id.calendarCenter)).getText().toString());
	}

	/** Taps a day of the shown month on the calendar (weeks start on Sunday, six rows under the week-day row). */
	void day(int year, int month, int day) {
		CalendarView calendar = (CalendarView) plans.findViewById(R.id.calendar);
		Calendar first = Calendar.getInstance();
		first.set(year, month - 1, 1);
		// Zero-based cell index in a Sunday-first grid. For 2027-01-08, the 1st is a Friday
		// (DAY_OF_WEEK 6), so 6 - 1 + 8 - 1 = 12: row 12 / 7 = 1, column 12 % 7 = 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		Maint.settle();
		// The height is split into 6.75 units, with 0.75 for the week-day row and one for each of
		// six week rows; at h = 675 that makes week = 75 and each row 100.
		float w = calendar.getWidth(), h = calendar.getHeight(), week = h / 6.75f * 0.75f;
		// Taps the centre of the cell, below the week-day row.
		Maint.tap(calendar, (cell % 7 + 0.5f) * w / 7, week + (cell / 7 + 0.5f) * (h - week) / 6);
		// The date label proves the tap landed on the intended day and not on a neighbour.
		assertEquals(String.format("%d-%02d-%02d", year, month, day), ((TextView) plans.findViewById(R.id.wait_plan_date)).getText().toString());
	}

	/** The plan rows shown: number, type and day count. */
	String shown() {
		Maint.settle();
		StringBuilder sb = new StringBuilder();
		// Only children that are laid out are read, not the whole adapter; each row ends in "; ",
		// as the expected strings do.
		for (int i = 0; i < list.getChildCount(); i++) sb.append(Run.texts(list.getChildAt(i))).append("; ");
		return sb.toString();
	}

	View row(String number) {
		Maint.settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matches a row by the text of its order number view.
			if (number.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_order_number)).getText().toString())) return list.getChildAt(i);
		}
		// The message lists the rows that were shown, so a failure tells what the day held.
		throw new AssertionError("no row " + number + " in " + shown());
	}

	@Test
	public void calendarOpensOnThisMonthAndShowsTheDaysPlans() throws Exception {
		Calendar now = Calendar.getInstance();
		assertEquals(String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
				((TextView) plans.findViewById(R.id.calendarCenter)).getText().toString());
		month(2027, 1);
		day(2027, 1, 8);
		assertEquals("JH-2027-0101 | 年度保 | 3 |; ", shown());
		month(2026, 12);
		day(2026, 12, 16);
		assertEquals("JH-2026-1201 | 半月保 | 2 |; JH-2026-1202 | 季度保 | 3 |; ", shown());
		day(2026, 12, 17);
		// A day with no plans shows the prompt view instead.
		assertEquals(View.VISIBLE, plans.findViewById(R.id.wait_plan_prompt).getVisibility());
	}

	@Test
	public void planNotesAreAddedAndEditedOnTheServer() throws Exception {
		month(2026, 12);
		day(2026, 12, 22);
		// This button appears only while the row has no note; it opens the note dialog.
		row("JH-2026-1203").findViewById(R.id.item_order_plan_beizhu).performClick();
		note("检查 曳引机 油位 & 制动器", "提交备注");

		// the month reloads from the server: the note is there, and can be changed
		month(2027, 1);
		month(2026, 12);
		day(2026, 12, 22);
		View withNote = row("JH-2026-1203");
		// Once a note exists, the add button is hidden and the show button opens the same dialog
		// with the note filled in.
		assertEquals(View.GONE, withNote.findViewById(R.id.item_order_plan_beizhu).getVisibility());
		withNote.findViewById(R.id.item_order_plan_beizhu_show).performClick();
		assertEquals("检查 曳引机 油位 & 制动器", note("带上 润滑脂", "提交修改"));
		month(2027, 1);
		month(2026, 12);
		day(2026, 12, 22);
		row("JH-2026-1203").findViewById(R.id.item_order_plan_beizhu_show).performClick();
		// With null the dialog is only read: nothing is typed or submitted.
		assertEquals("带上 润滑脂", note(null, null));
	}

	/** Types a note into the open note dialog and submits it; returns the text the dialog opened with. */
	String note(String text, String button) throws Exception {
		// Must run right after the click that opened the dialog, because only the latest alert
		// dialog is taken.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText box = (EditText) shadowOf(dialog).getView();
		String before = box.getText().toString();
		if (text != null) {
			// The positive button reads 提交备注 for a new note and 提交修改 when editing, so the caller
			// names the one it expects.
			assertEquals(button, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			box.setText(text);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// the note goes out on the app's own thread, which then keeps it in the row
			Run.until(() -> Maint.find(list, "content", text) >= 0);
		}
		return before;
	}
}
