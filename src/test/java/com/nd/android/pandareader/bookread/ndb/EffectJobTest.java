/*
 * Opens a two-page plain magazine through MagazineJobTest's helpers and goes from its third menu
 * item to EffectActivity. There it picks the third row of the effect dialog and checks that the
 * choice is stored in MagazineConfig and labelled on screen. Back on the reader, a page turn must
 * run that effect. The slide is driven by drawing the reader's effect view into an offscreen
 * canvas until the view is no longer visible.
 */
package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.effect.transition.SlideEffect;
import com.nd.android.pandareader.bookread.ndb.settings.MagazineConfig;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The magazine reader's effect item opens the effect screen; the effect picked there is kept and plays over the
 * reader's next page turn (a slide takes several frames, then the effect view hides).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectJobTest {

	@Test
	public void effectPickedFromTheMagazineIsStoredAndPlaysOnTheNextTurn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// Both pages are kind 0 (plain), so a DPAD_RIGHT turn from page 0 has a page to go to.
		MagazineActivity reader = MagazineJobTest.openFromFileBrowser(MagazineJobTest.magazine("turns.ndb", 0, 0));
		Taps.tap(reader.findViewById(R.id.text_menu_item_3));
		Intent intent = shadowOf(reader).getNextStartedActivity();
		EffectActivity effects = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
		Taps.tap(effects.findViewById(R.id.turn_button));
		View choices = PandareaderTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
		Taps.tap(((ListView) choices).getChildAt(2));
		// Row index 2 is expected to store effect value 2, whose label is the effect_move string.
		assertEquals(2, new MagazineConfig(effects).getEffect());
		assertEquals(effects.getString(R.string.effect_move), effects.turnLabel.getText().toString());
		assertTrue(effects.turnLabel.isShown() && effects.turnLabel.getHeight() > 0);
		MagazineJobTest.press(effects, KeyEvent.KEYCODE_BACK);
		// The effect screen is closed before the reader turns, so the turn must pick up the stored
		// choice.
		assertTrue(effects.isFinishing());

		MagazineJobTest.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, reader.currentPage);
		// the turn runs the chosen effect (2, the slide), not the one the reader had before
		assertTrue(ReflectionHelpers.getField(reader.effectView, "effect") instanceof SlideEffect);
		// The canvas matches the page view's size, so each frame is drawn onto a surface as big as
		// the page.
		Canvas canvas = new Canvas(Bitmap.createBitmap(reader.pageView.getWidth(), reader.pageView.getHeight(),
				Bitmap.Config.ARGB_8888));
		int frames = 0;
		while (reader.effectView.getVisibility() == View.VISIBLE && frames < 1000) {
			reader.effectView.draw(canvas);
			frames++;
		}
		// Each draw call counts as one frame; the loop stops when the view leaves VISIBLE or after
		// 1000 draws. More than 2 frames shows the slide really animates, and fewer than 1000
		// shows it ended and hid the view.
		assertTrue("frames: " + frames, frames > 2 && frames < 1000);
	}
}
