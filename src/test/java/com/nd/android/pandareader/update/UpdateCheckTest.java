package com.nd.android.pandareader.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.AboutActivity;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * J7 (with J1, J2): "check update" on the About screen (side menu) asks the update server, shows the
 * newer release's note in the update dialog, and "update" opens the download panel, whose download
 * service fetches the package and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpdateCheckTest {

	@Test
	public void checkOffersNewerReleaseAndUpdateOpensItsDownload() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		View window = home.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		int about = menu.getAdapter().getCount() - 1;
		menu.setSelection(about);
		PandareaderTest.frames(home, () -> menu.getChildAt(about - menu.getFirstVisiblePosition()) != null
				&& menu.getChildAt(about - menu.getFirstVisiblePosition()).isShown(), 20);
		Taps.tap(menu.getChildAt(about - menu.getFirstVisiblePosition()));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		Taps.tap(aboutScreen.findViewById(R.id.check_update_button));

		Dialog dialog = null;
		for (int i = 0; i < 300 && dialog == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Dialog latest = ShadowDialog.getLatestDialog();
			dialog = latest != null && latest.isShowing() && latest.findViewById(R.id.detail) != null ? latest : null;
			Thread.sleep(20);
		}
		assertNotNull("update dialog", dialog);
		assertEquals("Version 9.9.9: faster page turns.", ((TextView) dialog.findViewById(R.id.detail)).getText().toString());

		Taps.tap(dialog.findViewById(R.id.button1));
		Intent panel = shadowOf(aboutScreen).getNextStartedActivity();
		assertEquals(DownloadPanel.class.getName(), panel.getComponent().getClassName());
		// the panel binds the download service, which fetches the package to the card and, as the
		// prompt marked it "install at once", hands it to the installer
		DownloadData data = panel.getParcelableExtra("download_data");
		assertEquals(StubServer.get().baseUrl() + "files/reader-9.9.9.apk", data.getMimeType());
		Robolectric.buildActivity(DownloadPanel.class, panel).setup();
		Intent install = null;
		for (int i = 0; i < 300 && install == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		assertEquals("reader-9.9.9.apk", saved.getName());
		assertArrayEquals(Files.readAllBytes(StubServer.get().data("core/files/reader-9.9.9.apk").toPath()), Files.readAllBytes(saved.toPath()));
	}
}
