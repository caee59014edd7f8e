/*
 * Starts the colour scheme download screen directly and checks that its grid holds two schemes. It
 * then taps the first scheme, confirms the download dialog and polls until a finished or failed
 * toast shows. The test passes only on the finished toast together with a non-empty zip file on
 * storage.
 */
package com.nd.android.pandareader.setting.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.nd.android.pandareader.setting.ColorSchemeItem;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;

/**
 * The colour scheme download screen lists the stand-in's schemes and downloads the one picked.
 * No screen of the program starts it: it is started here as its manifest entry declares it.
 */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class ColorSchemeDownloadActivityTest {

	@Test
	public void schemesAreListedAndThePickedOneIsDownloaded() throws Exception {
		AppHost.pointAppAtStandIn();
		// Forces the lazily loaded application into being before the activity is built.
		RuntimeEnvironment.getApplication();
		ColorSchemeDownloadActivity screen = Robolectric.buildActivity(ColorSchemeDownloadActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.colorscheme_grid);
		assertEquals(2, grid.getAdapter().getCount());

		SettingHub.tapRow(grid, 0);
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), screen.getString(R.string.download));
		// The zip's path comes from the first scheme's name, the scheme tapped in row 0.
		ColorSchemeItem item = screen.schemes.get(0);
		File zip = new File(StorageUtils.resolvePath("/download/colorscheme/" + item.getName() + "/" + item.getName() + ".zip"));
		String end = screen.getString(R.string.download_end), fail = screen.getString(R.string.download_fail);
		// Polls up to 1500 times at 20 ms, about 30 seconds in all, idling the main looper each
		// time so the download's toast can post. It stops early on either toast.
		for (int i = 0; i < 1500 && !ShadowToast.showedToast(end) && !ShadowToast.showedToast(fail); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// A failure toast also ends the loop, so this tells the two outcomes apart.
		assertTrue(ShadowToast.showedToast(end));
		assertTrue(zip.length() > 0);
	}
}
