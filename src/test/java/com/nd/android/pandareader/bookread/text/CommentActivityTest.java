package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;
import stubserver.StubServer;

/** T14: the comment screen a store's comment action opens sends the comment and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CommentActivityTest {

	@Test
	public void commentIsSentToTheActionAndTheScreenCloses() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("ndAction_url", server.baseUrl() + "Service/Api.ashx?act=3002&do=comment");
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.editText_title)).setText("Good");
		((EditText) activity.findViewById(R.id.editText_content)).setText("A fine first chapter.");
		assertTrue(activity.findViewById(R.id.tv_send).isEnabled());
		activity.findViewById(R.id.tv_send).performClick();
		long deadline = System.currentTimeMillis() + 30000;
		while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
