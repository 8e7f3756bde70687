/*
 * Stand-in for the app's backend, which can't be had here: the public part of the mobile server.
 * Version check (client/public/checkVersion), start image and launch ads (getStartInfo), ad
 * banners (getAds) and the system notice (getNotices), all per app type ("bbzx").
 *
 * checkVersion takes appType, versionName and apkMd5 and answers envelope A: result null when the
 * version is the newest, else {lastestVersion, apkUrl, apkMd5, versionDesc, patchPath, isupdateapk}
 * (patchPath: a diff patch from the caller's apk, by its md5, when the data has one).
 * Also the files: kept uploads and the data file's files, served at upload/<name> (the URLs the
 * server hands out, host files.example) and public/file/<name>; file/uploadFile takes an image as
 * base64 (fileScream) and answers {code, url}; upload.aspx (the image server) keeps the multipart
 * filedata under its shootphoto name and answers envelope C with the kept file's URL as msg.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public class PublicArea {

	/** adType of the launch ads in getStartInfo; the other types (0 home, 2 app tab, 3 app list) come from getAds. */
	static final String LAUNCH_AD = "1";

	static void register(StubServer s) {
		s.route("upload/*", PublicArea::file);
		s.route("public/file/*", PublicArea::file);
		s.route("file/uploadFile", r -> {
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(r.p("fileScream"));
			} catch (IllegalArgumentException e) {
				bytes = new byte[0];
			}
			if (bytes.length == 0 || r.state.identity(r.p("creatorId")) == null) {
				return Req.json(200, J.o("code", "1", "msg", "上传失败"));
			}
			return Req.json(200, J.o("code", "0", "url", r.state.saveUpload(r.p("originalName"), bytes)));
		});
		s.route("upload.aspx", r -> {
			Req.Upload f = r.file("filedata");
			if (f == null || f.data.length == 0) {
				return Req.c("500", "上传失败");
			}
			return Req.c("200", r.state.saveUpload(r.p("shootphoto"), f.data));
		});
		s.route("client/public/checkVersion", PublicArea::checkVersion);
		s.route("client/public/getStartInfo", r -> {
			JSONObject start = r.state.find("startPages", "appType", r.p("appType"));
			return Req.a(J.o("startPage", start == null ? null : J.pick(start, "imagePath"),
					"adPages", ads(r.state, r.p("appType"), true)));
		});
		s.route("client/public/getAds", r -> {
			r.session();
			return Req.a(ads(r.state, r.p("appType"), false));
		});
		s.route("client/public/getNotices", r -> {
			r.session();
			JSONObject newest = null;
			String now = State.now();
			for (JSONObject n : r.state.filter("notices", "appType", r.p("appType"))) {
				if (n.getString("expireTime").compareTo(now) > 0 && n.getString("publishTime").compareTo(now) <= 0
						&& (newest == null || n.getString("publishTime").compareTo(newest.getString("publishTime")) > 0)) {
					newest = n;
				}
			}
			return Req.a(newest == null ? new JSONObject() : J.pick(newest, "id", "title", "content", "expireTime"));
		});
	}

	static Req.Reply file(Req r) throws IOException {
		Path f = r.state.file(r.var(0));
		if (f == null) {
			return Req.json(404, J.o("error", "not_found"));
		}
		String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
		return new Req.Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
	}

	static JSONArray ads(State st, String appType, boolean launch) {
		JSONArray a = new JSONArray();
		for (JSONObject ad : st.filter("ads", "appType", appType)) {
			if (LAUNCH_AD.equals(ad.getString("adType")) == launch) {
				a.add(J.pick(ad, "fileUrl", "linkUrl", "fileType", "adType"));
			}
		}
		return a;
	}

	static Req.Reply checkVersion(Req r) {
		JSONObject latest = null;
		for (JSONObject v : r.state.filter("versions", "appType", r.p("appType"))) {
			if (latest == null || compare(v.getString("versionName"), latest.getString("versionName")) > 0) {
				latest = v;
			}
		}
		if (latest == null) {
			return Req.aErr("1", "应用不存在");
		}
		if (compare(latest.getString("versionName"), r.p("versionName")) <= 0) {
			return Req.a(null);
		}
		String patch = "";
		for (JSONObject p : J.objs(latest.getJSONArray("patches"))) {
			if (p.getString("fromMd5").equalsIgnoreCase(r.p("apkMd5"))) {
				patch = p.getString("patchUrl");
			}
		}
		return Req.a(J.o("lastestVersion", latest.getString("versionName"), "apkUrl", J.s(latest, "apkUrl"),
				"apkMd5", J.s(latest, "apkMd5"), "versionDesc", J.s(latest, "versionDesc"), "patchPath", patch,
				"isupdateapk", J.s(latest, "isupdateapk")));
	}

	/** Compares dotted version names part by part as numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
