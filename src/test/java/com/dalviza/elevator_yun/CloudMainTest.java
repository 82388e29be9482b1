/*
 * Tests for the cloud screens reached after sign-in: the home grid tiles, the monitoring spinner
 * with its video pages, the main screen's four tabs and the drawer. Each check compares a
 * WebView's last URL with Cloud.page and then fetches it, to see that the body has the user's own
 * elevators and leaves out others. Fragment_1.myWebView is static, so the first tab's page can be
 * checked after the other tabs are opened.
 */
package com.dalviza.elevator_yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.dalviza.Run;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudMainTest {

	@Before
	public void setUp() {
		Run.standIn();
	}

	/** The home screen's cloud tiles: monitoring, events, archives, each the cloud page with the sign-in's sid and the user's elevators. */
	@Test
	public void homeTilesOpenTheCloudPages() throws Exception {
		Activity home = Cloud.signIn();
		GridView grid = (GridView) home.findViewById(R.id.m_jy_gridview);
		// Each row gives the page path, a text the body must contain, and a text it must not
		// contain.
		String[][] tiles = {
				{"/juli/elevator/my_favorite.jsp", "15G00001", "16G00007"},	// 关注：1号、B梯，不是A梯
				{"/juli/event/history_event_list.jsp", "困人报警", "超速保护"},	// 别人电梯的事件不在内
				{"/juli/archives/fileInfo_list.jsp", "2016-03-11", "17G00011"}};
		// The WebView id for tile i, in the same order as the tiles.
		int[] webviews = {R.id.webview, R.id.webview3, R.id.webview4};
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
			Activity page = Run.open(Run.nextStarted());
			String url = Cloud.url((WebView) page.findViewById(webviews[i]));
			assertEquals(Cloud.page(tiles[i][0]), url);
			String body = Cloud.get(url);
			// The status prefix from Cloud.get shows the page loaded, not an error body.
			assertTrue(body, body.startsWith("200 ") && body.contains(tiles[i][1]));
			assertFalse(body, body.contains(tiles[i][2]));
		}
	}

	/** Monitoring's spinner switches its page; "电梯视频监控" opens the video list, whose row opens the video page. */
	@Test
	public void monitoringSpinnerSwitchesPagesAndOpensVideo() throws Exception {
		Cloud.signIn();
		// Opened straight from an intent, not through the home tile.
		Activity page = Run.open(new Intent(RuntimeEnvironment.getApplication(), Activity_JianKong_1.class));
		Spinner spinner = (Spinner) page.findViewById(R.id.spinner1);
		WebView web = (WebView) page.findViewById(R.id.webview);
		spinner.setSelection(2);
		// Spinner position 2 loads the fault-monitor page after the selection is delivered, so the
		// URL is polled.
		Run.until(() -> Cloud.page("/juli/monitor/fail_monitor.jsp").equals(Cloud.url(web)));
		String body = Cloud.get(Cloud.url(web));
		assertTrue(body, body.contains("15G00002") && !body.contains("15G00001"));

		spinner.setSelection(5);
		Activity videos = Run.open(Run.nextStarted());
		assertTrue(videos instanceof Mp4Avtivity);
		ListView list = (ListView) videos.findViewById(R.id.listviewmp4);
		// Row 1 is the second video in the list.
		list.performItemClick(null, 1, 1);
		Activity video = Run.open(Run.nextStarted());
		// txt4 shows the chosen row as code|name.
		assertEquals("15G00002|示例电梯展厅2号", ((TextView) video.findViewById(R.id.txt4)).getText().toString());
		String url = Cloud.url((WebView) video.findViewById(R.id.webview2_mp4));
		// The video page is a fixed address with no sid, unlike the cloud pages.
		assertEquals("http://" + System.getProperty("elevator.host") + "/example/monitor/video.jsp", url);
		assertTrue(Cloud.get(url).contains("15G00002|示例电梯展厅2号"));

		// 视频页重建（如旋转屏幕）后仍打开同一视频
		Activity rotated = Robolectric.buildActivity(Fragment_mp4.class, video.getIntent()).setup().recreate().get();
		assertEquals(url, Cloud.url((WebView) rotated.findViewById(R.id.webview2_mp4)));
	}

	/** The cloud main screen: each tab's page with the sid, each tab's spinner switches that tab's page only. */
	@Test
	public void tabsAndTheirSpinnersLoadTheirOwnPages() throws Exception {
		Cloud.signIn();
		MainActivity main = Run.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner1);
		Run.until(() -> Cloud.page("/juli/elevator/my_favorite.jsp").equals(Cloud.url(Fragment_1.myWebView)));

		main.findViewById(R.id.tv_tab_2).performClick();
		// Idling commits the tab's fragment transaction before its fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		spinner.setSelection(2);
		Fragment_2 f2 = fragment(main, Fragment_2.class);
		Run.until(() -> Cloud.page("/juli/maintenance/team_list.jsp").equals(Cloud.url(f2.myWebView)));
		assertTrue(Cloud.get(Cloud.url(f2.myWebView)).contains("浦东二组（2台）"));
		// Switching the second tab's page must leave the first tab's page as it was.
		assertEquals(Cloud.page("/juli/elevator/my_favorite.jsp"), Cloud.url(Fragment_1.myWebView));

		main.findViewById(R.id.tv_tab_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tab 3's icon switches to its selected drawable.
		assertEquals(R.drawable.jy_sjgll, shadowOf(main.findViewById(R.id.im3).getBackground()).getCreatedFromResId());
		assertEquals(Cloud.page("/juli/event/history_event_list.jsp"), Cloud.url(fragment(main, Fragment_3.class).myWebView));
		assertEquals(Cloud.page("/juli/elevator/my_favorite.jsp"), Cloud.url(Fragment_1.myWebView));

		main.findViewById(R.id.tv_tab_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Cloud.page("/juli/archives/fileInfo_list.jsp"), Cloud.url(fragment(main, Fragment_4.class).myWebView));
	}

	static <T> T fragment(MainActivity main, Class<T> type) {
		// Finds the first attached fragment of the given type; get() throws if that tab's fragment
		// has not been added yet, which is why the tests idle after a tab click.
		return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
	}

	/** The drawer: 修改密码 opens the password screen, 退出 opens the cloud login. */
	@Test
	public void drawerChangesPasswordAndSignsOut() throws Exception {
		Cloud.signIn();
		MainActivity main = Run.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.change_password).performClick();
		assertEquals(person_Password.class.getName(), Run.nextStarted().getComponent().getClassName());
		main.findViewById(R.id.tuichu).performClick();
		assertEquals(LoginActivity.class.getName(), Run.nextStarted().getComponent().getClassName());
	}
}
