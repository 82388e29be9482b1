/*
 * Stands in for the maintenance API (:50020, HttpGetUtils.IP): work bills and attendance of the signed-in worker.
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInServer.failure;
import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MaintStandIn {

	final StandInData data;

	MaintStandIn(StandInData data) {
		this.data = data;
	}

	static void register(StandInServer s) {
		MaintStandIn m = new MaintStandIn(s.data);
		s.route("50020 /api/workBill/ios/getUndoWorkBills", m::undoWorkBills);
		s.route("50020 /api/maintenance/ios/changeStatus", m::changeStatus);
	}

	/** The worker of the request's sid (or, without sid, of its JSESSIONID cookie), or null. */
	JsonObject worker(HttpExchange ex, Map<String, String> p) {
		if (p.containsKey("sid")) return data.owner(data.maintSids, p.get("sid"));
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies == null) return null;
		for (String cookie : cookies) {
			for (String part : cookie.split(";")) {
				part = part.trim();
				if (part.startsWith("JSESSIONID=")) return data.owner(data.maintSessions, part.substring(11));
			}
		}
		return null;
	}

	/** GET /api/workBill/ios/getUndoWorkBills?sid&id&category → {success, data: count of the worker's open bills}. */
	void undoWorkBills(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject w = worker(ex, p);
		if (w == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		int category;
		try {
			category = Integer.parseInt(p.get("category"));
		} catch (NumberFormatException e) {
			json(ex, failure("参数错误"));
			return;
		}
		JsonObject r = new JsonObject();
		r.addProperty("success", true);
		r.addProperty("data", data.undoBills(w.get("id").getAsString(), category));
		json(ex, r);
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
