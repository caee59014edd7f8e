package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.nd.android.pandareader.common.guide.ShelfGuideActivity;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The side menu's about row opens the about screen, which names its rows and the version; a
 * tap on the version row shows the two-page shelf guide again, which (unlike the first run's) the
 * back key closes. (The help row shows only in the China Mobile MM build.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {

	/** The menu key opens the launcher's side menu; its row that reads {@code label} is tapped. Gives what the row starts. */
	public static Intent sideMenu(Pandareader home, int label) throws Exception {
		View window = home.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ListView menu = home.findViewById(R.id.list_menu);
		menu.setSelection(menu.getCount() - 1);
		PandareaderTest.frames(home, () -> false, 10);
		Taps.tap(PandareaderTest.text(menu, home.getString(label)));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The word a control shows (its text, or its hint while it has none) when laid out wide enough for it, else "". */
	public static String word(View view) {
		if (!(view instanceof TextView) || !view.isShown()) {
			return "";
		}
		TextView control = (TextView) view;
		CharSequence shown = control.getText().length() > 0 ? control.getText() : control.getHint();
		String word = shown == null ? "" : shown.toString();
		return control.getPaint().measureText(word) <= control.getWidth() - control.getTotalPaddingLeft() - control.getTotalPaddingRight() ? word : "";
	}

	@Test
	public void aboutFromTheSideMenuShowsTheShelfGuideAgain() throws Exception {
		Intent started = sideMenu(PandareaderTest.open(), R.string.about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		assertEquals("Check for updates", ((TextView) about.findViewById(R.id.check_update_button)).getText().toString());
		assertEquals("Feedback", ((TextView) about.findViewById(R.id.feedback_button)).getText().toString());
		assertEquals(about.getString(R.string.version), ((TextView) ((ViewGroup) about.findViewById(R.id.panel_version)).getChildAt(1)).getText().toString());
		assertEquals("Back", word(about.findViewById(R.id.common_back)));

		Taps.tap(about.findViewById(R.id.panel_version));
		Intent guide = shadowOf(about).getNextStartedActivity();
		assertEquals(ShelfGuideActivity.class.getName(), guide.getComponent().getClassName());
		ShelfGuideActivity shown = Robolectric.buildActivity(ShelfGuideActivity.class, guide).setup().get();
		assertEquals(2, ((ViewPager) shown.findViewById(R.id.guid_view_flow)).getAdapter().getCount());
		View window = shown.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shown.isFinishing());
	}
}
