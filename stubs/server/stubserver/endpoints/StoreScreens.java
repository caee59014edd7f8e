package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part store-screens: the online books' chapter catalog and chapter files.
 * <ul>
 * <li>service/NovelPay.aspx qt=1007 — one catalog page (bookid, pi, ps) of data/store-screens/books/&lt;bookid&gt;:
 * catalog.txt gives one chapter a line (title|pay flag|price), book.txt the title, author, update time and whether the
 * book is finished (1, the default) or still goes on (0). A chapter marked "later" (a fourth field) is not out yet: it
 * comes out, and the book is updated, when a test's own call publishLater(true) says the author published it.
 * The answer is the binary catalog that novelzone.ChapterCatalog reads; its download base is
 * this server's chapters/&lt;bookid&gt;/, its pay host this server's NovelPay.aspx.</li>
 * <li>chapters/&lt;bookid&gt;/&lt;n&gt;.zip — chapter n's text (&lt;n&gt;.txt), or its picture (&lt;n&gt;.gif, an image chapter), zipped as the reader unpacks it.
 * A paid chapter is served the same way: whether it may be read is the purchase check's business
 * (NovelPay qt=1006 of AccountPurchase, unpaid unless a test says otherwise).</li>
 * <li>Service/SearchBook.ashx — the store's search (the store configuration's searchurl; KeyWord): a style page
 * whose one book list holds the books of search_books.txt whose title or author contains the keyword (and, chosen in
 * its filter, whose author is the author parameter); its Filter button opens the filter screen:</li>
 * <li>Service/GetResourceData.aspx?mt=4&amp;qt=2001 — the search box's suggestions (key, the typed text): the names of
 * the books of search_books.txt whose title holds it, in the XML that zone.search.SearchFetchTask reads.</li>
 * <li>Service/GetResourceData.aspx?qt=5014 — the web store's search panel's hot words (count, at most): the words of
 * hot_words.txt, in the XML that zone.thirdpart.HotWordManager reads.</li>
 * <li>Service/SearchFilter.ashx?act=5004 — the search's filters (KeyWord; NdSearchFilterData): one radio group of the
 * found books' authors, each with its count and the search parameter that picks it.</li>
 * <li>Service/BookPage.ashx?act=3001 — a style page (id) of data/store-screens/pages, in StoreEngine's text form: book1001, the
 * stand-in book's page of commands, and book1003, an online book that goes on, which the search lists.</li>
 * </ul>
 */
public final class StoreScreens implements StubServer.Endpoints {
	private final Map<String, List<String>> comments = new ConcurrentHashMap<String, List<String>>();
	/** When a test's call published the catalogs' "later" chapters (0: not yet). */
	private static volatile long laterPublishedAt;

	/** A test's call: the author publishes the chapters the catalogs mark "later" (now), or takes them back. */
	public static void publishLater(boolean published) {
		laterPublishedAt = published ? System.currentTimeMillis() : 0;
	}

	public void register(final StubServer server) {
		server.handle("service/NovelPay.aspx", "1007", request -> catalog(server, request));
		server.handlePrefix("chapters/", request -> chapter(server, request));
		server.handle("Service/ChapterPush.ashx", null, request -> push(server, request));
		server.handle("Service/GetResourceConfig.aspx", "2001", request -> updateNotes(server));
		server.handle("Service/BookComment.ashx", null, request -> comment(server, request));
		server.handle("Service/GetResourceData.aspx", null,
				request -> "41504".equals(request.param("mt")) ? adVersion(server, request) : Reply.notFound());
		server.handle("Service/GetResourceData.aspx", "2001", request -> suggestions(server, request));
		server.handle("Service/GetResourceData.aspx", "5014", request -> hotWords(server, request));
		server.handle("ads.zip", null, request -> adPages(server));
		server.handle("Service/SearchBook.ashx", null, request -> search(server, request));
		server.handle("Service/SearchFilter.ashx", null, request -> searchFilter(server, request));
		server.handle("Service/BookPage.ashx", null, request -> page(server, request));
	}

	private Reply page(StubServer server, Request request) throws IOException {
		File page = server.data("store-screens/pages/" + bookId(request.param("id")) + ".txt");
		if (!page.isFile()) {
			return Reply.bytes(StoreEngine.encode(10001, "no such page", null, server.baseUrl()));
		}
		return Reply.bytes(StoreEngine.encode(10000, "", Files.readAllLines(page.toPath(), StandardCharsets.UTF_8), server.baseUrl()));
	}

	private static int intParam(Request request, String name, int fallback) {
		try {
			return Integer.parseInt(String.valueOf(request.param(name)).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String bookId(String value) {
		return String.valueOf(value).replaceAll("[^A-Za-z0-9_]", "");
	}

	/** The chapters out now of the book's catalog.txt (title, pay flag, price a chapter). */
	private static List<String[]> chapters(File dir) throws IOException {
		List<String[]> chapters = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, "catalog.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] chapter = line.split("\\|", -1);
			if (!line.trim().isEmpty() && !line.startsWith("#") && (chapter.length < 4 || laterPublishedAt != 0)) {
				chapters.add(chapter);
			}
		}
		return chapters;
	}

	/** The book's last update: book.txt's, or when its "later" chapters came out. */
	private static String updated(File dir, String[] book) throws IOException {
		boolean later = Files.readAllLines(new File(dir, "catalog.txt").toPath(), StandardCharsets.UTF_8).stream()
				.anyMatch(line -> !line.startsWith("#") && line.split("\\|", -1).length > 3);
		return later && laterPublishedAt != 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(laterPublishedAt)) : book[2];
	}

	private Reply catalog(StubServer server, Request request) throws IOException {
		String bookId = bookId(request.param("bookid"));
		File dir = server.data("store-screens/books/" + bookId);
		File catalog = new File(dir, "catalog.txt");
		if (bookId.isEmpty() || !catalog.isFile()) {
			return Reply.bytes(StoreEngine.encode(10001, "no such book", null, server.baseUrl()));
		}
		List<String[]> chapters = chapters(dir);
		String[] book = Files.readAllLines(new File(dir, "book.txt").toPath(), StandardCharsets.UTF_8).get(0).split("\\|", -1);
		int pageSize = Math.max(1, intParam(request, "ps", 20));
		int pageCount = Math.max(1, (chapters.size() + pageSize - 1) / pageSize);
		int page = Math.min(Math.max(1, intParam(request, "pi", 1)), pageCount);
		int first = (page - 1) * pageSize;
		int last = Math.min(chapters.size(), first + pageSize);

		List<String> lines = new ArrayList<String>();
		lines.add("i 1");
		lines.add("[");
		lines.add("i 1");
		lines.add("[");
		lines.add("s " + bookId);
		lines.add("s " + bookId);
		lines.add("s $BASEchapters/" + bookId + "/");
		lines.add("s $BASEservice/NovelPay.aspx");
		lines.add("s 1");
		lines.add("i " + (last - first));
		for (int i = first; i < last; i++) {
			String[] chapter = chapters.get(i);
			lines.add("[");
			lines.add("s " + (i + 1));
			lines.add("s " + chapter[0]);
			lines.add("s " + chapter[1]);
			lines.add("s " + (i + 1) + ".zip");
			lines.add("s " + chapter[2]);
			lines.add("s " + bookId + "_" + (i + 1));
			lines.add("s " + chapter[2]);
			lines.add("s " + bookId + (i + 1));
			lines.add("]");
		}
		lines.add("i 1");
		lines.add("[");
		lines.add("i " + chapters.size());
		lines.add("i " + pageSize);
		lines.add("i " + page);
		lines.add("i " + pageCount);
		lines.add("s " + (chapters.stream().anyMatch(c -> "1".equals(c[1])) ? "1" : "0"));
		lines.add("s " + (book.length > 3 ? book[3] : "1"));
		lines.add("i 0");
		lines.add("s");
		lines.add("i 0");
		lines.add("s " + book[0]);
		lines.add("]");
		lines.add("]");
		lines.add("]");
		return Reply.bytes(StoreEngine.encode(10000, "", lines, server.baseUrl()));
	}

	/** The books of search_books.txt whose title or author holds the request's keyword (and of its author, if named). */
	private static List<String[]> found(StubServer server, Request request) throws IOException {
		String keyword = String.valueOf(request.param("KeyWord")).trim().toLowerCase(Locale.ROOT);
		String author = request.param("author");
		List<String[]> found = new ArrayList<String[]>();
		for (String line : Files.readAllLines(server.data("store-screens/search_books.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] book = line.split("\\|", -1);
			if (!line.startsWith("#") && book.length > 3 && !keyword.isEmpty()
					&& (book[0] + "|" + book[1]).toLowerCase(Locale.ROOT).contains(keyword) && (author == null || author.equals(book[1]))) {
				found.add(book);
			}
		}
		return found;
	}

	private Reply search(StubServer server, Request request) throws IOException {
		List<String> items = new ArrayList<String>();
		int count = 0;
		for (String[] book : found(server, request)) {
			// a book list item (StyleForm4): cover, title, author, summary, ..., its detail page (a number: the store's
			// detail page of that book; else a page of this class)
			String page = book[3].matches("[0-9]+") ? "$BASEService/Api.ashx?act=3001&id=detail&book=" + book[3]
					: "$BASEService/BookPage.ashx?act=3001&id=" + book[3];
			items.addAll(List.of("[", "s $BASEimg/cover.png", "s " + book[0], "s", "s " + book[1], "s " + book[2], "s", "s", "s", "s",
					"s", "s", "s ndaction:readbyte(" + page + ")", "s search" + book[3],
					"s", "s", "s", "i 0", "i 0", "i 0", "i 0", "s", "s", "s", "s", "]"));
			count++;
		}
		List<String> lines = new ArrayList<String>(List.of("i 1", "[", "s 3001", "s store", "i 0", "s Search", "i 0", "s SEARCH", "i 1",
				"[", "i 4", "s " + count + " found", "s", "i 1", "s", "s", "s", "l " + count, "i 1", "i 0", "i " + count));
		lines.addAll(items);
		// its Filter button (the top bar's third): the filter screen of this keyword (readuserdo type 25)
		lines.addAll(List.of("i 0", "i 0", "s", "s results", "s Filter", "s ndaction:readuserdo($BASEService/SearchFilter.ashx?act=5004&KeyWord="
				+ URLEncoder.encode(String.valueOf(request.param("KeyWord")).trim(), "UTF-8") + ",25)", "]", "s", "]"));
		return Reply.bytes(StoreEngine.encode(10000, "", lines, server.baseUrl()));
	}

	private Reply suggestions(StubServer server, Request request) throws IOException {
		String key = String.valueOf(request.param("key")).trim().toLowerCase(Locale.ROOT);
		StringBuilder xml = new StringBuilder("<root><resultState><code>0</code></resultState><data>");
		for (String line : Files.readAllLines(server.data("store-screens/search_books.txt").toPath(), StandardCharsets.UTF_8)) {
			String name = line.split("\\|", -1)[0];
			if (!line.startsWith("#") && !key.isEmpty() && name.toLowerCase(Locale.ROOT).contains(key)) {
				xml.append("<item><name>").append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</name></item>");
			}
		}
		return Reply.xml(xml.append("</data></root>").toString());
	}

	private Reply hotWords(StubServer server, Request request) throws IOException {
		StringBuilder xml = new StringBuilder("<root><resultState><code>0</code></resultState><data>");
		Files.readAllLines(server.data("store-screens/hot_words.txt").toPath(), StandardCharsets.UTF_8).stream()
				.filter(word -> !word.startsWith("#")).limit(intParam(request, "count", 50))
				.forEach(word -> xml.append("<keyword>").append(word.replace("&", "&amp;").replace("<", "&lt;")).append("</keyword>"));
		return Reply.xml(xml.append("</data></root>").toString());
	}

	private Reply searchFilter(StubServer server, Request request) throws IOException {
		Map<String, Integer> authors = new java.util.LinkedHashMap<String, Integer>();
		for (String[] book : found(server, request)) {
			authors.merge(book[1], 1, Integer::sum);
		}
		List<String> lines = new ArrayList<String>(List.of("i 1", "[", "s 5004", "s store", "i 0", "i 1", "[", "s Author", "i 0", "i 0",
				"i " + authors.size()));
		for (Map.Entry<String, Integer> author : authors.entrySet()) {
			lines.addAll(List.of("[", "s " + author.getKey(), "s " + author.getValue(), "s author=" + URLEncoder.encode(author.getKey(), "UTF-8"), "]"));
		}
		lines.addAll(List.of("s", "]", "s", "]"));
		return Reply.bytes(StoreEngine.encode(10000, "", lines, server.baseUrl()));
	}

	/** The value of a multipart form field, or "" when the body has none. */
	static String formField(byte[] body, String name) {
		String text = new String(body, StandardCharsets.UTF_8);
		int start = text.indexOf("name=\"" + name + "\"\r\n\r\n");
		if (start < 0) {
			return "";
		}
		start = text.indexOf("\r\n\r\n", start) + 4;
		return text.substring(start, text.indexOf("\r\n", start));
	}

	private Reply push(StubServer server, Request request) throws IOException {
		List<String> lines = new ArrayList<String>();
		int count = 0;
		for (String id : formField(request.body, "bookids").split(",")) {
			File dir = server.data("store-screens/books/" + bookId(id));
			if (bookId(id).isEmpty() || !new File(dir, "catalog.txt").isFile()) {
				continue;
			}
			List<String[]> chapters = chapters(dir);
			String[] book = Files.readAllLines(new File(dir, "book.txt").toPath(), StandardCharsets.UTF_8).get(0).split("\\|", -1);
			lines.add("[");
			lines.add("s " + bookId(id));
			lines.add("s " + bookId(id) + "_" + chapters.size());
			lines.add("s " + chapters.get(chapters.size() - 1)[0]);
			lines.add("s " + book[0]);
			lines.add("s ndaction:readonline($BASEservice/NovelPay.aspx?qt=1007&bookid=" + bookId(id) + "&bookname=" + book[0] + ")");
			lines.add("s 0");
			lines.add("s " + updated(dir, book));
			lines.add("s " + chapters.size());
			lines.add("]");
			count++;
		}
		lines.add(0, "i 1");
		lines.add(1, "[");
		lines.add(2, "s 0");
		lines.add(3, "s 0");
		lines.add(4, "i 3600");
		lines.add(5, "i " + count);
		lines.add("]");
		return Reply.bytes(StoreEngine.encode(10000, "", lines, server.baseUrl()));
	}

	private Reply comment(StubServer server, Request request) throws IOException {
		String bookId = bookId(request.param("bookid"));
		String content = URLDecoder.decode(formField(request.body, "content"), "UTF-8").trim();
		File book = server.data("store-screens/books/" + bookId + "/book.txt");
		if (String.valueOf(request.param("sessionid")).replace("null", "").isEmpty()) {
			return Reply.bytes(StoreEngine.encode(10001, "log in first", null, server.baseUrl()));
		}
		if (bookId.isEmpty() || !book.isFile() || content.isEmpty()) {
			return Reply.bytes(StoreEngine.encode(10001, "no such book or empty comment", null, server.baseUrl()));
		}
		List<String> onBook = comments.computeIfAbsent(bookId, id -> new CopyOnWriteArrayList<String>());
		onBook.add(URLDecoder.decode(formField(request.body, "title"), "UTF-8") + "|" + request.param("score") + "|" + content);
		String name = Files.readAllLines(book.toPath(), StandardCharsets.UTF_8).get(0).split("\\|", -1)[0];
		return Reply.bytes(StoreEngine.encode(10000, "", List.of("i 1", "[", "s 4", "s 0", "i 0",
				"s Comment " + onBook.size() + " on " + name + " posted", "i 1", "l " + onBook.size(), "s " + onBook.size(), "i 0", "]"),
				server.baseUrl()));
	}

	private Reply adVersion(StubServer server, Request request) throws IOException {
		String version = Files.readAllLines(server.data("store-screens/ads/version.txt").toPath(), StandardCharsets.UTF_8).get(1).trim();
		if (version.equals(request.param("version"))) {
			return Reply.xml("<root><resultState><code>1</code></resultState></root>");
		}
		return Reply.xml("<root><resultState><code>0</code></resultState><data><version>" + version + "</version><files>"
				+ server.baseUrl() + "ads.zip</files></data></root>");
	}

	private Reply adPages(StubServer server) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (File page : server.data("store-screens/ads").listFiles()) {
			if (page.getName().endsWith(".htm")) {
				zip.putNextEntry(new ZipEntry(page.getName()));
				zip.write(Files.readAllBytes(page.toPath()));
				zip.closeEntry();
			}
		}
		zip.close();
		return new Reply(200, "application/zip", out.toByteArray());
	}

	private Reply updateNotes(StubServer server) throws IOException {
		StringBuilder xml = new StringBuilder("<root><resultState><code>0</code></resultState><data>");
		String[] tags = {"id", "type", "ver", "pushMessage", "title", "des", "url"};
		for (String line : Files.readAllLines(server.data("store-screens/update_notes.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.replace("$BASE", server.baseUrl()).split("\\|", -1);
			xml.append("<item>");
			for (int i = 0; i < tags.length; i++) {
				xml.append('<').append(tags[i]).append('>').append(fields[i].replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(tags[i]).append('>');
			}
			xml.append("</item>");
		}
		return Reply.xml(xml.append("</data></root>").toString());
	}

	private Reply chapter(StubServer server, Request request) throws IOException {
		String[] parts = request.path.split("/");
		if (parts.length != 3 || !parts[2].endsWith(".zip")) {
			return Reply.notFound();
		}
		String name = parts[2].substring(0, parts[2].length() - 4).replaceAll("[^0-9]", "");
		File text = server.data("store-screens/books/" + bookId(parts[1]) + "/" + name + ".txt");
		text = text.isFile() ? text : server.data("store-screens/books/" + bookId(parts[1]) + "/" + name + ".gif");
		if (name.isEmpty() || !text.isFile()) {
			return Reply.notFound();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(text.getName()));
		zip.write(Files.readAllBytes(text.toPath()));
		zip.closeEntry();
		zip.close();
		return new Reply(200, "application/zip", out.toByteArray());
	}
}
