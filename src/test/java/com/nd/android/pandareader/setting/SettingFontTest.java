package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The saved reading schemes (SettingScheme/NAME/scheme.ini, written when the hub closes) are
 * listed; the first operation on one applies it, the second deletes it. No screen of the program
 * starts this list: it is started here as its manifest entry declares it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingFontTest {

	@Test
	public void savedSchemesAreListedAndAPickedOneIsApplied() throws Exception {
		Setting hub = SettingHub.open();
		SettingHub.press(hub, KeyEvent.KEYCODE_BACK);

		SettingFont schemes = Robolectric.buildActivity(SettingFont.class).setup().get();
		ViewGroup content = (ViewGroup) schemes.findViewById(android.R.id.content);
		// The list is bound when the schemes' load thread reports back.
		for (int i = 0; i < 1500 && !(content.getChildAt(0) instanceof ListView
				&& ((ListView) content.getChildAt(0)).getAdapter() != null); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ListView list = (ListView) content.getChildAt(0);
		assertEquals(schemes.schemeDirs.length, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getCount() > 1);

		int position = list.getAdapter().getCount() - 1;
		// The scheme as listed: applying it reads the schemes again in the background, into a new array.
		String name = schemes.schemeDirs[position].getName();
		int textColor = schemes.schemes[position].getTextColor();
		SettingHub.tapRow(list, position);
		SettingHub.listsEachChoiceOnce(ShadowDialog.getLatestDialog(), 2);
		SettingHub.chooseItem(ShadowDialog.getLatestDialog(), 0);
		for (int i = 0; i < 1500 && !name.equals(ReaderSettings.getInstance().getSchemeName()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(name, ReaderSettings.getInstance().getSchemeName());
		assertEquals(textColor, ReaderSettings.getInstance().getTextColor());

		// The second operation deletes the scheme: its folder goes and the list is one shorter.
		File dir = schemes.schemeDirs[position];
		SettingHub.tapRow(list, position);
		SettingHub.chooseItem(ShadowDialog.getLatestDialog(), 1);
		for (int i = 0; i < 1500 && list.getAdapter().getCount() != position; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(position, list.getAdapter().getCount());
		assertFalse(dir.exists());
	}

	/** A scheme saved with a font whose path is not ASCII lists and loads that path as saved. */
	@Test
	public void aSavedSchemesNonAsciiFontPathComesBackAsSaved() throws Exception {
		SettingHub.open();
		String font = com.nd.android.pandareaderlib.util.storage.StorageUtils.resolvePath("/字体/楷体.ttf");
		ReaderSettings.getInstance().setBodyFontPath(font);
		com.nd.android.pandareader.fileutil.FileUtils.saveScheme("mine");
		SettingFont schemes = Robolectric.buildActivity(SettingFont.class).setup().get();
		int position = 0;
		while (!schemes.schemeDirs[position].getName().equals("mine")) {
			position++;
		}
		assertEquals(font, schemes.schemes[position].getBodyFontPath());
		assertEquals(font, SettingSchemeLoader.loadSchemeByName("mine").getBodyFontPath());
	}
}
