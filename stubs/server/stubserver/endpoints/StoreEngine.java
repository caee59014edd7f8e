package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.List;

/**
 * Part store-engine: the store's binary NdData answers on Service/Api.ashx, by act. act=1001 is
 * the store configuration (data/store-engine/zone_config.txt); act=3001 is a style page, named by
 * its id parameter (pages/&lt;id&gt;.txt, and pages/&lt;id&gt;_&lt;pi&gt;.txt for page pi &gt; 1 of a
 * "load more"; id=detail&amp;book=N, book N's page pages/detailN.txt; a book's id, that book's page of store-screens'
 * pages/book&lt;id&gt;.txt); act=3002
 * is an action on an item (userdo.txt); act=3003 the sign-in data
 * (sign.txt), for a request with a session; act=5003 the store tab's search page, under its search box (search_page.txt); other acts
 * go to the handler registered there before (account-purchase's login). A
 * missing page answers the common error code. img/&lt;name&gt; serves the pictures of
 * the img folder.
 * <p>
 * The data files hold the records in a plain text form, one field a line: "i 5" an int, "l 5" an
 * int64, "s text" a string ("s" alone is empty), "n" a null string, "[" and "]" open and close a
 * record, "#" a comment. "$BASE" in a string becomes this server's address. The wire form that
 * NetReader reads: little-endian numbers, a string as its UTF-8 byte count and bytes (-1 for null),
 * a record as its byte count and fields, the answer after a head of result code and message.
 */
public final class StoreEngine implements StubServer.Endpoints {
	/** The acts another part answers on this path (account-purchase's login, registered before this part). */
	private StubServer.Handler otherActs;
	/** The bodies posted to the action request (act=3002), in order, as text: the form fields the app sent. */
	public static final List<String> userdoPosts = new java.util.concurrent.CopyOnWriteArrayList<String>();

	public void register(final StubServer server) {
		otherActs = server.handler("Service/Api.ashx", null);
		server.handle("Service/Api.ashx", null, request -> api(server, request));
		File[] images = server.data("store-engine/img").listFiles();
		if (images != null) {
			for (final File image : images) {
				server.handle("img/" + image.getName(), null,
						request -> new Reply(200, "image/png", Files.readAllBytes(image.toPath())));
			}
		}
	}

	private Reply api(StubServer server, Request request) throws IOException {
		String act = String.valueOf(request.param("act"));
		String name;
		switch (act) {
			case "1001":
				name = "zone_config.txt";
				break;
			case "3001":
				int pageIndex = parsePageIndex(request.param("pi"));
				String id = String.valueOf(request.param("id")).replaceAll("[^A-Za-z0-9_]", "");
				// a store list's book (id=detail&book=N): that book's page, pages/detailN.txt
				String book = request.param("book") == null ? "" : request.param("book").replaceAll("[^0-9]", "");
				// a book's id (the detailurl with the id the app appends): the page the store's own book links open
				name = (id.matches("[0-9]+") ? "../store-screens/pages/book" : "pages/") + id + book
						+ (pageIndex > 1 ? "_" + pageIndex : "") + ".txt";
				break;
			case "3002":
				userdoPosts.add(new String(request.body, StandardCharsets.UTF_8));
				name = "userdo.txt";
				break;
			case "3003":
				// the day is signed for the account of the request's session
				if (request.param("sessionid") == null || request.param("sessionid").isEmpty()) {
					return Reply.bytes(encode(10002, "not signed in", null, server.baseUrl()));
				}
				name = "sign.txt";
				break;
			case "5003":
				name = "search_page.txt";
				break;
			default:
				return otherActs != null ? otherActs.handle(request) : Reply.notFound();
		}
		File file = server.data("store-engine/" + name);
		if (!file.isFile()) {
			return Reply.bytes(encode(10001, "no such page", null, server.baseUrl()));
		}
		return Reply.bytes(encode(10000, "", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8), server.baseUrl()));
	}

	private static int parsePageIndex(String value) {
		try {
			return value == null ? 1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The head, then the fields of lines (none when lines is null). */
	public static byte[] encode(int result, String message, List<String> lines, String base) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ArrayDeque<ByteArrayOutputStream> open = new ArrayDeque<ByteArrayOutputStream>();
		ByteArrayOutputStream current = out;
		writeInt(current, result);
		writeString(current, message);
		if (lines != null) {
			for (String raw : lines) {
				String line = raw.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String kind = line.split(" ", 2)[0];
				String value = line.length() > kind.length() ? line.substring(kind.length() + 1) : "";
				switch (kind) {
					case "i":
						writeInt(current, Integer.parseInt(value.trim()));
						break;
					case "l":
						long number = Long.parseLong(value.trim());
						writeInt(current, (int) number);
						writeInt(current, (int) (number >>> 32));
						break;
					case "s":
						writeString(current, value.replace("$BASE", base));
						break;
					case "n":
						writeInt(current, -1);
						break;
					case "[":
						open.push(current);
						current = new ByteArrayOutputStream();
						break;
					case "]":
						byte[] record = current.toByteArray();
						current = open.pop();
						writeInt(current, record.length);
						current.write(record, 0, record.length);
						break;
					default:
						throw new IllegalArgumentException("bad NdData line: " + raw);
				}
			}
		}
		if (!open.isEmpty()) {
			throw new IllegalArgumentException("record not closed");
		}
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >>> 8);
		out.write(value >>> 16);
		out.write(value >>> 24);
	}

	private static void writeString(ByteArrayOutputStream out, String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeInt(out, bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	/**
	 * Writes a data file in wire form, e.g. the app's bundled store configuration, a seed of no
	 * lifetime (nextUpdateTimeSpan 0) so that the store asks the app's host for its own at once:
	 * sed 's/^i 3600$/i 0/' stubs/data/store-engine/zone_config.txt | java stubserver.endpoints.StoreEngine /dev/stdin http://mobile.reader.example/ src/main/assets/zone.cfg
	 */
	public static void main(String[] args) throws IOException {
		List<String> lines = Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8);
		Files.write(new File(args[2]).toPath(), encode(10000, "", lines, args[1]));
	}
}
