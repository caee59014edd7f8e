package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.PandareaderTest;

import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

/**
 * The hub opens on its font tab; BACK, here from the "other" tab, writes the default schemes and closes it.
 * Its back button, title, tabs and rows read on their faces (4.5:1 or more), the selected tab in its own colour.
 * The tabs keep their places, Font left of Other, on faces apart; the reading-UI screen's rows have words, their
 * boxes faces that change with a tap, its preview parts faces.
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
		reads(back, ownFace(back));
		View window = hub.getWindow().getDecorView();
		for (int text : new int[] {R.string.common_label_setting, R.string.label_theme_assist}) {
			reads(PandareaderTest.text(window, hub.getString(text)), 0);
		}
		int font = ((TextView) hub.findViewById(R.id.setting_view_teb_font)).getCurrentTextColor();
		org.junit.Assert.assertNotEquals(font, ((TextView) hub.findViewById(R.id.setting_view_teb_other)).getCurrentTextColor());
		tabsInPlace(hub);

		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		ShadowLooper.idleMainLooper();
		tabsInPlace(hub);
		reads(PandareaderTest.text(window, hub.getString(R.string.screen_orientation)), 0);

		SettingOther other = (SettingOther) hub.getLocalActivityManager().getActivity("Module3");
		SettingHub.tap(other.findViewById(R.id.read_setting_layout));
		SettingReadUIActivity readUi = Robolectric.buildActivity(SettingReadUIActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
		View screen = readUi.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(screen, shot);
		for (int part : new int[] {R.id.chapter_name, R.id.read_detail, R.id.state_bar}) {
			View preview = readUi.findViewById(part);
			assertTrue(preview + " shows no face", preview.isShown() && PandareaderTest.commonest(shot, preview) != PandareaderTest.face(preview));
		}
		for (int[] row : new int[][] {{R.id.screen_control, R.id.screen_checkbox}, {R.id.chapter_name_control, R.id.chapter_name_checkbox}, {R.id.read_detail_control, R.id.read_detail_checkbox}}) {
			TextView word = (TextView) SettingHub.find(readUi.findViewById(row[0]), TextView.class);
			assertTrue(String.valueOf(word), word != null && word.length() > 0);
			reads(word, 0);
			int before = ownFace(readUi.findViewById(row[1]));
			Taps.tap(word);
			org.junit.Assert.assertNotEquals(before, ownFace(readUi.findViewById(row[1])));
		}
		SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
		assertTrue(hub.isFinishing());
		File[] schemes = new File(StorageUtils.resolvePath("SettingScheme/")).listFiles();
		assertTrue(schemes != null && schemes.length > 0);
	}

	/** Font stays left of Other; each tab reads on its own face, the selected one's face apart from the other's. */
	private static void tabsInPlace(Setting hub) {
		View font = hub.findViewById(R.id.setting_view_teb_font);
		View other = hub.findViewById(R.id.setting_view_teb_other);
		int[] left = new int[2];
		int[] right = new int[2];
		font.getLocationInWindow(left);
		other.getLocationInWindow(right);
		assertTrue(left[0] + " " + right[0], left[0] < right[0]);
		reads(font, ownFace(font));
		reads(other, ownFace(other));
		org.junit.Assert.assertNotEquals(ownFace(font), ownFace(other));
	}

	/** The colour of the view's own face in its present state. */
	private static int ownFace(View view) {
		assertTrue(view + " has no face", view.getBackground() != null);
		return ((BitmapDrawable) view.getBackground().getCurrent()).getBitmap().getPixel(0, 0);
	}

	/** The text reads at 4.5:1 or more on the given face, or (0) on the colour face behind it. */
	private static void reads(View text, int face) {
		float ratio = PandareaderTest.contrast(((TextView) text).getCurrentTextColor(), face != 0 ? face : PandareaderTest.face(text));
		assertTrue(((TextView) text).getText() + " " + ratio, ratio >= 4.5f);
	}
}
