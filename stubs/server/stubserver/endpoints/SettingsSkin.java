package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Part settings-skin: the colour scheme list (GetResourceData.aspx?mt=4&qt=1001) names every
 * NAME.zip of data/settings-skin/colorscheme/ with its preview NAME.png; colorscheme/FILE serves
 * those files. The font screen's list (PandaPlugInCenter.aspx?qt=1001&type=2, the plug-in centre's
 * path, which downloads-updates answers for every other request) is fonts/fonts.txt in StoreEngine's
 * record text form; fonts/FILE serves the free fonts' archives. A font for sale has no download
 * address: only its purchase (account-purchase's stand-in, unpaid) could give one.
 */
public final class SettingsSkin implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("Service/GetResourceData.aspx", "1001", request -> schemeList(server, request));
		server.handlePrefix("colorscheme/", request -> file(server, request));
		final Handler plugIns = server.handler("Service/PandaPlugInCenter.aspx", "1001");
		server.handle("Service/PandaPlugInCenter.aspx", "1001", request -> "2".equals(request.param("type")) ? fonts(server)
				: plugIns == null ? Reply.notFound() : plugIns.handle(request));
		server.handlePrefix("fonts/", request -> file(server, request));
	}

	private Reply fonts(StubServer server) throws IOException {
		return Reply.bytes(StoreEngine.encode(10000, "",
				Files.readAllLines(server.data("settings-skin/fonts/fonts.txt").toPath(), StandardCharsets.UTF_8), server.baseUrl()));
	}

	private Reply schemeList(StubServer server, Request request) {
		if (!"4".equals(request.param("mt"))) {
			return Reply.xml("<root><resultState><code>1</code></resultState></root>");
		}
		File[] zips = server.data("settings-skin/colorscheme").listFiles((dir, name) -> name.endsWith(".zip"));
		StringBuilder xml = new StringBuilder("<root><resultState><code>0</code></resultState><data>");
		if (zips != null) {
			Arrays.sort(zips);
			for (File zip : zips) {
				String name = zip.getName().substring(0, zip.getName().length() - 4);
				xml.append("<item><name>").append(name).append("</name><preview>").append(server.baseUrl())
						.append("colorscheme/").append(name).append(".png</preview><downloadurl>").append(server.baseUrl())
						.append("colorscheme/").append(zip.getName()).append("</downloadurl></item>");
			}
		}
		return Reply.xml(xml.append("</data></root>").toString());
	}

	private Reply file(StubServer server, Request request) throws IOException {
		File file = server.data("settings-skin/" + request.path);
		return file.isFile() ? Reply.bytes(Files.readAllBytes(file.toPath())) : Reply.notFound();
	}
}
