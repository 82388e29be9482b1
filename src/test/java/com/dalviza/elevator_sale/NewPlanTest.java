/*
 * Drives the new-plan and edit-plan forms end to end. `pick` taps a picker button, opens the
 * picker screen it started, and lets a `Choice` act on it. It then asserts the picker finished and
 * hands its result code and intent back to the form, as the system would. `tap`, `time` and
 * `spinnersLoaded` fill the rest of the form. The tests then reopen the calendar or the plan
 * detail to check what the server stored. `editTuesdayPlan` opens zhangwei's Tuesday plan for
 * editing and can run a step on the detail screen first. The refusal tests use this to end the
 * session before the edit form loads its lists.
 */
package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.EditPlanActivity;
import com.dalviza.elevator_sale.bean.ClientSortModel;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewPlanTest {

	/**
	 * The action taken on an opened picker screen before its result is handed back.
	 */
	interface Choice {
		void make(Activity picker) throws Exception;
	}

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** Taps a picker button of the form, makes the choice on the picker it opens, and hands its result back. */
	static void pick(Activity form, int button, Choice choice) throws Exception {
		form.findViewById(button).performClick();
		Intent request = Run.nextStarted();
		Activity picker = Run.open(request);
		choice.make(picker);
		// A picker that did not finish would have no result to deliver, so the handover below
		// would be meaningless.
		assertTrue(picker.isFinishing());
		// Passes on whatever code and intent the picker set, so a cancelled picker reaches the
		// form as a cancel.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps the row of a picker's list whose texts contain the given text. */
	static void tap(Activity picker, int list, String text) throws Exception {
		ListView lv = (ListView) picker.findViewById(list);
		Run.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row's view from the adapter instead of reading the list's children, so
			// rows not laid out on screen are searched too.
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			if (Run.texts(row).contains(text)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		// Lists the rows' texts in the failure so a missing entry is easy to see.
		throw new AssertionError(text + " not in " + Run.texts(lv));
	}

	static void time(Activity form, int button, int hour, int minute) {
		form.findViewById(button).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// `updateTime` takes 24-hour values, so 17, 30 shows as 17:30.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void spinnersLoaded(Activity form, int... spinners) throws Exception {
		Run.until(() -> {
			for (int id : spinners) {
				Spinner s = (Spinner) form.findViewById(id);
				// A spinner counts as loaded only when it has both an adapter and a shown
				// selection, so waiting on the adapter alone would not be enough.
				if (s.getAdapter() == null || s.getSelectedView() == null) return false;
			}
			return true;
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Callable<Boolean> toast(String text) {
		// Returned as a condition for `Run.until`, not checked at once.
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newPlanFromTheDayButtonIsSavedAndShown() throws Exception {
		Activity cal = PlansTest.calendar("zhangwei");
		// The new plan is made on next week's page.
		cal.findViewById(R.id.next_page).performClick();
		// `with(DayOfWeek.WEDNESDAY)` moves to the Wednesday of the current Monday-to-Sunday week,
		// forward or back. `plusWeeks(1)` then gives the Wednesday the next page shows.
		LocalDate wednesday = LocalDate.now().with(DayOfWeek.WEDNESDAY).plusWeeks(1);
		// Formats as two-digit month and day, so month 3 day 5 reads "03月05日"; the page has turned
		// once the heading matches.
		Run.until(() -> text(cal, R.id.weddateTextview).equals(String.format("%02d月%02d日", wednesday.getMonthValue(), wednesday.getDayOfMonth())));
		cal.findViewById(R.id.newplan_wed).performClick();
		Activity form = Run.open(Run.nextStarted());
		assertEquals(wednesday.toString(), text(form, R.id.selectdate_start));
		// The form opened from a day button starts at 09:00.
		assertEquals("09:00", text(form, R.id.selecttime_start));
		spinnersLoaded(form, R.id.nactivity_type, R.id.nbusiness_type, R.id.ntransportation);
		Spinner type = (Spinner) form.findViewById(R.id.nactivity_type);
		// Four activity types are listed; selection 2 later appears in the calendar row as 技术交流.
		assertEquals(4, type.getAdapter().getCount());
		type.setSelection(2);
		((Spinner) form.findViewById(R.id.ntransportation)).setSelection(1);
		// Runs the main looper so the selection listeners fire before the pickers are opened.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		pick(form, R.id.addclient, picker -> {
			ListView list = (ListView) picker.findViewById(R.id.client_listview);
			Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// There is no break, so every row named 静安广场 is clicked; only one is expected.
				if ("静安广场".equals(((ClientSortModel) list.getAdapter().getItem(i)).getName())) list.performItemClick(null, i, i);
			}
		});
		assertEquals("静安广场", text(form, R.id.ncustomer_name));
		pick(form, R.id.naddrelatepros, picker -> {
			tap(picker, R.id.relateproject_lv, "静安广场扶梯维保");
			picker.findViewById(R.id.relateproject_okBtn).performClick();
		});
		// The form counts the projects the picker returned.
		assertEquals("已关联1个项目", text(form, R.id.nrelateitem_count));
		pick(form, R.id.addjoin_man, picker -> {
			tap(picker, R.id.joinperson_lv, "刘洋");
			picker.findViewById(R.id.joinperson_okBtn).performClick();
		});
		pick(form, R.id.addnotify_man, picker -> {
			tap(picker, R.id.notifyperson_lv, "赵敏");
			picker.findViewById(R.id.notifyperson_okBtn).performClick();
		});
		pick(form, R.id.addapprove_man, picker -> {
			tap(picker, R.id.approveperson_lv, "王芳");
			picker.findViewById(R.id.approveperson_okBtn).performClick();
		});
		// The participant chosen through the picker is added to the form's join layout.
		assertEquals("刘洋 |", Run.texts(form.findViewById(R.id.joinlayout)));
		time(form, R.id.ntimepicker_end, 17, 30);
		((EditText) form.findViewById(R.id.nvisit_people)).setText("冯主任");
		((EditText) form.findViewById(R.id.nactivity_address)).setText("上海市静安区南京西路1号");
		((EditText) form.findViewById(R.id.naccommodations_days)).setText("0");
		((EditText) form.findViewById(R.id.nentertainment_amount)).setText("150");
		((EditText) form.findViewById(R.id.nactivity_memo)).setText("扶梯年检沟通");
		((EditText) form.findViewById(R.id.nactivity_target)).setText("确认年检日期");
		form.findViewById(R.id.newplan_saveBtn).performClick();
		Run.until(toast("保存成功"));
		assertTrue(form.isFinishing());

		Activity again = PlansTest.calendar("zhangwei");
		again.findViewById(R.id.next_page).performClick();
		// A calendar row joins type, customer, business type, address and the start and end times.
		Run.until(() -> PlansTest.day(again, R.id.wedplans_listview).contains("技术交流 | 静安广场 | 新梯销售 | 上海市静安区南京西路1号 | 09:00 - 17:30"));
		((ListView) again.findViewById(R.id.wedplans_listview)).performItemClick(null, 0, 0);
		Activity detail = Run.open(Run.nextStarted());
		Run.until(() -> "关联1个项目".equals(text(detail, R.id.rrelateitem_count)));
		// Transportation selection 1 is what the detail shows as 高铁.
		assertEquals("高铁", text(detail, R.id.rtransportation));
		assertEquals("冯主任", text(detail, R.id.rvisit_people));
		// The detail's participant and notify texts end with a space after each name.
		assertEquals("刘洋 ", text(detail, R.id.rparticipate_man));
		assertEquals("赵敏 ", text(detail, R.id.rnotify_man));
		assertEquals("王芳 |", Run.texts(detail.findViewById(R.id.dynamiclayout)));
		// The creator is the signed-in user, zhangwei, whose name is 张伟.
		assertEquals("张伟", text(detail, R.id.rcreate_person));
	}

	/** The new plan form from the calendar's next Wednesday. */
	static Activity newPlanForm(Activity cal) throws Exception {
		cal.findViewById(R.id.next_page).performClick();
		// Only the Wednesday list is awaited, meaning the next page has loaded before its new-plan
		// button is tapped.
		Run.until(() -> ((android.widget.ListView) cal.findViewById(R.id.wedplans_listview)).getAdapter() != null);
		cal.findViewById(R.id.newplan_wed).performClick();
		return Run.open(Run.nextStarted());
	}

	static String dialog() {
		// Casts the latest dialog, so it fails if the last dialog shown was not an `AlertDialog`.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void aSaveTheServerRefusesSaysSo() throws Exception {
		Activity form = newPlanForm(PlansTest.calendar("lina"));
		spinnersLoaded(form, R.id.nactivity_type, R.id.nbusiness_type, R.id.ntransportation);
		pick(form, R.id.addclient, picker -> {
			ListView list = (ListView) picker.findViewById(R.id.client_listview);
			Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			// Takes the first customer, whichever it is; this test only needs one chosen.
			list.performItemClick(null, 0, 0);
		});
		time(form, R.id.ntimepicker_end, 17, 30);
		((EditText) form.findViewById(R.id.nvisit_people)).setText("冯主任");
		((EditText) form.findViewById(R.id.nactivity_address)).setText("杭州市西湖区");
		((EditText) form.findViewById(R.id.naccommodations_days)).setText("0");
		((EditText) form.findViewById(R.id.nentertainment_amount)).setText("0");
		((EditText) form.findViewById(R.id.nactivity_memo)).setText("拜访");
		((EditText) form.findViewById(R.id.nactivity_target)).setText("签约");
		// Ending the session after every field is filled means only the server can refuse the
		// save.
		PlansTest.endSession();
		form.findViewById(R.id.newplan_saveBtn).performClick();
		Run.until(toast("保存失败"));
		// A refused save leaves the form open.
		assertTrue(!form.isFinishing());
	}

	@Test
	public void savingWhenTheTypeListsCouldNotLoadAsksForThem() throws Exception {
		Activity cal = PlansTest.calendar("lina");
		// The session ends before the form opens, so its type lists cannot load.
		PlansTest.endSession();
		Activity form = newPlanForm(cal);
		Run.until(() -> true);
		form.findViewById(R.id.newplan_saveBtn).performClick();
		// The new form has no customer yet, so the customer check fails first.
		assertEquals("客户不能为空", dialog());

		// The edit form comes with its customer already filled, so its first failing check is the
		// activity type whose list could not load.
		Activity[] screens = editTuesdayPlan(() -> PlansTest.endSession());
		screens[1].findViewById(R.id.editplan_saveBtn).performClick();
		assertEquals("活动类型不能为空", dialog());
	}

	/** The plan detail of zhangwei's Tuesday plan and its edit form, spinners loaded. */
	static Activity[] editTuesdayPlan() throws Exception {
		// Runs no step on the detail, then waits for the edit form's three spinners, unlike the
		// overload below.
		Activity[] screens = editTuesdayPlan(() -> {});
		spinnersLoaded(screens[1], R.id.eactivity_type, R.id.ebusiness_type, R.id.etransportation);
		return screens;
	}

	interface Step {
		void run() throws Exception;
	}

	/** The same, with a step taken on the plan detail before the edit form opens; spinners not waited for. */
	static Activity[] editTuesdayPlan(Step onDetail) throws Exception {
		Activity cal = PlansTest.calendar("zhangwei");
		((ListView) cal.findViewById(R.id.tueplans_listview)).performItemClick(null, 0, 0);
		Activity detail = Run.open(Run.nextStarted());
		// Waits until the detail has loaded before the step runs or the edit button is tapped.
		Run.until(() -> "关联1个项目".equals(text(detail, R.id.rrelateitem_count)));
		// Runs between loading the detail and opening the edit form, so a session ended here
		// affects only the edit form's loads.
		onDetail.run();
		detail.findViewById(R.id.editplan).performClick();
		Intent intent = Run.nextStarted();
		assertEquals(EditPlanActivity.class.getName(), intent.getComponent().getClassName());
		Activity form = Run.open(intent);
		// The detail comes first and the form second, so callers can reopen the detail after
		// saving.
		return new Activity[] {detail, form};
	}

	@Test
	public void editPlanKeepsItsValuesAndSavesTheChanges() throws Exception {
		Activity[] screens = editTuesdayPlan();
		Activity form = screens[1];
		assertEquals("浦东商务楼", text(form, R.id.ecustomer_name));
		// Run.texts separates texts with " |", removed here to compare the bare selected value.
		assertEquals("旧梯改造", Run.texts(((Spinner) form.findViewById(R.id.ebusiness_type)).getSelectedView()).replace(" |", ""));
		assertEquals("自驾", Run.texts(((Spinner) form.findViewById(R.id.etransportation)).getSelectedView()).replace(" |", ""));
		assertEquals("刘洋 |", Run.texts(form.findViewById(R.id.joinlayout)));
		((Spinner) form.findViewById(R.id.etransportation)).setSelection(2);
		((EditText) form.findViewById(R.id.eactivity_address)).setText("上海市浦东新区世纪大道2号");
		// Lets the selection listener run before the save reads the spinner.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		form.findViewById(R.id.editplan_saveBtn).performClick();
		Run.until(toast("保存成功"));
		assertTrue(form.isFinishing());

		// Reopens the detail with its original intent, so it reloads the plan from the server and
		// shows the saved changes.
		Activity detail = Run.open(screens[0].getIntent());
		Run.until(() -> "上海市浦东新区世纪大道2号".equals(text(detail, R.id.raddress)));
		assertEquals("飞机", text(detail, R.id.rtransportation));
		assertEquals("浦东商务楼", text(detail, R.id.rcustomer_name));
		assertEquals("刘洋 ", text(detail, R.id.rparticipate_man));
		// The person who last changed the plan is the signed-in zhangwei.
		assertEquals("张伟", text(detail, R.id.rendfinish_person));
	}

	@Test
	public void endBeforeStartIsRefused() throws Exception {
		Activity form = editTuesdayPlan()[1];
		assertEquals("09:00", text(form, R.id.selecttime_start));
		// An end of 08:30 against the 09:00 start is refused before anything is sent.
		time(form, R.id.etimepicker_end, 8, 30);
		form.findViewById(R.id.editplan_saveBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("结束时间必须大于开始时间", shadowOf(dialog).getMessage().toString());
		// The refused save leaves the form open.
		assertTrue(!form.isFinishing());
	}
}
