package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part store-screens: the online books' chapter catalog and chapter files.
 * <ul>
 * <li>service/NovelPay.aspx qt=1007 — one catalog page (bookid, pi, ps) of data/store-screens/books/&lt;bookid&gt;:
 * catalog.txt gives one chapter a line (title|pay flag|price), book.txt the title and author.
 * The answer is the binary catalog that novelzone.ChapterCatalog reads; its download base is
 * this server's chapters/&lt;bookid&gt;/, its pay host this server's NovelPay.aspx.</li>
 * <li>chapters/&lt;bookid&gt;/&lt;n&gt;.zip — chapter n's text (&lt;n&gt;.txt), zipped as the reader unpacks it.
 * A paid chapter is served the same way: whether it may be read is the purchase check's business
 * (NovelPay qt=1006 of AccountPurchase, unpaid unless a test says otherwise).</li>
 * </ul>
 */
public final class StoreScreens implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("service/NovelPay.aspx", "1007", request -> catalog(server, request));
		server.handlePrefix("chapters/", request -> chapter(server, request));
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

	private Reply catalog(StubServer server, Request request) throws IOException {
		String bookId = bookId(request.param("bookid"));
		File dir = server.data("store-screens/books/" + bookId);
		File catalog = new File(dir, "catalog.txt");
		if (bookId.isEmpty() || !catalog.isFile()) {
			return Reply.bytes(StoreEngine.encode(10001, "no such book", null, server.baseUrl()));
		}
		List<String[]> chapters = new ArrayList<String[]>();
		for (String line : Files.readAllLines(catalog.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				chapters.add(line.split("\\|", -1));
			}
		}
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
		lines.add("s 1");
		lines.add("i 0");
		lines.add("s");
		lines.add("i 0");
		lines.add("s " + book[0]);
		lines.add("]");
		lines.add("]");
		lines.add("]");
		return Reply.bytes(StoreEngine.encode(10000, "", lines, server.baseUrl()));
	}

	private Reply chapter(StubServer server, Request request) throws IOException {
		String[] parts = request.path.split("/");
		if (parts.length != 3 || !parts[2].endsWith(".zip")) {
			return Reply.notFound();
		}
		String name = parts[2].substring(0, parts[2].length() - 4).replaceAll("[^0-9]", "");
		File text = server.data("store-screens/books/" + bookId(parts[1]) + "/" + name + ".txt");
		if (name.isEmpty() || !text.isFile()) {
			return Reply.notFound();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(name + ".txt"));
		zip.write(Files.readAllBytes(text.toPath()));
		zip.closeEntry();
		zip.close();
		return new Reply(200, "application/zip", out.toByteArray());
	}
}
