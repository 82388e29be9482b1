/*
 * Tests for the employee screen, the password change and location uploads, each signing in against
 * the local server. change goes from home to the change-password screen and reports success only
 * when that screen finishes and the latest toast is the success text. Because the request runs off
 * the main thread, change checks that no toast appears at tap time and then polls for one. The
 * location tests start PushGpsInfoService with the intent the check-in sends, feed it a GPS fix
 * and wait for its log lines.
 */
package com.dalviza.elevator_maint.module.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.dalviza.Run;
import com.dalviza.elevator_main.LoginActivity;
import com.dalviza.elevator_maint.common.util.service.PushGpsInfoService;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmployeeTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** The employee screen, from the button on the maintenance page. */
	static EmployeeInforActivity employee(String user, String password) throws Exception {
		Activity home = Run.signIn(user, password);
		home.findViewById(R.id.btn_employee_infor).performClick();
		return Run.open(Run.nextStarted());
	}

	/** Signs in and changes the password on the change-password screen; true when the screen reports success. */
	static boolean change(String user, String password, String old, String now) throws Exception {
		employee(user, password).findViewById(R.id.btn_change).performClick();
		ChangePasswordActivity change = Run.open(Run.nextStarted());
		((EditText) change.findViewById(R.id.password_old_input)).setText(old);
		((EditText) change.findViewById(R.id.password)).setText(now);
		((EditText) change.findViewById(R.id.password_again)).setText(now);
		// Counting toasts before the tap lets the wait below tell a new toast from one left by an
		// earlier screen.
		int toasts = ShadowToast.shownToastCount();
		change.findViewById(R.id.btn_change_password).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());	// the tap returns before the server answers
		Run.until(() -> ShadowToast.shownToastCount() > toasts);
		return change.isFinishing() && "修改成功！".equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void employeeShowsUserAndSignsOutOffline() throws Exception {
		EmployeeInforActivity employee = employee("zhangwei", "123456");
		assertEquals("zhangwei", ((EditText) employee.findViewById(R.id.et_name_update)).getText().toString());
		employee.findViewById(R.id.btn_signout).performClick();
		Intent login = Run.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Run.until(() -> "离线成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changedPasswordSignsInNextTime() throws Exception {
		// The same account is changed here and changed back at the end, so its stored password is
		// the same before and after the test.
		assertTrue(change("wangqiang", "123456", "123456", "654321"));
		// The old password now fails: the intermediate screen sends the app back to the form,
		// which is what the next wait sees.
		Run.open(Run.submit(Run.launch(), "wangqiang", "123456"));
		Run.nextStarted();	// back on the form
		assertEquals("用户名或密码错误，请重新登录！", ShadowToast.getTextOfLatestToast());
		assertTrue(change("wangqiang", "654321", "654321", "123456"));	// signs in with the new one, and puts the old one back
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		// change returns false here because the latest toast is the failure text, not the success
		// text.
		assertFalse(change("wangqiang", "123456", "wrong", "654321"));
		assertEquals("修改失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkInStartsLocationUploads() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		home.findViewById(R.id.imgbtn_main_wb_attend).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.imgbtn_m_main_attend_check).performClick();
		Intent gps = Run.until(() -> {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			return started != null && PushGpsInfoService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
		});
		// The check-in starts the service with startingMode 2; -1 would mean the extra is missing.
		assertEquals(2, gps.getIntExtra("startingMode", -1));

		// The permission and an enabled GPS provider are set before the service is created, so
		// both are in place when it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(PushGpsInfoService.class, gps).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		// The fix is delivered to listeners registered with the manager; success is read from the
		// server's JSON reply that the service logs under the GPS tag.
		shadowOf(manager).simulateLocation(fix);
		Run.until(() -> ShadowLog.getLogsForTag("GPS").stream().anyMatch(l -> l.msg.contains("\"success\":true")));
	}

	@Test
	public void locationServiceStartedThreeTimesStillEndsItsNetworkChecks() throws Exception {
		ServiceController<PushGpsInfoService> gps = Robolectric.buildService(PushGpsInfoService.class, new Intent()).create();
		// One service instance is given three starts with ids 1 to 3; advancing the looper 30 s
		// lets the delayed checks run, so the third check's log line appears.
		for (int i = 1; i <= 3; i++) gps.startCommand(0, i);	// not started by hand: each start counts a network check
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Run.until(() -> ShadowLog.getLogsForTag("julisale").stream().anyMatch(l -> l.msg.contains("第三次检测网络")));
	}
}
