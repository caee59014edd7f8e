package stubserver;

import android.os.Environment;

import com.elvedor.android.protocol.base.ProtocolConst;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Points the app at the stand-in server through the setting the app reads for this,
 * &lt;root&gt;/ConfigureForQA.xml (QaConfig: host, sync, recharge and 3G heads; the come-back reminder
 * keeps its three days; the update checks ask as the installed version, the manifest's versionName), on mounted external storage, and the analytics, pay and speech SDKs' and the location service's hosts at it; gives Robolectric's media player the app's raw sounds. Call it before the Application is created (tests: @LazyApplication(LazyLoad.ON), then
 * RuntimeEnvironment.getApplication()).
 */
public final class AppHost {
	private AppHost() {
	}

	/** Whether this JVM's phone memory was emptied (see pointAppAtStandIn). */
	private static boolean phoneMemoryEmptied;

	public static StubServer pointAppAtStandIn() throws IOException {
		StubServer server = StubServer.get();
		// Each test JVM stands for a new install: the phone memory that its fork's earlier JVMs left
		// (ANDROID_DATA) goes, so nothing cached there names an earlier JVM's stand-in port.
		String phoneMemory = System.getenv("ANDROID_DATA");
		if (!phoneMemoryEmptied && phoneMemory != null && new File(phoneMemory).exists()) {
			try (Stream<Path> paths = Files.walk(new File(phoneMemory).toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		phoneMemoryEmptied = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File config = new File(StorageUtils.externalDir + rootPath(), "ConfigureForQA.xml");
		config.getParentFile().mkdirs();
		String url = server.baseUrl();
		Files.write(config.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n"
				+ "  <host>" + url + "</host>\n"
				+ "  <syncHead>" + url + "</syncHead>\n"
				+ "  <rechargeHead>" + url + "</rechargeHead>\n"
				+ "  <panda3g_head>" + url + "</panda3g_head>\n"
				+ "  <notification>259200</notification>\n"
				+ "  <VersionForUpdateTest>" + versionName() + "</VersionForUpdateTest>\n"
				+ "</config>\n").getBytes(StandardCharsets.UTF_8));
		// The analytics SDK's own host setting (the app reads none for it).
		com.nd.analytics.core.AppConfig.serverUrl = url + "Service/Analytics.ashx";
		// The shake share's location service, a constant of the app (the app reads no setting for it).
		com.nd.android.pandareader.shakeshare.LocationTracker.serviceUrl = url + "loc/json";
		// The pay SDK's own server root, a constant of the SDK (its binary requests and its signed init).
		String payRoot = url + "i91pay/";
		ProtocolConst.SERVER_URL = ProtocolConst.SERVER_URL.replace(ProtocolConst.SERVER_ROOT, payRoot);
		ProtocolConst.REQUEST_FORMAT = ProtocolConst.REQUEST_FORMAT.replace(ProtocolConst.SERVER_ROOT, payRoot);
		ProtocolConst.SERVER_ROOT = payRoot;
		// The speech SDK's own download address of the speech service app (SpeechUtility.getComponentUrl).
		System.setProperty("iflytek.component.url", url + "speech/SpeechService.apk");
		// The phone's audio device: the app's raw sounds (MediaPlayer.create(context, R.raw.x)) play for their length and end.
		for (File sound : new File(System.getProperty("user.dir"), "src/main/res/raw").listFiles((dir, name) -> name.endsWith(".wav"))) {
			String name = sound.getName().substring(0, sound.getName().length() - 4);
			try {
				AudioFileFormat format = AudioSystem.getAudioFileFormat(sound);
				int id = com.nd.android.wscc.R.raw.class.getField(name).getInt(null);
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + com.nd.android.wscc.R.class.getPackage().getName() + "/" + id),
						new ShadowMediaPlayer.MediaInfo((int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate()), 0));
			} catch (UnsupportedAudioFileException | ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Each test's start stands for a new process: the app reads its QA setting afresh.
		try {
			Field instance = QaConfig.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
			// ...and its repeat guard (no second tap on a view within its interval) holds no taps yet.
			Class<?> guard = com.nd.android.pandareader.util.ViewActionRepeatController.class;
			Field key = guard.getDeclaredField("actionKey");
			key.setAccessible(true);
			synchronized (key.get(null)) {
				instance = guard.getDeclaredField("instance");
				instance.setAccessible(true);
				if (instance.get(null) != null) {
					Field records = guard.getDeclaredField("records");
					records.setAccessible(true);
					((java.util.List<?>) records.get(instance.get(null))).clear();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// ...and its first-run mark afresh (InitPrefs keeps the value it read: an earlier test's later
		// start would make this test's first start a later start, with the start-up ad an earlier test left).
		com.nd.android.pandareaderlib.log.InitPrefs.initialValue = null;
		return server;
	}

	/** path_root of the app's adapt_config.xml asset. */
	private static String rootPath() throws IOException {
		String text = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "src/main/assets/adapt_config.xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher matcher = Pattern.compile("<path_root>([^<]*)</path_root>").matcher(text);
		return matcher.find() ? matcher.group(1).trim() : "";
	}

	/** android:versionName of the app's manifest, the installed version. */
	private static String versionName() throws IOException {
		String text = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "src/main/AndroidManifest.xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher matcher = Pattern.compile("android:versionName=\"([^\"]*)\"").matcher(text);
		return matcher.find() ? matcher.group(1) : "";
	}
}
