/*
 * Smoke run that starts the local test server, opens the launcher activity, signs in when the user
 * system property is non-empty, and prints the class and visible texts of the screen it reached.
 * Without -Duser it reports the launcher screen itself, and a missing password property is sent as
 * an empty string.
 */
package com.dalviza;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the stand-in server, opens the launcher activity on Robolectric (the host),
 * signs in with -Duser=... -Dpassword=... when given, and prints the screen it reached.
 * Run with: mvn -q test -Dtest=AppStart -Duser=zhangwei -Dpassword=123456
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Run.standIn();
		Activity screen = Run.launch();
		String user = System.getProperty("user");
		if (user != null && user.length() > 0) {
			screen = Run.signIn(user, System.getProperty("password", ""));
		}
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts: " + Run.texts(screen.getWindow().getDecorView()));
	}
}
