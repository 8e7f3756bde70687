/*
 * Stand-in for the app's backend (mobile server, message center, order, video and file servers),
 * which can't be had here. A small HTTP server on 127.0.0.1: the app's requests reach it through the
 * JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so they arrive in
 * absolute form whatever host the app names; it routes them by path, after the context prefix the
 * app's URLs carry (zhxy-mobile-server/, zhxy-msgcenter/, ...). Every answer is computed from the
 * state (State, seeded from stubs/server/data/school.json) and the request.
 *
 * Runs in tests (new StubServer().start(0) gives the port; stop()) and by itself:
 * java -cp <classes>:<fastjson>:<smack>:<pinyin4j> stubserver.StubServer [port]   (stubs/server/run.sh)
 *
 * The routes are in one handler class per area (AccountArea, PublicArea, MyArea, ServiceArea,
 * MsgCenterArea, ContactArea, SpaceArea, BlogArea, AlbumArea, SelectPersonArea);
 * a new area adds its routes with route(pattern, handler), '*' matching one path segment.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	public interface Handler {
		Req.Reply handle(Req r) throws Exception;
	}

	/** Context paths the app's URLs carry in front of the route path. */
	static final List<String> CONTEXTS = Arrays.asList("zhxy-mobile-server", "mobile-server", "zhxy-msgcenter",
			"zhxy", "zhxy-order", "app_wap", "zhxy-resource-web", "zhxy-oa-mobile");

	private final Path dataFile;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private State state;
	private Map<String, String> seededAccounts;
	private HttpServer http;
	private ExecutorService pool;

	/** Seeded from the system property stubserver.data, else stubs/server/data/school.json. */
	public StubServer() {
		this(Paths.get(System.getProperty("stubserver.data", "stubs/server/data/school.json")));
	}

	public StubServer(Path dataFile) {
		this.dataFile = dataFile;
	}

	public void route(String pattern, Handler h) {
		routes.put(pattern, h);
	}

	public State state() {
		return state;
	}

	/** The newest code the server "sent" by SMS to a mobile (null when none). */
	public String lastSmsCode(String mobile) {
		synchronized (state) {
			JSONObject m = state.lastSms(mobile, null);
			return m == null ? null : m.getString("code");
		}
	}

	/** Seeds the state, syncs the XMPP accounts and listens on 127.0.0.1:port (0 = any); returns the port. */
	public int start(int port) throws IOException {
		state = new State(dataFile, Files.createTempDirectory("stubserver-files"), new XmppAccounts());
		routes.clear();
		AccountArea.register(this);
		PublicArea.register(this);
		MyArea.register(this);
		ServiceArea.register(this);
		MsgCenterArea.register(this);
		ContactArea.register(this);
		SpaceArea.register(this);
		BlogArea.register(this);
		AlbumArea.register(this);
		SelectPersonArea.register(this);

		seededAccounts = xmppAccounts();
		if (state.xmpp.ensureAll(seededAccounts)) {
			for (String id : seededAccounts.keySet()) {
				state.saveCard(state.identity(id));
			}
		}

		pool = Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
		return http.getAddress().getPort();
	}

	/** Stops listening; XMPP passwords changed while running go back to the data file's, as the next start seeds them. */
	public void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
			synchronized (state) {
				for (Map.Entry<String, String> a : xmppAccounts().entrySet()) {
					String seeded = seededAccounts.get(a.getKey());
					if (seeded != null && !seeded.equals(a.getValue())) {
						state.xmpp.changePassword(a.getKey(), a.getValue(), seeded);
					}
				}
			}
		}
	}

	/** The XMPP accounts the state calls for: each identity (but the pseudo-identity -2) with its user's password. */
	private Map<String, String> xmppAccounts() {
		Map<String, String> accounts = new LinkedHashMap<String, String>();
		for (JSONObject iden : state.all("identities")) {
			JSONObject u = state.user(iden.getString("userId"));
			if (u != null && !"-2".equals(iden.getString("idenType")) && !J.s(u, "password").isEmpty()) {
				accounts.put(iden.getString("idenId"), u.getString("password"));
			}
		}
		return accounts;
	}

	private void serve(HttpExchange ex) throws IOException {
		Req.Reply reply;
		String line = ex.getRequestMethod() + " " + ex.getRequestURI();
		try {
			URI uri = ex.getRequestURI();
			List<String> segs = new ArrayList<String>();
			for (String s : (uri.getPath() == null ? "" : uri.getPath()).split("/")) {
				if (!s.isEmpty()) {
					segs.add(s);
				}
			}
			if (!segs.isEmpty() && CONTEXTS.contains(segs.get(0))) {
				segs.remove(0);
			}
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			byte[] body = ex.getRequestBody().readAllBytes();
			Req r = new Req(state, ex.getRequestMethod(), host, String.join("/", segs), uri.getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), body);
			Handler h = match(r);
			if (h == null) {
				reply = Req.json(404, J.o("error", "not_found", "path", r.path));
			} else {
				synchronized (state) {
					try {
						reply = h.handle(r);
					} catch (Req.Answer a) {
						reply = a.reply;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Req.json(500, J.o("error", "server_error", "error_description", String.valueOf(e)));
		}
		System.out.println("[stubserver] " + line + " -> " + reply.status);
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply.body);
		}
	}

	/** The handler of the route path: an exact route first, else a pattern whose '*' match single segments. */
	private Handler match(Req r) {
		Handler h = routes.get(r.path);
		if (h != null) {
			return h;
		}
		for (Map.Entry<String, Handler> e : routes.entrySet()) {
			String[] pat = e.getKey().split("/");
			if (pat.length != r.segs.size()) {
				continue;
			}
			List<String> vars = new ArrayList<String>();
			boolean ok = true;
			for (int i = 0; i < pat.length && ok; i++) {
				if ("*".equals(pat[i])) {
					vars.add(r.segs.get(i));
				} else {
					ok = pat[i].equals(r.segs.get(i));
				}
			}
			if (ok) {
				r.vars.addAll(vars);
				return e.getValue();
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer();
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("[stubserver] listening on 127.0.0.1:" + port);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}
}
