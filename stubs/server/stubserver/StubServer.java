package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the book, account, update and push servers (the *.example hosts), on 127.0.0.1.
 * Each part registers its endpoints in its own class stubserver.endpoints.&lt;Part&gt; (one class a
 * part, implementing {@link Endpoints}); every class in that package is loaded by name at start.
 * Answers come from the data folder stubs/data/&lt;part&gt;/ in the wire format that the app's
 * parsers read. See stubs/README.md.
 */
public final class StubServer {

	/** One part's endpoints. */
	public interface Endpoints {
		void register(StubServer server);
	}

	/** Answers one request. */
	public interface Handler {
		Reply handle(Request request) throws IOException;
	}

	/** A request: path (lower case, no leading slash), query parameters, body. */
	public static final class Request {
		public final String path;
		public final Map<String, String> params;
		public final byte[] body;
		public final String method;
		private final com.sun.net.httpserver.Headers headers;

		Request(String method, String path, Map<String, String> params, byte[] body, com.sun.net.httpserver.Headers headers) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.body = body;
			this.headers = headers;
		}

		public String header(String name) {
			return headers.getFirst(name);
		}

		public String param(String name) {
			return params.get(name.toLowerCase(Locale.ROOT));
		}
	}

	/** A reply: status, content type, body. */
	public static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;
		final Map<String, String> headers = new HashMap<String, String>();

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply xml(String text) {
			return new Reply(200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply bytes(byte[] body) {
			return new Reply(200, "application/octet-stream", body);
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", new byte[0]);
		}
	}

	private static StubServer running;

	private final HttpServer server;
	private final File dataDir;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final Map<String, Handler> prefixes = new ConcurrentHashMap<String, Handler>();

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		for (Endpoints endpoints : findEndpoints()) {
			endpoints.register(this);
		}
		server.start();
	}

	/** The server of this JVM (class loader), started on a free port on first use. */
	public static synchronized StubServer get() {
		if (running == null) {
			try {
				running = new StubServer(0, findDataDir());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	/** The address the app's host settings point at, e.g. http://127.0.0.1:40123/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * Registers a handler for a path (case does not matter) and, when qt is not null, for that
	 * value of the request's qt parameter only.
	 */
	public void handle(String path, String qt, Handler handler) {
		handlers.put(key(path.toLowerCase(Locale.ROOT), qt), handler);
	}

	/**
	 * The handler registered so far for a path and qt (as handle takes them), or null: lets a part
	 * answer one parameter of a path another part serves (parts register in the order of their names).
	 */
	public Handler handler(String path, String qt) {
		return handlers.get(key(path.toLowerCase(Locale.ROOT), qt));
	}

	/** Registers a handler for every path that starts with prefix (case does not matter). */
	public void handlePrefix(String prefix, Handler handler) {
		prefixes.put(prefix.toLowerCase(Locale.ROOT), handler);
	}

	/** A file of the data folder, e.g. data("core/accounts.txt"). */
	public File data(String relative) {
		return new File(dataDir, relative);
	}

	private static String key(String path, String qt) {
		return qt == null ? path : path + "?qt=" + qt;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").toLowerCase(Locale.ROOT);
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			Handler handler = handlers.get(key(path, params.get("qt")));
			if (handler == null) {
				handler = handlers.get(path);
			}
			for (Map.Entry<String, Handler> prefix : prefixes.entrySet()) {
				if (handler == null && path.startsWith(prefix.getKey())) {
					handler = prefix.getValue();
				}
			}
			reply = handler == null ? Reply.notFound()
					: handler.handle(new Request(exchange.getRequestMethod(), path, params, body, exchange.getRequestHeaders()));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		}
		exchange.close();
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static File findDataDir() {
		File dir = new File(System.getProperty("user.dir"), "stubs/data");
		return dir.getAbsoluteFile();
	}

	/** Every class of the package stubserver.endpoints, found by name in the class path. */
	private static Iterable<Endpoints> findEndpoints() throws IOException {
		java.util.List<Endpoints> found = new java.util.ArrayList<Endpoints>();
		String pkg = "stubserver/endpoints";
		URL url = StubServer.class.getClassLoader().getResource(pkg);
		File[] files = url == null ? null : new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				String name = file.getName();
				if (name.endsWith(".class") && !name.contains("$")) {
					try {
						Class<?> type = Class.forName("stubserver.endpoints." + name.substring(0, name.length() - 6), true,
								StubServer.class.getClassLoader());
						found.add((Endpoints) type.getDeclaredConstructor().newInstance());
					} catch (ReflectiveOperationException e) {
						throw new IOException(e);
					}
				}
			}
		}
		return found;
	}

	/** Runs the server alone: java stubserver.StubServer [port] */
	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, findDataDir());
		System.out.println("stand-in server on " + server.baseUrl());
	}
}
