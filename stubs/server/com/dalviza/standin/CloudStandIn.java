/*
 * Stands in for the cloud monitoring server (:80, elevator_yun SID.ip; the map and the password change on the
 * hosts the app names, all on :80): sign-in with a session cookie, the monitoring, maintenance, event, archive,
 * elevator and video pages the app shows in WebViews (plain HTML of the user's elevators, the session is ?sid=),
 * the map's area query and search, the password change. Seeded from cloud.json.
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInServer.json;
import static com.dalviza.standin.StandInServer.send;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CloudStandIn {

	static final String HTML = "text/html;charset=UTF-8";

	final StandInData data;
	final JsonArray accounts;	// userName, password (plain), passwordMd5 (set here), name, favorites
	final JsonArray elevators;	// id, owner, factoryNO, aliasOfAddress, site, gpsLat, gpsLng, state, ...
	final JsonArray events;		// elevId, time, type, text

	CloudStandIn(StandInData data, JsonObject seed) {
		this.data = data;
		accounts = seed.getAsJsonArray("cloudAccounts");
		elevators = seed.getAsJsonArray("elevators");
		events = seed.getAsJsonArray("events");
		for (JsonElement e : accounts) {
			JsonObject a = e.getAsJsonObject();
			a.addProperty("passwordMd5", StandInData.md5(a.get("password").getAsString()));
		}
	}

	static void register(StandInServer s) {
		CloudStandIn m;
		try {
			m = new CloudStandIn(s.data, StandInData.seed("cloud.json"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.route("80 /juli/LoginActionApp.action", m::cloudLogin);
		s.route("80 /sys/user/user!doNotNeedSecurity_updateCurrentPwd.do", m::changePassword);
		s.route("80 /monitor/map/map!getElevByArea.do", m::byArea);
		s.route("80 /monitor/map/map!searchElev.do", m::search);
		// 监控（Fragment_1 / Activity_JianKong_1 的下拉菜单）
		s.route("80 /juli/elevator/my_favorite.jsp", (ex, p) -> m.list(ex, p, "我关注的电梯", "favorite"));
		s.route("80 /juli/monitor/data_monitor.jsp", (ex, p) -> m.list(ex, p, "实时数据监测", null, "楼层", "floor", "速度(m/s)", "speed", "状态", "state"));
		s.route("80 /juli/monitor/fail_monitor.jsp", (ex, p) -> m.list(ex, p, "实时故障监测", "故障", "楼层", "floor"));
		s.route("80 /juli/monitor/check_monitor.jsp", (ex, p) -> m.list(ex, p, "实时检修监测", "检修", "楼层", "floor"));
		s.route("80 /juli/elevator/elevInfo_list.jsp", (ex, p) -> m.list(ex, p, "电梯信息列表", null, "地点", "site", "型号", "model", "状态", "state"));
		// 维保（Fragment_2）、事件（Fragment_3 / Activity_ShiJian_3）、档案（Fragment_4 / Activity_DangAn_4）
		s.route("80 /juli/maintenance/maintInfo_list.jsp", (ex, p) -> m.list(ex, p, "电梯维保信息", null, "维保班组", "team", "上次保养", "maintDate"));
		s.route("80 /juli/maintenance/site_list.jsp", (ex, p) -> m.groups(ex, p, "电梯站点信息", "site"));
		s.route("80 /juli/maintenance/team_list.jsp", (ex, p) -> m.groups(ex, p, "维保班组管理", "team"));
		s.route("80 /juli/event/history_event_list.jsp", m::events);
		s.route("80 /juli/archives/fileInfo_list.jsp", (ex, p) -> m.list(ex, p, "档案管理", null, "型号", "model", "安装日期", "installDate", "地点", "site"));
		// 地图上的电梯详情（WebViewq）、视频（Fragment_mp4）
		s.route("80 /juli/websocket/map_elevdetail.jsp", m::detail);
		s.route("80 /example/monitor/video.jsp", m::video);
	}

	/** /juli/LoginActionApp.action userName, password=MD5 (either case), from → {success, store{sid}} + JSESSIONID = sid. */
	void cloudLogin(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = account(p.get("userName"));
		JsonObject r = new JsonObject();
		if (a == null || !a.get("passwordMd5").getAsString().equalsIgnoreCase(p.get("password"))) {
			r.addProperty("success", false);
			r.addProperty("msg", "用户名或密码错误");
		} else {
			String sid = data.newKey(data.cloudSids, a.get("userName").getAsString());
			JsonObject store = new JsonObject();
			store.add("sid", SaleStandIn.wrap(sid));
			r.addProperty("success", true);
			r.add("store", store);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		}
		json(ex, r);
	}

	/** oldPwd, newPwd (MD5) with the session cookie → {success: 1} when the old one matches, else {success: 0, msg}. */
	void changePassword(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = account(data.cloudSids.get(StandInServer.cookie(ex)));
		JsonObject r = new JsonObject();
		if (a == null) {
			r.addProperty("success", 0);
			r.addProperty("msg", "请重新登录");
		} else if (!a.get("passwordMd5").getAsString().equalsIgnoreCase(p.get("oldPwd")) || p.get("newPwd") == null) {
			r.addProperty("success", 0);
			r.addProperty("msg", "原密码错误");
		} else {
			a.addProperty("passwordMd5", p.get("newPwd"));
			r.addProperty("success", 1);
		}
		json(ex, r);
	}

	/** neLat, neLng, swLat, swLng with the session cookie → [{id, factoryNO, aliasOfAddress, gpsLat, gpsLng}] of the user's elevators inside. */
	void byArea(HttpExchange ex, Map<String, String> p) throws IOException {
		String user = data.cloudSids.get(StandInServer.cookie(ex));
		if (user == null) {
			send(ex, 403, HTML, "请重新登录");
			return;
		}
		double ne = Double.parseDouble(p.get("neLat")), en = Double.parseDouble(p.get("neLng"));
		double sw = Double.parseDouble(p.get("swLat")), ws = Double.parseDouble(p.get("swLng"));
		JsonArray r = new JsonArray();
		for (JsonObject e : elevators(user)) {
			if (e.get("gpsLat").getAsString().isEmpty()) continue;	// 没有定位的电梯不在任何区域内
			double lat = e.get("gpsLat").getAsDouble(), lng = e.get("gpsLng").getAsDouble();
			if (lat <= ne && lat >= sw && lng <= en && lng >= ws) r.add(point(e));
		}
		send(ex, 200, StandInServer.JSON, r.toString());
	}

	/** keyword with the session cookie → {rows: [...]} of the user's elevators whose name, site or factory number holds it. */
	void search(HttpExchange ex, Map<String, String> p) throws IOException {
		String user = data.cloudSids.get(StandInServer.cookie(ex));
		if (user == null) {
			send(ex, 403, HTML, "请重新登录");
			return;
		}
		String k = p.get("keyword") == null ? "" : p.get("keyword");
		JsonArray rows = new JsonArray();
		for (JsonObject e : elevators(user)) {
			if ((e.get("aliasOfAddress").getAsString() + e.get("site").getAsString() + e.get("factoryNO").getAsString()).contains(k)) rows.add(point(e));
		}
		JsonObject r = new JsonObject();
		r.add("rows", rows);
		json(ex, r);
	}

	/** A table of the user's elevators: only = "favorite", a state, or null for all; cols = header/field pairs. */
	void list(HttpExchange ex, Map<String, String> p, String title, String only, String... cols) throws IOException {
		String user = data.cloudSids.get(p.get("sid"));
		if (user == null) {
			expired(ex);
			return;
		}
		JsonArray favorites = account(user).getAsJsonArray("favorites");
		StringBuilder t = new StringBuilder("<tr><th>出厂编号</th><th>名称</th>");
		for (int i = 0; i < cols.length; i += 2) t.append("<th>").append(cols[i]).append("</th>");
		t.append("</tr>");
		for (JsonObject e : elevators(user)) {
			if ("favorite".equals(only) ? !favorites.contains(e.get("id")) : only != null && !only.equals(e.get("state").getAsString())) continue;
			t.append("<tr><td>").append(e.get("factoryNO").getAsString()).append("</td><td>").append(e.get("aliasOfAddress").getAsString()).append("</td>");
			for (int i = 1; i < cols.length; i += 2) t.append("<td>").append(e.get(cols[i]).getAsString()).append("</td>");
			t.append("</tr>");
		}
		page(ex, title, "<table>" + t + "</table>");
	}

	/** The user's elevators grouped by a field (site or team). */
	void groups(HttpExchange ex, Map<String, String> p, String title, String field) throws IOException {
		String user = data.cloudSids.get(p.get("sid"));
		if (user == null) {
			expired(ex);
			return;
		}
		Map<String, List<String>> groups = new TreeMap<String, List<String>>();
		for (JsonObject e : elevators(user)) {
			String key = e.get(field).getAsString();
			if (!groups.containsKey(key)) groups.put(key, new ArrayList<String>());
			groups.get(key).add(e.get("factoryNO").getAsString() + " " + e.get("aliasOfAddress").getAsString());
		}
		StringBuilder t = new StringBuilder();
		for (Map.Entry<String, List<String>> g : groups.entrySet()) {
			t.append("<h3>").append(g.getKey()).append("（").append(g.getValue().size()).append("台）</h3><ul>");
			for (String s : g.getValue()) t.append("<li>").append(s).append("</li>");
			t.append("</ul>");
		}
		page(ex, title, t.toString());
	}

	/** History of events of the user's elevators. */
	void events(HttpExchange ex, Map<String, String> p) throws IOException {
		String user = data.cloudSids.get(p.get("sid"));
		if (user == null) {
			expired(ex);
			return;
		}
		StringBuilder t = new StringBuilder("<tr><th>时间</th><th>电梯</th><th>类型</th><th>内容</th></tr>");
		for (JsonElement v : events) {
			JsonObject ev = v.getAsJsonObject();
			JsonObject e = elevator(ev.get("elevId").getAsString());
			if (e == null || !user.equals(e.get("owner").getAsString())) continue;
			t.append("<tr><td>").append(ev.get("time").getAsString()).append("</td><td>").append(e.get("factoryNO").getAsString())
					.append(' ').append(e.get("aliasOfAddress").getAsString()).append("</td><td>").append(ev.get("type").getAsString())
					.append("</td><td>").append(ev.get("text").getAsString()).append("</td></tr>");
		}
		page(ex, "历史事件", "<table>" + t + "</table>");
	}

	/** sid, elevId → the elevator's details, when it is one of the user's. */
	void detail(HttpExchange ex, Map<String, String> p) throws IOException {
		String user = data.cloudSids.get(p.get("sid"));
		JsonObject e = p.get("elevId") == null ? null : elevator(p.get("elevId"));
		if (user == null) {
			expired(ex);
		} else if (e == null || !user.equals(e.get("owner").getAsString())) {
			send(ex, 404, HTML, "<html><body>没有这台电梯</body></html>");
		} else {
			StringBuilder t = new StringBuilder();
			String[] f = {"出厂编号", "factoryNO", "名称", "aliasOfAddress", "地点", "site", "状态", "state", "楼层", "floor", "速度(m/s)", "speed", "型号", "model", "维保班组", "team", "上次保养", "maintDate"};
			for (int i = 0; i < f.length; i += 2) t.append("<tr><th>").append(f[i]).append("</th><td>").append(e.get(f[i + 1]).getAsString()).append("</td></tr>");
			page(ex, "电梯详情", "<table>" + t + "</table>");
		}
	}

	/** The video monitoring page: the cars with a camera. */
	void video(HttpExchange ex, Map<String, String> p) throws IOException {
		StringBuilder t = new StringBuilder("<ul>");
		for (JsonElement v : elevators) {
			JsonObject e = v.getAsJsonObject();
			if (e.get("video").getAsBoolean()) t.append("<li>").append(e.get("factoryNO").getAsString()).append('|').append(e.get("aliasOfAddress").getAsString()).append("</li>");
		}
		page(ex, "电梯视频监控", t + "</ul>");
	}

	// ---------------- helpers ----------------

	JsonObject account(String userName) {
		if (userName == null) return null;
		for (JsonElement e : accounts) {
			if (userName.equals(e.getAsJsonObject().get("userName").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	JsonObject elevator(String id) {
		for (JsonElement e : elevators) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	List<JsonObject> elevators(String user) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : elevators) {
			if (user.equals(e.getAsJsonObject().get("owner").getAsString())) r.add(e.getAsJsonObject());
		}
		return r;
	}

	static JsonObject point(JsonObject e) {
		JsonObject r = new JsonObject();
		for (String f : new String[] {"id", "factoryNO", "aliasOfAddress", "gpsLat", "gpsLng"}) r.add(f, e.get(f));
		return r;
	}

	static void expired(HttpExchange ex) throws IOException {
		send(ex, 403, HTML, "<html><body>登录已失效，请重新登录</body></html>");
	}

	static void page(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, HTML, "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>");
	}
}
