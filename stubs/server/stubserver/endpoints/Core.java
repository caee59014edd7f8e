package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part core: the start-up's calls. The session request (GetResourceData.aspx?qt=601) gives each
 * device key one session id; the resource-config check (GetResourceConfig.aspx?qt=2000) lists the
 * items of data/core/resource_config.txt; the software update check (index.ashx?qt=1502) offers the
 * release of data/core/release.txt when it is newer than the caller's version.
 */
public final class Core implements StubServer.Endpoints {
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** The analytics reports taken, in order: "act=N " and the report. */
	public static final List<String> analyticsReports = new java.util.concurrent.CopyOnWriteArrayList<String>();

	public void register(final StubServer server) {
		server.handle("Service/GetResourceData.aspx", "601", this::session);
		server.handle("Service/GetResourceConfig.aspx", "2000", request -> resourceConfig(server));
		server.handle("index.ashx", "1502", request -> softwareUpdate(server, request));
		server.handlePrefix("files/", request -> file(server, request));
		server.handle("Service/Analytics.ashx", null, this::analytics);
	}

	private Reply session(Request request) {
		String key = request.param("mobilekey");
		if (key == null || key.isEmpty()) {
			return Reply.xml("<root><resultState><code>1</code></resultState></root>");
		}
		String id = sessions.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", ""));
		return Reply.xml("<root><resultState><code>0</code></resultState><sessionid>" + id + "</sessionid></root>");
	}

	/** Each line of resource_config.txt: item id and version. */
	private Reply resourceConfig(StubServer server) throws IOException {
		StringBuilder xml = new StringBuilder("<root><resultState><code>0</code></resultState><data>");
		for (String line : lines(server.data("core/resource_config.txt"))) {
			String[] fields = line.split("\\s+");
			xml.append("<item><id>").append(fields[0]).append("</id><ver>").append(fields[1]).append("</ver></item>");
		}
		return Reply.xml(xml.append("</data></root>").toString());
	}

	/** release.txt: the latest version, then the path of its package on this server. */
	private Reply softwareUpdate(StubServer server, Request request) throws IOException {
		List<String> release = lines(server.data("core/release.txt"));
		String current = request.param("version");
		if (current == null || compareVersions(release.get(0), current) <= 0) {
			return Reply.xml("<root><resultState><code>1</code></resultState></root>");
		}
		return Reply.xml("<root><resultState><code>0</code></resultState><data><filelist><file>" + server.baseUrl() + release.get(1)
				+ "</file></filelist></data></root>");
	}

	/**
	 * The analytics reports (act 1 start-up, act 2 a batch of records): a JSON body with the app's
	 * key and package is taken ({"code":0}) and kept; anything else is refused.
	 */
	private Reply analytics(Request request) {
		String report = new String(request.body, StandardCharsets.UTF_8);
		boolean taken = report.startsWith("{") && report.contains("\"package\":") && report.contains("\"appkey\":")
				&& ("1".equals(request.param("act")) || "2".equals(request.param("act")) && report.contains("\"data\":"));
		if (taken) {
			analyticsReports.add("act=" + request.param("act") + " " + report);
		}
		return new Reply(200, "application/json", ("{\"code\":" + (taken ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8));
	}

	/** files/NAME: data/core/files/NAME; a "Range: bytes=N-" request gets the rest from N (206). */
	private Reply file(StubServer server, Request request) throws IOException {
		File file = server.data("core/" + request.path);
		if (!file.isFile()) {
			return Reply.notFound();
		}
		byte[] content = Files.readAllBytes(file.toPath());
		String range = request.header("Range");
		if (range == null || !range.startsWith("bytes=") || !range.endsWith("-")) {
			return Reply.bytes(content);
		}
		int from = Integer.parseInt(range.substring(6, range.length() - 1));
		if (from >= content.length) {
			return new Reply(416, "text/plain", new byte[0]);
		}
		return new Reply(206, "application/octet-stream", java.util.Arrays.copyOfRange(content, from, content.length))
				.header("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<String> lines(File file) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
		return lines;
	}
}
