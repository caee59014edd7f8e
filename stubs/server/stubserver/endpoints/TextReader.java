package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part text-reader: the end-of-book recommendations (GetResourceDataExtend.aspx?qt=1006&pi=&count=)
 * list the books of data/text-reader/recommend.txt, page pi (from 1; 0 is the first too) of count books, as the item XML
 * bookread.text.BookListParseTask reads ("$BASE" in a read-online link becomes this server's address). The
 * reading-feedback page (ReadFeedback.ashx?act=3001, the page a store's
 * readfeedback action names) is data/text-reader/feedback.txt in store-engine's NdData form.
 * Urging an update (a store page's readuserdo hasten): PandaComment.aspx?qt=7002 answers the reader's urge tickets and
 * the urge kinds from data/text-reader/hasten.txt, for the book it names (resid; another book answers 10001); the urge itself (the page's readuserdo url, here Hasten.ashx) spends
 * tickets: more than the reader holds are refused, else the urge is taken (NdActionData).
 * Rewarding the author with coins (readuserdo reward): PandaComment.aspx?qt=1005 answers the reader and the coins
 * from data/text-reader/reward.txt; the reward (the page's readuserdo url, here Reward.ashx, coin=) is a payment:
 * answered unpaid (not enough coins) unless a test calls setRewardsPaid(true).
 * Month tickets (readuserdo ticket): PandaComment.aspx?qt=6002 answers the book's standing and the reader's tickets
 * from data/text-reader/ticket.txt, for the book it names (resid) like the urge page; the vote (the page's readuserdo url, here Ticket.ashx) spends them like the urge.
 * The daily sign-in of the sidebar's guess-you-like page (SignInPage): Api.ashx?act=3004 answers the round's coins and
 * the days signed from data/text-reader/sign.txt (NdSignDetailData), with the sign still to do today; the sign itself is
 * store-engine's act=3003, after which the day counts as signed and a second sign the same day is refused (10001).
 * Telling which store book a local file is (BookAppraise.aspx, the sidebar's BookAppraiseTask): a book of
 * data/text-reader/appraise.txt whose name is the file's and whose words are in the chapter names or the sample sent
 * (NdBookInfoData); no such book answers 10001.
 * The sale offers of a chapter purchase (the store configuration's pandamulitywmlurl, here PandaSale.ashx) are
 * data/text-reader/sale.txt (NdSaleData); an offer's href buys through account-purchase's PandaCoinPay.aspx.
 * A reply to a comment (readuserdo revert comment; the page's readuserdo url, here ReplyComment.ashx?commentid=) is
 * kept under the comment: it needs a signed-in reader and the posted content (NdActionData).
 * A note shared to the book shop (PandaComment.aspx?mt=4&bookid=&restype=&content=) is kept under the book: it needs a
 * signed-in reader, a book and content (NdRequiredData).
 * While a test holds the downloads (holdDownloads), a bought chapter (account-purchase's purchase/chapter.zip) is
 * answered only once it lets it go, as over a line that stalls.
 */
public final class TextReader implements StubServer.Endpoints {

	private int tickets = -1;

	private int monthTickets = -1;

	private boolean signedToday = false;

	private static volatile boolean rewardsPaid = false;

	private final Map<String, List<String>> replies = new ConcurrentHashMap<String, List<String>>();

	private final Map<String, List<String>> shares = new ConcurrentHashMap<String, List<String>>();

	private static boolean downloadsHeld = false;

	/** A test's call: the bought-chapter downloads wait (true) until it lets them go (false). */
	public static synchronized void holdDownloads(boolean held) {
		downloadsHeld = held;
		TextReader.class.notifyAll();
	}

	private static synchronized void waitWhileHeld() throws IOException {
		while (downloadsHeld) {
			try {
				TextReader.class.wait();
			} catch (InterruptedException e) {
				throw new java.io.InterruptedIOException();
			}
		}
	}

	/** Only a test's own call makes rewards paid. */
	public static void setRewardsPaid(boolean paid) {
		rewardsPaid = paid;
	}

	public void register(final StubServer server) {
		final StubServer.Handler storeApi = server.handler("Service/Api.ashx", null);
		server.handle("Service/Api.ashx", null, request -> "3004".equals(request.param("act")) ? signDetail(server)
				: "3003".equals(request.param("act")) ? sign(storeApi, request) : storeApi.handle(request));
		server.handle("Service/PandaComment.aspx", "7002", request -> bookPage(server, request, "text-reader/hasten.txt"));
		server.handle("Service/Hasten.ashx", null, request -> hasten(server, request));
		server.handle("Service/PandaComment.aspx", "6002", request -> bookPage(server, request, "text-reader/ticket.txt"));
		server.handle("Service/Ticket.ashx", null, request -> monthTicket(server, request));
		server.handle("Service/PandaComment.aspx", "1005", request -> Reply.bytes(StoreEngine.encode(10000, "",
				Files.readAllLines(server.data("text-reader/reward.txt").toPath(), StandardCharsets.UTF_8), server.baseUrl())));
		server.handle("Service/Reward.ashx", null, request -> !rewardsPaid
				? Reply.bytes(StoreEngine.encode(10001, "not enough coins", null, server.baseUrl()))
				: Reply.bytes(StoreEngine.encode(10000, "", List.of("i 1", "[", "s 5", "s 0", "i 0", "s Rewarded "
						+ request.param("coin") + " coins", "i 1", "l 1", "s 1", "i 0", "]"), server.baseUrl())));
		server.handle("Service/BookAppraise.aspx", null, request -> appraise(server, request));
		server.handle("Service/ReplyComment.ashx", null, request -> reply(server, request));
		server.handle("Service/PandaComment.aspx", null, request -> share(request));
		server.handle("Service/GetResourceDataExtend.aspx", "1006", request -> recommended(server, request));
		server.handle("Service/PandaSale.ashx", null, request -> Reply.bytes(StoreEngine.encode(10000, "",
				Files.readAllLines(server.data("text-reader/sale.txt").toPath(), StandardCharsets.UTF_8), server.baseUrl())));
		server.handle("Service/ReadFeedback.ashx", null, request -> Reply.bytes(StoreEngine.encode(10000, "",
				Files.readAllLines(server.data("text-reader/feedback.txt").toPath(), StandardCharsets.UTF_8), server.baseUrl())));
		final StubServer.Handler boughtChapter = server.handler("purchase/chapter.zip", null);
		server.handle("purchase/chapter.zip", null, request -> {
			waitWhileHeld();
			return boughtChapter.handle(request);
		});
	}

	/** The urge or month-ticket page of the book the request names (resid), the book of the data file; another is unknown. */
	private static Reply bookPage(StubServer server, Request request, String data) throws IOException {
		List<String> lines = Files.readAllLines(server.data(data).toPath(), StandardCharsets.UTF_8);
		String resId = lines.stream().filter(line -> line.startsWith("s ")).findFirst().get().substring(2);
		if (!resId.equals(request.param("resid"))) {
			return Reply.bytes(StoreEngine.encode(10001, "no such book", null, server.baseUrl()));
		}
		return Reply.bytes(StoreEngine.encode(10000, "", lines, server.baseUrl()));
	}

	private Reply recommended(StubServer server, Request request) throws IOException {
		List<String> lines = Files.readAllLines(server.data("text-reader/recommend.txt").toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.isEmpty() || line.startsWith("#"));
		int count = parse(request.param("count"), lines.size());
		// Pages count from 1; the end-of-book pages ask for page 0, which is the first page too.
		int first = Math.max(parse(request.param("pi"), 1) - 1, 0) * count;
		StringBuilder xml = new StringBuilder("<root><code>0</code><items>");
		for (int i = first; i < Math.min(first + count, lines.size()); i++) {
			String[] field = lines.get(i).split("\\|", -1);
			xml.append("<item><bookid>").append(field[0]).append("</bookid><bookname>").append(escape(field[1]))
					.append("</bookname><restypecaption>").append(escape(field[2])).append("</restypecaption><imgurl>")
					.append(server.baseUrl()).append("img/").append(field[3]).append("</imgurl><ReadOnlineHref>")
					.append(escape(field[4].replace("$BASE", server.baseUrl()))).append("</ReadOnlineHref><author>").append(escape(field[5]))
					.append("</author><introduction>").append(escape(field[6])).append("</introduction></item>");
		}
		return Reply.xml(xml.append("</items></root>").toString());
	}

	private Reply reply(StubServer server, Request request) throws IOException {
		String content = URLDecoder.decode(StoreScreens.formField(request.body, "content"), "UTF-8").trim();
		if (String.valueOf(request.param("sessionid")).replace("null", "").isEmpty()) {
			return Reply.bytes(StoreEngine.encode(10001, "log in first", null, server.baseUrl()));
		}
		if (String.valueOf(request.param("commentid")).replace("null", "").isEmpty() || content.isEmpty()) {
			return Reply.bytes(StoreEngine.encode(10001, "no such comment or empty reply", null, server.baseUrl()));
		}
		List<String> onComment = replies.computeIfAbsent(request.param("commentid"), id -> new CopyOnWriteArrayList<String>());
		onComment.add(content);
		return Reply.bytes(StoreEngine.encode(10000, "", List.of("i 1", "[", "s 11", "s 0", "i 0", "s Reply " + onComment.size()
				+ " posted", "i 1", "l " + onComment.size(), "s " + onComment.size(), "i 0", "]"), server.baseUrl()));
	}

	private Reply share(Request request) {
		String bookId = String.valueOf(request.param("bookid")).replace("null", "");
		String content = String.valueOf(request.param("content")).replace("null", "").trim();
		if (String.valueOf(request.param("sessionid")).replace("null", "").isEmpty()) {
			return Reply.bytes(StoreEngine.encode(10001, "log in first", null, ""));
		}
		if (bookId.isEmpty() || content.isEmpty()) {
			return Reply.bytes(StoreEngine.encode(10001, "no such book or empty note", null, ""));
		}
		shares.computeIfAbsent(bookId, id -> new CopyOnWriteArrayList<String>()).add(request.param("restype") + "|" + content);
		return Reply.bytes(StoreEngine.encode(10000, "", null, ""));
	}

	private Reply appraise(StubServer server, Request request) throws IOException {
		String text = request.param("chaptername") + "\n" + request.param("content");
		for (String line : Files.readAllLines(server.data("text-reader/appraise.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] field = line.split("\\|", -1);
			if (!line.startsWith("#") && field.length > 3 && field[1].equals(request.param("bookname")) && text.contains(field[3])) {
				return Reply.bytes(StoreEngine.encode(10000, "", List.of("i 1", "[", "i 1", "[", "l " + field[0], "s " + field[1],
						"i " + field[2], "]", "]"), server.baseUrl()));
			}
		}
		return Reply.bytes(StoreEngine.encode(10001, "no such book in the store", null, server.baseUrl()));
	}

	private synchronized Reply signDetail(StubServer server) throws IOException {
		String coins = "";
		int days = 0;
		for (String line : Files.readAllLines(server.data("text-reader/sign.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("coins ")) {
				coins = line.substring(6).trim();
			} else if (line.startsWith("days ")) {
				days = parse(line.substring(5).trim(), 0);
			}
		}
		return Reply.bytes(StoreEngine.encode(10000, "", List.of("i 1", "[", "i 1", "[", "i " + (signedToday ? days + 1 : days),
				"i " + (signedToday ? 0 : 1), "s " + coins, "]", "]"), server.baseUrl()));
	}

	private synchronized Reply sign(StubServer.Handler storeApi, Request request) throws IOException {
		if (signedToday) {
			return Reply.bytes(StoreEngine.encode(10001, "already signed in today", null, ""));
		}
		signedToday = true;
		return storeApi.handle(request);
	}

	private synchronized Reply hasten(StubServer server, Request request) throws IOException {
		if (tickets < 0) {
			tickets = held(server, "text-reader/hasten.txt", 5);
		}
		int spent = spent(request);
		if (spent <= 0 || spent > tickets) {
			return Reply.bytes(StoreEngine.encode(10001, "not enough urge tickets", null, server.baseUrl()));
		}
		tickets -= spent;
		return taken(server, "Urged with " + spent + " tickets, " + tickets + " left", spent);
	}

	private synchronized Reply monthTicket(StubServer server, Request request) throws IOException {
		if (monthTickets < 0) {
			monthTickets = held(server, "text-reader/ticket.txt", 6);
		}
		int spent = spent(request);
		if (spent <= 0 || spent > monthTickets) {
			return Reply.bytes(StoreEngine.encode(10001, "not enough month tickets", null, server.baseUrl()));
		}
		monthTickets -= spent;
		return taken(server, "Voted " + spent + " month tickets, " + monthTickets + " left", spent);
	}

	/** The tickets the reader holds: string field index of the data file. */
	private static int held(StubServer server, String data, int index) throws IOException {
		return Integer.parseInt(Files.readAllLines(server.data(data).toPath(), StandardCharsets.UTF_8).stream()
				.filter(line -> line.equals("s") || line.startsWith("s ")).skip(index).findFirst().get().substring(2).trim());
	}

	/** The ticketCount field of the multipart form the app posts. */
	private static int spent(Request request) {
		String text = new String(request.body, StandardCharsets.UTF_8);
		int start = text.indexOf("name=\"ticketCount\"");
		return start < 0 ? 0 : parse(text.substring(text.indexOf("\r\n\r\n", start) + 4).split("\r\n", 2)[0].trim(), 0);
	}

	private static Reply taken(StubServer server, String message, int spent) {
		return Reply.bytes(StoreEngine.encode(10000, "", List.of("i 1", "[", "s 7", "s 0", "i 0", "s " + message, "i 1",
				"l " + spent, "s " + spent, "i 0", "]"), server.baseUrl()));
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
