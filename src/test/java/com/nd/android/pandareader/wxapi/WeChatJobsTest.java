/*
 * Robolectric tests of the two WeChat entry activities. WXEntryActivity gets a request of command
 * type 3 and passes it to BookSelectActivity. Tapping a shelf book there puts a
 * GetMessageFromWX.Resp into the static WXAPIFactory.SENT list, and that Resp is checked. Another
 * test checks that the picker's "no book" text is drawn inside the empty shelf table.
 * WXURLActivity is checked on links that carry href= or bookid=, and on a word given as the type.
 * installWeChat is shared by the tests that need WeChat present.
 */
package com.nd.android.pandareader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.bookshelf.BookSelectActivity;
import com.nd.android.pandareader.bookshelf.BookShelfTableLayout;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.BookTag;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** Answer WeChat's request for a book card; open a link that came from WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobsTest {

	/** WeChat asks for a message; the user picks a book pack from the shelf and WeChat gets its card. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weChatRequestIsAnsweredWithThePickedBook() throws Exception {
		// WeChat has to be registered as installed before WXEntryActivity is built.
		installWeChat();
		// Gives the external storage directory 1000 blocks with 500 free and 500 available, so the
		// card counts as mounted with space.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// The .ndl pack is a zip whose BookInfo.xml supplies the card: bookId 7 gives id=7 in the
		// link, bookname Tide gives "Reading Tide", and the introduction becomes the description.
		File pack = new File(StorageUtils.getStorageDir(), "tide.ndl");
		pack.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
			out.putNextEntry(new ZipEntry("BookInfo.xml"));
			out.write(("<book><bookId>7</bookId><bookname>Tide</bookname><resType>8</resType>"
					+ "<introduction>The sea comes in.</introduction></book>").getBytes(StandardCharsets.UTF_8));
		}
		// SENT is static and outlives each test, so it is cleared to make index 0 this test's
		// answer.
		WXAPIFactory.SENT.clear();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		intent.putExtra("_wxapi_command_type", 3);
		// The transaction string is echoed back in the answer, which is how the Resp is tied to
		// this request.
		intent.putExtra("_wxapi_basereq_transaction", "t1");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		// The entry only forwards the request to the picker and finishes itself.
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(BookSelectActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(entry.isFinishing());

		BookSelectActivity picker = Robolectric.buildActivity(BookSelectActivity.class, started).setup().get();
		View shelf = picker.getWindow().getDecorView();
		// Matches the shelf view whose BookTag file is exactly the pack written above, not any
		// other book on the card.
		java.util.function.Predicate<View> book = v -> v.getTag() instanceof BookTag && pack.equals(((BookTag) v.getTag()).getFile());
		// The shelf's book views may appear after setup returns, so the test waits for this one
		// before tapping it.
		waitFor(() -> PandareaderTest.shown(shelf, book) != null);
		Taps.tap(PandareaderTest.shown(shelf, book));
		// The answer is sent after the tap, so the test waits until SENT holds an entry.
		waitFor(() -> !WXAPIFactory.SENT.isEmpty());

		GetMessageFromWX.Resp answer = (GetMessageFromWX.Resp) WXAPIFactory.SENT.get(0);
		assertEquals("t1", answer.transaction);
		assertEquals("Reading Tide", answer.message.title);
		assertEquals("The sea comes in.", answer.message.description);
		assertEquals("http://books.example/Book/Detail.aspx?id=7&source=weixin",
				((WXWebpageObject) answer.message.mediaObject).webpageUrl);
		assertTrue(picker.isFinishing());
	}

	/** WeChat asks for a book on an empty card; the picker's "no book" words show whole in its shelf. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emptyPickerShowsItsNoBookWordsWhole() throws Exception {
		// Reuses another test's setup on a fresh instance to leave the card with no books.
		new com.nd.android.pandareader.bookshelf.ShelfGridOrganiseTest().anEmptyShelf();
		installWeChat();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		intent.putExtra("_wxapi_command_type", 3);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		BookSelectActivity picker = Robolectric.buildActivity(BookSelectActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
		View table = PandareaderTest.shown(picker.getWindow().getDecorView(), v -> v instanceof BookShelfTableLayout);
		String words = picker.getString(R.string.shelf_no_book_display_1);
		float[] drawn = new float[2];
		// The table draws into a bitmap through a Canvas subclass that only records where the "no
		// book" text falls. Adding the negative ascent to the baseline gives its top, and adding
		// the descent gives its bottom.
		table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.equals(words)) {
					drawn[0] = y + paint.ascent();
					drawn[1] = y + paint.descent();
				}
			}
		});
		// drawn stays {0, 0} if the text is never drawn, and then drawn[1] > 0 fails. Otherwise
		// both edges must lie within 0 and the table's height.
		assertTrue("words from " + drawn[0] + " to " + drawn[1] + " px, the table 0 to " + table.getHeight(),
				drawn[1] > 0 && drawn[0] >= 0 && drawn[1] <= table.getHeight());
	}

	/** WeChat on the phone, at the API level that has Moments. */
	public static void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = weChat.packageName;
		weChat.applicationInfo.metaData = new Bundle();
		// The API level is read from the application's meta-data under API_LEVEL_KEY, so a Bundle
		// is set on applicationInfo first.
		weChat.applicationInfo.metaData.putInt(WXAPIFactory.API_LEVEL_KEY, 0x21020001);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	/** A WeChat link with href= opens that page; one with bookid= opens the book's detail. */
	@Test
	public void weChatLinksOpenThePageOrTheBook() {
		// The href value is percent-encoded; decoded, it is the detail page that the in-app
		// browser gets in code_visit_url. startsWith allows for anything appended after it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://href=http%3A%2F%2Fbooks.example%2FBook%2FDetail.aspx%3Fbookid%3D7"));
		WXURLActivity link = Robolectric.buildActivity(WXURLActivity.class, intent).setup().get();
		Intent started = shadowOf(link).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("code_visit_url").startsWith("http://books.example/Book/Detail.aspx?bookid=7"));
		assertTrue(link.isFinishing());

		// A bookid link goes to the home activity instead. Its restype of 8 comes out as type=2 in
		// intent_url, next to id=7.
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://bookid=7&restype=8"));
		link = Robolectric.buildActivity(WXURLActivity.class, intent).setup().get();
		started = shadowOf(link).getNextStartedActivity();
		assertEquals(Pandareader.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("intent_url").contains("&id=7&type=2"));
	}

	/** A WeChat link whose resource type is a word, not a number, opens nothing and closes. */
	@Test
	public void aWeChatLinkWithAWordForItsTypeCloses() {
		// With "novel" as the type, no activity is started and the link activity still finishes.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://bookid=7&restype=novel"));
		WXURLActivity link = Robolectric.buildActivity(WXURLActivity.class, intent).setup().get();
		assertNull(shadowOf(link).getNextStartedActivity());
		assertTrue(link.isFinishing());
	}

	/** WeChat asks the app to show its message, which the app does not: the entry closes, no blank screen stays. */
	@Test
	public void weChatsShowMessageRequestClosesTheEntry() {
		// Command type 4 is not acted on; the entry finishes during setup.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("_wxapi_command_type", 4);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
	}
}
