package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings hub as the main screen's side menu opens it (home.SettingItemClickListener sends
 * this intent; the menu itself is built only after the shelf's cover preload, which does not yet
 * run under Robolectric).
 */
public final class SettingHub {
	private SettingHub() {
	}

	public static Setting open() {
		return open(new Intent(RuntimeEnvironment.getApplication(), Setting.class));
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
		reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper();
		Taps.tap(reader.get().findViewById(R.id.text_menu_item_10));
		Intent started = shadowOf(reader.get()).getNextStartedActivityForResult().intent;
		reader.pause().stop();
		return open(started);
	}

	/** A finger's tap on a row of a settings screen, the row first scrolled into sight as a finger would. */
	public static void tap(View row) {
		row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
		Taps.tap(row);
	}

	/** BACK on the hub; once it has closed, the reader gets its result and comes back. */
	public static void backToBook(Setting hub, ActivityController<? extends Activity> reader) {
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(hub.isFinishing());
		shadowOf(reader.get()).receiveResult(hub.getIntent(), Activity.RESULT_CANCELED, null);
		reader.restart().resume();
	}

	/** Taps row {@code position} of the list that a choice dialog shows; gives the row's text. */
	static String chooseItem(Dialog dialog, int position) {
		ListView list = findList(dialog.getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
		return String.valueOf(list.getAdapter().getItem(position));
	}

	/** The first view of {@code type} under {@code view}. */
	static View find(View view, Class<?> type) {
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

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses the dialog's button that shows {@code text}. */
	public static void pressButton(Dialog dialog, CharSequence text) {
		findText(dialog.getWindow().getDecorView(), text.toString()).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
