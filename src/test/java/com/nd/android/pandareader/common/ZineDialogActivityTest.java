package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.nd.android.wscc.R;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * C9: the update prompt shows its text in a dialog; "download" returns RESULT_OK with the version's
 * address, "cancel" returns RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ZineDialogActivityTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	private ZineDialogActivity prompt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZineDialogActivity.class)
				.putExtra("dialogContent", RuntimeEnvironment.getApplication().getString(R.string.softUpdate_label_askForUpdate))
				.putExtra("lastVersionUrl", "http://127.0.0.1/files/reader-9.9.9.apk");
		return Robolectric.buildActivity(ZineDialogActivity.class, intent).setup().get();
	}

	@Test
	public void downloadReturnsTheVersionAddressAndCancelReturnsNothing() {
		ZineDialogActivity activity = prompt();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("http://127.0.0.1/files/reader-9.9.9.apk", shadowOf(activity).getResultIntent().getStringExtra("lastVersionUrl"));

		activity = prompt();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
