package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

/** J1: the hub opens on its font tab; BACK, here from the "other" tab, writes the default schemes and closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingTest {

	@Test
	public void hubOpensOnFontTabAndBackWritesDefaultSchemes() {
		Setting hub = SettingHub.open();
		assertTrue(String.valueOf(hub.getLocalActivityManager().getActivity("Module1")), hub.getLocalActivityManager().getActivity("Module1") instanceof ColorSetting);

		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		ShadowLooper.idleMainLooper();
		SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
		assertTrue(hub.isFinishing());
		File[] schemes = new File(StorageUtils.resolvePath("SettingScheme/")).listFiles();
		assertTrue(schemes != null && schemes.length > 0);
	}
}
