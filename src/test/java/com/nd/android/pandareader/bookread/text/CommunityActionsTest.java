package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.endpoints.TextReader;

/** The community actions the store book page's buttons (readuserdo links) open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CommunityActionsTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
	}

	/** The screen the store book page's button (caption) opens, for a reader signed in through the login screen. */
	private static <T extends Activity> T fromBookPage(Class<T> screen, String caption) throws Exception {
		StandInAccount.signIn("reader01", "secret01");
		Intent started = StandInChapterList.tapOn(StandInChapterList.bookPage(), caption);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/**
	 * Urge an update (a store page's readuserdo hasten link): the page of the book the link names
	 * shows the reader's tickets, too few are refused before posting.
	 */
	@Test
	public void hastenShowsTheUrgeTicketsAndSendsTheUrge() throws Exception {
		HastenActivity activity = fromBookPage(HastenActivity.class, "催更");
		TextViewerActivityTest.waitFor(() -> activity.mainView != null && activity.mainView.getVisibility() == View.VISIBLE, activity);
		assertEquals(View.VISIBLE, activity.mainView.getVisibility());
		assertEquals("Stand-in Reader", ((TextView) activity.findViewById(R.id.tv_userName)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tv_balance)).getText().toString().contains("3"));

		// The second kind needs two tickets: one is refused on the spot.
		Taps.tap(activity.itemViews.get(1));
		((TextView) activity.findViewById(R.id.hasten_ticket)).setText("1");
		Taps.tap(activity.findViewById(R.id.tv_send));
		TextView hint = (TextView) activity.findViewById(R.id.send_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertFalse(activity.isFinishing());

		((TextView) activity.findViewById(R.id.hasten_ticket)).setText("2");
		// the send button takes one tap in 5 s (of the device's clock)
		Thread.sleep(5000);
		Taps.tap(activity.findViewById(R.id.tv_send));
		TextViewerActivityTest.waitFor(activity::isFinishing, activity);
		assertTrue(activity.isFinishing());
		assertEquals(-1, shadowOf(activity).getResultCode());
	}

	/** Reward the author (readuserdo reward): coins are a payment, refused while unpaid; paid, the reward is taken. */
	@Test
	public void rewardIsRefusedUnpaidAndTakenOncePaid() throws Exception {
		ReWardActivity activity = fromBookPage(ReWardActivity.class, "打赏");
		TextViewerActivityTest.waitFor(() -> activity.rewardView != null && activity.rewardView.getVisibility() == View.VISIBLE, activity);
		assertEquals("200", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
		assertEquals(ReWardActivity.coinOptions.length, activity.coinViews.size());

		((TextView) activity.findViewById(R.id.editText_coin)).setText("100");
		Taps.tap(activity.findViewById(R.id.tv_send));
		TextViewerActivityTest.waitFor(() -> "not enough coins".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), activity);
		assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		TextReader.setRewardsPaid(true);
		// the send button takes one tap in 5 s (of the device's clock)
		Thread.sleep(5000);
		try {
			Taps.tap(activity.findViewById(R.id.tv_send));
			TextViewerActivityTest.waitFor(activity::isFinishing, activity);
		} finally {
			TextReader.setRewardsPaid(false);
		}
		assertEquals(-1, shadowOf(activity).getResultCode());
	}

	/**
	 * Month tickets (a store page's readuserdo ticket link): the standing of the book the link names
	 * and the ticket kinds; the chosen kind is voted.
	 */
	@Test
	public void monthTicketShowsTheStandingAndVotes() throws Exception {
		TicketActivity activity = fromBookPage(TicketActivity.class, "月票");
		assertEquals("4", activity.resType);
		TextViewerActivityTest.waitFor(() -> activity.ticketMainView != null && activity.ticketMainView.getVisibility() == View.VISIBLE, activity);
		assertEquals("5", ((TextView) activity.findViewById(R.id.ticket_monthRank)).getText().toString());
		assertEquals(2, activity.itemViews.size());
		// the kinds are under the standing: a finger drags the form up
		View form = activity.findViewById(R.id.panel_reward_scroll);
		int[] at = new int[2];
		form.getLocationInWindow(at);
		float x = at[0] + form.getWidth() / 2f, y = at[1] + form.getHeight() - 10;
		long down = SystemClock.uptimeMillis();
		form.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		form.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, y - 20, 0));
		form.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, y - 220, 0));
		form.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x, y - 220, 0));
		Taps.tap(activity.itemViews.get(1));
		Taps.tap(activity.findViewById(R.id.tv_send));
		TextViewerActivityTest.waitFor(activity::isFinishing, activity);
		assertEquals("Voted 2 month tickets, 0 left", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, shadowOf(activity).getResultCode());
	}

	/** Reply to a comment (a store page's readuserdo revert-comment link): back with text written asks first, and
	 * cancel keeps the screen; send posts the reply and the screen closes. */
	@Test
	public void replyLinkPostsTheReplyWritten() throws Exception {
		ReplyCommentActivity activity = fromBookPage(ReplyCommentActivity.class, "回复");
		View send = activity.findViewById(R.id.tv_send);
		assertFalse(send.isEnabled());
		((EditText) activity.findViewById(R.id.editText_content)).setText("Agreed, the start is fine.");
		assertTrue(send.isEnabled());

		Taps.tap(activity.findViewById(R.id.tv_back));
		Taps.tap(StandInChapterList.find(ShadowDialog.getLatestDialog(), view -> view instanceof Button
				&& activity.getString(R.string.cancel).contentEquals(((Button) view).getText())));
		assertFalse(activity.isFinishing());

		Taps.tap(send);
		TextViewerActivityTest.waitFor(activity::isFinishing, activity);
		assertEquals(activity.getString(R.string.reply_successed), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/** Comment on a book (the store book page's Comment): a finger on the 4th star rates 4; the comment is sent with that score. */
	@Test
	public void aCommentRatedFourStarsByFingerIsSent() throws Exception {
		StandInAccount.signIn("reader01", "secret01");
		String[] score = new String[1];
		StubServer.Handler comments = server.handler("Service/BookComment.ashx", null);
		server.handle("Service/BookComment.ashx", null, request -> {
			score[0] = request.param("score");
			return comments.handle(request);
		});
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class,
				StandInChapterList.tapOn(StandInChapterList.bookPage(), "评论")).setup().get();
		RatingBar stars = (RatingBar) screen.findViewById(R.id.ratingBar);
		int[] at = new int[2];
		stars.getLocationInWindow(at);
		int star = (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) / 5;
		Taps.tapAt(screen.getWindow().getDecorView(), at[0] + stars.getPaddingLeft() + 3.5f * star, at[1] + stars.getHeight() / 2f);
		assertEquals(4, (int) stars.getRating());
		assertEquals("4 stars", ((TextView) screen.findViewById(R.id.tv_rating_str)).getText().toString());

		EditText words = (EditText) screen.findViewById(R.id.editText_content);
		Taps.tap(words);
		words.setText("The first chapter reads well.");
		Taps.tap(screen.findViewById(R.id.tv_send));
		TextViewerActivityTest.waitFor(screen::isFinishing, screen);
		assertEquals("Comment 1 on Stand-in Book posted", ShadowToast.getTextOfLatestToast());
		assertEquals("4", score[0]);
	}

	/** Share to the book shop: a note marked in a local book the store knows (opened from the shelf) is shared, from
	 * the note screen, to the book's store page. The note screen's done button reads. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void aMarkedNoteIsSharedToTheBookShop() throws Exception {
		StandInAccount.signIn("reader01", "secret01");
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		File known = new File(new File(book.bookPath).getParentFile(), "山居笔记.txt");
		assertTrue(new File(book.bookPath).renameTo(known));
		book.bookPath = known.getAbsolutePath();
		TextNotesTest notes = new TextNotesTest();
		notes.open(book, true);
		notes.select(notes.x, notes.x * 2);
		TextNotesTest.tap(notes.activity.notePopup, R.id.btn_mark);
		Intent mark = shadowOf(notes.activity).getNextStartedActivity();

		NoteShareActivity note = Robolectric.buildActivity(NoteShareActivity.class, mark).setup().get();
		((EditText) note.findViewById(R.id.content)).setText("Worth reading slowly");
		com.nd.android.pandareader.share.ShareJobsTest.readsWhole(note.findViewById(R.id.right_view));
		Taps.tap(note.findViewById(R.id.right_view));
		assertTrue(shadowOf(note).getResultIntent().getStringExtra("share_bookshop").endsWith("\rWorth reading slowly"));
		shadowOf(notes.activity).receiveResult(mark, Activity.RESULT_OK, shadowOf(note).getResultIntent());
		String shared = notes.activity.getString(R.string.note_share_to_bookshop_success);
		TextViewerActivityTest.waitFor(() -> shared.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), notes.activity);
		assertEquals(shared, ShadowToast.getTextOfLatestToast());
	}

	/** Push on update: the recommend page (menu) of an online book that goes on has the notify button; it turns the
	 * book's update push on, and off again. */
	@Test
	public void theRecommendPageOfAnOnlineBookTurnsTheUpdatePushOnAndOff() throws Exception {
		TextViewerActivity activity = OnlineChapterTest.openFirstChapter();
		TextViewerActivityTest.pressWhenTaken(activity, KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_5));
		View panel = activity.findViewById(R.id.panel_notify_me_by_new_chapter);
		assertEquals(View.VISIBLE, panel.getVisibility());
		View notify = panel.findViewById(R.id.btn_push_chapter);
		assertFalse(notify.isSelected());

		Taps.tap(notify);
		assertTrue(notify.isSelected());
		assertTrue(PushScheduler.isBookPushEnabled("1001"));
		Taps.tap(panel.findViewById(R.id.panel_push_chapter));
		assertFalse(notify.isSelected());
		assertFalse(PushScheduler.isBookPushEnabled("1001"));
	}
}
