/*
 * Stand-in for the app's backend, which can't be had here: photo albums (list "albums": class
 * albums of a class, albumType 0, and personal albums of an identity, albumType 1) and their photos
 * (list "photos"). An identity's albums with cover and count, creating a personal album, the
 * class albums of a class, and uploading photos (multipart "file") into a personal or class album;
 * a class album id -1 makes a new one with the given name. Uploads are kept and served back.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AlbumArea {

	static final int PAGE = 20;

	static void register(StubServer s) {
		s.route("client/albums/selectAlbum/*", r -> {
			JSONObject me = r.iden();
			JSONObject owner = r.state.identity(r.var(0));
			if (owner == null) {
				return Req.aErr("1", "用户不存在");
			}
			List<String> classes = ContactArea.classesOf(r.state, owner);
			int from = (Math.max(1, parseInt(r.p("pageNum"))) - 1) * PAGE;
			JSONArray a = new JSONArray();
			int n = 0;
			for (JSONObject al : r.state.all("albums")) {
				boolean mine = "1".equals(al.getString("albumType")) && r.var(0).equals(al.getString("owner"))
						&& canSee(r.state, me, al);
				boolean cls = "0".equals(al.getString("albumType")) && classes.contains(al.getString("orgCode"));
				if ((mine || cls) && n++ >= from && a.size() < PAGE) {
					a.add(domain(r.state, al));
				}
			}
			return Req.a(a);
		});
		s.route("client/albums/selectAlbum", r -> {
			JSONObject me = r.iden();
			if (r.p("title").trim().isEmpty()) {
				return Req.aErr("1", "相册名称不能为空");
			}
			JSONObject al = J.o("id", r.state.newId("albums", "id"), "albumType", "1", "owner", me.getString("idenId"),
					"name", r.p("title").trim(), "describe", r.p("describe"), "isAllowComment", r.p("isAllowComment"),
					"whocansee", r.p("whocansee").isEmpty() ? "0" : r.p("whocansee"), "createTime", State.now());
			r.state.list("albums").add(al);
			return Req.a(domain(r.state, al));
		});
		s.route("client/oaClassAlbum/doselectAlbum", r -> {
			ownClass(r, r.p("orgCode"));
			JSONArray a = new JSONArray();
			for (JSONObject al : r.state.filter("albums", "orgCode", r.p("orgCode"))) {
				if ("0".equals(al.getString("albumType"))) {
					a.add(J.o("id", al.getString("id"), "name", al.getString("name"), "createTime", al.getString("createTime")));
				}
			}
			return Req.json(200, a);
		});
		s.route("client/psPersonPhoto/save", r -> {
			JSONObject me = r.iden();
			String id = r.p("psPersonAlbumDomain.id");
			JSONObject al = null;
			for (JSONObject x : r.state.filter("albums", "owner", me.getString("idenId"))) {
				if (id.isEmpty() || "-1".equals(id) ? al == null : id.equals(x.getString("id"))) {
					al = x;
				}
			}
			if (al == null && !id.isEmpty() && !"-1".equals(id)) {
				return Req.b("404", "相册不存在");
			}
			if (al == null) {
				al = J.o("id", r.state.newId("albums", "id"), "albumType", "1", "owner", me.getString("idenId"), "name", "我的相册",
						"describe", "", "isAllowComment", "0", "whocansee", "0", "createTime", State.now());
				r.state.list("albums").add(al);
			}
			return savePhotos(r, me, al);
		});
		s.route("client/oaClassPhoto/save", r -> {
			JSONObject me = r.iden();
			String org = r.p("psClassAlbumDomain.orgcode"), id = r.p("psClassAlbumDomain.id");
			ownClass(r, org);
			JSONObject al;
			if (id.isEmpty() || "-1".equals(id)) {
				if (r.p("psClassAlbumDomain.name").trim().isEmpty()) {
					return Req.b("400", "相册名称不能为空");
				}
				al = J.o("id", r.state.newId("albums", "id"), "albumType", "0", "orgCode", org,
						"name", r.p("psClassAlbumDomain.name").trim(), "createTime", State.now());
				r.state.list("albums").add(al);
			} else {
				al = r.state.find("albums", "id", id);
				if (al == null || !org.equals(al.getString("orgCode"))) {
					return Req.b("404", "相册不存在");
				}
			}
			return savePhotos(r, me, al);
		});
	}

	/** Keeps the uploaded "file" parts as photos of the album; msg is the first photo's path under the mobile server. */
	static Req.Reply savePhotos(Req r, JSONObject me, JSONObject al) throws Exception {
		String first = null;
		for (Req.Upload f : r.files) {
			if ("file".equals(f.field) && f.data.length > 0) {
				String url = r.state.saveUpload(f.fileName, f.data);
				r.state.list("photos").add(J.o("id", r.state.newId("photos", "id"), "albumId", al.getString("id"), "url", url,
						"descriptions", r.p("descriptions"), "uploader", me.getString("idenId"), "createTime", State.now()));
				first = first == null ? "upload/" + url.substring(url.lastIndexOf('/') + 1) : first;
			}
		}
		return first == null ? Req.b("400", "没有上传文件") : Req.b("200", first);
	}

	static void ownClass(Req r, String orgCode) {
		if (!ContactArea.classesOf(r.state, r.iden()).contains(orgCode)) {
			throw new Req.Answer(Req.b("403", "无权操作该班级相册"));
		}
	}

	/** whocansee: 0 all, 1 the owner, 2 the owner's friends. */
	static boolean canSee(State st, JSONObject me, JSONObject al) {
		String w = J.s(al, "whocansee"), owner = al.getString("owner");
		return owner.equals(me.getString("idenId")) || "0".equals(w) || w.isEmpty()
				|| "2".equals(w) && ContactArea.isFriend(st, me.getString("idenId"), owner);
	}

	/** PhotoAlbumDomain: cover = the newest photo. */
	static JSONObject domain(State st, JSONObject al) {
		List<JSONObject> photos = st.filter("photos", "albumId", al.getString("id"));
		return J.o("albumId", al.getString("id"), "albumType", al.getString("albumType"), "albumName", al.getString("name"),
				"coverPath", photos.isEmpty() ? "" : photos.get(photos.size() - 1).getString("url"),
				"photoCount", String.valueOf(photos.size()), "accessAuthority", J.s(al, "whocansee"));
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
