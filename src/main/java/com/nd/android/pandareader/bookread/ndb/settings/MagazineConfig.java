/*
 * Stores reader settings in the "magazine_config" SharedPreferences: a page effect, a speed and
 * five bit flags. The flags are kept in memory as one int, loaded in the constructor and written
 * back only when a change alters the stored bits.
 */
package com.nd.android.pandareader.bookread.ndb.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class MagazineConfig {
	private Context context;

	public MagazineConfig(final Context context) {
		this.context = context;
		this.setPrimaryFlags(false, false, false);
		// Mode 0 is Context.MODE_PRIVATE; the stored flags are read into memory here.
		this.flags = context.getSharedPreferences("magazine_config", 0)
				.getInt(KEY_FLAG, 0);
	}

	private static SharedPreferences.Editor openEditor(final Context context) {
		return context.getSharedPreferences("magazine_config", 0).edit();
	}

	private static final String KEY_FLAG = "flag";
	private static final String KEY_EFFECT = "effect";
	private static final String KEY_SPEED = "speed";

	public final int getEffect() {
		return this.context.getSharedPreferences("magazine_config", 0).getInt(
				KEY_EFFECT, 0);
	}

	public final void setEffect(final int effect) {
		final SharedPreferences.Editor editor = openEditor(this.context);
		editor.putInt(KEY_EFFECT, effect);
		editor.commit();
	}

	public final int getSpeed() {
		return this.context.getSharedPreferences("magazine_config", 0).getInt(
				KEY_SPEED, 0);
	}

	public final void setSpeed(final int speed) {
		final SharedPreferences.Editor editor = openEditor(this.context);
		editor.putInt(KEY_SPEED, speed);
		editor.commit();
	}

	/**
	 * Bits 1, 2 and 4 are the primary group and 8 and 16 the extra group; each setter masks only
	 * its own group and leaves the other unchanged.
	 */
	private static final int FLAG_1 = 1;
	private static final int FLAG_2 = 2;
	private static final int FLAG_3 = 4;
	private static final int FLAG_4 = 8;
	private static final int FLAG_5 = 16;
	private int flags;

	private boolean hasFlag(final int flag) {
		// True only when every bit of flag is set.
		return ((this.flags & flag) == flag);
	}

	// Replaces the bits selected by mask; persists only when something changed.
	private boolean updateFlags(final int flag, final int mask) {
		// E.g. flags 11 with mask 7 and flag 4 gives (11 & ~7) | 4 = 12, which differs from 11 and
		// is written.
		final int f = this.flags & ~mask | flag & mask;
		if ((this.flags ^ f) == 0) {
			return false;
		}
		final SharedPreferences.Editor editor = openEditor(this.context);
		editor.putInt(KEY_FLAG, f);
		editor.commit();
		this.flags = f;
		return true;
	}

	/**
	 * Returns true only when the stored flags changed.
	 */
	public final boolean setPrimaryFlags(final boolean flag1,
			final boolean flag2, final boolean flag3) {
		return this.updateFlags((flag1 ? FLAG_1 : 0) | (flag2 ? FLAG_2 : 0)
				| (flag3 ? FLAG_3 : 0), FLAG_1 | FLAG_2 | FLAG_3);
	}

	public final int getPrimaryFlags() {
		return this.flags & (FLAG_1 | FLAG_2 | FLAG_3);
	}

	public final boolean isFirstFlag() {
		return this.hasFlag(FLAG_1);
	}

	public final boolean isSecondFlag() {
		return this.hasFlag(FLAG_2);
	}

	public final boolean isThirdFlag() {
		return this.hasFlag(FLAG_3);
	}

	public final boolean setExtraFlags(final boolean flag4, final boolean flag5) {
		return this.updateFlags((flag4 ? FLAG_4 : 0) | (flag5 ? FLAG_5 : 0),
				FLAG_4 | FLAG_5);
	}

	public final boolean isFourthFlag() {
		return this.hasFlag(FLAG_4);
	}

	public final boolean isFifthFlag() {
		return this.hasFlag(FLAG_5);
	}

}
