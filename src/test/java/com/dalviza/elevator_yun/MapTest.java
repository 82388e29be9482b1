/*
 * Tests for the cloud map screen. setUp signs in, grants location permissions and opens the map
 * through a kept ActivityController, so tests can pause, resume and destroy it. locate taps 定位 and
 * feeds a fix to the LocationManager shadow; the map then queries the server and draws markers,
 * which markers() reads across the whole globe. The tests check the markers for an area, search
 * results, taps on markers, and that closing the map removes its location listener.
 */
package com.dalviza.elevator_yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalviza.Run;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * These bounds span every latitude and longitude, so every marker on the map is returned.
	 */
	static final LatLngBounds WORLD = new LatLngBounds(new LatLng(90, 180), new LatLng(-90, -180));

	ActivityController<Map> screen;
	Activity map;
	BaiduMap baiduMap;

	/** Signs in, opens the cloud main screen and taps 地图 (the map of the single sign-on's cloud account). */
	@Before
	public void setUp() throws Exception {
		Run.standIn();
		// Granted before the map opens, so the map can register for location updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Cloud.signIn();
		Activity main = Run.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.map).performClick();
		screen = Robolectric.buildActivity(Map.class, Run.nextStarted()).setup();	// as Run.open, keeping the lifecycle
		map = screen.get();
		baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
	}

	/** Taps 定位 and lets the device report a position there: the map centres on it and shows that area's elevators. */
	void locate(double lat, double lng) {
		// Advancing 5 seconds puts each locate call after the interval, so its fix is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));	// 定位间隔 5 秒
		map.findViewById(R.id.p1555).performClick();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		// Time and elapsed realtime are set to now so the fix counts as current.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The shadow delivers the fix to the listeners the map has registered.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	List<Marker> markers() {
		return baiduMap.getMarkersInBounds(WORLD);
	}

	/** Taps the middle of the map; returns the info window's button, or null when no marker is there. */
	Button tapCentre() {
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// The info window is added as a new child of the MapView, so the child count shows whether
		// a marker was hit.
		int before = view.getChildCount();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point, with no movement between them, count as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		return view.getChildCount() > before ? (Button) view.getChildAt(view.getChildCount() - 1) : null;
	}

	@Test
	public void positionShowsTheUsersElevatorsAndAMarkerOpensItsPage() throws Exception {
		// Cleared so the wait needs the elevator query's answer for this position.
		httptools.str = null;
		locate(31.23040, 121.47370);
		Run.until(() -> httptools.str != null && markers().size() == 3);	// 展厅的三台；旁边别人的货梯不在内

		MapView view = (MapView) map.findViewById(R.id.bmapView);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Button info = (Button) view.getChildAt(view.getChildCount() - 1);
		// The info window shows name||code and then the 进入监控 line.
		assertEquals("ID:示例电梯展厅1号||15G00001\n\n进入监控", info.getText().toString());
		info.performClick();
		Activity detail = Run.open(Run.nextStarted());
		String url = Cloud.url((WebView) detail.findViewById(R.id.webview666));
		// The tapped elevator's id is added to the cloud page URL as elevId.
		assertEquals(Cloud.page("/juli/websocket/map_elevdetail.jsp") + "&elevId=1", url);
		assertTrue(Cloud.get(url).contains("<td>15G00001</td>"));
	}

	@Test
	public void anAreaWithoutElevatorsShowsNoMarkers() throws Exception {
		locate(31.23040, 121.47370);
		Run.until(() -> markers().size() == 3);
		httptools.str = null;
		locate(31.30000, 121.60000);
		// For a position with no elevators the server answers an empty JSON array.
		Run.until(() -> "[]".equals(httptools.str));
		// That answer clears the markers drawn for the earlier position.
		Run.until(() -> markers().isEmpty());
	}

	@Test
	public void searchListsTheUsersElevatorsAndARowShowsItsArea() throws Exception {
		locate(31.23040, 121.47370);
		Run.until(() -> markers().size() == 3);
		((EditText) map.findViewById(R.id.etSearch)).setText("陆家嘴");
		map.findViewById(R.id.btnSearch).performClick();
		ListView list = (ListView) map.findViewById(R.id.hhh);
		// The keyword matches two of the user's elevators.
		Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("陆家嘴写字楼A梯", list.getAdapter().getItem(0));
		// The results panel is shown once the search returns.
		assertEquals(View.VISIBLE, map.findViewById(R.id.lllllllllll).getVisibility());

		list.performItemClick(null, 0, 0);
		// Tapping a row redraws the markers for that row's area, the first one at that elevator's
		// latitude.
		Run.until(() -> markers().size() == 2 && markers().get(0).getPosition().latitude == 31.23900);
	}

	/** Leaving the map and coming back, and 定位, empty the elevator data: a marker tapped then opens its elevator or is not there. */
	@Test
	public void markersTappedAfterPauseOrLocateDoNotCrash() throws Exception {
		locate(31.23040, 121.47370);
		Run.until(() -> markers().size() == 3);
		// After pause and resume the markers are drawn again, and tapping one must still open its
		// info.
		screen.pause().resume();
		Run.until(() -> markers().size() == 3);
		assertEquals("ID:示例电梯展厅1号||15G00001\n\n进入监控", tapCentre().getText().toString());

		// 定位 clears the elevator data, so a tap on the centre then finds no marker.
		map.findViewById(R.id.p1555).performClick();
		assertEquals(null, tapCentre());
	}

	/** A search row of an elevator not yet located (empty coordinates) leaves the map where it is. */
	@Test
	public void searchRowWithoutCoordinatesKeepsTheMap() throws Exception {
		locate(31.23040, 121.47370);
		Run.until(() -> markers().size() == 3);
		((EditText) map.findViewById(R.id.etSearch)).setText("虹桥");
		map.findViewById(R.id.btnSearch).performClick();
		ListView list = (ListView) map.findViewById(R.id.hhh);
		Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// A row with empty coordinates changes nothing, so the three markers remain.
		assertEquals(3, markers().size());
	}

	/** Closing the map stops its location updates. */
	@Test
	public void closedMapStopsLocating() throws Exception {
		LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		// Count of location listeners while the map is open.
		int listening = shadowOf(manager).getLocationUpdateListeners().size();
		screen.pause().stop().destroy();
		// Destroying the map removes exactly one listener, its own.
		assertEquals(listening - 1, shadowOf(manager).getLocationUpdateListeners().size());
	}
}
