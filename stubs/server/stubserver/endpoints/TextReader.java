package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Part text-reader: the end-of-book recommendations (GetResourceDataExtend.aspx?qt=1006&pi=&count=)
 * list the books of data/text-reader/recommend.txt, page pi of count books, as the item XML
 * bookread.text.BookListParseTask reads. The reading-feedback page (ReadFeedback.ashx?act=3001, the page a store's
 * readfeedback action names) is data/text-reader/feedback.txt in store-engine's NdData form.
 */
public final class TextReader implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("Service/GetResourceDataExtend.aspx", "1006", request -> recommended(server, request));
		server.handle("Service/ReadFeedback.ashx", null, request -> Reply.bytes(StoreEngine.encode(10000, "",
				Files.readAllLines(server.data("text-reader/feedback.txt").toPath(), StandardCharsets.UTF_8), server.baseUrl())));
	}

	private Reply recommended(StubServer server, Request request) throws IOException {
		List<String> lines = Files.readAllLines(server.data("text-reader/recommend.txt").toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.isEmpty() || line.startsWith("#"));
		int count = parse(request.param("count"), lines.size());
		int first = parse(request.param("pi"), 0) * count;
		StringBuilder xml = new StringBuilder("<root><code>0</code><items>");
		for (int i = first; i < Math.min(first + count, lines.size()); i++) {
			String[] field = lines.get(i).split("\\|", -1);
			xml.append("<item><bookid>").append(field[0]).append("</bookid><bookname>").append(escape(field[1]))
					.append("</bookname><restypecaption>").append(escape(field[2])).append("</restypecaption><imgurl>")
					.append(server.baseUrl()).append("img/").append(field[3]).append("</imgurl><ReadOnlineHref>")
					.append(escape(field[4])).append("</ReadOnlineHref><author>").append(escape(field[5]))
					.append("</author><introduction>").append(escape(field[6])).append("</introduction></item>");
		}
		return Reply.xml(xml.append("</items></root>").toString());
	}

	private static int parse(String value, int fallback) {
		try {
			return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
