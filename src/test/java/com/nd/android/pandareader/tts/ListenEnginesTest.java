package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.NewDownloadPanel;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;
import com.snda.tts.service.TtsService;
import com.snda.tts.service.TtsTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppHost;

/**
 * With the engines that are separately installed apps: chosen in the listen panel (the read-mode
 * item), the book is read through the installed app; a missing app is offered for install.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenEnginesTest {

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static ListenModeManager listenManager(Activity activity) {
		return ReflectionHelpers.getField(activity, "listenModeManager");
	}

	/** Starts listening from the reader's menu (online) and picks local reading in the listen panel. */
	static void listenLocally(Activity activity) throws InterruptedException {
		ListenModeManagerTest.listen(activity);
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadMode);
	}

	/** The guide's own confirm button, tapped. */
	static void confirmGuide() {
		Dialog guide = ShadowDialog.getLatestDialog();
		assertNotNull(guide);
		assertTrue(guide.isShowing());
		Taps.tap(guide.findViewById(R.id.button1));
	}

	@Test
	public void theTtsAppReadsTheBookPieceByPieceWhenInstalled() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		Application app = RuntimeEnvironment.getApplication();
		install("com.snda.tts.service");
		final List<String> spoken = new ArrayList<String>();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.snda.tts.service.TtsService").setPackage("com.snda.tts.service"),
				new ComponentName("com.snda.tts.service", "com.snda.tts.service.TtsService"),
				new TtsService(app) {
					@Override
					public int a(TtsTask task) {
						spoken.add(task.a);
						return super.a(task);
					}
				});
		listenLocally(activity);

		ListenModeManager manager = listenManager(activity);
		assertTrue(manager.currentPlayer instanceof TtsPlayer);
		assertEquals(0x01, PlayerPrefs.getPlayMode());
		// The app gets the page's text a piece at a time, the next when it reports the last done.
		ListenModeManagerTest.waitFor(() -> spoken.size() >= 3, activity);
		assertTrue(spoken.toString(), spoken.size() >= 3 && spoken.get(0).startsWith("第"));
		assertTrue(spoken.toString(), String.join("", spoken.subList(0, 3)).contains("句，读出来。"));
		assertEquals(1, manager.currentPlayer.getPlayState());
		assertEquals(activity.getString(R.string.label_pause),
				((TextView) activity.findViewById(R.id.read_play_txt)).getText().toString());

		// The panel's settings are the app's own screen (the panel is shown by a tap on the page once
		// the reading has turned past the first one).
		if (!activity.findViewById(R.id.LinearLayoutListener).isShown()) {
			Taps.tap(ListenModeManagerTest.textDraw(activity));
		}
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadSetting);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.snda.tts.service", "com.snda.tts.config.TtsConfig"), settings.getComponent());
		assertEquals(2, manager.currentPlayer.getPlayState());
	}

	@Test
	public void theSpeechServiceReadsTheBookWhenInstalled() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		install("com.iflytek.speechcloud");
		listenLocally(activity);

		ListenModeManager manager = listenManager(activity);
		assertTrue(manager.currentPlayer instanceof XunFeiPlayer);
		assertEquals(0x101, PlayerPrefs.getPlayMode());
		XunFeiPlayer player = (XunFeiPlayer) manager.currentPlayer;
		ListenModeManagerTest.waitFor(() -> player.synthesizer != null && !listenManager(activity).activity.isWaiting(), activity);
		assertEquals(1, player.getPlayState());
		String first = player.getTextSource().text.toString();
		assertTrue(first, first.contains("句"));
		// When the service has spoken the piece the reader hands it the text that follows.
		ListenModeManagerTest.waitFor(() -> !player.getTextSource().text.toString().equals(first), activity);
		String next = player.getTextSource().text.toString();
		assertTrue(next, next.contains("句") && !next.equals(first));
		assertEquals(1, player.getPlayState());
	}

	/** The speech service app missing: its guide downloads it, or installs the copy on the card. */
	@Test
	public void aMissingSpeechServiceIsDownloadedOrInstalledFromTheCard() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		listenLocally(activity);

		// Local reading is refused: online reading stays, and the guide offers the engine.
		assertEquals(0, PlayerPrefs.getPlayMode() & 0xFF);
		application.clearNextStartedActivities();
		confirmGuide();
		Intent panel = application.getNextStartedActivity();
		assertEquals(NewDownloadPanel.class.getName(), panel.getComponent().getClassName());
		DownloadData download = panel.getParcelableExtra("download_data");
		assertEquals(AppHost.pointAppAtStandIn().baseUrl() + "speech/SpeechService.apk", download.getSourceUrl());

		File engine = new File(PlayerPrefs.getEnginePath());
		engine.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(engine)) {
			out.write(new byte[] {'P', 'K', 3, 4});
		}
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadMode);
		confirmGuide();
		Intent installer = application.getNextStartedActivity();
		assertNotNull(installer);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(engine.getAbsolutePath(), installer.getData().getPath());
		assertTrue(listenManager(activity).pendingModeClick);
	}

	@Test
	public void aRemovedTtsAppIsFetchedFromThePlugInCentre() throws Exception {
		// A signed-in user (the plug-in centre answers no other).
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
		Activity activity = ListenModeManagerTest.openBook();
		// The TTS app was there when listening began (its engine is the local one) and is removed
		// before local reading is picked.
		install("com.snda.tts.service");
		ListenModeManagerTest.listen(activity);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.snda.tts.service");
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadMode);
		assertEquals(0, PlayerPrefs.getPlayMode() & 0xFF);
		confirmGuide();

		// The listen plug-in's entry comes from the plug-in centre and its download panel opens; the
		// panel shows the plug-in's download to its end and closes.
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		ListenModeManagerTest.waitFor(() -> application.peekNextStartedActivity() != null, activity);
		Intent panel = application.getNextStartedActivity();
		assertNotNull(panel);
		assertEquals(NewDownloadPanel.class.getName(), panel.getComponent().getClassName());
		DownloadData download = panel.getParcelableExtra("download_data");
		assertEquals(AppHost.pointAppAtStandIn().baseUrl() + "files/listen.apk", download.getSourceUrl());
		NewDownloadPanel screen = Robolectric.buildActivity(NewDownloadPanel.class, panel).setup().get();
		ListenModeManagerTest.waitFor(screen::isFinishing, screen);
		assertEquals("100.0%", ((TextView) screen.findViewById(R.id.progresstext)).getText().toString());
	}
}
