/*
 * Stands in for the activity records and their pictures of the sales service (:10030): the record groups
 * and lists of the signed-in seller (searched by q, paged by start_time and direction), a record's detail,
 * delete, submit (new and edit), and the picture upload and show. Seeded from sale_record.json.
 */
package com.dalviza.standin;

import static com.dalviza.standin.SaleStandIn.reply;
import static com.dalviza.standin.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SaleRecordStandIn {

	static final int PAGE = 5;	// records per list page
	static final String[][] GROUPS = {
			{"get_sales_activity_owner_list", "我负责的活动记录"}, {"get_sales_activity_in_list", "我参与的活动记录"},
			{"get_sales_activity_notice_list", "知会我的活动记录"}, {"get_sales_activity_list_all", "全部活动记录"}};
	static final String[] FIELDS = {"customer_id", "activity_type", "first_contact", "business_type", "start_time", "end_time", "address",
			"transportation", "accommodations_days", "entertainment_amount", "activity_memo", "activity_target"};

	final StandInServer s;
	final JsonArray records;	// ID, sales_man_id, FIELDS, customer_name, CREATE*/LASTRECORD*, projects[], persons[], pictures[file name]
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();	// file name (and small_ file name) → bytes
	int lastId;

	SaleRecordStandIn(StandInServer s, JsonObject seed) throws IOException {
		this.s = s;
		records = seed.getAsJsonArray("records");
		lastId = records.size();
		for (JsonElement e : records) {
			int n = 0;
			for (JsonElement f : e.getAsJsonObject().getAsJsonArray("pictures")) {	// the seeded photos: plain pictures
				BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(new Color(0x3070B0 + 0x402000 * n++));
				g.fillRect(0, 0, 640, 480);
				g.dispose();
				store(f.getAsString(), jpeg(image));
			}
		}
	}

	static void register(StandInServer s) {
		SaleRecordStandIn m;
		try {
			m = new SaleRecordStandIn(s, StandInData.seed("sale_record.json"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.route("service.json sales_activity_group", m::groups);
		for (String[] g : GROUPS) s.route("service.json " + g[0], m::list);
		s.route("service.json get_sales_activity_info", m::info);
		s.route("service.json delete_sales_activity", m::delete);
		s.route("service.json submit_sales_activity", m::submit);
		s.route("10030 /service/upload/picture", m::upload);
		s.route("10030 /service/picture/show", m::show);
	}

	/** Whether a record is in a group's list for the seller: his own, those he joins (2), is notified of (3), or all these. */
	static boolean in(String cmd, JsonObject r, String emp) {
		boolean own = emp.equals(r.get("sales_man_id").getAsString());
		boolean join = false, notice = false;
		for (JsonElement e : r.getAsJsonArray("persons")) {
			JsonObject p = e.getAsJsonObject();
			if (!emp.equals(p.get("reference_person_id").getAsString())) continue;
			join |= "2".equals(p.get("reference_type").getAsString());
			notice |= "3".equals(p.get("reference_type").getAsString());
		}
		switch (cmd) {
		case "get_sales_activity_owner_list": return own;
		case "get_sales_activity_in_list": return join;
		case "get_sales_activity_notice_list": return notice;
		default: return own || join || notice;
		}
	}

	/** Start time as sent in paging (yyyy-MM-ddHH:mm:ss): comparable as text. */
	static String key(JsonObject r) {
		return r.get("start_time").getAsString().replace(" ", "");
	}

	JsonObject find(String id) {
		for (JsonElement e : records) {
			if (e.getAsJsonObject().get("ID").getAsString().equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	/** cmd=sales_activity_group, sid → {data: [{cmd, group_name, record_count}]}. */
	void groups(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = s.data.sellerEmpId(p);
		if (emp == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		JsonArray groups = new JsonArray();
		for (String[] g : GROUPS) {
			int n = 0;
			for (JsonElement e : records) if (in(g[0], e.getAsJsonObject(), emp)) n++;
			JsonObject o = new JsonObject();
			o.addProperty("cmd", g[0]);
			o.addProperty("group_name", g[1]);
			o.addProperty("record_count", n);
			groups.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("data", groups);
		json(ex, r);
	}

	/**
	 * cmd=group cmd, sid, q, [start_time yyyy-MM-ddHH:mm:ss, direction down|up] → {data: [row]} of one page:
	 * newest first; down: the ones after start_time, oldest first; up: the ones before it. An empty body when there are none.
	 */
	void list(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = s.data.sellerEmpId(p);
		if (emp == null) {
			json(ex, reply(400, "请重新登录"));
			return;
		}
		String q = p.containsKey("q") ? p.get("q") : "", from = p.get("start_time");
		boolean down = "down".equals(p.get("direction"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : records) {
			JsonObject r = e.getAsJsonObject();
			int c = from == null ? 0 : key(r).compareTo(from.replace(" ", ""));
			StringBuilder text = new StringBuilder();	// q searches customer, address, types, contact and memo
			for (String f : new String[] {"customer_name", "address", "activity_type", "business_type", "first_contact", "activity_memo"}) {
				text.append(r.get(f).getAsString()).append('\n');
			}
			if (in(p.get("cmd"), r, emp) && (from == null || (down ? c > 0 : c < 0)) && text.toString().contains(q)) rows.add(r);
		}
		rows.sort((a, b) -> down ? key(a).compareTo(key(b)) : key(b).compareTo(key(a)));
		if (rows.isEmpty()) {
			StandInServer.send(ex, 200, StandInServer.JSON, "");
			return;
		}
		JsonArray page = new JsonArray();
		for (JsonObject r : rows.subList(0, Math.min(PAGE, rows.size()))) {
			JsonObject o = new JsonObject();
			for (String f : new String[] {"ID", "start_time", "end_time", "activity_type", "business_type", "address", "customer_name", "sales_man_id"}) {
				o.add(f, r.get(f));
			}
			page.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("data", page);
		json(ex, r);
	}

	/** cmd=get_sales_activity_info, sid, id (no braces) → {sales_activity: [..], project_info, activity_person, activity_picture}. */
	void info(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = s.data.sellerEmpId(p);
		JsonObject r = find("{" + p.get("id") + "}");
		if (emp == null || r == null || !in("get_sales_activity_list_all", r, emp)) {
			json(ex, reply(400, "操作失败."));
			return;
		}
		JsonObject a = new JsonObject();
		a.add("ID", r.get("ID"));
		for (String f : FIELDS) a.add(f, r.get(f));
		a.add("customer_name", r.get("customer_name"));
		a.addProperty("sales_man_name", personName(r.get("sales_man_id").getAsString(), ex, p.get("sid")));
		a.add("CREATETIME", r.get("CREATETIME"));
		a.add("CREATEUSERNAME", r.get("CREATEUSERNAME"));
		a.add("LASTRECORDTIME", r.has("LASTRECORDTIME") ? r.get("LASTRECORDTIME") : r.get("CREATETIME"));
		a.add("LASTRECORDUSERNAME", r.has("LASTRECORDUSERNAME") ? r.get("LASTRECORDUSERNAME") : r.get("CREATEUSERNAME"));
		JsonArray sales = new JsonArray();
		sales.add(a);
		JsonArray pics = new JsonArray();
		int n = 0;
		for (JsonElement f : r.getAsJsonArray("pictures")) {
			JsonObject o = new JsonObject();
			o.addProperty("url_id", ++n);
			o.addProperty("image_small_url", "small_" + f.getAsString());
			o.add("image_large_url", f);
			pics.add(o);
		}
		JsonObject reply = new JsonObject();
		reply.add("sales_activity", sales);
		reply.add("project_info", r.get("projects"));
		reply.add("activity_person", r.get("persons"));
		reply.add("activity_picture", pics);
		json(ex, reply);
	}

	/** cmd=delete_sales_activity, sid, id (no braces) → {status, message}; only the seller's own records. */
	void delete(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = s.data.sellerEmpId(p);
		JsonObject r = find("{" + p.get("id") + "}");
		if (emp == null || r == null) {
			json(ex, reply(400, "操作失败."));
		} else if (!emp.equals(r.get("sales_man_id").getAsString())) {
			json(ex, reply(400, "不能删除别人的活动记录"));
		} else {
			records.remove(r);
			json(ex, reply(200, "删除成功"));
		}
	}

	/**
	 * POST ?cmd=submit_sales_activity, form sid, data = {sales_activity: [{[ID], FIELDS, sale_man_id}], project_info: [{project_id}],
	 * activity_person: [{reference_type, reference_person_id}], activity_url: [{image_large_url}]} → {status, message}.
	 * With ID it updates the seller's own record, else it adds one.
	 */
	void submit(HttpExchange ex, Map<String, String> p) throws IOException {
		String emp = s.data.sellerEmpId(p), sid = p.get("sid");
		JsonObject d;
		try {
			d = JsonParser.parseString(p.get("data")).getAsJsonObject();
		} catch (RuntimeException e) {
			json(ex, reply(400, "保存失败"));
			return;
		}
		JsonObject sa = d.getAsJsonArray("sales_activity").get(0).getAsJsonObject();
		JsonObject r = sa.has("ID") ? find(sa.get("ID").getAsString()) : new JsonObject();
		if (emp == null || r == null || (sa.has("ID") && !emp.equals(r.get("sales_man_id").getAsString()))) {
			json(ex, reply(400, "保存失败"));
			return;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), name = personName(emp, ex, sid);
		if (!sa.has("ID")) {
			r.addProperty("ID", "{R" + String.format("%03d", ++lastId) + "}");
			r.addProperty("sales_man_id", emp);
			r.addProperty("CREATETIME", now);
			r.addProperty("CREATEUSERNAME", name);
			records.add(r);
		}
		for (String f : FIELDS) r.addProperty(f, sa.get(f).getAsString());
		for (String f : new String[] {"start_time", "end_time"}) {	// sent as yyyy-MM-dd HH:mm
			if (r.get(f).getAsString().length() == 16) r.addProperty(f, r.get(f).getAsString() + ":00");
		}
		r.addProperty("customer_name", lookup("get_customer_list", "customers", r.get("customer_id").getAsString(), "customer_name", ex, sid));
		r.addProperty("LASTRECORDTIME", now);
		r.addProperty("LASTRECORDUSERNAME", name);
		JsonArray projects = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("project_info")) {
			String id = e.getAsJsonObject().get("project_id").getAsString();
			JsonObject o = new JsonObject();
			o.addProperty("project_id", id);
			for (String f : new String[] {"project_name", "project_status", "project_progress"}) {
				o.addProperty(f, lookup("get_project_selector", "data", id, f, ex, sid));
			}
			projects.add(o);
		}
		r.add("projects", projects);
		JsonArray persons = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("activity_person")) {
			String id = e.getAsJsonObject().get("reference_person_id").getAsString();
			JsonObject o = new JsonObject();
			o.addProperty("reference_type", e.getAsJsonObject().get("reference_type").getAsString());
			o.addProperty("reference_person_id", id);
			o.addProperty("reference_person_name", personName(id, ex, sid));
			persons.add(o);
		}
		r.add("persons", persons);
		JsonArray pics = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("activity_url")) pics.add(e.getAsJsonObject().get("image_large_url"));
		r.add("pictures", pics);
		json(ex, reply(200, "保存成功"));
	}

	/** The name of an employee: a seller's full name, else as the persons list (get_persons) names him. */
	String personName(String empId, HttpExchange ex, String sid) {
		for (JsonElement e : s.data.accounts) {
			JsonObject sale = e.getAsJsonObject().getAsJsonObject("sale");
			if (sale != null && empId.equals(sale.get("emp_id").getAsString())) return sale.get("full_name").getAsString();
		}
		return lookup("get_persons", "data", empId, "emp_name", ex, sid);
	}

	/** A field of the item with this ID in another sales list (customers, projects, persons) as its own cmd lists it; else the ID. */
	String lookup(String cmd, String array, String id, String field, HttpExchange ex, String sid) {
		StandInServer.Route route = s.routes.get("service.json " + cmd);
		if (route == null) return id;
		Map<String, String> p = new HashMap<String, String>();
		p.put("cmd", cmd);
		p.put("sid", sid);
		SaleStandIn.Reply reply = new SaleStandIn.Reply(ex);
		try {
			route.handle(reply, p);
			JsonObject o = JsonParser.parseString(reply.body.toString("UTF-8")).getAsJsonObject();
			for (JsonElement e : o.getAsJsonArray(array)) {
				if (id.equals(e.getAsJsonObject().get("ID").getAsString())) return e.getAsJsonObject().get(field).getAsString();
			}
		} catch (IOException | RuntimeException e) {
			// not listed there
		}
		return id;
	}

	/** POST multipart (field file) → {status: 200, message: [file name]}; stores the picture and a small_ thumbnail. */
	void upload(HttpExchange ex, Map<String, String> p) throws IOException {
		byte[] file = StandInServer.filePart(ex);
		String name = "p" + System.currentTimeMillis() + "_" + pictures.size() + ".jpg";
		if (file == null || !store(name, file)) {
			json(ex, SaleStandIn.failure("上传失败"));
			return;
		}
		json(ex, SaleStandIn.ok(name));	// the callers strip the brackets of the name
	}

	/** GET ?file_name= → the stored picture's bytes. */
	void show(HttpExchange ex, Map<String, String> p) throws IOException {
		byte[] bytes = pictures.get(p.get("file_name"));
		if (bytes == null) {
			StandInServer.send(ex, 404, "text/plain;charset=UTF-8", "not found");
			return;
		}
		StandInServer.send(ex, 200, "image/jpeg", bytes);
	}

	/** Stores a picture and its small_ thumbnail (160 px wide); false when the bytes are no picture. */
	boolean store(String name, byte[] bytes) throws IOException {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {	// e.g. a cut-off JPEG
			return false;
		}
		if (image == null) return false;
		int h = Math.max(1, image.getHeight() * 160 / image.getWidth());
		BufferedImage small = new BufferedImage(160, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, 160, h, null);
		g.dispose();
		pictures.put(name, bytes);
		pictures.put("small_" + name, jpeg(small));
		return true;
	}

	static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
