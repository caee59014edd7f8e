package stubserver.endpoints;

import stubserver.StubServer;
import stubserver.StubServer.Reply;

import java.io.File;
import java.nio.file.Files;

/**
 * Part speech: the speech SDK's download address of the speech service app
 * (com.iflytek.speech.SpeechUtility.getComponentUrl, which AppHost points here):
 * speech/SpeechService.apk answers data/speech/SpeechService.apk.
 */
public final class Speech implements StubServer.Endpoints {

	public void register(final StubServer server) {
		server.handle("speech/SpeechService.apk", null, request -> {
			File file = server.data("speech/SpeechService.apk");
			return file.isFile() ? Reply.bytes(Files.readAllBytes(file.toPath())) : Reply.notFound();
		});
	}
}
