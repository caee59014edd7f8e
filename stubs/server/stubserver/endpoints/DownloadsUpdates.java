package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.File;
import java.io.IOException;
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
 */
public final class DownloadsUpdates implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("Service/PandaPlugInCenter.aspx", "1001", request -> plugIns(server, null));
		server.handle("Service/PandaPlugInCenter.aspx", "1002", request -> plugIns(server, request));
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
