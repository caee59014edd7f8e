package com.nd.android.pandareader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.nd.android.pandareader.bookshelf.BookSelectActivity;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7 answer WeChat's request for a book card; J8 open a link that came from WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobsTest {

	/** J7: WeChat asks for a message; the shelf's book picker opens with WeChat's request. */
	@Test
	public void weChatRequestOpensTheBookPicker() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		intent.putExtra("_wxapi_command_type", 3);
		intent.putExtra("_wxapi_basereq_transaction", "t1");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(BookSelectActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("t1", started.getStringExtra("_wxapi_basereq_transaction"));
		assertTrue(entry.isFinishing());
	}

	/** J8: a WeChat link with href= opens that page; one with bookid= opens the book's detail. */
	@Test
	public void weChatLinksOpenThePageOrTheBook() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://href=http%3A%2F%2Fbooks.example%2FBook%2FDetail.aspx%3Fbookid%3D7"));
		WXURLActivity link = Robolectric.buildActivity(WXURLActivity.class, intent).setup().get();
		Intent started = shadowOf(link).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("code_visit_url").startsWith("http://books.example/Book/Detail.aspx?bookid=7"));
		assertTrue(link.isFinishing());

		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://bookid=7&booktype=1"));
		link = Robolectric.buildActivity(WXURLActivity.class, intent).setup().get();
		started = shadowOf(link).getNextStartedActivity();
		assertEquals(Pandareader.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("intent_url").contains("&id=7&type=1"));
	}
}
