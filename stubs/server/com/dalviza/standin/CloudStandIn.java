/*
 * Stands in for the cloud monitoring server (:80, elevator_yun SID.ip): sign-in.
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class CloudStandIn {

	final StandInData data;

	CloudStandIn(StandInData data) {
		this.data = data;
	}

	static void register(StandInServer s) {
		CloudStandIn m = new CloudStandIn(s.data);
		s.route("80 /juli/LoginActionApp.action", m::cloudLogin);
	}

	/** /juli/LoginActionApp.action userName, password=MD5, from (GET or form POST) → {success, store{sid}}. */
	void cloudLogin(HttpExchange ex, Map<String, String> p) throws IOException {
		String sid = data.cloudSignIn(p.get("userName"), p.get("password"));
		JsonObject r = new JsonObject();
		if (sid == null) {
			r.addProperty("success", false);
			r.addProperty("msg", "用户名或密码错误");
		} else {
			JsonObject store = new JsonObject();
			store.add("sid", SaleStandIn.wrap(sid));
			r.addProperty("success", true);
			r.add("store", store);
		}
		json(ex, r);
	}
}
