package com.nd.android.pandareader.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;


/**
 * The store from the launcher's tabs, in a JVM of its own (the home screen leaves tab messages that
 * the other store tests would meet). Each test starts as the README does (the launcher after
 * AppHost.pointAppAtStandIn()); the first of them to run is the program's first start, with only the
 * bundled store configuration on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class StoreConfigurationTest {

	/** The tabs under root that the user sees, in drawing order: a button, or an image button for a tab of only an icon. */
	static List<View> tabs(View root, List<View> found) {
		if ((root instanceof Button || root instanceof ImageButton) && root.isShown()) {
			found.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			tabs(((ViewGroup) root).getChildAt(i), found);
		}
		return found;
	}

	/** The launcher, its tab index (0 shelf, 1 store, 2 review) tapped; gives the tab's screen once it runs. */
	static Activity openTab(Pandareader home, int index, Class<? extends Activity> screen) throws Exception {
		Taps.tap(tabs(home.findViewById(R.id.tab_group), new ArrayList<View>()).get(index));
		StoreJobsTest.waitFor(() -> screen.isInstance(home.getCurrentActivity()));
		return home.getCurrentActivity();
	}

	/** The store configuration: the store tab shows its channels, the first one's page and, tapped, the next channel's page, all from the stand-in's store configuration. */
	@Test
	public void storeTabShowsTheFirstPageAndTheNextChannel() throws Exception {
		Pandareader home = PandareaderTest.open();
		Activity store = openTab(home, 1, BookStoreActivity.class);
		View channels = store.findViewById(R.id.top_table_group);
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(store.findViewById(R.id.viewPager), "Stand-in Book") != null);
		List<String> titles = new ArrayList<String>();
		for (View channel : tabs(channels, new ArrayList<View>())) {
			titles.add(channel instanceof Button ? ((Button) channel).getText().toString() : "search icon");
		}
		// the configured channels, then the search tab
		assertEquals(List.of("Featured", "Comments", "search icon"), titles);

		Taps.tap(StoreJobsTest.findText(channels, "Comments"));
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(store.findViewById(R.id.viewPager), "Reader A") != null);
	}

	/**
	 * The store tab's search tab shows its page (act=5003, the popular searches) under the search box; the box
	 * opens the search page; two searches each show their books.
	 */
	@Test
	public void storeTabShowsTheResultsOfTwoSearches() throws Exception {
		Pandareader home = PandareaderTest.open();
		Activity store = openTab(home, 1, BookStoreActivity.class);
		View channels = store.findViewById(R.id.top_table_group);
		StoreJobsTest.waitFor(() -> tabs(channels, new ArrayList<View>()).size() == 3);
		Taps.tap(tabs(channels, new ArrayList<View>()).get(2));
		String hint = store.getString(R.string.hite_search);
		View[] box = new View[1];
		StoreJobsTest.waitFor(() -> (box[0] = StandInChapterList.find(store.findViewById(R.id.viewPager),
				v -> v instanceof TextView && v.isShown() && hint.equals(String.valueOf(((TextView) v).getHint())))) != null);
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(store.findViewById(R.id.viewPager), "Popular searches") != null);
		assertTrue(StoreJobsTest.findText(store.findViewById(R.id.viewPager), "mountain") != null);
		Taps.tap(box[0]);

		View results = store.findViewById(R.id.styleLayout);
		TextView input = (TextView) store.findViewById(R.id.input);
		assertTrue(input.isShown());
		input.setText("harbor");
		Taps.tap(store.findViewById(R.id.right));
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(results, "The Quiet Harbor") != null);
		assertTrue(StoreJobsTest.findText(results, "Harbor Lights") != null);
		assertNull(StoreJobsTest.findText(results, "Mountain Song"));

		// two books again: a single result opens its book by itself 300 ms after it is shown (model 3's auto-click)
		input.setText("tide");
		Taps.tap(store.findViewById(R.id.right));
		StoreJobsTest.waitFor(() -> StoreJobsTest.findText(results, "Tidewater Almanac") != null);
		assertTrue(StoreJobsTest.findText(results, "Harbor Tides") != null);
		assertNull(StoreJobsTest.findText(results, "Harbor Lights"));
	}
}
