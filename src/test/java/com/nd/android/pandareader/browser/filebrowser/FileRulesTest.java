/*
 * Checks three rules of the file browser: a rename onto a name already taken and a new folder with
 * a forbidden character are refused, Latin names are listed before Han names in pinyin order, and
 * the sort dialog's folders-first check flips the order of folders and files. Before each test,
 * cardWithSpace mounts a card with free space and points library at the storage directory. Each
 * test writes small GBK text files there, opens the browser from the side menu with the
 * FileBrowserJobTest helpers, and reads the list through rows. The PhoneDialogs shadow replaces
 * showDialog for every test, so a dialog's views already exist when onPrepareDialog runs.
 */
package com.nd.android.pandareader.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules the browser's operations rest on: refused names, name order, the sort dialog's folder place. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = FileRulesTest.PhoneDialogs.class)
public class FileRulesTest {
	/**
	 * Storage directory that every test writes its files into; it is set again before each test.
	 */
	private File library;

	/**
	 * Activity.showDialog as the phone runs it: a new dialog is created (its content built) before
	 * it is prepared, and it is prepared at each show. Robolectric's prepares a new dialog before its
	 * content exists, and only once.
	 */
	@Implements(Activity.class)
	public static class PhoneDialogs extends ShadowActivity {
		/**
		 * Returns false only when onCreateDialog gives no dialog for the id. Otherwise it creates
		 * and caches the dialog on its first show, prepares it on every show, shows it and returns
		 * true.
		 */
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// This is ShadowActivity's own private cache, keyed by dialog id, read by reflection.
			// A dialog created once is therefore reused, not rebuilt, on later shows of the same
			// id.
			Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
			Dialog dialog = dialogs.get(id);
			if (dialog == null) {
				// onCreateDialog is protected, so the real activity's method is called by
				// reflection with the same id and arguments.
				dialog = ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onCreateDialog",
						ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
				if (dialog == null) {
					return false;
				}
				// create() builds the dialog's content before it is cached and prepared, so
				// onPrepareDialog can find the views it sets.
				dialog.create();
				dialogs.put(id, dialog);
			}
			// This runs on cache hits too, so a dialog shown again is prepared again with the
			// current state.
			ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
					ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
			dialog.show();
			return true;
		}
	}

	@Before
	public void cardWithSpace() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block figures for the external directory (total, free, available) so that
		// space queries on the card answer with free space.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		library = new File(StorageUtils.getStorageDir());
	}

	/**
	 * Creates any missing parent folders first, which a nested path such as Shelf/x.txt needs. It
	 * then writes the same short line, encoded as GBK, replacing any earlier content.
	 */
	private static void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "Text.\n".getBytes("GBK"));
	}

	/** The names the browser lists, after the up row. */
	private static List<String> rows(FileBrowser browser) {
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the up row at index 0; if the list holds only that row, the result
		// is empty.
		for (int row = 1; row < browser.displayItems.size(); row++) {
			names.add(browser.displayItems.get(row).getName());
		}
		return names;
	}

	@Test
	public void renameAndNewFolderRefuseTakenAndForbiddenNames() throws Exception {
		write(new File(library, "one.txt"));
		write(new File(library, "two.txt"));
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());

		// Operation 0 of one.txt opens the dialog with the new-file-name field. The name is typed
		// without an extension, so it collides with the existing two.txt.
		FileBrowserJobTest.pickOperation(browser, "one.txt", 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.newfilename)).setText("two");
		Taps.tap(rename.findViewById(R.id.button1));
		// Runs any work posted to the main looper before the files are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(new File(library, "one.txt").exists());
		// two.txt still holding the text that write gave it shows that the rename did not replace
		// it.
		assertEquals("Text.\n", new String(Files.readAllBytes(new File(library, "two.txt").toPath()), "GBK"));

		// Operation 1 opens the new-folder dialog. The typed name contains '*', and the test
		// checks only that no such folder appears.
		FileBrowserJobTest.pickOperation(browser, "one.txt", 1);
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.newfoldername)).setText("a*b");
		Taps.tap(create.findViewById(R.id.button1));
		assertFalse(new File(library, "a*b").exists());
	}

	@Test
	public void namesListLatinFirstThenHanByPinyin() throws Exception {
		// zhang (U+5F20), li (U+674E), an (U+5B89): pinyin order an, li, zhang
		for (String name : new String[] { "\u5f20.txt", "\u674e.txt", "\u5b89.txt", "zoo.txt" }) {
			write(new File(library, name));
		}
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());
		// The list is filled after the browser opens, so the test waits for the Latin name before
		// reading the rows.
		FileBrowserJobTest.waitForRow(browser, "zoo.txt");

		List<String> names = rows(browser);
		// Takes the four rows that start at zoo.txt, since the list may hold other rows before it.
		// The expected list then requires the Latin name first, followed by the three Han names.
		List<String> books = names.subList(names.indexOf("zoo.txt"), names.indexOf("zoo.txt") + 4);
		assertEquals(List.of("zoo.txt", "\u5b89.txt", "\u674e.txt", "\u5f20.txt"), books);
	}

	/** Opens the sort dialog by the menu button and its sort item, taps its folders-first row and OK; returns whether the row was ticked. */
	private static boolean tapFoldersFirstRow(FileBrowser browser) {
		// The right-hand title button opens the common menu; the sort item is then found by its
		// text inside the menu container.
		Taps.tap(browser.findViewById(R.id.right_view));
		Taps.tap(PandareaderTest.text(browser.findViewById(R.id.common_menu_contain), browser.getString(R.string.menu_lib_sort)));
		Dialog sort = ShadowDialog.getLatestDialog();
		// Read before the tap, so it reports the check as the dialog showed it on opening.
		boolean ticked = sort.findViewById(R.id.chk_folder_site).isSelected();
		// Tapping the whole row toggles the check, and OK applies the new order.
		Taps.tap(sort.findViewById(R.id.panel_folder_site));
		Taps.tap(sort.findViewById(R.id.button1));
		return ticked;
	}

	/** Waits for the list to show both names, the first before the second. */
	private static void waitForOrder(FileBrowser browser, String first, String second) throws Exception {
		// Polls up to 300 times, idling the main looper and sleeping 100 ms each round, so it
		// gives up after about 30 s.
		for (int i = 0; i < 300 && !inOrder(rows(browser), first, second); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		// The failure message is the current row list, so a wrong order shows up in the report.
		assertTrue(rows(browser).toString(), inOrder(rows(browser), first, second));
	}

	private static boolean inOrder(List<String> names, String first, String second) {
		// Both names must be present; indexOf compares their first occurrences.
		return names.contains(first) && names.contains(second) && names.indexOf(first) < names.indexOf(second);
	}

	@Test
	public void theSortDialogsTickListsFoldersFirstAndNoTickFilesFirst() throws Exception {
		write(new File(library, "Shelf/x.txt"));
		write(new File(library, "book.txt"));
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());
		FileBrowserJobTest.waitForRow(browser, "Shelf");
		FileBrowserJobTest.waitForRow(browser, "book.txt");
		// the check starts ticked: folders first; a tap unticks it: files first; another ticks it again
		assertTrue(rows(browser).toString(), inOrder(rows(browser), "Shelf", "book.txt"));
		assertTrue(tapFoldersFirstRow(browser));
		waitForOrder(browser, "book.txt", "Shelf");
		// The second opening must read unticked. This holds only if the cached dialog is prepared
		// again with the new setting, as PhoneDialogs does on every show.
		assertFalse(tapFoldersFirstRow(browser));
		waitForOrder(browser, "Shelf", "book.txt");
	}
}
