/*
 * Drives the password-change screen the way a user does. `change` fills the three password fields
 * and taps the button. Each test then waits with `Run.until` for the expected toast. A local
 * refusal (empty or mismatched new password) or a server refusal (wrong old password) must leave
 * the form open and start nothing. A successful change must start the login screen and finish both
 * the form and the person screen, after which only the new password signs in. That test alters a
 * shared account, so its finally block sets the password back to 123456, which the other tests
 * sign in with.
 */
package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.LoginActivity;
import com.dalviza.elevator_sale.activity.MainActivity;
import com.dalviza.elevator_sale.activity.ModifyPwdActivity;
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
public class ModifyPwdTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from what `Run.standIn` sets up.
		Run.standIn();
	}

	/** Fills the form and taps the button. */
	static void change(Activity form, String old, String pwd, String again) {
		((EditText) form.findViewById(R.id.oldPwd)).setText(old);
		((EditText) form.findViewById(R.id.newPwd)).setText(pwd);
		((EditText) form.findViewById(R.id.newPwd1)).setText(again);
		// Every field is set before the click, so the screen's checks see all three values at
		// once.
		form.findViewById(R.id.modifybtn).performClick();
	}

	static Activity form() throws Exception {
		return Run.open(new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void emptyOrMismatchedNewPasswordIsRefusedOnTheSpot() throws Exception {
		Activity form = form();
		change(form, "123456", "", "");
		// `Run.until` waits until the condition holds rather than asserting once, since the toast
		// may only appear after queued work runs.
		Run.until(() -> "新密码不能为空".equals(toast()));
		// Uses the same form again: the first refusal must have left it usable. 654321 and 654322
		// differ only in the last digit, which is enough to trip the mismatch check.
		change(form, "123456", "654321", "654322");
		Run.until(() -> "两次输入密码不一致".equals(toast()));
		// `getNextStartedActivity` gives null when no screen was started, so neither refusal
		// navigated anywhere.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
		// Signs in first so the request has a session. 000000 is not the account's 123456, so only
		// the server can refuse it.
		Run.signIn("lina", "123456");
		Activity form = form();
		change(form, "000000", "654321", "654321");
		Run.until(() -> "原密码错误".equals(toast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A refused change must not finish the form.
		assertFalse(form.isFinishing());
	}

	@Test
	public void newPasswordSignsInNextTime() throws Exception {
		// Opening the form from the person screen, not directly, lets the test check that this
		// screen is finished too.
		Activity person = PersonTest.person(Run.signIn("lina", "123456"));
		person.findViewById(R.id.modifyPwd).performClick();
		Activity form = Run.open(Run.nextStarted());
		try {
			change(form, "123456", "654321", "654321");
			// The login screen must already be queued right after the tap, before any waiting.
			Intent relogin = Run.nextStarted();
			assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
			// All three outcomes are awaited together, since the toast and the two finishes may
			// land in either order.
			Run.until(() -> "修改成功".equals(toast()) && form.isFinishing() && person.isFinishing());

			Activity login = Run.open(relogin);
			SalesHomeTest.submit(login, "lina", "123456");
			// The old password must now be refused by the login screen, which stays open for the
			// second try.
			Run.until(() -> "用户名或密码错误".equals(toast()));
			SalesHomeTest.submit(login, "lina", "654321");
			assertEquals(MainActivity.class.getName(), Run.nextStarted().getComponent().getClassName());
			assertTrue(login.isFinishing());
		} finally {
			// 改回原密码，其他测试仍用 123456 登录
			NetworkUtils.doHttpGet(Command.getHttpGet(Constants.SEVERVE_URL + "?cmd=changepwd&sid=" + SESSION.sid + "&old_pwd=654321&pwd=123456"));
		}
	}
}
