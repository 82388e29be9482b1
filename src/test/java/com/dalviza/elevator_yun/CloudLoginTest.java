package com.dalviza.elevator_yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

	/** Types user and password into the cloud login and taps 登录; returns the login screen. */
	static Activity login(String user, String password) throws Exception {
		Activity login = Run.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.txtUname)).setText(user);
		((EditText) login.findViewById(R.id.txtUpwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		Run.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void loginOpensCloudMainAndRemembersTheUser() throws Exception {
		login("yun_zhao", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Activity main = Run.open(Run.nextStarted());
		assertEquals(MainActivity.class, main.getClass());
		String url = Cloud.url(Fragment_1.myWebView);
		assertEquals(Cloud.page("/juli/elevator/my_favorite.jsp"), url);
		String body = Cloud.get(url);
		assertTrue(body, body.contains("17G00011") && !body.contains("15G00001"));	// 赵敏关注的是她自己的电梯

		Activity again = Run.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertEquals("yun_zhao", ((TextView) again.findViewById(R.id.txtUname)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.txtUpwd)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Activity login = login("yun_zhao", "654321");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
