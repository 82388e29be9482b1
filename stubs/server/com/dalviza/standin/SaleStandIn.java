/*
 * Stands in for the sales service (:10030/service.json, sale Constants.SEVERVE_URL): sign-in, the to-do count and
 * groups, region and branch names, password change, logout, SMS reminders reported sent; and for its web app on :80
 * (/saletest/, sale Constants.URL): the to-do and project pages (plain HTML of the seller's data) and the GetDataAction
 * proxy that forwards a service call. Seed: sale.json (to-do groups, to-dos, projects, SMS reminders).
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInData.empId;
import static com.dalviza.standin.StandInServer.json;
import static com.dalviza.standin.StandInServer.send;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleStandIn {

	static final String HTML = "text/html;charset=UTF-8";

	final StandInData data;
	final Map<String, StandInServer.Route> routes;	// the server's routes, for the proxy
	final JsonArray todoGroups;	// cmd, group_name
	final JsonArray todos;		// id, emp_id, cmd (group), title, project_no, sale_man_name, CREATETIME, done
	final JsonArray projects;	// ID, emp_id, project_no, project_name, customer_name, project_status, project_progress
	final JsonArray messages;	// msm_id, project_id, mobile, message, done

	SaleStandIn(StandInData data, Map<String, StandInServer.Route> routes, JsonObject seed) {
		this.data = data;
		this.routes = routes;
		todoGroups = seed.getAsJsonArray("todoGroups");
		todos = seed.getAsJsonArray("todos");
		projects = seed.getAsJsonArray("projects");
		messages = seed.getAsJsonArray("messages");
	}

	static void register(StandInServer s) {
		SaleStandIn m;
		try {
			m = new SaleStandIn(s.data, s.routes, StandInData.seed("sale.json"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.route("service.json login", m::login);
		s.route("service.json get_do_cnt", m::doCount);
		s.route("service.json todogroup", m::todoGroups);
		s.route("service.json get_region_info", (ex, p) -> m.place(ex, p, "region", "没有该区域"));
		s.route("service.json get_branch_info", (ex, p) -> m.place(ex, p, "branch", "没有该分公司"));
		s.route("service.json changepwd", m::changePassword);
		s.route("service.json logout", m::logout);
		s.route("service.json msm_done", m::smsDone);
		s.route("80 /saletest/GetDataAction", m::proxy);
		s.route("80 /saletest/myupcoming/myupList.jsp", m::todoPage);
		s.route("80 /saletest/myproject/myproList.jsp", m::projectPage);
		s.route("80 /saletest/myproject/newProject.jsp", m::newProject);
	}

	/** cmd=login, username, password → {status, message, sid, uid, full_name, region_id, branch_id, emp_id}; the texts come as one-element arrays. */
	void login(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.signIn(p.get("username"), p.get("password"));
		if (a == null || !StandInData.has(a, "twoSystem")) {
			json(ex, failure("用户名或密码错误"));
			return;
		}
		String id = a.get("id").getAsString();
		JsonObject sale = a.getAsJsonObject("sale");
		JsonObject r = ok("登录成功");
		r.add("sid", wrap(data.newKey(data.saleSids, id)));
		r.add("uid", wrap(id));
		for (String f : new String[] {"emp_id", "region_id", "branch_id", "full_name"}) r.add(f, wrap(sale.get(f).getAsString()));
		json(ex, r);
	}

	/** The seller's to-dos not yet done, of one group (cmd), or of all when cmd is null. */
	List<JsonObject> openTodos(String empId, String cmd) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : todos) {
			JsonObject t = e.getAsJsonObject();
			if (empId.equals(t.get("emp_id").getAsString()) && !t.get("done").getAsBoolean()
					&& (cmd == null || cmd.equals(t.get("cmd").getAsString()))) list.add(t);
		}
		return list;
	}

	/** cmd=get_do_cnt, sid → {status, message, count}. */
	void doCount(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		JsonObject r = ok("成功");
		r.addProperty("count", openTodos(empId(a), null).size());
		json(ex, r);
	}

	/** cmd=todogroup, sid → {data: [{cmd, group_name, record_count}]} (no status on success): the seller's open to-dos per group. */
	void todoGroups(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : todoGroups) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			g.addProperty("record_count", openTodos(empId(a), g.get("cmd").getAsString()).size());
			list.add(g);
		}
		JsonObject r = new JsonObject();
		r.add("data", list);
		json(ex, r);
	}

	/** cmd=get_region_info / get_branch_info, sid, id → {status, message, region_name / branch_name}, from the accounts' sales profiles. */
	void place(HttpExchange ex, Map<String, String> p, String kind, String unknown) throws IOException {
		if (data.seller(p) == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		for (JsonElement e : data.accounts) {
			JsonObject s = e.getAsJsonObject().getAsJsonObject("sale");
			if (s != null && s.get(kind + "_id").getAsString().equals(p.get("id"))) {
				JsonObject r = ok("成功");
				r.add(kind + "_name", wrap(s.get(kind + "_name").getAsString()));
				json(ex, r);
				return;
			}
		}
		json(ex, failure(unknown));
	}

	/** cmd=changepwd, sid, old_pwd, pwd → {status, message}: the account's password (for every sign-in) becomes pwd when old_pwd is right. */
	void changePassword(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		String pwd = p.get("pwd");
		if (a == null) {
			json(ex, failure("请重新登录"));
		} else if (!a.get("password").getAsString().equals(p.get("old_pwd"))) {
			json(ex, failure("原密码错误"));
		} else if (pwd == null || pwd.isEmpty()) {
			json(ex, failure("新密码不能为空"));
		} else {
			a.addProperty("password", pwd);
			json(ex, ok("修改成功"));
		}
	}

	/** cmd=logout, sid → {status, message}: the sales session ends. */
	void logout(HttpExchange ex, Map<String, String> p) throws IOException {
		if (data.seller(p) == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		data.saleSids.remove(p.get("sid"));
		json(ex, ok("注销成功"));
	}

	/** The seller's project with this ID, or null. */
	JsonObject project(String empId, String id) {
		for (JsonElement e : projects) {
			JsonObject pj = e.getAsJsonObject();
			if (pj.get("ID").getAsString().equals(id) && pj.get("emp_id").getAsString().equals(empId)) return pj;
		}
		return null;
	}

	/** cmd=msm_done, sid, msm_id → {status, message}: the SMS reminder of one of the seller's projects is marked sent. */
	void smsDone(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		for (JsonElement e : messages) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("msm_id").getAsString().equals(p.get("msm_id")) && project(empId(a), m.get("project_id").getAsString()) != null) {
				m.addProperty("done", true);
				json(ex, ok("短信已发送"));
				return;
			}
		}
		json(ex, failure("没有该短信"));
	}

	// ---------------- web app (:80 /saletest/) ----------------

	/** POST /saletest/GetDataAction, url (the sales service), param (its query) → {data: [the service's reply text]}. */
	void proxy(HttpExchange ex, Map<String, String> p) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		StandInServer.decode(p.get("param"), q);
		StandInServer.Route route = routes.get("service.json " + q.get("cmd"));
		if (route == null || p.get("url") == null || !p.get("url").endsWith(":10030/service.json")) {
			send(ex, 404, HTML, "not found");
			return;
		}
		Reply reply = new Reply(ex);
		route.handle(reply, q);
		JsonObject r = new JsonObject();
		r.add("data", wrap(new String(reply.body.toByteArray(), StandardCharsets.UTF_8)));
		if (reply.code == 200) json(ex, r);
		else send(ex, reply.code, HTML, "service error");
	}

	/** GET /saletest/myupcoming/myupList.jsp?sid&cmd → the seller's open to-dos of the group cmd names (of all groups when it names none). */
	void todoPage(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			page(ex, "我的待办", "<p>请重新登录</p>");
			return;
		}
		String title = "我的待办", cmd = null;
		for (JsonElement e : todoGroups) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("cmd").getAsString().equals(p.get("cmd"))) {
				title = g.get("group_name").getAsString();
				cmd = p.get("cmd");
			}
		}
		StringBuilder sb = new StringBuilder("<table><tr><th>待办</th><th>项目编号</th><th>销售员</th><th>创建时间</th></tr>");
		for (JsonObject t : openTodos(empId(a), cmd)) {
			sb.append("<tr>");
			for (String f : new String[] {"title", "project_no", "sale_man_name", "CREATETIME"}) sb.append("<td>").append(esc(t.get(f).getAsString())).append("</td>");
			sb.append("</tr>");
		}
		page(ex, title, sb.append("</table>"));
	}

	/** GET /saletest/myproject/myproList.jsp?sid&uid&emp_id&region_id&branch_id&full_name&random → the seller's projects; a reminder not yet sent calls my.sendMessage(mobile, message, msm_id). */
	void projectPage(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			page(ex, "我的项目", "<p>请重新登录</p>");
			return;
		}
		StringBuilder sb = new StringBuilder("<table><tr><th>项目编号</th><th>项目名称</th><th>客户</th><th>状态</th><th>进度</th><th>短信催单</th></tr>");
		for (JsonElement e : projects) {
			JsonObject pj = e.getAsJsonObject();
			if (!pj.get("emp_id").getAsString().equals(empId(a))) continue;
			sb.append("<tr>");
			for (String f : new String[] {"project_no", "project_name", "customer_name", "project_status", "project_progress"}) sb.append("<td>").append(esc(pj.get(f).getAsString())).append("</td>");
			sb.append("<td>");
			for (JsonElement me : messages) {
				JsonObject m = me.getAsJsonObject();
				if (!m.get("project_id").getAsString().equals(pj.get("ID").getAsString())) continue;
				if (m.get("done").getAsBoolean()) {
					sb.append("已催单 ");
				} else {
					sb.append("<a href=\"javascript:my.sendMessage('").append(esc(js(m.get("mobile").getAsString()))).append("','")
							.append(esc(js(m.get("message").getAsString()))).append("','").append(esc(js(m.get("msm_id").getAsString())))
							.append("')\">催单</a> ");
				}
			}
			sb.append("</td></tr>");
		}
		page(ex, "我的项目", sb.append("</table>"));
	}

	/** /saletest/myproject/newProject.jsp: GET ?sid&uid&emp_id&region_id&branch_id&full_name → the new-project form of the seller; POST sid, project_name, customer_name → a new project of the seller, then the project list. */
	void newProject(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			page(ex, "新建项目", "<p>请重新登录</p>");
			return;
		}
		if ("POST".equals(ex.getRequestMethod()) && p.get("project_name") != null && !p.get("project_name").isEmpty()) {
			JsonObject pj = new JsonObject();
			pj.addProperty("ID", "PJ" + (projects.size() + 1));
			pj.addProperty("emp_id", empId(a));
			pj.addProperty("project_no", "P" + (2026100 + projects.size() + 1));
			pj.addProperty("project_name", p.get("project_name"));
			pj.addProperty("customer_name", p.get("customer_name") == null ? "" : p.get("customer_name"));
			pj.addProperty("project_status", "跟踪");
			pj.addProperty("project_progress", "0%");
			projects.add(pj);
			projectPage(ex, p);
			return;
		}
		JsonObject s = a.getAsJsonObject("sale");
		page(ex, "新建项目", "<form method=\"post\" action=\"newProject.jsp\"><input type=\"hidden\" name=\"sid\" value=\"" + esc(p.get("sid")) + "\">"
				+ "<p>销售员：" + esc(s.get("full_name").getAsString()) + "</p><p>区域：" + esc(s.get("region_name").getAsString())
				+ "</p><p>分公司：" + esc(s.get("branch_name").getAsString()) + "</p>"
				+ "<p>项目名称：<input name=\"project_name\"></p><p>客户：<input name=\"customer_name\"></p>"
				+ "<p><input type=\"submit\" value=\"保存\"></p></form>");
	}

	static void page(HttpExchange ex, String title, CharSequence body) throws IOException {
		send(ex, 200, HTML, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** A text inside a JavaScript string in single quotes. */
	static String js(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/** {status: 200, message: [text]}. */
	static JsonObject ok(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 200);
		r.add("message", wrap(message));
		return r;
	}

	/** {status, message: text} (for the callers that show the message as it comes). */
	static JsonObject reply(int status, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.addProperty("message", message);
		return r;
	}

	/** {status: 400, message: [text]}. */
	static JsonObject failure(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 400);
		r.add("message", wrap(message));
		return r;
	}

	/** A one-element array: the sales app strips the brackets of such values. */
	static JsonArray wrap(String value) {
		JsonArray a = new JsonArray();
		a.add(value);
		return a;
	}

	/** An exchange that keeps what a route answers (for the proxy); its request side is the proxy's own. */
	static class Reply extends HttpExchange {
		final HttpExchange ex;
		final Headers headers = new Headers();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		int code = 200;

		Reply(HttpExchange ex) {
			this.ex = ex;
		}

		public Headers getRequestHeaders() { return ex.getRequestHeaders(); }
		public Headers getResponseHeaders() { return headers; }
		public URI getRequestURI() { return ex.getRequestURI(); }
		public String getRequestMethod() { return ex.getRequestMethod(); }
		public HttpContext getHttpContext() { return ex.getHttpContext(); }
		public void close() { }
		public InputStream getRequestBody() { return ex.getRequestBody(); }
		public OutputStream getResponseBody() { return body; }
		public void sendResponseHeaders(int code, long length) { this.code = code; }
		public InetSocketAddress getRemoteAddress() { return ex.getRemoteAddress(); }
		public int getResponseCode() { return code; }
		public InetSocketAddress getLocalAddress() { return ex.getLocalAddress(); }
		public String getProtocol() { return ex.getProtocol(); }
		public Object getAttribute(String name) { return ex.getAttribute(name); }
		public void setAttribute(String name, Object value) { ex.setAttribute(name, value); }
		public void setStreams(InputStream in, OutputStream out) { }
		public HttpPrincipal getPrincipal() { return ex.getPrincipal(); }
	}
}
