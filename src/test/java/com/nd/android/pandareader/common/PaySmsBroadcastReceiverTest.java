package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * C12: the manifest's SMS-pay receiver gets the "SMS sent" broadcast (the pay action's pending
 * intent): a sent SMS runs the pay page's waiting callback; a failed one says so.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PaySmsBroadcastReceiverTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	private static final String ACTION = "com.nd.android.pandareader.actionSmsSend";

	@Test
	public void sentSmsRunsTheWaitingCallbackAndAFailedOneIsShown() {
		Application app = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<String>();
		BundleCallbackRegistry.getInstance().registerCallback(ACTION, new BundleCallback() {
			public Object call(Bundle bundle) {
				calls.add("reload");
				return null;
			}
		});

		app.sendOrderedBroadcast(new Intent(ACTION).setPackage(app.getPackageName()), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.size());
		assertNull(ShadowToast.getLatestToast());

		app.sendOrderedBroadcast(new Intent(ACTION).setPackage(app.getPackageName()), null, null, null, Activity.RESULT_CANCELED, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.size());
		assertEquals(app.getString(R.string.sms_sendfail), ShadowToast.getTextOfLatestToast());
	}
}
