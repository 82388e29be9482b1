/*
 * Stands in for the sales service (:10030/service.json, sale Constants.SEVERVE_URL): sign-in and the to-do count.
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class SaleStandIn {

	final StandInData data;

	SaleStandIn(StandInData data) {
		this.data = data;
	}

	static void register(StandInServer s) {
		SaleStandIn m = new SaleStandIn(s.data);
		s.route("service.json login", m::login);
		s.route("service.json get_do_cnt", m::doCount);
	}

	/** The sales account of the request's sid, or null. */
	JsonObject seller(Map<String, String> p) {
		return data.owner(data.saleSids, p.get("sid"));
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

	/** cmd=get_do_cnt, sid → {status, message, count}. */
	void doCount(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = seller(p);
		if (a == null) {
			json(ex, failure("请重新登录"));
			return;
		}
		JsonObject r = ok("成功");
		r.addProperty("count", data.openTodos(a.getAsJsonObject("sale").get("emp_id").getAsString()));
		json(ex, r);
	}

	/** {status: 200, message: [text]}. */
	static JsonObject ok(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 200);
		r.add("message", wrap(message));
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
}
