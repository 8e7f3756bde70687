/*
 * Stand-in for the app's backend, which can't be had here: the class circle ("space",
 * client/space/v2/*). Posts (list "spacePosts": author, type 0 say / 4 shared blog, media, the
 * classes it reaches, likers) and comments (list "spaceComments", type 1 comment / 2 reply). An
 * identity sees its own posts, its friends' and those of its classes; timeline (filters by sender
 * type and class), a person's posts, a person's says ("talking"), detail, publishing with photos or
 * a video (kept and served back), like/unlike, comment/reply/delete, delete post, header background.
 * Likes, comments and replies go into the other side's dynamic feed (MsgCenterArea.addDynamic).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpaceArea {

	static final int PAGE = 10;

	static void register(StubServer s) {
		s.route("client/space/v2/timeline", r -> {
			JSONObject me = r.iden();
			JSONObject f = MsgCenterArea.param(r, "dataFilter");
			// senderType 1: teachers and school admins; 5: parents and students
			String senderType = J.s(f, "senderType"), classCode = J.s(f, "classCode");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : r.state.all("spacePosts")) {
				String t = J.s(r.state.identity(p.getString("author")), "idenType");
				if (visible(r.state, me, p) && (classCode.isEmpty() || J.strs(p, "classCodes").contains(classCode))
						&& (senderType.isEmpty() || Arrays.asList("1".equals(senderType) ? new String[] {"1", "2"} : new String[] {"5", "0"}).contains(t))) {
					l.add(p);
				}
			}
			return Req.a(page(r.state, me, l, f, classCode));
		});
		s.route("client/space/v2/list", r -> Req.a(personPosts(r, false)));
		s.route("client/space/v2/talking", r -> Req.a(personPosts(r, true)));
		s.route("client/space/v2/detail/*", r -> Req.a(domain(r.state, r.iden(), post(r, r.var(0)), "")));
		s.route("client/space/v2/create", SpaceArea::create);
		s.route("client/space/v2/delete/*", r -> {
			JSONObject p = post(r, r.var(0));
			if (!p.getString("author").equals(r.iden().getString("idenId"))) {
				return Req.aErr("403", "只能删除自己的动态");
			}
			remove(r.state, p);
			return Req.a(null);
		});
		s.route("client/space/v2/likes/create/*", r -> {
			JSONObject me = r.iden(), p = post(r, r.var(0));
			JSONArray likes = likes(p);
			if (!likes.contains(me.getString("idenId"))) {
				likes.add(me.getString("idenId"));
				notify(r.state, p, p.getString("author"), me, "赞", "");
			}
			return Req.a(null);
		});
		s.route("client/space/v2/likes/cancel/*", r -> {
			likes(post(r, r.var(0))).remove(r.iden().getString("idenId"));
			return Req.a(null);
		});
		s.route("client/space/v2/comments/create", r -> {
			JSONObject me = r.iden(), c = MsgCenterArea.param(r, "commentData");
			JSONObject p = post(r, J.s(c, "timelineId"));
			return comment(r.state, p, me, J.s(c, "content"), null);
		});
		s.route("client/space/v2/comments/reply", r -> {
			JSONObject me = r.iden(), c = MsgCenterArea.param(r, "replyData");
			JSONObject p = post(r, J.s(c, "timelineId"));
			JSONObject parent = r.state.find("spaceComments", "id", J.s(c, "parentSpCmtId"));
			if (parent == null || !parent.getString("postId").equals(p.getString("id"))) {
				return Req.aErr("1", "评论不存在");
			}
			return comment(r.state, p, me, J.s(c, "content"), parent);
		});
		s.route("client/space/v2/comments/delete/*", r -> {
			JSONObject me = r.iden();
			JSONObject c = r.state.find("spaceComments", "id", r.var(0));
			JSONObject p = c == null ? null : r.state.find("spacePosts", "id", c.getString("postId"));
			if (c == null || p == null) {
				return Req.aErr("1", "评论不存在");
			}
			if (!me.getString("idenId").equals(c.getString("from")) && !me.getString("idenId").equals(p.getString("author"))) {
				return Req.aErr("403", "只能删除自己的评论");
			}
			r.state.list("spaceComments").remove(c);
			return Req.a(null);
		});
		s.route("client/space/v2/background/get/*", r -> {
			r.iden();
			return Req.a(J.s(r.state.find("spaceBackgrounds", "idenId", r.var(0)), "url"));
		});
		s.route("client/space/v2/background/save", r -> {
			JSONObject me = r.iden();
			Req.Upload f = r.file("file");
			if (f == null || f.data.length == 0) {
				return Req.aErr("1", "没有上传文件");
			}
			JSONObject bg = r.state.find("spaceBackgrounds", "idenId", me.getString("idenId"));
			if (bg == null) {
				bg = J.o("idenId", me.getString("idenId"));
				r.state.list("spaceBackgrounds").add(bg);
			}
			bg.put("url", r.state.saveUpload(f.fileName, f.data));
			return Req.a(bg.getString("url"));
		});
	}

	/** The posts of dataFilter.idenId the viewer may see (talking: its says only), paged. */
	static JSONArray personPosts(Req r, boolean talking) {
		JSONObject me = r.iden();
		JSONObject f = MsgCenterArea.param(r, "dataFilter");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : r.state.filter("spacePosts", "author", J.s(f, "idenId"))) {
			if (visible(r.state, me, p) && (!talking || "0".equals(p.getString("type")))) {
				l.add(p);
			}
		}
		return page(r.state, me, l, f, "");
	}

	/** Newest first; direction 0 the newest page above cursor (all when cursor is 0), 1 the page below cursor. */
	static JSONArray page(State st, JSONObject me, List<JSONObject> l, JSONObject f, String classCode) {
		long cursor = f.getLongValue("cursor");
		boolean older = "1".equals(J.s(f, "direction"));
		MsgCenterArea.newestFirst(l);
		JSONArray a = new JSONArray();
		for (JSONObject p : l) {
			long id = p.getLongValue("id");
			if (a.size() < PAGE && (older ? id < cursor : cursor == 0 || id > cursor)) {
				a.add(domain(st, me, p, classCode));
			}
		}
		return a;
	}

	/** Own posts, friends' posts and posts reaching one of the viewer's classes; a shared blog also by the blog's own visibility. */
	static boolean visible(State st, JSONObject me, JSONObject p) {
		String author = p.getString("author");
		if (author.equals(me.getString("idenId"))) {
			return true;
		}
		JSONObject blog = "4".equals(p.getString("type")) ? st.find("blogs", "id", J.s(p, "mediaId")) : null;
		if (blog != null && !BlogArea.canSee(st, me, blog)) {
			return false;
		}
		if (ContactArea.isFriend(st, me.getString("idenId"), author)) {
			return true;
		}
		List<String> mine = ContactArea.classesOf(st, me);
		for (String c : J.strs(p, "classCodes")) {
			if (mine.contains(c)) {
				return true;
			}
		}
		return false;
	}

	/** A post the session's identity may see, or code 1. */
	static JSONObject post(Req r, String id) {
		JSONObject p = r.state.find("spacePosts", "id", id);
		if (p == null || !visible(r.state, r.iden(), p)) {
			throw new Req.Answer(Req.aErr("1", "动态不存在或已删除"));
		}
		return p;
	}

	static JSONArray likes(JSONObject p) {
		JSONArray a = p.getJSONArray("likes");
		if (a == null) {
			a = new JSONArray();
			p.put("likes", a);
		}
		return a;
	}

	static void remove(State st, JSONObject p) {
		st.list("spacePosts").remove(p);
		st.list("spaceComments").removeIf(c -> p.getString("id").equals(((JSONObject) c).getString("postId")));
	}

	/** A new comment (parent null) or reply; answers {spCmtId}. */
	static Req.Reply comment(State st, JSONObject p, JSONObject me, String content, JSONObject parent) {
		if (content.trim().isEmpty()) {
			return Req.aErr("1", "评论内容不能为空");
		}
		JSONObject c = J.o("id", st.newId("spaceComments", "id"), "postId", p.getString("id"),
				"type", parent == null ? "1" : "2", "content", content, "from", me.getString("idenId"),
				"to", parent == null ? "" : parent.getString("from"), "replyCmtId", parent == null ? "" : parent.getString("id"),
				"createTime", State.now());
		st.list("spaceComments").add(c);
		if (parent == null) {
			notify(st, p, p.getString("author"), me, "评论", content);
		} else {
			notify(st, p, parent.getString("from"), me, "评论回复", content);
		}
		return Req.a(J.o("spCmtId", c.getString("id")));
	}

	/** A like or comment in the dynamic feed of uid (not of oneself); a shared blog opens the blog (ctype 14). */
	static void notify(State st, JSONObject p, String uid, JSONObject sender, String businessType, String content) {
		if (uid.equals(sender.getString("idenId"))) {
			return;
		}
		boolean blog = "4".equals(p.getString("type"));
		List<String> images = J.strs(p, "images");
		JSONObject details = J.o("sourceId", blog ? p.getString("mediaId") : p.getString("id"),
				"sourceContent", J.s(p, "text"), "sourceThumbMediaUrl", images.isEmpty() ? null : images.get(0));
		MsgCenterArea.addDynamic(st, uid, businessType, sender.getString("idenId"), content, "", details, blog ? "14" : "0");
	}

	/** SpaceDomain: the post with its author, media, likers and comments. */
	static JSONObject domain(State st, JSONObject me, JSONObject p, String classCode) {
		List<String> classes = J.strs(p, "classCodes");
		JSONArray thumbs = new JSONArray();
		for (String url : J.strs(p, "images")) {
			thumbs.add(J.o("imagePath", url));
		}
		JSONObject media = J.pick(p, "mediaId", "mediaType", "text", "mediaUrl", "description", "categoryId", "categoryName");
		media.put("thumbImages", thumbs);
		JSONArray likes = new JSONArray();
		for (String id : J.strs(p, "likes")) {
			JSONObject i = st.identity(id);
			if (i != null) {
				likes.add(ContactArea.person(st, i));
			}
		}
		JSONArray comments = new JSONArray();
		for (JSONObject c : st.filter("spaceComments", "postId", p.getString("id"))) {
			JSONObject o = J.pick(c, "type", "content", "replyCmtId", "createTime");
			o.put("id", c.getLongValue("id"));
			o.put("fromUser", sender(st, c.getString("from")));
			o.put("toUser", J.s(c, "to").isEmpty() ? null : sender(st, c.getString("to")));
			comments.add(o);
		}
		JSONObject author = st.identity(p.getString("author"));
		return J.o("id", p.getString("id"), "type", p.getString("type"),
				"classCode", classes.contains(classCode) ? classCode : classes.isEmpty() ? "" : classes.get(0),
				"createTime", p.getString("createTime"), "author", author == null ? null : ContactArea.person(st, author),
				"mediaObject", media, "likes", likes, "comments", comments);
	}

	static JSONObject sender(State st, String idenId) {
		JSONObject i = st.identity(idenId);
		return J.o("idenId", idenId, "idenName", J.s(i, "idenName"), "headImg", J.s(i, "headImg"));
	}

	/** Publishes a say: sendType 0 text, 1 photos, 2 a video (multipart "files"); reaches the author's classes. */
	static Req.Reply create(Req r) throws Exception {
		JSONObject me = r.iden();
		String type = r.p("sendType");
		JSONArray images = new JSONArray();
		String video = "";
		for (Req.Upload f : r.files) {
			if ("files".equals(f.field) && f.data.length > 0) {
				String url = r.state.saveUpload(f.fileName, f.data);
				if ("2".equals(type)) {
					video = url;
				} else {
					images.add(url);
				}
			}
		}
		if (!type.matches("[012]") || "0".equals(type) && r.p("content").trim().isEmpty()
				|| "1".equals(type) && images.isEmpty() || "2".equals(type) && video.isEmpty()) {
			return Req.aErr("1", "发布内容不能为空");
		}
		JSONObject p = J.o("id", r.state.newId("spacePosts", "id"), "author", me.getString("idenId"), "type", "0",
				"mediaType", "0".equals(type) ? "text" : "1".equals(type) ? "image" : "video", "text", r.p("content"),
				"images", images, "mediaUrl", video, "mediaId", "", "description", "", "categoryId", "", "categoryName", "",
				"classCodes", new JSONArray(new ArrayList<Object>(ContactArea.classesOf(r.state, me))),
				"likes", new JSONArray(), "createTime", State.now());
		p.put("mediaId", p.getString("id"));
		r.state.list("spacePosts").add(p);
		return Req.a(domain(r.state, me, p, ""));
	}
}
