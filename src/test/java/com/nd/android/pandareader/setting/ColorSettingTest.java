package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.setting.color.ColorPickerActivity;
import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import java.util.concurrent.TimeUnit;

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

/** The hub's font tab; the size, character-spacing and line-spacing rows save the chosen row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ColorSettingTest {

	static ColorSetting openFontTab() {
		return (ColorSetting) SettingHub.open().getLocalActivityManager().getActivity("Module1");
	}

	private static void tapRowAndChoose(ColorSetting font, int row, int position) {
		SettingHub.tap(font.findViewById(row));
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
	 * From the open book's menu: a size, character spacing or line spacing chosen there lays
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
	 * With a book under the hub: the book has laid out a chapter title (its size is in force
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
		SettingHub.tap(font.findViewById(R.id.label_font_size));
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) SettingHub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals(9, list.getCheckedItemPosition());
	}

	/** The font-type row opens the style screen; bold toggles on, then off again. */
	@Test
	public void fontTypeRowOpensStyleScreenWhereBoldToggles() {
		ColorSetting font = openFontTab();
		SettingHub.tap(font.findViewById(R.id.label_font_type));
		Intent started = shadowOf(font).getNextStartedActivity();
		assertEquals(SettingFontType.class.getName(), started.getComponent().getClassName());

		SettingFontType style = Robolectric.buildActivity(SettingFontType.class, started).setup().get();
		Taps.tap(style.findViewById(R.id.font_bold));
		assertEquals("bold", ReaderSettings.getInstance().getBoldStyle());
		assertTrue(style.findViewById(R.id.fond_bold_selected).isSelected());
		Taps.tap(style.findViewById(R.id.fond_bold_selected));
		assertNull(ReaderSettings.getInstance().getBoldStyle());
	}

	/** The theme row slides in the skin grid, which lists the one skin the program draws (its own); picked, it stays the app's skin. */
	@Test
	public void themeRowListsSkinsAndPickedSkinBecomesCurrent() {
		ColorSetting font = openFontTab();
		SettingHub.tap(font.findViewById(R.id.label_theme_assist));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		GridView grid = (GridView) font.findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());

		SettingHub.tapRow(grid, 0);
		assertEquals("default", ReaderSettings.getInstance().getThemeId());
	}

	/** The day-mode row slides in the scheme grid; a scheme picked there becomes the day scheme. */
	@Test
	public void dayModeRowListsSchemesAndPickedSchemeBecomesDayScheme() throws Exception {
		ColorSetting font = openFontTab();
		GridView grid = openSchemeGrid(font, R.id.label_theme_daymode);
		assertTrue(grid.getAdapter().getCount() > 2);

		tapScheme(grid, 2);
		String picked = ReaderSettings.getInstance().getDayScheme();
		assertEquals(((TextView) SettingHub.row(grid, 2).findViewById(R.id.magazine_name)).getText().toString(), picked);
		assertTrue(String.valueOf(picked), new java.io.File(com.nd.android.pandareaderlib.util.storage.StorageUtils
				.resolvePath("SettingScheme/" + picked + "/scheme.ini")).exists());
		assertEquals(picked, ((TextView) font.findViewById(R.id.theme_daymode_value)).getText().toString());
	}

	/**
	 * On a first start, the night-mode row tapped before a night scheme is picked: the text colour
	 * row and the preview show night's text colour, grey, not the day's black.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nightModeRowOnAFirstStartShowsNightsTextColour() throws Exception {
		ColorSetting font = openFontTab();
		openSchemeGrid(font, R.id.label_theme_nightmode);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int grey = 0xff888888;
		ImageView row = (ImageView) font.findViewById(R.id.font_color_value);
		assertEquals(Integer.toHexString(grey), Integer.toHexString(((ColorDrawable) row.getDrawable()).getColor()));
		View preview = font.findViewById(R.id.textDemoPanel);
		Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(shot));
		int letters = 0;
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				letters += shot.getPixel(x, y) == grey ? 1 : 0;
			}
		}
		assertTrue(letters + " grey pixels", letters > 0);
	}

	/** Taps the day- or night-mode row once the schemes are loaded; gives the scheme grid the row slides in. */
	public static GridView openSchemeGrid(ColorSetting font, int row) throws InterruptedException {
		GridView grid = waitForSchemes(font);
		SettingHub.tap(font.findViewById(row));
		TextViewerActivityTest.waitFor(grid::isShown, font);
		return grid;
	}

	/**
	 * From the open book's menu: a scheme picked in the day row, then one in the night row (the
	 * book comes back in night mode), paints the book's page in the colour its grid cell shows; a
	 * page turned over it then curls, its shadows drawn.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void schemePickedFromTheBooksMenuPaintsTheBooksPage() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		TextDraw page = (TextDraw) SettingHub.find(reader.get().findViewById(R.id.textbrowseview), TextDraw.class);

		int[] colours = new int[2];
		for (int mode = 0; mode < 2; mode++) {
			Setting hub = SettingHub.openFromBook(reader);
			GridView grid = openSchemeGrid((ColorSetting) hub.getLocalActivityManager().getActivity("Module1"),
					mode == 0 ? R.id.label_theme_daymode : R.id.label_theme_nightmode);
			colours[mode] = ((ColorDrawable) SettingHub.row(grid, 2 + mode).findViewById(R.id.magazinemanagerimage).getBackground()).getColor();
			tapScheme(grid, 2 + mode);
			// BACK closes the grid, then the hub.
			SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			SettingHub.backToBook(hub, reader);
			TextViewerActivityTest.waitForReader(reader.get());
			assertEquals(mode == 1, ReaderSettings.getInstance().isNightMode());
			assertPaintedIn(page, colours[mode]);
		}
		assertTrue(Integer.toHexString(colours[0]) + " " + Integer.toHexString(colours[1]), colours[0] != colours[1]);

		// The volume key turns the page over it with a curl: a frame draws the turning page and its
		// shadows, and the turn goes on after it (a frame that fails stops the turn). The book lays
		// its pages out anew after the hub, so the key is pressed again until a turn starts.
		TextViewerActivityTest.waitFor(() -> {
			if (page.isIdle()) {
				SettingHub.press(reader.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
			}
			return page.isTurning();
		}, reader.get());
		page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(page.isTurning());
		TextViewerActivityTest.waitFor(() -> page.isIdle() && page.getReadLocation() > 0, reader.get());
		assertTrue(page.getReadLocation() > 0);
	}

	/**
	 * The colour schemes' custom item: its first tap keeps the page's current colours as the custom scheme (saved
	 * in the background); after another scheme, a tap on it brings that background back.
	 */
	@Test
	public void customSchemeBringsBackTheBackgroundItWasSavedWith() throws Exception {
		GridView grid = openSchemeGrid(openFontTab(), R.id.label_theme_daymode);
		int custom = grid.getAdapter().getCount() - 1;
		tapScheme(grid, 2);
		int saved = ReaderSettings.getInstance().getBackgroundColor();
		assertFalse(ReaderSettings.getInstance().isSchemeChanged());
		tapScheme(grid, custom);
		// The save marks the schemes changed once the file is written.
		for (int i = 0; i < 400 && !ReaderSettings.getInstance().isSchemeChanged(); i++) {
			Thread.sleep(50);
		}
		tapScheme(grid, 3);
		assertTrue(ReaderSettings.getInstance().getBackgroundColor() != saved);
		tapScheme(grid, custom);
		assertEquals(Integer.toHexString(saved), Integer.toHexString(ReaderSettings.getInstance().getBackgroundColor()));
	}

	/**
	 * The colour schemes' colour picker: a long press on the custom item opens it; a finger on its colour square
	 * changes a colour of the page, kept when the picker is left.
	 */
	@Test
	public void customSchemeLongPressOpensThePickerWhoseColourIsKept() throws Exception {
		ColorSetting font = openFontTab();
		GridView grid = openSchemeGrid(font, R.id.label_theme_daymode);
		View custom = SettingHub.row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.magazinemanagerimage);
		int text = ReaderSettings.getInstance().getTextColor(), background = ReaderSettings.getInstance().getBackgroundColor();
		Taps.longPress(custom);
		pickInThePickerStartedFrom(font);
		assertTrue(text != ReaderSettings.getInstance().getTextColor() || background != ReaderSettings.getInstance().getBackgroundColor());
	}

	/**
	 * The colour schemes' text colour row opens the picker on the text colour: a finger on its square changes the text's colour, kept as it is left, and not the page's;
	 * the settings screen closed with BACK, the picked colour stays.
	 */
	@Test
	public void textColourRowOpensThePickerWhoseTextColourIsKept() throws Exception {
		ColorSetting font = openFontTab();
		waitForSchemes(font);
		int text = ReaderSettings.getInstance().getTextColor(), background = ReaderSettings.getInstance().getBackgroundColor();
		SettingHub.tap(font.findViewById(R.id.label_font_color));
		pickInThePickerStartedFrom(font);
		int picked = ReaderSettings.getInstance().getTextColor();
		assertTrue(text != picked);
		assertEquals(background, ReaderSettings.getInstance().getBackgroundColor());
		SettingHub.press(font.getParent(), KeyEvent.KEYCODE_BACK);
		assertTrue(font.getParent().isFinishing());
		assertEquals(Integer.toHexString(picked), Integer.toHexString(ReaderSettings.getInstance().getTextColor()));
	}

	/**
	 * The font tab's scheme grid once the schemes are loaded: on a first start they are installed,
	 * and the mode's scheme applied to the page's colours, in the background behind the wait
	 * screen, before the grid is bound.
	 */
	private static GridView waitForSchemes(ColorSetting font) throws InterruptedException {
		GridView grid = (GridView) font.findViewById(R.id.scheme);
		TextViewerActivityTest.waitFor(() -> grid.getAdapter() != null, font);
		return grid;
	}

	/** The colour picker the font tab started: a finger on its colour square, then BACK closes it. */
	private static void pickInThePickerStartedFrom(ColorSetting font) {
		Intent started = shadowOf(font).getNextStartedActivity();
		assertEquals(ColorPickerActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<ColorPickerActivity> picker = Robolectric.buildActivity(ColorPickerActivity.class, started).setup();
		Taps.tap(picker.get().findViewById(R.id.color_picker));
		SettingHub.press(picker.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(picker.get().isFinishing());
		picker.pause().stop().destroy();
	}

	private static void tapScheme(GridView grid, int position) {
		Taps.tap(SettingHub.row(grid, position).findViewById(R.id.magazinemanagerimage));
	}

	/** Most of the page, drawn as the screen draws it, is {@code colour} (to the page bitmap's 16-bit depth). */
	private static void assertPaintedIn(TextDraw page, int colour) {
		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		int same = 0;
		for (int y = 0; y < shot.getHeight(); y += 4) {
			for (int x = 0; x < shot.getWidth(); x += 4) {
				int seen = shot.getPixel(x, y);
				if (Math.abs(Color.red(seen) - Color.red(colour)) < 9 && Math.abs(Color.green(seen) - Color.green(colour)) < 5
						&& Math.abs(Color.blue(seen) - Color.blue(colour)) < 9) {
					same++;
				}
			}
		}
		int all = ((shot.getHeight() + 3) / 4) * ((shot.getWidth() + 3) / 4);
		assertTrue(same + " of " + all + " in " + Integer.toHexString(colour) + ", one is " + Integer.toHexString(shot.getPixel(shot.getWidth() / 2, 2)),
				same > all / 2);
	}
}
