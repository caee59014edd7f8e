package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Part favorites-sync: the cloud bookshelf service (service/bookshelfservice.aspx).
 * qt=1002 is the data sync: an "uploadedfile" part (gzip of the Base64 of the sync XML) adds the
 * entries of the sections it holds to the device's cloud copy, in place of those of the same book
 * (attributes without a name are dropped); the reply is the copy's sections for the request's Type (0 all, 1 shelf, 2 history, marks and notes), as Base64 of the gzip of the XML.
 * The first copy of a device is data/favorites-sync/cloud.xml. qt=1003 takes the device's list of
 * book files (the same "uploadedfile" form) and answers those whose files the cloud lacks (by md5);
 * qt=1004 takes one book file (fmd = its md5), whose bytes the cloud keeps: a shelf book of that md5 answers
 * its downloadurl, bookfiles/MD5. A data sync or file list is refused (code 1) unless its sign is
 * the MD5 of its mobilekey, its time (ts) and a session the sign-in issued. The cloud's own book files
 * are data/favorites-sync/bookfiles/ (bookfiles/NAME, the downloadurl of the copy's "$BASE").
 * For a test's own calls: {@link #dataSyncs} counts the data syncs taken, and while {@link #hold()}
 * is in force their answers wait (a minute at most) for {@link #release()}.
 */
public final class FavoritesSync implements StubServer.Endpoints {
	private static final String[] SECTIONS = { "shelflist", "historylist", "marklist", "labellist" };
	public static final java.util.concurrent.atomic.AtomicInteger dataSyncs = new java.util.concurrent.atomic.AtomicInteger();
	private static volatile java.util.concurrent.CountDownLatch held;

	public static void hold() {
		held = new java.util.concurrent.CountDownLatch(1);
	}

	public static void release() {
		java.util.concurrent.CountDownLatch gate = held;
		held = null;
		if (gate != null) {
			gate.countDown();
		}
	}
	private final Map<String, String> copies = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public void register(final StubServer server) {
		server.handle("service/bookshelfservice.aspx", "1002", request -> dataSync(server, request));
		server.handle("service/bookshelfservice.aspx", "1003", this::fileList);
		server.handle("service/bookshelfservice.aspx", "1004", this::fileUpload);
		server.handlePrefix("bookfiles/", request -> {
			java.io.File file = server.data("favorites-sync/" + request.path);
			byte[] held = files.get(request.path.substring("bookfiles/".length()));
			return held != null ? Reply.bytes(held) : file.isFile() ? Reply.bytes(Files.readAllBytes(file.toPath())) : Reply.notFound();
		});
	}

	private String copy(StubServer server, String device) throws IOException {
		String copy = copies.get(device);
		if (copy == null) {
			copy = new String(Files.readAllBytes(server.data("favorites-sync/cloud.xml").toPath()), StandardCharsets.UTF_8)
					.replace("$BASE", server.baseUrl());
			copies.put(device, copy);
		}
		return copy;
	}

	private Reply dataSync(StubServer server, Request request) throws IOException {
		dataSyncs.incrementAndGet();
		java.util.concurrent.CountDownLatch gate = held;
		try {
			if (gate != null) {
				gate.await(60, java.util.concurrent.TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!signed(request)) {
			return Reply.bytes(Base64.getEncoder().encode(gzip("<data><code>1</code></data>".getBytes(StandardCharsets.UTF_8))));
		}
		String device = String.valueOf(request.param("mobilekey"));
		String copy = copy(server, device);
		byte[] upload = part(request.body, "uploadedfile");
		if (upload != null) {
			String xml = new String(Base64.getMimeDecoder().decode(gunzip(upload)), StandardCharsets.UTF_8);
			for (String section : SECTIONS) {
				String sent = section(xml, section);
				if (sent != null) {
					sent = sent.replaceAll("\\s=\"[^\"]*\"", ""); // an attribute without a name is not kept
					String held = section(copy, section);
					copy = held == null ? copy.replace("</data>", sent + "</data>") : copy.replace(held, merge(held, sent));
				}
			}
			copies.put(device, copy);
		}
		String type = request.param("Type");
		StringBuilder reply = new StringBuilder("<data><code>0</code><lastupdatetime>")
				.append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
				.append("</lastupdatetime>");
		for (int i = 0; i < SECTIONS.length; i++) {
			if (type == null || "0".equals(type) || ("1".equals(type) ? i == 0 : i > 0)) {
				String section = section(copy, SECTIONS[i]);
				if (section != null) {
					reply.append(i == 0 ? withDownloads(server, section) : section);
				}
			}
		}
		byte[] gzipped = gzip(reply.append("</data>").toString().getBytes(StandardCharsets.UTF_8));
		return new Reply(200, "text/plain", Base64.getEncoder().encode(gzipped));
	}

	private Reply fileList(Request request) throws IOException {
		if (!signed(request)) {
			return Reply.xml("<data><code>1</code></data>");
		}
		StringBuilder reply = new StringBuilder("<data><code>0</code><maxsize>104857600</maxsize><downloadsize>0</downloadsize>");
		byte[] upload = part(request.body, "uploadedfile");
		if (upload != null) {
			String xml = new String(Base64.getMimeDecoder().decode(gunzip(upload)), StandardCharsets.UTF_8);
			// a book file the device holds: <item ="<md5>" del="0"/>, its md5 under the attribute sent without a name
			Matcher md5 = Pattern.compile("<item\\s=\"([^\"]+)\"\\s+del=\"0\"").matcher(xml);
			while (md5.find()) {
				if (!files.containsKey(md5.group(1))) {
					reply.append("<item md5=\"").append(md5.group(1)).append("\"/>");
				}
			}
		}
		return Reply.xml(reply.append("</data>").toString());
	}

	private Reply fileUpload(Request request) {
		String md5 = request.param("fmd");
		boolean taken = md5 != null && !md5.isEmpty() && request.body.length > 0;
		if (taken) {
			files.put(md5, request.body);
		}
		return Reply.xml("<root><code>" + (taken ? 0 : 1) + "</code></root>");
	}

	/** The shelf list with the downloadurl of each book without one whose file the cloud holds. */
	private String withDownloads(StubServer server, String shelf) {
		Matcher item = Pattern.compile("<item\\b[^>]*\\bmd5=\"([^\"]+)\"[^>]*>.*?(?=</item>)", Pattern.DOTALL).matcher(shelf);
		StringBuffer out = new StringBuffer();
		while (item.find()) {
			boolean held = files.containsKey(item.group(1)) && !item.group().contains("<downloadurl>");
			item.appendReplacement(out, Matcher.quoteReplacement(item.group()
					+ (held ? "<downloadurl>" + server.baseUrl() + "bookfiles/" + item.group(1) + "</downloadurl>" : "")));
		}
		return item.appendTail(out).toString();
	}

	/** Whether the sign is the MD5 of the device key, the time and a session the sign-in issued. */
	private static boolean signed(Request request) throws IOException {
		String device = request.param("mobilekey"), ts = request.param("ts");
		if (device == null || ts == null) {
			return false;
		}
		try {
			for (String session : AccountPurchase.issuedSessions()) {
				byte[] digest = java.security.MessageDigest.getInstance("MD5").digest((device + ts + session).getBytes(StandardCharsets.UTF_8));
				if (String.format("%032x", new java.math.BigInteger(1, digest)).equals(request.param("sign"))) {
					return true;
				}
			}
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		return false;
	}

	/** The sent section with the held entries of the books (by path) that it does not name. */
	private static String merge(String held, String sent) {
		int close = sent.lastIndexOf("</");
		if (close < 0) {
			return held;
		}
		StringBuilder merged = new StringBuilder(sent.substring(0, close));
		Matcher entry = Pattern.compile("<(item|history|mark|label)\\b.*?</\\1>", Pattern.DOTALL).matcher(held);
		while (entry.find()) {
			Matcher path = Pattern.compile("<path>(.*?)</path>").matcher(entry.group());
			if (path.find() && !sent.contains(path.group())) {
				merged.append(entry.group());
			}
		}
		return merged.append(sent.substring(close)).toString();
	}

	private static String section(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?(/>|>.*?</" + name + ">)", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group() : null;
	}

	/** The content of the multipart part with this name, or null. */
	private static byte[] part(byte[] body, String name) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int at = text.indexOf("name=\"" + name + "\"");
		if (at < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", at) + 4;
		int end = text.indexOf("\r\n--", start);
		return text.substring(start, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] gunzip(byte[] data) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return StubServer.readAll(in);
		}
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(data);
		}
		return out.toByteArray();
	}
}
