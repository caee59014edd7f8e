package com.nd.android.smartupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.update.UpdateCheckTest;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * "check update" on the About screen also asks the smart update's server, so the update dialog
 * offers the assistant (the app-store helper); with it ticked, "update" goes the helper's way: without
 * the helper the app downloads the helper's package and hands it to the installer; with a helper that
 * has no update service the market's page of this app opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SmartUpdateTest {

	/** From the start, the update dialog's assistant ticked and "update" tapped: the dialog that follows. */
	private static Dialog assistedUpdate() throws Exception {
		UpdateCheckTest.checkFromAbout();
		Dialog dialog = UpdateCheckTest.updateDialog();
		View assist = dialog.findViewById(R.id.check_assist);
		assertTrue("the smart update answered", assist.isShown());
		Taps.tap(assist);
		Taps.tap(dialog.findViewById(R.id.button1));
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void withoutTheHelperItsPackageIsDownloadedAndInstalled() throws Exception {
		Taps.tap(assistedUpdate().findViewById(R.id.button1));
		Application app = RuntimeEnvironment.getApplication();
		Intent install = null;
		for (int i = 0; i < 300 && install == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			install = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(StubServer.get().data("downloads-updates/assistant.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aHelperWithoutItsServiceOpensTheMarketPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo helper = new PackageInfo();
		helper.packageName = "com.dragon.android.pandaspace";
		helper.versionCode = 45;
		shadowOf(app.getPackageManager()).installPackage(helper);
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "market.app";
		store.activityInfo.name = "market.app.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);

		Taps.tap(assistedUpdate().findViewById(R.id.button1));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
	}
}
