/*
 * Stands in for the maintenance API (:50020, HttpGetUtils.IP): work bills, maintenance plans and attendance of the
 * signed-in worker, and the work-photo upload of the file server (:50021). Bills and plans are seeded from maint.json.
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInServer.failure;
import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MaintStandIn {

	/** Bill status codes and the names the app groups by (it rewrites 待接收 to 待接受). */
	static final int TO_RECEIVE = 10, HANDLING = 20, PAUSED = 30, REFUSED = 40, FINISHED = 50;

	final StandInData data;
	final JsonArray bills;	// id, billnumber, category, status, personnelId, elevator fields, report fields
	final JsonArray plans;	// id, personnelId, number, planType, planTime, planEndTime, content

	MaintStandIn(StandInServer server) {
		this.data = server.data;
		try {
			JsonObject seed = StandInData.seed("maint.json");
			bills = seed.getAsJsonArray("workBills");
			plans = seed.getAsJsonArray("plans");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void register(StandInServer s) {
		MaintStandIn m = new MaintStandIn(s);
		s.maint = m;
		s.route("50020 /api/workBill/ios/getUndoWorkBills", m::undoWorkBills);
		s.route("50020 /api/maintenance/ios/changeStatus", m::changeStatus);
		s.route("50020 /api/workBill/ios/getBillByStatusAndCategory", m::billList);
		s.route("50020 /api/workBill/ios/getBillById", m::billById);
		s.route("50020 /api/workBill/ios/implementBill", m::implementBill);
		s.route("50020 /api/workBill/ios/hangWXBill", m::hangBill);
		s.route("50020 /api/workBill/ios/hangJXBill", m::hangBill);
		s.route("50020 /api/workBill/ios/hangWBBill", m::hangBill);
		s.route("50020 /api/workBill/ios/refuseBill", m::refuseBill);
		s.route("50020 /api/workBill/ios/getElevatorHistoryBills", m::elevatorHistory);
		s.route("50020 /api/maintenancePlan/ios/findPlanById", m::findPlans);
		s.route("50020 /api/maintenancePlan/ios/savePlanContent", m::savePlanContent);
		s.route("50021 /files/example/appFileUpload/wb", s::upload);
	}

	/** The worker of the request's sid (or, without sid, of its JSESSIONID cookie), or null. */
	JsonObject worker(HttpExchange ex, Map<String, String> p) {
		if (p.containsKey("sid")) return data.owner(data.maintSids, p.get("sid"));
		return data.owner(data.maintSessions, StandInServer.cookie(ex));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String statusName(int status) {
		switch (status) {
		case TO_RECEIVE: return "待接收";
		case HANDLING: return "处理中";
		case PAUSED: return "已暂停";
		case REFUSED: return "已拒绝";
		case FINISHED: return "已完成";
		default: return "已评价";
		}
	}

	static int num(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}

	static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	static JsonObject ok(JsonElement body) {
		JsonObject r = new JsonObject();
		r.addProperty("success", true);
		r.add("data", body);
		return r;
	}

	/** A bill by id, of the given worker only (null when another worker's or unknown). */
	JsonObject bill(JsonObject w, String id) {
		for (JsonElement e : bills) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("id").getAsString().equals(id) && (w == null || str(b, "personnelId").equals(w.get("id").getAsString()))) return b;
		}
		return null;
	}

	/** Answers the session failure, else runs the action with the worker. */
	interface Action {
		void run(JsonObject w) throws IOException;
	}

	void as(HttpExchange ex, Map<String, String> p, Action a) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null) json(ex, failure("请重新登录"));
		else a.run(w);
	}

	/** GET getUndoWorkBills?sid&id&category → {success, data: count of the worker's open bills (status 10..39)}. */
	void undoWorkBills(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			int n = 0;
			for (JsonElement e : bills) {
				JsonObject b = e.getAsJsonObject();
				if (str(b, "personnelId").equals(w.get("id").getAsString()) && str(b, "category").equals(p.get("category"))
						&& num(b, "status") > 9 && num(b, "status") < 40) n++;
			}
			JsonObject r = new JsonObject();
			r.addProperty("success", true);
			r.addProperty("data", n);
			json(ex, r);
		});
	}

	/** GET getBillByStatusAndCategory?sid&id&status1&status2&category → {success, data{content:[the worker's bills, status1 ≤ status ≤ status2]}}. */
	void billList(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			int from = Integer.parseInt(p.get("status1")), to = Integer.parseInt(p.get("status2"));
			JsonArray content = new JsonArray();
			for (JsonElement e : bills) {
				JsonObject b = e.getAsJsonObject();
				int status = num(b, "status");
				if (!str(b, "personnelId").equals(w.get("id").getAsString()) || !str(b, "category").equals(p.get("category"))
						|| status < from || status > to) continue;
				JsonObject row = new JsonObject();
				row.addProperty("id", str(b, "id"));
				row.addProperty("elevator", str(b, "elevatornumber") + "/" + str(b, "elevatorLocation"));
				row.addProperty("elevatorNumber", str(b, "elevatornumber"));
				row.addProperty("equipmentNumber", str(b, "equipmentNumber"));
				row.addProperty("elevatorType", str(b, "elevatortype"));
				row.addProperty("category", num(b, "category"));
				row.addProperty("status", status);
				row.addProperty("statusName", statusName(status));
				if (b.has("billModel")) row.addProperty("billmode", num(b, "billModel"));
				if (b.has("starttime")) row.addProperty("startime", str(b, "starttime"));
				if (b.has("completetime")) row.addProperty("completetime", str(b, "completetime"));
				content.add(row);
			}
			JsonObject page = new JsonObject();
			page.add("content", content);
			page.addProperty("totalElements", content.size());
			json(ex, ok(page));
		});
	}

	/** GET getBillById?sid&id → {success, data: every field of the bill, with the other spellings the parsers read}. */
	void billById(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			JsonObject b = bill(null, p.get("id"));	// any worker's: an elevator's history lists them all
			if (b == null) {
				json(ex, failure("工单不存在"));
				return;
			}
			JsonObject d = b.deepCopy();
			d.addProperty("statusName", statusName(num(b, "status")));
			d.addProperty("elevatorNumber", str(b, "elevatornumber"));
			d.addProperty("elevatorType", str(b, "elevatortype"));
			d.addProperty("usercompany", str(b, "userCompany"));
			if (b.has("starttime")) d.addProperty("startime", str(b, "starttime"));
			if (b.has("billModel")) d.addProperty("billmode", num(b, "billModel"));
			json(ex, ok(d));
		});
	}

	/** GET implementBill?sid&id&status=20 → {success, data{starttime}}: the bill is in progress; the first start is stamped. */
	void implementBill(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			JsonObject b = bill(w, p.get("id"));
			int status = b == null ? 0 : num(b, "status");
			if (b == null || (status != TO_RECEIVE && status != PAUSED && status != HANDLING)) {
				json(ex, failure("工单不能执行"));
				return;
			}
			b.addProperty("status", HANDLING);
			if (!b.has("starttime")) b.addProperty("starttime", now());
			JsonObject d = new JsonObject();
			d.addProperty("starttime", str(b, "starttime"));
			json(ex, ok(d));
		});
	}

	/**
	 * GET hangWXBill / hangJXBill?sid&id&status&localDescription&makesteps&faultQuality&result&assists&picPath and
	 * hangWBBill?sid&id&status&maintainPrograms&result&assists&picPath → {success}: the report fields are kept, the bill
	 * is paused (30) or finished (50, stamped and signed with the worker's name).
	 */
	void hangBill(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			JsonObject b = bill(w, p.get("id"));
			String status = p.get("status");
			if (b == null || num(b, "status") != HANDLING || !("30".equals(status) || "50".equals(status))) {
				json(ex, failure("工单状态错误"));
				return;
			}
			String[][] fields = {{"localDescription", "localdescription"}, {"makesteps", "makesteps"}, {"faultQuality", "faulyquality"},
					{"result", "result"}, {"assists", "assists"}, {"picPath", "picPath"}, {"maintainPrograms", "maintainPrograms"}};
			for (String[] f : fields) {
				if (p.containsKey(f[0])) b.addProperty(f[1], p.get(f[0]));
			}
			b.addProperty("status", Integer.parseInt(status));
			if ("50".equals(status)) {
				b.addProperty("completetime", now());
				b.addProperty("username", w.get("name").getAsString());
			}
			json(ex, ok(new JsonObject()));
		});
	}

	/** GET refuseBill?sid&id&refuseReason → {success}: a bill not yet started leaves the open list (status 40) with its reason. */
	void refuseBill(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			JsonObject b = bill(w, p.get("id"));
			if (b == null || num(b, "status") != TO_RECEIVE) {
				json(ex, failure("工单不能拒绝"));
				return;
			}
			b.addProperty("status", REFUSED);
			b.addProperty("refuseReason", p.get("refuseReason"));
			json(ex, ok(new JsonObject()));
		});
	}

	/** GET getElevatorHistoryBills?sid&id=elevatorid&category → {success, data:[finished bills of that elevator: elevator "num | location", ...]}. */
	void elevatorHistory(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : bills) {
				JsonObject b = e.getAsJsonObject();
				if (!str(b, "elevatorid").equals(p.get("id")) || !str(b, "category").equals(p.get("category")) || num(b, "status") < FINISHED) continue;
				JsonObject row = new JsonObject();
				row.addProperty("id", str(b, "id"));
				row.addProperty("elevator", str(b, "elevatornumber") + " | " + str(b, "elevatorLocation"));
				row.addProperty("completetime", str(b, "completetime"));
				row.addProperty("category", num(b, "category"));
				row.addProperty("statusName", statusName(num(b, "status")));
				list.add(row);
			}
			json(ex, ok(list));
		});
	}

	/** GET findPlanById?sid&id&beginTime&endTime → {success, data:[the worker's plans starting in that window]}. */
	void findPlans(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			String begin = p.get("beginTime").substring(0, 10), end = p.get("endTime").substring(0, 10);
			JsonArray list = new JsonArray();
			for (JsonElement e : plans) {
				JsonObject plan = e.getAsJsonObject();
				String day = str(plan, "planTime");
				if (str(plan, "personnelId").equals(w.get("id").getAsString()) && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) {
					JsonObject row = plan.deepCopy();
					row.remove("personnelId");
					list.add(row);
				}
			}
			json(ex, ok(list));
		});
	}

	/** GET savePlanContent?sid&id(plan)&content → {success}: the note is kept on the worker's plan. */
	void savePlanContent(HttpExchange ex, Map<String, String> p) throws IOException {
		as(ex, p, w -> {
			for (JsonElement e : plans) {
				JsonObject plan = e.getAsJsonObject();
				if (str(plan, "id").equals(p.get("id")) && str(plan, "personnelId").equals(w.get("id").getAsString())) {
					plan.addProperty("content", p.get("content"));
					json(ex, ok(new JsonObject()));
					return;
				}
			}
			json(ex, failure("计划不存在"));
		});
	}

	/** GET /api/maintenance/ios/changeStatus?sid&id&status(10/20/30)&uuid&deviceType → {success, description:"成功"}. */
	void changeStatus(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		String status = p.get("status");
		if (!"10".equals(status) && !"20".equals(status) && !"30".equals(status)) {
			json(ex, failure("状态错误"));
			return;
		}
		w.addProperty("currentState", Integer.parseInt(status));
		JsonObject r = new JsonObject();
		r.addProperty("success", true);
		r.addProperty("description", "成功");
		json(ex, r);
	}
}
