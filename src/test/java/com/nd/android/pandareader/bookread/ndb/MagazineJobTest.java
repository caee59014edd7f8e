package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.view.ImageLayerView;
import com.nd.android.pandareader.favorite.BookMarkDetailActivity;
import com.nd.android.pandareader.favorite.FavoritesActivity;
import com.nd.android.pandareader.favorite.FavoritesJobsTest;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A magazine NDB opened from the file browser shows its pages in the magazine reader; the keys turn pages, the
 * jump bar's seek bar and its contents button jump, and the title bar's contents button lists the pages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazineJobTest {

	/**
	 * A type-3 NDB: the page table block (132: kind and file offset of each page), then each page, a container ('$')
	 * holding one picture block ('$', type 2) with its PNG. Page kinds: 3 contents, 0 plain pages.
	 */
	static File magazine(String name, int... kinds) throws Exception {
		ByteBuffer out = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
		out.put("NDBK".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(3);
		out.put((byte) '#').putShort((short) 132).putShort((short) 0).putInt(kinds.length * 6).putInt(0);
		int table = out.position();
		out.position(table + kinds.length * 6);
		for (int i = 0; i < kinds.length; i++) {
			out.putShort(table + i * 6, (short) kinds[i]).putInt(table + i * 6 + 2, out.position());
			byte[] png = png(40 + i, 60);
			out.put((byte) '$').put(new byte[8]).putInt(0xFFFFFF).putInt(0).putShort((short) 1);
			out.put((byte) '$').putInt(0).putInt(0).put((byte) 2);
			out.putShort((short) 0).putShort((short) 0).putShort((short) 60).putShort((short) (40 + i)).putShort((short) 0);
			out.put((byte) 0).put((byte) 0).putInt(0).putInt(0).putShort((short) -1).putShort((short) 0);
			out.putInt(png.length).put(png);
		}
		File file = new File(StorageUtils.getStorageDir(), name);
		Files.write(file.toPath(), Arrays.copyOf(out.array(), out.position()));
		return file;
	}

	private static String label(Activity reader) {
		return ((TextView) reader.findViewById(R.id.name_label)).getText().toString();
	}

	/** A key pressed on the screen's window. */
	public static void press(Activity screen, int key) {
		screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		ShadowLooper.idleMainLooper();
	}

	/** A finger's tap at the end of a seek bar, on its last value. */
	public static void tapEnd(SeekBar bar) {
		assertTrue("seek bar not on screen", bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		Taps.tapAt(bar.getRootView(), at[0] + bar.getWidth() - bar.getPaddingRight() - 1, at[1] + bar.getHeight() / 2f);
	}

	/** Opens the magazine from the file browser as a user does and waits for its first page. */
	static MagazineActivity openFromFileBrowser(File ndb) throws Exception {
		return startFromFileBrowser(ndb).get();
	}

	static ActivityController<MagazineActivity> startFromFileBrowser(File ndb) throws Exception {
		return startThroughDispatcher(shadowOf(NdbJobTest.tapInFileBrowser(ndb)).getNextStartedActivity());
	}

	/** Starts the dispatcher with the intent, then the magazine reader it starts, and waits for its page. */
	static ActivityController<MagazineActivity> startThroughDispatcher(Intent dispatch) throws Exception {
		Activity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, dispatch).setup().get();
		Intent read = shadowOf(dispatcher).getNextStartedActivity();
		assertEquals(MagazineActivity.class.getName(), read.getComponent().getClassName());

		ActivityController<MagazineActivity> controller = Robolectric.buildActivity(MagazineActivity.class, read).setup();
		MagazineActivity reader = controller.get();
		long end = System.currentTimeMillis() + 30000;
		while (reader.viewSwitcher == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		return controller;
	}

	@Test
	public void fileBrowserOpensAMagazineAndItsPagesTurnAndJump() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		MagazineActivity reader = openFromFileBrowser(magazine("ezine.ndb", 3, 0, 0));
		assertEquals("目录", label(reader));
		assertNotNull(reader.pageView.getImageView().getDrawable());
		assertEquals(reader.pageView, reader.viewSwitcher.findTopVisibleChild());

		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("1/2", label(reader));
		assertEquals(41, reader.pageView.getImageView().getDrawable().getIntrinsicWidth());
		// the text layer's arrows blink from half a second on (a layer without its arrow pictures threw here)
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// the jump bar (menu item 2): a thumbnail per page and a seek bar, let go at its end on the last page
		Taps.tap(reader.findViewById(R.id.text_menu_item_2));
		Gallery gallery = (Gallery) reader.findViewById(R.id.jump_gallery);
		View jumpBar = reader.findViewById(R.id.jumpLayout);
		assertEquals(View.VISIBLE, jumpBar.getVisibility());
		assertEquals(3, gallery.getAdapter().getCount());
		tapEnd((SeekBar) reader.findViewById(R.id.seekBar));
		assertEquals("2/2", label(reader));
		assertEquals(2, gallery.getSelectedItemPosition());

		// its button goes back to the contents and closes the bar
		Taps.tap(reader.findViewById(R.id.btn_jump));
		assertEquals("目录", label(reader));
		assertEquals(View.GONE, jumpBar.getVisibility());
		assertEquals(0, reader.currentPage);

		// the title bar's contents button lists the pages; the last one tapped is shown
		Taps.tap(reader.findViewById(R.id.txt_content));
		View choices = PandareaderTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
		Taps.tap(((ListView) choices).getChildAt(2));
		assertEquals("2/2", label(reader));
	}

	/** The magazine left by the back key at a page turned back to opens there again from the file browser. */
	@Test
	public void magazineOpensAgainWhereItWasLeft() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File ndb = magazine("quay.ndb", 3, 0, 0);
		ActivityController<MagazineActivity> first = startFromFileBrowser(ndb);
		MagazineActivity reader = first.get();
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("1/2", label(reader));
		press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		first.pause().stop().destroy();

		MagazineActivity again = openFromFileBrowser(ndb);
		assertEquals("1/2", label(again));
		assertEquals(41, again.pageView.getImageView().getDrawable().getIntrinsicWidth());
	}

	/**
	 * A type-3 NDB of one page whose picture (the root block, type 5) holds a link over the whole picture to the
	 * page's second block, a 50 px wide picture.
	 */
	private static File linkedMagazine(String name) throws Exception {
		ByteBuffer out = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
		out.put("NDBK".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(3);
		out.put((byte) '#').putShort((short) 132).putShort((short) 0).putInt(6).putInt(0);
		out.putShort((short) 0).putInt(out.position() + 4);
		out.put((byte) '$').put(new byte[8]).putInt(0xFFFFFF).putInt(0).putShort((short) 2);
		byte[] page = png(40, 60);
		out.put((byte) '$').putInt(0).putInt(0).put((byte) 5).putShort((short) 60).putShort((short) 40).putShort((short) 1);
		out.putShort((short) 0).putShort((short) 0).putShort((short) 60).putShort((short) 40).put((byte) 1).putShort((short) 1)
				.putShort((short) 0);
		out.putInt(page.length).put(page);
		byte[] picture = png(50, 70);
		out.put((byte) '$').putInt(0).putInt(0).put((byte) 2);
		out.putShort((short) 0).putShort((short) 0).putShort((short) 70).putShort((short) 50).putShort((short) 0);
		out.put((byte) 0).put((byte) 0).putInt(0).putInt(0).putShort((short) -1).putShort((short) 0);
		out.putInt(picture.length).put(picture);
		File file = new File(StorageUtils.getStorageDir(), name);
		Files.write(file.toPath(), Arrays.copyOf(out.array(), out.position()));
		return file;
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/** A tapped link opens its picture over the page; a tap on the picture goes back to the page. */
	@Test
	public void aLinksPictureOpensByATapAndATapGoesBackToThePage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		MagazineActivity reader = openFromFileBrowser(linkedMagazine("linked.ndb"));
		Taps.tap(reader.pageView.getImageView());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View layer = reader.viewSwitcher.findTopVisibleChild();
		assertTrue(layer instanceof ImageLayerView);
		ImageView picture = (ImageView) PandareaderTest.shown(layer, v -> v instanceof ImageView
				&& ((ImageView) v).getDrawable() != null);
		assertEquals(50, picture.getDrawable().getIntrinsicWidth());

		Taps.tap(picture);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(reader.pageView, reader.viewSwitcher.findTopVisibleChild());
	}

	/** In whole mode (the menu's fourth item; the MENU key shows and hides the menu bar) a tap on a picture of the page's list opens that picture over it. */
	@Test
	public void aPictureTappedInWholeModeOpensOverThePage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		MagazineActivity reader = openFromFileBrowser(magazine("whole.ndb", 3, 0));
		Taps.tap(reader.findViewById(R.id.text_menu_item_4));
		assertEquals(reader.wholeModeView, reader.viewSwitcher.findTopVisibleChild());
		// the menu bar has gone; the MENU key brings it back, and hides it again
		View menuItem = reader.findViewById(R.id.text_menu_item_4);
		assertFalse(menuItem.isShown());
		press(reader, KeyEvent.KEYCODE_MENU);
		assertTrue("MENU key: menu bar not back", menuItem.isShown());
		press(reader, KeyEvent.KEYCODE_MENU);
		assertFalse(menuItem.isShown());
		ImageView entry = null;
		for (long end = System.currentTimeMillis() + 10000; entry == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			entry = (ImageView) PandareaderTest.shown(reader.wholeModeView, v -> v instanceof ImageView && v.isClickable());
		}
		Taps.tap(entry);
		View layer = reader.viewSwitcher.findTopVisibleChild();
		assertTrue("top: " + layer, layer instanceof ImageLayerView);
	}

	/** Two quick page turns in whole mode, the first page's pieces still loading: the list holds only the last page's picture. */
	@Test
	public void quickPageTurnsInWholeModeListOnlyThePageShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		MagazineActivity reader = openFromFileBrowser(magazine("turns.ndb", 3, 0, 0));
		Taps.tap(reader.findViewById(R.id.text_menu_item_4));
		View window = reader.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("2/2", label(reader));
		android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) PandareaderTest.shown(reader.wholeModeView,
				v -> v instanceof android.widget.ScrollView)).getChildAt(0);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && (list.getChildCount() == 0
				|| ((ImageView) list.getChildAt(list.getChildCount() - 1)).getDrawable().getIntrinsicWidth() != 42); Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, list.getChildCount());
		assertEquals(42, ((ImageView) list.getChildAt(0)).getDrawable().getIntrinsicWidth());
	}

	/**
	 * The title bar's bookmark button marks the page shown (named in a dialog), which the bookmarks list opens the
	 * magazine at, and a tap again removes the mark; the title bar's back button is a finger's size, as its other
	 * buttons; the menu's first item shows the brightness panel.
	 */
	@Test
	public void bookmarkButtonAndBrightnessItemAnswer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		MagazineActivity reader = openFromFileBrowser(magazine("marked.ndb", 3, 0, 0));
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		ImageButton mark = (ImageButton) reader.findViewById(R.id.txt_bookmark);
		Taps.tap(mark);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertEquals(reader.getString(R.string.textBrowser_label_addSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_txt_bookmark_select, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// the bar's back button is as big as its contents and bookmark buttons, each a finger's size
		View back = reader.findViewById(R.id.top_back);
		float finger = 40 * reader.getResources().getDisplayMetrics().density;
		assertTrue("back " + back.getWidth() + "x" + back.getHeight(), back.getWidth() >= finger && back.getHeight() >= finger);
		assertEquals(mark.getWidth() + "x" + mark.getHeight(), back.getWidth() + "x" + back.getHeight());
		assertEquals(mark.getWidth(), reader.findViewById(R.id.txt_content).getWidth());

		// the bookmarks list (the launcher's side menu) shows the magazine; its mark opens the magazine at the page
		FavoritesActivity favorites = FavoritesJobsTest.openFromSideMenu();
		Taps.tap(favorites.findViewById(R.id.bookmark));
		FrameLayout frame = favorites.findViewById(R.id.frame);
		Taps.tap(((ListView) frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.listView)).getChildAt(0));
		Activity marks = Robolectric.buildActivity(BookMarkDetailActivity.class, FavoritesJobsTest.waitForStart(favorites)).setup().get();
		Taps.tap(((ListView) marks.findViewById(R.id.listView)).getChildAt(0));
		assertEquals("1/2", label(startThroughDispatcher(FavoritesJobsTest.waitForStart(marks)).get()));

		Taps.tap(mark);
		ShadowLooper.idleMainLooper();
		assertEquals(reader.getString(R.string.textBrowser_label_deleteSuccess), ShadowToast.getTextOfLatestToast());
		assertNotEquals(R.drawable.btn_txt_bookmark_select, shadowOf(mark.getDrawable()).getCreatedFromResId());

		// the menu's first item opens the brightness panel over the page
		Taps.tap(reader.findViewById(R.id.text_menu_item_1));
		assertTrue(PandareaderTest.shown(reader.findViewById(R.id.contentLayout1), v -> v instanceof SeekBar) != null);
		// the menu bar has gone: a finger turns System off there and the panel's bar lights the page
		Taps.tap(reader.findViewById(R.id.btn_system_bright));
		tapEnd((SeekBar) reader.findViewById(R.id.bar_brightness));
		float brightness = reader.getWindow().getAttributes().screenBrightness;
		assertTrue("brightness " + brightness, brightness > 0.9f);
		// a tap on the page closes the panel, the next brings the menu back
		Taps.tap(reader.pageView);
		Taps.tap(reader.pageView);
		assertTrue(reader.findViewById(R.id.text_menu_item_1).isShown());
	}
}
