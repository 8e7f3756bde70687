/*
 * Stand-in for the app's backend, which can't be had here: the message center (zhxy-msgcenter).
 * The dynamic feed of an identity (likes, comments, app news: list "dynamics") and its business
 * notices (list "bizNotices"): filter since a cursor, mark read, delete. Requests are signed with
 * securitySign {timestamp, client_id, hashcode = MD5(timestamp + client_id + key)}, the key being the
 * client secret for the feed and the message key for the notices. Other areas add entries with
 * addDynamic / addNotice; a new notice is also pushed to the identity as an XMPP headline.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class MsgCenterArea {

	static void register(StubServer s) {
		s.route("dynamic/filter", r -> {
			checkSign(r, "clientSecret");
			JSONObject f = param(r, "dataFilter");
			long cursor = f.getLongValue("cursor");
			JSONArray a = new JSONArray();
			for (JSONObject d : newestFirst(r.state.filter("dynamics", "uid", f.getString("uid")))) {
				if (d.getLongValue("id") > cursor) {
					JSONObject o = J.pick(d, "id", "clientId", "businessType", "content", "version", "createTime",
							"linkAddr", "attrParams", "details", "ctype");
					JSONObject sender = r.state.identity(d.getString("sender"));
					o.put("sender", J.o("idenId", d.getString("sender"), "idenName", J.s(sender, "idenName"),
							"headImg", J.s(sender, "headImg")));
					a.add(o);
				}
			}
			return Req.a(a);
		});
		s.route("history/filter", r -> {
			checkSign(r, "messageKey");
			JSONObject f = param(r, "historyMsgFilter");
			long cursor = f.getLongValue("cursor");
			int size = f.containsKey("pageSize") ? f.getIntValue("pageSize") : 40;
			JSONArray a = new JSONArray();
			for (JSONObject n : newestFirst(r.state.filter("bizNotices", "uid", f.getString("uid")))) {
				if (n.getLongValue("id") > cursor && a.size() < size) {
					JSONObject o = J.pick(n, "businessType", "senderName", "content", "status", "sender", "linkAddr",
							"attrParams", "msgType", "createTime");
					o.put("id", n.getLongValue("id"));
					a.add(o);
				}
			}
			return Req.a(J.o("lists", a));
		});
		s.route("history/read", r -> {
			for (JSONObject n : ownNotices(r)) {
				n.put("status", "1");
			}
			return Req.a(null);
		});
		s.route("history/delete", r -> {
			r.state.list("bizNotices").removeAll(ownNotices(r));
			return Req.a(null);
		});
	}

	/** A new entry in an identity's dynamic feed (ctype "14" = a blog, sourceId in details). */
	public static JSONObject addDynamic(State st, String uid, String businessType, String sender, String content,
			String linkAddr, JSONObject details, String ctype) {
		JSONObject d = J.o("id", st.newId("dynamics", "id"), "uid", uid, "clientId", "YOUR_CLIENT_ID",
				"businessType", businessType, "sender", sender, "content", content, "version", "1",
				"createTime", State.now(), "linkAddr", linkAddr, "attrParams", "",
				"details", details == null ? "" : details.toJSONString(), "ctype", ctype);
		st.list("dynamics").add(d);
		return d;
	}

	/** A new unread business notice for an identity. */
	public static JSONObject addNotice(State st, String uid, String businessType, String sender, String senderName,
			String content, String linkAddr) {
		JSONObject n = J.o("id", st.newId("bizNotices", "id"), "uid", uid, "businessType", businessType,
				"sender", sender, "senderName", senderName, "content", content, "status", "0", "linkAddr", linkAddr,
				"attrParams", "", "msgType", "1", "createTime", State.now());
		st.list("bizNotices").add(n);
		// pushed at once as a headline: chatid = the notice id (the app's notice cursor), sender -1 = system
		st.xmpp.headline(uid, content, J.o("chatid", n.getString("id"), "sender", "-1", "msgtype", "1",
				"businesstype", businessType, "noticemsg", true, "createtime",
				new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date())));
		return n;
	}

	static List<JSONObject> newestFirst(List<JSONObject> l) {
		l.sort((x, y) -> Long.compare(y.getLongValue("id"), x.getLongValue("id")));
		return l;
	}

	/** The notices of idenId among msgIds. */
	static List<JSONObject> ownNotices(Req r) {
		checkSign(r, "messageKey");
		List<String> ids = Arrays.asList(r.p("msgIds").split(","));
		List<JSONObject> l = r.state.filter("bizNotices", "uid", r.p("idenId"));
		l.removeIf(n -> !ids.contains(n.getString("id")));
		return l;
	}

	/** A JSON parameter, URL-decoded once more when the app encoded it before sending. */
	static JSONObject param(Req r, String name) {
		String v = r.p(name);
		if (v.startsWith("%")) {
			v = URLDecoder.decode(v, StandardCharsets.UTF_8);
		}
		try {
			JSONObject o = JSON.parseObject(v);
			if (o != null) {
				return o;
			}
		} catch (RuntimeException e) {
			// answered below
		}
		throw new Req.Answer(Req.aErr("400", "参数错误: " + name));
	}

	static void checkSign(Req r, String keyField) {
		JSONObject sign = param(r, "securitySign");
		JSONObject client = r.state.find("clients", "clientId", sign.getString("client_id"));
		if (client == null || !State.md5(sign.getString("timestamp") + sign.getString("client_id")
				+ client.getString(keyField)).equalsIgnoreCase(sign.getString("hashcode"))) {
			throw new Req.Answer(Req.aErr("401", "签名错误"));
		}
	}
}
