/*
 * Tests for the cloud login screen, reached the way a user would: from the home grid into
 * monitoring, the video list, back to the cloud main, then sign out through the drawer. The login
 * helpers type the credentials, clear the toast state, tap 登录 and wait for the toast. A refused
 * login must start nothing and keep the screen open. A successful login must open the cloud main
 * for that account and leave the credentials filled in the next time the form opens.
 */
package com.dalviza.elevator_yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalviza.Run;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** From the home screen as a user goes: 监控管理 → 电梯视频监控 → 返回 to the cloud main → drawer → 退出; returns the cloud login. */
	static Activity reachLogin() throws Exception {
		Activity home = Cloud.signIn();
		((GridView) home.findViewById(R.id.m_jy_gridview)).performItemClick(null, 0, 0);
		Activity monitoring = Run.open(Run.nextStarted());
		((Spinner) monitoring.findViewById(R.id.spinner1)).setSelection(5);
		Activity videos = Run.open(Run.nextStarted());
		// Without clearing, the next Run.nextStarted would return the second video-list intent
		// instead of the cloud main.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();	// Robolectric's spinner reports a selection twice (its shadow and the view)
		videos.findViewById(R.id.btnback2).performClick();
		Activity main = Run.open(Run.nextStarted());
		// p1 and then tuichu are the drawer taps that lead to 退出, which starts the login screen.
		main.findViewById(R.id.p1).performClick();
		main.findViewById(R.id.tuichu).performClick();
		return Run.open(Run.nextStarted());
	}

	/** Opens the cloud login on its own, types user and password and taps 登录; returns the login screen. */
	static Activity login(String user, String password) throws Exception {
		Activity login = Run.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login(login, user, password);
		return login;
	}

	/** Types user and password into the cloud login and taps 登录; returns the toast it shows. */
	static String login(Activity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.txtUname)).setText(user);
		((EditText) login.findViewById(R.id.txtUpwd)).setText(password);
		// The reset makes the wait see this click's toast; otherwise an earlier toast would
		// satisfy it at once.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		// Run.until returns the toast text once the supplier gives a non-null value.
		return Run.until(() -> ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordIsRefusedRightOneOpensThatAccountsPages() throws Exception {
		Activity login = reachLogin();
		assertEquals(LoginActivity.class, login.getClass());

		assertEquals("登录失败", login(login, "yun_zhao", "654321"));
		// A refused login starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());

		assertEquals("登录成功", login(login, "yun_zhao", "123456"));
		Activity main = Run.open(Run.nextStarted());
		assertEquals(MainActivity.class, main.getClass());
		String url = Cloud.url(Fragment_1.myWebView);
		// The first tab of the new main loads the favorites page with the session of the account
		// just signed in.
		assertEquals(Cloud.page("/juli/elevator/my_favorite.jsp"), url);
		String body = Cloud.get(url);
		assertTrue(body, body.contains("17G00011") && !body.contains("15G00001"));	// 赵敏关注的是她自己的电梯

		Activity again = Run.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// Reopening the form shows the name and password of the last successful login.
		assertEquals("yun_zhao", ((TextView) again.findViewById(R.id.txtUname)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.txtUpwd)).getText().toString());
	}
}
