package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the hub opens on its font tab; BACK writes the default schemes. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void hubOpensOnFontTabAndBackWritesDefaultSchemes() {
		Setting hub = SettingHub.open();
		assertTrue(String.valueOf(hub.getLocalActivityManager().getActivity("Module1")), hub.getLocalActivityManager().getActivity("Module1") instanceof ColorSetting);

		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		File[] schemes = new File(StorageUtils.resolvePath("SettingScheme/")).listFiles();
		assertTrue(schemes != null && schemes.length > 0);
	}
}
