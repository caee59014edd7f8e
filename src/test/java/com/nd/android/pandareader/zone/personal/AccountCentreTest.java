package com.nd.android.pandareader.zone.personal;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.usergrade.SmsDetailActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.personal.adapter.MessageAdapter;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The account tab lists the account centre's pages; each page shows its data from the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountCentreTest {

	@Before
	public void signIn() throws Exception {
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
	}

	/** The page of that title, its row of the account tab's list tapped. */
	private static MetaDetailActivity openPage(UserGradeActivity tab, String title) {
		ListView pages = tab.findViewById(R.id.meta_list);
		assertEquals(View.VISIBLE, pages.getVisibility());
		// Stays -1 if no adapter item equals the title; the loop keeps the last match, and the
		// assertion below fails with the title as its message.
		int position = -1;
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			if (title.equals(pages.getAdapter().getItem(i))) {
				position = i;
			}
		}
		assertTrue(title, position >= 0);
		// A row only has a child view once it is laid out: the selection scrolls it in and idling
		// the main looper runs that layout.
		pages.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible row, e.g. position 7 with first visible 4 is
		// child 3.
		Taps.tap(pages.getChildAt(position - pages.getFirstVisiblePosition()));
		// The tab runs inside the launcher, so the start it makes is recorded on its parent
		// activity.
		Intent started = shadowOf(tab.getParent()).getNextStartedActivity();
		assertEquals(MetaDetailActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(MetaDetailActivity.class, started).setup().get();
	}

	@Test
	public void accountTabOpensTheAccountPageWithItsCoins() throws Exception {
		MetaDetailActivity page = openPage(StandInAccount.accountTab(), "My account");
		LinearLayout accounts = page.findViewById(R.id.panel_account);
		// The panel's rows are read only after some text view in it shows the coin count.
		waitFor(() -> shows(accounts, "10"));

		assertEquals("Panda coins", ((TextView) accounts.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertTrue(shows(accounts.getChildAt(0), "Panda coins"));
		assertTrue(shows(accounts.getChildAt(0), "10"));
	}

	/**
	 * Each other page of the list, opened from the tab, shows a text of its stand-in data (usercenter/),
	 * and no loading spinner stays over it.
	 */
	@Test
	public void eachOtherPageShowsItsData() throws Exception {
		// A LinkedHashMap keeps insertion order, so pages open one after another in this order
		// from the same tab.
		Map<String, String> pages = new LinkedHashMap<>();
		pages.put("Messages", "Welcome to the stand-in store.");
		pages.put("Payment records", "Chapter 3");
		pages.put("Favourites", "Stand-in Author");
		pages.put("Tickets", "My tickets");
		pages.put("Urge updates", "Urge tickets hurry the next chapter.");
		pages.put("Book ranking", "300");
		pages.put("Orders", "20261201001");
		pages.put("Pages", "3 chapters");
		UserGradeActivity tab = StandInAccount.accountTab();
		for (Map.Entry<String, String> expected : pages.entrySet()) {
			MetaDetailActivity page = openPage(tab, expected.getKey());
			View content = page.getWindow().getDecorView();
			waitFor(() -> shows(content, expected.getValue()));
			// Repeats the waited condition so that a failure names the page and the text it
			// lacked.
			assertTrue(expected.getKey() + " shows " + expected.getValue(), shows(content, expected.getValue()));
			assertFalse(expected.getKey() + " keeps its spinner", spinnerShown(content));
		}
	}

	/** Messages: a message tapped opens its conversation, which shows it; a reply sent there shows under it. */
	@Test
	public void messageOpensItsConversation() throws Exception {
		MetaDetailActivity page = openPage(StandInAccount.accountTab(), "Messages");
		View content = page.getWindow().getDecorView();
		View[] row = new View[1];
		// The one-slot array lets the lambda hand out the first shown row whose tag is the
		// adapter's message holder.
		waitFor(() -> (row[0] = PandareaderTest.shown(content, v -> v.getTag() instanceof MessageAdapter.MessageViewHolder)) != null);
		Taps.tap(row[0]);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(SmsDetailActivity.class.getName(), started.getComponent().getClassName());
		SmsDetailActivity conversation = Robolectric.buildActivity(SmsDetailActivity.class, started).setup().get();
		assertTrue(shows(conversation.getWindow().getDecorView(), "Stand-in desk: Welcome to the stand-in store."));

		((EditText) conversation.findViewById(R.id.input_content)).setText("Thanks!");
		Taps.tap(conversation.findViewById(R.id.btn_send));
		// After the send, both the reply line and the first message must still be on screen.
		assertTrue(shows(conversation.getWindow().getDecorView(), "> Thanks!"));
		assertTrue(shows(conversation.getWindow().getDecorView(), "Stand-in desk: Welcome to the stand-in store."));
	}

	/** Favourites: a book of the second tab, long-pressed, deleted and confirmed, leaves that tab's list. */
	@Test
	public void favouriteDeletedOnTheSecondTabLeavesItsList() throws Exception {
		MetaDetailActivity page = openPage(StandInAccount.accountTab(), "Favourites");
		View content = page.getWindow().getDecorView();
		// Tab indexes count from 0, so 1 is the second tab.
		Taps.tap(((TabGroup) page.findViewById(R.id.tabGroup)).getTab(1));
		ListView second = page.findViewById(R.id.lv_second);
		waitFor(() -> second.isShown() && second.getChildCount() > 0);
		Taps.longPress(second.getChildAt(0));
		// The long press opens a dialog holding a list; its row 0 is tapped, and the confirm
		// dialog that follows is pressed by its button label.
		SettingHub.tapRow((ListView) StandInChapterList.find(ShadowDialog.getLatestDialog(), v -> v instanceof ListView), 0);
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), page.getString(R.string.common_btn_confirm));
		waitFor(() -> !shows(content, "Stand-in Author"));
		assertFalse("the second tab still shows the deleted book", shows(content, "Stand-in Author"));
	}

	/** Whether a progress bar within the view is shown. */
	private static boolean spinnerShown(View view) {
		// A view that is not visible hides its whole subtree, so the walk stops there instead of
		// finding a spinner below it.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof ProgressBar) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (spinnerShown(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether a text view on the screen (shown, sized and within its window) holds the text. */
	private static boolean shows(View root, String text) {
		// contentEquals compares the characters directly; a zero height or no global visible rect
		// rules out text views that are collapsed or clipped out of the window.
		return PandareaderTest.shown(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
				&& v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect())) != null;
	}
}
