package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part share: the shake-share service (Service/ShakeShareService.aspx) and the location service.
 * The books people nearby share are data/share/shared_books.txt (files in data/share/files/);
 * what a phone uploads (qt 2002) becomes one of its share records (qt 1004), which qt 1005
 * cancels, and is shared to the others. Limits and the location are data/share/settings.txt; every
 * shared book shows the cover and its sharer the picture of data/share/img/ (share/img/).
 * Every request must carry mobilekey and a sign parameter; the replies are the XML the app's threads read.
 * The Weibo sign-in page (Service/WeiboAuthorize.aspx) is a plain stand-in: its form accepts the
 * accounts of data/share/weibo_accounts.txt and sends the browser back to redirect_uri with a new
 * token in the fragment. The networks' posting addresses (Sina 2/statuses/update.json, Sohu
 * statuses/update.json, Tencent api/t/add) take a post made with a token it issued for that network,
 * keep it (posts) and answer the JSON the networks answer. share/review.aspx is a review page of the
 * review tab (data/share/review.txt, in the store's page form), which a review of the tab's Featured list opens.
 */
public final class Share implements StubServer.Endpoints {
	private static final int PAGE_SIZE = 10;
	private static final String SERVICE = "Service/ShakeShareService.aspx";

	private final Map<String, List<String[]>> records = new ConcurrentHashMap<String, List<String[]>>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final AtomicInteger shakes = new AtomicInteger();
	/** The tokens the sign-in page issued: network, user name, open id. */
	private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();
	/** The posts taken, in order: "network|user name|text". */
	public static final List<String> posts = new java.util.concurrent.CopyOnWriteArrayList<String>();

	public void register(final StubServer server) {
		server.handle(SERVICE, "1001", request -> signed(request, () -> maxSize(server)));
		server.handle(SERVICE, "1002", request -> signed(request, () -> sharedPage(server, request, "imgSrc", null)));
		// the mine tab's "other" list (qt 1006): the books the others share, not the asking phone's own
		server.handle(SERVICE, "1006", request -> signed(request, () -> sharedPage(server, request, "imgSrc", request.param("mobilekey"))));
		// the obtained list (qt 1007) reads the cover as ResImg
		server.handle(SERVICE, "1007", request -> signed(request, () -> sharedPage(server, request, "ResImg", null)));
		server.handle(SERVICE, "1003", request -> signed(request, () -> nearby(server)));
		server.handle(SERVICE, "1004", request -> signed(request, () -> recordPage(server, request)));
		server.handle(SERVICE, "1005", request -> signed(request, () -> cancel(request)));
		server.handle(SERVICE, "1008", request -> signed(request, () -> count(server)));
		server.handle(SERVICE, "2001", request -> signed(request, () -> uploadRequest()));
		server.handle(SERVICE, "2002", request -> signed(request, () -> upload(server, request)));
		server.handlePrefix("share/files/", request -> file(server, request));
		server.handlePrefix("share/img/", request -> Reply.bytes(Files.readAllBytes(server.data("share/img/" + request.path.substring("share/img/".length())).toPath())));
		server.handle("loc/json", null, request -> location(server, request));
		server.handle("Service/WeiboAuthorize.aspx", null, request -> authorize(server, request));
		server.handle("2/statuses/update.json", null, request -> update(request, "sina"));
		server.handle("statuses/update.json", null, request -> update(request, "souhu"));
		server.handle("api/t/add", null, this::tencentAdd);
		server.handle("share/review.aspx", null, request -> Reply.bytes(StoreEngine.encode(10000, "",
				Files.readAllLines(server.data("share/review.txt").toPath(), StandardCharsets.UTF_8), server.baseUrl())));
	}

	private interface Answer {
		Reply get() throws IOException;
	}

	private static Reply signed(Request request, Answer answer) throws IOException {
		// The request must carry its sign (the app's digest of it); its value is not checked.
		if (empty(request.param("mobilekey")) || request.param("sign") == null) {
			return Reply.xml("<root><code>1</code><error>unsigned request</error></root>");
		}
		return answer.get();
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private Reply maxSize(StubServer server) throws IOException {
		return Reply.xml("<root><code>0</code><item><maxsize>" + setting(server, "maxsize") + "</maxsize></item></root>");
	}

	/** Every shared book: the file's own and those the phones uploaded, but for the phone exceptPhone's (when not null). */
	private List<String[]> sharedBooks(StubServer server, String exceptPhone) throws IOException {
		List<String[]> books = new ArrayList<String[]>();
		for (String line : Files.readAllLines(server.data("share/shared_books.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				books.add(line.split("\\|"));
			}
		}
		for (Map.Entry<String, List<String[]>> phone : records.entrySet()) {
			if (!phone.getKey().equals(exceptPhone)) {
				for (String[] record : phone.getValue()) {
					books.add(new String[] {record[1], record[3], "nearby", record[4], "0m"});
				}
			}
		}
		return books;
	}

	private static String bookItem(StubServer server, String[] book, String coverTag) throws IOException {
		String url = server.baseUrl() + "share/files/" + URLEncoder.encode(book[0], "UTF-8").replace("+", "%20");
		return "<item><ndaction>ndaction:download(" + url + ")</ndaction><actionUrl>" + url + "</actionUrl><name>" + book[0]
				+ "</name><" + coverTag + ">" + server.baseUrl() + "share/img/cover.png</" + coverTag + "><shareUserName>" + book[2] + "</shareUserName><shareUserImg>"
				+ server.baseUrl() + "share/img/avatar.png</shareUserImg><size>" + book[1]
				+ "</size><shareTime>" + book[3] + "</shareTime><distance>" + book[4] + "</distance><areaType>1</areaType></item>";
	}

	private Reply sharedPage(StubServer server, Request request, String coverTag, String exceptPhone) throws IOException {
		List<String[]> books = sharedBooks(server, exceptPhone);
		int page = page(request);
		StringBuilder xml = new StringBuilder("<root><code>0</code><pagenum>" + pages(books.size()) + "</pagenum><data>");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(books.size(), page * PAGE_SIZE); i++) {
			xml.append(bookItem(server, books.get(i), coverTag));
		}
		return Reply.xml(xml.append("</data></root>").toString());
	}

	/** A shake: the four nearest shared books (the file lists them nearest first). */
	private Reply nearby(StubServer server) throws IOException {
		shakes.incrementAndGet();
		List<String[]> books = sharedBooks(server, null);
		StringBuilder xml = new StringBuilder("<root><code>0</code><data>");
		for (int i = 0; i < Math.min(4, books.size()); i++) {
			xml.append(bookItem(server, books.get(i), "imgSrc"));
		}
		return Reply.xml(xml.append("</data></root>").toString());
	}

	private Reply recordPage(StubServer server, Request request) throws IOException {
		List<String[]> own = records.getOrDefault(request.param("mobilekey"), new ArrayList<String[]>());
		int page = page(request);
		StringBuilder xml = new StringBuilder("<root><code>0</code><pagenum>" + pages(own.size()) + "</pagenum><recordnum>" + own.size()
				+ "</recordnum><data>");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(own.size(), page * PAGE_SIZE); i++) {
			String[] record = own.get(i);
			String url = server.baseUrl() + "share/files/" + URLEncoder.encode(record[1], "UTF-8").replace("+", "%20");
			xml.append("<item><id>").append(record[0]).append("</id><ndaction>ndaction:download(").append(url).append(")</ndaction><actionUrl>")
					.append(url).append("</actionUrl><name>").append(record[1]).append("</name><type>").append(record[2])
					.append("</type><imgSrc></imgSrc><Size>").append(record[3]).append("</Size><shareTime>").append(record[4])
					.append("</shareTime></item>");
		}
		return Reply.xml(xml.append("</data></root>").toString());
	}

	private Reply cancel(Request request) {
		List<String[]> own = records.get(request.param("mobilekey"));
		String id = request.param("Id");
		if (own != null && own.removeIf(record -> record[0].equals(id))) {
			return Reply.xml("<root><code>0</code></root>");
		}
		return Reply.xml("<root><code>1</code><error>no such share</error></root>");
	}

	private Reply count(StubServer server) throws IOException {
		int count = Integer.parseInt(setting(server, "shakes")) + shakes.get();
		return Reply.xml("<root><code>0</code><data><count>" + count + "</count></data></root>");
	}

	/** Nothing is on the server before it is uploaded, so every file is asked for. */
	private Reply uploadRequest() {
		return Reply.xml("<root><resultState><code>0</code></resultState><data></data></root>");
	}

	private Reply upload(StubServer server, Request request) throws IOException {
		String name = request.param("filename");
		if (empty(name) || request.body.length == 0) {
			return Reply.xml("<root><code>1</code><error>empty upload</error></root>");
		}
		if (request.body.length > Long.parseLong(setting(server, "maxsize"))) {
			return Reply.xml("<root><code>1</code><error>file too large</error></root>");
		}
		uploads.put(name, request.body);
		int dot = name.lastIndexOf('.');
		String[] record = {String.valueOf(nextId.getAndIncrement()), name, dot < 0 ? "" : name.substring(dot + 1),
				String.format("%.1fK", request.body.length / 1024.0), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())};
		records.computeIfAbsent(request.param("mobilekey"), key -> new java.util.concurrent.CopyOnWriteArrayList<String[]>()).add(record);
		return Reply.xml("<root><code>0</code></root>");
	}

	private Reply file(StubServer server, Request request) throws IOException {
		String name = java.net.URLDecoder.decode(request.path.substring("share/files/".length()), "UTF-8");
		for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
			if (upload.getKey().equalsIgnoreCase(name)) {
				return Reply.bytes(upload.getValue());
			}
		}
		java.io.File[] files = server.data("share/files").listFiles();
		for (java.io.File file : files == null ? new java.io.File[0] : files) {
			if (file.getName().equalsIgnoreCase(name)) {
				return Reply.bytes(Files.readAllBytes(file.toPath()));
			}
		}
		return Reply.notFound();
	}

	/** The location service: a request naming cell or Wi-Fi towers gets the configured place. */
	private Reply location(StubServer server, Request request) throws IOException {
		String body = new String(request.body, StandardCharsets.UTF_8);
		if (!body.contains("\"cell_towers\"") && !body.contains("\"wifi_towers\"")) {
			return new Reply(400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		}
		String[] place = setting(server, "location").split(",");
		String json = "{\"location\":{\"latitude\":" + place[0] + ",\"longitude\":" + place[1] + ",\"altitude\":" + place[2]
				+ ",\"accuracy\":" + place[3] + "}}";
		return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	/** The sign-in form; a known account and password go back to redirect_uri with a token. */
	private Reply authorize(StubServer server, Request request) throws IOException {
		Map<String, String> form = form(request);
		String redirect = request.param("redirect_uri");
		for (String line : Files.readAllLines(server.data("share/weibo_accounts.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] account = line.split("\\|");
			if ("POST".equals(request.method) && !line.startsWith("#") && account.length == 4
					&& account[0].equals(form.get("account")) && account[1].equals(form.get("password"))) {
				String openId = Integer.toHexString(account[0].hashCode());
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, new String[] {request.param("platform"), account[2], openId});
				return new Reply(302, "text/plain", new byte[0]).header("Location", redirect + "#access_token="
						+ token + "&expires_in=604800&openid=" + openId
						+ "&openkey=" + openId + "&refresh_token=" + UUID.randomUUID().toString().replace("-", "")
						+ "&state=" + request.param("platform") + "&name=" + URLEncoder.encode(account[2], "UTF-8")
						+ "&nick=" + URLEncoder.encode(account[3], "UTF-8"));
			}
		}
		String page = "<html><body>" + ("POST".equals(request.method) ? "<p>Wrong account or password</p>" : "")
				+ "<form method=\"post\"><input name=\"account\"/><input name=\"password\" type=\"password\"/>"
				+ "<input type=\"submit\"/></form></body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(Request request) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(request.body, StandardCharsets.UTF_8).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** The account a token of that network was issued to, or null. */
	private String[] account(String network, String token) {
		String[] account = token == null ? null : tokens.get(token);
		return account != null && account[0].equals(network) ? account : null;
	}

	/** Sina's and Sohu's posting address: access_token and status; the new status, or an error (400). */
	private Reply update(Request request, String network) throws IOException {
		Map<String, String> form = form(request);
		String[] account = account(network, form.get("access_token"));
		String text = form.get("status");
		if (account == null || empty(text)) {
			String error = account == null ? "{\"error\":\"invalid_access_token\",\"error_code\":21332}"
					: "{\"error\":\"content is null\",\"error_code\":20008}";
			return new Reply(400, "application/json", error.getBytes(StandardCharsets.UTF_8));
		}
		posts.add(network + "|" + account[1] + "|" + text);
		String json = "{\"id\":" + posts.size() + ",\"text\":" + quote(text) + ",\"user\":{\"name\":" + quote(account[1]) + "}}";
		return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	/** Tencent's posting address: app key, access_token, openid and content; ret 0 and the new post's id, or an error ret. */
	private Reply tencentAdd(Request request) throws IOException {
		Map<String, String> form = form(request);
		String[] account = account("tencent", form.get("access_token"));
		String json;
		if (empty(form.get("oauth_consumer_key")) || account == null || !account[2].equals(form.get("openid"))) {
			json = "{\"ret\":3,\"errcode\":0,\"msg\":\"check sign error\"}";
		} else if (empty(form.get("content"))) {
			json = "{\"ret\":1,\"errcode\":0,\"msg\":\"content is empty\"}";
		} else {
			posts.add("tencent|" + account[1] + "|" + form.get("content"));
			json = "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + posts.size() + "\",\"time\":"
					+ System.currentTimeMillis() / 1000 + "}}";
		}
		return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}

	private static int page(Request request) {
		try {
			return Math.max(1, Integer.parseInt(request.param("pi")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static int pages(int count) {
		return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	private static String setting(StubServer server, String name) throws IOException {
		Map<String, String> settings = new HashMap<String, String>();
		for (String line : Files.readAllLines(server.data("share/settings.txt").toPath(), StandardCharsets.UTF_8)) {
			int equals = line.indexOf('=');
			if (!line.startsWith("#") && equals > 0) {
				settings.put(line.substring(0, equals), line.substring(equals + 1));
			}
		}
		return settings.get(name);
	}
}
