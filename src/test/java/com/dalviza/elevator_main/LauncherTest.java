/*
 * Checks that the manifest's launcher intent names LoginActivity and that the fully set-up screen
 * holds EditText fields for the account and the password. The class is resolved from the intent's
 * component name, so a change to the launcher entry fails the first assertion before any view is
 * inflated.
 */
package com.dalviza.elevator_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solledor.elevator_maint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherIntentOpensSignInForm() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		assertEquals(LoginActivity.class, launcher);

		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		assertTrue(activity.findViewById(R.id.et_zh) instanceof EditText);
		assertTrue(activity.findViewById(R.id.et_mima) instanceof EditText);
	}
}
