package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Part home-shelf: the account tab's book count (service/bookshelfservice.aspx?qt=1001) answers
 * how many books data/home-shelf/remote_shelf.txt lists, in the XML that BookCountTask reads
 * (resultState/code, data/Count). The push server: the recommended app (Service/PushApp.aspx, the
 * XML of data/home-shelf/push_app.xml) and the periodic message after the last one seen
 * (Service/PushMessage.aspx?id=, the first of data/home-shelf/push_message.txt's messages in StoreEngine's record form with a
 * higher id; with none, result 10001 and no record).
 * The start-up ad that the store configuration's pandainitadvurl names (Service/StartAd.ashx,
 * data/home-shelf/start_ad.txt in the same form; its picture is store-engine's img/start_ad.png).
 */
public final class HomeShelf implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("service/bookshelfservice.aspx", "1001", request -> bookCount(server));
		server.handle("Service/PushApp.aspx", null, request -> Reply.xml(new String(
				Files.readAllBytes(server.data("home-shelf/push_app.xml").toPath()), StandardCharsets.UTF_8)
				.replace("$BASE", server.baseUrl())));
		server.handle("Service/PushMessage.aspx", null, request -> pushMessage(server, request));
		server.handle("Service/StartAd.ashx", null, request -> Reply.bytes(StoreEngine.encode(10000, "",
				Files.readAllLines(server.data("home-shelf/start_ad.txt").toPath(), StandardCharsets.UTF_8), server.baseUrl())));
	}

	private Reply pushMessage(StubServer server, StubServer.Request request) throws IOException {
		List<String> lines = Files.readAllLines(server.data("home-shelf/push_message.txt").toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
		String lastSeen = request.param("id");
		// the messages one after another (each "i 1" and its record); the first with a higher id than the last seen
		for (int start = 0, end; start < lines.size(); start = end) {
			end = start + lines.subList(start, lines.size()).indexOf("]") + 2;
			long id = Long.parseLong(lines.get(start + 4).substring(2).trim());
			if (lastSeen == null || Long.parseLong(lastSeen.trim()) < id) {
				return Reply.bytes(StoreEngine.encode(10000, "", lines.subList(start, end), server.baseUrl()));
			}
		}
		return Reply.bytes(StoreEngine.encode(10001, "no new message", null, server.baseUrl()));
	}

	private Reply bookCount(StubServer server) throws IOException {
		List<String> lines = Files.readAllLines(server.data("home-shelf/remote_shelf.txt").toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
		return Reply.xml("<root><resultState><code>0</code></resultState><data><Count>" + lines.size()
				+ "</Count></data></root>");
	}
}
