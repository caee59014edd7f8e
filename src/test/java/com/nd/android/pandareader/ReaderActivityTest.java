package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookshelf.BookShelfActivityTest;
import com.nd.android.pandareader.bookshelf.BookTag;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppHost;

/**
 * With "keep the screen on" set to fifteen minutes in the settings, the screen stays on that
 * long while a book from the shelf is read; leaving the book gives the system its own timeout back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActivityTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	/** Puts a short book on the shelf, opens the launcher and taps the book's cover; gives its reader once it takes keys. */
	public static ActivityController<TextViewerActivity> readFromShelf(String name) throws Exception {
		File book = BookShelfActivityTest.putBook(name);
		return read(PandareaderTest.open(), book);
	}

	/** Taps the cover of {@code book} (put on the shelf before the launcher opened); gives its reader once it takes keys. */
	public static ActivityController<TextViewerActivity> read(Pandareader home, File book) throws Exception {
		Taps.tap(PandareaderTest.shown(home.getWindow().getDecorView(),
				view -> view.getTag() instanceof BookTag && book.equals(((BookTag) view.getTag()).getFile())));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, started).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		return reader;
	}

	@Test
	public void chosenScreenTimeoutHoldsOnlyWhileReading() throws Exception {
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		Setting hub = SettingHub.open();
		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		View other = hub.getLocalActivityManager().getActivity("Module3").findViewById(R.id.panel_keep_screen_on);
		SettingHub.tap(other);
		ListView choices = (ListView) PandareaderTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
		Taps.tap(choices.getChildAt(2));

		ActivityController<TextViewerActivity> reader = readFromShelf("rain.txt");
		assertEquals(900000, Settings.System.getInt(reader.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		reader.pause();
		assertEquals(30000, Settings.System.getInt(reader.get().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}

	/**
	 * With power saving on, the brightness the reader's panel shows (the system's turned off there) is the one the book
	 * gets back when the user returns to it; the panel's percent is drawn in a colour that shows.
	 */
	@Test
	public void powerSavingBrightnessComesBackWithTheBook() throws Exception {
		BaseActivityTest.turnPowerSavingOn();
		ActivityController<TextViewerActivity> reader = readFromShelf("rain.txt");
		TextViewerActivityTest.pressWhenTaken(reader.get(), KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.get().findViewById(R.id.text_menu_item_1));
		Taps.tap(reader.get().findViewById(R.id.btn_system_bright));
		int shown = ((SeekBar) reader.get().findViewById(R.id.bar_brightness)).getProgress();
		TextView percent = (TextView) reader.get().findViewById(R.id.panel_brightness).findViewById(R.id.txt_percent);
		assertEquals((int) (shown / 255.0 * 100) + "%", percent.getText().toString());
		assertEquals(0xff, Color.alpha(percent.getCurrentTextColor()));
		reader.pause().stop().restart().start().resume();
		assertEquals(shown / 255f, reader.get().getWindow().getAttributes().screenBrightness, 0.01f);
	}
}
