/*
 * Tests for the cloud change-password screen, opened from the cloud main's drawer. The change
 * helper clears httptools.str, taps 确定 and waits until the server's answer is stored there, then
 * idles the main looper so the screen reacts. A successful change finishes the screen, and only
 * the new password logs in afterwards. A wrong old password leaves "success":0 in the answer and
 * keeps the screen open.
 */
package com.dalviza.elevator_yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalviza.Run;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudPasswordTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** Opens 修改密码 from the cloud main screen's drawer, types both passwords and taps 确定; waits for the server's answer. */
	static Activity change(String oldPassword, String newPassword) throws Exception {
		MainActivity main = Run.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.change_password).performClick();
		Activity page = Run.open(Run.nextStarted());
		((EditText) page.findViewById(R.id.oldPassword)).setText(oldPassword);
		((EditText) page.findViewById(R.id.newPassword)).setText(newPassword);
		// httptools.str holds the last server answer; clearing it lets the wait notice this
		// click's reply.
		httptools.str = null;
		page.findViewById(R.id.b_ok).performClick();
		Run.until(() -> httptools.str != null);
		// Idling runs the screen's handling of the reply, such as finishing, before the caller
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	@Test
	public void newPasswordSignsInNextTime() throws Exception {
		// This test signs in through the cloud login with its own account; Run.nextStarted takes
		// the intent for the cloud main.
		CloudLoginTest.login("yun_qian", "123456");
		Run.nextStarted();
		Activity page = change("123456", "654321");
		// The screen finishes only when the change succeeds.
		assertTrue(page.isFinishing());

		CloudLoginTest.login("yun_qian", "123456");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		CloudLoginTest.login("yun_qian", "654321");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	/** After the single sign-on (its fixed cloud account): a wrong old password is refused and the screen stays. */
	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		Cloud.signIn();
		Activity page = change("000000", "654321");
		// The server's JSON reply carries success 0 for a wrong old password.
		assertTrue(httptools.str, httptools.str.contains("\"success\":0"));
		assertFalse(page.isFinishing());
	}
}
