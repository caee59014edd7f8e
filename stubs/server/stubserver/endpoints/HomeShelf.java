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
 * (resultState/code, data/Count).
 */
public final class HomeShelf implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("service/bookshelfservice.aspx", "1001", request -> bookCount(server));
	}

	private Reply bookCount(StubServer server) throws IOException {
		List<String> lines = Files.readAllLines(server.data("home-shelf/remote_shelf.txt").toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
		return Reply.xml("<root><resultState><code>0</code></resultState><data><Count>" + lines.size()
				+ "</Count></data></root>");
	}
}
