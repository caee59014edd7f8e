package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J7: the hub's "other" tab; its eye-strain row saves the chosen reminder and shows its label. */
@RunWith(RobolectricTestRunner.class)
public class SettingOtherTest {

	static SettingOther openOtherTab() {
		Setting hub = SettingHub.open();
		hub.findViewById(R.id.setting_view_teb_other).performClick();
		ShadowLooper.idleMainLooper();
		return (SettingOther) hub.getLocalActivityManager().getActivity("Module3");
	}

	/** Taps row {@code position} of the list that a choice dialog shows. */
	static void chooseItem(Dialog dialog, int position) {
		ListView list = findList(dialog.getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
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

	@Test
	public void eyeStrainRowSavesTheChosenReminder() {
		SettingOther other = openOtherTab();
		assertEquals(2, other.getSharedPreferences("setting", 0).getInt("currentTab", 0));

		other.findViewById(R.id.panel_eye_strain).performClick();
		ShadowLooper.idleMainLooper();
		chooseItem(ShadowDialog.getLatestDialog(), 2);
		ShadowLooper.idleMainLooper();

		assertEquals(2, ReaderSettings.getInstance().getEyeStrainMode());
		assertEquals(other.getResources().getStringArray(R.array.options_cumulate_time)[2],
				((TextView) other.findViewById(R.id.text_eye_strain)).getText().toString());
	}
}
