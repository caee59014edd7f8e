package com.nd.android.pandareader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.share.platform.TencentAuth;
import com.nd.android.wscc.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;
import stubserver.endpoints.Share;

/** J5 share a page to the three Weibo networks / SMS / mail from the share menu; J6 to WeChat; J9 bind a Weibo account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShareJobsTest {

	@Before
	public void pointAppAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	private static final String LINK = "http://books.example/Book/Detail.aspx?bookid=1";

	/** The text a book page's share puts in (StyleDetailWebFormView.shareBook): the app's name, the title and the link. */
	private static String pageText() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		return app.getString(R.string.share_content, app.getString(R.string.app_name), "Journey to the West", LINK);
	}

	private ShareMenuActivity openMenu() {
		ShareContent content = new ShareContent();
		content.initDefaults();
		content.setTitle("Journey to the West");
		content.setText(pageText());
		content.setUrl(LINK);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMenuActivity.class);
		intent.putExtra("shareData", content);
		return Robolectric.buildActivity(ShareMenuActivity.class, intent).setup().get();
	}

	/** J5: "SMS" hands the text to the messaging app. */
	@Test
	public void smsEntrySendsTheTextAsAMessage() {
		ShareMenuActivity menu = openMenu();
		Taps.tap(menu.dialog.findViewById(R.id.share_to_msg));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("smsto:", sent.getDataString());
		assertEquals(pageText(), sent.getStringExtra("sms_body"));
	}

	/** J5: "mail" offers the mail apps a message with the text, and the menu closes. */
	@Test
	public void mailEntryOffersAMailWithTheText() {
		ShareMenuActivity menu = openMenu();
		Taps.tap(menu.dialog.findViewById(R.id.share_to_email));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(pageText()));
		assertTrue(menu.isFinishing());
	}

	/** J6: without WeChat on the phone the menu offers no WeChat entries. */
	@Test
	public void weChatEntriesNeedWeChat() {
		ShareMenuActivity menu = openMenu();
		assertEquals(View.GONE, menu.dialog.findViewById(R.id.share_to_weixin).getVisibility());
		assertEquals(View.GONE, menu.dialog.findViewById(R.id.share_to_weixin_circle).getVisibility());
	}

	/** J6: with WeChat on the phone, "WeChat" sends WeChat the book's title and link as a web page. */
	@Test
	public void weChatEntrySendsTheBookToWeChat() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = weChat.packageName;
		weChat.applicationInfo.metaData = new Bundle();
		weChat.applicationInfo.metaData.putInt(WXAPIFactory.API_LEVEL_KEY, 0x21020001);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		WXAPIFactory.SENT.clear();

		ShareMenuActivity menu = openMenu();
		assertEquals(View.VISIBLE, menu.dialog.findViewById(R.id.share_to_weixin_circle).getVisibility());
		Taps.tap(menu.dialog.findViewById(R.id.share_to_weixin));
		for (int i = 0; i < 300 && WXAPIFactory.SENT.isEmpty(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}

		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(0, sent.scene);
		assertEquals("Journey to the West", sent.message.title);
		assertEquals("http://books.example/Book/Detail.aspx?bookid=1&source=weixin",
				((WXWebpageObject) sent.message.mediaObject).webpageUrl);
		assertTrue(menu.isFinishing());
	}

	/** J5: with the three accounts bound, a share to each network posts the page's text, with its link once, with its account, and the network keeps it. */
	@Test
	public void eachNetworkPostsTheTextAndLinkWithTheBoundAccount() throws Exception {
		ShareSetActivity set = Robolectric.buildActivity(ShareSetActivity.class).setup().get();
		for (int bind : new int[] {R.id.sina_bind, R.id.tengxun_bind, R.id.souhu_bind}) {
			set.findViewById(bind).performClick();
			signIn();
		}
		Share.posts.clear();
		for (int network : new int[] {R.id.share_to_sina, R.id.share_to_tengxun, R.id.share_to_souhu}) {
			ShareMenuActivity menu = openMenu();
			Taps.tap(menu.dialog.findViewById(network));
			waitFor(menu::isFinishing);
			assertTrue(menu.isFinishing());
		}
		String post = "|reader_weibo|" + pageText();
		assertEquals(Arrays.asList("sina" + post, "tencent" + post, "souhu" + post), Share.posts);
	}

	/** J5: a share from an unbound account asks for the sign-in first; signed in, the share is posted (Sina and Tencent keep it differently). */
	@Test
	public void unboundAccountIsAskedToBindBeforeItsPost() throws Exception {
		Share.posts.clear();
		for (int network : new int[] {R.id.share_to_sina, R.id.share_to_tengxun}) {
			ShareMenuActivity menu = openMenu();
			Taps.tap(menu.dialog.findViewById(network));
			ShadowLooper.idleMainLooper();
			assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(menu.isFinishing());
			signIn();
			waitFor(menu::isFinishing);
		}
		String post = "|reader_weibo|" + pageText();
		assertEquals(Arrays.asList("sina" + post, "tencent" + post), Share.posts);
	}

	/** J9: Tencent Weibo binds through its sign-in page and the screen shows the account; unbinding forgets it. */
	@Test
	public void tencentAccountBindsThroughItsSignInPageAndUnbinds() throws Exception {
		ShareSetActivity set = Robolectric.buildActivity(ShareSetActivity.class).setup().get();
		Button bind = set.findViewById(R.id.tengxun_bind);
		assertEquals(set.getString(R.string.bind), bind.getText().toString());
		bind.performClick();
		AuthDialog dialog = signIn();

		assertFalse(dialog.isShowing());
		assertEquals("reader_weibo", ((TextView) set.findViewById(R.id.tengxun_user)).getText().toString());
		assertEquals(set.getString(R.string.unbind), bind.getText().toString());
		assertFalse(TencentAuth.isUnbound(set));

		bind.performClick();
		assertTrue(TencentAuth.isUnbound(set));
		assertEquals(set.getString(R.string.bind), bind.getText().toString());
	}

	/** The user signs in on the page the open sign-in dialog loaded; the page sends the browser back with the token. */
	private static AuthDialog signIn() throws Exception {
		ShadowLooper.idleMainLooper();
		AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
		WebView page = findWebView(dialog.getWindow().getDecorView());
		HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		signIn.setInstanceFollowRedirects(false);
		signIn.setDoOutput(true);
		signIn.getOutputStream().write("account=reader&password=open+sesame".getBytes(StandardCharsets.UTF_8));
		assertEquals(302, signIn.getResponseCode());
		shadowOf(page).getWebViewClient().onPageStarted(page, signIn.getHeaderField("Location"), null);
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
