/*
 * Stands in for the maintenance reports, statistics and password change (maintenance API :50020, sign-on :50021).
 * Every finished bill of a worker (MaintStandIn's bills: status 50 finished, 51 rated) has a report: pending
 * (reportStatus 10) until the customer's evaluation and signature are committed, which rates the bill (51; report 20).
 * Seeded evaluations of rated bills: report.json. Signatures are stored and served.
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInData.text;
import static com.dalviza.standin.StandInServer.failure;
import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportStandIn {

	final StandInServer s;
	final StandInData data;
	final Map<String, JsonObject> reports = new LinkedHashMap<String, JsonObject>();	// bill id -> report

	ReportStandIn(StandInServer s) {
		this.s = s;
		this.data = s.data;
		try {
			for (JsonElement e : StandInData.seed("report.json").getAsJsonArray("reports")) {
				JsonObject r = e.getAsJsonObject();
				reports.put(r.get("billId").getAsString(), r);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void register(StandInServer s) {
		ReportStandIn m = new ReportStandIn(s);
		s.route("50020 /api/report/ios/getReportByStatusAndCategory", m::reportList);
		s.route("50020 /api/report/ios/getReportById", m::reportById);
		s.route("50020 /api/report/ios/commitReport", m::commitReport);
		s.route("50020 /api/static/ios/billStatistic", m::billStatistic);
		s.route("50020 /api/maintenance/ios/changeLatAndLng", m::changeLatAndLng);
		s.route("50021 /files/juli/appFileUpload/qm", s::upload);
		s.route("50021 /files/liftco/appFileUpload/qm", s::upload);
		s.route("50021 /alterPassword", m::alterPassword);
	}

	// ---------------- sessions ----------------

	/** The worker of the sid, or (without sid) of the maintenance JSESSIONID cookie. */
	JsonObject worker(HttpExchange ex, Map<String, String> p) {
		return s.maint.worker(ex, p);
	}

	// ---------------- reports ----------------

	/** MaintStandIn's bills (the objects its routes change). */
	JsonArray bills() {
		return s.maint.bills;
	}

	/** The worker's finished bills (status 50, 51), each with its report; reportStatus 20 once the bill is rated (51). */
	Map<JsonObject, JsonObject> reportsOf(JsonObject worker) {
		Map<JsonObject, JsonObject> r = new LinkedHashMap<JsonObject, JsonObject>();
		for (JsonElement e : bills()) {
			JsonObject b = e.getAsJsonObject();
			int status = b.get("status").getAsInt();
			if ((status != 50 && status != 51) || !worker.get("id").getAsString().equals(text(b, "personnelId"))) continue;
			String id = text(b, "id");
			JsonObject report = reports.get(id);
			if (report == null) {
				report = new JsonObject();
				report.addProperty("billId", id);
				reports.put(id, report);
			}
			report.addProperty("reportStatus", status == 51 ? 20 : 10);
			r.put(b, report);
		}
		return r;
	}

	/** GET getReportByStatusAndCategory?sid&id&reportStatus&reportCategory → {success, data{content[{elevator "num/loc", completetime, id, statusName, category, status}]}}. */
	void reportList(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		JsonArray content = new JsonArray();
		for (Map.Entry<JsonObject, JsonObject> e : reportsOf(w).entrySet()) {
			JsonObject b = e.getKey(), r = e.getValue();
			int status = r.get("reportStatus").getAsInt();
			if (!String.valueOf(status).equals(p.get("reportStatus")) || !text(b, "category").equals(p.get("reportCategory"))) continue;
			JsonObject row = new JsonObject();
			row.addProperty("elevator", text(b, "elevatorNumber", "elevatornumber") + "/" + text(b, "elevatorLocation"));
			row.addProperty("completetime", text(b, "completetime"));
			row.addProperty("id", "R" + text(b, "id"));
			row.addProperty("statusName", status == 10 ? "待评价" : "已评价");
			row.addProperty("category", b.get("category").getAsInt());
			row.addProperty("status", status);
			content.add(row);
		}
		JsonObject d = new JsonObject();
		d.add("content", content);
		JsonObject res = new JsonObject();
		res.addProperty("success", true);
		res.add("data", d);
		json(ex, res);
	}

	/** The worker's bill and report of a report id "R<bill id>", or null. */
	Map.Entry<JsonObject, JsonObject> report(JsonObject w, String reportId) {
		for (Map.Entry<JsonObject, JsonObject> e : reportsOf(w).entrySet()) {
			if (("R" + text(e.getKey(), "id")).equals(reportId)) return e;
		}
		return null;
	}

	/** GET getReportById?sid&id → {success, data{elevatornumber, starttime, completetime, maintenancename, company, ..., the customer's evaluation}}. */
	void reportById(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		Map.Entry<JsonObject, JsonObject> e = report(w, p.get("id"));
		if (e == null) {
			json(ex, failure("报告不存在"));
			return;
		}
		JsonObject b = e.getKey(), r = e.getValue();
		JsonObject d = new JsonObject();
		d.addProperty("elevatornumber", text(b, "elevatorNumber", "elevatornumber"));
		d.addProperty("starttime", text(b, "starttime", "startime"));
		d.addProperty("completetime", text(b, "completetime"));
		d.addProperty("maintenancename", b.has("username") ? text(b, "username") : w.get("name").getAsString());
		d.addProperty("company", text(b, "usercompany", "userCompany"));
		d.addProperty("localdescription", text(b, "localdescription", "localDescription"));
		d.addProperty("faultQuality", text(b, "faulyquality", "faultQuality"));
		d.addProperty("result", text(b, "result"));
		d.addProperty("upkeepcontractnumber", text(b, "upkeepcontractnumber"));
		d.addProperty("resolvequestion", text(r, "resolveQuestion"));
		d.addProperty("envandsafe", text(r, "envAndSafe"));
		d.addProperty("servicelevel", text(r, "servicLevel"));
		d.addProperty("serviceattidute", text(r, "serviceAttitude"));
		d.addProperty("reporttime", text(r, "reporttime"));
		d.addProperty("suggestions", text(r, "suggestions"));
		JsonObject res = new JsonObject();
		res.addProperty("success", true);
		res.add("data", d);
		json(ex, res);
	}

	/** GET commitReport?sid&id&serviceAttitude&servicLevel&envAndSafe&resolveQuestion&suggestions&picPath&generalEvaluate: the customer's evaluation with a stored signature moves the report to history. */
	void commitReport(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		Map.Entry<JsonObject, JsonObject> e = report(w, p.get("id"));
		if (e == null || e.getValue().get("reportStatus").getAsInt() != 10) {
			json(ex, failure("报告不存在或已提交"));
			return;
		}
		String pic = p.get("picPath");
		if (pic == null || !pic.matches("https?://[^/]+/files/.*") || !s.routes.containsKey("50021 " + pic.replaceFirst("https?://[^/]+", ""))) {
			json(ex, failure("请先签名"));
			return;
		}
		JsonObject r = e.getValue();
		for (String k : new String[] {"serviceAttitude", "servicLevel", "envAndSafe", "resolveQuestion", "generalEvaluate"}) {
			int v;
			try {
				v = Integer.parseInt(p.get(k));
			} catch (NumberFormatException x) {
				json(ex, failure("评分错误"));
				return;
			}
			r.addProperty(k, v);
		}
		r.addProperty("suggestions", p.containsKey("suggestions") ? p.get("suggestions") : "");
		r.addProperty("picPath", pic);
		r.addProperty("reporttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		e.getKey().addProperty("status", 51);
		r.addProperty("reportStatus", 20);
		JsonObject res = new JsonObject();
		res.addProperty("success", true);
		res.addProperty("description", "提交成功");
		json(ex, res);
	}

	// ---------------- statistics ----------------

	/** GET billStatistic?personnelId&type (maintenance cookie) → {success, data[6 months, newest first]} counted from the worker's finished bills and reports. */
	void billStatistic(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null || !w.get("id").getAsString().equals(p.get("personnelId"))) {
			json(ex, failure("请重新登录"));
			return;
		}
		Map<JsonObject, JsonObject> done = reportsOf(w);
		JsonArray months = new JsonArray();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
		for (int i = 0; i < 6; i++) {
			String month = ym.format(c.getTime());
			String[] counts = {"wxCount", "jxCount", "wbAllCount", "byCount", "jdCount", "bnCount", "qnCount", "allCount",
					"excellent", "good", "common", "poor", "noCom"};
			String[] times = {"wxCostTime", "jxCostTime", "byCostTime", "jdCostTime", "bnCostTime", "qnCostTime"};
			JsonObject m = new JsonObject();
			for (String k : counts) m.addProperty(k, 0);
			for (String k : times) m.addProperty(k, 0.0);
			for (Map.Entry<JsonObject, JsonObject> e : done.entrySet()) {
				JsonObject b = e.getKey(), r = e.getValue();
				if (!text(b, "completetime").startsWith(month)) continue;
				int category = b.get("category").getAsInt();
				String kind = category == 10 ? "wx" : category == 30 ? "jx" : new String[] {"by", "jd", "bn", "qn"}[Math.min(3, Integer.parseInt("0" + text(b, "billModel", "billmode")) / 10)];
				add(m, kind + "Count", 1);
				add(m, kind + "CostTime", hours(text(b, "starttime", "startime"), text(b, "completetime")));
				if (category == 20) add(m, "wbAllCount", 1);
				add(m, "allCount", 1);
				int score = r.has("generalEvaluate") ? r.get("generalEvaluate").getAsInt() : 0;
				if (score >= 40) add(m, "excellent", 1);
				add(m, score >= 30 ? "good" : score >= 20 ? "common" : score > 0 ? "poor" : "noCom", 1);
			}
			months.add(m);
			c.add(Calendar.MONTH, -1);
		}
		JsonObject res = new JsonObject();
		res.addProperty("success", true);
		res.add("data", months);
		json(ex, res);
	}

	static void add(JsonObject m, String key, double v) {
		if (m.get(key).getAsNumber() instanceof Integer) m.addProperty(key, m.get(key).getAsInt() + (int) v);
		else m.addProperty(key, Math.round((m.get(key).getAsDouble() + v) * 10) / 10.0);
	}

	static double hours(String start, String end) {
		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return (t.parse(end).getTime() - t.parse(start).getTime()) / 3600000.0;
		} catch (ParseException e) {
			return 0;
		}
	}

	// ---------------- location, password ----------------

	/** GET changeLatAndLng?id&lat&lng (maintenance cookie) → {success}; the worker's last position. */
	void changeLatAndLng(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null || !w.get("id").getAsString().equals(p.get("id"))) {
			json(ex, failure("请重新登录"));
			return;
		}
		try {
			w.addProperty("lat", Double.parseDouble(p.get("lat")));
			w.addProperty("lng", Double.parseDouble(p.get("lng")));
		} catch (RuntimeException e) {
			json(ex, failure("参数错误"));
			return;
		}
		JsonObject res = new JsonObject();
		res.addProperty("success", true);
		json(ex, res);
	}

	/** GET /alterPassword?username&opwd&npwd (SSO cookie) → {success}: the old password must match; the new one signs in next time. */
	void alterPassword(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.owner(data.ssoSessions, StandInServer.cookie(ex));
		String npwd = p.get("npwd");
		if (a == null || !a.get("username").getAsString().equals(p.get("username"))) {
			json(ex, failure("请重新登录"));
		} else if (!a.get("password").getAsString().equals(p.get("opwd"))) {
			json(ex, failure("原密码错误"));
		} else if (npwd == null || npwd.isEmpty()) {
			json(ex, failure("新密码不能为空"));
		} else {
			a.addProperty("password", npwd);
			JsonObject res = new JsonObject();
			res.addProperty("success", true);
			json(ex, res);
		}
	}
}
