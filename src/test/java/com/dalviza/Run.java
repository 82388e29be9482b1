/*
 * Helpers that drive the app's screens under Robolectric as a user would: launch from the launcher
 * intent, type into the sign-in form, tap, and open whatever activity the app started next.
 * Robolectric does not start activities on its own, so each step reads the next started intent
 * from the application shadow and builds that activity explicitly. until polls the main looper
 * while the app's worker threads finish their requests. standIn must run before any of this so
 * that the app talks to the local server.
 */
package com.dalviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalviza.standin.StandInServer;
import com.solledor.elevator_maint.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test support: the stand-in server, and the app's own screens driven as a user drives them. */
public final class Run {

	private Run() {
	}

	/** Starts the stand-in server and points the app at it (elevator.host, 127.0.0.1 unless the build sets another loopback address). */
	public static void standIn() {
		// An elevator.host already set by the build is kept; only an unset one falls back to
		// loopback.
		if (System.getProperty("elevator.host") == null) System.setProperty("elevator.host", "127.0.0.1");
		StandInServer.start();
	}

	/** Runs the main looper until the condition holds (the app's worker threads talk to the stand-in meanwhile). */
	public static <T> T until(Callable<T> condition) throws Exception {
		// 200 rounds with a 25 ms sleep give about five seconds, plus the time spent idling and
		// checking, before the AssertionError.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			// Both null and Boolean.FALSE mean "not yet", so the same helper can wait for a flag
			// or for a value to appear, and it returns that value.
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** The next activity the app starts, waiting for it. */
	public static Intent nextStarted() throws Exception {
		return until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Creates, starts and resumes the activity an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the returned screen is
		// fully shown.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Creates the activity an intent names, as far as onCreate, before the main looper runs anything; start().resume().visible() shows it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> create(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).create();
	}

	/** The manifest's launcher activity, opened from the launcher intent. */
	public static Activity launch() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Types user and password into the sign-in form and taps the login button; returns the next screen the app opens. */
	public static Intent submit(Activity login, String user, String password) throws Exception {
		Field last = com.dalviza.elevator_maint.common.util.Utils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// Reset through reflection on the static field; without it, a second submit within that
		// window in the same test would be ignored and would return null.
		last.setLong(null, 0);	// the form ignores a second tap within 3 s: a new sign-in is a new tap
		((EditText) login.findViewById(R.id.et_zh)).setText(user);
		((EditText) login.findViewById(R.id.et_mima)).setText(password);
		((Button) login.findViewById(R.id.btn_login)).performClick();
		// The main looper is idled once and not polled, so the result is null when the form
		// refuses the input on the main thread, as it does for an empty field.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Signs in from the launcher through the single sign-on, and returns the screen it ends on. */
	public static Activity signIn(String user, String password) throws Exception {
		// Two hops: the form opens an intermediate screen, and opening that screen leads to the
		// final one, which nextStarted waits for.
		Intent logo = submit(launch(), user, password);
		open(logo);
		return open(nextStarted());
	}

	/** The texts a screen shows, in view order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden or gone views are skipped together with all their children. Each non-empty text
		// is followed by " | ", so texts A and B give "A | B |" after trim.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) sb.append(text).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
		}
	}
}
