/*
 * Stand-in for the app's backend (mobile server, message center, order and video servers), which
 * can't be had here. One request as the stand-in sees it: route path, parameters from the query,
 * a urlencoded or multipart body, uploaded files; and the reply envelopes the app's beans read.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

	/** An uploaded multipart file. */
	public static class Upload {
		public final String field, fileName;
		public final byte[] data;

		Upload(String field, String fileName, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** A finished answer: status, content type, body. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by a handler to answer at once (refused token, bad request). */
	public static class Answer extends RuntimeException {
		final Reply reply;

		public Answer(Reply reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	public final String method, host, path;
	/** Path segments of the route path; vars are the ones a '*' of the route matched. */
	public final List<String> segs;
	public final List<String> vars = new ArrayList<String>();
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final List<Upload> files = new ArrayList<Upload>();
	public final byte[] body;
	public final State state;
	private State.Session session;

	Req(State state, String method, String host, String path, String rawQuery, String contentType, byte[] body) {
		this.state = state;
		this.method = method;
		this.host = host;
		this.path = path;
		this.segs = path.isEmpty() ? new ArrayList<String>() : Arrays.asList(path.split("/"));
		this.body = body;
		parseForm(rawQuery);
		String ct = contentType == null ? "" : contentType.toLowerCase();
		if (ct.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		} else if (ct.startsWith("multipart/form-data")) {
			int b = contentType.toLowerCase().indexOf("boundary=");
			if (b >= 0) {
				parseMultipart(contentType.substring(b + 9).replace("\"", "").split(";")[0].trim());
			}
		}
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int hdrEnd = indexOf(body, crlf2, start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) {
				break;
			}
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			String name = headerAttr(headers, "name");
			String fileName = headerAttr(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					files.add(new Upload(name, fileName, content));
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerAttr(String headers, String attr) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String part : line.split(";")) {
				String p = part.trim();
				if (p.startsWith(attr + "=")) {
					return p.substring(attr.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A parameter, "" when absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The i-th path variable matched by a '*' of the route, "" when absent. */
	public String var(int i) {
		return i < vars.size() ? vars.get(i) : "";
	}

	public Upload file(String field) {
		for (Upload u : files) {
			if (u.field.equals(field)) {
				return u;
			}
		}
		return null;
	}

	/** The session of the access_token parameter; answers 401 invalid_token as the OAuth server does. */
	public State.Session session() {
		if (session == null) {
			session = state.session(p("access_token"));
			if (session == null) {
				throw new Answer(json(401, J.o("error", "invalid_token", "error_description",
						"Invalid access token: " + p("access_token"))));
			}
		}
		return session;
	}

	/** The identity chosen with selectIdentity in this session (code "1" in envelope A when none). */
	public JSONObject iden() {
		JSONObject iden = state.identity(session().idenId);
		if (iden == null) {
			throw new Answer(aErr("1", "未选择身份"));
		}
		return iden;
	}

	// ---- replies ----

	public static Reply json(int status, Object o) {
		return new Reply(status, "application/json;charset=UTF-8",
				JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(String s) {
		return new Reply(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply html(String s) {
		return new Reply(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** Envelope A of the mobile server and the message center: {"code":"0","result":...}. */
	public static Reply a(Object result) {
		return json(200, J.o("code", "0", "msg", "success", "result", result));
	}

	public static Reply aErr(String code, String msg) {
		return json(200, J.o("code", code, "msg", msg, "result", null));
	}

	/** Envelope B: {"resultCode":"200","msg":...}. */
	public static Reply b(String resultCode, String msg) {
		return json(200, J.o("resultCode", resultCode, "msg", msg));
	}

	/** Envelope C of the .aspx services: {"status":"200","msg":...}. */
	public static Reply c(String status, String msg) {
		return json(200, J.o("status", status, "msg", msg));
	}
}
