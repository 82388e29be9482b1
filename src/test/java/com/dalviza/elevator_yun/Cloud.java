/*
 * Helpers shared by the cloud tests: they sign in and wait for the cloud session, read a WebView's
 * last URL, fetch a page along with its status, and build expected page URLs from the
 * elevator.host system property and LoginActivity.sid. signIn must run first, because page() reads
 * LoginActivity.sid.
 */
package com.dalviza.elevator_yun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dalviza.Run;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test support of the cloud part: the single sign-on with its cloud session, and the pages the WebViews are given. */
final class Cloud {

	private Cloud() {
	}

	/** Signs zhangwei (all parts) in and waits for the cloud session the sign-in opens on its own thread; returns the home screen. */
	static Activity signIn() throws Exception {
		// The previous sid is kept so the wait below notices a new session, not one left over from
		// an earlier sign-in.
		String old = SID.sid;
		Activity home = Run.signIn("zhangwei", "123456");
		// Done only when SID.sid is set, has changed, and matches LoginActivity.sid, which shows
		// both sides share the new session.
		Run.until(() -> SID.sid != null && !SID.sid.equals(old) && SID.sid.equals(LoginActivity.sid));
		return home;
	}

	/** The address a WebView was last given. */
	static String url(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/** The stand-in's answer to a page address: "code body". */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		int code = c.getResponseCode();
		// getInputStream throws for status 400 and above, so for those codes the body is read from
		// the error stream.
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, and the loop stops on any value that is not
			// positive.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			// The result looks like "200 <body>", so callers check the status with startsWith("200
			// ").
			return code + " " + new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** http://<elevator.host><path>?sid=<the cloud sid> (after the single sign-on SID.sid is the same) */
	static String page(String path) {
		return "http://" + System.getProperty("elevator.host") + path + "?sid=" + LoginActivity.sid;
	}
}
