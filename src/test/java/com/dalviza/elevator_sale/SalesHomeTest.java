/*
 * Robolectric tests drive the sales part of the app from sign-in through the home tiles, list
 * screens and WebView pages, then fetch each page URL over HTTP to check what the server returns
 * for the signed-in account. Each test follows started intents one at a time: Run.nextStarted
 * takes the next one and Run.open opens it. SESSION.sid is set by the sign-in and shared with the
 * tests, which read it to build the expected page URLs, so it must be read only after the sign-in
 * has finished.
 */
package com.dalviza.elevator_sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.LoginActivity;
import com.dalviza.elevator_sale.activity.MainActivity;
import com.dalviza.elevator_sale.activity.MyActivityAndRecord;
import com.dalviza.elevator_sale.activity.MyClientActivity;
import com.dalviza.elevator_sale.activity.MyPlanActivity;
import com.dalviza.elevator_sale.activity.MyRecordGroupActivity;
import com.dalviza.elevator_sale.activity.ProjectActivity;
import com.dalviza.elevator_sale.activity.UpcomingGroupActivity;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.UpdateLoginInfoService;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SalesHomeTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one begins after Run.standIn; the tests do no other
		// setup of their own.
		Run.standIn();
	}

	/** What a browser gets for a page URL (non-ASCII characters sent as UTF-8, as a WebView does). */
	static String fetch(String url) throws Exception {
		// toASCIIString percent-encodes non-ASCII query values, such as the full name in the
		// projects URL, as UTF-8, so the request matches what a WebView sends; the reply is
		// decoded as UTF-8 too.
		try (InputStream in = new URL(new URI(url).toASCIIString()).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body makes next() throw instead.
			return s.useDelimiter("\\A").next();
		}
	}

	/** The sales login form, opened as the re-login paths open it. */
	static Activity salesLoginForm() throws Exception {
		return Run.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/** Types user and password into the sales login form and taps login. */
	static void submit(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The result comes later, either as a toast or as a started intent, so callers wait with
		// Run.until or take it with Run.nextStarted.
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void todoGroupsCountOpenTodosAndOpenTheGroupPage() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		home.findViewById(R.id.myupRelative).performClick();
		Activity groups = Run.open(Run.nextStarted());
		assertTrue(groups instanceof UpcomingGroupActivity);
		ListView list = (ListView) groups.findViewById(R.id.upgroupList);
		// The adapter is not set right after the screen opens, so poll until it exists before
		// reading the rows.
		Run.until(() -> list.getAdapter() != null);
		// 只数本人未办的待办（静安公寓已办）
		assertEquals("项目报备审批 | 1 | 报价审批 | 1 |", Run.texts(list));

		// Row 0 is the project-report group; its intent's cmd extra chooses which list the page
		// shows.
		list.performItemClick(null, 0, 0);
		Intent intent = Run.nextStarted();
		assertEquals("todolist_projects", intent.getStringExtra("cmd"));
		String url = shadowOf((WebView) Run.open(intent).findViewById(R.id.myupWebview)).getLastLoadedUrl();
		// The URL joins Constants.URL, the current sid and the cmd passed through the intent.
		assertEquals(Constants.URL + "myupcoming/myupList.jsp?sid=" + SESSION.sid + "&cmd=todolist_projects", url);
		String page = fetch(url);
		assertTrue(page, page.contains("项目报备审批：浦东商务楼"));
		// Only this user's one open project may appear; handled projects and other users' projects
		// must not.
		assertFalse(page.contains("静安公寓") || page.contains("徐汇住宅") || page.contains("滨江酒店"));
	}

	@Test
	public void projectsPageRemindsByTextMessageAndReportsIt() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		home.findViewById(R.id.myproRelative).performClick();
		Activity projects = Run.open(Run.nextStarted());
		ShadowWebView web = shadowOf((WebView) projects.findViewById(R.id.myupWebview));
		String url = web.getLastLoadedUrl();
		// Only a prefix is compared because random= varies on each load; uid, emp_id, region,
		// branch and name come from the signed-in session.
		assertTrue(url, url.startsWith(Constants.URL + "myproject/myproList.jsp?sid=" + SESSION.sid
				+ "&uid=101&emp_id=E1001&region_id=R01&branch_id=B0101&full_name=张伟&random="));
		String text = "王经理您好，浦东商务楼项目的电梯报备资料请于本周内确认，谢谢。";
		// This is the call the page renders for each reminder: phone number, message text, then an
		// id.
		String link = "my.sendMessage('13800000001','" + text + "','M01')";
		String page = fetch(url);
		assertTrue(page, page.contains("徐汇住宅") && page.contains(link) && !page.contains("滨江酒店"));

		// 页面上的催单链接调用 my.sendMessage
		((ProjectActivity) web.getJavascriptInterface("my")).sendMessage("13800000001", text, "M01");
		// The SmsManager shadow records the last send, which shows the text went to the number
		// passed in.
		assertEquals("13800000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// The toast appears only after the server has been told about the send, so the test waits
		// for it.
		Run.until(() -> "短信发送服务器成功".equals(ShadowToast.getTextOfLatestToast()));
		// Fetching again shows the server no longer lists the reminder, so the report reached it.
		assertFalse(fetch(url).contains(link));
	}

	@Test
	public void projectsPageOpensOnlyTheAppsPagesItself() throws Exception {
		Activity home = Run.signIn("zhangwei", "123456");
		home.findViewById(R.id.myproRelative).performClick();
		Activity projects = Run.open(Run.nextStarted());
		WebView view = (WebView) projects.findViewById(R.id.myupWebview);
		ShadowWebView web = shadowOf(view);
		String page = Constants.URL + "myproject/newProject.jsp?sid=" + SESSION.sid;
		// A true result means the client handled the URL itself; a page under Constants.URL is
		// loaded into the same WebView.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, page));
		assertEquals(page, web.getLastLoadedUrl());
		// 别的网站的链接不在能发短信的页面里打开，交给浏览器
		String other = "http://www.example.com/news.html";
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, other));
		// The last loaded URL is unchanged, so the other site was not loaded into the WebView that
		// exposes "my".
		assertEquals(page, web.getLastLoadedUrl());
		// Instead it goes out as an ACTION_VIEW intent carrying the same address.
		Intent browser = Run.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(other, browser.getDataString());
	}

	@Test
	public void newProjectPageIsTheSellersForm() throws Exception {
		Activity home = Run.signIn("lina", "123456");
		home.findViewById(R.id.myproRelative).performClick();
		Activity projects = Run.open(Run.nextStarted());
		projects.findViewById(R.id.addprojectbtn).performClick();
		String url = shadowOf((WebView) projects.findViewById(R.id.myupWebview)).getLastLoadedUrl();
		// uid 102 and E1002 belong to the second seller account, so the form is filled in for
		// whoever signed in.
		assertTrue(url, url.startsWith(Constants.URL + "myproject/newProject.jsp?sid=" + SESSION.sid + "&uid=102&emp_id=E1002"));
		String page = fetch(url);
		assertTrue(page, page.contains("李娜") && page.contains("杭州分公司") && page.contains("name=\"project_name\""));
	}

	@Test
	public void activityMenuOpensPlansRecordsClientsAndGoesHome() throws Exception {
		Activity home = Run.signIn("lina", "123456");
		home.findViewById(R.id.myactRelative).performClick();
		Activity menu = Run.open(Run.nextStarted());
		assertTrue(menu instanceof MyActivityAndRecord);
		ListView list = (ListView) menu.findViewById(R.id.activityList);
		// The rows, in order from 0 to 2, open these screens.
		Class<?>[] next = {MyPlanActivity.class, MyRecordGroupActivity.class, MyClientActivity.class};
		for (int i = 0; i < next.length; i++) {
			// Each click must start exactly one intent, for the class at the same index.
			list.performItemClick(null, i, i);
			assertEquals(next[i].getName(), Run.nextStarted().getComponent().getClassName());
		}
		// The space view returns to the elevator_main entry screen and also finishes the menu.
		menu.findViewById(R.id.space).performClick();
		assertEquals(com.dalviza.elevator_main.MainActivity.class.getName(), Run.nextStarted().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void salesLoginOpensSalesHomeWithCountAndKeepAlive() throws Exception {
		Activity login = salesLoginForm();
		submit(login, "lina", "wrong");
		// A wrong password shows only this toast, and the form stays open for the next submit.
		Run.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		submit(login, "lina", "123456");
		Intent intent = Run.nextStarted();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The login fills the SESSION fields before MainActivity opens.
		assertEquals("E1002", SESSION.emp_id);
		assertEquals("R01", SESSION.region_id);
		Activity home = Run.open(intent);
		// Opening the sales home starts the keep-alive service.
		assertEquals(UpdateLoginInfoService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Run.until(() -> "我的待办(1)".equals(((TextView) home.findViewById(R.id.myupText)).getText().toString()));
	}

	@Test
	public void keepAliveSignsInAgainWithTheSalesLogin() throws Exception {
		submit(salesLoginForm(), "lina", "123456");
		Run.nextStarted();
		String sid = SESSION.sid;
		// create() runs the service's onCreate, which schedules its work on the main looper.
		Robolectric.buildService(UpdateLoginInfoService.class).create();
		// Advancing the main looper by 15 minutes runs whatever the service scheduled in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		// The keep-alive is done once it has replaced the sid saved before.
		Run.until(() -> !sid.equals(SESSION.sid));
		// 新的sid可用：销售首页用它读到待办数
		Activity home = Run.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Run.until(() -> "我的待办(1)".equals(((TextView) home.findViewById(R.id.myupText)).getText().toString()));
	}
}
