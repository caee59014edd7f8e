package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.wscc.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J2: the hub's font tab; the size, character-spacing and line-spacing rows save the chosen row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ColorSettingTest {

	static ColorSetting openFontTab() {
		return (ColorSetting) SettingHub.open().getLocalActivityManager().getActivity("Module1");
	}

	private static void tapRowAndChoose(ColorSetting font, int row, int position) {
		font.findViewById(row).performClick();
		ShadowLooper.idleMainLooper();
		SettingHub.chooseItem(ShadowDialog.getLatestDialog(), position);
	}

	@Test
	public void sizeAndSpacingRowsSaveTheChosenRow() {
		ColorSetting font = openFontTab();

		tapRowAndChoose(font, R.id.label_font_size, 8);
		assertEquals(8, ReaderSettings.getInstance().getFontSizeIndex());
		assertEquals("20", ((TextView) font.findViewById(R.id.font_size_value)).getText().toString());

		tapRowAndChoose(font, R.id.label_font_spacing, 3);
		assertEquals(3, ReaderSettings.getInstance().getHSpacing());

		tapRowAndChoose(font, R.id.label_line_spacing, 4);
		assertEquals(5, ReaderSettings.getInstance().getLineSpacing());
		assertEquals("5", ((TextView) font.findViewById(R.id.line_spacing_value)).getText().toString());
	}

	/**
	 * J2 from the open book's menu: a size, character spacing or line spacing chosen there lays
	 * the book's page out anew when it comes back (each holds fewer lines or letters).
	 */
	@Test
	public void rowsChosenFromTheBooksMenuShowInTheBook() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		TextDraw page = (TextDraw) SettingHub.find(reader.get().findViewById(R.id.textbrowseview), TextDraw.class);
		int[][] rows = {{R.id.label_font_size, 9}, {R.id.label_line_spacing, 14}, {R.id.label_font_spacing, 10}};
		for (int[] row : rows) {
			long last = page.getPageLastOffset();
			Setting hub = SettingHub.openFromBook(reader);
			tapRowAndChoose((ColorSetting) hub.getLocalActivityManager().getActivity("Module1"), row[0], row[1]);
			SettingHub.backToBook(hub, reader);
			TextViewerActivityTest.waitFor(() -> page.canRead() && page.getPageLastOffset() > 0 && page.getPageLastOffset() < last, reader.get());
			assertTrue(last + " -> " + page.getPageLastOffset(), page.getPageLastOffset() > 0 && page.getPageLastOffset() < last);
		}
	}

	/**
	 * J2 with a book under the hub: the book has laid out a chapter title (its size is in force
	 * only while the title is laid out), and the size chosen in the hub is the row its dialog
	 * checks when the size row is tapped again.
	 */
	@Test
	public void sizeChosenOverABookIsTheCheckedRowWhenTappedAgain() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		ColorSetting font = (ColorSetting) SettingHub.openFromBook(reader).getLocalActivityManager().getActivity("Module1");
		tapRowAndChoose(font, R.id.label_font_size, 9);
		font.findViewById(R.id.label_font_size).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) SettingHub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals(9, list.getCheckedItemPosition());
	}

	/** J3: the font-type row opens the style screen; bold toggles on, then off again. */
	@Test
	public void fontTypeRowOpensStyleScreenWhereBoldToggles() {
		ColorSetting font = openFontTab();
		font.findViewById(R.id.label_font_type).performClick();
		Intent started = shadowOf(font).getNextStartedActivity();
		assertEquals(SettingFontType.class.getName(), started.getComponent().getClassName());

		SettingFontType style = Robolectric.buildActivity(SettingFontType.class, started).setup().get();
		ReaderSettings.getInstance().setBoldStyle(null);
		style.findViewById(R.id.font_bold).performClick();
		assertEquals("bold", ReaderSettings.getInstance().getBoldStyle());
		assertTrue(style.findViewById(R.id.fond_bold_selected).isSelected());
		style.findViewById(R.id.fond_bold_selected).performClick();
		assertNull(ReaderSettings.getInstance().getBoldStyle());
	}

	/** J5: the theme row slides in the skin grid; a skin picked there becomes the app's skin. */
	@Test
	public void themeRowListsSkinsAndPickedSkinBecomesCurrent() {
		ColorSetting font = openFontTab();
		ReaderSettings.getInstance().setSkinCode("default");
		font.findViewById(R.id.label_theme_assist).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		GridView grid = (GridView) font.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("green", ReaderSettings.getInstance().getThemeId());
	}

	/** J4: the day-mode row slides in the scheme grid; a scheme picked there becomes the day scheme. */
	@Test
	public void dayModeRowListsSchemesAndPickedSchemeBecomesDayScheme() throws Exception {
		ColorSetting font = openFontTab();
		font.findViewById(R.id.label_theme_daymode).performClick();
		GridView grid = (GridView) font.findViewById(R.id.scheme);
		// On a first start the schemes are installed in the background before the grid is bound.
		for (int i = 0; i < 1200 && grid.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertTrue(grid.getAdapter().getCount() > 2);

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ShadowLooper.idleMainLooper();
		String picked = ReaderSettings.getInstance().getDayScheme();
		assertTrue(String.valueOf(picked), new java.io.File(com.nd.android.pandareaderlib.util.storage.StorageUtils
				.resolvePath("SettingScheme/" + picked + "/scheme.ini")).exists());
		assertEquals(picked, ((TextView) font.findViewById(R.id.theme_daymode_value)).getText().toString());
	}
}
