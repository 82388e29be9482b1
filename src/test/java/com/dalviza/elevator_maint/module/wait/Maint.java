/*
 * Shared helpers for the maintenance tests. They sign in and open home tiles, deliver taps as down
 * and up touch events, let the main looper catch up, and read an adapter's rows. They also answer
 * camera and scanner requests with a generated bitmap or a QR preview frame. A request for a
 * result is taken from both the application's started list and the caller's for-result list, so
 * later next-activity lookups stay in step. bill and billIds call the app's own HTTP helpers with
 * the stored token to read back what the server holds.
 */
package com.dalviza.elevator_maint.module.wait;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalviza.Run;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.qrcode.example.qr_codescan.MipcaActivityCapture;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solledor.elevator_maint.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Test support for the maintenance screens: the home tiles, taps as a finger gives them, and the camera as the device. */
public final class Maint {

	private Maint() {
	}

	/** Signs in as the maintenance-only worker and taps a tile of the home screen's maintenance page (1 = 我的待办, 2 = 急修工单). */
	public static Activity tile(int position) throws Exception {
		Activity home = Run.signIn("wangqiang", "123456");
		GridView grid = (GridView) home.findViewById(R.id.main_gridview);
		grid.performItemClick(null, position, position);
		return Run.open(Run.nextStarted());
	}

	/** A finger tap on a view (down and up at its middle); the click follows on the main looper. */
	public static void tap(View view, float x, float y) {
		// Settled first so the view is laid out and earlier clicks have run.
		settle();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, well short of the long-press timeout, so the view
		// sees a tap; the click itself is posted, hence the settle after.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	public static void tap(View view) {
		// Width and height are zero until layout has run, so the middle is computed only after
		// settling.
		settle();
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** Taps the row of a list that shows the given position. */
	public static void tapRow(AdapterView<?> list, int position) {
		settle();
		// Scrolls the row into view; only visible rows are children of the list.
		list.setSelection(position);
		settle();
		// Children are indexed from the first visible row: position 28 with row 20 first on screen
		// is child 8. The tap is in the list's own coordinates, in which the row's left and top
		// are measured.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
	}

	/** Lays out and runs what is due on the main looper. */
	public static void settle() {
		// Advances the paused main looper's clock by 500 ms, running every task due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The worker's other phone (or the dispatcher) takes the order away, then 执行 is tapped on its detail: the server refuses the start, and the detail stays and opens nothing. */
	public static void startRefused(Activity detail, String id) throws Exception {
		// The order is refused on the server first, so the click below meets an order already
		// taken away.
		new HttpGetUtils().refuseOrder_HttpGet("http", new UserInfo().getUserInfo_String("USER_TOKEN_FROM"), id, "改派");
		detail.findViewById(R.id.btn_order_do).performClick();
		// 40 rounds of looper time plus a 25 ms sleep give background requests about a second of
		// real time to answer before checking that nothing opened.
		for (int i = 0; i < 40; i++) {
			settle();
			Thread.sleep(25);
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}

	/** The list's rows, as the adapter holds them. */
	@SuppressWarnings("unchecked")
	public static List<HashMap<String, Object>> rows(AdapterView<?> list) {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((HashMap<String, Object>) list.getAdapter().getItem(i));
		return rows;
	}

	/** The position of the row whose key holds the value, or -1. */
	public static int find(AdapterView<?> list, String key, Object value) {
		List<HashMap<String, Object>> rows = rows(list);
		// value must not be null; the first matching position wins.
		for (int i = 0; i < rows.size(); i++) if (value.equals(rows.get(i).get(key))) return i;
		return -1;
	}

	/** The activity the app started next, opened as the system opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() throws Exception {
		return (T) Run.open(Run.nextStarted());
	}

	/** The request the caller started for a result (taken off the list of started activities as well). */
	static ShadowActivity.IntentForResult started(Activity caller) {
		// Drops the same request from the application's list; otherwise a later next() would open
		// the camera or scanner intent.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf(caller).getNextStartedActivityForResult();
	}

	/** The camera app's answer to a capture request: a small picture in the "data" extra, as Android delivers it. */
	public static void photo(Activity caller) {
		ShadowActivity.IntentForResult request = started(caller);
		Intent data = new Intent();
		data.putExtra("data", Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888));
		shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	/** Opens the scanner the caller started, holds the camera over a QR code of the text, and returns its result to the caller. */
	public static void scan(Activity caller, String text) throws Exception {
		ShadowActivity.IntentForResult request = started(caller);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request.intent).setup().get();
		// The scanner's private camera field is read by reflection, so a frame can be fed straight
		// to its preview callback at the camera's own preview size.
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		// The scanner finishes once it has decoded a frame; its result code and intent are then
		// passed on to the caller.
		Run.until(capture::isFinishing);
		shadowOf(caller).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/** An NV21 preview frame showing a QR code of the text: the Y plane is the luminance, the chroma plane grey. */
	static byte[] frame(String text, int width, int height) throws Exception {
		// The code takes three quarters of the shorter side and is centred: for 640 x 480, side is
		// 360, left 140 and top 60, and the buffer holds 640 * 480 * 3 / 2 = 460800 bytes.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] nv21 = new byte[width * height * 3 / 2];
		// Every luminance byte starts white and every chroma byte neutral; then the code's dark
		// modules are written as 0 into the Y plane only.
		java.util.Arrays.fill(nv21, (byte) 0xFF);
		java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) nv21[(top + y) * width + left + x] = 0;
			}
		}
		return nv21;
	}

	/** The signed-in worker's bill as the stand-in returns it to the app. */
	public static JSONObject bill(String id) throws Exception {
		String json = new HttpGetUtils().getOrderContent_HttpGet("http", new UserInfo().getUserInfo_String("USER_TOKEN_FROM"), id);
		return new JSONObject(json).getJSONObject("data");
	}

	/** The ids of the signed-in worker's bills of a category between two statuses, as the app's list call returns them. */
	public static String billIds(int status1, int status2, int category) throws Exception {
		UserInfo user = new UserInfo();
		String json = new HttpGetUtils().getOrdersList_HttpGet("http", user.getUserInfo_String("USER_TOKEN_FROM"),
				user.getUserInfo_String("USER_ID_FROM"), status1, status2, category);
		org.json.JSONArray content = new JSONObject(json).getJSONObject("data").getJSONArray("content");
		StringBuilder ids = new StringBuilder();
		// Each id is followed by a space, e.g. "2101 2102 "; no bills give an empty string.
		for (int i = 0; i < content.length(); i++) ids.append(content.getJSONObject(i).getString("id")).append(' ');
		return ids.toString();
	}
}
