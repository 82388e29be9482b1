/*
 * Stands in for the customers and places of the sales service (:10030/service.json).
 * Seed: sale_client.json (places by parent_id, customers by owner emp_id). IDs go out in braces, "{C001}",
 * and come back without them (ID, parent_id), except submit_customer_info's ID.
 */
package com.dalviza.standin;

import static com.dalviza.standin.StandInData.text;
import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

public class SaleClientStandIn {

	/** The customer fields the app shows and submits. */
	static final String[] FIELDS = {"customer_name", "country_name", "province_name", "city_name", "district_name", "address",
			"contact", "contact_phone", "contact_mobile", "contact_qq", "contact_fax", "contact_email", "contact_zipcode",
			"legal_person", "start_date", "bank_name", "bank_no", "tax_no", "credit_rating", "credit_amount", "credit_period",
			"business_licence_start", "business_licence_end", "business_licence_early_warning",
			"production_licence_start", "production_licence_end", "production_licence_early_warning",
			"legal_person_trust_start", "legal_person_trust_end", "legal_person_trust_early_warning", "remark"};
	/** get_city type 1..4 → list key (names as key + "_name"). */
	static final String[] PLACE_KEYS = {null, "country", "province", "city", "district"};

	final StandInData data;
	final JsonArray places;
	final JsonArray customers;

	SaleClientStandIn(StandInData data, JsonObject seed) {
		this.data = data;
		places = seed.getAsJsonArray("places");
		customers = seed.getAsJsonArray("customers");
	}

	static void register(StandInServer s) {
		SaleClientStandIn m;
		try {
			m = new SaleClientStandIn(s.data, StandInData.seed("sale_client.json"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.route("service.json get_customer_list", m::list);
		s.route("service.json Get_customer_info", m::info);
		s.route("service.json get_city", m::places);
		s.route("service.json submit_customer_info", m::submit);
	}

	/** The seller's customer with this ID (braces allowed), or null. */
	JsonObject customer(String empId, String id) {
		if (id == null) return null;
		id = id.replace("{", "").replace("}", "");
		for (JsonElement e : customers) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("ID").getAsString().equals(id) && c.get("owner").getAsString().equals(empId)) return c;
		}
		return null;
	}

	/** cmd=get_customer_list, sid → {customers: [{ID "{C001}", customer_name}]}: the seller's customers. */
	void list(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = data.sellerEmpId(p);
		if (emp == null) {
			json(ex, SaleStandIn.failure("请重新登录"));
			return;
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : customers) {
			JsonObject c = e.getAsJsonObject();
			if (!c.get("owner").getAsString().equals(emp)) continue;
			JsonObject row = new JsonObject();
			row.addProperty("ID", "{" + c.get("ID").getAsString() + "}");
			row.addProperty("customer_name", text(c, "customer_name"));
			list.add(row);
		}
		JsonObject r = new JsonObject();
		r.add("customers", list);
		json(ex, r);
	}

	/** cmd=Get_customer_info, sid, ID (no braces) → {customer_info: [{every field}]}. */
	void info(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = data.sellerEmpId(p);
		if (emp == null) {
			json(ex, SaleStandIn.failure("请重新登录"));
			return;
		}
		JsonObject c = customer(emp, p.get("ID"));
		if (c == null) {
			json(ex, SaleStandIn.failure("客户不存在"));
			return;
		}
		JsonObject row = new JsonObject();
		row.addProperty("ID", "{" + c.get("ID").getAsString() + "}");
		for (String f : FIELDS) row.addProperty(f, text(c, f));
		JsonArray a = new JsonArray();
		a.add(row);
		JsonObject r = new JsonObject();
		r.add("customer_info", a);
		json(ex, r);
	}

	/** cmd=get_city, sid, type 1..4, parent_id (no braces; empty for countries) → {country|province|city|district: [{ID "{..}", <key>_name}]}. */
	void places(HttpExchange ex, Map<String, String> p) throws IOException {
		if (data.sellerEmpId(p) == null) {
			json(ex, SaleStandIn.failure("请重新登录"));
			return;
		}
		int type;
		try {
			type = Integer.parseInt(p.get("type"));
		} catch (NumberFormatException e) {
			type = 0;
		}
		if (type < 1 || type > 4) {
			json(ex, SaleStandIn.failure("参数错误"));
			return;
		}
		String parent = type == 1 ? "" : p.get("parent_id");
		String key = PLACE_KEYS[type];
		JsonArray list = new JsonArray();
		for (JsonElement e : places) {
			JsonObject place = e.getAsJsonObject();
			if (place.get("type").getAsInt() != type || !place.get("parent_id").getAsString().equals(parent)) continue;
			JsonObject row = new JsonObject();
			row.addProperty("ID", "{" + place.get("ID").getAsString() + "}");
			row.addProperty(key + "_name", place.get("name").getAsString());
			list.add(row);
		}
		JsonObject r = new JsonObject();
		r.add(key, list);
		json(ex, r);
	}

	/**
	 * cmd=submit_customer_info, form sid, data = {"customer_info": {[ID "{C001}",] fields}} → {status, message}.
	 * With an ID: changes that customer of the seller; without: adds a customer for the seller.
	 */
	void submit(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = data.sellerEmpId(p);
		if (emp == null) {
			json(ex, SaleStandIn.failure("请重新登录"));
			return;
		}
		JsonObject info;
		try {
			info = JsonParser.parseString(p.get("data")).getAsJsonObject().getAsJsonObject("customer_info");
		} catch (RuntimeException e) {
			info = null;
		}
		if (info == null || text(info, "customer_name").isEmpty()) {
			json(ex, SaleStandIn.failure("客户名不能为空"));
			return;
		}
		JsonObject c;
		if (text(info, "ID").isEmpty()) {
			c = new JsonObject();
			c.addProperty("ID", String.format("C%03d", customers.size() + 1));
			c.addProperty("owner", emp);
			customers.add(c);
		} else {
			c = customer(emp, text(info, "ID"));
			if (c == null) {
				json(ex, SaleStandIn.failure("客户不存在"));
				return;
			}
		}
		for (String f : FIELDS) c.addProperty(f, text(info, f));
		json(ex, SaleStandIn.ok("保存成功"));
	}
}
