/*
 * Stand-in for the app's backend, which can't be had here: the "my" area of the mobile server for
 * the identity chosen in the session. Profile fields, signature and head image; the app centre
 * (app types and apps by role, the identity's common apps); feedback (list, detail, read, delete,
 * create with a photo); favourites (list).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MyArea {

	static void register(StubServer s) {
		s.route("client/personalInfo/doSaveInfoForSelfIntro", r -> {
			AccountArea.ownIdentity(r, r.p("userId"), false).put("sign", r.p("selfIntro"));
			return Req.b("200", "保存成功");
		});
		s.route("client/clientData/saveClient", MyArea::saveProfile);
		s.route("client/personalInfo/doSaveInfoForImg", r -> {
			JSONObject i = r.iden();
			Req.Upload f = r.file("file");
			if (f == null || f.data.length == 0) {
				return Req.b("400", "没有上传文件");
			}
			i.put("headImg", r.state.saveUpload(f.fileName, f.data));
			r.state.saveCard(i);
			return Req.b("200", i.getString("headImg"));
		});
		s.route("client/apps/getApps", MyArea::apps);
		s.route("client/apps/updateCommonAppsCfg", r -> {
			JSONObject i = r.iden();
			List<String> visible = new ArrayList<String>();
			for (JSONObject app : visibleApps(r.state, i)) {
				visible.add(app.getString("id"));
			}
			JSONArray common = new JSONArray();
			for (String id : r.p("allApps").split(";")) {
				if (!id.isEmpty() && !visible.contains(id)) {
					return Req.aErr("1", "应用不存在: " + id);
				}
				if (!id.isEmpty() && !common.contains(id)) {
					common.add(id);
				}
			}
			i.put("commonApps", common);
			return Req.a(null);
		});
		s.route("client/collect/list", r -> Req.a(r.state.filter("collects", "idenId", r.iden().getString("idenId"))));
		s.route("client/feedBack/list", r -> {
			JSONArray a = new JSONArray();
			List<JSONObject> mine = r.state.filter("feedbacks", "idenId", r.iden().getString("idenId"));
			for (int k = mine.size() - 1; k >= 0; k--) {
				a.add(mine.get(k));
			}
			return Req.a(a);
		});
		s.route("client/feedBack/detail/*", r -> Req.a(ownFeedback(r, r.var(0))));
		s.route("client/feedBack/read", r -> {
			for (String id : r.p("ids").split(",")) {
				ownFeedback(r, id.trim()).put("readStatus", "1");
			}
			return Req.a(null);
		});
		s.route("client/feedBack/delete/*", r -> {
			r.state.list("feedbacks").remove(ownFeedback(r, r.var(0)));
			return Req.a(null);
		});
		s.route("client/feedBack/create", r -> {
			JSONObject i = r.iden();
			if (r.p("content").trim().isEmpty()) {
				return Req.aErr("1", "反馈内容不能为空");
			}
			JSONArray files = new JSONArray();
			for (Req.Upload f : r.files) {
				files.add(r.state.saveUpload(f.fileName, f.data));
			}
			JSONObject fb = J.o("id", r.state.newId("feedbacks", "id"), "idenId", i.getString("idenId"), "type", r.p("type"),
					"content", r.p("content"), "phoneAttrs", r.p("phoneAttrs"), "files", files, "createTime", State.now(),
					"readStatus", "1", "replyStatus", "0", "replys", new JSONArray());
			r.state.list("feedbacks").add(fb);
			return Req.a(J.o("id", fb.getString("id")));
		});
	}

	/** Saves the chosen identity's nickname and numbers and its user's real name and e-mail; 401 for a nickname taken in the school. */
	static Req.Reply saveProfile(Req r) {
		JSONObject i = r.iden();
		JSONObject u = r.state.user(i.getString("userId"));
		String name = r.p("name").trim();
		if (name.isEmpty()) {
			return Req.b("400", "昵称不能为空");
		}
		JSONObject top = r.state.topOrg(J.s(i, "orgCode"));
		for (JSONObject other : r.state.filter("identities", "idenName", name)) {
			if (other != i && r.state.topOrg(J.s(other, "orgCode")) == top) {
				return Req.b("401", "昵称已存在");
			}
		}
		i.put("idenName", name);
		r.state.saveCard(i);
		i.put("mobile1", r.p("mobile"));
		for (String k : new String[] {"mobile2", "mobile3"}) {
			if (r.params.containsKey(k)) {
				i.put(k, r.p(k));
			}
		}
		u.put("realName", r.p("realname"));
		u.put("email", r.p("email"));
		return Req.b("200", "保存成功");
	}

	static JSONObject ownFeedback(Req r, String id) {
		JSONObject fb = r.state.find("feedbacks", "id", id);
		if (fb == null || !fb.getString("idenId").equals(r.iden().getString("idenId"))) {
			throw new Req.Answer(Req.aErr("1", "反馈不存在"));
		}
		return fb;
	}

	/** The apps the identity's type may use. */
	static List<JSONObject> visibleApps(State st, JSONObject iden) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject app : st.all("apps")) {
			if (J.strs(app, "roles").contains(J.s(iden, "idenType"))) {
				l.add(app);
			}
		}
		return l;
	}

	/** App types with their apps for the identity; shortcutFlag 8501 = the school's default common app, 8502 = chosen by the user. */
	static Req.Reply apps(Req r) {
		JSONObject i = r.iden();
		boolean chosen = i.containsKey("commonApps");
		List<String> common = new ArrayList<String>();
		List<JSONObject> visible = visibleApps(r.state, i);
		if (chosen) {
			common.addAll(J.strs(i, "commonApps"));
		} else {
			for (JSONObject app : visible) {
				if (app.getBooleanValue("defaultCommon")) {
					common.add(app.getString("id"));
				}
			}
		}
		JSONArray types = new JSONArray();
		for (JSONObject t : r.state.all("appTypes")) {
			JSONArray list = new JSONArray();
			for (JSONObject app : visible) {
				if (!t.getString("id").equals(app.getString("typeId"))) {
					continue;
				}
				int order = common.indexOf(app.getString("id"));
				JSONObject a = J.pick(app, "id", "name", "imgPath", "className", "code", "packageName", "params",
						"recommendFlag", "sort", "type", "url");
				a.put("platformId", t.getString("id"));
				a.put("shortcutFlag", order < 0 ? "8500" : chosen ? "8502" : "8501");
				a.put("shortcutFlagOrder", order < 0 ? "" : String.valueOf(order + 1));
				list.add(a);
			}
			if (!list.isEmpty()) {
				JSONObject type = J.pick(t, "id", "name", "imgPath", "sort");
				type.put("appList", list);
				types.add(type);
			}
		}
		return Req.a(types);
	}
}
