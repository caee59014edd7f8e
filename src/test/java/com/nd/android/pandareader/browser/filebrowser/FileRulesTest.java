package com.nd.android.pandareader.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The rules the browser's operations rest on: delete walks, refused names, name order, folder place. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
	private File library;

	@Before
	public void cardWithSpace() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		library = new File(StorageUtils.getStorageDir());
	}

	private static void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "Text.\n".getBytes("GBK"));
	}

	/** The names the browser lists, after the up row. */
	private static List<String> rows(FileBrowser browser) {
		List<String> names = new ArrayList<String>();
		for (int row = 1; row < browser.displayItems.size(); row++) {
			names.add(browser.displayItems.get(row).getName());
		}
		return names;
	}

	@Test
	public void deletingAFolderRemovesEverythingInIt() throws Exception {
		write(new File(library, "Series/Volume1/a.txt"));
		write(new File(library, "Series/b.txt"));
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class).setup().get();

		FileBrowserJobTest.pickOperation(browser, "Series", 2);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		FileBrowserJobTest.waitForFile(new File(library, "Series"), false);
	}

	@Test
	public void renameAndNewFolderRefuseTakenAndForbiddenNames() throws Exception {
		write(new File(library, "one.txt"));
		write(new File(library, "two.txt"));
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class).setup().get();

		FileBrowserJobTest.pickOperation(browser, "one.txt", 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.newfilename)).setText("two");
		Taps.tap(rename.findViewById(R.id.button1));
		ShadowLooper.idleMainLooper();
		assertTrue(new File(library, "one.txt").exists());
		assertEquals("Text.\n", new String(Files.readAllBytes(new File(library, "two.txt").toPath()), "GBK"));

		FileBrowserJobTest.pickOperation(browser, "one.txt", 1);
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.newfoldername)).setText("a*b");
		Taps.tap(create.findViewById(R.id.button1));
		assertFalse(new File(library, "a*b").exists());
		// the refused name closed the dialog; the user opens it again
		FileBrowserJobTest.pickOperation(browser, "one.txt", 1);
		create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.newfoldername)).setText("Shelf");
		Taps.tap(create.findViewById(R.id.button1));
		assertTrue(new File(library, "Shelf").isDirectory());
		FileBrowserJobTest.waitForRow(browser, "Shelf");
	}

	@Test
	public void namesListLatinFirstThenHanByPinyin() throws Exception {
		// zhang (U+5F20), li (U+674E), an (U+5B89): pinyin order an, li, zhang
		for (String name : new String[] { "\u5f20.txt", "\u674e.txt", "\u5b89.txt", "zoo.txt" }) {
			write(new File(library, name));
		}
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class).setup().get();
		FileBrowserJobTest.waitForRow(browser, "zoo.txt");

		List<String> names = rows(browser);
		List<String> books = names.subList(names.indexOf("zoo.txt"), names.indexOf("zoo.txt") + 4);
		assertEquals(List.of("zoo.txt", "\u5b89.txt", "\u674e.txt", "\u5f20.txt"), books);
	}

	@Test
	public void theSortDialogsFolderChoicePutsFoldersBeforeFiles() throws Exception {
		write(new File(library, "Shelf/x.txt"));
		write(new File(library, "book.txt"));
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class).setup().get();
		FileBrowserJobTest.waitForRow(browser, "Shelf");
		assertTrue(rows(browser).indexOf("book.txt") < rows(browser).indexOf("Shelf"));

		// The popup's sort item shows dialog 6020 (Robolectric's showDialog prepares a dialog
		// before creating its content, so the test makes and prepares it the way Android does).
		CustomDialog sort = (CustomDialog) browser.onCreateDialog(6020);
		sort.show();
		browser.onPrepareDialog(6020, sort);
		ShadowLooper.idleMainLooper();
		Taps.tap(sort.findViewById(R.id.panel_folder_site));
		Taps.tap(sort.findViewById(R.id.button1));
		for (int i = 0; i < 300 && rows(browser).indexOf("Shelf") > rows(browser).indexOf("book.txt"); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue(rows(browser).indexOf("Shelf") < rows(browser).indexOf("book.txt"));
	}
}
