package com.nd.android.pandareader.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.PyhChannelActivity;
import com.nd.android.pandareader.zone.StoreScreensJobsTest;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.wscc.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The review tab on the program's first start (the launcher after AppHost.pointAppAtStandIn()), in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class ReviewTabTest {

	/** The shown reload button under root other than not; null if none. */
	private static View reload(View root, View not) {
		return StandInChapterList.find(root, v -> v.getId() == R.id.reloadbtn && v.isShown() && v != not);
	}

	/**
	 * The review tab opened before the store tab asks the stand-in for the store configuration, whose marks
	 * name its channels' pages. With the stand-in down the tab shows Reload, which asks again; with the style pages
	 * still missing the first channel shows Reload, which asks again once they are back; the next channel's page
	 * comes too, the channel the server leaves unchecked not shown.
	 */
	@Test
	public void reviewTabOpenedFirstLoadsItsChannelsAndReloadAsksAgain() throws Exception {
		Pandareader home = PandareaderTest.open();
		StubServer server = StubServer.get();
		StubServer.Handler api = server.handler("Service/Api.ashx", null);
		server.handle("Service/Api.ashx", null, request -> StubServer.Reply.notFound());
		Taps.tap(StoreConfigurationTest.tabs(home.findViewById(R.id.tab_group), new ArrayList<View>()).get(2));
		StoreJobsTest.waitFor(() -> home.getCurrentActivity() instanceof PyhActivity);
		View root = ((PyhActivity) home.getCurrentActivity()).getRootView();
		StoreJobsTest.waitFor(() -> reload(root, null) != null);

		View screenReload = reload(root, null);
		server.handle("Service/Api.ashx", null, request -> "3001".equals(request.param("act")) ? StubServer.Reply.notFound() : api.handle(request));
		Taps.tap(screenReload);
		StoreJobsTest.waitFor(() -> reload(root, screenReload) != null);
		server.handle("Service/Api.ashx", null, api);
		Taps.tap(reload(root, screenReload));
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(root, "Reviewed Book") != null);
		assertNull(StoreJobsTest.findText(root, "Hidden"));
		Taps.tap(StoreJobsTest.findText(root, "Comments"));
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(root, "Critic A") != null);

		// away to the shelf and back: the channel chosen is still the one shown
		PyhActivity review = (PyhActivity) home.getCurrentActivity();
		Taps.tap(StoreConfigurationTest.tabs(home.findViewById(R.id.tab_group), new ArrayList<View>()).get(0));
		StoreJobsTest.waitFor(() -> !(home.getCurrentActivity() instanceof PyhActivity));
		Taps.tap(StoreConfigurationTest.tabs(home.findViewById(R.id.tab_group), new ArrayList<View>()).get(2));
		StoreJobsTest.waitFor(() -> home.getCurrentActivity() == review);
		ShadowLooper.idleMainLooper();
		assertTrue(StoreJobsTest.findText(root, "Comments").isSelected());
		assertTrue(StoreJobsTest.findText(root, "Critic A").isShown());
	}

	/**
	 * The review tab's add-channel button, beside its channels, is a finger wide and shows its picture on the
	 * row's face at rest and under a finger; its tap opens the channel picker.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void addChannelButtonShowsItsPictureAFingerWide() throws Exception {
		Pandareader home = PandareaderTest.open();
		Taps.tap(StoreConfigurationTest.tabs(home.findViewById(R.id.tab_group), new ArrayList<View>()).get(2));
		StoreJobsTest.waitFor(() -> home.getCurrentActivity() instanceof PyhActivity);
		View root = ((PyhActivity) home.getCurrentActivity()).getRootView();
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(root, "Reviewed Book") != null);
		View add = StandInChapterList.find(root, v -> v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.add_read_tab_selector);
		assertTrue("add button " + add.getWidth() + " px wide", add.getWidth() >= 40 * add.getResources().getDisplayMetrics().density);
		StoreScreensJobsTest.showsItsPicture(add, "add button");
		Taps.tap(add);
		assertEquals(PyhChannelActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
