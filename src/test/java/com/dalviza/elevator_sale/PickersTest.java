package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.ApprovePersonActivity;
import com.dalviza.elevator_sale.activity.JoinPersonPlanActivity;
import com.dalviza.elevator_sale.activity.JoinPersonRecordActivity;
import com.dalviza.elevator_sale.activity.NotifyPersonActivity;
import com.dalviza.elevator_sale.activity.NotifyPersonrecordActivity;
import com.dalviza.elevator_sale.activity.RelateProjectActivity;
import com.dalviza.elevator_sale.activity.RelateProjectActivity1;
import com.dalviza.elevator_sale.bean.PersonSortModel;
import com.dalviza.elevator_sale.common.SalePlanData;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	@Before
	public void setUp() throws Exception {
		Run.standIn();
		Run.signIn("zhangwei", "123456");
	}

	/** Opens a picker as the plan forms do: the ids picked before under the given extra. */
	static Activity open(Class<?> picker, String extra, String... ids) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker);
		intent.putStringArrayListExtra(extra, new ArrayList<String>(Arrays.asList(ids)));
		return Run.open(intent);
	}

	@Test
	public void personsAreSortedByPinyinKeepTheirCheckAndTheCheckedGoBack() throws Exception {
		Activity picker = open(JoinPersonPlanActivity.class, "joinIdList", "E1003");
		ListView list = (ListView) picker.findViewById(R.id.joinperson_lv);
		Run.until(() -> list.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.append(((PersonSortModel) list.getAdapter().getItem(i)).getEmp_name()).append(' ');
		assertEquals("陈刚 李娜 刘洋 王芳 张伟 赵敏 ", names.toString());
		assertEquals("L | 李娜 |", Run.texts(list.getAdapter().getView(1, null, list)));
		assertEquals("刘洋 |", Run.texts(list.getAdapter().getView(2, null, list)));	// same letter: no second heading
		assertTrue(((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.join_cb)).isChecked());	// 王芳, picked before

		NewPlanTest.tap(picker, R.id.joinperson_lv, "刘洋");
		NewPlanTest.tap(picker, R.id.joinperson_lv, "王芳");
		assertTrue(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.join_cb)).isChecked());
		picker.findViewById(R.id.joinperson_okBtn).performClick();
		assertEquals(4, shadowOf(picker).getResultCode());
		assertEquals(1, SalePlanData.joinpersonlist.size());
		assertEquals("E1006", SalePlanData.joinpersonlist.get(0).get("reference_person_id"));
		assertEquals("刘洋", SalePlanData.joinpersonlist.get(0).get("reference_person_name"));
	}

	@Test
	public void pickersShowTheServersRefusal() throws Exception {
		PersonTest.endSession();
		open(JoinPersonPlanActivity.class, "joinIdList");
		Run.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		open(JoinPersonRecordActivity.class, "joinIdList");
		Run.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		open(ApprovePersonActivity.class, "approveIdList");
		Run.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		open(NotifyPersonActivity.class, "notifyIdList");
		Run.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		open(NotifyPersonrecordActivity.class, "notifyIdList");
		Run.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		open(RelateProjectActivity.class, "oldIDs");
		Run.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void projectsAreTheSellersAndTheCheckedGoBack() throws Exception {
		Activity picker = open(RelateProjectActivity.class, "oldIDs", "{P004}");
		ListView list = (ListView) picker.findViewById(R.id.relateproject_lv);
		Run.until(() -> list.getAdapter() != null);
		assertEquals("J | 静安广场扶梯维保 |", Run.texts(list.getAdapter().getView(0, null, list)));
		assertEquals(2, list.getAdapter().getCount());
		NewPlanTest.tap(picker, R.id.relateproject_lv, "静安广场扶梯维保");
		picker.findViewById(R.id.relateproject_okBtn).performClick();
		assertEquals(3, shadowOf(picker).getResultCode());
		assertEquals(2, SalePlanData.projectlist.size());
		assertEquals("{P004}", SalePlanData.projectlist.get(0).get("project_id"));
		assertEquals("静安广场扶梯维保", SalePlanData.projectlist.get(1).get("project_name"));
	}

	@Test
	public void projectSearchShowsTheMatchesAndKeepsTheirChecks() throws Exception {
		Activity picker = open(RelateProjectActivity1.class, "oldIDs", "{P004}");
		ListView list = (ListView) picker.findViewById(R.id.relateproject_lv);
		Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((EditText) picker.findViewById(R.id.filter_edit)).setText("静安");
		assertEquals(1, list.getAdapter().getCount());
		NewPlanTest.tap(picker, R.id.relateproject_lv, "静安广场扶梯维保");
		((EditText) picker.findViewById(R.id.filter_edit)).setText("");
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) assertTrue(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_cb)).isChecked());
		picker.findViewById(R.id.relateproject_okBtn).performClick();
		assertEquals(2, SalePlanData.projectlist.size());
		assertEquals("静安广场扶梯维保", SalePlanData.projectlist.get(1).get("project_name"));
	}
}
