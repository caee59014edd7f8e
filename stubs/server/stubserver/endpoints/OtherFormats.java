package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Part other-formats: the online comics that the store's "readcomic" links open.
 * <ul>
 * <li>comic.ashx?id=&lt;id&gt; — the comic's index, the XML that bookread.ndb.magazinedownload.MagazinePageLoader
 * reads: result code, page count (pageinfo), the base of the page files and one chapter element a chapter (name,
 * first page, page count), from data/other-formats/comics/&lt;id&gt;/chapters.txt (name|pages a line).</li>
 * <li>comicpages/&lt;id&gt;/&lt;n&gt;.jpg — page n (counted from 0 across the chapters): the file of that folder.</li>
 * </ul>
 */
public final class OtherFormats implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("comic.ashx", null, request -> index(server, request));
		server.handlePrefix("comicpages/", request -> page(server, request));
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
