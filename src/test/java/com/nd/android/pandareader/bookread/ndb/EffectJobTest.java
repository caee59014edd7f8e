package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.pandareader.bookread.ndb.settings.MagazineConfig;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** O6: the page-turn effect picked in the effect screen is kept for the magazine reader. */
@RunWith(RobolectricTestRunner.class)
public class EffectJobTest {

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void pickedEffectIsStoredAndShown() {
		EffectActivity effects = Robolectric.buildActivity(EffectActivity.class).setup().get();
		effects.findViewById(R.id.turn_button).performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		findList(dialog.getWindow().getDecorView()).performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();

		assertEquals(2, new MagazineConfig(effects).getEffect());
		assertEquals(effects.getString(R.string.effect_move), effects.turnLabel.getText().toString());
	}
}
