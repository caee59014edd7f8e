package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.home.PandareaderTest;

import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

/**
 * J1: the hub opens on its font tab; BACK, here from the "other" tab, writes the default schemes and closes it.
 * Issue 106: its back button, title, tabs and rows read on their faces (4.5:1 or more), the selected tab in its own colour.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hubOpensOnFontTabAndBackWritesDefaultSchemes() {
		Setting hub = SettingHub.open();
		assertTrue(String.valueOf(hub.getLocalActivityManager().getActivity("Module1")), hub.getLocalActivityManager().getActivity("Module1") instanceof ColorSetting);
		TextView back = hub.findViewById(R.id.common_back);
		reads(back, ((BitmapDrawable) back.getBackground().getCurrent()).getBitmap().getPixel(0, 0));
		View window = hub.getWindow().getDecorView();
		for (int text : new int[] {R.string.common_label_setting, R.string.font, R.string.other, R.string.label_theme_assist}) {
			reads(PandareaderTest.text(window, hub.getString(text)), 0);
		}
		int font = ((TextView) hub.findViewById(R.id.setting_view_teb_font)).getCurrentTextColor();
		org.junit.Assert.assertNotEquals(font, ((TextView) hub.findViewById(R.id.setting_view_teb_other)).getCurrentTextColor());

		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		ShadowLooper.idleMainLooper();
		reads(PandareaderTest.text(window, hub.getString(R.string.screen_orientation)), 0);
		SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
		assertTrue(hub.isFinishing());
		File[] schemes = new File(StorageUtils.resolvePath("SettingScheme/")).listFiles();
		assertTrue(schemes != null && schemes.length > 0);
	}

	/** The text reads at 4.5:1 or more on the given face, or (0) on the colour face behind it. */
	private static void reads(View text, int face) {
		float ratio = PandareaderTest.contrast(((TextView) text).getCurrentTextColor(), face != 0 ? face : PandareaderTest.face(text));
		assertTrue(((TextView) text).getText() + " " + ratio, ratio >= 4.5f);
	}
}
