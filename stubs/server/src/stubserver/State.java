/*
 * Stand-in for the app's backend, which can't be had here: its state. Seeded at start from the data
 * file of one school (stubs/server/data/school.json: org tree, users and their identities, apps,
 * start image, ads, notices...), kept in memory as fastjson objects, one named list per kind of
 * record, and changed by the requests. Also the OAuth sessions, the SMS outbox and the files.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class State {

	/** An OAuth session: the user a token was issued to and the identity chosen in it. */
	public static class Session {
		public final String token, userId;
		public final long expiresAt;
		public volatile String idenId;
		/** Per-session values of the handlers (e.g. identities validated for a merge). */
		public final Map<String, Object> extra = new HashMap<String, Object>();

		Session(String token, String userId, long expiresAt) {
			this.token = token;
			this.userId = userId;
			this.expiresAt = expiresAt;
		}
	}

	public static final String[][] IDEN_TYPE_NAMES = {{"0", "学生"}, {"1", "教师"}, {"2", "学校管理员"},
			{"5", "家长"}, {"6", "教育局管理员"}, {"-1", "超级管理员"}, {"-2", "注册用户"}};

	public final JSONObject data;
	public final Path seedFiles, uploadDir;
	public final XmppAccounts xmpp;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Random random = new Random();

	State(Path dataFile, Path uploadDir, XmppAccounts xmpp) throws IOException {
		this.data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Feature.OrderedField);
		this.seedFiles = dataFile.toAbsolutePath().getParent().resolve("files");
		this.uploadDir = uploadDir;
		this.xmpp = xmpp;
	}

	// ---- lists ----

	/** The named list of records, created empty when the data file has none. */
	public JSONArray list(String name) {
		JSONArray a = data.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		return a;
	}

	public List<JSONObject> all(String list) {
		return J.objs(list(list));
	}

	public JSONObject find(String list, String key, String value) {
		for (JSONObject o : all(list)) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	public List<JSONObject> filter(String list, String key, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : all(list)) {
			if (value != null && value.equals(o.getString(key))) {
				l.add(o);
			}
		}
		return l;
	}

	/** A new numeric id for the list: one above the highest numeric value of key. */
	public String newId(String list, String key) {
		long max = 0;
		for (JSONObject o : all(list)) {
			try {
				max = Math.max(max, Long.parseLong(o.getString(key)));
			} catch (NumberFormatException e) {
				// non-numeric ids don't count
			}
		}
		return String.valueOf(max + 1);
	}

	// ---- school ----

	public JSONObject user(String userId) {
		return find("users", "userId", userId);
	}

	/** The user whose account name or bound mobile is name. */
	public JSONObject userByLogin(String name) {
		JSONObject u = find("users", "account", name);
		return u != null ? u : find("users", "mobile", name);
	}

	public JSONObject identity(String idenId) {
		return find("identities", "idenId", idenId);
	}

	public List<JSONObject> identitiesOf(String userId) {
		return filter("identities", "userId", userId);
	}

	public JSONObject org(String orgCode) {
		return find("orgs", "orgCode", orgCode);
	}

	/** The school or bureau an org belongs to (itself when it is one). */
	public JSONObject topOrg(String orgCode) {
		JSONObject o = org(orgCode);
		while (o != null && !"4".equals(o.getString("orgType")) && !"5".equals(o.getString("orgType"))) {
			o = org(o.getString("parentCode"));
		}
		return o;
	}

	public static String idenTypeName(String type) {
		for (String[] t : IDEN_TYPE_NAMES) {
			if (t[0].equals(type)) {
				return t[1];
			}
		}
		return "";
	}

	/** Changes a user's password, and the XMPP accounts of the user's identities (but the pseudo-identity -2) with it. */
	public void setPassword(JSONObject user, String password) {
		String old = user.getString("password");
		user.put("password", password);
		for (JSONObject iden : identitiesOf(user.getString("userId"))) {
			if (!"-2".equals(iden.getString("idenType"))) {
				xmpp.changePassword(iden.getString("idenId"), old, password);
			}
		}
	}

	/** Keeps an identity's vCard on its XMPP account in step: its name, type and head image. */
	public void saveCard(JSONObject iden) {
		xmpp.saveCard(iden.getString("idenId"), user(iden.getString("userId")).getString("password"), J.s(iden, "idenName"),
				J.s(iden, "idenType"), J.s(iden, "headImg"));
	}

	// ---- sessions ----

	public synchronized Session newSession(String userId, long seconds) {
		Session s = new Session(UUID.randomUUID().toString(), userId, System.currentTimeMillis() + seconds * 1000);
		sessions.put(s.token, s);
		return s;
	}

	public synchronized Session session(String token) {
		Session s = sessions.get(token);
		if (s != null && s.expiresAt < System.currentTimeMillis()) {
			sessions.remove(token);
			return null;
		}
		return s;
	}

	// ---- SMS outbox ----

	/** "Sends" a 6-digit code to a mobile: kept in the outbox list "sms" and returned. */
	public String sendCode(String mobile, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		list("sms").add(J.o("mobile", mobile, "purpose", purpose, "code", code, "time", now(),
				"expires", System.currentTimeMillis() + 10 * 60 * 1000L, "used", false));
		System.out.println("[stubserver] SMS to " + mobile + ": " + purpose + " " + code);
		return code;
	}

	/** Whether code is the newest unused, unexpired code sent to mobile for purpose; consume marks it used. */
	public boolean checkCode(String mobile, String purpose, String code, boolean consume) {
		JSONObject last = lastSms(mobile, purpose);
		if (last == null || last.getBooleanValue("used") || last.getLongValue("expires") < System.currentTimeMillis()
				|| !last.getString("code").equals(code)) {
			return false;
		}
		if (consume) {
			last.put("used", true);
		}
		return true;
	}

	public JSONObject lastSms(String mobile, String purpose) {
		JSONObject last = null;
		for (JSONObject m : all("sms")) {
			if (m.getString("mobile").equals(mobile) && (purpose == null || purpose.equals(m.getString("purpose")))) {
				last = m;
			}
		}
		return last;
	}

	// ---- files ----

	/** Keeps an uploaded file and returns the URL it is served back at. */
	public String saveUpload(String fileName, byte[] bytes) throws IOException {
		String safe = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "_" + safe;
		Files.write(uploadDir.resolve(name), bytes);
		return fileUrl(name);
	}

	public String fileUrl(String name) {
		return data.getString("fileHost") + name;
	}

	/** A served file by name: an upload, or one of the data file's files. */
	public Path file(String name) {
		if (name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return null;
		}
		Path p = uploadDir.resolve(name);
		if (Files.isRegularFile(p)) {
			return p;
		}
		p = seedFiles.resolve(name);
		return Files.isRegularFile(p) ? p : null;
	}

	// ---- small helpers ----

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
