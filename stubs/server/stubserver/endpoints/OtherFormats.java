package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Part other-formats: the online comics, magazines and books that the store's "readcomic", "readmag" and "readbook"
 * links open.
 * <ul>
 * <li>comic.ashx?id=&lt;id&gt; — the comic's index, the XML that bookread.ndb.magazinedownload.MagazinePageLoader
 * reads: result code, page count (pageinfo), the base of the page files and one chapter element a chapter (name,
 * first page, page count), from data/other-formats/comics/&lt;id&gt;/chapters.txt (name|pages a line); a comic with a
 * price.txt (price|description|item id) is priced: its index names the price, the purchase prompt's description and
 * the pay link (a paypandacoin action naming the item and account-purchase's service/NovelPay.aspx?qt=1001).</li>
 * <li>comicpages/&lt;id&gt;/&lt;n&gt;.jpg — page n (counted from 0 across the chapters): the file of that folder.</li>
 * <li>magazine.ashx?id=&lt;id&gt; — the magazine's index: page count and one page element a page with its kind
 * (attrib), from data/other-formats/magazines/&lt;id&gt;/pages.txt (one kind a line: 1 cover, 3 contents, 0 page).</li>
 * <li>magazinepages/&lt;id&gt;/&lt;n&gt;.ndp — page n as the reader opens it: a page container ('$') holding one picture
 * block, the picture &lt;n&gt;.jpg of that folder.</li>
 * <li>Service/GetResourceDataExtend.aspx?qt=1003&amp;resType=&lt;6 magazine, 11 comic&gt;&amp;resId=&lt;id&gt; — the
 * book pack's information that bookread.bookpack.BookPacker reads (result code; data: bookname, author, imgurl,
 * introduction, updatetime, chapternum), from book.txt of that magazine's or comic's folder (name|author|introduction|
 * update time), its chapter count from its pages.txt or chapters.txt; packcovers/&lt;resType&gt;/&lt;id&gt;.jpg, the
 * cover it names, is the folder's 0.jpg.</li>
 * <li>ebook.ashx?act=index&amp;id=&lt;id&gt;&amp;pageindex=&lt;group&gt; — the index of an online book that the store's
 * "readbook" links open (bookread.ndb.magazinedownload.MagazinePageLoader asks for the link's URL and the group of 20
 * chapters, from 1): result code, the group count (pagenum) and the chapter count (recordnum), the base of the chapter
 * files and the names of that group's chapters, from data/other-formats/books/&lt;id&gt;/chapters.txt (name|text a line);
 * an unknown book gets an error code.</li>
 * <li>ebookchapters/&lt;id&gt;/&lt;n&gt;.txt — chapter n (from 0) of that book: its name and text lines (UTF-8).</li>
 * </ul>
 */
public final class OtherFormats implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("comic.ashx", null, request -> index(server, request));
		server.handlePrefix("comicpages/", request -> page(server, request));
		server.handle("magazine.ashx", null, request -> magazineIndex(server, request));
		server.handlePrefix("magazinepages/", request -> magazinePage(server, request));
		server.handle("ebook.ashx", null, request -> bookIndex(server, request));
		server.handlePrefix("ebookchapters/", request -> bookChapter(server, request));
		server.handle("Service/GetResourceDataExtend.aspx", "1003", request -> packInfo(server, request));
		server.handlePrefix("packcovers/", request -> packCover(server, request));
	}

	/** The folder of a magazine (resType 6) or a comic (11), or null. */
	private static File packFolder(StubServer server, String resType, String id) {
		String kind = "6".equals(resType) ? "magazines/" : "11".equals(resType) ? "comics/" : null;
		return kind == null || id.isEmpty() ? null : server.data("other-formats/" + kind + id(id));
	}

	private Reply packInfo(StubServer server, Request request) throws IOException {
		String resType = String.valueOf(request.param("resType")).trim();
		File folder = packFolder(server, resType, id(request.param("resId")));
		File book = folder == null ? null : new File(folder, "book.txt");
		if (book == null || !book.isFile()) {
			return Reply.xml("<result><resultState><code>1</code><errorList><error>no such book</error></errorList>"
					+ "</resultState></result>");
		}
		String[] fields = record(book);
		int chapters = 0;
		for (String line : Files.readAllLines(new File(folder, "6".equals(resType) ? "pages.txt" : "chapters.txt").toPath(),
				StandardCharsets.UTF_8)) {
			chapters += line.trim().isEmpty() || line.startsWith("#") ? 0 : 1;
		}
		return Reply.xml("<result><resultState><code>0</code></resultState><data><bookname>" + escape(fields[0])
				+ "</bookname><author>" + escape(fields[1]) + "</author><imgurl>" + server.baseUrl() + "packcovers/" + resType
				+ "/" + folder.getName() + ".jpg</imgurl><introduction>" + escape(fields[2]) + "</introduction><updatetime>"
				+ fields[3].trim() + "</updatetime><chapternum>" + chapters + "</chapternum></data></result>");
	}

	private Reply packCover(StubServer server, Request request) throws IOException {
		String[] parts = request.path.substring("packcovers/".length()).split("/");
		File folder = parts.length == 2 && parts[1].endsWith(".jpg")
				? packFolder(server, parts[0], id(parts[1].substring(0, parts[1].length() - 4))) : null;
		File cover = folder == null ? null : new File(folder, "0.jpg");
		return cover != null && cover.isFile() ? new Reply(200, "image/jpeg", Files.readAllBytes(cover.toPath())) : Reply.notFound();
	}

	private Reply magazineIndex(StubServer server, Request request) throws IOException {
		String id = id(request.param("id"));
		File kinds = server.data("other-formats/magazines/" + id + "/pages.txt");
		if (id.isEmpty() || !kinds.isFile()) {
			return Reply.xml("<result><resultState><code>1</code><errorList><error>no such magazine</error></errorList>"
					+ "</resultState></result>");
		}
		StringBuilder items = new StringBuilder();
		int pages = 0;
		for (String line : Files.readAllLines(kinds.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				items.append("<page><attrib>").append(Integer.parseInt(line.trim())).append("</attrib></page>");
				pages++;
			}
		}
		return Reply.xml("<result><resultState><code>0</code></resultState><pageinfo><recordnum>" + pages
				+ "</recordnum></pageinfo><data><baseUrl>" + server.baseUrl() + "magazinepages/" + id + "/</baseUrl>"
				+ items + "</data></result>");
	}

	/** The chapters (name|text) of an online book's chapters.txt, or null if there is no such book. */
	private static List<String> bookChapters(StubServer server, String id) throws IOException {
		File file = server.data("other-formats/books/" + id + "/chapters.txt");
		if (id.isEmpty() || !file.isFile()) {
			return null;
		}
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
		return lines;
	}

	private Reply bookIndex(StubServer server, Request request) throws IOException {
		String id = id(request.param("id"));
		List<String> chapters = bookChapters(server, id);
		if (chapters == null) {
			return Reply.xml("<result><resultState><code>1</code><errorList><error>no such book</error></errorList>"
					+ "</resultState></result>");
		}
		String group = String.valueOf(request.param("pageindex")).replaceAll("[^0-9]", "");
		int first = (group.isEmpty() ? 0 : Math.max(Integer.parseInt(group) - 1, 0)) * 20;
		StringBuilder items = new StringBuilder();
		for (int i = first; i < Math.min(first + 20, chapters.size()); i++) {
			items.append("<chapter><name>").append(escape(chapters.get(i).split("\\|")[0])).append("</name></chapter>");
		}
		return Reply.xml("<result><resultState><code>0</code></resultState><pageinfo><pagenum>" + (chapters.size() + 19) / 20
				+ "</pagenum><recordnum>" + chapters.size() + "</recordnum></pageinfo><data><baseUrl>" + server.baseUrl()
				+ "ebookchapters/" + id + "/</baseUrl>" + items + "</data></result>");
	}

	private Reply bookChapter(StubServer server, Request request) throws IOException {
		String[] parts = request.path.substring("ebookchapters/".length()).split("/");
		List<String> chapters = parts.length == 2 && parts[1].matches("[0-9]+\\.txt") ? bookChapters(server, id(parts[0])) : null;
		int n = chapters == null ? -1 : Integer.parseInt(parts[1].substring(0, parts[1].length() - 4));
		if (n < 0 || n >= chapters.size()) {
			return Reply.notFound();
		}
		String[] chapter = chapters.get(n).split("\\|", 2);
		return new Reply(200, "text/plain; charset=utf-8", (chapter[0] + "\r\n" + chapter[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	/** The page container: '$', 8 reserved bytes, background colour, 4 reserved, child count; then the picture block. */
	private Reply magazinePage(StubServer server, Request request) throws IOException {
		String[] parts = request.path.substring("magazinepages/".length()).split("/");
		File picture = parts.length == 2 && parts[1].endsWith(".ndp")
				? server.data("other-formats/magazines/" + id(parts[0]) + "/" + id(parts[1].substring(0, parts[1].length() - 4)) + ".jpg")
				: null;
		if (picture == null || !picture.isFile()) {
			return Reply.notFound();
		}
		byte[] jpeg = Files.readAllBytes(picture.toPath());
		ByteBuffer out = ByteBuffer.allocate(64 + jpeg.length).order(ByteOrder.LITTLE_ENDIAN);
		out.put((byte) '$').put(new byte[8]).putInt(0xFFFFFF).putInt(0).putShort((short) 1);
		// picture block: '$', length, key 0, type 2; left, top, height, width, attribute; data type, flags,
		// reserved, extra, param, caption (empty), data length, data
		out.put((byte) '$').putInt(jpeg.length).putInt(0).put((byte) 2);
		out.putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
		out.put((byte) 0).put((byte) 0).putInt(0).putInt(0).putShort((short) -1).putShort((short) 0);
		out.putInt(jpeg.length).put(jpeg);
		return Reply.bytes(java.util.Arrays.copyOf(out.array(), out.position()));
	}

	/** The last record of a data file (fields split at '|'; blank and '#' lines skipped), or null if there is no file. */
	private static String[] record(File file) throws IOException {
		String[] fields = null;
		for (String line : file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : java.util.List.<String>of()) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				fields = line.split("\\|");
			}
		}
		return fields;
	}

	private static String id(String value) {
		return String.valueOf(value).replaceAll("[^A-Za-z0-9_]", "");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private Reply index(StubServer server, Request request) throws IOException {
		String id = id(request.param("id"));
		File chapters = server.data("other-formats/comics/" + id + "/chapters.txt");
		if (id.isEmpty() || !chapters.isFile()) {
			return Reply.xml("<result><resultState><code>1</code><errorList><error>no such comic</error></errorList>"
					+ "</resultState></result>");
		}
		StringBuilder items = new StringBuilder();
		int pages = 0;
		for (String line : Files.readAllLines(chapters.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\\|");
			int count = Integer.parseInt(fields[1].trim());
			items.append("<chapter><name>").append(escape(fields[0])).append("</name><index>").append(pages)
					.append("</index><count>").append(count).append("</count></chapter>");
			pages += count;
		}
		String[] price = record(server.data("other-formats/comics/" + id + "/price.txt"));
		if (price != null) {
			// the pay link: paypandacoin(item id, name, price, pay URL, book id)
			items.append("<price>").append(price[0].trim()).append("</price><des>").append(escape(price[1])).append("</des><payUrl>")
					.append(escape("ndaction:paypandacoin(" + price[2].trim() + "," + record(new File(chapters.getParentFile(), "book.txt"))[0]
							+ "," + price[0].trim() + "," + server.baseUrl() + "service/NovelPay.aspx?qt=1001," + id + ")"))
					.append("</payUrl>");
		}
		return Reply.xml("<result><resultState><code>0</code></resultState><pageinfo><pagenum>" + pages
				+ "</pagenum><recordnum>" + pages + "</recordnum></pageinfo><data><baseUrl>" + server.baseUrl()
				+ "comicpages/" + id + "/</baseUrl>" + items + "</data></result>");
	}

	private Reply page(StubServer server, Request request) throws IOException {
		String[] parts = request.path.substring("comicpages/".length()).split("/");
		File file = parts.length == 2 ? server.data("other-formats/comics/" + id(parts[0]) + "/" + parts[1].replaceAll("[^0-9.a-z]", ""))
				: null;
		return file != null && file.isFile() ? new Reply(200, "image/jpeg", Files.readAllBytes(file.toPath())) : Reply.notFound();
	}
}
