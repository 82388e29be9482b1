/*
 * Sign-in tests that drive the real login form against the local server started in setUp. Most
 * cases sign in through Run and then wait with Run.until, because counts, session ids and toasts
 * are filled in by background threads after the screen opens. They cover empty and wrong input,
 * the remember-password box, which home pages each account gets, check-in, the periodic session
 * refresh and sign-out.
 */
package com.dalviza.elevator_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.common.util.Utils;
import com.dalviza.elevator_maint.common.util.service.UpdateLoginInfoService;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_yun.SID;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	@Test
	public void emptyPasswordStaysOnFormWithToast() throws Exception {
		// With an empty password the form refuses on the main thread, so no next activity starts
		// and submit returns null.
		assertNull(Run.submit(Run.launch(), "zhangwei", ""));
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckReadsTheVersionFile() throws Exception {
		Run.launch();
		Run.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rememberedPasswordRefillsTheForm() throws Exception {
		Activity login = Run.launch();
		((CheckBox) login.findViewById(R.id.cb_mima)).setChecked(true);
		// Opening the intermediate screen and waiting for the next one lets the sign-in finish
		// before the launcher is opened again to read the saved fields.
		Run.open(Run.submit(login, "zhangwei", "123456"));
		Run.nextStarted();

		Activity again = Run.launch();
		assertEquals("zhangwei", ((EditText) again.findViewById(R.id.et_zh)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_mima)).getText().toString());
	}

	@Test
	public void allPartsAccountReachesHomeWithThreePages() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		assertTrue(home instanceof MainActivity);
		ViewPager pager = (ViewPager) home.findViewById(R.id.m_main_viewpager);
		// An account with all parts gets three pager pages; the sales-only account below gets one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("E1001", SESSION.emp_id);

		// 维保页：我的待办 = 维修 + 保养 待办工单数
		GridView grid = (GridView) home.findViewById(R.id.main_gridview);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> pending = (HashMap<String, Object>) grid.getAdapter().getItem(1);
		// The item map is held by reference, so polling it sees the value a worker thread writes
		// into it later.
		Run.until(() -> Integer.valueOf(3).equals(pending.get("Count")));	// 工单数由线程取得后填入
		// 销售页：待办数
		Run.until(() -> ((TextView) home.findViewById(R.id.myupText)).getText().toString().equals("我的待办(2)"));
		// 云：单点登录的sid交给云页面
		Run.until(() -> SID.sid != null && SID.sid.equals(com.dalviza.elevator_yun.LoginActivity.sid));

		// This bottom button moves the pager to its third page, index 2, and changes the title.
		home.findViewById(R.id.line_btn_m_main_jy).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("交易中心", ((TextView) home.findViewById(R.id.m_main_title)).getText().toString());
	}

	@Test
	public void salesOnlyAccountReachesHomeWithSalesPage() throws Exception {
		Activity home = Run.signIn("lina", "123456");
		assertTrue(home instanceof MainActivity);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.m_main_viewpager)).getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.line_btn_m_main_wb).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.line_btn_m_main_jy).getVisibility());
	}

	@Test
	public void wrongPasswordReturnsToFormWithToast() throws Exception {
		// A wrong password still opens the intermediate screen, and that screen sends the app back
		// to LoginActivity, which is the intent waited for here.
		Run.open(Run.submit(Run.launch(), "zhangwei", "wrong"));
		Intent back = Run.nextStarted();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("用户名或密码错误，请重新登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attendanceCheckInShowsNewState() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		TextView state = (TextView) home.findViewById(R.id.txt_main_wb_attend);
		assertEquals("打卡", state.getText().toString());

		home.findViewById(R.id.imgbtn_main_wb_attend).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.imgbtn_m_main_attend_check).performClick();
		Run.until(() -> "在线".equals(state.getText().toString()));
		assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sessionRefreshSignsInAgain() throws Exception {
		Run.signIn("zhangwei", "123456");
		String sid = MainSession.getSid_wb();
		assertNotNull(sid);
		Robolectric.buildService(UpdateLoginInfoService.class).create();
		// Moving the main looper's clock forward 15 minutes lets work the service posted for that
		// span run; the test then waits for a session id that differs from the one captured after
		// sign-in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		Run.until(() -> !sid.equals(MainSession.getSid_wb()));
	}

	@Test
	public void signOutReturnsToForm() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		// Sign-out is expected to start LoginActivity and to finish the screen it was given.
		Utils.outLogin(home, "");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
