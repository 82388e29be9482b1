package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.PersonActivity;
import com.dalviza.elevator_sale.activity.UpcomingGroupActivity;
import com.dalviza.elevator_sale.common.Command;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.utils.NetworkUtils;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** Signs in and opens the person screen from the home screen's sales page. */
	static Activity person(Activity home) throws Exception {
		home.findViewById(R.id.person).performClick();
		Activity person = Run.open(Run.nextStarted());
		assertTrue(person instanceof PersonActivity);
		return person;
	}

	/** The sales session ends on the server (as when it expires); the app still holds its sid. */
	static void endSession() {
		NetworkUtils.doHttpGet(Command.getHttpGet(Constants.SEVERVE_URL + "?cmd=logout&sid=" + SESSION.sid));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personShowsNameRegionAndBranch() throws Exception {
		Activity person = person(Run.signIn("zhangwei", "123456"));
		assertEquals("张伟", text(person, R.id.personname));
		Run.until(() -> "  华东大区".equals(text(person, R.id.personArea)) && "  上海分公司".equals(text(person, R.id.personBranch)));
	}

	@Test
	public void logoutEndsTheSessionAndClosesEverySalesScreen() throws Exception {
		Activity home = Run.signIn("lina", "123456");
		home.findViewById(R.id.myupRelative).performClick();
		Activity groups = Run.open(Run.nextStarted());
		Activity person = person(home);

		person.findViewById(R.id.logoutBtn).performClick();
		assertEquals(com.dalviza.elevator_main.LoginActivity.class.getName(), Run.nextStarted().getComponent().getClassName());
		Run.until(() -> person.isFinishing() && groups.isFinishing());
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// 会话已结束：服务器不再认这个sid
		Run.open(new Intent(RuntimeEnvironment.getApplication(), UpcomingGroupActivity.class));
		Run.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("请重新登录"));
	}
}
