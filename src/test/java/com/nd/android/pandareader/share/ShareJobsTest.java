package com.nd.android.pandareader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.download.DownloadFinishedPromptTest;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.setting.SettingOther;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.share.platform.TencentAuth;
import com.nd.android.pandareader.wxapi.WeChatJobsTest;
import com.nd.android.pandareader.wxapi.WXEntryActivity;
import com.nd.android.pandareader.zone.PyhDetailActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.wscc.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.endpoints.Share;

/**
 * Share a store book's page to the Weibo networks, SMS and mail; to WeChat; bind the
 * Weibo accounts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShareJobsTest {

	@Before
	public void pointAppAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	/** The text a book page's share puts in (StyleDetailWebFormView.shareBook): the app's name, the title and the link. */
	private static String pageText() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		return app.getString(R.string.share_content, app.getString(R.string.app_name), "Stand-in Book", link());
	}

	/** The stand-in store's book page gives its share link as the book's address. */
	private static String link() throws Exception {
		return StubServer.get().baseUrl() + "book/1";
	}

	/** Taps the started program's store tab and a book's row; gives the share icon of the book's page. */
	private static View bookPageShareIcon(Pandareader home) throws Exception {
		DownloadFinishedPromptTest.booksPage(home);
		return PandareaderTest.shown(home.getWindow().getDecorView(), v -> v.getId() == R.id.share);
	}

	/** Taps the review tab and a review of its list (stubs/data/store-engine/pages/pyh_featured.txt); gives the share button of the review's page (stubs/data/share/review.txt). */
	private static View reviewPageShareButton(Pandareader home) throws Exception {
		View window = home.getWindow().getDecorView();
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_pyh)));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "The Stand-in Review") != null, 1500);
		Taps.tap(PandareaderTest.text(window, "The Stand-in Review"));
		PyhDetailActivity review = Robolectric.buildActivity(PyhDetailActivity.class, lastStarted()).setup().get();
		View share = review.findViewById(R.id.right_view);
		waitFor(share::isEnabled); // once the page is loaded
		return share;
	}

	/** A tap on a page's share icon; gives the share menu it opens. */
	private static ShareMenuActivity share(View shareIcon) {
		Taps.tap(shareIcon);
		return Robolectric.buildActivity(ShareMenuActivity.class, lastStarted()).setup().get();
	}

	/**
	 * The text's words show whole in its box, which lies on the window, and read at 4.5:1 or more on the
	 * face drawn under them (the commonest pixel of the box), at rest and pressed (needs the native graphics).
	 */
	public static void readsWhole(TextView text) {
		String word = text.getText().toString();
		assertTrue(word + " in " + text.getWidth(), text.getPaint().measureText(word) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
		View window = text.getRootView();
		int[] at = new int[2];
		text.getLocationInWindow(at);
		assertTrue(word + " at " + at[0] + "-" + (at[0] + text.getWidth()), at[0] >= 0 && at[0] + text.getWidth() <= window.getWidth());
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		for (boolean pressed : new boolean[] {false, true}) {
			text.setPressed(pressed);
			PandareaderTest.drawNow(window, shot);
			float ratio = PandareaderTest.contrast(text.getCurrentTextColor(), PandareaderTest.commonest(shot, text));
			assertTrue(word + (pressed ? " pressed " : " ") + ratio, ratio >= 4.5f);
		}
		text.setPressed(false);
	}

	/** The last screen the app was asked to start. */
	public static Intent lastStarted() {
		Intent last = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	/**
	 * A book page shared to each network asks that network's sign-in first and then posts the
	 * page's text, with its link once; with the account bound a share posts at once, a review page's
	 * text and address too. Without WeChat the menu has no WeChat rows; SMS and mail carry the text.
	 */
	@Test
	public void aBookPageIsPostedToEachNetworkAfterItsSignInAndSentBySmsAndMail() throws Exception {
		Pandareader home = PandareaderTest.open();
		View icon = bookPageShareIcon(home);
		Share.posts.clear();
		for (int network : new int[] {R.id.share_to_sina, R.id.share_to_tengxun, R.id.share_to_souhu, R.id.share_to_sina}) {
			ShareMenuActivity menu = share(icon);
			assertEquals(View.GONE, menu.dialog.findViewById(R.id.share_to_weixin).getVisibility());
			Taps.tap(menu.dialog.findViewById(network));
			if (Share.posts.size() < 3) {
				assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);
				assertFalse(menu.isFinishing());
				signIn();
			}
			waitFor(menu::isFinishing);
		}
		String post = "|reader_weibo|" + pageText();
		assertEquals(Arrays.asList("sina" + post, "tencent" + post, "souhu" + post, "sina" + post), Share.posts);

		Taps.tap(share(icon).dialog.findViewById(R.id.share_to_msg));
		Intent sms = lastStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(pageText(), sms.getStringExtra("sms_body"));

		ShareMenuActivity menu = share(icon);
		Taps.tap(menu.dialog.findViewById(R.id.share_to_email));
		Intent mail = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals(pageText(), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(menu.isFinishing());

		// a review page's text holds no address: each network posts its address after it, once
		View review = reviewPageShareButton(home);
		Share.posts.clear();
		for (int network : new int[] {R.id.share_to_sina, R.id.share_to_tengxun, R.id.share_to_souhu}) {
			menu = share(review);
			Taps.tap(menu.dialog.findViewById(network));
			waitFor(menu::isFinishing);
		}
		post = "|reader_weibo|" + RuntimeEnvironment.getApplication().getString(R.string.pyh_share_content, "Featured",
				"The Stand-in Review") + " " + StubServer.get().baseUrl() + "share/review.aspx?act=3001&id=1";
		assertEquals(Arrays.asList("sina" + post, "tencent" + post, "souhu" + post), Share.posts);
	}

	/** With WeChat on the phone, the book page's share to WeChat sends WeChat the book's title and link as a web page. */
	@Test
	public void aBookPageIsSentToWeChat() throws Exception {
		WeChatJobsTest.installWeChat();
		WXAPIFactory.SENT.clear();
		ShareMenuActivity menu = share(bookPageShareIcon(PandareaderTest.open()));
		assertEquals(View.VISIBLE, menu.dialog.findViewById(R.id.share_to_weixin_circle).getVisibility());
		Taps.tap(menu.dialog.findViewById(R.id.share_to_weixin));
		waitFor(() -> !WXAPIFactory.SENT.isEmpty());

		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(0, sent.scene);
		assertEquals("Stand-in Book", sent.message.title);
		assertEquals(link() + "&source=weixin", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
		assertTrue(menu.isFinishing());

		// WeChat, done, comes back to the app's entry with its answer: the user is told and the entry closes
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_baseresp_transaction", sent.transaction);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(entry.getString(R.string.weixin_errcode_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	/** The share menu a passage of a book opens (what the reader's share hands on, TextViewerActivity.shareText). */
	private static ShareMenuActivity sharePassage() {
		ShareContent passage = new ShareContent();
		passage.setTextOnly(true);
		passage.setContent("The sea comes in.");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMenuActivity.class).putExtra("shareData", passage);
		return Robolectric.buildActivity(ShareMenuActivity.class, intent).setup().get();
	}

	/**
	 * For a passage of a book: the text is edited on its own screen first, which counts
	 * nothing for WeChat and sends the edited words; for Sina (once signed in) it counts down from
	 * 140 words and the edited words are posted. The screen's send button reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void aPassageIsEditedBeforeItGoesToWeChatOrSina() throws Exception {
		WeChatJobsTest.installWeChat();
		WXAPIFactory.SENT.clear();
		ShareMenuActivity menu = sharePassage();
		Taps.tap(menu.dialog.findViewById(R.id.share_to_weixin));
		assertTrue(menu.isFinishing());

		ShareActivity edit = Robolectric.buildActivity(ShareActivity.class, lastStarted()).setup().get();
		assertEquals(View.GONE, edit.findViewById(R.id.tips).getVisibility());
		EditText words = edit.findViewById(R.id.content);
		assertEquals("The sea comes in.", words.getText().toString());
		words.append(" And goes out.");
		readsWhole(edit.findViewById(R.id.right_view));
		Taps.tap(edit.findViewById(R.id.right_view));
		waitFor(() -> !WXAPIFactory.SENT.isEmpty());
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals("The sea comes in. And goes out.", ((WXTextObject) sent.message.mediaObject).text);
		assertTrue(edit.isFinishing());

		Share.posts.clear();
		menu = sharePassage();
		Taps.tap(menu.dialog.findViewById(R.id.share_to_sina));
		signIn();
		assertTrue(menu.isFinishing());
		edit = Robolectric.buildActivity(ShareActivity.class, lastStarted()).setup().get();
		assertEquals(edit.getString(R.string.share_format, edit.getString(R.string.share_sina)),
				((TextView) edit.findViewById(R.id.name_label)).getText().toString());
		words = edit.findViewById(R.id.content);
		words.append(" Twice a day.");
		ShadowLooper.idleMainLooper();
		assertEquals(String.valueOf(140 - words.length()), ((TextView) edit.findViewById(R.id.tips)).getText().toString());
		Taps.tap(edit.findViewById(R.id.right_view));
		waitFor(() -> !Share.posts.isEmpty());
		assertEquals(Arrays.asList("sina|reader_weibo|The sea comes in. Twice a day."), Share.posts);
	}

	/**
	 * From the settings' other tab, the share row's screen binds each network through its
	 * sign-in page and shows the account; unbinding Tencent forgets it.
	 */
	@Test
	public void theAccountsBindThroughTheirSignInPagesAndUnbind() throws Exception {
		Setting hub = SettingHub.open();
		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		SettingOther other = (SettingOther) hub.getLocalActivityManager().getActivity("Module3");
		SettingHub.tap(other.findViewById(R.id.share_setting_layout));
		ShareSetActivity set = Robolectric.buildActivity(ShareSetActivity.class, lastStarted()).setup().get();

		int[][] rows = {{R.id.sina_bind, R.id.sina_user}, {R.id.souhu_bind, R.id.souhu_user}, {R.id.tengxun_bind, R.id.tengxun_user}};
		for (int[] row : rows) {
			Button bind = set.findViewById(row[0]);
			assertEquals(set.getString(R.string.bind), bind.getText().toString());
			Taps.tap(bind);
			assertFalse(signIn().isShowing());
			assertEquals("reader_weibo", ((TextView) set.findViewById(row[1])).getText().toString());
			assertEquals(set.getString(R.string.unbind), bind.getText().toString());
		}
		assertFalse(TencentAuth.isUnbound(set));

		Button tencent = set.findViewById(R.id.tengxun_bind);
		Taps.tap(tencent);
		assertTrue(TencentAuth.isUnbound(set));
		assertEquals(set.getString(R.string.bind), tencent.getText().toString());
	}

	/** The user signs in on the page the open sign-in dialog loaded; the browser follows the page's answer back to the app. */
	private static AuthDialog signIn() throws Exception {
		ShadowLooper.idleMainLooper();
		AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
		WebView page = (WebView) StandInChapterList.find(dialog.getWindow().getDecorView(), v -> v instanceof WebView);
		HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		signIn.setInstanceFollowRedirects(false);
		signIn.setDoOutput(true);
		signIn.getOutputStream().write("account=reader&password=open+sesame".getBytes(StandardCharsets.UTF_8));
		assertEquals(302, signIn.getResponseCode());
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		page.loadUrl(signIn.getHeaderField("Location"));
		ShadowLooper.idleMainLooper();
		return dialog;
	}
}
