/*
 * Tests the sales customer list reached through 我的销售活动 → 我的客户: its pinyin order with first-letter
 * headers, the SideBar jump, search by pinyin or name, a list whose load is refused, every field
 * of the detail screen, and the picker's result. myCustomers goes from sign-in to the list and
 * waits for its adapter. names and letter read rows through the adapter, so they see every row and
 * not only the laid-out ones. touch turns a sidebar letter into the y position at the centre of
 * that letter's band.
 */
package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.ClientActivity;
import com.dalviza.elevator_sale.activity.ClientDetailActivity;
import com.dalviza.elevator_sale.bean.ClientSortModel;
import com.dalviza.elevator_sale.bean.SideBar;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** Home (sales page) → 我的销售活动 → 我的客户. */
	static Activity myCustomers(String user) throws Exception {
		// Every test user shares this password.
		Activity home = Run.signIn(user, "123456");
		home.findViewById(R.id.myactRelative).performClick();
		Activity menu = Run.open(Run.nextStarted());
		ListView groups = (ListView) menu.findViewById(R.id.activityList);
		// Menu item 2 opens 我的客户.
		groups.performItemClick(null, 2, 2);
		Activity list = Run.open(Run.nextStarted());
		ListView rows = (ListView) list.findViewById(R.id.client_listview);
		Run.until(() -> rows.getAdapter() != null);
		return list;
	}

	static List<String> names(ListView rows) {
		List<String> names = new ArrayList<String>();
		// Uses the adapter's count and items, so rows that are off screen count too.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) names.add(((ClientSortModel) rows.getAdapter().getItem(i)).getName());
		return names;
	}

	static String letter(ListView rows, int position) {
		// With a null convertView the adapter builds a fresh row, so the header view reflects this
		// position alone.
		View row = rows.getAdapter().getView(position, null, rows);
		TextView catalog = (TextView) row.findViewById(R.id.catalog);
		// The letter header is shown only on a group's first row; other rows give "".
		return catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : "";
	}

	@Test
	public void myCustomersAreSortedByPinyinAndATapOpensTheDetail() throws Exception {
		Activity list = myCustomers("lina");
		ListView rows = (ListView) list.findViewById(R.id.client_listview);
		assertEquals("[安居置业, 滨江酒店, 北山公寓, 宁波港物流, 西湖商场, 中天大厦, 7天酒店西湖店]", names(rows).toString());
		// 每组第一个客户上显示首字母，非字母开头的排在最后归入"#"
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) letters.add(letter(rows, i));
		// 北山公寓 shares B with 滨江酒店, so its header is blank; 7天酒店西湖店 does not start with a letter
		// and falls under # at the end.
		assertEquals("[A, B, , N, X, Z, #]", letters.toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.sidrbar).getVisibility());

		// Position 4 is 西湖商场, whose id is C001.
		rows.performItemClick(null, 4, 4);
		Intent detail = Run.nextStarted();
		assertEquals(ClientDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("C001", detail.getStringExtra("ID"));
	}

	static void touch(SideBar bar, String letter) {
		int index = Arrays.asList(SideBar.letters).indexOf(letter);
		// The centre of the letter's band: with 20 px bands, index 2 gives (2 + 0.5) * 20 = 50.
		float y = (index + 0.5f) * bar.getHeight() / SideBar.letters.length;
		long t = SystemClock.uptimeMillis();
		// Down then up at the same point, as a tap on the letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void sideBarLetterJumpsToItsFirstCustomer() throws Exception {
		Activity list = myCustomers("lina");
		ListView rows = (ListView) list.findViewById(R.id.client_listview);
		SideBar bar = (SideBar) list.findViewById(R.id.sidrbar);
		TextView dialog = (TextView) list.findViewById(R.id.dialog);
		long t = SystemClock.uptimeMillis();
		// Pressing the centre of band 23 shows X in the bubble while the finger is down.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 23.5f * bar.getHeight() / SideBar.letters.length, 0));
		assertEquals("X", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// Lifting the finger hides the bubble again, whatever the y position.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 0, 0));
		assertEquals(View.INVISIBLE, dialog.getVisibility());
		Run.until(() -> true);
		// X's first customer, 西湖商场, is at position 4.
		assertEquals(4, rows.getSelectedItemPosition());

		touch(bar, "C");	// 没有C开头的客户：不跳
		Run.until(() -> true);
		assertEquals(4, rows.getSelectedItemPosition());
		touch(bar, "#");
		Run.until(() -> true);
		// # jumps to its only customer, the last row.
		assertEquals(6, rows.getSelectedItemPosition());
	}

	@Test
	public void searchFiltersByPinyinOrByName() throws Exception {
		Activity list = myCustomers("lina");
		ListView rows = (ListView) list.findViewById(R.id.client_listview);
		EditText filter = (EditText) list.findViewById(R.id.filter_edit);
		// bin matches 滨江酒店 by its pinyin.
		filter.setText("bin");
		list.findViewById(R.id.searchclient).performClick();
		assertEquals("[滨江酒店]", names(rows).toString());
		filter.setText("西湖");
		list.findViewById(R.id.searchclient).performClick();
		// 西湖 matches by name, anywhere in it, so both names containing it are kept, in list order.
		assertEquals("[西湖商场, 7天酒店西湖店]", names(rows).toString());
		filter.setText("");
		list.findViewById(R.id.searchclient).performClick();
		// An empty search brings back all seven customers.
		assertEquals(7, rows.getAdapter().getCount());
	}

	@Test
	public void aRefusedListSaysWhyAndSearchWaitsForIt() throws Exception {
		Activity home = Run.signIn("lina", "123456");
		home.findViewById(R.id.myactRelative).performClick();
		Activity menu = Run.open(Run.nextStarted());
		// Called after the menu opens but before the list, so only the list's own request is
		// affected and answered with a toast containing 请重新登录.
		PlansTest.endSession();
		((ListView) menu.findViewById(R.id.activityList)).performItemClick(null, 2, 2);
		Activity list = Run.open(Run.nextStarted());
		Run.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("请重新登录"));
		((EditText) list.findViewById(R.id.filter_edit)).setText("bin");
		list.findViewById(R.id.searchclient).performClick();
		// Searching with no loaded customers leaves the list without an adapter.
		assertEquals(null, ((ListView) list.findViewById(R.id.client_listview)).getAdapter());
	}

	@Test
	public void customerDetailShowsEveryField() throws Exception {
		Run.signIn("lina", "123456");
		// Opens the detail straight from an ID extra, without the list.
		Activity detail = Run.open(new Intent(RuntimeEnvironment.getApplication(), ClientDetailActivity.class).putExtra("ID", "C001"));
		TextView name = (TextView) detail.findViewById(R.id.customer_name);
		// The name appears once the customer has loaded; the other fields are read only after
		// that.
		Run.until(() -> name.getText().length() > 0);
		// The ids are in the same order as the expected values below, so each value pairs with one
		// view.
		int[] ids = {R.id.customer_name, R.id.country, R.id.province, R.id.city, R.id.area, R.id.client_address, R.id.contact_man,
				R.id.phone, R.id.telephone, R.id.qq, R.id.fax, R.id.email, R.id.postcode, R.id.legal_person, R.id.start_date,
				R.id.bank_name, R.id.bank_no, R.id.tax_no, R.id.credit_rating, R.id.credit_amount, R.id.credit_period,
				R.id.buslicence_start, R.id.buslicence_end, R.id.buslicence_warn, R.id.prolicence_start, R.id.prolicence_end,
				R.id.prolicence_warn, R.id.legtrust_start, R.id.legtrust_end, R.id.legtrust_warn, R.id.remark};
		List<String> shown = new ArrayList<String>();
		for (int id : ids) shown.add(((TextView) detail.findViewById(id)).getText().toString());
		assertEquals("[西湖商场, 中国, 浙江省, 杭州市, 西湖区, 杭州市西湖区湖滨路18号, 王芳, 0571-87001234, 13905710001, 100001, 0571-87001235, "
				+ "wangfang@example.com, 310006, 陈建国, 2020-03-01, 工商银行杭州分行, 6222021202000000001, 91330100MA2A000001, AA, 500000, 90, "
				+ "2020-01-01, 2030-12-31, 30, 2021-01-01, 2026-12-31, 60, 2024-01-01, 2026-06-30, 15, 老客户，年度维保合同]", shown.toString());
	}

	@Test
	public void pickerReturnsTheCustomerWithResultCode2() throws Exception {
		Run.signIn("lina", "123456");
		Activity picker = Run.open(new Intent(RuntimeEnvironment.getApplication(), ClientActivity.class));
		ListView rows = (ListView) picker.findViewById(R.id.client_listview);
		Run.until(() -> rows.getAdapter() != null);
		// Row 4 is 西湖商场; in the picker a tap finishes the screen and does not open the detail.
		rows.performItemClick(null, 4, 4);
		assertTrue(picker.isFinishing());
		assertEquals(2, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("西湖商场", result.getStringExtra("customerName"));
		// The id is returned in braces.
		assertEquals("{C001}", result.getStringExtra("customer_id"));
	}
}
