package com.nd.android.pandareader.setting;

import android.content.Intent;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings hub as the main screen's side menu opens it (home.SettingItemClickListener sends
 * this intent; the menu itself is built only after the shelf's cover preload, which does not yet
 * run under Robolectric).
 */
final class SettingHub {
	private SettingHub() {
	}

	static Setting open() {
		// An ActivityGroup's LocalActivityManager launches through ActivityThread, which on SDK 35
		// asks the package manager for the SDK-sandbox package when this flag is on; Robolectric
		// answers no such call.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Setting.class);
		Setting hub = Robolectric.buildActivity(Setting.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return hub;
	}
}
