/*
 * Stand-in for the app's backend, which can't be had here: login and identities. OAuth password
 * grant (oauth/token), identity list, identity choice and detail, device info and error-log
 * upload, the "my card" flag (yeb.aspx) and card page, password, bound mobile and SMS codes,
 * finding a lost password, friend-request and phone-number privacy settings, account merge,
 * account activation by invite code (client/inviteCodeRegster/add, a form page).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class AccountArea {

	static void register(StubServer s) {
		s.route("oauth/token", AccountArea::token);
		s.route("client/users/getShortIdentityList", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject i : r.state.identitiesOf(r.session().userId)) {
				a.add(shortIdentity(r.state, i));
			}
			return Req.a(a);
		});
		s.route("client/users/selectIdentity/*", AccountArea::selectIdentity);
		s.route("client/users/getIdentityDetail/*", r -> {
			JSONObject viewer = r.state.identity(r.session().idenId);
			JSONObject i = r.state.identity(r.var(0));
			return i == null ? Req.aErr("1", "用户不存在") : Req.a(personal(r.state, i, viewer));
		});
		s.route("client/personalInfo/doUploadClientMsg", r -> {
			ownIdentity(r, r.p("idenId"), true);
			r.state.list("devices").add(J.o("idenId", r.p("idenId"), "type", r.p("type"), "imsi", r.p("imsi"),
					"models", r.p("models"), "sdk", r.p("sdk"), "firmware", r.p("firmware"),
					"appVersion", r.p("appVersion"), "remark", r.p("remark"), "time", State.now()));
			return Req.a(null);
		});
		s.route("client/public/reportLog", r -> {
			ownIdentity(r, r.p("idenId"), true);
			JSONObject log = J.o("time", State.now());
			for (String k : new String[] {"idenId", "idenType", "appver", "type", "models", "sdk", "imsi", "firmware",
					"appVersion", "remark", "createTime", "logType", "title", "content"}) {
				log.put(k, r.p(k));
			}
			r.state.list("errorLogs").add(log);
			return Req.a(null);
		});
		s.route("yeb.aspx", AccountArea::cardFlag);
		s.route("mycard.aspx", AccountArea::cardPage);
		s.route("client/inviteCodeRegster/add", AccountArea::activate);
		s.route("client/personalInfo/updatePassword", r -> {
			JSONObject u = r.state.user(r.session().userId);
			if (!u.getString("password").equals(r.p("oldPassword"))) {
				return Req.b("400", "原密码错误");
			}
			if (!validPassword(r.p("newPassword"))) {
				return Req.b("401", "新密码须为6-15位");
			}
			r.state.setPassword(u, r.p("newPassword"));
			return Req.b("200", "密码修改成功");
		});
		s.route("client/personalInfo/sendValidateCode", r -> {
			r.session();
			String mobile = r.p("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return Req.b("400", "手机号码格式不正确");
			}
			JSONObject other = r.state.find("users", "mobile", mobile);
			if (other != null && !other.getString("userId").equals(r.session().userId)) {
				return Req.b("401", "该手机号已被其他账号绑定");
			}
			r.state.sendCode(mobile, "bindMobile");
			return Req.b("200", "验证码已发送");
		});
		s.route("client/personalInfo/saveMobile", r -> {
			JSONObject u = r.state.user(r.session().userId);
			String mobile = r.p("newMobile");
			JSONObject other = r.state.find("users", "mobile", mobile);
			if (other != null && other != u) {
				return Req.b("401", "该手机号已被其他账号绑定");
			}
			if (!r.state.checkCode(mobile, "bindMobile", r.p("code"), true)) {
				return Req.b("400", "验证码错误或已过期");
			}
			u.put("mobile", mobile);
			return Req.b("200", "安全手机修改成功");
		});
		s.route("client/personalInfo/getFriendsValid", r -> {
			JSONObject i = ownIdentity(r, r.p("userid"), false);
			return Req.json(200, J.o("friendVild", i.containsKey("friendsValid") ? i.getString("friendsValid") : "1"));
		});
		s.route("client/personalInfo/updateFriendsValid", r -> {
			JSONObject i = ownIdentity(r, r.p("userID"), false);
			if (!r.p("friendsValid").matches("[012]")) {
				return Req.b("400", "参数错误");
			}
			i.put("friendsValid", r.p("friendsValid"));
			return Req.b("200", "设置成功");
		});
		s.route("client/clientData/save/*/*", r -> {
			JSONObject i = ownIdentity(r, r.var(0), false);
			String flags = r.params.containsKey("mobpublicFlag") ? r.p("mobpublicFlag") : r.var(1);
			if (!flags.matches("[01]{3}")) {
				return Req.b("400", "参数错误");
			}
			i.put("mobPlubicFlag", flags);
			return Req.b("200", "设置成功");
		});
		s.route("client/personalInfo/doGetUserIdentity", AccountArea::mergeCandidates);
		s.route("client/personalInfo/doMergeIdentity", AccountArea::merge);
		// finding a lost password (login screen, no token)
		s.route("client/clientData/checkAccount/*", r -> {
			JSONObject u = r.state.userByLogin(r.var(0));
			if (u == null) {
				return Req.b("404", "账号不存在");
			}
			return Req.b("200", J.s(u, "mobile").isEmpty() ? "0" : mask(u.getString("mobile")));
		});
		s.route("client/clientData/sendValidateCode/*/*", r -> {
			JSONObject u = r.state.userByLogin(r.var(0));
			if (u == null || J.s(u, "mobile").isEmpty()) {
				return Req.b("404", "账号不存在或未绑定手机");
			}
			r.state.sendCode(u.getString("mobile"), "findPwd");
			return Req.b("200", mask(u.getString("mobile")) + ";" + u.getString("userId"));
		});
		s.route("client/clientData/checkValidateCode/*/*", r -> {
			JSONObject u = r.state.user(r.var(0));
			return u != null && r.state.checkCode(J.s(u, "mobile"), "findPwd", r.var(1), false)
					? Req.b("200", "验证成功") : Req.b("400", "验证码错误或已过期");
		});
		s.route("system/userinfo/retrievePassword/setNewPasswordForPortalNew", r -> {
			JSONObject u = r.state.user(r.p("id"));
			if (u == null || !validPassword(r.p("password"))) {
				return Req.b("1", "参数错误");
			}
			if (!r.state.checkCode(J.s(u, "mobile"), "findPwd", r.p("validateCode"), true)) {
				return Req.b("3", "验证码错误或已过期");
			}
			r.state.setPassword(u, r.p("password"));
			return Req.b("2", "密码设置成功");
		});
	}

	/** OAuth2 password grant; refusals as an OAuth server gives them (HTTP 400/401 with an error). */
	static Req.Reply token(Req r) {
		if (!"password".equals(r.p("grant_type"))) {
			return Req.json(400, J.o("error", "unsupported_grant_type", "error_description",
					"Unsupported grant type: " + r.p("grant_type")));
		}
		JSONObject client = r.state.find("clients", "clientId", r.p("client_id"));
		if (client == null || !client.getString("clientSecret").equals(r.p("client_secret"))) {
			return Req.json(401, J.o("error", "invalid_client", "error_description", "Bad client credentials"));
		}
		JSONObject u = r.state.userByLogin(r.p("username"));
		if (u == null || !State.md5(u.getString("password")).equalsIgnoreCase(r.p("password"))) {
			return Req.json(400, J.o("error", "invalid_grant", "error_description", "Bad credentials"));
		}
		long seconds = client.getLongValue("tokenSeconds");
		State.Session s = r.state.newSession(u.getString("userId"), seconds);
		return Req.json(200, J.o("access_token", s.token, "token_type", "bearer", "expires_in", seconds, "scope", "read write"));
	}

	static Req.Reply selectIdentity(Req r) {
		State.Session s = r.session();
		JSONObject i = r.state.identity(r.var(0));
		if (i == null || !s.userId.equals(i.getString("userId"))) {
			return Req.aErr("1", "身份不存在");
		}
		if (!"0".equals(i.getString("idenStatus"))) {
			return Req.aErr("2", "身份已冻结");
		}
		s.idenId = i.getString("idenId");
		return Req.a(personal(r.state, i, i));
	}

	/** An identity of the session's user, or an answer 403 in envelope A or B. */
	static JSONObject ownIdentity(Req r, String idenId, boolean envelopeA) {
		JSONObject i = r.state.identity(idenId);
		if (i == null || !i.getString("userId").equals(r.session().userId)) {
			throw new Req.Answer(envelopeA ? Req.aErr("403", "无权操作该身份") : Req.b("403", "无权操作该身份"));
		}
		return i;
	}

	/** An identity as the identity list carries it (ClientIdentityDomain). */
	public static JSONObject shortIdentity(State st, JSONObject i) {
		return J.o("idenId", i.getString("idenId"), "idenName", J.s(i, "idenName"), "idenType", J.s(i, "idenType"),
				"idenTypeName", State.idenTypeName(J.s(i, "idenType")), "idenStatus", J.s(i, "idenStatus"),
				"orgCode", J.s(i, "orgCode"), "orgName", J.s(st.org(J.s(i, "orgCode")), "orgName"),
				"headImg", J.s(i, "headImg"));
	}

	/** An identity's details (PersonalInfoDomain) as the viewer may see them: phone numbers by its privacy flags. */
	public static JSONObject personal(State st, JSONObject i, JSONObject viewer) {
		JSONObject u = st.user(i.getString("userId"));
		JSONObject top = st.topOrg(J.s(i, "orgCode"));
		String type = J.s(i, "idenType");
		boolean own = viewer != null && viewer.getString("userId").equals(i.getString("userId"));
		boolean show = own || mobileVisible(st, i, viewer);
		JSONObject attr = J.o("areaCode", J.s(top, "areaCode"), "currentPlatformId", J.s(top, "platformId"),
				"topOrgName", J.s(top, "orgName"), "topOrgCode", J.s(top, "orgCode"),
				"contactFlag", flag(i, "contactFlag"), "qlFlag", flag(i, "qlFlag"), "bjqFlag", flag(i, "bjqFlag"),
				"ssqFlag", flag(i, "ssqFlag"), "mobPlubicFlag", mobileFlags(i), "mobileCount", J.s(i, "mobileCount"),
				"relationStatus", ContactArea.relationStatus(st, viewer, i), "idenType", type, "idenTypeName", State.idenTypeName(type));
		if (!J.s(i, "stuIdenId").isEmpty()) {
			attr.put("stuId", Integer.valueOf(i.getString("stuIdenId")));
		}
		return J.o("idenId", i.getString("idenId"), "idenName", J.s(i, "idenName"), "idenType", type,
				"idenTypeName", State.idenTypeName(type), "mobile", show ? J.s(u, "mobile") : "",
				"orgCode", J.s(i, "orgCode"), "orgName", J.s(st.org(J.s(i, "orgCode")), "orgName"),
				"headImg", J.s(i, "headImg"), "sign", J.s(i, "sign"), "realName", J.s(u, "realName"),
				"email", show ? J.s(u, "email") : "", "userName", own ? J.s(u, "account") : "",
				"mobile1", show ? J.s(i, "mobile1") : "", "mobile2", show ? J.s(i, "mobile2") : "",
				"mobile3", show ? J.s(i, "mobile3") : "", "attrMap", attr);
	}

	static boolean flag(JSONObject i, String key) {
		JSONObject flags = i.getJSONObject("flags");
		return flags == null || !flags.containsKey(key) || flags.getBooleanValue(key);
	}

	static String mobileFlags(JSONObject i) {
		return i.containsKey("mobPlubicFlag") ? i.getString("mobPlubicFlag") : "111";
	}

	/** Phone numbers are shown to friends, students/parents and staff as the owner's three flags say. */
	static boolean mobileVisible(State st, JSONObject owner, JSONObject viewer) {
		if (viewer == null) {
			return false;
		}
		String f = mobileFlags(owner);
		String vt = J.s(viewer, "idenType");
		for (JSONObject fr : st.filter("friends", "idenId", owner.getString("idenId"))) {
			if (fr.getString("friendId").equals(viewer.getString("idenId")) && f.charAt(0) == '1') {
				return true;
			}
		}
		if (("0".equals(vt) || "5".equals(vt)) && f.charAt(1) == '1') {
			return true;
		}
		return ("1".equals(vt) || "2".equals(vt) || "6".equals(vt)) && f.charAt(2) == '1';
	}

	static boolean validPassword(String p) {
		return p.length() >= 6 && p.length() <= 15;
	}

	static String mask(String mobile) {
		return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** yeb.aspx?action=schSafeFlag: the card URL when the area has the school-safety service (envelope C). */
	static Req.Reply cardFlag(Req r) {
		if (!"schSafeFlag".equals(r.p("action")) || !r.p("key").equals(r.state.data.getJSONObject("apiKeys").getString("card"))) {
			return Req.c("405", "参数错误");
		}
		State.Session s = r.state.session(r.p("access_token"));
		if (s == null || s.idenId == null) {
			return Req.c("405", "未登录");
		}
		JSONObject area = r.state.find("areas", "areaCode", r.p("areacode"));
		if (area == null || !"1".equals(area.getString("schSafeFlag"))) {
			return Req.c("404", "该地区未开通");
		}
		return Req.c("200", "http://" + r.host + "/mycard.aspx?idenId=" + s.idenId);
	}

	static Req.Reply cardPage(Req r) {
		r.session();
		JSONObject i = r.state.identity(r.p("idenId"));
		if (i == null) {
			return Req.html("<html><body>用户不存在</body></html>");
		}
		JSONObject top = r.state.topOrg(J.s(i, "orgCode"));
		return Req.html("<html><head><meta charset=\"utf-8\"><title>我的卡片</title></head><body>"
				+ (J.s(i, "headImg").isEmpty() ? "" : "<img src=\"" + i.getString("headImg") + "\" width=\"80\"/>")
				+ "<h3>" + J.s(i, "idenName") + "</h3><p>" + State.idenTypeName(J.s(i, "idenType")) + "</p><p>"
				+ J.s(r.state.org(J.s(i, "orgCode")), "orgName") + "</p><p>" + J.s(top, "orgName") + "</p></body></html>");
	}

	/**
	 * Account activation: without fields the form (invite code, account, password); its submit gives a
	 * not yet activated user (one holding the invite code) the account and password, then hands back
	 * to the app's login through the page bridge (js://gotologin).
	 */
	static Req.Reply activate(Req r) {
		String code = r.p("inviteCode").trim(), account = r.p("account").trim(), password = r.p("password");
		if (code.isEmpty() && account.isEmpty() && password.isEmpty()) {
			return activationForm("");
		}
		JSONObject u = code.isEmpty() ? null : r.state.find("users", "inviteCode", code);
		String error = u == null ? "邀请码无效" : account.isEmpty() ? "请输入账号"
				: r.state.userByLogin(account) != null ? "账号已存在" : !validPassword(password) ? "密码须为6-15位" : null;
		if (error != null) {
			return activationForm(error);
		}
		u.remove("inviteCode");
		u.put("account", account);
		r.state.setPassword(u, password);
		return Req.html("<html><head><meta charset=\"utf-8\"><title>用户激活</title></head><body><p>激活成功，请登录</p>"
				+ "<a id=\"login\" href=\"js://gotologin\">去登录</a><script>location.href='js://gotologin';</script></body></html>");
	}

	static Req.Reply activationForm(String error) {
		return Req.html("<html><head><meta charset=\"utf-8\"><title>用户激活</title></head><body><p>" + error + "</p>"
				+ "<form method=\"post\" action=\"add\"><p>邀请码 <input name=\"inviteCode\"/></p><p>账号 <input name=\"account\"/></p>"
				+ "<p>密码 <input type=\"password\" name=\"password\"/></p><p><input type=\"submit\" value=\"激活\"/></p></form></body></html>");
	}

	/** Another account's identities, checked by its password; kept in the session for the merge. */
	static Req.Reply mergeCandidates(Req r) {
		State.Session s = r.session();
		JSONObject u = r.state.userByLogin(r.p("account"));
		if (u == null || !u.getString("password").equals(r.p("password"))) {
			return Req.json(401, J.o("error", "invalid_grant", "error_description", "Bad credentials"));
		}
		Set<String> ids = new HashSet<String>();
		for (JSONObject i : r.state.identitiesOf(u.getString("userId"))) {
			ids.add(i.getString("idenId"));
		}
		s.extra.put("mergeable", ids);
		return Req.json(200, mergeList(r.state, u.getString("userId")));
	}

	/** Moves the chosen identities (validated above) to the session's user; answers that user's identities. */
	@SuppressWarnings("unchecked")
	static Req.Reply merge(Req r) {
		State.Session s = r.session();
		Set<String> ids = (Set<String>) s.extra.get("mergeable");
		JSONObject to = r.state.user(s.userId);
		int moved = 0;
		for (String id : r.p("identityIds").split(",")) {
			JSONObject i = r.state.identity(id.trim());
			if (i == null || ids == null || !ids.contains(id.trim()) || i.getString("userId").equals(s.userId)) {
				continue;
			}
			JSONObject from = r.state.user(i.getString("userId"));
			i.put("userId", s.userId);
			r.state.xmpp.changePassword(id.trim(), from.getString("password"), to.getString("password"));
			moved++;
		}
		s.extra.remove("mergeable");
		if (moved == 0) {
			return Req.json(400, J.o("error", "invalid_request", "error_description", "no identity to merge"));
		}
		return Req.json(200, mergeList(r.state, s.userId));
	}

	static JSONArray mergeList(State st, String userId) {
		JSONArray a = new JSONArray();
		for (JSONObject i : st.identitiesOf(userId)) {
			a.add(J.o("id", i.getString("idenId"), "name", J.s(i, "idenName"), "type", J.s(i, "idenType"),
					"typeName", State.idenTypeName(J.s(i, "idenType")), "headImg", J.s(i, "headImg"),
					"orgName", J.s(st.org(J.s(i, "orgCode")), "orgName")));
		}
		return a;
	}
}
