package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The settings hub as the user opens it: from the main screen's side menu, or from a book's menu. */
public final class SettingHub {
	private SettingHub() {
	}

	/** Starts the program, opens the side menu with the menu key and taps its settings row. */
	public static Setting open() {
		try {
			return open(PandareaderTest.open());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** On the started launcher, opens the side menu with the menu key and taps its settings row. */
	static Setting open(Pandareader home) throws Exception {
		press(home, KeyEvent.KEYCODE_MENU);
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		menu.setSelection(menu.getCount() - 1);
		PandareaderTest.frames(home, () -> false, 10);
		Taps.tap(PandareaderTest.text(menu, home.getString(R.string.common_label_setting)));
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static Setting open(Intent intent) {
		// An ActivityGroup's LocalActivityManager launches through ActivityThread, which on SDK 35
		// asks the package manager for the SDK-sandbox package when this flag is on; Robolectric
		// answers no such call.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Setting hub = Robolectric.buildActivity(Setting.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return hub;
	}

	/**
	 * Opens the book's menu and its settings row, as a reader's user does; gives the hub that row
	 * starts, with the reader paused and stopped under it.
	 */
	public static Setting openFromBook(ActivityController<? extends Activity> reader) {
		if (reader.get() instanceof TextViewerActivity) {
			TextViewerActivityTest.pressWhenTaken((TextViewerActivity) reader.get(), KeyEvent.KEYCODE_MENU);
		} else {
			press(reader.get(), KeyEvent.KEYCODE_MENU);
		}
		Taps.tap(reader.get().findViewById(R.id.text_menu_item_10));
		Intent started = shadowOf(reader.get()).getNextStartedActivityForResult().intent;
		reader.pause().stop();
		return open(started);
	}

	/** A key pressed and let go, through the screen's window. */
	public static void press(Activity screen, int key) {
		View window = screen.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		ShadowLooper.idleMainLooper();
	}

	/** A finger's tap on a row of a settings screen, the row first scrolled into sight as a finger would. */
	public static void tap(View row) {
		row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
		Taps.tap(row);
	}

	/** BACK on the hub; once it has closed, the reader gets its result and comes back. */
	public static void backToBook(Setting hub, ActivityController<? extends Activity> reader) {
		press(hub, KeyEvent.KEYCODE_BACK);
		assertTrue(hub.isFinishing());
		shadowOf(reader.get()).receiveResult(hub.getIntent(), Activity.RESULT_CANCELED, null);
		reader.restart().resume();
	}

	/** Taps row {@code position} of the list that a choice dialog shows; gives the row's text. */
	static String chooseItem(Dialog dialog, int position) {
		return tapRow((ListView) find(dialog.getWindow().getDecorView(), ListView.class), position);
	}

	/** Asserts that the list a choice dialog shows holds {@code count} choices, each once. */
	static void listsEachChoiceOnce(Dialog dialog, int count) {
		ListAdapter items = ((ListView) find(dialog.getWindow().getDecorView(), ListView.class)).getAdapter();
		Set<Object> once = new HashSet<Object>();
		for (int i = 0; i < items.getCount(); i++) {
			once.add(items.getItem(i));
		}
		assertEquals(count, items.getCount());
		assertEquals(count, once.size());
	}

	/** Brings row {@code position} of a list on screen and taps it; gives the row's item as text. */
	public static String tapRow(AbsListView list, int position) {
		Taps.tap(row(list, position));
		return String.valueOf(list.getAdapter().getItem(position));
	}

	/** Brings row {@code position} of a list or grid on screen; gives its view. */
	public static View row(AbsListView list, int position) {
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The first view of {@code type} under {@code view}. */
	public static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the dialog's button that shows {@code text}. */
	public static void pressButton(Dialog dialog, CharSequence text) {
		Taps.tap(PandareaderTest.text(dialog.getWindow().getDecorView(), text.toString()));
	}
}
