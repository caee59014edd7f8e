package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.wscc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.endpoints.TextReader;

/** T14: the community actions a store page's readuserdo link opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CommunityActionsTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
	}

	/** Urge an update (readuserdo hasten): the page shows the reader's tickets, too few are refused before posting. */
	@Test
	public void hastenShowsTheUrgeTicketsAndSendsTheUrge() throws Exception {
		// The extras ReaduserdoNdAction gives for HASTEN.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HastenActivity.class)
				.putExtra("ndAction_url", server.baseUrl() + "Service/Hasten.ashx?bookid=1001")
				.putExtra("bookId", "1001").putExtra("resType", "4");
		HastenActivity activity = Robolectric.buildActivity(HastenActivity.class, intent).setup().get();
		TextViewerActivityTest.waitFor(() -> activity.mainView != null && activity.mainView.getVisibility() == View.VISIBLE, activity);
		assertEquals(View.VISIBLE, activity.mainView.getVisibility());
		assertEquals("Stand-in Reader", ((TextView) activity.findViewById(R.id.tv_userName)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tv_balance)).getText().toString().contains("3"));

		// The second kind needs two tickets: one is refused on the spot.
		activity.itemViews.get(1).performClick();
		((TextView) activity.findViewById(R.id.hasten_ticket)).setText("1");
		activity.findViewById(R.id.tv_send).performClick();
		TextView hint = (TextView) activity.findViewById(R.id.send_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertFalse(activity.isFinishing());

		((TextView) activity.findViewById(R.id.hasten_ticket)).setText("2");
		activity.lastClickTime = 0; // the send button takes one tap in 5 s
		activity.findViewById(R.id.tv_send).performClick();
		TextViewerActivityTest.waitFor(activity::isFinishing, activity);
		assertTrue(activity.isFinishing());
		assertEquals(-1, shadowOf(activity).getResultCode());
	}

	/** Reward the author (readuserdo reward): coins are a payment, refused while unpaid; paid, the reward is taken. */
	@Test
	public void rewardIsRefusedUnpaidAndTakenOncePaid() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReWardActivity.class)
				.putExtra("ndAction_url", server.baseUrl() + "Service/Reward.ashx?bookid=1001");
		ReWardActivity activity = Robolectric.buildActivity(ReWardActivity.class, intent).setup().get();
		TextViewerActivityTest.waitFor(() -> activity.rewardView != null && activity.rewardView.getVisibility() == View.VISIBLE, activity);
		assertEquals("200", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
		assertEquals(ReWardActivity.coinOptions.length, activity.coinViews.size());

		((TextView) activity.findViewById(R.id.editText_coin)).setText("100");
		activity.findViewById(R.id.tv_send).performClick();
		TextViewerActivityTest.waitFor(() -> "not enough coins".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), activity);
		assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		TextReader.setRewardsPaid(true);
		activity.coinAmount = 0; // the send button takes one tap in 5 s
		try {
			activity.findViewById(R.id.tv_send).performClick();
			TextViewerActivityTest.waitFor(activity::isFinishing, activity);
		} finally {
			TextReader.setRewardsPaid(false);
		}
		assertEquals(-1, shadowOf(activity).getResultCode());
	}

	/** Month tickets (readuserdo ticket): the book's standing and the ticket kinds; the chosen kind is voted. */
	@Test
	public void monthTicketShowsTheStandingAndVotes() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class)
				.putExtra("ndAction_url", server.baseUrl() + "Service/Ticket.ashx?bookid=1001")
				.putExtra("bookId", "1001").putExtra("resType", "4");
		TicketActivity activity = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
		TextViewerActivityTest.waitFor(() -> activity.ticketMainView != null && activity.ticketMainView.getVisibility() == View.VISIBLE, activity);
		assertEquals("5", ((TextView) activity.findViewById(R.id.ticket_monthRank)).getText().toString());
		assertEquals(2, activity.itemViews.size());

		activity.itemViews.get(1).performClick();
		activity.findViewById(R.id.tv_send).performClick();
		TextViewerActivityTest.waitFor(activity::isFinishing, activity);
		assertEquals("Voted 2 month tickets, 0 left", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, shadowOf(activity).getResultCode());
	}
}
