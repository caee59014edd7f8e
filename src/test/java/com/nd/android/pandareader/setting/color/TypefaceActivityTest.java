package com.nd.android.pandareader.setting.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.home.GroupHost;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.miniserver.FileTransferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The font tab's font row lists the stand-in's fonts; a free one downloads and applies, a paid one stays behind the purchase check. */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class TypefaceActivityTest {

	@Before
	public void pointAtStandIn() throws Exception {
		// The font list is asked for as the signed-in reader (a guest's QT requests are refused).
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 50000, 50000);
		GroupHost.startTabsInTheGroup();
	}

	/** The font screen of a test; closing it (as BACK does) drops the shared font list for the next. */
	private ActivityController<TypefaceActivity> screen;

	@After
	public void closeFontList() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	private TypefaceActivity openFontList(Setting hub) throws Exception {
		ColorSetting font = (ColorSetting) hub.getLocalActivityManager().getActivity("Module1");
		SettingHub.tap(font.findViewById(R.id.label_font_style));
		Intent started = shadowOf(font).getNextStartedActivity();
		assertEquals(TypefaceActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(TypefaceActivity.class, started).setup();
		TypefaceActivity list = screen.get();
		for (int i = 0; i < 1500 && entity(list, "Goldleaf") == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(entity(list, "Goldleaf"));
		return list;
	}

	private static TypefaceEntity entity(TypefaceActivity list, String title) {
		for (int i = 0; list.typefaces != null && i < list.typefaces.size(); i++) {
			if (title.equals(list.typefaces.get(i).getTitle())) {
				return list.typefaces.get(i);
			}
		}
		return null;
	}

	/** Taps the download button or the use mark of a font's row, the row first brought on screen. */
	private static void tapRow(TypefaceActivity list, String title, int button) {
		Taps.tap(SettingHub.row(list.listView, list.typefaces.indexOf(entity(list, title))).findViewById(button));
	}

	/** How far right the reader's page, as the screen draws it, has ink in its middle half (lines of text; its head and foot hold the clock). */
	private static int inkEnd(ActivityController<TextViewerActivity> reader) {
		TextDraw page = (TextDraw) SettingHub.find(reader.get().findViewById(R.id.textbrowseview), TextDraw.class);
		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		int end = 0;
		for (int y = shot.getHeight() / 4; y < shot.getHeight() * 3 / 4; y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				end = Color.luminance(shot.getPixel(x, y)) < 0.05f ? Math.max(end, x) : end;
			}
		}
		return end;
	}

	/** From an open book's menu: the font chosen there draws the book's page when it comes back. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void freeFontDownloadsAndBecomesTheReadersFont() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		int before = inkEnd(reader);
		Setting hub = SettingHub.openFromBook(reader);
		TypefaceActivity list = openFontList(hub);
		// the list's top strip (shakeshare_shared_count, drawn over the rows) holds a picture it is not given: it covers no row
		assertEquals(0, list.findViewById(R.id.topLayout).getHeight());
		tapRow(list, "Plainhand", R.id.btn_typeface_install);
		for (int i = 0; i < 1500 && !TypefaceManager.hasFontFile("Plainhand"); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(TypefaceManager.hasFontFile("Plainhand"));
		// The list is read again: the font now stands as a local one, its row shows the use mark; picking it applies it.
		for (int i = 0; i < 1500 && (entity(list, "Plainhand") == null || entity(list, "Plainhand").getPurchaseState() != 1
				|| !SettingHub.row(list.listView, list.typefaces.indexOf(entity(list, "Plainhand"))).findViewById(R.id.btn_typeface_use_radio).isShown()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		tapRow(list, "Plainhand", R.id.btn_typeface_use_radio);
		assertEquals("Plainhand", ReaderSettings.getInstance().getFontName());
		assertTrue(list.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(list).getResultCode());

		SettingHub.backToBook(hub, reader);
		TextViewerActivityTest.waitFor(() -> inkEnd(reader) > 0, reader.get());
		// The same lines, drawn in the chosen font, end elsewhere.
		int after = inkEnd(reader);
		assertTrue(before + " -> " + after, after > 0 && Math.abs(after - before) > 8);
	}

	/** The list's last row offers importing fonts by Wi-Fi: tapped, it opens the transfer screen for fonts. */
	@Test
	public void wifiRowOpensTheTransferScreenForFonts() throws Exception {
		TypefaceActivity list = openFontList(SettingHub.open());
		// The list's first row starts below the title bar, not under it.
		View title = (View) list.findViewById(R.id.name_label).getParent();
		int[] titleAt = new int[2];
		int[] rowAt = new int[2];
		title.getLocationInWindow(titleAt);
		SettingHub.row(list.listView, 0).getLocationInWindow(rowAt);
		assertTrue(rowAt[1] + " under " + titleAt[1] + "+" + title.getHeight(), rowAt[1] >= titleAt[1] + title.getHeight());
		// The list's rows follow the loaded fonts on the main thread a little after they are read: the last row is
		// the transfer row once they do.
		View wifi = null;
		for (int i = 0; i < 1500 && (wifi == null || !wifi.isShown()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			wifi = SettingHub.row(list.listView, list.listView.getCount() - 1).findViewById(R.id.typeface_wifi_img);
		}
		Taps.tap(wifi);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(FileTransferActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("fromTypeFace", false));
	}

	@Test
	public void paidFontStopsAtThePurchaseWhichTheStandInAnswersUnpaid() throws Exception {
		TypefaceActivity list = openFontList(SettingHub.open());
		// The font for sale shows its price in coins; the free one no coin.
		assertFalse(SettingHub.row(list.listView, list.typefaces.indexOf(entity(list, "Plainhand"))).findViewById(R.id.img_panda_coin).isShown());
		View sale = SettingHub.row(list.listView, list.typefaces.indexOf(entity(list, "Goldleaf")));
		assertTrue(sale.findViewById(R.id.img_panda_coin).isShown());
		assertEquals("2", ((TextView) sale.findViewById(R.id.typeface_price)).getText().toString());
		tapRow(list, "Goldleaf", R.id.btn_typeface_install);
		// The reader is asked to pay the font's price (fonts.txt: 2); the billing stand-in answers that the balance is too low.
		String price = list.getString(R.string.pay_need, "2");
		assertNotNull(StandInChapterList.find(ShadowDialog.getLatestDialog(),
				v -> v instanceof TextView && price.contentEquals(((TextView) v).getText())));
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), list.getString(R.string.button_pay));
		for (int i = 0; i < 1500 && list.payment.currentStep != 6400; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(6400, list.payment.currentStep);
		assertFalse(TypefaceManager.hasFontFile("Goldleaf"));
		assertNotEquals("Goldleaf", ReaderSettings.getInstance().getFontName());
		assertFalse(list.isFinishing());
	}
}
