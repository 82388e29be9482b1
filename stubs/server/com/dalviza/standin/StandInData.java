/*
 * Stands in for the databases behind the app's servers (single sign-on, maintenance API,
 * sales service, cloud monitoring): accounts,
 * the update version file, and the sessions (tokens/sids) the servers hand out.
 * Seeded from data.json beside this file; kept in memory only.
 */
package com.dalviza.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInData {

	final JsonArray accounts;		// SSO accounts: id, username, password, name, oneSystem/twoSystem/threeSysten, currentState, sale{...}
	final String versionFile;		// update version file (SettingInfo.UpDateUrl)

	// sessions: token/sid -> account id (cloud: -> userName)
	final Map<String, String> ssoTokens = new HashMap<String, String>();
	final Map<String, String> ssoSessions = new HashMap<String, String>();	// SSO cookie (issued, not required)
	final Map<String, String> maintSids = new HashMap<String, String>();
	final Map<String, String> maintSessions = new HashMap<String, String>();
	final Map<String, String> saleSids = new HashMap<String, String>();
	final Map<String, String> saleSessions = new HashMap<String, String>();	// sales sessionId (the app keeps it, sends it nowhere)
	final Map<String, String> cloudSids = new HashMap<String, String>();

	private final SecureRandom random = new SecureRandom();

	StandInData(JsonObject seed) {
		accounts = seed.getAsJsonArray("accounts");
		versionFile = seed.get("versionFile").getAsString();
	}

	/** Reads data.json. */
	static StandInData load() throws IOException {
		return new StandInData(seed("data.json"));
	}

	/** The month the seed files' dates were written in: on load they move by whole months to the current one. */
	static final YearMonth SEEDED = YearMonth.of(2026, 12);
	static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

	/**
	 * Reads a seed file beside this class from the class path, else from stubs/server/ under the working directory;
	 * its dates (yyyy-MM-dd) move by the months from SEEDED to now, so "last month" stays last month.
	 */
	static JsonObject seed(String name) throws IOException {
		String resource = "com/dalviza/standin/" + name;
		InputStream in = StandInData.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			File file = new File("stubs/server/" + resource);
			if (!file.isFile()) throw new IOException("seed data not found: " + resource + " (class path) or " + file.getAbsolutePath());
			in = new FileInputStream(file);
		}
		long months = SEEDED.until(YearMonth.now(), ChronoUnit.MONTHS);
		StringBuffer text = new StringBuffer();
		try (InputStream seed = in) {
			Matcher m = DATE.matcher(new String(StandInServer.readAll(seed), StandardCharsets.UTF_8));
			while (m.find()) m.appendReplacement(text, LocalDate.parse(m.group()).plusMonths(months).toString());
			m.appendTail(text);
		}
		return JsonParser.parseString(text.toString()).getAsJsonObject();
	}

	JsonObject account(String key, String value) {
		if (value == null) return null;
		for (JsonElement e : accounts) {
			JsonObject a = e.getAsJsonObject();
			if (value.equals(a.get(key).getAsString())) return a;
		}
		return null;
	}

	/** The account whose user name and password match, or null. */
	JsonObject signIn(String username, String password) {
		JsonObject a = account("username", username);
		return a != null && password != null && password.equals(a.get("password").getAsString()) ? a : null;
	}

	/** The account a session key belongs to, or null. */
	JsonObject owner(Map<String, String> sessions, String key) {
		return key == null ? null : account("id", sessions.get(key));
	}

	/** The sales account of a request's sid, or null. */
	JsonObject seller(Map<String, String> p) {
		return owner(saleSids, p.get("sid"));
	}

	/** The sales emp_id of a request's sid, or null. */
	String sellerEmpId(Map<String, String> p) {
		JsonObject a = seller(p);
		return a == null ? null : empId(a);
	}

	static String empId(JsonObject account) {
		return account.getAsJsonObject("sale").get("emp_id").getAsString();
	}

	/** The first of the keys an object holds as a value, as text; else "". */
	static String text(JsonObject o, String... keys) {
		for (String k : keys) {
			if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
		}
		return "";
	}

	static boolean has(JsonObject account, String part) {
		return account.has(part) && "on".equals(account.get(part).getAsString());
	}

	/** A fresh random key stored in the given session map for the given owner. */
	String newKey(Map<String, String> sessions, String owner) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String key = hex(bytes);
		sessions.put(key, owner);
		return key;
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
