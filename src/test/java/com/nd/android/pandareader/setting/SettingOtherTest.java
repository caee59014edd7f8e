package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookshelf.BookShelfActivityTest;
import com.nd.android.pandareader.bookshelf.BookTag;
import com.nd.android.pandareader.browser.filebrowser.FileRulesTest;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.power.SavePowerActivity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.ReaderActivityTest;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The hub's "other" tab; its eye-strain, page-turn, orientation and shelf-sort rows save the chosen options and show them, its reset undoes them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingOtherTest {

	static SettingOther openOtherTab() {
		return otherTab(SettingHub.open());
	}

	private static SettingOther otherTab(Setting hub) {
		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		ShadowLooper.idleMainLooper();
		return (SettingOther) hub.getLocalActivityManager().getActivity("Module3");
	}

	/** The page-turn dialog's Confirm and Cancel show whole (their row was cut at the dialog's bottom edge), each word reading on its face. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eyeStrainAndPageTurnRowsSaveTheChosenOptionsAndResetBringsTheDefaults() throws Exception {
		SettingOther other = openOtherTab();
		assertEquals(2, other.getSharedPreferences("setting", 0).getInt("currentTab", 0));

		SettingHub.tap(other.findViewById(R.id.panel_eye_strain));
		ShadowLooper.idleMainLooper();
		String chosen = SettingHub.chooseItem(ShadowDialog.getLatestDialog(), 2);
		ShadowLooper.idleMainLooper();

		assertEquals(2, ReaderSettings.getInstance().getEyeStrainMode());
		assertEquals(chosen, ((TextView) other.findViewById(R.id.text_eye_strain)).getText().toString());

		// The page-turn row's dialog: up/down and "always turn next", kept by OK.
		SettingHub.tap(other.findViewById(R.id.panel_page_setting));
		Dialog pages = ShadowDialog.getLatestDialog();
		buttonsShowWhole(pages);
		Taps.tap(pages.findViewById(R.id.panel_up_down));
		Taps.tap(pages.findViewById(R.id.check_always_turn_next));
		SettingHub.pressButton(pages, other.getString(R.string.common_btn_confirm));
		assertEquals(0, ReaderSettings.getInstance().getPageTurnMode());
		assertTrue(ReaderSettings.getInstance().isAlwaysTurnNext());
		assertEquals(other.getString(R.string.turn_page_ud), ((TextView) other.findViewById(R.id.page_setting)).getText().toString());

		// The reset button, confirmed, brings the defaults back (in the background) and shows them.
		SettingHub.tap(other.findViewById(R.id.back_default_setting));
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), other.getString(R.string.common_btn_confirm));
		TextView pageTurn = (TextView) other.findViewById(R.id.page_setting);
		for (int i = 0; i < 400 && !pageTurn.getText().toString().equals(other.getString(R.string.turn_page_lr)); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(other.getString(R.string.turn_page_lr), pageTurn.getText().toString());
		assertEquals(0, ReaderSettings.getInstance().getEyeStrainMode());
		assertFalse(ReaderSettings.getInstance().isAlwaysTurnNext());
	}

	/** Each shown button of the dialog is seen whole on it (its text and its least height) and its word reads on its drawn face at 4.5:1 or more. */
	private static void buttonsShowWhole(Dialog dialog) {
		View window = dialog.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		for (int id : new int[] {R.id.button1, R.id.button3, R.id.button2}) {
			TextView button = dialog.findViewById(id);
			if (button.isShown()) {
				int needed = Math.max(button.getMinHeight(), button.getLayout().getHeight() + button.getTotalPaddingTop() + button.getTotalPaddingBottom());
				Rect seen = new Rect();
				button.getGlobalVisibleRect(seen);
				assertTrue(button.getText() + ": " + seen.height() + " of " + needed + " px seen (" + button.getLineCount() + " lines)", seen.height() >= needed);
				float ratio = PandareaderTest.contrast(button.getCurrentTextColor(), PandareaderTest.commonest(shot, button));
				assertTrue(button.getText() + " " + ratio, ratio >= 4.5f);
			}
		}
	}

	/**
	 * From the open book's menu: "always turn next" ticked in the page-turn dialog (the turn's
	 * animation unticked) makes a tap on the page's left third turn to the next page, not back.
	 * "Save one line", unticked at first, starts the next page after the page's last paragraph;
	 * ticked there, the next page starts again with that paragraph's last line.
	 */
	@Test
	public void alwaysTurnNextChosenFromTheBookTurnsOnByALeftTap() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		TextDraw page = (TextDraw) SettingHub.find(reader.get().findViewById(R.id.textbrowseview), TextDraw.class);
		TextViewerActivityTest.waitFor(() -> page.canRead() && page.getPageLastOffset() > 0, reader.get());
		long last = page.getPageLastOffset();
		TextViewerActivityTest.press(reader.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
		TextViewerActivityTest.waitFor(() -> page.getReadLocation() > 0 && page.isIdle(), reader.get());
		long before = page.getReadLocation();
		assertTrue(last + " -> " + before, before > last);

		Setting hub = SettingHub.openFromBook(reader);
		SettingOther other = otherTab(hub);
		SettingHub.tap(other.findViewById(R.id.panel_page_setting));
		Dialog pages = ShadowDialog.getLatestDialog();
		Taps.tap(pages.findViewById(R.id.turn_page_efect));
		Taps.tap(pages.findViewById(R.id.check_always_turn_next));
		Taps.tap(pages.findViewById(R.id.checkBox_save_one_line));
		SettingHub.pressButton(pages, other.getString(R.string.common_btn_confirm));
		SettingHub.backToBook(hub, reader);
		TextViewerActivityTest.waitFor(() -> page.getReadLocation() == before && page.isIdle() && page.canRead(), reader.get());
		long saved = page.getPageLastOffset();
		int[] at = new int[2];
		page.getLocationInWindow(at);
		Taps.tapAt(page.getRootView(), at[0] + page.getWidth() / 6f, at[1] + page.getHeight() / 2f);
		TextViewerActivityTest.waitFor(() -> page.getReadLocation() != before && page.isIdle(), reader.get());
		assertTrue(before + " -> " + page.getReadLocation(), page.getReadLocation() > before);
		assertEquals(saved, page.getReadLocation());
	}

	/**
	 * From the open book's menu: the orientation chooser lists each choice once with the one in
	 * force ticked; each choice shows on its row and turns the reader when the book comes back.
	 */
	@Test
	public void orientationChosenFromTheBookShowsAndTurnsTheReader() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.get().getRequestedOrientation());

		int[][] turns = {{2, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}, {0, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED},
				{1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT}};
		int ticked = 1;
		for (int[] turn : turns) {
			Setting hub = SettingHub.openFromBook(reader);
			SettingOther other = otherTab(hub);
			SettingHub.tap(other.findViewById(R.id.panel_screen_orientation));
			ShadowLooper.idleMainLooper();
			Dialog choices = ShadowDialog.getLatestDialog();
			SettingHub.listsEachChoiceOnce(choices, 3);
			assertTrue(((Checkable) SettingHub.row((ListView) SettingHub.find(choices.getWindow().getDecorView(), ListView.class), ticked)).isChecked());
			String chosen = SettingHub.chooseItem(choices, turn[0]);
			assertEquals(chosen, ((TextView) other.findViewById(R.id.text_orientation)).getText().toString());

			SettingHub.backToBook(hub, reader);
			TextViewerActivityTest.waitForReader(reader.get());
			assertEquals(turn[1], reader.get().getRequestedOrientation());
			ticked = turn[0];
		}
	}

	/**
	 * The shelf sort row from the launcher's side menu: each order picked in its dialog shows on
	 * the row (and on the row when the settings open again), and orders the shelf once the user is
	 * back: by time read the book read last comes first, by time added the book put there last,
	 * though by name each sorts after "aa earlier". Then "Folders first" unticked puts
	 * the shelf's folder behind the books on return, and ticked again in front of them.
	 */
	@Test
	@Config(shadows = FileRulesTest.PhoneDialogs.class)
	public void shelfSortChosenShowsOnItsRowAndOrdersTheShelf() throws Exception {
		File folder = BookShelfActivityTest.putBook("ff folder/inside.txt").getParentFile();
		File earlier = BookShelfActivityTest.putBook("aa earlier.txt");
		File read = BookShelfActivityTest.putBook("mm read.txt");
		ActivityController<Pandareader> launcher = PandareaderTest.launch();
		Pandareader home = launcher.get();
		ActivityController<TextViewerActivity> reader = ReaderActivityTest.read(home, read);
		reader.pause().stop().destroy();
		File later = BookShelfActivityTest.putBook("zz later.txt");

		String[] labels = home.getResources().getStringArray(R.array.list_sort);
		int[][] choices = {{R.id.rdo_read_time, 2}, {R.id.rdo_lib_time, 1},
				{R.id.panel_folder_site, 1}, {R.id.panel_folder_site, 1}};
		String shown = labels[0];
		boolean folderLast = false;
		for (int[] choice : choices) {
			Setting hub = SettingHub.open(home);
			launcher.pause().stop();
			SettingOther other = otherTab(hub);
			TextView row = (TextView) other.findViewById(R.id.text_shelf_sort);
			assertEquals(shown, row.getText().toString());
			SettingHub.tap(other.findViewById(R.id.shelf_sort_setting_layout));
			Dialog sort = ShadowDialog.getLatestDialog();
			Taps.tap(sort.findViewById(choice[0]));
			folderLast ^= choice[0] == R.id.panel_folder_site;
			SettingHub.pressButton(sort, other.getString(R.string.common_btn_confirm));
			shown = labels[choice[1]];
			assertEquals(shown, row.getText().toString());

			SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
			launcher.restart().resume();
			File first = choice[1] == 2 ? read : later;
			// Where the folder and that first book are drawn among the four: the folder first or last.
			List<Integer> wanted = folderLast ? Arrays.asList(3, 0) : Arrays.asList(0, 1);
			java.util.function.Supplier<List<Integer>> places = () -> {
				List<File> order = shownOrder(home, folder, earlier, read, later);
				return Arrays.asList(order.indexOf(folder), order.indexOf(first));
			};
			PandareaderTest.frames(home, () -> wanted.equals(places.get()), 150);
			assertEquals(wanted, places.get());
		}
	}

	/** The files in the order the shelf draws their cells (the search goes through every shown view). */
	private static List<File> shownOrder(Pandareader home, File... files) {
		List<File> of = Arrays.asList(files), order = new java.util.ArrayList<>();
		PandareaderTest.shown(home.getCurrentActivity().getWindow().getDecorView(), v -> {
			if (v.getTag() instanceof BookTag && of.contains(((BookTag) v.getTag()).getFile())
					&& !order.contains(((BookTag) v.getTag()).getFile())) {
				order.add(((BookTag) v.getTag()).getFile());
			}
			return false;
		});
		return order;
	}

	private static Intent tapRow(SettingOther other, int row, Class<?> expected) {
		SettingHub.tap(other.findViewById(row));
		Intent started = shadowOf(other).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	/**
	 * The typesetting row opens its screen; the top and bottom margins' minus buttons lower
	 * them to 0, labelled so, and a book opened then holds more text on its first page; their plus
	 * buttons bring them back to 30, and the page holds what it held. The left margin's buttons
	 * take it from 15 to 5 and back, and the book's text is drawn 10 dp further right after. The
	 * scale bars' labels stand apart and read. A wider paragraph distance then ends the
	 * first page sooner; the reset, after the top margin is lowered again, gives the first page back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the page's drawn left edge
	public void typesetMarginsShowInTheBookOpenedAfter() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		Pandareader home = PandareaderTest.open();
		long held = firstPageEnd(book)[0];
		// The left margin goes from 15 to 5, then back to 15.
		int[][] buttons = {{R.id.btn_padding_top_sub, R.id.btn_padding_bottom_sub, R.id.btn_padding_left_sub, 0}, {R.id.btn_padding_top_add, R.id.btn_padding_bottom_add, R.id.btn_padding_left_add, 30}};
		long[] edges = new long[2];
		for (int[] button : buttons) {
			Setting hub = SettingHub.open(home);
			Intent started = tapRow(otherTab(hub), R.id.typeset_setting_layout, SettingTypeSet.class);
			ActivityController<SettingTypeSet> typeset = Robolectric.buildActivity(SettingTypeSet.class, started).setup();
			for (int i = 0; i < 30; i++) {
				SettingHub.tap(typeset.get().findViewById(button[0]));
				SettingHub.tap(typeset.get().findViewById(button[1]));
				if (i < 10) {
					SettingHub.tap(typeset.get().findViewById(button[2]));
				}
			}
			assertEquals(button[3], ((SeekBar) typeset.get().findViewById(R.id.seekbar_padding_top)).getProgress());
			assertTrue(((TextView) typeset.get().findViewById(R.id.label_padding_bottom)).getText().toString().endsWith(String.valueOf(button[3])));
			SettingHub.press(typeset.get(), KeyEvent.KEYCODE_BACK);
			typeset.pause().stop().destroy();
			SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
			long[] opened = firstPageEnd(book);
			assertTrue(held + " -> " + opened[0], button[3] == 0 ? opened[0] > held : opened[0] == held);
			edges[button[3] / 30] = opened[1];
		}
		assertEquals(AppUtils.dpToPixels(10), edges[1] - edges[0]);

		// The paragraph distance's second gear (1.5, a quarter along its bar) parts the paragraphs
		// more than the first (1.0, the default): the book's first page ends sooner.
		Setting hub = SettingHub.open(home);
		Intent started = tapRow(otherTab(hub), R.id.typeset_setting_layout, SettingTypeSet.class);
		ActivityController<SettingTypeSet> typeset = Robolectric.buildActivity(SettingTypeSet.class, started).setup();
		// Each bar's gear labels (its upper half) stand apart, a run of ink per gear parted by more than a
		// word's space, and read on the page's face.
		for (int[] scale : new int[][] {{R.id.scale_indent, 3}, {R.id.scale_empty, 3}, {R.id.scale_paragrah_distance, 5}}) {
			View labels = typeset.get().findViewById(scale[0]);
			Bitmap drawn = Bitmap.createBitmap(labels.getWidth(), labels.getHeight(), Bitmap.Config.ARGB_8888);
			labels.draw(new Canvas(drawn));
			int runs = 0;
			int gap = 10;
			int ink = 0;
			for (int x = 0; x < drawn.getWidth(); x++) {
				boolean inked = false;
				for (int y = 0; y < drawn.getHeight() / 2; y++) {
					int pixel = drawn.getPixel(x, y);
					inked |= Color.alpha(pixel) > 0;
					ink = Color.alpha(pixel) > Color.alpha(ink) ? pixel : ink;
				}
				runs += inked && gap >= 10 ? 1 : 0;
				gap = inked ? 0 : gap + 1;
			}
			assertEquals(scale[1], runs);
			float ratio = PandareaderTest.contrast(ink | 0xff000000, PandareaderTest.face(labels));
			assertTrue(Integer.toHexString(ink) + " " + ratio, ratio >= 4.5f);
		}
		View bar = typeset.get().findViewById(R.id.scale_paragrah_distance);
		bar.requestRectangleOnScreen(new Rect(0, 0, bar.getWidth(), bar.getHeight()), true);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		Taps.tapAt(bar.getRootView(), at[0] + bar.getWidth() / 4f, at[1] + bar.getHeight() * 0.8f);
		SettingHub.press(typeset.get(), KeyEvent.KEYCODE_BACK);
		typeset.pause().stop().destroy();
		SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
		long parted = firstPageEnd(book)[0];
		assertTrue(held + " -> " + parted, parted < held);

		// The top margin lowered to 0 again, the other tab's reset brings the book back to what it held.
		hub = SettingHub.open(home);
		typeset = Robolectric.buildActivity(SettingTypeSet.class, tapRow(otherTab(hub), R.id.typeset_setting_layout, SettingTypeSet.class)).setup();
		for (int i = 0; i < 30; i++) {
			SettingHub.tap(typeset.get().findViewById(R.id.btn_padding_top_sub));
		}
		SettingHub.press(typeset.get(), KeyEvent.KEYCODE_BACK);
		typeset.pause().stop().destroy();
		SettingOther other = otherTab(hub);
		SettingHub.tap(other.findViewById(R.id.back_default_setting));
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), other.getString(R.string.common_btn_confirm));
		for (int i = 0; i < 400 && !other.getSharedPreferences("setting", 0).getBoolean("defaultsRestored", false); i++) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		SettingHub.press(hub, KeyEvent.KEYCODE_BACK);
		assertEquals(held, firstPageEnd(book)[0]);
	}

	/** The typesetting screen's up-down button, tapped, is still the page-turn mode once the screen is left. */
	@Test
	public void turnPageModeTappedOnTheTypesetScreenIsKeptWhenItIsLeft() {
		Intent started = tapRow(openOtherTab(), R.id.typeset_setting_layout, SettingTypeSet.class);
		ActivityController<SettingTypeSet> typeset = Robolectric.buildActivity(SettingTypeSet.class, started).setup();
		SettingHub.tap(typeset.get().findViewById(R.id.btn_turn_page_ud));
		SettingHub.press(typeset.get(), KeyEvent.KEYCODE_BACK);
		typeset.pause().stop().destroy();
		assertEquals(0, ReaderSettings.getInstance().getTurnPageMode());
	}

	/** A finger put on the paragraph distance's second gear and slid along the bar to its fourth is no tap: the distance stays. */
	@Test
	public void aFingerSlidFromAGearLeavesTheParagraphDistance() throws Exception {
		Setting hub = SettingHub.open(PandareaderTest.open());
		Intent started = tapRow(otherTab(hub), R.id.typeset_setting_layout, SettingTypeSet.class);
		SettingTypeSet typeset = Robolectric.buildActivity(SettingTypeSet.class, started).setup().get();
		float distance = ReaderSettings.getInstance().getParagraphDistance();
		View bar = typeset.findViewById(R.id.scale_paragrah_distance);
		bar.requestRectangleOnScreen(new Rect(0, 0, bar.getWidth(), bar.getHeight()), true);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		float y = at[1] + bar.getHeight() * 0.8f;
		long down = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			float x = at[0] + bar.getWidth() * (1 + Math.min(i, 2)) / 4f;
			bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, actions[i], x, y, 0));
		}
		ShadowLooper.idleMainLooper();
		assertEquals(distance, ReaderSettings.getInstance().getParagraphDistance(), 0f);
	}

	/** Opens the book, gives where its first page ends and the left edge of its drawn text, and closes it. */
	private static long[] firstPageEnd(TextViewerActivityTest book) throws Exception {
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		TextDraw page = (TextDraw) SettingHub.find(reader.get().findViewById(R.id.textbrowseview), TextDraw.class);
		TextViewerActivityTest.waitFor(() -> page.canRead() && page.getPageLastOffset() > 0, reader.get());
		long end = page.getPageLastOffset();
		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		int left = shot.getWidth();
		// The text's dark strokes, in the page's middle rows (below the chapter name).
		for (int y = shot.getHeight() / 4; y < shot.getHeight() * 3 / 4; y++) {
			for (int x = 0; x < left; x++) {
				if (Color.red(shot.getPixel(x, y)) < 0x80) {
					left = x;
				}
			}
		}
		reader.pause().stop().destroy();
		return new long[] {end, left};
	}

	/**
	 * The reading-UI row opens its screen. Its chapter-name and read-detail rows, unticked,
	 * hide the typesetting preview's chapter name and time strip (left-right turning), and the
	 * time strip under a book opened from the shelf (up-down turning); ticked again, they show
	 * them; in left-right turning the book's page then shows its read detail's time whole. The
	 * status-bar row hides the bar and is shown so again.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the read detail's drawn time
	public void readUiRowsHideTheStatusBarAndTheBooksReadDetail() throws Exception {
		File book = BookShelfActivityTest.putBook("rain.txt");
		ActivityController<Pandareader> launcher = PandareaderTest.launch();
		Setting hub = SettingHub.open(launcher.get());
		launcher.pause().stop();
		SettingOther other = otherTab(hub);
		Intent started = tapRow(other, R.id.read_setting_layout, SettingReadUIActivity.class);
		SettingReadUIActivity readUi = Robolectric.buildActivity(SettingReadUIActivity.class, started).setup().get();
		for (boolean shown : new boolean[] {false, true}) {
			Taps.tap(readUi.findViewById(R.id.chapter_name_control));
			Taps.tap(readUi.findViewById(R.id.read_detail_control));
			assertEquals(shown, readUi.findViewById(R.id.read_detail).getVisibility() == View.VISIBLE);
			Intent typesetStarted = tapRow(other, R.id.typeset_setting_layout, SettingTypeSet.class);
			SettingTypeSet typeset = Robolectric.buildActivity(SettingTypeSet.class, typesetStarted).setup().get();
			SettingHub.tap(typeset.findViewById(R.id.btn_turn_page_lr));
			for (Class<?> strip : new Class<?>[] {StatePanelView.class, StateBannerView.class}) {
				assertEquals(strip.getSimpleName(), shown, SettingHub.find(typeset.findViewById(R.id.panel_textdemo), strip).isShown());
			}
			SettingHub.tap(typeset.findViewById(R.id.btn_turn_page_ud));

			launcher.restart().resume();
			if (!shown) {
				// The side menu the settings were opened from closes by BACK.
				SettingHub.press(launcher.get(), KeyEvent.KEYCODE_BACK);
			}
			PandareaderTest.frames(launcher.get(), () -> false, 10);
			// The shelf takes a second tap on one book only 2 s after the first.
			Thread.sleep(2000);
			ActivityController<TextViewerActivity> reader = ReaderActivityTest.read(launcher.get(), book);
			assertEquals(shown, SettingHub.find(reader.get().findViewById(R.id.textbrowseview), StateBannerView.class).isShown());
			reader.pause().stop().destroy();
			launcher.pause().stop();
		}
		// Left-right turning draws the read detail at the page's foot: its time lies whole inside the page.
		Intent typesetStarted = tapRow(other, R.id.typeset_setting_layout, SettingTypeSet.class);
		SettingHub.tap(Robolectric.buildActivity(SettingTypeSet.class, typesetStarted).setup().get().findViewById(R.id.btn_turn_page_lr));
		launcher.restart().resume();
		PandareaderTest.frames(launcher.get(), () -> false, 10);
		Thread.sleep(2000);
		View page = SettingHub.find(ReaderActivityTest.read(launcher.get(), book).get().findViewById(R.id.textbrowseview), TextDraw.class);
		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		// The rows of the time's strokes, at the left of the page's lower half (the book is one line).
		int top = -1;
		int bottom = -1;
		for (int y = shot.getHeight() / 2; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth() / 2; x++) {
				if (Color.red(shot.getPixel(x, y)) < 0x80) {
					top = top < 0 ? y : top;
					bottom = y;
				}
			}
		}
		float digits = page.getResources().getDimension(R.dimen.read_ui_real_textsize) * 0.6f;
		assertTrue(top + "-" + bottom, bottom < shot.getHeight() - 1 && bottom - top >= digits);

		Taps.tap(readUi.findViewById(R.id.screen_control));
		assertTrue(ReaderSettings.getInstance().isFullScreen());
		assertEquals(View.GONE, readUi.findViewById(R.id.state_bar).getVisibility());

		SettingReadUIActivity again = Robolectric.buildActivity(SettingReadUIActivity.class, started).setup().get();
		assertTrue(again.findViewById(R.id.screen_checkbox).isSelected());
		assertEquals(View.GONE, again.findViewById(R.id.state_bar).getVisibility());
	}

	/** Picks the day/night schedule dialog's four hours on their spinners and presses OK. */
	private static void saveSchedule(Dialog dialog, int dayStart, int dayEnd, int nightStart, int nightEnd) {
		pickHour(dialog, R.id.dayStartHour, dayStart);
		pickHour(dialog, R.id.dayEndHour, dayEnd);
		pickHour(dialog, R.id.nightStartHour, nightStart);
		pickHour(dialog, R.id.nightEndHour, nightEnd);
		SettingHub.pressButton(dialog, dialog.getContext().getString(R.string.common_btn_confirm));
	}

	/** Taps a spinner and, in the list it drops down, its row {@code hour}. */
	private static void pickHour(Dialog dialog, int spinner, int hour) {
		Spinner hours = (Spinner) dialog.findViewById(spinner);
		Taps.tap(hours);
		SettingHub.tapRow(ReflectionHelpers.<ListPopupWindow>getField(hours, "mPopup").getListView(), hour);
		assertEquals(hour, hours.getSelectedItemPosition());
	}

	/**
	 * The power-saving row opens its screen; its check turns saving on, its day brightness
	 * bar reaches full brightness, and the day/night schedule is saved when night wraps past midnight outside the day, refused when they overlap;
	 * its Wi-Fi switch shows the phone's Wi-Fi and turns it on and off.
	 */
	@Test
	public void powerRowTurnsSavingOnAndSavesOnlyASeparateNight() throws Exception {
		Intent started = tapRow(openOtherTab(), R.id.layout_savepower, SavePowerActivity.class);
		SavePowerActivity power = Robolectric.buildActivity(SavePowerActivity.class, started).setup().get();
		Taps.tap(power.findViewById(R.id.checkbox_save_power));
		assertEquals(SavePower.ON, ReaderSettings.getInstance().getPowerMode());

		Taps.tap(power.findViewById(R.id.panel_daynight));
		// A finger at the day bar's right end shows and previews the full brightness (0-255).
		Dialog daynight = ShadowDialog.getLatestDialog();
		SeekBar day = (SeekBar) daynight.findViewById(R.id.setDaySeekBar);
		int[] at = new int[2];
		day.getLocationInWindow(at);
		Taps.tapAt(day.getRootView(), at[0] + day.getWidth() - 1, at[1] + day.getHeight() / 2f);
		assertEquals("255/255", ((TextView) daynight.findViewById(R.id.setDayLightTextView)).getText().toString());
		assertEquals(1f, power.getWindow().getAttributes().screenBrightness, 0.01f);
		saveSchedule(daynight, 7, 19, 21, 5);
		assertEquals(7, SavePower.getInstance().getDayStartHour());
		assertEquals(21, SavePower.getInstance().getNightStartHour());

		Taps.tap(power.findViewById(R.id.panel_daynight));
		Dialog schedule = ShadowDialog.getLatestDialog();
		saveSchedule(schedule, 8, 18, 10, 20);
		assertTrue(ShadowDialog.getLatestDialog() != schedule);
		assertEquals(7, SavePower.getInstance().getDayStartHour());
		assertEquals(21, SavePower.getInstance().getNightStartHour());

		// The Wi-Fi switch shows the phone's Wi-Fi (off here), and a tap and OK turn it on, then off.
		WifiManager wifi = (WifiManager) power.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		for (boolean on : new boolean[] {false, true}) {
			Taps.tap(power.findViewById(R.id.panel_wireless));
			Dialog wireless = ShadowDialog.getLatestDialog();
			View row = SettingHub.row((ListView) SettingHub.find(wireless.getWindow().getDecorView(), ListView.class), 0);
			assertEquals(on, ((Checkable) row).isChecked());
			Taps.tap(row);
			SettingHub.pressButton(wireless, power.getString(R.string.common_btn_confirm));
			assertEquals(!on, wifi.isWifiEnabled());
		}
		// A phone switches Wi-Fi for an app only when its manifest asks for it (the host does not check).
		assertTrue(Arrays.asList(power.getPackageManager().getPackageInfo(power.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.CHANGE_WIFI_STATE));
	}
}
