/*
 * Stand-in for the app's backend, which can't be had here: the blogs of the space
 * (client/articles/*, list "blogs"). A person's blogs as the viewer may see them (showFlag 0 all,
 * 1 only the author, 2 the author's friends), paging, write or edit, delete, and the detail page
 * the app shows in a WebView (each view counts as a read). With shareSpaceFlag 1 a blog is also
 * shared into the class circle as a type 4 post reaching the chosen classes (shareClassCodes).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class BlogArea {

	static void register(StubServer s) {
		s.route("client/articles/list", r -> Req.a(list(r, false)));
		s.route("client/articles/list/history", r -> Req.a(list(r, true)));
		s.route("client/articles/save", BlogArea::save);
		s.route("client/articles/delete/*", r -> {
			JSONObject b = r.state.find("blogs", "id", r.var(0));
			if (b == null || !b.getString("author").equals(r.iden().getString("idenId"))) {
				return Req.aErr("1", "博客不存在");
			}
			r.state.list("blogs").remove(b);
			for (JSONObject p : sharedPosts(r.state, b)) {
				SpaceArea.remove(r.state, p);
			}
			return Req.a(null);
		});
		s.route("client/articles/detail/*", BlogArea::detail);
	}

	static boolean canSee(State st, JSONObject viewer, JSONObject blog) {
		String flag = J.s(blog, "showFlag"), author = blog.getString("author");
		if (viewer != null && author.equals(viewer.getString("idenId"))) {
			return true;
		}
		return "0".equals(flag) || "2".equals(flag) && viewer != null && ContactArea.isFriend(st, viewer.getString("idenId"), author);
	}

	/** dataFilter {idenId, cursor}: the newest page, or (history) the page below the cursor blog id. */
	static JSONArray list(Req r, boolean history) {
		JSONObject me = r.iden();
		JSONObject f = MsgCenterArea.param(r, "dataFilter");
		long cursor = f.getLongValue("cursor");
		List<JSONObject> l = MsgCenterArea.newestFirst(r.state.filter("blogs", "author", J.s(f, "idenId")));
		JSONArray a = new JSONArray();
		for (JSONObject b : l) {
			if (canSee(r.state, me, b) && a.size() < SpaceArea.PAGE && (!history || b.getLongValue("id") < cursor)) {
				a.add(domain(r.state, b));
			}
		}
		return a;
	}

	/** BlogDomain. */
	static JSONObject domain(State st, JSONObject b) {
		JSONObject o = J.pick(b, "id", "title", "content", "categoryId", "categoryName", "showFlag", "readCount", "createTime");
		JSONObject author = st.identity(b.getString("author"));
		o.put("author", author == null ? null : ContactArea.person(st, author));
		return o;
	}

	static List<JSONObject> sharedPosts(State st, JSONObject b) {
		List<JSONObject> l = st.filter("spacePosts", "mediaId", b.getString("id"));
		l.removeIf(p -> !"4".equals(p.getString("type")));
		return l;
	}

	/** Writes a new blog or edits one's own (id); shares it to the circle or withdraws it there by shareSpaceFlag. */
	static Req.Reply save(Req r) {
		JSONObject me = r.iden();
		if (r.p("title").trim().isEmpty()) {
			return Req.aErr("1", "标题不能为空");
		}
		if (!r.p("showFlag").matches("[012]")) {
			return Req.aErr("400", "参数错误");
		}
		JSONObject b;
		if (r.p("id").isEmpty()) {
			b = J.o("id", r.state.newId("blogs", "id"), "author", me.getString("idenId"), "categoryId", "0",
					"categoryName", "默认分类", "readCount", "0", "createTime", State.now());
			r.state.list("blogs").add(b);
		} else {
			b = r.state.find("blogs", "id", r.p("id"));
			if (b == null || !b.getString("author").equals(me.getString("idenId"))) {
				return Req.aErr("1", "博客不存在");
			}
		}
		List<String> mine = ContactArea.classesOf(r.state, me);
		JSONArray classes = new JSONArray();
		for (String c : r.p("shareClassCodes").split(",")) {
			if (mine.contains(c.trim()) && !classes.contains(c.trim())) {
				classes.add(c.trim());
			}
		}
		b.put("title", r.p("title"));
		b.put("content", r.p("content"));
		b.put("showFlag", r.p("showFlag"));
		b.put("shareClassCodes", classes);
		List<JSONObject> shared = sharedPosts(r.state, b);
		if ("1".equals(r.p("shareSpaceFlag"))) {
			JSONObject p = shared.isEmpty() ? null : shared.get(0);
			if (p == null) {
				p = J.o("id", r.state.newId("spacePosts", "id"), "author", me.getString("idenId"), "type", "4",
						"mediaType", "text", "mediaId", b.getString("id"), "images", new JSONArray(), "likes", new JSONArray(),
						"createTime", State.now());
				r.state.list("spacePosts").add(p);
			}
			String text = b.getString("content");
			p.put("text", b.getString("title"));
			p.put("description", text.length() > 60 ? text.substring(0, 60) + "..." : text);
			p.put("mediaUrl", "http://" + r.host + "/zhxy-mobile-server/client/articles/detail/" + b.getString("id"));
			p.put("categoryId", b.getString("categoryId"));
			p.put("categoryName", b.getString("categoryName"));
			p.put("classCodes", classes);
		} else {
			for (JSONObject p : shared) {
				SpaceArea.remove(r.state, p);
			}
		}
		return Req.a(domain(r.state, b));
	}

	/** The blog page for the WebView; the viewer is the session of access_token, when there is one. */
	static Req.Reply detail(Req r) {
		State.Session s = r.state.session(r.p("access_token"));
		JSONObject viewer = s == null ? null : r.state.identity(s.idenId);
		JSONObject b = r.state.find("blogs", "id", r.var(0));
		if (b == null || !canSee(r.state, viewer, b)) {
			return Req.html("<html><head><meta charset=\"utf-8\"></head><body><p>文章不存在或无权查看</p></body></html>");
		}
		b.put("readCount", String.valueOf(b.getIntValue("readCount") + 1));
		JSONObject author = r.state.identity(b.getString("author"));
		return Req.html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(b.getString("title")) + "</title></head><body><h3>" + esc(b.getString("title")) + "</h3><p>"
				+ esc(J.s(author, "idenName")) + " · " + esc(J.s(b, "categoryName")) + " · " + esc(J.s(b, "createTime"))
				+ " · 阅读 " + b.getString("readCount") + "</p><div>" + esc(J.s(b, "content")).replace("\n", "<br/>")
				+ "</div></body></html>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
