/*
 * Shows an SMS tip twice in a plain Robolectric activity and checks that shouldShow turns false
 * only when the check view is tapped before the confirm button. The callback records each outcome,
 * and the final count of two shows that both confirmations reached it.
 */
package com.nd.android.pandareader.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A usage tip asks once; confirming with "don't show again" ticked keeps it from asking again,
 * confirming without it leaves it on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TipFactoryTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void dontShowAgainIsKeptOnlyWhenTicked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		TipCallback callback = new TipCallback() {
			public void onConfirmed() {
				calls.add("confirmed");
			}

			public void onCanceled() {
				calls.add("canceled");
			}

			public void onKeyPressed(int keyCode) {
			}
		};
		Tip tip = new TipFactory(activity).setType(TipType.SMS).create();
		// The tip starts out due on the fresh state each test begins with.
		assertTrue(tip.shouldShow());

		tip.showTip(callback);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming without the check leaves shouldShow true, so the second showTip builds a new
		// dialog, which is fetched again as the latest one.
		Taps.tap(dialog.findViewById(R.id.button1));
		assertTrue(tip.shouldShow());

		tip.showTip(callback);
		ShadowLooper.idleMainLooper();
		dialog = ShadowDialog.getLatestDialog();
		// Ticking the check first makes the same confirm tap switch the tip off.
		Taps.tap(dialog.findViewById(R.id.check));
		Taps.tap(dialog.findViewById(R.id.button1));
		assertFalse(tip.shouldShow());
		assertEquals(2, calls.size());
	}
}
