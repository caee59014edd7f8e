package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part downloads-updates: the plug-in centre on Service/PandaPlugInCenter.aspx, in the NdData wire
 * form NdPlugInData reads (StoreEngine.encode). qt=1001 lists every plug-in of
 * data/downloads-updates/plugins/ (one file a plug-in, named by its type); qt=1002 answers only the
 * one of the type parameter, or the common error code when there is none.
 * ResUpdater/request.ashx?domain=checkbookupdate: the app's update check (XML status/code,
 * data/returndata/filelist/file and content) offers the release of update.txt when it is newer than
 * the version asked about (with the app it names to go along, a fourth line), else answers with no
 * file (already the latest).
 * The smart update's servers: service.ashx?act=208 (a form post installedSofts=package,code,name,md5)
 * answers in JSON a whole package of the release (Result[0] fincSize 0, fsize its size) when update.txt
 * is newer than the installed name, else an empty Result; stat.ashx?act=110 is the app-store
 * helper's package, assistant.apk.
 */
public final class DownloadsUpdates implements StubServer.Endpoints {
	/** The release file of data/downloads-updates the update checks answer from (a test may name another). */
	public static String releaseData = "update.txt";

	public void register(final StubServer server) {
		server.handle("Service/PandaPlugInCenter.aspx", "1001", request -> plugIns(server, null));
		server.handle("Service/PandaPlugInCenter.aspx", "1002", request -> plugIns(server, request));
		server.handle("ResUpdater/request.ashx", null, request -> update(server, request));
		server.handle("service.ashx", null, request -> smartUpdate(server, request));
		server.handle("stat.ashx", null, request -> "110".equals(request.param("act"))
				? Reply.bytes(Files.readAllBytes(server.data("downloads-updates/assistant.apk").toPath())) : Reply.notFound());
	}

	private Reply smartUpdate(StubServer server, Request request) throws IOException {
		if (!"208".equals(request.param("act"))) {
			return Reply.notFound();
		}
		String[] installed = URLDecoder.decode(new String(request.body, StandardCharsets.UTF_8), "UTF-8")
				.replaceFirst("^installedSofts=", "").split(",");
		List<String> release = release(server);
		String result = installed.length < 3 || !newer(release.get(0), installed[2]) ? "" : "{\"fincSize\":0,\"fsize\":"
				+ server.data("core/" + release.get(1).trim()).length() + "}";
		return new Reply(200, "application/json", ("{\"Result\":[" + result + "]}").getBytes(StandardCharsets.UTF_8));
	}

	/** update.txt: the latest version, the path of its package on this server, the release note. */
	private static List<String> release(StubServer server) throws IOException {
		List<String> release = Files.readAllLines(server.data("downloads-updates/" + releaseData).toPath(), StandardCharsets.UTF_8);
		release.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
		return release;
	}

	/** Whether version latest is above version asked, number by number. */
	private static boolean newer(String latest, String asked) {
		String[] a = latest.trim().split("\\."), b = asked.trim().split("\\.");
		int order = 0;
		for (int i = 0; order == 0 && i < Math.max(a.length, b.length); i++) {
			order = Integer.compare(number(a, i), number(b, i));
		}
		return order > 0;
	}

	private Reply update(StubServer server, Request request) throws IOException {
		List<String> release = release(server);
		if (!"checkbookupdate".equals(request.param("domain"))) {
			return Reply.xml("<root><status><code>1</code></status></root>");
		}
		String current = request.param("version") == null ? "" : request.param("version");
		String data = !newer(release.get(0), current) ? "" : "<filelist><file>" + server.baseUrl() + release.get(1).trim() + "</file></filelist><content>"
				+ release.get(2).trim() + "</content>" + attachment(server, release);
		return Reply.xml("<root><status><code>0</code></status><data><returndata>" + data + "</returndata></data></root>");
	}

	/** The release's attached app (a fourth line id|package|version|name|description|link|checked), if any. */
	private static String attachment(StubServer server, List<String> release) {
		if (release.size() < 4) {
			return "";
		}
		String[] field = release.get(3).replace("$BASE", server.baseUrl()).split("\\|");
		return "<attachments><attachment><id>" + field[0] + "</id><package>" + field[1] + "</package><version>" + field[2]
				+ "</version><name>" + field[3] + "</name><description>" + field[4] + "</description><link>" + field[5]
				+ "</link><checked>" + field[6] + "</checked></attachment></attachments>";
	}

	private static int number(String[] parts, int index) {
		return index < parts.length && parts[index].trim().matches("\\d+") ? Integer.parseInt(parts[index].trim()) : 0;
	}

	private Reply plugIns(StubServer server, Request request) throws IOException {
		File[] files = server.data("downloads-updates/plugins").listFiles();
		Arrays.sort(files);
		List<String> records = new ArrayList<String>();
		int count = 0;
		for (File file : files) {
			String type = file.getName().replaceFirst("\\.txt$", "");
			if (request == null || type.equals(String.valueOf(request.param("type")).trim())) {
				records.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
				count++;
			}
		}
		if (count == 0) {
			return Reply.bytes(StoreEngine.encode(10001, "no such plug-in", null, server.baseUrl()));
		}
		List<String> lines = new ArrayList<String>(Arrays.asList("i 1", "[", "i 1", "i 1", "s $BASE", "i " + count));
		lines.addAll(records);
		lines.add("]");
		return Reply.bytes(StoreEngine.encode(10000, "", lines, server.baseUrl()));
	}
}
