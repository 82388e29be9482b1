/*
 * Drives the new-customer form. `form` signs in and waits for the country list to load. `pick` and
 * `names` read and select the region spinners, whose items are maps with a "name" entry. Each
 * spinner's list is refilled from the one above it, so the tests wait for each level before
 * choosing the next. The main test fills every field, including a contact from the phone's
 * contacts, and saves. It then checks the customer list and detail screens show what was entered.
 * The other tests cover the cascade, the order of required-field messages, and a server refusal
 * once the session has ended.
 */
package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.NewClientActivity;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewClientTest {

	/** The phone's contacts: one contact, 张三. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true lets the provider be registered and queried.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, selection and order, so any lookup, including the one for the picked
		 * contact's URI, gets the same single row.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			// Row id 1 matches the id appended to the contact URI handed back at the pick, and 张三
			// is the name the form must copy.
			c.addRow(new Object[] {1, "张三"});
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		Run.standIn();
	}

	/**
	 * Gives null when nothing is selected; otherwise gives the selected map's "name" entry as
	 * text.
	 */
	static String selected(Spinner s) {
		Object item = s.getSelectedItem();
		return item == null ? null : ((Map<?, ?>) item).get("name").toString();
	}

	/** Selects the item named in a region spinner once it lists it. */
	static void pick(Spinner s, String name) throws Exception {
		// `Run.until` returns once the lambda gives a non-null index. Returning null means the
		// name is not listed yet, so it keeps waiting until the list arrives.
		int i = Run.until(() -> {
			// The adapter check is repeated on every pass because the spinner may have no adapter
			// while its list is still loading.
			for (int k = 0; s.getAdapter() != null && k < s.getAdapter().getCount(); k++) {
				if (name.equals(((Map<?, ?>) s.getAdapter().getItem(k)).get("name"))) return k;
			}
			return null;
		});
		s.setSelection(i, true);	// 如下拉框点选：选中事件在布局后发出一次（单参数的setSelection在Robolectric里另外立即发一次）
	}

	/**
	 * Opens the date dialog of the given button and confirms it. The month is zero-based as in
	 * `DatePickerDialog`, so `date(form, R.id.startdate, 2025, 4, 6)` shows later as 2025-05-06.
	 */
	static void date(Activity a, int button, int year, int month, int day) {
		a.findViewById(button).performClick();
		// Relies on the button's click having shown its dialog synchronously, so it is the latest
		// one.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The names a region spinner lists. */
	static List<Object> names(Spinner s) {
		List<Object> names = new ArrayList<Object>();
		// Each list starts with a blank entry, so a list holding only it prints as "[]" with size
		// 1, and the province list prints as "[, 上海市, 浙江省, 江苏省]".
		for (int k = 0; s.getAdapter() != null && k < s.getAdapter().getCount(); k++) names.add(((Map<?, ?>) s.getAdapter().getItem(k)).get("name"));
		return names;
	}

	/** The new-customer form, opened as the customer list opens it, with its countries loaded. */
	static Activity form() throws Exception {
		// Signs in before opening the form, so the form's region loads run with a session.
		Run.signIn("lina", "123456");
		Activity form = Run.open(new Intent(RuntimeEnvironment.getApplication(), NewClientActivity.class));
		Spinner area = (Spinner) form.findViewById(R.id.area);
		// Waits until the country shows 中国 and the area list holds only its blank entry, the state
		// in which choosing a province is meaningful.
		Run.until(() -> "中国".equals(selected((Spinner) form.findViewById(R.id.country))) && names(area).size() == 1);
		return form;
	}

	@Test
	public void newCustomerIsSavedAndListed() throws Exception {
		// Reaching the form through the customer list lets the save return to a fresh copy of that
		// list.
		Activity list = CustomersTest.myCustomers("zhangwei");
		list.findViewById(R.id.newclient).performClick();
		Activity form = Run.open(Run.nextStarted());
		Spinner city = (Spinner) form.findViewById(R.id.city);
		Spinner area = (Spinner) form.findViewById(R.id.area);
		// 每级列表到了再选下一级（先到的是上一级第一项“空”的下级：空列表）
		Run.until(() -> "中国".equals(selected((Spinner) form.findViewById(R.id.country))) && names(area).size() == 1);
		pick((Spinner) form.findViewById(R.id.province), "浙江省");
		// Waiting for `names(area).size() == 1` as well ensures the area list was refilled for the
		// empty city before a city is chosen.
		Run.until(() -> names(city).contains("杭州市") && names(area).size() == 1);
		pick(city, "杭州市");
		pick(area, "滨江区");
		// The area must actually be selected before the other fields are filled, since the save
		// reads the selection.
		Run.until(() -> "滨江区".equals(selected(area)));

		((EditText) form.findViewById(R.id.customer_name)).setText("华星科技");
		((EditText) form.findViewById(R.id.client_address)).setText("杭州市滨江区网商路1号");
		// 从手机通讯录选联系人
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The contacts provider is registered just before this tap, so the lookup after the result
		// finds 张三.
		form.findViewById(R.id.addContact).performClick();
		Intent pickContact = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickContact.getAction());
		// Hands back the URI for contact 1 as the contacts app would, so the form's result handler
		// queries the provider above.
		shadowOf(form).receiveResult(pickContact, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		assertEquals("张三", ((EditText) form.findViewById(R.id.contact_man)).getText().toString());
		date(form, R.id.startdate, 2025, 4, 6);
		// Month 11 is December in zero-based months, giving 2030-12-31.
		date(form, R.id.buslicenceend, 2030, 11, 31);
		((Spinner) form.findViewById(R.id.credit_rating)).setSelection(2);
		// Waits on a condition that is already true, so the pending selection work settles through
		// `Run.until` before saving.
		Run.until(() -> true);

		form.findViewById(R.id.newclient_saveBtn).performClick();
		Run.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The save starts a new customer list screen, opened here to see the result.
		Activity again = Run.open(Run.nextStarted());
		ListView rows = (ListView) again.findViewById(R.id.client_listview);
		Run.until(() -> rows.getAdapter() != null);
		// The new customer is listed first, ahead of the account's existing customers.
		assertEquals("[华星科技, 静安广场, 浦东商务楼, 苏州园区管委会, 徐汇住宅]", CustomersTest.names(rows).toString());

		// Row 0 is the customer just saved.
		rows.performItemClick(null, 0, 0);
		Activity detail = Run.open(Run.nextStarted());
		Run.until(() -> ((TextView) detail.findViewById(R.id.customer_name)).getText().length() > 0);
		// Joined with " | " by `texts`, this one string checks every saved field at once. The two
		// dates are the ones chosen through the zero-based dialogs.
		assertEquals("华星科技 | 中国 | 浙江省 | 杭州市 | 滨江区 | 杭州市滨江区网商路1号 | 张三 | 2025-05-06 | AA | 2030-12-31",
				texts(detail, R.id.customer_name, R.id.country, R.id.province, R.id.city, R.id.area, R.id.client_address,
						R.id.contact_man, R.id.start_date, R.id.credit_rating, R.id.buslicence_end));
	}

	static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		// The separator is added only once the builder holds text, so an empty first field leaves
		// no leading " | ".
		for (int id : ids) sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) a.findViewById(id)).getText());
		return sb.toString();
	}

	@Test
	public void regionsCascadeByParent() throws Exception {
		Activity form = form();
		Spinner country = (Spinner) form.findViewById(R.id.country);
		Spinner province = (Spinner) form.findViewById(R.id.province);
		Spinner city = (Spinner) form.findViewById(R.id.city);
		Spinner area = (Spinner) form.findViewById(R.id.area);
		assertEquals("[中国, 新加坡]", names(country).toString());
		// The province list starts with its blank entry, so a country's provinces print after a
		// leading comma.
		assertEquals("[, 上海市, 浙江省, 江苏省]", names(province).toString());

		pick(province, "江苏省");
		Run.until(() -> names(city).contains("苏州市") && names(area).size() == 1);
		assertEquals("[, 南京市, 苏州市]", names(city).toString());
		pick(city, "苏州市");
		Run.until(() -> names(area).contains("吴中区"));
		assertEquals("[, 姑苏区, 吴中区]", names(area).toString());

		// 换省份：城市换成该省的，区县清空
		pick(province, "上海市");
		Run.until(() -> names(city).contains("上海市") && names(area).size() == 1);
		assertEquals("[, 上海市]", names(city).toString());
		// The area list prints as "[]" because it holds only the blank entry.
		assertEquals("[]", names(area).toString());

		// 没有省份的国家
		pick(country, "新加坡");
		// A country with no provinces leaves all three lower lists with just their blank entry.
		Run.until(() -> names(province).size() == 1 && names(city).size() == 1 && names(area).size() == 1);
		assertEquals("[]", names(province).toString());
		assertEquals("[]", names(city).toString());
	}

	static String alert(Activity form) {
		// Clearing first makes an earlier dialog unable to pass for this save's, so null means the
		// save showed none.
		ShadowAlertDialog.reset();
		form.findViewById(R.id.newclient_saveBtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns the dialog's message text, or null when no dialog appeared.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void requiredFieldLeftEmptyGivesTheCodesMessage() throws Exception {
		Activity form = form();
		// With nothing filled in, the customer name is the first check to fail.
		assertEquals("客户名不能为空", alert(form));
		((EditText) form.findViewById(R.id.customer_name)).setText("华星科技");
		// With the name set, the region check is next.
		assertEquals("省份、城市或区不能为空", alert(form));
		pick((Spinner) form.findViewById(R.id.province), "浙江省");
		Spinner city = (Spinner) form.findViewById(R.id.city);
		Spinner area = (Spinner) form.findViewById(R.id.area);
		Run.until(() -> names(city).contains("宁波市") && names(area).size() == 1);
		pick(city, "宁波市");
		Run.until(() -> "宁波市".equals(selected(city)));
		// With a province and city chosen, the region check passes even though no area was picked,
		// and the contact check fails instead.
		assertEquals("联系人不能为空", alert(form));
		Run.until(() -> true);
		// None of the refused saves started another screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void saveRefusedByTheServerShowsItsMessage() throws Exception {
		Activity form = form();
		((EditText) form.findViewById(R.id.customer_name)).setText("华星科技");
		pick((Spinner) form.findViewById(R.id.province), "浙江省");
		Spinner city = (Spinner) form.findViewById(R.id.city);
		Run.until(() -> names(city).contains("宁波市"));
		pick(city, "宁波市");
		Run.until(() -> "宁波市".equals(selected(city)));
		((EditText) form.findViewById(R.id.contact_man)).setText("张三");
		// Ends the session after the form has loaded its regions, so only the save itself meets
		// the server's refusal.
		PersonTest.endSession();
		form.findViewById(R.id.newclient_saveBtn).performClick();
		// The server's message reaches the user as a toast, and the form stays where it is.
		Run.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
