/*
 * Tests editing a customer through its detail screen: the form opens with the stored values and
 * with the region spinners set to the stored country, province, city and area, a changed form is
 * saved, a save made right after choosing a country with no provinces keeps that country, and a
 * refused save is reported. detail opens ClientDetailActivity by ID and waits for the name; it is
 * used again after saving, to read back what was kept. Spinner, date and text helpers come from
 * NewClientTest.
 */
package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.ClientDetailActivity;
import com.dalviza.elevator_sale.activity.EditClientActivity;
import com.dalviza.elevator_sale.activity.MyClientActivity;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditClientTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	static Activity detail(String id) throws Exception {
		Activity detail = Run.open(new Intent(RuntimeEnvironment.getApplication(), ClientDetailActivity.class).putExtra("ID", id));
		// The name is filled only after the customer loads, so returning earlier would give empty
		// fields.
		Run.until(() -> ((TextView) detail.findViewById(R.id.customer_name)).getText().length() > 0);
		return detail;
	}

	@Test
	public void editedCustomerIsChangedOnTheServer() throws Exception {
		Run.signIn("lina", "123456");
		detail("C002").findViewById(R.id.client_edit).performClick();
		Intent edit = Run.nextStarted();
		assertEquals(EditClientActivity.class.getName(), edit.getComponent().getClassName());
		Activity form = Run.open(edit);
		// 表单填好原有信息，地区下拉框选中原有的国家、省、市、区
		assertEquals("滨江酒店", ((EditText) form.findViewById(R.id.customer_name)).getText().toString());
		assertEquals("刘洋", ((EditText) form.findViewById(R.id.contact_man)).getText().toString());
		assertEquals("A", ((Spinner) form.findViewById(R.id.credit_rating)).getSelectedItem());
		Spinner area = (Spinner) form.findViewById(R.id.area);
		// The region spinners fill in turn, so waiting on the area, the last one, also covers the
		// country, province and city.
		Run.until(() -> "滨江区".equals(NewClientTest.selected(area)));
		assertEquals("中国 浙江省 杭州市", NewClientTest.selected((Spinner) form.findViewById(R.id.country)) + " "
				+ NewClientTest.selected((Spinner) form.findViewById(R.id.province)) + " "
				+ NewClientTest.selected((Spinner) form.findViewById(R.id.city)));

		NewClientTest.pick(area, "西湖区");
		// Picking an area applies asynchronously, so the test waits before changing other fields.
		Run.until(() -> "西湖区".equals(NewClientTest.selected(area)));
		((EditText) form.findViewById(R.id.contact_man)).setText("刘洋洋");
		((EditText) form.findViewById(R.id.telephone)).setText("13905719999");
		((Spinner) form.findViewById(R.id.credit_rating)).setSelection(1);
		// Month 0 is saved as 2027-01-15, so months here are zero-based, as in Calendar.
		NewClientTest.date(form, R.id.legtrustend, 2027, 0, 15);
		Run.until(() -> true);
		form.findViewById(R.id.editclient_saveBtn).performClick();
		Run.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful save goes on to the customer list.
		assertEquals(MyClientActivity.class.getName(), Run.nextStarted().getComponent().getClassName());

		// Read from a freshly loaded detail, so the values are what the server kept.
		assertEquals("滨江酒店 | 中国 | 浙江省 | 杭州市 | 西湖区 | 刘洋洋 | 13905719999 | AAA | 2027-01-15",
				NewClientTest.texts(detail("C002"), R.id.customer_name, R.id.country, R.id.province, R.id.city, R.id.area,
						R.id.contact_man, R.id.telephone, R.id.credit_rating, R.id.legtrust_end));
	}

	@Test
	public void savingBeforeTheRegionListsLoadSavesTheCountry() throws Exception {
		Run.signIn("lina", "123456");
		detail("C004").findViewById(R.id.client_edit).performClick();
		Activity form = Run.open(Run.nextStarted());
		Spinner city = (Spinner) form.findViewById(R.id.city);
		// The city is the last spinner the test waits on before changing the country.
		Run.until(() -> "宁波市".equals(NewClientTest.selected(city)));
		// 新加坡没有省份：选中后市、区列表先清空
		NewClientTest.pick((Spinner) form.findViewById(R.id.country), "新加坡");
		// Choosing 新加坡 leaves the city list empty; the save happens at once, before any further
		// region list loads.
		Run.until(() -> city.getAdapter() != null && city.getAdapter().getCount() == 0);
		form.findViewById(R.id.editclient_saveBtn).performClick();
		Run.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the country is checked, since the province, city and area lists were empty.
		assertEquals("宁波港物流 | 新加坡", NewClientTest.texts(detail("C004"), R.id.customer_name, R.id.country));
	}

	@Test
	public void aSaveTheServerRefusesSaysSo() throws Exception {
		Run.signIn("lina", "123456");
		detail("C005").findViewById(R.id.client_edit).performClick();
		Activity form = Run.open(Run.nextStarted());
		// The form has loaded its regions, so only the save itself can be refused.
		Run.until(() -> "杭州市".equals(NewClientTest.selected((Spinner) form.findViewById(R.id.city))));
		PlansTest.endSession();
		form.findViewById(R.id.editclient_saveBtn).performClick();
		Run.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// After 保存失败 the form stays open, keeping what was entered.
		assertEquals(false, form.isFinishing());
	}
}
