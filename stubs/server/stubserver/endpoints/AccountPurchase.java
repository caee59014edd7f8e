package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part account-purchase: the stand-in for the sign-in and billing services.
 * <ul>
 * <li>Service/Api.ashx?act=6010 — log in (binary NdLoginData): the password is the app's
 * encoded form (Encryptor, key "n7=7=7d"), decoded here and checked against
 * data/account-purchase/accounts.txt. The act API's path belongs to store-engine, which hands
 * the acts it does not know to this handler. act=1017, the pay centre's request for the signed-in account:
 * its session record in the pay SDK's reply layout.</li>
 * <li>Service/GetResourceData.aspx qt=604 register, qt=6044 a free user name, qt=6045 the name of
 * the device's account (XML).</li>
 * <li>Service/ScoreDataService.aspx (the ping after a login) and iphonenovel/Logout.aspx.</li>
 * <li>service/NovelPay.aspx qt=1001 and service/PandaCoinPay.aspx — a purchase: "session expired" (code 4)
 * with a session a test has expired (expireSession), else answered unpaid
 * (code 10, the recharge offer of payitems.txt) unless a test calls setPurchasesPaid(true);
 * PandaCoinPay qt=1003 (a batch) answers each posted item's download; qt=1002 answers the batch's sum price to confirm.
 * NovelPay qt=1006 lists the chapters bought, none while unpaid. A bought chapter is
 * purchase/chapter.zip, chapter.txt zipped.</li>
 * <li>service/AutoBuy.aspx qt=1 the auto-buy state of a book (binary NdSaleData), qt=2 sets it
 * (readuserdo, statetype). It is only a setting: a purchase stays unpaid all the same.</li>
 * <li>Service/UserCenter.aspx — the account centre's pages (binary NdData): qt &lt;n&gt; answers
 * usercenter/&lt;n&gt;.txt (a page without qt, by its code: usercenter/&lt;code&gt;.txt) in StoreEngine's
 * record text form, for a signed-in session only.</li>
 * </ul>
 */
public final class AccountPurchase implements StubServer.Endpoints {
	private static volatile boolean purchasesPaid = false;
	/** user name to password, nick name; registrations are added here. */
	private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	/** device key to the user name last signed in from it. */
	private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	private final List<String> boughtChapters = new ArrayList<String>();
	/** The books set to buy their next chapter by themselves. */
	private static final java.util.Set<String> autoBuyBooks = ConcurrentHashMap.newKeySet();
	/** session id to the login token issued with it. */
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** login token to the user name it was issued to (the pay server's token login reads it). */
	private static final Map<String, String> loginTokens = new ConcurrentHashMap<String, String>();

	/** The account a login token was issued to, or null. */
	public static String accountOfToken(String token) {
		return token == null ? null : loginTokens.get(token);
	}

	/** The session ids the sign-in issued (the services that sign over the session check against them). */
	public static java.util.Set<String> issuedSessions() {
		return java.util.Collections.unmodifiableSet(sessions.keySet());
	}

	/** Only a test's own call makes purchases succeed. */
	public static void setPurchasesPaid(boolean paid) {
		purchasesPaid = paid;
	}

	/** The sessions a test has let expire: a purchase made with one is answered "session expired" (code 4). */
	private static final java.util.Set<String> expiredSessions = ConcurrentHashMap.newKeySet();

	/** A test's call: the session expires, as a server's session does after a while. */
	public static void expireSession(String sessionId) {
		expiredSessions.add(sessionId);
	}

	public void register(final StubServer server) {
		try {
			for (String line : lines(server.data("account-purchase/accounts.txt"))) {
				String[] fields = line.split("\\s+");
				accounts.put(fields[0].toLowerCase(), new String[] { fields[1], fields[2] });
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.handle("Service/Api.ashx", null, request -> "1017".equals(request.param("act")) ? userInfo(request) : login(request));
		server.handle("Service/GetResourceData.aspx", "604", this::registerAccount);
		server.handle("Service/GetResourceData.aspx", "6044", request -> userName(freeUserName()));
		server.handle("Service/GetResourceData.aspx", "6045", request -> userName(devices.get(String.valueOf(request.param("mobilekey")))));
		server.handle("Service/ScoreDataService.aspx", null, request -> xml(0, "", ""));
		server.handle("iphonenovel/Logout.aspx", null, request -> xml(0, "", ""));
		server.handle("service/NovelPay.aspx", "1001", request -> purchase(server, request));
		server.handle("service/NovelPay.aspx", "1006", request -> chapterIds());
		server.handle("service/PandaCoinPay.aspx", null, request -> purchase(server, request));
		server.handle("Service/UserCenter.aspx", null, request -> userCenter(server, request));
		server.handle("service/AutoBuy.aspx", "1", this::autoBuyState);
		server.handle("service/AutoBuy.aspx", "2", this::setAutoBuy);
		server.handle("purchase/chapter.zip", null, request -> zip(server.data("account-purchase/chapter.txt")));
	}

	private Reply login(Request request) throws IOException {
		if (!"6010".equals(request.param("act"))) {
			return Reply.notFound();
		}
		String name = String.valueOf(request.param("username")).toLowerCase();
		String[] account = accounts.get(name);
		String password = decode(request.param("password"));
		if (account == null || !account[0].equals(password)) {
			return Reply.bytes(StoreEngine.encode(10001, "wrong user name or password", null, ""));
		}
		devices.put(String.valueOf(request.param("mobilekey")), name);
		String session = UUID.randomUUID().toString().replace("-", "");
		String token = UUID.randomUUID().toString().replace("-", "");
		loginTokens.put(token, name);
		sessions.put(session, token);
		return Reply.bytes(StoreEngine.encode(10000, "", Arrays.asList("i 1", "[", "s 6010", "s 1", "i 0", "s " + session,
				"s " + account[1], "s " + token, "]"), ""));
	}

	/**
	 * act=1017, the pay centre's request for the signed-in account (RequestUserInfoUrl): a flagged reply in the
	 * pay SDK's layout (ResponseReader: big-endian; action, application, result, message, flag, data length),
	 * its data one session record: nick name, an empty string and 0 (which the SDK skips), the login token, the
	 * user name, the expiry time and the login flag.
	 */
	private Reply userInfo(Request request) throws IOException {
		String token = sessions.get(String.valueOf(request.param("sessionid")));
		String name = accountOfToken(token);
		ByteArrayOutputStream recordBytes = new ByteArrayOutputStream();
		java.io.DataOutputStream record = new java.io.DataOutputStream(recordBytes);
		if (name != null) {
			for (Object field : new Object[] { accounts.get(name)[1], "", 0, token, name, 0L, 1 }) {
				if (field instanceof String) {
					byte[] text = ((String) field).getBytes(StandardCharsets.UTF_8);
					record.writeInt(text.length);
					record.write(text);
				} else if (field instanceof Long) {
					record.writeLong((Long) field);
				} else {
					record.writeInt((Integer) field);
				}
			}
		}
		byte[] fields = recordBytes.toByteArray();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		java.io.DataOutputStream reply = new java.io.DataOutputStream(bytes);
		byte[] message = (name == null ? "not signed in" : "").getBytes(StandardCharsets.UTF_8);
		reply.writeInt(1017);
		reply.writeInt(0);
		reply.writeInt(name == null ? 1 : 0);
		reply.writeInt(message.length);
		reply.write(message);
		reply.writeByte(1);
		reply.writeInt(name == null ? 0 : fields.length + 8);
		if (name != null) {
			reply.writeInt(1);
			reply.writeInt(fields.length);
			reply.write(fields);
		}
		return Reply.bytes(bytes.toByteArray());
	}

	private Reply registerAccount(Request request) {
		String name = request.param("username");
		String password = decode(request.param("password"));
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
			return xml(1, "user name and password are needed", "");
		}
		if (accounts.putIfAbsent(name.toLowerCase(), new String[] { password, name }) != null) {
			return xml(2, "the user name is taken", "");
		}
		return xml(0, "", "<item><username>" + name + "</username></item>");
	}

	private String freeUserName() {
		int number = accounts.size() + 1;
		while (accounts.containsKey("reader" + number)) {
			number++;
		}
		return "reader" + number;
	}

	private Reply userName(String name) {
		if (name == null) {
			return xml(1, "no account", "");
		}
		return xml(0, "", "<item><UserName>" + name + "</UserName></item>");
	}

	/** Unpaid: the recharge offer. Paid (a test's call): the item's download. */
	private Reply purchase(StubServer server, Request request) throws IOException {
		if (expiredSessions.contains(String.valueOf(request.param("sessionid")))) {
			return xml(4, "session expired", "");
		}
		if (!purchasesPaid) {
			StringBuilder items = new StringBuilder();
			for (String line : lines(server.data("account-purchase/payitems.txt"))) {
				String[] fields = line.split("\\|", -1);
				items.append("<payitem acttype=\"").append(fields[0]).append("\" title=\"").append(fields[1])
						.append("\" href=\"").append(fields[2].replace("$BASE", server.baseUrl())).append("\" src=\"\" islastpay=\"0\"/>");
			}
			return Reply.xml("<root><resultState><code>10</code><description>balance too low</description></resultState>"
					+ "<data iserror=\"1\"><item><headtitle>Balance too low</headtitle><toptip>Recharge to buy this item</toptip>"
					+ "<bottomtip></bottomtip><paylist>" + items + "</paylist></item></data></root>");
		}
		if ("1002".equals(request.param("qt"))) {
			return sumPrice(server, request);
		}
		if ("1003".equals(request.param("qt"))) {
			// A batch: the body is the gzipped item list <data><i>id</i>...</data>; each id gets its download.
			StringBuilder items = new StringBuilder();
			int count = 0;
			java.util.regex.Matcher ids = java.util.regex.Pattern.compile("<i>([^<]*)</i>").matcher(
					new String(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(request.body)).readAllBytes(), StandardCharsets.UTF_8));
			while (ids.find()) {
				synchronized (boughtChapters) {
					boughtChapters.add(ids.group(1));
				}
				count++;
				items.append("<item id=\"").append(ids.group(1)).append("\"><downloadUrl>").append(server.baseUrl()).append("purchase/chapter.zip</downloadUrl></item>");
			}
			return Reply.xml("<root><resultState><code>0</code><description></description></resultState><data downloadcount=\""
					+ count + "\" message=\"\">" + items + "</data></root>");
		}
		String id = request.param("itemid") != null ? request.param("itemid") : request.param("id");
		synchronized (boughtChapters) {
			boughtChapters.add(String.valueOf(id));
		}
		return xml(0, "", "<item><downloadUrl>" + server.baseUrl() + "purchase/chapter.zip</downloadUrl><type>6</type>"
				+ "<returnmsg>bought</returnmsg><message>bought</message><hrefurl></hrefurl></item>");
	}

	/**
	 * The sum price of a batch (qt=1002, the posted items as for 1003), nothing bought: the items priced from
	 * store-screens' catalog (item id &lt;bookid&gt;_&lt;n&gt;). A price to confirm goes in hrefurl, the text the app's prompt shows.
	 */
	private Reply sumPrice(StubServer server, Request request) throws IOException {
		java.util.regex.Matcher ids = java.util.regex.Pattern.compile("<i>([^_<]*)_([0-9]+)</i>").matcher(
				new String(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(request.body)).readAllBytes(), StandardCharsets.UTF_8));
		int count = 0;
		int price = 0;
		while (ids.find()) {
			File catalog = server.data("store-screens/books/" + ids.group(1).replaceAll("[^A-Za-z0-9_]", "") + "/catalog.txt");
			List<String> chapters = catalog.isFile() ? lines(catalog) : new ArrayList<String>();
			int number = Integer.parseInt(ids.group(2));
			if (number <= chapters.size()) {
				count++;
				price += Integer.parseInt(chapters.get(number - 1).split("\\|", -1)[2]);
			}
		}
		String confirm = price == 0 ? "" : "Buy " + count + " chapter(s) for " + price + " coins?";
		return xml(0, "", "<item><message></message><hrefurl>" + confirm + "</hrefurl></item>");
	}

	/** The bought chapter as the reader fetches it: a zip of one entry. */
	private static Reply zip(File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
			zip.closeEntry();
		}
		return new Reply(200, "application/zip", bytes.toByteArray());
	}

	private Reply userCenter(StubServer server, Request request) throws IOException {
		String page = request.param("qt") != null ? request.param("qt") : request.param("code");
		File file = server.data("account-purchase/usercenter/" + String.valueOf(page).replaceAll("[^0-9A-Za-z]", "") + ".txt");
		String session = request.param("sessionid");
		if (session == null || session.isEmpty()) {
			return Reply.bytes(StoreEngine.encode(10002, "not signed in", null, ""));
		}
		if (!file.isFile()) {
			return Reply.bytes(StoreEngine.encode(10001, "no such page", null, ""));
		}
		return Reply.bytes(StoreEngine.encode(10000, "", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8), server.baseUrl()));
	}

	/** The auto-buy state of the book (NdSaleData, no sale offers): 1 on, 0 off. */
	private Reply autoBuyState(Request request) {
		return Reply.bytes(StoreEngine.encode(10000, "", Arrays.asList("i 1", "[", "s 0", "s autobuy", "i 0", "i 0",
				"i " + (autoBuyBooks.contains(request.param("id")) ? 1 : 0), "]"), ""));
	}

	/** The auto-buy setting of a book (readuserdo, NdActionData): statetype 1 on, 0 off. */
	private Reply setAutoBuy(Request request) {
		if ("1".equals(request.param("statetype"))) {
			autoBuyBooks.add(String.valueOf(request.param("id")));
		} else {
			autoBuyBooks.remove(request.param("id"));
		}
		return Reply.bytes(StoreEngine.encode(10000, "", Arrays.asList("i 1", "[", "s 0", "s autobuy", "i 0", "s Done", "i 0", "l 0",
				"s 0", "i 0", "]"), ""));
	}

	/** Whether auto-buy is set for a book. */
	public static boolean isAutoBuy(String bookId) {
		return autoBuyBooks.contains(bookId);
	}

	private Reply chapterIds() {
		StringBuilder xml = new StringBuilder("<root><code>0</code>");
		synchronized (boughtChapters) {
			for (String id : purchasesPaid ? boughtChapters : new ArrayList<String>()) {
				xml.append("<chapterid>").append(id).append("</chapterid>");
			}
		}
		return Reply.xml(xml.append("</root>").toString());
	}

	private static Reply xml(int code, String error, String data) {
		return Reply.xml("<root><resultState><code>" + code + "</code><description>" + error + "</description><errorList>"
				+ (error.isEmpty() ? "" : "<error>" + error + "</error>") + "</errorList></resultState><data>" + data + "</data></root>");
	}

	/** The app's password encoding read back: hex, AES with the key's SHA-256, zero-filled. */
	static String decode(String hex) {
		if (hex == null || hex.isEmpty() || hex.length() % 32 != 0) {
			return null;
		}
		try {
			byte[] coded = new byte[hex.length() / 2];
			for (int i = 0; i < coded.length; i++) {
				coded[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			byte[] secret = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("n7=7=7d".getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
			byte[] plain = cipher.doFinal(coded);
			int end = plain.length;
			while (end > 0 && plain[end - 1] == 0) {
				end--;
			}
			return new String(plain, 0, end, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static List<String> lines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				lines.add(line.trim());
			}
		}
		return lines;
	}
}
