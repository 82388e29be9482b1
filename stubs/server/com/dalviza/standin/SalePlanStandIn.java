/*
 * Stands in for the visit plans, codes, persons and projects of the sales service (:10030).
 * Seed: sale_plan.json (codes by type, persons, projects and plans by owner emp_id; a seeded plan's
 * dates are days after the Monday of the current week). IDs of plans go out in braces and come back
 * without them (id), except submit_sales_activity_plan's ID.
 */
package com.dalviza.standin;

import static com.dalviza.standin.SaleStandIn.reply;
import static com.dalviza.standin.StandInData.empId;
import static com.dalviza.standin.StandInData.text;
import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SalePlanStandIn {

	/** The plan fields the app submits and shows as they are. */
	static final String[] FIELDS = {"customer_id", "activity_type", "business_type", "first_contact", "address", "transportation",
			"accommodations_days", "entertainment_amount", "activity_memo", "activity_target", "start_time", "end_time"};
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	final StandInData data;
	final JsonObject codes;		// type → [code_name]
	final JsonArray persons;	// {ID, emp_name}
	final JsonArray projects;	// {ID, owner, project_name, project_status, project_progress}
	final JsonArray plans;		// {ID, owner, FIELDS, customer_name, CREATE*, LASTRECORD*, projects [ID], persons [{reference_type, reference_person_id}]}

	SalePlanStandIn(StandInData data, JsonObject seed) {
		this.data = data;
		codes = seed.getAsJsonObject("codes");
		persons = seed.getAsJsonArray("persons");
		projects = seed.getAsJsonArray("projects");
		plans = seed.getAsJsonArray("plans");
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		for (JsonElement e : plans) {
			JsonObject plan = e.getAsJsonObject();
			String day = monday.plusDays(plan.remove("day").getAsInt()).toString();
			plan.addProperty("start_time", day + " " + plan.remove("from").getAsString());
			plan.addProperty("end_time", day + " " + plan.remove("to").getAsString());
			plan.addProperty("CREATETIME", monday.minusDays(3) + " 10:00");
			plan.addProperty("LASTRECORDTIME", monday.minusDays(3) + " 10:00");
		}
	}

	static void register(StandInServer s) {
		SalePlanStandIn m;
		try {
			m = new SalePlanStandIn(s.data, StandInData.seed("sale_plan.json"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.route("service.json sales_activity_plan_group", m::groups);
		s.route("service.json get_sales_activity_plan_list", m::list);
		s.route("service.json get_sales_activity_plan_info", m::info);
		s.route("service.json delete_sales_activity_plan", m::delete);
		s.route("service.json submit_sales_activity_plan", m::submit);
		s.route("service.json get_code", m::code);
		s.route("service.json get_persons", m::persons);
		s.route("service.json get_project_selector", m::projects);
	}

	/** The seller's plan with this ID (braces optional), or null. */
	JsonObject plan(String empId, String id) {
		if (id == null) return null;
		String braced = id.startsWith("{") ? id : "{" + id + "}";
		for (JsonElement e : plans) {
			JsonObject plan = e.getAsJsonObject();
			if (plan.get("ID").getAsString().equals(braced) && plan.get("owner").getAsString().equals(empId)) return plan;
		}
		return null;
	}

	/** cmd=sales_activity_plan_group, sid → {status, data: [{cmd, group_name, record_count}]}: the seller's plans. */
	void groups(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		int n = 0;
		for (JsonElement e : plans) if (e.getAsJsonObject().get("owner").getAsString().equals(empId(a))) n++;
		JsonObject group = new JsonObject();
		group.addProperty("cmd", "get_sales_activity_plan_list");
		group.addProperty("group_name", "我的销售活动计划");
		group.addProperty("record_count", n);
		JsonObject r = reply(200, "成功");
		r.add("data", new JsonArray());
		r.getAsJsonArray("data").add(group);
		json(ex, r);
	}

	/** cmd=get_sales_activity_plan_list, sid, start_time, end_time (yyyy-MM-dd) → {status, data: [plan rows]}: the seller's plans starting on those days, by time. */
	void list(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		String from = p.get("start_time"), to = p.get("end_time");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : plans) {
			JsonObject plan = e.getAsJsonObject();
			String day = plan.get("start_time").getAsString().substring(0, 10);
			if (plan.get("owner").getAsString().equals(empId(a)) && from != null && to != null
					&& day.compareTo(from) >= 0 && day.compareTo(to) <= 0) found.add(plan);
		}
		found.sort((x, y) -> x.get("start_time").getAsString().compareTo(y.get("start_time").getAsString()));
		JsonArray rows = new JsonArray();
		for (JsonObject plan : found) {
			JsonObject row = new JsonObject();
			for (String f : new String[] {"ID", "start_time", "end_time", "activity_type", "business_type", "address", "customer_name"}) {
				row.addProperty(f, text(plan, f));
			}
			rows.add(row);
		}
		JsonObject r = reply(200, "成功");
		r.add("data", rows);
		json(ex, r);
	}

	/** cmd=get_sales_activity_plan_info, sid, id → {sales_activity: [plan], project_info: [...], activity_person: [...]}. */
	void info(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		JsonObject plan = a == null ? null : plan(empId(a), p.get("id"));
		if (plan == null) {
			json(ex, reply(400, "操作失败."));
			return;
		}
		JsonObject activity = new JsonObject();
		activity.addProperty("ID", text(plan, "ID"));
		for (String f : FIELDS) activity.addProperty(f, text(plan, f));
		for (String f : new String[] {"customer_name", "CREATETIME", "CREATEUSERNAME", "LASTRECORDTIME", "LASTRECORDUSERNAME"}) {
			activity.addProperty(f, text(plan, f));
		}
		activity.addProperty("sales_man_name", person(plan.get("owner").getAsString()));
		JsonArray projectInfo = new JsonArray();
		for (JsonElement id : plan.getAsJsonArray("projects")) {
			for (JsonElement e : projects) {
				JsonObject project = e.getAsJsonObject();
				if (!project.get("ID").getAsString().equals(id.getAsString())) continue;
				JsonObject row = new JsonObject();
				row.addProperty("project_id", id.getAsString());
				for (String f : new String[] {"project_name", "project_status", "project_progress"}) row.addProperty(f, text(project, f));
				projectInfo.add(row);
			}
		}
		JsonArray people = new JsonArray();
		for (JsonElement e : plan.getAsJsonArray("persons")) {
			JsonObject ref = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("reference_type", ref.get("reference_type").getAsString());
			row.addProperty("reference_person_id", ref.get("reference_person_id").getAsString());
			row.addProperty("reference_person_name", person(ref.get("reference_person_id").getAsString()));
			people.add(row);
		}
		JsonObject r = new JsonObject();
		r.add("sales_activity", new JsonArray());
		r.getAsJsonArray("sales_activity").add(activity);
		r.add("project_info", projectInfo);
		r.add("activity_person", people);
		json(ex, r);
	}

	/** The name of the person with this emp_id, or "". */
	String person(String id) {
		for (JsonElement e : persons) {
			if (e.getAsJsonObject().get("ID").getAsString().equals(id)) return text(e.getAsJsonObject(), "emp_name");
		}
		return "";
	}

	/** cmd=delete_sales_activity_plan, sid, id → {status, message}. */
	void delete(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		JsonObject plan = a == null ? null : plan(empId(a), p.get("id"));
		if (plan == null) {
			json(ex, reply(400, a == null ? "请重新登录" : "计划不存在"));
			return;
		}
		plans.remove(plan);
		json(ex, reply(200, "删除成功"));
	}

	/**
	 * POST ?cmd=submit_sales_activity_plan, sid, data = {sales_activity_plan: [{ID (edit only), FIELDS, sale_man_id}],
	 * project_info: [{project_id}], activity_person: [{reference_type, reference_person_id}]} → {status, message}.
	 */
	void submit(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		JsonObject sent;
		try {
			sent = JsonParser.parseString(p.get("data")).getAsJsonObject();
		} catch (RuntimeException e) {
			json(ex, reply(400, "操作失败."));
			return;
		}
		JsonObject fields = sent.getAsJsonArray("sales_activity_plan").get(0).getAsJsonObject();
		JsonObject plan;
		if (fields.has("ID")) {
			plan = plan(empId(a), fields.get("ID").getAsString());
			if (plan == null) {
				json(ex, reply(400, "操作失败."));
				return;
			}
		} else {
			plan = new JsonObject();
			plan.addProperty("ID", "{" + UUID.randomUUID().toString().toUpperCase() + "}");
			plan.addProperty("owner", empId(a));
			plan.addProperty("CREATETIME", LocalDateTime.now().format(MINUTE));
			plan.addProperty("CREATEUSERNAME", text(a.getAsJsonObject("sale"), "full_name"));
			plans.add(plan);
		}
		String customerId = text(fields, "customer_id");
		if (!customerId.equals(text(plan, "customer_id"))) plan.addProperty("customer_name", customerName(customerId));
		for (String f : FIELDS) plan.addProperty(f, text(fields, f));
		plan.addProperty("LASTRECORDTIME", LocalDateTime.now().format(MINUTE));
		plan.addProperty("LASTRECORDUSERNAME", text(a.getAsJsonObject("sale"), "full_name"));
		JsonArray projectIds = new JsonArray();
		if (sent.has("project_info")) for (JsonElement e : sent.getAsJsonArray("project_info")) projectIds.add(text(e.getAsJsonObject(), "project_id"));
		plan.add("projects", projectIds);
		plan.add("persons", sent.has("activity_person") ? sent.getAsJsonArray("activity_person") : new JsonArray());
		json(ex, reply(200, "保存成功"));
	}

	/** The name of a customer of the customers' seed (sale_client.json), or "" (a customer added since is not known here). */
	static String customerName(String id) {
		String bare = id.replace("{", "").replace("}", "");
		try {
			for (JsonElement e : StandInData.seed("sale_client.json").getAsJsonArray("customers")) {
				if (e.getAsJsonObject().get("ID").getAsString().equals(bare)) return text(e.getAsJsonObject(), "customer_name");
			}
		} catch (IOException e) {
			// no customers' seed: the name stays empty
		}
		return "";
	}

	/** cmd=get_code, sid, type (7 activity type, 8 business type, 9 transport) → {code: [{ID, code_name}]}. */
	void code(HttpExchange ex, Map<String, String> p) throws IOException {
		if (data.seller(p) == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		JsonArray rows = new JsonArray();
		String type = p.get("type");
		if (type != null && codes.has(type)) {
			JsonArray names = codes.getAsJsonArray(type);
			for (int i = 0; i < names.size(); i++) {
				JsonObject row = new JsonObject();
				row.addProperty("ID", type + String.format("%02d", i + 1));
				row.addProperty("code_name", names.get(i).getAsString());
				rows.add(row);
			}
		}
		JsonObject r = new JsonObject();
		r.add("code", rows);
		json(ex, r);
	}

	/** cmd=get_persons, sid → {data: [{ID (emp_id), emp_name}]}. */
	void persons(HttpExchange ex, Map<String, String> p) throws IOException {
		if (data.seller(p) == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		JsonObject r = new JsonObject();
		r.add("data", persons);
		json(ex, r);
	}

	/** cmd=get_project_selector, sid → {data: [{ID, project_name, project_status, project_progress}]}: the seller's projects. */
	void projects(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject a = data.seller(p);
		if (a == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : projects) {
			JsonObject project = e.getAsJsonObject();
			if (!project.get("owner").getAsString().equals(empId(a))) continue;
			JsonObject row = new JsonObject();
			for (String f : new String[] {"ID", "project_name", "project_status", "project_progress"}) row.addProperty(f, text(project, f));
			rows.add(row);
		}
		JsonObject r = new JsonObject();
		r.add("data", rows);
		json(ex, r);
	}
}
